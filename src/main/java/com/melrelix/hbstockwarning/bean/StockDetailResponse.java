/*
 * Extends BaseResponse with a single StockBean as its data payload, exposed through plain
 * accessors.
 */
package com.melrelix.hbstockwarning.bean;

public class StockDetailResponse extends BaseResponse {
    private static final long serialVersionUID = -5179732396994156303L;

    private StockBean data;

    public StockBean getData() {
        return data;
    }

    public void setData(StockBean data) {
        this.data = data;
    }
}
