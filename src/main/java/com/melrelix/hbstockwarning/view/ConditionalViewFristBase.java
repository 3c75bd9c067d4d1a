/*
 * Base form for entering a conditional order's warn value, validity date and buy/sell direction.
 * Construction inflates getLayoutId() into this layout, finds the shared widgets, wires listeners
 * and calls the initValue hook. Later, setValue(item) records the security type, lets the subclass
 * draw its part through showView, then fills the price input, the date text and the direction.
 * User changes to price, date or direction update mDate, mTime and isbuy and are reported through
 * CVFBChangedListener.afterChanged(). clearCurrentState returns the form to its defaults.
 */
package com.melrelix.hbstockwarning.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.text.DecimalFormat;

public abstract class ConditionalViewFristBase extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ConditionalViewBase";

    protected Context mContext;

    protected TextView tv_cfbl_conditiontitle;
    protected TradeConditionInputView tciv_cfbl;

    protected TextView tv_cfbl_timetitle;
    protected  MySpinnerView msv_cfbl_time;

    protected RadioButton rb_cfbl_buy;
    protected RadioButton rb_cfbl_sell;

    protected ImageView mBottomBtn;
    // 买卖按钮
    protected String[] buys = {"买入", "止盈"};
    protected String[] sells = {"卖出", "止损"};

    protected CVFBChangedListener mCVFBChangedListener;
    /**
     * Holds the chosen end or trigger date, where "" means no date and is shown as long-term
     * validity. It starts as "" so setTime shows that text before any pick.
     */
    protected String mDate = "";
    protected String mTime;
    // 是否是买入，默认为true
    protected boolean isbuy = true;

    protected CondiorderListItem mCondiorderListItem;

    // 证券类型
    protected int mSecurityType = -1;

    /**
     * Every constructor calls init, so subclass overrides of getLayoutId, initMainView and
     * initValue run from this constructor, before the subclass's own field initializers.
     */
    public ConditionalViewFristBase(Context context) {
        super(context);
        init(context);
    }

    public ConditionalViewFristBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConditionalViewFristBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context){
        mContext = context;
        initViews();
    }

    /**
     * Inflation must come first, because initMainView's findViewById calls search the inflated
     * children. Listeners are wired next, and initValue runs last so it can use the found views.
     */
    protected void initViews() {
        View.inflate(getContext(),getLayoutId(),this);
        initMainView();
        initPageViewListener();
        initValue();
    }

    protected int getLayoutId() {
        return R.layout.conditionalfristbase_layout;
    }

    protected void initMainView(){
        tv_cfbl_conditiontitle = (TextView)findViewById(R.id.tv_cfbl_conditiontitle);
        tciv_cfbl = (TradeConditionInputView) findViewById(R.id.tciv_cfbl);

        tv_cfbl_timetitle = (TextView)findViewById(R.id.tv_cfbl_timetitle);
        msv_cfbl_time = (MySpinnerView) findViewById(R.id.msv_cfbl_time);
        rb_cfbl_buy = (RadioButton) findViewById(R.id.rb_cfbl_buy);
        rb_cfbl_sell = (RadioButton) findViewById(R.id.rb_cfbl_sell);
        mBottomBtn = (ImageView)findViewById(R.id.iv_cfbl_flip);
    }

    protected void initPageViewListener(){
        // The null checks let a layout omit any of these widgets. mPriceChangeListenr is already
        // assigned here because this class's field initializers run before the constructor body
        // calls init.
        if (tciv_cfbl !=null){
            tciv_cfbl.setInputChangedListener(mPriceChangeListenr);
        }
        if (msv_cfbl_time !=null) {
            msv_cfbl_time.setOnClickListener(this);
        }
        if (rb_cfbl_buy !=null) {
            rb_cfbl_buy.setOnClickListener(this);
        }
        if (rb_cfbl_sell !=null) {
            rb_cfbl_sell.setOnClickListener(this);
        }
    }

    // 初始化默认值，子类可重写
    protected void initValue(){
    }

    /**
     * Only forwards the change; the entered value is not stored here.
     */
    protected TradeConditionInputView.OnInputChangedListener mPriceChangeListenr = new TradeConditionInputView.OnInputChangedListener() {
        @Override
        public void afterChanged(Float inputPrice) {
            if (mCVFBChangedListener !=null) {
                mCVFBChangedListener.afterChanged();
            }

        }
    };

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.msv_cfbl_time:
                setTimeListener();
                break;
            // isbuy is updated before the listener is notified, so a handler reading isbuy sees
            // the new direction.
            case R.id.rb_cfbl_buy:
                isbuy = true;
                mCVFBChangedListener.afterChanged();
                break;
            case R.id.rb_cfbl_sell:
                isbuy = false;
                mCVFBChangedListener.afterChanged();
                break;
        }

    }

    protected abstract void showView();

    // 显示详情页面数据核心方法，子类通常需要重写这个方法
    public void setValue(CondiorderListItem condiorderListItem) {
        // A null item is logged, and the security type keeps its previous value. The remaining
        // steps still run with the null item.
        if (condiorderListItem != null){
            mSecurityType = condiorderListItem.getSecurityType();
        }else{
            HBECLog.e(TAG, "ConditionalViewBase condiorderListItem == null");
        }

        mCondiorderListItem = condiorderListItem;
        // The order matters: mSecurityType is set above, before setWarnValue reads it through
        // getFormat and getIncrement.
        showView();
        setWarnValue();
        setTime();
        setDirection();
    }

    protected void setWarnValue(){
        // 设置为条件单
        tciv_cfbl.setConditionalOrder();
        // Fund prices get three decimals and a 0.001 step; other types get two decimals and 0.01.
        tciv_cfbl.setUpInputView(getFormat(), getIncrement(), Float.valueOf(-999), 0.00f, 999f,"价格（元）","ConditionalViewBase");

    }


    /**
     * First renders the current mDate and mTime. No date shows long-term validity, a date alone is
     * followed by "before close", and a date plus a time shows both. For an existing order (warnId
     * > 0), the item's dates then override this.
     */
    protected void setTime(){
        // 未设置日期时显示长期有效
        if (mDate == null || mDate.equals("")){
            msv_cfbl_time.setTxt("长期有效");
            mDate = "";
        }else {
            msv_cfbl_time.setTxt(mDate+"　收盘前");
            if (mTime != null && !mTime.equals("")){
                msv_cfbl_time.setTxt(mDate+"　"+mTime);
            }
        }
        if ( mCondiorderListItem!=null && mCondiorderListItem.getWarnId() > 0){
            // Type "5" is a time condition, so its trigger moment comes from the begin date and
            // time, and both must be non-empty to replace the display. Every other type shows the
            // end date as a deadline, or long-term validity when that date is empty.
            if (mCondiorderListItem.getStrategyType() != null && mCondiorderListItem.getStrategyType().equals("5")){
                if (mCondiorderListItem.getAvailableDateBegin() != null && !mCondiorderListItem.getAvailableDateBegin().equals("") && mCondiorderListItem.getAvailableTimeBegin() !=null && !mCondiorderListItem.getAvailableTimeBegin().equals("")){
                    tv_cfbl_timetitle.setText("触发时间");
                    msv_cfbl_time.setTxt(mCondiorderListItem.getAvailableDateBegin()+"　"+mCondiorderListItem.getAvailableTimeBegin());
                    mDate = mCondiorderListItem.getAvailableDateBegin();
                    mTime = mCondiorderListItem.getAvailableTimeBegin();
                    HBECLog.e(TAG, "ConditionalViewBase date reset");
                }
            }else {
                tv_cfbl_timetitle.setText("截止时间");
                mDate = mCondiorderListItem.getAvailableDateEnd();
                if (StringUtils.isEmpty(mDate)) {
                    mDate = "";
                    msv_cfbl_time.setTxt("长期有效");
                }
                else {
                    msv_cfbl_time.setTxt(mCondiorderListItem.getAvailableDateEnd()+"　收盘前");
                }
            }
        }
    }

    /**
     * Ignores mCondiorderListItem and always resets the form to buy with the index 0 labels.
     */
    protected void setDirection(){
        // 设置为买入
        isbuy = true;
        rb_cfbl_buy.setChecked(true);
        rb_cfbl_buy.setText(buys[0]);
        rb_cfbl_sell.setText(sells[0]);
    }

    public void setCVFBChangedListener(
            CVFBChangedListener listener) {
        this.mCVFBChangedListener = listener;
    }

    public interface CVFBChangedListener {
        void afterChanged();
    }

    /**
     * A new dialog is created on each tap. The date is cleared and the time picker hidden so only
     * a date is chosen, and the listener is attached after show().
     */
    protected void setTimeListener(){
        ChangeDateDialog mChangeDateDialog = new ChangeDateDialog(mContext);
        //先将日期重新置空
        mChangeDateDialog.date_index("");
        mChangeDateDialog.hiddenTime();
        mChangeDateDialog.show();
        mChangeDateDialog.setBirthdayListener(mOnBirthListener);
    }

    protected ChangeDateDialog.OnDateListener mOnBirthListener = new ChangeDateDialog.OnDateListener() {
        @Override
        public void onClick(String string,String time) {
            // An empty string means no end date. mTime is stored but not displayed here, since a
            // chosen date always uses the "before close" form.
            mDate = string;
            mTime = time;
            if (string.equals("")) {
                msv_cfbl_time.setTxt("长期有效");
            }else {
                msv_cfbl_time.setTxt(string + "　收盘前");
            }
            if (mCVFBChangedListener !=null){
                mCVFBChangedListener.afterChanged();
            }
        }
    };

    /**
     * Stocks and any unmatched type, including the initial -1, use two decimals.
     */
    protected DecimalFormat getFormat(){
        DecimalFormat format = AppUtil.TwoDecimalFormat;
        if (mSecurityType == StockBean.TYPE_FUND){
            format = AppUtil.ThreeDecimalFormat;
        }else if (mSecurityType == StockBean.TYPE_STOCK){
            format = AppUtil.TwoDecimalFormat;
        }
        return format;
    }

    protected float getIncrement(){
        if (mSecurityType == StockBean.TYPE_FUND){
            return 0.001f;
        }

        return 0.01f;
    }

    public void clearCurrentState(){
        tciv_cfbl.clearInput();
        msv_cfbl_time.setTxt("长期有效");
        mDate = "";
        mTime = "";
        if (rb_cfbl_buy != null) {
            rb_cfbl_buy.setChecked(true);
        }
        isbuy = true;
        // direction is set to 1 together with isbuy = true.
        direction = 1;
    }

    // 设置底部按钮点击事件监听
    public void setBottomBtnClickListener(OnClickListener listener){
        if (mBottomBtn != null){
            mBottomBtn.setOnClickListener(listener);
        }
    }

    protected int direction;

    /**
     * The cast throws ClassCastException if the view was created with a context that is not an
     * Activity.
     */
    public Activity getActivity(){
        return (Activity) getContext();
    }
}
