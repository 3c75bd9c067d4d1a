/*
 * A fragment for placing a time-triggered conditional order. It takes the user through two panels
 * in the same content layout: a time-condition panel for date, time and direction, and an amount
 * panel for price strategy and quantity. Both panels call controlSaveBtn whenever their values
 * change, and their bottom buttons flip between the two panels. Saving first shows a confirmation
 * dialog; on confirm, getOrderInfo reads both panels and doConditionRequest sends the order as
 * JSON in a GET request. mOrderInfo is shared with the base class and decides between a new save
 * and an edit through its warnId.
 */
package com.melrelix.hbstockwarning.conditionfragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.ConditionInfoConfirmBean;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.conditionview.ConditionalBottomSecondView;
import com.melrelix.hbstockwarning.conditionview.ConditionalViewFristBase;
import com.melrelix.hbstockwarning.dialog.ConditionInfoConfirmDialog;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.ChangeConditionalDialog;
import com.melrelix.hbstockwarning.view.ConditionalTimeView;

import java.math.BigDecimal;

import org.bouncycastle.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间条件下单
 */
public class TimeConditionFragment extends ConditionBaseFragment{
    private static final String TAG = "PriceConditionFragment";
    /**
     * Holds the time panel, and also holds the amount panel while that panel is showing.
     */
    protected LinearLayout mContentLayout;      // 内容布局
    /**
     * Inflated from the layout; it supplies the trigger date, time and buy/sell direction.
     */
    protected ConditionalTimeView mTimeConditionSetView;   // 条件设置布局
    /**
     * Built in code rather than inflated, and attached to mContentLayout only while it is showing.
     */
    protected ConditionalBottomSecondView mAmountSetView;     // 委托设置布局
    
    @Override
	public void onResumePage() {
	}
    
    @Override
    protected int initLayoutID() {
        return R.layout.fragment_time_condition;
    }
    
    // 初始化成员数据
    @Override
    protected void initFields(){
        super.initFields();
        // URL prefix ending in "p="; doConditionRequest appends the JSON body text directly after
        // it.
        mRequestDomain = "conditionTradeService.save?p=";
        mType = ChangeConditionalDialog.ConditionTypes[5];
    }
    
    @Override
    protected void initView(View view) {
        mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        mTimeConditionSetView = (ConditionalTimeView) view.findViewById(R.id.first_condition_view);
        // Must run here, before initViewListener, because that method registers listeners on
        // mAmountSetView.
        initAmountSetView();
    }

