/*
 * Builds and submits a sell condition order that starts tracking once the price passes a benchmark
 * and fires after a given pullback ratio. Two panels share one screen: the condition view, from
 * the layout, takes the benchmark price, pullback ratio and end date, and a code-built amount view
 * takes quantity and entrust strategy. Clicking either panel's bottom button swaps to the other
 * panel, and every edit re-runs controlSaveBtn. Saving checks completeness, shows a confirmation
 * dialog, and on confirm turns getOrderInfo into a JSON query sent by a GET request. Direction 2,
 * labelled sell in the dialog, is forced wherever this fragment sets a direction.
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
import com.melrelix.hbstockwarning.conditionview.ConditionalInflectionPointSellView;
import com.melrelix.hbstockwarning.conditionview.ConditionalViewFristBase;
import com.melrelix.hbstockwarning.dialog.ConditionInfoConfirmDialog;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.ChangeConditionalDialog;

import java.math.BigDecimal;

import org.bouncycastle.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拐点卖出
 */
public class InflectionPointSellConditionFragment extends ConditionBaseFragment {

    private static final String TAG = "InflectionPointSellConditionFragment";

    protected LinearLayout mContentLayout;
    protected ConditionalInflectionPointSellView mConditionalInflectionPointSellView;
    protected ConditionalBottomSecondView mAmountSetView;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_inflectionpointsell_condition;
    }

    @Override
    protected void initFields() {
        super.initFields();
        // Path prefix for the save request; doConditionRequest appends the whole JSON body right
        // after "p=".
        mRequestDomain = "conditionTradeService.saveTurnPoint?p=";
        mType = ChangeConditionalDialog.ConditionTypes[0];
    }

    @Override
    protected void initView(View view) {
        mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        mConditionalInflectionPointSellView = (ConditionalInflectionPointSellView) view.findViewById(R.id.first_condition_view);

        initAmountSetView();
    }

    /**
     * The amount view is not in the layout; it is attached to mContentLayout only while the amount
     * page is showing.
     */
    private void initAmountSetView() {
        mAmountSetView = new ConditionalBottomSecondView(getActivity());
        mAmountSetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initViewListener() {
        mConditionalInflectionPointSellView.setCVFBChangedListener(new ConditionalViewFristBase.CVFBChangedListener() {

            @Override
            public void afterChanged() {
                controlSaveBtn();
            }
        });
        mConditionalInflectionPointSellView.setBottomBtnClickListener(FirstViewClickListener);

        mAmountSetView.setCBSVChangedListener(mCBSVChangedListener);
        mAmountSetView.setBottomBtnClickListener(SecondViewClickListener);
    }


    @Override
    public void onResumePage() {
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);

        // Direction is set before the views receive mOrderInfo, so both panels start from the sell
        // side.
        mOrderInfo.setDirection(2);
        mConditionalInflectionPointSellView.setValue(mOrderInfo);
        mAmountSetView.setValue(mOrderInfo);

        mTitleView.setConditionRightTextEnabled(false);
        mAmountSetView.goneCustomprice(); //隐藏自定义价格

        mAmountSetView.setShowPositions();
        mAmountSetView.showNumError();
    }

    protected ConditionalViewFristBase.CVFBChangedListener mCVFBChangedListener1 = new ConditionalViewFristBase.CVFBChangedListener() {

        @Override
        public void afterChanged() {
            controlSaveBtn();
        }
    };

    protected ConditionalBottomSecondView.CBSVChangedListener mCBSVChangedListener = new ConditionalBottomSecondView.CBSVChangedListener() {

        @Override
        public void afterChanged() {
            controlSaveBtn();
        }
    };

    /**
     * The null checks cover calls that arrive before initView has assigned the views; in that case
     * only the base class keeps the price.
     */
    @Override
    public void setCurrentPrice(float mCurrentPrice) {
        super.setCurrentPrice(mCurrentPrice);

        if (mConditionalInflectionPointSellView != null) {
            mConditionalInflectionPointSellView.setNowPrice(mCurrentPrice);
        }
        if (mAmountSetView != null) {
            mAmountSetView.setNowPrice(mCurrentPrice);
        }
    }

    /**
     * Must alternate with showConditionSetView: a second addView while mAmountSetView still has a
     * parent would make Android throw IllegalStateException.
     */
    @Override
    public void showAmountSetView() {
        mConditionalInflectionPointSellView.setVisibility(View.GONE);
        mTypeChooseLayout.setVisibility(View.GONE);
        // Refills the amount panel before it is attached, so it shows the current stock.
        updateAmountView();
        mContentLayout.addView(mAmountSetView);
        isShowingAmountSetView = true;
        if (mFlipListener != null) mFlipListener.flipChanged();
    }

    @Override
    public void showConditionSetView() {
        mConditionalInflectionPointSellView.setVisibility(View.VISIBLE);
        mTypeChooseLayout.setVisibility(View.VISIBLE);
        mContentLayout.removeView(mAmountSetView);
        isShowingAmountSetView = false;
        controlSaveBtn();
        if (mFlipListener != null) mFlipListener.flipChanged();
    }

    /**
     * Passes a fresh item that holds only the current stock identity and direction 2, not the
     * fields of mOrderInfo.
     */
    private void updateAmountView() {
        final CondiorderListItem item = new CondiorderListItem(mSecurityType, mStockCode, mStockExchange, mStockName);
        item.setDirection(2);
        mAmountSetView.setValue(item);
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
     * Serializes the order to JSON and sends it as the p query value; on a JSONException the trace
     * is printed and no request is sent.
     */
    @Override
    public void doConditionRequest(CondiorderListItem orderInfo) {
        JSONObject jsonObj_body = new JSONObject();
        try {
            // warnId comes from the stored mOrderInfo, not from the orderInfo argument, and is
            // sent only when nonzero, so an item loaded through setValue carries its id while a
            // new one leaves the key out.
            if (mOrderInfo.getWarnId() != 0) {
                jsonObj_body.put("warnId", mOrderInfo.getWarnId());
            }

            jsonObj_body.put("stockName", orderInfo.getStockName());
            jsonObj_body.put("stockCode", orderInfo.getStockCode());
            jsonObj_body.put("securityType", orderInfo.getSecurityType());
            jsonObj_body.put("exchange", orderInfo.getExchange());
            jsonObj_body.put("warnValue", orderInfo.getWarnValue());
            jsonObj_body.put("upOrDown", orderInfo.getUpOrDown());
            jsonObj_body.put("availableDateEnd", orderInfo.getAvailableDateEnd());
            jsonObj_body.put("direction", orderInfo.getDirection());
            // getOrderInfo always sets the entrust price to 0, so for orders built there this key
            // is left out.
            if (orderInfo.getEntrustPrice() > 0) {
                jsonObj_body.put("entrustPrice", orderInfo.getEntrustPrice());
            }
            jsonObj_body.put("entrustAmount", orderInfo.getEntrustAmount());
            jsonObj_body.put("orderType", orderInfo.getOrderType());
            jsonObj_body.put("exchangeMethod", 1);
            jsonObj_body.put("entrustStrategy", orderInfo.getEntrustStrategy());
            jsonObj_body.put("turnBackPercent", orderInfo.getTurnBackPercent());
            jsonObj_body.put("deviceInfo", GetPhoneState.getDeviceInfoJsonObject(getActivity()));
            String url = mRequestDomain + jsonObj_body.toString();

            RequestShellBean requestShellBean = new RequestShellBean(url, saveOrChangeSuccLinstener, mErrorListener);
            HttpRequestUtils.doGet(MainActivity.mactivity, requestShellBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds this strategy's fields to the base order: strategy type "7", upOrDown "1", direction 2,
     * order type 0 and exchange method 1 are fixed, and the rest is read from the two panels.
     */
    @Override
    protected CondiorderListItem getOrderInfo() {
        final CondiorderListItem info = getBaseOrderInfo();
        info.setStrategyType("7");
        info.setWarnValue(BigDecimal.valueOf(mConditionalInflectionPointSellView.getBenchmarkPrice()));
        info.setUpOrDown("1");
        info.setAvailableDateEnd(mConditionalInflectionPointSellView.getEndDate());
        info.setDirection(2);
        info.setEntrustAmount(mAmountSetView.getEntrustNum());
        info.setOrderType(0);
        info.setExchangeMethod(1);
        info.setEntrustStrategy(mAmountSetView.getEntrustStrategy());
        info.setTurnBackPercent(new BigDecimal(mConditionalInflectionPointSellView.getReturnRatio()));
        info.setEntrustPrice(new BigDecimal(0));

        return info;
    }

    /**
     * Returns false when no stock code is set or either view is missing; otherwise both panels
     * must report complete, and the amount panel is checked only if the condition panel passes.
     */
    @Override
    public boolean checkConditionComplete() {
        boolean isComplete = false;
        if (StringUtils.isEmpty(mStockCode) || mAmountSetView == null || mConditionalInflectionPointSellView == null) {
            HBECLog.e(TAG, "InflectionPointSellConditionFragment mStockCode == null checkConditionComplete() = false ");
            isComplete = false;
        } else {
            isComplete = mConditionalInflectionPointSellView.checkConditionComplete() && mAmountSetView.checkConditionComplete();
        }
        return isComplete;
    }

    @Override
    protected boolean checkParamCorrect() {
        return mConditionalInflectionPointSellView.checkParamCorrect() && mAmountSetView.checkParamCorrect();
    }

    /**
     * Both panels are reset only when the condition view exists, and the screen then returns to
     * the condition page.
     */
    @Override
    public void clearCurrentState() {
        if (mConditionalInflectionPointSellView != null) {
            mConditionalInflectionPointSellView.clearCurrentState();
            mAmountSetView.clearCurrentState();
            showConditionSetView();
        }
    }

    /**
     * Does nothing unless checkSaveConditionIntacted passes; the request is sent only from the
     * dialog's confirm callback, which rebuilds the order through getOrderInfo at that moment.
     */
    @Override
    public void showSaveDialog() {
        boolean isSetStockInfo = checkSaveConditionIntacted();
        if (isSetStockInfo) {
            ConditionInfoConfirmBean confirmBean = new ConditionInfoConfirmBean();
            confirmBean.setType("回落卖出");
            confirmBean.setDirection("卖出");
            confirmBean.setCondition(getConditionStr());
            // For example, code "600000" with exchange "sh" becomes "600000.SH".
            confirmBean.setStockcode(Strings.toUpperCase(mStockCode + "." + mStockExchange));
            confirmBean.setStockname(mStockName);
            // An empty end date is shown as the long-term text instead of a blank date.
            if (mConditionalInflectionPointSellView.getEndDate().equals("")) {
                confirmBean.setEnd_date("长期有效");
            } else {
                confirmBean.setEnd_date(mConditionalInflectionPointSellView.getEndDate());
            }
            confirmBean.setPrice(getEntrustPriceStr(mAmountSetView.getEntrustStrategy()));
            confirmBean.setNum(mAmountSetView.getEntrustNumString());

            ConditionInfoConfirmDialog.showDialog(getActivity(), confirmBean, new ConditionInfoConfirmDialog.ConditionDialogCallback() {
                @Override
                public void onClick(View v) {
                    doConditionRequest(getOrderInfo());
                }
            });
        }
    }

    /**
     * The "%" is joined onto the argument rather than written into the format string, so
     * String.format never parses it; a benchmark of "10.50" with a ratio of "3" gives
     * "股价高于10.50元后,出现累计回落3%".
     */
    private String getConditionStr() {
        String priceCondition = "股价高于%s元后,";
        priceCondition = String.format(priceCondition, mConditionalInflectionPointSellView.getBenchmarkPriceString());
        String sellCondition = "出现累计回落%s";
        sellCondition = String.format(sellCondition, mConditionalInflectionPointSellView.getReturnRatioString() + "%");


        return priceCondition + sellCondition;
    }

    /**
     * Maps a strategy code to a price label: 1 adds the current-price text and 7 to 11 add bid
     * levels one to five. Codes 12, 13 and any unlisted value return the prefix "即时" alone.
     */
    private String getEntrustPriceStr(int entrustStrategy) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("即时");
        switch (entrustStrategy) {
            case 1:
                stringBuilder.append("现价");
                break;
            case 7:
                stringBuilder.append("买一价");
                break;
            case 8:
                stringBuilder.append("买二价");
                break;
            case 9:
                stringBuilder.append("买三价");
                break;
            case 10:
                stringBuilder.append("买四价");
                break;
            case 11:
                stringBuilder.append("买五价");
                break;
            case 12:
                break;
            case 13:
                break;
        }
        return stringBuilder.toString();
    }

    /**
     * A null item is ignored. The caller's item is changed in place to direction 2, pushed into
     * whichever views exist, and stored as mOrderInfo, so a later save reuses its warnId.
     */
    @Override
    public void setValue(CondiorderListItem item) {
        if (item == null) {
            return;
        }
        item.setDirection(2);
        if (mConditionalInflectionPointSellView != null) {
            mConditionalInflectionPointSellView.setValue(item);
        }
        if (mAmountSetView != null) {
            mAmountSetView.setValue(item);
        }
        HBECLog.v(TAG, "InflectionPointSellConditionFragment setValue item.getStockCode() = " + item.getStockCode());
        setStockInfo(item.getStockName(), item.getStockCode(), item.getExchange(), item.getSecurityType());
        mOrderInfo = item;
    }
}
