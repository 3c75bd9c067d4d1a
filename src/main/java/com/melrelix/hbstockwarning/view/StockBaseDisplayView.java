/*
 * Abstract frame layout that shows a stock's name, code, price and change percentage, starting in
 * an empty default state. Each constructor runs init, which sets the search category, inflates the
 * subclass's layout, reads attributes and shows the default state, in that order. By default,
 * clicking the view opens StockSearchActivity for a result. displayStockInfo later fills the
 * widgets from a StockBean, or returns to the default state when given null.
 */
package com.melrelix.hbstockwarning.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockSearchActivity;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.ColorForUpDownHelper;
import com.melrelix.hbstockwarning.tools.StringUtils;

import org.bouncycastle.util.Strings;

/**
 * 描述: 显示股票基本信息的view. 初始显示搜索框的效果，点击搜索股票，股票信息会填充到view中
 */
public abstract class StockBaseDisplayView extends FrameLayout {
    /**
     * One-shot guard against opening the search screen twice; set false on the first redirect and
     * reset only by callers, since the field is public.
     */
    public boolean redirectTag = true;
    protected TextView mTxtName;
    protected TextView mTxtCode;
    protected TextView mTxtPrice;
    protected TextView mTxtChangePercent;
    /**
     * Passed to StockSearchActivity as the "category" extra; defaults to CATEGORY_TRADE.
     */
    protected StockSearchActivity.SearchCategory mSearchCategory;

    public StockBaseDisplayView(Context context) {
        super(context);
        init(null);
    }

    public StockBaseDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StockBaseDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Widgets must exist before showDefaultState touches them, and analysisAttributeSet runs after
     * inflation so subclasses can apply attributes to widgets.
     */
    private void init(AttributeSet attrs) {
        initFields();
        initViews();
        analysisAttributeSet(attrs);
        showDefaultState();
    }

    protected void initFields() {
        mSearchCategory = StockSearchActivity.SearchCategory.CATEGORY_TRADE;
    }

    protected void initViews() {
        // Inflates directly into this FrameLayout, so findWidget can look ids up on this view.
        inflate(getContext(), getLayoutId(), this);
        findWidget();
        setDefaultClickListener();
    }

    /**
     * Called during the superclass constructor, so a subclass's implementation runs before that
     * subclass's own field initializers and must not depend on them.
     */
    abstract public int getLayoutId();

    protected void findWidget() {
        mTxtName = ((TextView) findViewById(R.id.txt_name));
        mTxtCode = ((TextView) findViewById(R.id.txt_code));
        mTxtPrice = ((TextView) findViewById(R.id.txt_current_prince));
        mTxtChangePercent = ((TextView) findViewById(R.id.txt_change_percent));
    }

    protected void analysisAttributeSet(AttributeSet attrs) {
    }

    protected void redirectToSearchActivity() {
        if (redirectTag) {
            redirectTag = false;
            Intent intent = new Intent(getContext(), StockSearchActivity.class);
            intent.putExtra("category", mSearchCategory);
            // Request code 10000; the result returns to the hosting activity's onActivityResult.
            // getActivity casts the context, so this view must sit in an Activity.
            getActivity().startActivityForResult(intent, 10000);
        }
    }

    protected Activity getActivity() {
        return (Activity) getContext();
    }

    public void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
    /*=================各个控件show/hide的控制===========================*/

    public void disableClickListener() {
        // Replaces the default redirect listener with null, so clicks no longer open the search
        // screen; setDefaultClickListener restores it.
        setClickListener(null);
    }

    private OnClickListener mDefaultClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            redirectToSearchActivity();
        }
    };

    public void setDefaultClickListener() {
        setClickListener(mDefaultClickListener);
    }

    public StockBaseDisplayView setName(String name) {
        // An empty name leaves the previous text, size and visibility unchanged.
        if (!StringUtils.isEmpty(name)) {
            mTxtName.setText(name);
            mTxtName.setTextSize(17.5f);
            mTxtName.setVisibility(VISIBLE);
        }
        return this;
    }

    public StockBaseDisplayView setCode(String code) {
        if (!StringUtils.isEmpty(code)) {
            // Code is upper-cased, e.g. "ab12" becomes "AB12"; an empty code leaves the view
            // unchanged.
            mTxtCode.setText(Strings.toUpperCase(code));
            mTxtCode.setVisibility(VISIBLE);
        }
        return this;
    }

    public StockBaseDisplayView setPrice(StockBean stockBean) {
        // stockBean must be non-null; price and percentage both take their colour from
        // ColorForUpDownHelper.
        mTxtPrice.setText(stockBean.getCurrentPriceDisplayStr());
        mTxtPrice.setTextColor(ColorForUpDownHelper.getChangeShowColorId(getContext(), stockBean));
        mTxtPrice.setVisibility(VISIBLE);
        return this;
    }

    public StockBaseDisplayView setChangePercent(StockBean stockBean) {
        mTxtChangePercent.setText(stockBean.getChangesPercentDisStrWithSymbol());
        mTxtChangePercent.setTextColor(ColorForUpDownHelper.getChangeShowColorId(getContext(), stockBean));
        mTxtChangePercent.setVisibility(VISIBLE);
        return this;
    }

    public StockBaseDisplayView setPriceAndChangePercent(StockBean stockBean) {
        setPrice(stockBean);
        setChangePercent(stockBean);
        return this;
    }

    public void displayStockInfo(StockBean stockBean) {
        if (stockBean != null) {
            showStockInfo(stockBean);
        } else {
            showDefaultState();
        }
    }

    protected void showStockInfo(StockBean stockBean) {
        setName(stockBean.getName());
        setCode(stockBean.getExchangAndCode());
        setPriceAndChangePercent(stockBean);
    }

    /**
     * The name is cleared but stays visible, the code is GONE so it takes no space, and price and
     * percentage are INVISIBLE so they keep their layout space.
     */
    protected void showDefaultState() {
        mTxtName.setText("");
        mTxtCode.setVisibility(GONE);
        mTxtChangePercent.setVisibility(INVISIBLE);
        mTxtPrice.setVisibility(INVISIBLE);
    }

    public void setSearchCategory(StockSearchActivity.SearchCategory category) {
        mSearchCategory = category;
    }
}
