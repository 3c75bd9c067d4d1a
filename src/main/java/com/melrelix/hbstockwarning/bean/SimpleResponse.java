/*
 * Holds a BaseResponse as the data payload of a BaseResultBean, with a plain getter and setter.
 */
package com.melrelix.hbstockwarning.bean;

public class SimpleResponse extends BaseResultBean {
    private static final long serialVersionUID = -4806107461551757678L;

    private BaseResponse data;

    public BaseResponse getData() {
        return data;
    }

    public void setData(BaseResponse data) {
        this.data = data;
    }
}
