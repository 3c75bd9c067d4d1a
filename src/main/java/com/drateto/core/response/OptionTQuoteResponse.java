/*
 * Reply holding a QuoteItem list without any page counts.
 */
package com.drateto.core.response;

import com.drateto.core.QuoteItem;

import java.util.ArrayList;

public class OptionTQuoteResponse extends Response {
    public ArrayList<QuoteItem> list;
}
