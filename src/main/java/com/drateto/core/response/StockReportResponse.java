/*
 * Reply carrying one StockReportDetailItem in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.StockReportDetailItem;

public class StockReportResponse extends Response {
    public StockReportDetailItem info;
}
