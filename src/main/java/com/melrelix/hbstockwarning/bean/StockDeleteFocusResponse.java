/*
 * Extends BaseResponse with a boolean data value, read through getData rather than an is-prefixed
 * getter.
 */
package com.melrelix.hbstockwarning.bean;

public class StockDeleteFocusResponse extends BaseResponse {

    private static final long serialVersionUID = 302997416272072739L;

    boolean data;

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
