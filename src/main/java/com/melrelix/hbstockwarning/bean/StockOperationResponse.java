/*
 * Extends BaseResponse with a StockOperation payload, carrying a follow id and two flags in one
 * response.
 */
package com.melrelix.hbstockwarning.bean;

public class StockOperationResponse extends BaseResponse {
    private static final long serialVersionUID = 7495662406106650221L;

    StockOperation data;
    public StockOperation getData()
    {
        return data;
    }

    public void setData(StockOperation data)
    {
        this.data = data;
    }
}
