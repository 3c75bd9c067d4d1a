/*
 * Builds the sell side of a turn-point trade form: a reference price that the quote must rise
 * above, a negative pullback ratio, and an end date. setValue stores the order item and parses the
 * saved strategy JSON for existing type "7" orders. It then fills the title views, the price/rate
 * widget, the ratio input and the time row, in that order. setNowPrice uses the latest quote as
 * the lower price bound. checkConditionComplete checks that the fields are filled, and
 * checkParamCorrect checks their ranges and shows a toast when one fails.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.android.tools.T;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.StrategyProperty_TurnPointTrade;
import com.melrelix.hbstockwarning.dialog.ConditionHelpDialog;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.PriceChangeRateView;

/**
 * 拐点交易 卖出view
 */
public class ConditionalInflectionPointSellView extends ConditionalInflectionPointBuyView{
    private static final String TAG = "ConditionalInflectionPointBuyView";
	/** 价格框文本框 标题*/
    private String priceTitle;
    /** 涨幅框文本框 标题*/
	private String rateTitle;
	/**
	 * Holds 0 until setNowPrice supplies a quote, so until then the price widget's lower bound is
	 * 0.
	 */
	private float mCurrentPrice = 0; // 当前价格
	/** 基准价格*/
	private float mReferencePrice;
	/** 回头比例*/
	private float mReturnRatio;
	/** 基准价格和回头比例*/
	private PriceChangeRateView pcrv_cfbl;
	/**
	 * Filled only by setValue, for a saved order with a nonzero warn id and strategy type "7".
	 * setReturnRatio reads it under the same condition.
	 */
	private StrategyProperty_TurnPointTrade props;
	
    public ConditionalInflectionPointSellView(Context context) {
		super(context);
	}
    
    public ConditionalInflectionPointSellView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public ConditionalInflectionPointSellView(Context context,AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }
    
    @Override
    protected int getLayoutId() {
        // Uses a layout other than the base default, because this view also needs the combined
        // price/rate widget bound below.
        return R.layout.conditionalfrist_batchtrade_layout;
    }
    
    @Override
    protected void initMainView() {
        super.initMainView();
        pcrv_cfbl = (PriceChangeRateView) findViewById(R.id.pcrv_cfbl);
    }
    
    @Override
    protected void initPageViewListener() {
        super.initPageViewListener();
        // Forwards each price or rate edit to the shared change listener, the same path the base
        // uses for its price input.
        pcrv_cfbl.setPriceChangeRateListener(new PriceChangeRateView.OnPriceChangeRateListener(){
            @Override
            public void afterChanged(){
                mCVFBChangedListener.afterChanged();
            }
        });
    }
    
    protected void initValue() {
        HBECLog.d(TAG, "initValue ");
        super.initValue();
        // Runs after super.initValue, so this sell title replaces whatever title the parent set.
        tv_cfbl_conditiontitle.setText(getContext().getResources().getString(R.string.dropsell));
    }
    
    @Override
    public void onClick(View arg0) {
        // This override does not call super, so buy/sell radio clicks get no handling here. It
        // only handles the help icon and the date spinner.
        switch (arg0.getId()) {
            case R.id.iv_conditiontitlehelp:
                ConditionHelpDialog.showDialog(getActivity(), "指从股价上涨出现过的最高价格起算，回落的高度。", "预设值<0；\n "
                        + "不宜超过上涨幅度的三分之一；");
                break;
            case R.id.msv_cfbl_time:
                setTimeListener();
                break;
            default:
                break;
        }
        
    }
    
    @Override
    public void setValue(CondiorderListItem condiorderListItem) {
        if(condiorderListItem != null) {
            mSecurityType = condiorderListItem.getSecurityType();
            mCondiorderListItem = condiorderListItem;
        }
        // Only a saved turn-point order (nonzero warn id, strategy type "7") has strategy JSON to
        // restore.
        if(mCondiorderListItem.getWarnId() != 0 && mCondiorderListItem.getStrategyType().equals("7")){
            //转化json
            props = CondiStrJoinHelper.jsonToTurnPointTrade(mCondiorderListItem.strategyProperties);
        }
        // The order matters: setReturnRatio reads props, which was parsed just above.
        showView();
        setWarnValue();// 设置预警值
        setReturnRatio();// 设置回头比例。的位置
        setTime();// 设置时间的位置
    }
    
    @Override
    protected void showView() {
        tv_cfbl_conditiontitle.setVisibility(View.VISIBLE);
        tciv_cfbl.setVisibility(View.VISIBLE);
        pcrv_cfbl.setVisibility(View.VISIBLE);
        tv_cfbl_timetitle.setVisibility(View.VISIBLE);
    }
    
