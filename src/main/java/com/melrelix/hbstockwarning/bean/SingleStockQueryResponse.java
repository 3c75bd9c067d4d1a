/*
 * Extends BaseResponse with a SingleStockHoldInfo payload, so the cost price is read through
 * getData() then getCostPrice().
 */
package com.melrelix.hbstockwarning.bean;

public class SingleStockQueryResponse extends BaseResponse {
    private static final long serialVersionUID = -3283461060248964495L;
    SingleStockHoldInfo data;

    public SingleStockHoldInfo getData() {
        return data;
    }

    public void setData(SingleStockHoldInfo data) {
        this.data = data;
    }
}
