/*
 * Stock display block for the condition-order screens, built on StockBaseDisplayView: it supplies
 * its own layout, sets the search category to condition trade and adds a halt icon. The base class
 * calls these hooks, and showStockInfo runs the base display and then shows or hides the icon from
 * the bean's halt state.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockSearchActivity;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.StringUtils;

public class ConditionOrderStockDisplayView extends StockBaseDisplayView{

    private ImageView mStopIcon;

    public ConditionOrderStockDisplayView(Context context) {
        super(context);
    }

    public ConditionOrderStockDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionOrderStockDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.conditionorder_stock_display_layout;
    }

    @Override
    protected void initFields() {
        super.initFields();
        setSearchCategory(StockSearchActivity.SearchCategory.CATEGORY_CONDITION_TRADE);
    }

    @Override
    protected void findWidget() {
        super.findWidget();
        mStopIcon = (ImageView) findViewById(R.id.iv_stopicon);
    }

    @Override
    public StockBaseDisplayView setPrice(StockBean bean) {
        // An empty display string leaves the previous text and visibility unchanged.
        if (!StringUtils.isEmpty(bean.getCurrentPriceDisplayStr())) {
            mTxtPrice.setText(bean.getCurrentPriceDisplayStr());           

            mTxtPrice.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public StockBaseDisplayView setChangePercent(StockBean bean) {
        if (!StringUtils.isEmpty(bean.getChangesPercentDisStr())) {
            // A halted stock shows the dash placeholder whatever its number; otherwise a positive
            // change gets a plus sign, so a display string of 1.23% becomes +1.23%, while zero and
            // negative values are shown as given.
            if(bean.isHaltState()){
                mTxtChangePercent.setText("－ －");
            }else if (bean.getChangesPercent() > 0) {
                mTxtChangePercent.setText("+" + bean.getChangesPercentDisStr());
            } else {
                mTxtChangePercent.setText(bean.getChangesPercentDisStr());
            }

            mTxtChangePercent.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public StockBaseDisplayView setStopIconVisiblility(boolean isHaltState) {
        if (isHaltState) {
            showStopIcon();
        } else {
            hideStopIcon();
        }
        return this;
    }

    private void hideStopIcon() {
        mStopIcon.setVisibility(View.GONE);
    }

    private void showStopIcon() {
        mStopIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDefaultState() {
        // Only the code field is hidden; price and change text are left as they are.
        mTxtCode.setVisibility(View.GONE);
    }    
    @Override
    protected void showStockInfo(StockBean bean) {
        super.showStockInfo(bean);
        // Runs after the base display so the icon matches the bean just shown.
        setStopIconVisiblility(bean.isHaltState());
    }
}
