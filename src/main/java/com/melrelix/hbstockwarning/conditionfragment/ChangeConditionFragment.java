/*
 * Drives the two-step form for a price-change-percentage conditional order. The first step, an
 * up/down view from the layout, collects the threshold, direction and end date. The second step,
 * an amount view built in code, collects the entrust strategy, price and quantity. The bottom
 * buttons swap the two steps inside mContentLayout, and edits in either view re-run
 * controlSaveBtn. Saving passes the base class's parameter, account, permission and password
 * gates, then shows a confirmation dialog. On confirm, getOrderInfo() is serialised into a GET
 * request, and the inherited listeners handle the response.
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
import com.melrelix.hbstockwarning.view.ChangeConditionalDialog;
import com.melrelix.hbstockwarning.view.ConditionalUpDownView;

import java.math.BigDecimal;

import org.bouncycastle.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 涨跌幅条件
 */

public class ChangeConditionFragment extends ConditionBaseFragment{


    private final static String TAG = "ChangeConditionFragment";
    protected ConditionalUpDownView mChangeConditionSetView;
    protected ConditionalBottomSecondView mAmountSetView;
    protected LinearLayout mContentLayout;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_change_condition;
    }

    @Override
    protected void initFields() {
        super.initFields();
        // The path ends in "p=" because doConditionRequest appends the order JSON directly after
        // it as the query value.
        mRequestDomain = "conditionTradeService.save?p=";
        // getBaseOrderInfo copies mType into the strategy type, but this class's getOrderInfo then
        // replaces it with "3".
        mType = ChangeConditionalDialog.ConditionTypes[6];

    }

    @Override
    protected void initView(View v) {
        mContentLayout = (LinearLayout) v.findViewById(R.id.content_layout);
        // The condition view is the only step inflated from the layout; the amount view is created
        // separately and is attached only while it is shown.
        mChangeConditionSetView = (ConditionalUpDownView) v.findViewById(R.id.first_condition_view);
        initAmountSetView();
    }

    /**
     * The view is built without a parent so that showAmountSetView can add it and
     * showConditionSetView can remove it. It must not already be attached when it is added,
     * because ViewGroup.addView rejects a child that already has a parent.
     */
    private void initAmountSetView() {
        mAmountSetView = new ConditionalBottomSecondView(getActivity());
        mAmountSetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initViewListener() {
        // Any edit in either view re-evaluates the save button, and each view's bottom button
        // flips to the other step.
        mChangeConditionSetView.setCVFBChangedListener(mCVFBChangedListener);
        mChangeConditionSetView.setBottomBtnClickListener(FirstViewClickListener);
        mAmountSetView.setCBSVChangedListener(mCBSVChangedListener);
        mAmountSetView.setBottomBtnClickListener(SecondViewClickListener);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        // A direction of 0 is treated as unset and defaulted to 1, which showSaveDialog labels as
        // buy ("买入"); any other value is kept.
        if (mOrderInfo.getDirection() == 0) {
            mOrderInfo.setDirection(1);
        }
        mChangeConditionSetView.setValue(mOrderInfo);
        mAmountSetView.setValue(mOrderInfo);

        // The save action starts disabled and is enabled only when a change listener calls
        // controlSaveBtn and checkConditionComplete passes.
        mTitleView.setConditionRightTextEnabled(false);
    };

    @Override
    public void showAmountSetView(){
        mChangeConditionSetView.setVisibility(View.GONE);
        mTypeChooseLayout.setVisibility(View.GONE);
        // The amount view is refreshed before it is attached, so it reflects the direction chosen
        // in the first step at the moment of the flip.
        updateAmountView();
        mContentLayout.addView(mAmountSetView);

        // The flag lets the base onKeyDown turn a back press into a return to the condition step.
        isShowingAmountSetView = true;
        if (mFlipListener != null)
            mFlipListener.flipChanged();
    }

    private void updateAmountView() {
        // Only the stock identity and the current direction are put into the item given to the
        // amount view.
        CondiorderListItem condiorderListItem = new CondiorderListItem(mSecurityType, mStockCode, mStockExchange, mStockName);
        condiorderListItem.setDirection(mChangeConditionSetView.getDirection()); // 买入或者卖出
        mAmountSetView.setValue(condiorderListItem);
    }

    @Override
    public void showConditionSetView(){
        mChangeConditionSetView.setVisibility(View.VISIBLE);
        mTypeChooseLayout.setVisibility(View.VISIBLE);
        // removeView does nothing when the amount view is not attached, so clearCurrentState can
        // call this method even if no flip happened.
        mContentLayout.removeView(mAmountSetView);

        isShowingAmountSetView = false;
        // The save button is recomputed on return, because this is also the final step of
        // clearCurrentState after both views are reset.
        controlSaveBtn();
        if (mFlipListener != null)
            mFlipListener.flipChanged();
    }


    @Override
    public void doConditionRequest(CondiorderListItem orderInfo) {
        JSONObject jsonObj_body = new JSONObject();
        try {
            // getOrderInfo builds a fresh item with no warnId, so the id is read from mOrderInfo
            // instead; a zero id leaves the key out of the body.
            if (mOrderInfo.getWarnId() != 0) {
                jsonObj_body.put("warnId", mOrderInfo.getWarnId());
            }
            jsonObj_body.put("stockName", orderInfo.getStockName());
            jsonObj_body.put("stockCode", orderInfo.getStockCode());
            jsonObj_body.put("securityType", orderInfo.getSecurityType());
            jsonObj_body.put("exchange", orderInfo.getExchange());

            jsonObj_body.put("strategyType", orderInfo.getStrategyType());
            // strategyState and exchangeMethod are always sent as 1, whatever the item holds.
            jsonObj_body.put("strategyState", 1);
            jsonObj_body.put("upOrDown", orderInfo.getUpOrDown());
            jsonObj_body.put("warnValue", orderInfo.getWarnValue());
            jsonObj_body.put("availableDateEnd", orderInfo.getAvailableDateEnd());
            jsonObj_body.put("direction", orderInfo.getDirection());
            // A zero or negative entrust price is left out of the body.
            if(orderInfo.getEntrustPrice() > 0)
                jsonObj_body.put("entrustPrice", orderInfo.getEntrustPrice());
            jsonObj_body.put("entrustAmount", orderInfo.getEntrustAmount());
            jsonObj_body.put("orderType", orderInfo.getOrderType());
            jsonObj_body.put("exchangeMethod", 1);
            jsonObj_body.put("entrustStrategy", orderInfo.getEntrustStrategy()); // 委托策略
            jsonObj_body.put("deviceInfo", GetPhoneState.getDeviceInfoJsonObject(getActivity()));

            // The whole JSON body becomes the query value of a GET request, with the base class's
            // success and error listeners as callbacks.
            String requestAddress = mRequestDomain + jsonObj_body.toString();
            RequestShellBean reqBean = new RequestShellBean(requestAddress,saveOrChangeSuccLinstener,mErrorListener);
            HttpRequestUtils.doGet(MainActivity.mactivity, reqBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /*需要检查的设置*/
    @Override
    public boolean checkConditionComplete(){
        boolean result;
        // A missing stock code or an unbuilt view counts as incomplete, which keeps the save
        // button disabled.
        if(StringUtils.isEmpty(mStockCode)||mAmountSetView==null||mChangeConditionSetView==null){
            HBECLog.e(TAG, TAG+" mStockCode == null checkConditionComplete() = false ");
            return false;
        }
        // Both steps must report complete; && skips the amount view's check once the first check
        // fails.
        result = mChangeConditionSetView.checkConditionComplete();
        result = result&& mAmountSetView.checkConditionComplete();
        return result;
    }

    @Override
    protected boolean checkParamCorrect() {
        boolean result;
        // checkSaveConditionIntacted calls this first, and a false result stops the save before
        // any account or permission check.
        result = mChangeConditionSetView.checkParamCorrect();
        result = result&& mAmountSetView.checkParamCorrect();
        return result;
    }


    @Override
    public void clearCurrentState(){
        // After both views are reset, the form returns to the condition step.
        if (mChangeConditionSetView!=null){
            mChangeConditionSetView.clearCurrentState();
            mAmountSetView.clearCurrentState();
            showConditionSetView();
        }
    }

    @Override
    public void showSaveDialog() {
        // Parameter, account, permission or password gates can end the save here. The permission
        // dialog and the password screen both call showSaveDialog again once they succeed.
        if(!checkSaveConditionIntacted()){
            return ;
        }
        ConditionInfoConfirmBean bean = new ConditionInfoConfirmBean();
        bean.setType("涨跌幅条件");
        // Direction 1 is shown as buy and every other value as sell.
        bean.setDirection(mChangeConditionSetView.getDirection() == 1 ? "买入":"卖出");
        bean.setCondition(getConditionStr());

        // For example, code "600000" with exchange "sh" becomes "600000.SH".
        bean.setStockcode(Strings.toUpperCase(mStockCode + "." +mStockExchange));
        bean.setStockname(mStockName);
        // An empty end date is shown as long-term valid ("长期有效"), and getEndDate must not return
        // null here.
        if(mChangeConditionSetView.getEndDate().equals("")){
            bean.setEnd_date("长期有效");
        }else {
            bean.setEnd_date(mChangeConditionSetView.getEndDate());
        }
        // The strategy index depends on the direction, so the price label is derived the same way
        // getOrderInfo derives entrustStrategy.
        String entrustPriceStr = getEntrustPriceStr(mAmountSetView.getEntrustStrategy(mChangeConditionSetView.getDirection()));
        bean.setPrice(entrustPriceStr);
        bean.setNum(mAmountSetView.getEntrustNumString());
        ConditionInfoConfirmDialog.showDialog(getActivity(), bean, new ConditionInfoConfirmDialog.ConditionDialogCallback() {
            @Override
            public void onClick(View v) {
                // The order is rebuilt from the views at confirm time, not when the dialog opened.
                doConditionRequest(getOrderInfo());
            }
        });
    }

    private String getConditionStr() {
        StringBuilder sb = new StringBuilder();
        String conditionStr;
        // A positive change uses the "及以上" wording with an explicit "+", while zero or negative
        // uses "及以下". For example, a positive value whose string is "5" gives "涨跌幅达到+5%及以上".
        if (getUpOrDown(mChangeConditionSetView.getUpDown()).equals("1")){
            conditionStr = "涨跌幅达到+%s及以上";
        }else {
            conditionStr = "涨跌幅达到%s及以下";
        }
        sb.append(String.format(conditionStr, mChangeConditionSetView.getUpDownString() + "%"));
        return sb.toString();
    }

    /**
     * Strategy 0 replaces the whole text with the custom price. Strategies 1 to 11 append a quote
     * label to the "即时" prefix; for example, 6 gives "即时卖一价". Any other value leaves just "即时".
     */
    private String getEntrustPriceStr(int entrustStrategy){
        StringBuilder entrustPriceSb = new StringBuilder("即时");
        switch (entrustStrategy){
            case 0:
                entrustPriceSb = new StringBuilder(mAmountSetView.getCustomPrice()+"");
                break;
            case 1:
                entrustPriceSb.append("现价");
                break;
            case 2:
                entrustPriceSb.append("卖五价");
                break;
            case 3:
                entrustPriceSb.append("卖四价");
                break;
            case 4:
                entrustPriceSb.append("卖三价");
                break;
            case 5:
                entrustPriceSb.append("卖二价");
                break;
            case 6:
                entrustPriceSb.append("卖一价");
                break;
            case 7:
                entrustPriceSb.append("买一价");
                break;
            case 8:
                entrustPriceSb.append("买二价");
                break;
            case 9:
                entrustPriceSb.append("买三价");
                break;
            case 10:
                entrustPriceSb.append("买四价");
                break;
            case 11:
                entrustPriceSb.append("买五价");
                break;
        }
        return  entrustPriceSb.toString();
    }

    /**
     * This is the condition step's bottom button, and it moves to the amount step.
     */
    private View.OnClickListener FirstViewClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            showAmountSetView();
        }
    };

    /**
     * This is the amount step's bottom button, and it returns to the condition step.
     */
    private View.OnClickListener SecondViewClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            showConditionSetView();
        }
    };


    @Override
    public void setValue(CondiorderListItem info) {
        // This can run before the views exist, so the condition view is updated only when present.
        // A null item is ignored entirely.
        if (info!=null){
            if (mChangeConditionSetView!=null){
                mChangeConditionSetView.setValue(info);
            }
            HBECLog.v(TAG, TAG + " setValue item.getStockCode() = " + info.getStockCode());
            setStockInfo(info.getStockName(), info.getStockCode(), info.getExchange(), info.getSecurityType());
            // doConditionRequest reads warnId from mOrderInfo, so the item stored here decides
            // whether a warnId is sent.
            mOrderInfo = info;
        }

    }

    @Override
    protected CondiorderListItem getOrderInfo() {
        // The item starts from the stock identity and mType, then gets strategy type "3" and has
        // every remaining field filled from the two views.
        CondiorderListItem info = getBaseOrderInfo();
        info.setStrategyType("3");
        info.setUpOrDown(getUpOrDown(mChangeConditionSetView.getUpDown()));
        // warnValue carries the signed change value, while upOrDown keeps only its sign; for
        // example, -2.5 gives upOrDown "0".
        info.setWarnValue(BigDecimal.valueOf(mChangeConditionSetView.getUpDown()));
        info.setAvailableDateEnd(mChangeConditionSetView.getEndDate());
        info.setDirection(mChangeConditionSetView.getDirection());
        info.setEntrustStrategy(mAmountSetView.getEntrustStrategy(mChangeConditionSetView.getDirection()));
        info.setEntrustPrice(new BigDecimal(mAmountSetView.getCustomPrice()));
        info.setEntrustAmount(mAmountSetView.getEntrustNum());
        return  info;
    }


    /**
     * Returns "1" only for values strictly above zero; 0.0 and negative values give "0".
     */
    private String getUpOrDown(float entrustPrice){
        return 0.0f < entrustPrice ? "1":"0";
    }

    /**
     * Both change listeners re-run controlSaveBtn after any edit, so the save action tracks
     * whether the form is complete.
     */
    protected ConditionalBottomSecondView.CBSVChangedListener mCBSVChangedListener = new ConditionalBottomSecondView.CBSVChangedListener() {


        @Override
        public void afterChanged() {
            controlSaveBtn();
        }


    };
    protected ConditionalViewFristBase.CVFBChangedListener mCVFBChangedListener = new ConditionalViewFristBase.CVFBChangedListener() {

        @Override
        public void afterChanged() {
            controlSaveBtn();
        }
    };

    @Override
    public void onResumePage() {

    }
}
