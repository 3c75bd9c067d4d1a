/*
 * A price variant of the input view, with its own layout and two extra labels showing the
 * limit-down and limit-up prices. Construction leaves it with a two-decimal format, a 0.01 step,
 * and bounds of 0 and -1. initDisplay then applies a stock's limit prices, its security-type
 * format, its step and its current price. The limit prices are kept for the two getters.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.AppUtil;

import java.text.DecimalFormat;

public class TradePriceInputView extends TradeInputView {

    /**
     * Passed as the lower bound, so stepping down stops before going below 0.
     */
    public final static int MinValue = 0;
    /**
     * Passed as mMaxAmmount.
     */
    public final static int MaxValue = -1;

    /**
     * These fields are assigned in initView, which runs inside the superclass constructor. Giving
     * them initializers here would reset them to null after that call.
     */
    protected TextView mTxtDownLimitPrice;
    protected TextView mTxtUpLimitPrice;
    protected float mUpLimitPrice;
    protected float mDownLimitPrice;

    public TradePriceInputView(Context context) {
        super(context);
    }

    public TradePriceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_price_input_view;
    }

    public TradePriceInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init, so the default format and step replace the base defaults; the
        // text is not touched.
        setUpInputView(AppUtil.TwoDecimalFormat, 0.01f, MinValue, MaxValue);
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        mTxtDownLimitPrice = (TextView) view
                .findViewById(R.id.txt_limit_down_price);
        mTxtUpLimitPrice = (TextView) view
                .findViewById(R.id.txt_limit_up_price);
    }

    public void initDisplay(StockBean stock) {
        // A null stock leaves the view and the stored limits unchanged.
        if (stock != null) {
            mDownLimitPrice = stock.getLimitDownPrice();
            mUpLimitPrice = stock.getLimitUpPrice();
            DecimalFormat format = AppUtil.getDecimalFormatBySecurityType(stock.getSecurityType());
            float increment = getIncrement(stock.getSecurityType());
            mTxtDownLimitPrice.setText(stock.getLimitDownPriceDisStr());
            mTxtUpLimitPrice.setText(stock.getLimitUpPriceDisStr());
            // Passing the stock's current price writes it into the box with the new format.
            setUpInputView(format, stock.getCurrentPrice(), increment, MinValue, MaxValue);
        }
    }

    private float getIncrement(int secuType) {
        // Stocks step by 0.01, which yields 2 decimals. Every other security type steps by 0.001,
        // which yields 3 decimals.
        float increment = secuType == StockBean.TYPE_STOCK ? 0.01f : 0.001f;
        return increment;
    }

    public float getLimitDownPrice() {
        return mDownLimitPrice;
    }

    public float getLimitUpPrice() {
        return mUpLimitPrice;
    }
}