    /** 设置预警值*/
    @Override
    protected void setWarnValue(){
        // 标题
        priceTitle = mContext.getString(R.string.stockprice_more_than); // 高于
        rateTitle = mContext.getString(R.string.stockrate_up_than); // 涨幅
        pcrv_cfbl.setPriceChangeRateTitle(priceTitle, rateTitle);
        // 输入框文字
        pcrv_cfbl.setPriceChangeRatehint("价格（元）", "涨幅（%）");
        pcrv_cfbl.setPriceFormat(getFormat());
        pcrv_cfbl.setIncrement(getIncrement());// 获取当前精度
        // 设置当前价
        pcrv_cfbl.setCurrentPrice(mCurrentPrice);
        // 设置最小值和最大值
        pcrv_cfbl.setPriceThreshold(mCurrentPrice, 1E08F);
        pcrv_cfbl.setCurrentPrice(mCurrentPrice);  
        
        // 刷新界面 设置预设值
        if(mCondiorderListItem.getWarnId() != 0 && mCondiorderListItem.getStrategyType().equals("7")){
            mReferencePrice = mCondiorderListItem.getWarnValue().floatValue(); // 预警值
            // -999 is the saved value meaning "no preset", so the saved price is restored only
            // when it holds a real value.
            if (mReferencePrice != -999) {
                pcrv_cfbl.setSavePrice(mReferencePrice);
            }
        }
        pcrv_cfbl.setInputView();
    }
    
    /** 回头比例*/
    @Override
    protected void setReturnRatio() {
        tv_cfbl_conditiontitle.setText(mContext.getResources().getString(R.string.dropsell));
        tciv_cfbl.setConditionalOrder();
        // -999 marks "no preset ratio". It is kept unless a saved type "7" order supplies
        // turnBackPercent.
        mReturnRatio = -999;
        if(mCondiorderListItem.getWarnId() != 0 && mCondiorderListItem.getStrategyType().equals("7")){
            mReturnRatio = props.turnBackPercent.floatValue();
        }
        // The pullback ratio takes two decimals in 0.01 steps, from -100 to 0. For example, -5
        // means a 5% drop from the highest price seen.
        tciv_cfbl.setUpInputView(AppUtil.TwoDecimalFormat, 0.01f, mReturnRatio,
                -100.0F, 0.0F,
                "百分比（%）","ConditionalInflectionPointBuyView");
        tciv_cfbl.setUnitInfor("（%）");
        if (mReturnRatio != -999) {
            tciv_cfbl.setTextView(mReturnRatio); // 设置预设置
        }
        tciv_cfbl.editeColorSwitch(true);
    }
    
    @Override
    public void setNowPrice(float mcurrentPrice) {
        // Updates the shown quote and the lower threshold together. A later quote therefore also
        // raises or lowers the smallest allowed reference price.
        mCurrentPrice = mcurrentPrice;
        pcrv_cfbl.setCurrentPrice(mCurrentPrice);
        pcrv_cfbl.setPriceThreshold(mCurrentPrice, 1E08F);
    }
    
    @Override
    public void clearCurrentState() {
        super.clearCurrentState();
        pcrv_cfbl.clearCurrentState();
    }
    
    @Override
    public boolean checkConditionComplete() {
        boolean produce = false;
        // Passes only when a reference price exists, the ratio is not positive (0 is allowed) and
        // mDate is not null.
        if (pcrv_cfbl.getBenchmarkPrice() == null) {
            HBECLog.e("价格不能为空");
        }
        else if (tciv_cfbl.getEditContent() > 0) {
            HBECLog.e("价格应大于0"); // 下跌比例
        }
        else if (mDate == null) {
            HBECLog.e("日期不能为空");
        } else {
            produce = true;
        }
        return produce;
    }
    
    @Override
    public boolean checkParamCorrect() {
        boolean produce = false;
        // getBenchmarkPrice is unboxed here, so this check presumes checkConditionComplete already
        // passed. With a quote of 10.00: 9.50 fails the first test, 10000 fails the second, and
        // 12.00 with -3 passes.
        if (pcrv_cfbl.getBenchmarkPrice() < mCurrentPrice) {
            T.showLong(mContext, "设定价格不能小于当前价");
        }
        else if (pcrv_cfbl.getBenchmarkPrice() >= 10000) {
            T.showShort(getActivity(), "设定价应小于10000");
        }
        else if (tciv_cfbl.getEditContent() > 0 || tciv_cfbl.getEditContent() < -100) {
            T.showLong(mContext, "回落比例应在0到-100之间");
        }
        else {
            produce = true;
        }
        return produce;
    }
    
    @Override
    public float getBenchmarkPrice() {
        return pcrv_cfbl.getBenchmarkPrice();
    }

    @Override
    public String getBenchmarkPriceString() {
        // Uses the decimal format that getFormat picks from the security type.
        return getFormat().format(pcrv_cfbl.getBenchmarkPrice());
    }

    @Override
    public float getReturnRatio() {
        return tciv_cfbl.getEditContent();
    }

    @Override
    public String getReturnRatioString() {
        return AppUtil.TwoDecimalFormat.format(tciv_cfbl.getEditContent());
    }

    @Override
    public String getEndDate() {
        // A null date is returned as an empty string, the same value used for long-term validity.
        return mDate == null ? "" : mDate;
    }
}
