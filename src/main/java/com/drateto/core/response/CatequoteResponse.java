/*
 * A page of QuoteItem rows with total pages and total items as strings.
 */
package com.drateto.core.response;

import com.drateto.core.QuoteItem;

import java.util.ArrayList;

public class CatequoteResponse extends Response {
    public ArrayList<QuoteItem> list;
    public String totalPage;
    public String totalNumber;
}
