/*
 * Extends BaseResponse with an int data value, which its accessors store and return unchanged.
 */
package com.melrelix.hbstockwarning.bean;

public class StockAddFocusResponse extends BaseResponse {

    private static final long serialVersionUID = 302997416272072739L;

    int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

}
