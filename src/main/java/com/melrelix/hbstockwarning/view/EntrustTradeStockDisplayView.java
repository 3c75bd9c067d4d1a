package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melrelix.hbstockwarning.R;

/**
 * Stock display of the ordinary buy/sell pages: name, code, price and change; a tap searches in
 * the trade category (the base default).
 */
public class EntrustTradeStockDisplayView extends StockBaseDisplayView {

    /**
     * All constructors only pass through, so the view works from code and from XML.
     */
    public EntrustTradeStockDisplayView(Context context) {
        super(context);
    }

    public EntrustTradeStockDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntrustTradeStockDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This is the only override. Tap handling and everything else come from StockBaseDisplayView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.entrust_trade_stock_display_layout;
    }
}
