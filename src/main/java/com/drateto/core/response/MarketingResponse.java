/*
 * Reply holding the MarketingItem list that MarketingRequest builds, possibly empty.
 */
package com.drateto.core.response;

import com.drateto.core.MarketingItem;

import java.util.ArrayList;

public class MarketingResponse extends Response {
    public ArrayList<MarketingItem> list;
}
