/*
 * Reply carrying one StockShareInfo object in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.StockShareInfo;

public class StockShareInfoResponse extends Response {
    public StockShareInfo info;
}
