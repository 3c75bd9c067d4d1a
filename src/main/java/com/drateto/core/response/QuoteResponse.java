/*
 * Reply carrying quote rows as a QuoteItem list in quoteItems.
 */
package com.drateto.core.response;

import com.drateto.core.QuoteItem;

import java.util.ArrayList;

public class QuoteResponse extends Response {
    public ArrayList<QuoteItem> quoteItems;
}
