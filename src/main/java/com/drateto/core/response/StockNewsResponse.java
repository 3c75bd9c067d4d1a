/*
 * Reply carrying one StockNewsDetailItem in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.StockNewsDetailItem;

public class StockNewsResponse extends Response {
    public StockNewsDetailItem info;
}
