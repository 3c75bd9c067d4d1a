/*
 * Callback pair for a StockBean losing or gaining focus.
 */
package com.melrelix.hbstockwarning.tools;

import com.melrelix.hbstockwarning.bean.StockBean;

public interface StockFocusListener {
    void onDeleteStockFocus(StockBean stockBean);
    void onStockFocused(StockBean stockBean);
}
