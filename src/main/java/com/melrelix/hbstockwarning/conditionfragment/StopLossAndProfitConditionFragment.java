/*
 * Drives a two-step stop-loss/take-profit sell order form. The condition view (return-rate
 * threshold) and an amount view built in code take turns in the content layout. A change in either
 * view re-checks the save button. The save dialog summarises the inputs, and confirming it
 * rebuilds the order from the views and sends it as JSON in a GET request. Fields from the base
 * class (mOrderInfo, stock code/exchange/name, mFlipListener, isShowingAmountSetView) hold the
 * state that is shared between the two steps.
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
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.ChangeConditionalDialog;
import com.melrelix.hbstockwarning.view.ConditionalStopLossAndProfitView;

import java.math.BigDecimal;

import org.bouncycastle.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class StopLossAndProfitConditionFragment extends ConditionBaseFragment {
    protected  LinearLayout mContentLayout;
    protected ConditionalStopLossAndProfitView mConditionalStopLossAndProfitView;
    protected ConditionalBottomSecondView mAmountSetView;

    /**
     * Any edit in the condition view re-evaluates whether the save button is enabled.
     */
    protected ConditionalViewFristBase.CVFBChangedListener mCVFBChangedListener = new ConditionalViewFristBase.CVFBChangedListener() {
        @Override
        public void afterChanged() {
            controlSaveBtn();
        }
    };

    /**
     * Same save-button refresh, fired by edits in the amount view.
     */
    protected ConditionalBottomSecondView.CBSVChangedListener mCBSVChangedListener = new ConditionalBottomSecondView.CBSVChangedListener() {
        @Override
        public void afterChanged() {
            controlSaveBtn();
        }
    };

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_stoplossandprofit_condition;
    }

    @Override
    public void onResumePage() {

    }

    /**
     * Runs after the base defaults so these values replace them; mRequestDomain becomes the prefix
     * of the query built in doConditionRequest.
     */
    @Override
    protected void initFields() {
        super.initFields();
        mRequestDomain = "conditionTradeService.save?p=";
        mType = ChangeConditionalDialog.ConditionTypes[6];
    }

    @Override
    protected void initView(View view) {
        mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        mConditionalStopLossAndProfitView = (ConditionalStopLossAndProfitView) view.findViewById(R.id.first_condition_view);
        initAmountSetView();
    }

    /**
     * The amount view is created in code rather than inflated, so it is in no layout until
     * showAmountSetView adds it to mContentLayout.
     */
    private void initAmountSetView() {
        mAmountSetView = new ConditionalBottomSecondView(getActivity());
        mAmountSetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initViewListener() {
        mConditionalStopLossAndProfitView.setCVFBChangedListener(mCVFBChangedListener);
        mConditionalStopLossAndProfitView.setBottomBtnClickListener(FirstViewClickListener);
        mAmountSetView.setCBSVChangedListener(mCBSVChangedListener);
        mAmountSetView.setBottomBtnClickListener(SecondViewClickListener);
    }

    /**
     * The direction is forced to 2 before either view is filled, so both views start from that
     * direction.
     */
    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        mOrderInfo.setDirection(2);
        mConditionalStopLossAndProfitView.setValue(mOrderInfo);
        mAmountSetView.setValue(mOrderInfo);
        mTitleView.setConditionRightTextEnabled(false);
    }

    /**
     * The condition view and type chooser are hidden first. The amount view is then refreshed with
     * the current direction and attached, and listeners are told the page flipped.
     */
    @Override
    public void showAmountSetView() {
        mConditionalStopLossAndProfitView.setVisibility(View.GONE);
        mTypeChooseLayout.setVisibility(View.GONE);
        updateAmountView();
        mContentLayout.addView(mAmountSetView);
        isShowingAmountSetView = true;
        if (mFlipListener != null) {
            mFlipListener.flipChanged();
        }
    }

    /**
     * Builds a fresh item from the stock fields and only the condition view's direction. This
     * resets the amount view's contents to match that direction rather than keeping old order
     * values.
     */
    private void updateAmountView() {
        CondiorderListItem condiorderListItem = new CondiorderListItem(mSecurityType, mStockCode, mStockExchange, mStockName);
        condiorderListItem.setDirection(mConditionalStopLossAndProfitView.getDirection());
        mAmountSetView.setValue(condiorderListItem);
    }

    private View.OnClickListener FirstViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAmountSetView();
        }
    };

    private View.OnClickListener SecondViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showConditionSetView();
        }
    };

    /**
     * Reverses showAmountSetView. The amount view is detached rather than hidden, and the save
     * button is re-checked because the page state changed.
     */
    @Override
    public void showConditionSetView() {
        mConditionalStopLossAndProfitView.setVisibility(View.VISIBLE);
        mTypeChooseLayout.setVisibility(View.VISIBLE);
        mContentLayout.removeView(mAmountSetView);
        isShowingAmountSetView = false;
        controlSaveBtn();
        if (mFlipListener != null) {
            mFlipListener.flipChanged();
        }
    }

    /**
     * A warnId is sent only when it is nonzero. An entrustPrice is sent only when it is positive.
     * If the amount is not a multiple of 100, a toast is shown and no request is made; for
     * example, 150 is rejected and 200 is sent. A JSONException is only printed, so nothing is
     * sent in that case.
     */
    @Override
    public void doConditionRequest(CondiorderListItem orderInfo) {
        JSONObject jsonObj_body = new JSONObject();
        try {
            if (mOrderInfo.getWarnId() != 0) jsonObj_body.put("warnId", mOrderInfo.getWarnId());
            jsonObj_body.put("stockName", orderInfo.getStockName());
            jsonObj_body.put("stockCode", orderInfo.getStockCode());
            jsonObj_body.put("securityType", orderInfo.getSecurityType());
            jsonObj_body.put("exchange", orderInfo.getExchange());
            jsonObj_body.put("strategyType", orderInfo.getStrategyType());
            jsonObj_body.put("strategyState", 1);
            jsonObj_body.put("upOrDown", orderInfo.getUpOrDown());
            jsonObj_body.put("warnValue", orderInfo.getWarnValue());
            jsonObj_body.put("direction", orderInfo.getDirection());
            if (orderInfo.getEntrustPrice() > 0.0F) jsonObj_body.put("entrustPrice", orderInfo.getEntrustPrice());
            if (orderInfo.getEntrustAmount() % 100 != 0) {
                T.showShort(getActivity(), "请填写100的整倍数");
            } else {
                jsonObj_body.put("entrustAmount", orderInfo.getEntrustAmount());
                jsonObj_body.put("orderType", orderInfo.getOrderType());
                jsonObj_body.put("exchangeMethod", 1);
                jsonObj_body.put("entrustStrategy", orderInfo.getEntrustStrategy());
                jsonObj_body.put("deviceInfo", GetPhoneState.getDeviceInfoJsonObject(getActivity()));

                // The whole JSON body is appended after mRequestDomain, which ends in "p=", so the
                // order travels in the query string of a GET.
                String request_param = mRequestDomain + jsonObj_body.toString();
                RequestShellBean shellBean = new RequestShellBean(request_param, saveOrChangeSuccLinstener, mErrorListener);
                HttpRequestUtils.doGet(MainActivity.mactivity, shellBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null condition view means the views are not yet bound. In that case nothing is reset,
     * including the amount view.
     */
    @Override
    public void clearCurrentState() {
        if (mConditionalStopLossAndProfitView != null) {
            mConditionalStopLossAndProfitView.clearCurrentState();
            mAmountSetView.clearCurrentState();
            showConditionSetView();
        }
    }

    /**
     * The dialog opens only when the base completeness check passes. The order is rebuilt from the
     * views at the moment of confirmation, not when the dialog opened.
     */
    @Override
    public void showSaveDialog() {
        if (checkSaveConditionIntacted()) {
            ConditionInfoConfirmBean conditionInfoConfirmBean = new ConditionInfoConfirmBean();
            conditionInfoConfirmBean.setType("止盈止损");
            conditionInfoConfirmBean.setDirection("卖出");
            conditionInfoConfirmBean.setCondition(getConditionStr());
            // The code and exchange are joined with a dot and upper-cased; for example, "600000"
            // and "sh" give "600000.SH".
            conditionInfoConfirmBean.setStockcode(Strings.toUpperCase(new StringBuilder().append(mStockCode).append(".").append(mStockExchange).toString()));
            conditionInfoConfirmBean.setStockname(mStockName);
            conditionInfoConfirmBean.setEnd_date("长期有效");
            conditionInfoConfirmBean.setPrice(getEntrustPriceStr(mAmountSetView.getEntrustStrategy(mConditionalStopLossAndProfitView.getDirection())));
            conditionInfoConfirmBean.setNum(mAmountSetView.getEntrustNumString());
            ConditionInfoConfirmDialog.showDialog(getActivity(), conditionInfoConfirmBean, new ConditionInfoConfirmDialog.ConditionDialogCallback() {
                @Override
                public void onClick(View v) {
                    doConditionRequest(getOrderInfo());
                }
            });
        }
    }

    /**
     * A strictly positive threshold picks the "+…及以上" pattern, and zero or a negative value picks
     * "…及以下". For example, a threshold of 5 whose display string is "5" yields "持仓收益率达到+5%及以上".
     */
    private String getConditionStr() {
        StringBuilder info = new StringBuilder();
        String upDownFormat;
        if (getUpOrDown(mConditionalStopLossAndProfitView.getUpDown()).equals("1")) {
            upDownFormat = "持仓收益率达到+%s及以上";
        } else {
            upDownFormat = "持仓收益率达到%s及以下";
        }

        info.append(String.format(upDownFormat, mConditionalStopLossAndProfitView.getUpDownString() + "%"));
        return info.toString();
    }

    /**
     * Every label starts with the "即时" prefix. Strategy 0 replaces it with the custom price, and
     * each other listed strategy appends its quote label. An unlisted value returns the bare
     * prefix.
     */
    private String getEntrustPriceStr(int entrustStrategy) {
        StringBuilder price = new StringBuilder("即时");
        switch (entrustStrategy) {
            case 0:
                price = new StringBuilder().append(mAmountSetView.getCustomPrice());
                break;
            case 1:
                price.append("现价");
                break;
            case 2:
                price.append("买五价");
                break;
            case 3:
                price.append("卖四价");
                break;
            case 4:
                price.append("卖三价");
                break;
            case 5:
                price.append("卖二价");
                break;
            case 6:
                price.append("卖一价");
                break;
            case 7:
                price.append("买一价");
                break;
            case 8:
                price.append("买二价");
                break;
            case 9:
                price.append("买三价");
                break;
            case 10:
                price.append("买四价");
                break;
            case 11:
                price.append("买五价");
                break;
        }

        return price.toString();
    }

    /**
     * A null order is ignored. The condition view is filled only if it is already bound, but the
     * stock info and mOrderInfo are stored either way, so process can apply them later.
     */
    @Override
    public void setValue(CondiorderListItem orderInfo) {
        if (orderInfo != null) {
            if (mConditionalStopLossAndProfitView != null) {
                mConditionalStopLossAndProfitView.setValue(orderInfo);
            }

            setStockInfo(orderInfo.getStockName(), orderInfo.getStockCode(), orderInfo.getExchange(), orderInfo.getSecurityType());
            mOrderInfo = orderInfo;
        }
    }

    /**
     * The order starts from the base fields and adds strategy type "6" and a fixed upOrDown of
     * "0". The warn value is the signed return-rate threshold itself. The entrust strategy depends
     * on the condition view's direction, so the two views must agree on direction.
     */
    @Override
    protected CondiorderListItem getOrderInfo() {
        CondiorderListItem condiorderListItem = getBaseOrderInfo();
        condiorderListItem.setStrategyType("6");
        condiorderListItem.setUpOrDown("0");
        condiorderListItem.setWarnValue(BigDecimal.valueOf(mConditionalStopLossAndProfitView.getUpDown()));
        condiorderListItem.setDirection(mConditionalStopLossAndProfitView.getDirection());
        condiorderListItem.setEntrustStrategy(mAmountSetView.getEntrustStrategy(mConditionalStopLossAndProfitView.getDirection()));
        condiorderListItem.setEntrustPrice(new BigDecimal(mAmountSetView.getCustomPrice()));
        condiorderListItem.setEntrustAmount(mAmountSetView.getEntrustNum());
        return condiorderListItem;
    }

    /**
     * Despite the parameter name, this receives the return-rate threshold. It returns "1" only for
     * values above zero.
     */
    private String getUpOrDown(float entrustPrice) {
        if (0.0f < entrustPrice) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Fails fast when no stock is chosen or either view is unbound. Otherwise both views must
     * report complete.
     */
    @Override
    public boolean checkConditionComplete() {
        if (StringUtils.isEmpty(mStockCode) || mAmountSetView == null || mConditionalStopLossAndProfitView == null) {
            return false;
        }
        return mConditionalStopLossAndProfitView.checkConditionComplete() && mAmountSetView.checkConditionComplete();
    }

    /**
     * The threshold must lie strictly between -100 and 10000. For example, -100 and 10000 are
     * rejected, while -99.99 passes, and then the amount view's own checks decide.
     */
    @Override
    public boolean checkParamCorrect() {
        if (mConditionalStopLossAndProfitView.getUpDown() <= -100f || mConditionalStopLossAndProfitView.getUpDown() >= 10000f) {
            T.showShort(getActivity(), "涨跌幅应在-99.99 ~ 999.99之间");
            return false;
        }

        return mAmountSetView.checkParamCorrect();
    }
}
