/*
 * Amount input built on TradeInputView that steps by 100 and shows the available quantity plus a
 * total-money line of price times amount. After the parent's setup, init configures the input with
 * two-decimal formatting, step 100 and the class bounds. Callers feed the current price through
 * updateTotalMoneyDisplayView, which recomputes the total only when the price changes.
 * setTotalMoneyDislay hides the line unless both price and amount are positive.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.tools.AppUtil;

/**
 * 描述: 一个输入成交量的View.增加了可买数据显示，增加显示总价的view
 */
public class TradeAmountInputView extends TradeInputView {
    /** 输入框中的最大值 */
    public static final int MaxValue = -1;
    /** 输入框中的最小值 */
    public static final int MinValue = 0;
    /** 触发自增操作时的步长，如买入步长为100股 */
    public static final int AmountIncrement = 100;
    /** 可下成交量显示的textview */
    protected TextView mTxtAmountBuyable;
    /** 每次点击加减改变的视图显示的文字(总计:xxx) */
    protected TextView mTxtTotalMoney;
    /** 总价显示的view(包含总计:xxx)几个字的labelview */
    protected View mTotalMoneyDisplayView;
    /** 可买/可卖股数的label */
    protected TextView mTxtAmountLabel;
    /** 记录当前输入的价格 */
    protected float mCurrentInputPrice;
    /** 当前可买[可卖]股数信息值 */
    protected long mAvailableNum;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_amount_input_view;
    }

    public TradeAmountInputView(Context context) {
        super(context);
    }

    public TradeAmountInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeAmountInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init so the parent's input setup exists; MinValue and MaxValue are
        // passed on unchanged.
        setUpInputView(AppUtil.TwoDecimalFormat, AmountIncrement, MinValue, MaxValue);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        mTotalMoneyDisplayView = root.findViewById(R.id.layout_total_money_display);
        mTxtTotalMoney = ((TextView) root.findViewById(R.id.txt_total_money));
        mTxtAmountBuyable = ((TextView) root.findViewById(R.id.txt_amount_cloud_buy));
        mTxtAmountLabel = ((TextView) root.findViewById(R.id.txt_amount_label));
    }

    /**
     * 根据输入的价格，改变展示的总金额
     */
    public void updateTotalMoneyDisplayView(float inputPrice) {
        // Exact float comparison; since mCurrentInputPrice starts at 0, a first call with 0 leaves
        // the view untouched.
        if (mCurrentInputPrice != inputPrice) {//数据改变的时候才去更新视图
            mCurrentInputPrice = inputPrice;
            setTotalMoneyDislay();
        }
    }

    /**
     * 设置可买/可卖数，用于卖出界面可卖股数的显示
     */
    public void setAvailableNum(long avaiableNum) {
        this.mAvailableNum = avaiableNum;
        // Shown as plain digits, e.g. 1200 becomes "1200".
        mTxtAmountBuyable.setText(avaiableNum + "");
    }

    public long getAvailableNum() {
        return mAvailableNum;
    }

    /**
     * 显示总金额:例如总计:3000元
     */
    public void setTotalMoneyDislay() {
        // E.g. price 10.5 and amount 300 show the line with 3150; a price or amount of 0 makes it
        // INVISIBLE, keeping its space.
        if (mCurrentInputPrice > 0 && getEditContentLong() > 0) {//价格或成交量不大于0的时候，不显示总价
            mTotalMoneyDisplayView.setVisibility(VISIBLE);
            double totalMoney = getTotleMoney();
            mTxtTotalMoney.setText(getTotalMoneyDisplayStr(totalMoney));
        } else {
            mTotalMoneyDisplayView.setVisibility(INVISIBLE);
        }
    }

    protected double getTotleMoney() {
        // Float times long is computed in float and then widened to double, so totals carry float
        // precision, e.g. 10.5f * 300 gives 3150.0.
        return mCurrentInputPrice * getEditContentLong();
    }

    /**
     * 总金额的显示文字
     */
    protected String getTotalMoneyDisplayStr(double totalMoney) {
        return "总计:" + AppUtil.TwoDecimalFormat.format(totalMoney) + "元";
    }

    /**
     * 设置成交量label的文字
     */
    public void setAmountLabel(String text) {
        mTxtAmountLabel.setText(text);
    }
}
