/*
 * Reply holding a list of StockShareChangeInfo entries for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.StockShareChangeInfo;

import java.util.ArrayList;

public class StockShareChangeInfoResponse extends Response {
    public ArrayList<StockShareChangeInfo> list;
}