    private void initAmountSetView() {
        mAmountSetView = new ConditionalBottomSecondView(getActivity());
        // Fills its parent once showAmountSetView adds it to mContentLayout.
        mAmountSetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    protected void initViewListener() {
        // Any edit in either panel reruns controlSaveBtn, so the save button follows the current
        // input.
        mTimeConditionSetView.setCVFBChangedListener(mCVFBChangedListener);
        mTimeConditionSetView.setBottomBtnClickListener(FirstViewClickListener);
        mAmountSetView.setCBSVChangedListener(mCBSVChangedListener);
        mAmountSetView.setBottomBtnClickListener(SecondViewClickListener);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
     // 查单修改
        if(mOrderInfo.getDirection() == 0){ // 查单情况下默认为买
            mOrderInfo.setDirection(1);
        }
        mTimeConditionSetView.setValue(mOrderInfo);
        mAmountSetView.setValue(mOrderInfo);
        
        // The title bar's right-side text is disabled for this order type.
        mTitleView.setConditionRightTextEnabled(false);
    }

  //-----------------绑定的监听--------------------
    /** 第一个view的监听 */
    protected ConditionalViewFristBase.CVFBChangedListener mCVFBChangedListener = new ConditionalViewFristBase.CVFBChangedListener() {
        @Override
        public void afterChanged() {
            controlSaveBtn();
        }
    };
    
    /** 第二个view的监听 */
    protected ConditionalBottomSecondView.CBSVChangedListener mCBSVChangedListener = new ConditionalBottomSecondView.CBSVChangedListener() {
        @Override
        public void afterChanged() {
            controlSaveBtn();
        }
    };
    
    /** 第一个view点击到第二个view时绑定的监听器 */
    private View.OnClickListener FirstViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            showAmountSetView();
        }
    };
    
    /** 第二个view点击到第一个view时绑定的监听器 */
    private View.OnClickListener SecondViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            showConditionSetView();
        }
    };
    
    //-----------------界面切换--------------
    
    @Override
    public void showAmountSetView() {
        // The time panel and type chooser are hidden; the amount panel takes their place in the
        // same container.
        mTimeConditionSetView.setVisibility(View.GONE);
        mTypeChooseLayout.setVisibility(View.GONE);
        // Runs before addView so the panel already shows the current stock and direction when
        // attached.
        updateAmountView();
        mContentLayout.addView(mAmountSetView);
        // Shared flag, read by code outside this file, that tells which panel is showing; the flip
        // listener is told after it changes.
        isShowingAmountSetView = true;
        if(mFlipListener != null) mFlipListener.flipChanged();
    }
    
    @Override
    public void showConditionSetView() {
        mTimeConditionSetView.setVisibility(View.VISIBLE);
        mTypeChooseLayout.setVisibility(View.VISIBLE);
        // Detaches the amount panel; its input stays in the object, while updateAmountView resets
        // stock and direction on the next flip.
        mContentLayout.removeView(mAmountSetView);
        isShowingAmountSetView = false;
        // The save button is re-evaluated because the time panel is visible again.
        controlSaveBtn();
        if(mFlipListener != null){
            mFlipListener.flipChanged();
        }
    }
    
    /**
     * 用当前股票和方向更新委托设置界面
     */
    private void updateAmountView(){
        // Builds a fresh item from the fragment's current stock, so a stock chosen after process()
        // still reaches the amount panel.
        CondiorderListItem orderListItem = new CondiorderListItem(mSecurityType, mStockCode,
                mStockExchange, mStockName);
        // The direction comes from the time panel, so the amount panel matches the buy/sell choice
        // just made.
        orderListItem.setDirection(mTimeConditionSetView.getDirection());
        mAmountSetView.setValue(orderListItem);
    }
    
    //----------------数据的获取与验证------------
    
    /**
     * 具体保存或修改请求
     */
    @Override
    public void doConditionRequest(CondiorderListItem orderInfo) {
        // Fields are put in a fixed order; a validation failure partway through returns before any
        // request is sent.
        JSONObject jsonObj_body = new JSONObject();
        try {
            HBECLog.v(TAG, TAG + " warnId = " + mOrderInfo.getWarnId());
            
            // 将保存请求转为修改请求
            if(mOrderInfo.getWarnId() != 0){
                jsonObj_body.put("warnId", mOrderInfo.getWarnId());
            }
            jsonObj_body.put("stockName", orderInfo.getStockName());         // 名称
            jsonObj_body.put("stockCode", orderInfo.getStockCode());
            jsonObj_body.put("securityType", orderInfo.getSecurityType()); // 证券类型
            jsonObj_body.put("exchange", orderInfo.getExchange());        // 交易所
            jsonObj_body.put("strategyType", orderInfo.getStrategyType());   // 策略类型
            jsonObj_body.put("strategyState", 1);   // 策略状态  正常
            jsonObj_body.put("upOrDown", orderInfo.getUpOrDown());
            jsonObj_body.put("warnValue", orderInfo.getWarnValue());       // 预警值
            jsonObj_body.put("availableDateBegin", orderInfo.getAvailableDateBegin());   // 开始有效日期
            // Times of five characters or fewer get seconds appended: "09:30" becomes "09:30:00",
            // while "09:30:00" (length 8) is sent unchanged.
            if(orderInfo.getAvailableTimeBegin().length() > 5){
                jsonObj_body.put("availableTimeBegin", orderInfo.getAvailableTimeBegin());   // 开始有效时间
            } else {
                jsonObj_body.put("availableTimeBegin", orderInfo.getAvailableTimeBegin() + ":00");   // 补上秒数
            }
            jsonObj_body.put("direction", orderInfo.getDirection());        // 方向
            // The price is sent only when positive; otherwise the key is left out.
            if(orderInfo.getEntrustPrice() > 0)
                jsonObj_body.put("entrustPrice", orderInfo.getEntrustPrice());
            // Quantity must be a multiple of 100: 250 leaves 50, so a short message is shown and
            // nothing is sent; 300 passes.
            if (orderInfo.getEntrustAmount() % 100 != 0) {
                T.showShort(getActivity(), "请填写100的整倍数");
                return;
            }
            jsonObj_body.put("entrustAmount", orderInfo.getEntrustAmount());  // 数量
            jsonObj_body.put("orderType", orderInfo.getOrderType());      // 委托类型
            jsonObj_body.put("exchangeMethod", 1);      // 兑现方式
            jsonObj_body.put("entrustStrategy", orderInfo.getEntrustStrategy());
            jsonObj_body.put("deviceInfo", GetPhoneState.getDeviceInfoJsonObject(getActivity()));   // 设备信息
            
            // The whole JSON text becomes the value of the p query parameter in the URL.
            String url = mRequestDomain + jsonObj_body.toString();
            
            RequestShellBean requestShellBean = new RequestShellBean(url, saveOrChangeSuccLinstener, mErrorListener);
            // The response goes to saveOrChangeSuccLinstener or mErrorListener, both from the base
            // class.
            HttpRequestUtils.doGet(MainActivity.mactivity, requestShellBean);
        } catch (JSONException e) {
            // On a JSON error the trace is only printed and no request is made.
            e.printStackTrace();
        }
    }
    
    @Override
    protected CondiorderListItem getOrderInfo(){
        // Starts from the base class's stock fields, then adds the time-order fields; trigger and
        // alert values are fixed at "5", "0" and zero here.
        CondiorderListItem orderInfo = getBaseOrderInfo();
        orderInfo.setStrategyType("5");    // 策略类型
        orderInfo.setUpOrDown("0");
        orderInfo.setWarnValue(BigDecimal.valueOf(0L));       // 预警值
        orderInfo.setAvailableDateBegin(mTimeConditionSetView.getBeginDate());   // 开始有效日期
        orderInfo.setAvailableTimeBegin(mTimeConditionSetView.getBeginTime());   // 开始有效时间
        orderInfo.setDirection(mTimeConditionSetView.getDirection());        // 方向
        // The strategy depends on direction, so the direction is passed in.
        orderInfo.setEntrustStrategy(mAmountSetView.getEntrustStrategy(mTimeConditionSetView.getDirection()));
        orderInfo.setEntrustPrice(new BigDecimal(mAmountSetView.getCustomPrice()));
        orderInfo.setEntrustAmount(mAmountSetView.getEntrustNum());  // 数量
        return orderInfo;
    }
    
    /**
     * 完全信息校验是否通过
     */
    @Override
    public boolean checkConditionComplete(){
        // Fails when no stock code is set or either panel is missing; otherwise both panels must
        // report complete.
        boolean result = false;
        if(!StringUtils.isEmpty(mStockCode) && mAmountSetView != null && mTimeConditionSetView != null){
            if(mTimeConditionSetView.checkConditionComplete() && mAmountSetView.checkConditionComplete()){
                result = true;
            }
        } else {
            HBECLog.e(TAG, TAG + " mStockCode == null checkConditionComplete() = false ");
        }
        return result;
    }
    
    @Override
    public boolean checkParamCorrect(){
        // Only the amount panel's parameters are checked for correctness.
        return mAmountSetView.checkParamCorrect();
    }

    // 清空输入数据
    @Override
    public void clearCurrentState() {
        // Only the time panel is checked against null; until initView runs this call does nothing.
        if(mTimeConditionSetView != null){
            mTimeConditionSetView.clearCurrentState();
            mAmountSetView.clearCurrentState();
            // Resets to the first panel, so the amount panel is detached after a clear.
            showConditionSetView();
        }
    }

    @Override
    public void showSaveDialog() {
        // Only when the base-class check passes is the confirmation dialog shown; otherwise
        // nothing happens here.
        if(checkSaveConditionIntacted()){   //若校验ok 进入下一步 显示界面
            ConditionInfoConfirmBean bean = new ConditionInfoConfirmBean();
            bean.setType("时间条件");
            bean.setDirection(mTimeConditionSetView.getDirection() == 1? "买入" : "卖出");
            bean.setCondition(getConditionStr());
            // Code and exchange joined and upper-cased, e.g. "600000" and "sh" give "600000.SH".
            bean.setStockcode(Strings.toUpperCase(new StringBuilder(String.valueOf(mStockCode))
                    .append(".").append(mStockExchange).toString()));
            bean.setStockname(mStockName);
            bean.setEnd_date(mTimeConditionSetView.getShowDate1());
            bean.setPrice(getEntrustPriceStr(mAmountSetView.getEntrustStrategy(mTimeConditionSetView.getDirection())));
            bean.setNum(mAmountSetView.getEntrustNumString());
            ConditionInfoConfirmDialog.showDialog(getActivity(), bean, new ConditionInfoConfirmDialog.ConditionDialogCallback() {
                @Override
                public void onClick(View view) {
                    // Order info is rebuilt from the panels at confirm time, not reused from when
                    // the dialog opened.
                    doConditionRequest(getOrderInfo());
                }
            });
        }
    }
    
    private String getConditionStr(){
        // The condition text is a fixed prefix followed by the time panel's display date.
        return new StringBuilder()
                .append("交易时间达到")
                .append(mTimeConditionSetView.getShowDate())
                .toString();
    }
    
    /**
     * 根据委托策略获取委托价格的显示信息
     */
    private String getEntrustPriceStr(int entrustStraegy){
        // Every result starts with the prefix "即时" except strategy 0.
        StringBuilder sb = new StringBuilder();
        sb.append("即时");
        switch (entrustStraegy) {
            case 0:
                // Strategy 0 throws away the prefix and shows only the custom price.
                sb = new StringBuilder(new StringBuilder().append(mAmountSetView.getCustomPrice()).toString());
                break;
            case 1:
                // Strategies 1 to 11 append a price label to the prefix, e.g. 6 gives "即时卖一价"; any
                // other value leaves only the prefix.
                sb.append("现价");
                break;
            case 2:
                sb.append("卖五价");
                break;
            case 3:
                sb.append("卖四价");
                break;
            case 4:
                sb.append("卖三价");
                break;
            case 5:
                sb.append("卖二价");
                break;
            case 6:
                sb.append("卖一价");
                break;
            case 7:
                sb.append("买一价");
                break;
            case 8:
                sb.append("买二价");
                break;
            case 9:
                sb.append("买三价");
                break;
            case 10:
                sb.append("买四价");
                break;
            case 11:
                sb.append("买五价");
                break;
        }
        return sb.toString();
    }

    // 条件管理取某条时设置
    @Override
    public void setValue(CondiorderListItem conditionalOrder) {
        // A null order is ignored, so the current state is kept.
        if(conditionalOrder != null){
            // The view may not exist yet if this is called before initView; the stock info and
            // order are still stored.
            if(mTimeConditionSetView != null)
                mTimeConditionSetView.setValue(conditionalOrder);
            setStockInfo(conditionalOrder.getStockName(), conditionalOrder.getStockCode(), conditionalOrder.getExchange(), 
                    conditionalOrder.getSecurityType());
            // Replacing the shared mOrderInfo carries this order's warnId into doConditionRequest,
            // so saving edits it.
            mOrderInfo = conditionalOrder;    // 查单修改，需要变更对应的实体引用
        }
    }
}
