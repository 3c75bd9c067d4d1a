/*
 * Holds a result code, a flag string and a list of nested StockSearchBean items, so one object can
 * be both a result container and an entry.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.List;

public class StockSearchBean {
    protected int result;
    protected List<StockSearchBean> data;
    protected String flag;
    protected int type = 2;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<StockSearchBean> getData() {
        return data;
    }

    public void setData(List<StockSearchBean> data) {
        this.data = data;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * True only while type keeps its default of 2, since nothing in this class ever assigns type.
     */
    public boolean isStockFund() {
        return type == 2;
    }
}
