/*
 * Abstract base for first-level condition-order forms built inside a LinearLayout. Each
 * constructor runs init, which inflates getLayoutId and then calls initMainView,
 * initPageViewListener and initValue in turn. These hooks run inside the superclass constructor,
 * so subclass field initializers have not run yet. setValue later stores the order item and calls
 * showView, setWarnValue, setTime and setDirection. The fields mDate, mTime and isbuy are changed
 * by clicks, the date dialog and clearCurrentState. Each change is reported through
 * mCVFBChangedListener so the host can react.
 */
package com.melrelix.hbstockwarning.conditionview;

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
import com.melrelix.hbstockwarning.view.ChangeDateDialog;
import com.melrelix.hbstockwarning.view.MySpinnerView;
import com.melrelix.hbstockwarning.view.TradeConditionInputView;

import java.text.DecimalFormat;

/**
 * 
 *  一级风控，条件单基类（子view）
 *
 */
public abstract class ConditionalViewFristBase extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "ConditionalViewBase";
    /** 条件单基表单项*/
	protected TextView tv_cfbl_conditiontitle;
	protected TradeConditionInputView tciv_cfbl;
	protected TextView tv_cfbl_timetitle;
	protected MySpinnerView msv_cfbl_time;//有效期
    protected RadioButton rb_cfbl_buy; // 买入
    protected RadioButton rb_cfbl_sell; // 卖出
    protected ImageView mBottomBtn;
    /** 买入卖出 条件单 适合buy sell*/
    protected String[] buys = new String[] { "买入", "止盈" }; 
    protected String[] sells = new String[] { "卖出", "止损" };

	protected CondiorderListItem mCondiorderListItem;
	protected Context mContext;
	protected CVFBChangedListener mCVFBChangedListener;
	protected String mDate = "";//首次加载数据如果为空表示永久有效
	protected String mTime;
    /**
     * Starts as buy. Only the radio clicks, setDirection overrides and clearCurrentState change
     * it.
     */
    protected boolean isbuy = true; // 是否为买入,默认买入
    protected int mSecurityType = -1;
    protected int direction;

    public ConditionalViewFristBase(Context context) {
        super(context);
        init(context);
    }
    
    public ConditionalViewFristBase(Context context,AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public ConditionalViewFristBase(Context context,AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init(context);
    }
    
    protected void init(Context mContext) {
        this.mContext = mContext;
        initViews();
    }
    
    protected void initViews() {
        // Inflating first is required, because initMainView's findViewById calls need the layout
        // attached to this view.
        View.inflate(getContext(), getLayoutId(), this);
        initMainView();
        initPageViewListener();
        initValue();
    }
    
    protected int getLayoutId() {
        return R.layout.conditionalfristbase_layout;
    }

    protected void initMainView() {
        tv_cfbl_conditiontitle = (TextView) findViewById(R.id.tv_cfbl_conditiontitle);
        tciv_cfbl = (TradeConditionInputView) findViewById(R.id.tciv_cfbl);
        tv_cfbl_timetitle = (TextView) findViewById(R.id.tv_cfbl_timetitle);
        msv_cfbl_time = (MySpinnerView) findViewById(R.id.msv_cfbl_time);
        rb_cfbl_buy = (RadioButton) findViewById(R.id.rb_cfbl_buy);
        rb_cfbl_sell = (RadioButton) findViewById(R.id.rb_cfbl_sell);
        mBottomBtn = (ImageView) findViewById(R.id.iv_cfbl_flip);
    }

    protected void initPageViewListener() {
        
        /**价格输入框监听*/
        if (tciv_cfbl != null) {
            tciv_cfbl.setInputChangedListener(mPriceChangeListenr);
        }
        if (msv_cfbl_time != null) {
            msv_cfbl_time.setOnClickListener(this);
        }
        if (rb_cfbl_buy != null) {
            rb_cfbl_buy.setOnClickListener(this);
        }
        if (rb_cfbl_sell != null) {
            rb_cfbl_sell.setOnClickListener(this);
        }
    }
    
    protected void initValue() {
    }

    /**
     * The date spinner opens the date dialog. The radio buttons update isbuy and notify the change
     * listener.
     */
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.msv_cfbl_time:// 日期监听
                setTimeListener();
                break;
            case R.id.rb_cfbl_buy:
                isbuy = true;
                mCVFBChangedListener.afterChanged();
                break;
            case R.id.rb_cfbl_sell:
                isbuy = false;
                mCVFBChangedListener.afterChanged();
                break;
            default:
                break;
        }
    }
    
    protected abstract void showView();
    
    /** 在准备显示的时候 给予的参数类型 （型类不同，声称的view也不同）**/
    public void setValue(CondiorderListItem condiorderListItem) {
        if (condiorderListItem != null) {
            // 根据证券类型设置精度
            mSecurityType = condiorderListItem.getSecurityType();
        }
        else {
            HBECLog.e(TAG, TAG + " condiorderListItem == null");
        }
        mCondiorderListItem = condiorderListItem;
        this.showView();
        
        setWarnValue();// 设置预警值
        setTime(); // 设置时间
        setDirection(); //设置预警方向
    }
    
    protected void setWarnValue() {
        tciv_cfbl.setConditionalOrder();
        // The default preset is -999, the value subclasses treat as "no value", and the range is 0
        // to 999.
        tciv_cfbl.setUpInputView(getFormat(), getIncrement(), (float) -999.00, 0.0f,
                999.0f, "价格（元）", TAG); // 设置预设置
    }
    
    protected void setTime() {
        // When mDate is set, the row shows "before close" unless mTime is set, in which case it
        // shows the time. An empty mDate shows long-term validity.
        if (mDate != null && !mDate.equals("")) {
            msv_cfbl_time.setTxt(mDate + "　收盘前"); // 默认收盘前
            if (mTime != null && !mTime.equals("")) {
                msv_cfbl_time.setTxt(mDate + "　" + mTime);
            }
        }
        else {
            msv_cfbl_time.setTxt("长期有效");
            mDate = "";
        }
        if (mCondiorderListItem != null
                && mCondiorderListItem.getWarnId() > 0) { 
            // Strategy type "5" is a specified-time order. It shows and stores the begin date and
            // time as the trigger time, and only when both are non-empty.
            if (mCondiorderListItem.getStrategyType() != null
                    && mCondiorderListItem.getStrategyType().equals("5")) { // 指定时间
                if (mCondiorderListItem.getAvailableDateBegin() != null
                        && !mCondiorderListItem.getAvailableDateBegin().equals("")
                        && mCondiorderListItem.getAvailableTimeBegin() != null
                        && !mCondiorderListItem.getAvailableTimeBegin().equals("")) {
                    tv_cfbl_timetitle.setText("触发时间");
                    msv_cfbl_time.setTxt(mCondiorderListItem.getAvailableDateBegin()
                            + "　" + mCondiorderListItem.getAvailableTimeBegin());
                    mDate = mCondiorderListItem.getAvailableDateBegin(); 
                    mTime = mCondiorderListItem.getAvailableTimeBegin();
                    HBECLog.e(TAG, TAG + " date reset");
                }
            }else{
                // Every other saved strategy shows the end date before close. An empty end date is
                // normalised to "" and shown as long-term.
                tv_cfbl_timetitle.setText("截止时间");
                mDate = mCondiorderListItem.getAvailableDateEnd();
                if(StringUtils.isEmpty(mDate)){
                    mDate = "";
                    msv_cfbl_time.setTxt("长期有效");
                }else{
                    msv_cfbl_time.setTxt(mCondiorderListItem.getAvailableDateEnd() + "　收盘前");
                }
            }
        }
    }
    
    protected void setDirection(){
        isbuy = true;
        rb_cfbl_buy.setChecked(true);
        rb_cfbl_buy.setText(buys[0]);
        rb_cfbl_sell.setText(sells[0]);
    }
    
    public interface CVFBChangedListener {
       public void afterChanged();
    };
    
    /**
     * 加载后 设置联动需求的监听器
     * @param listener
     */
    public void setCVFBChangedListener(CVFBChangedListener listener) {
        mCVFBChangedListener = listener;
    }
    
    /**弹出选择时间的dialog监听*/
    protected ChangeDateDialog.OnDateListener mOnBirthListener = new ChangeDateDialog.OnDateListener() {
        @Override
        public void onClick(String date, String hourOfDay) {
            mDate = date;
            mTime = hourOfDay; // 设置时间
            if (date == null || date.equals("")) {
                msv_cfbl_time.setTxt("长期有效");
            }
            else {
                msv_cfbl_time.setTxt(date + "　收盘前"); // 设置日期
            }
            if(mCVFBChangedListener!=null){
                mCVFBChangedListener.afterChanged();
            }
        }
    };
    
    /** 点击时间框 弹出dialog 参数设置*/
    protected void setTimeListener(){
        // The dialog opens with the time picker hidden. The chosen date returns through
        // mOnBirthListener, which is attached after show.
        ChangeDateDialog mChangeDateDialog = new ChangeDateDialog(mContext);
        mChangeDateDialog.date_index("");
        mChangeDateDialog.hiddenTime();
        mChangeDateDialog.show();
        mChangeDateDialog.setBirthdayListener(mOnBirthListener);
    }
    protected TradeConditionInputView.OnInputChangedListener mPriceChangeListenr = new TradeConditionInputView.OnInputChangedListener(){

		@Override
		public void afterChanged(Float inputResult) {
			if(mCVFBChangedListener != null){
				mCVFBChangedListener.afterChanged();
			}
		}
	};
	
	/**
	 * 设置小数点
	 */
	protected DecimalFormat getFormat(){
        // Fund securities get three decimals and all other types two. getIncrement keeps the price
        // step consistent with this.
        DecimalFormat toDigit = AppUtil.TwoDecimalFormat;
        if (mSecurityType == StockBean.TYPE_FUND){
            toDigit = AppUtil.ThreeDecimalFormat;
        }else if (mSecurityType == StockBean.TYPE_STOCK){
            toDigit = AppUtil.TwoDecimalFormat; 
        }
        return toDigit;
    }
	
	/** 获取当前精度*/
    protected float getIncrement(){
        // A fund price moves in steps of 0.001 and any other security in steps of 0.01, matching
        // the decimals from getFormat.
        float increment = 0.01f;
        if (mSecurityType == StockBean.TYPE_FUND){
            increment = 0.001f;
        }
        return increment;
    }

	/** 清除已填入的条件单内容　*/
	public   void clearCurrentState() {
		tciv_cfbl.clearInput();
		msv_cfbl_time.setTxt("长期有效");
		mDate = "";
		mTime = "";
		if (rb_cfbl_buy != null) {
		    rb_cfbl_buy.setChecked(true);
		}
		isbuy = true;
        direction = 1;
	}
	/**
	 *设置底部按钮的监听 
	 */
	public void setBottomBtnClickListener(View.OnClickListener click){
		if(mBottomBtn != null){
			mBottomBtn.setOnClickListener(click);
		}
	}
	
	/**
     * 获取Activity
     */
    public Activity getActivity() {
        // Casts the view's context, so the view must be created with an Activity context.
        return (Activity) getContext();
    }
}
