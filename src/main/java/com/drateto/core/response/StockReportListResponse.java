/*
 * One page of StockReportItem entries, with overPage and count as strings.
 */
package com.drateto.core.response;

import com.drateto.core.StockReportItem;

import java.util.ArrayList;

public class StockReportListResponse extends Response {
    public ArrayList<StockReportItem> list;
    public String overPage;
    public String count;
}
