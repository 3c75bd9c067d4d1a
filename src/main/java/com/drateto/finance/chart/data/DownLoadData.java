/*
 * Six public string fields for one record, each starting empty rather than null.
 */
package com.drateto.finance.chart.data;

/**
 * DownLoad資訊資料類別
 */
public class DownLoadData {
    public String ID = "";
    public String TITLE = "";
    public String CONTENT = "";
    public String DATE = "";
    public String TIME = "";
    public String SOURCE = "";
}
