/*
 * Reply carrying OHLCItem history entries in its historyItems list.
 */
package com.drateto.core.response;

import com.drateto.core.OHLCItem;

import java.util.ArrayList;

public class OHLCResponse extends Response {
    public ArrayList<OHLCItem> historyItems;
}
