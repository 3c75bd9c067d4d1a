/*
 * Edits a staged-sell conditional order across two pages: a condition page for benchmark price,
 * return ratio and end date, and an amount page for per-order quantity, entrust strategy and
 * maximum quantity. Moving between pages adds or removes the amount view from the content layout,
 * sets isShowingAmountSetView and notifies mFlipListener. Input changes on either page go through
 * listeners to controlSaveBtn. Saving opens a confirm dialog built from both views. On confirm,
 * getOrderInfo gathers the order, and doConditionRequest turns it into JSON appended to the
 * saveBatching path and sends it with a GET.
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
import com.melrelix.hbstockwarning.conditionview.BatchesBuyConditionAmountSetView;
import com.melrelix.hbstockwarning.conditionview.BatchesSellConditionAmountSetView;
import com.melrelix.hbstockwarning.conditionview.ConditionalBatchesSellView;
import com.melrelix.hbstockwarning.conditionview.ConditionalViewFristBase;
import com.melrelix.hbstockwarning.dialog.ConditionInfoConfirmDialog;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.ChangeConditionalDialog;

import java.math.BigDecimal;

import org.bouncycastle.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分批出货条件单Fragment
 *
 */
public class BatchesSellConditionFragment extends ConditionBaseFragment {
    private static final String TAG = "BatchesSellConditionFragment";
    protected ConditionalBatchesSellView mConditionalBatchesSellView;
    protected BatchesSellConditionAmountSetView mAmountSetView;
    /**
     * Holds the amount view only while that page is shown; the condition view stays in the layout
     * and is just hidden.
     */
    protected LinearLayout mContentLayout;

    /**
     * 首页条件单输入控件变化监听
     */
    protected ConditionalViewFristBase.CVFBChangedListener mCVFBChangedListener = new ConditionalViewFristBase.CVFBChangedListener() {
        @Override
        public void afterChanged() {
            controlSaveBtn();
        }
    };

    /**
     * 设置页条件单输入变化监听
     */
    protected BatchesBuyConditionAmountSetView.BatchesChangedListener mBatchesChangedListener = new BatchesBuyConditionAmountSetView.BatchesChangedListener() {
        @Override
        public void afterChanged() {
            controlSaveBtn();
        }
    };

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_batchessell_condition;
    }

    @Override
    public void onResumePage() {
        
    }

    @Override
    protected void initFields() {
        super.initFields();
        // Ends with "p=" because doConditionRequest appends the whole JSON text directly after it.
        mRequestDomain = "conditionTradeService.saveBatching?p=";
        // Uses the third entry of ChangeConditionalDialog.ConditionTypes as this fragment's type.
        mType = ChangeConditionalDialog.ConditionTypes[2];
    }

    @Override
    protected void initView(View view) {
        mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        mConditionalBatchesSellView = (ConditionalBatchesSellView) view.findViewById(R.id.first_condition_view);
        // The amount view is created in code rather than found in the layout; it must exist before
        // initViewListener sets its listeners.
        initAmountSetView();
    }

    private void initAmountSetView() {
        mAmountSetView = new BatchesSellConditionAmountSetView(getActivity());
        mAmountSetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initViewListener() {
        mConditionalBatchesSellView.setCVFBChangedListener(mCVFBChangedListener);
        mConditionalBatchesSellView.setBottomBtnClickListener(FirstViewClickListener);
        mAmountSetView.setBatchesChangedListener(mBatchesChangedListener);
        mAmountSetView.setBottomBtnClickListener(SecondViewClickListener);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        // Both pages are filled from mOrderInfo, which setValue may have stored before the views
        // existed.
        mConditionalBatchesSellView.setValue(mOrderInfo);
        mAmountSetView.setValue(mOrderInfo);
        mTitleView.setConditionRightTextEnabled(false);
    }

    @Override
    public void setCurrentPrice(float currentPrice) {
        super.setCurrentPrice(currentPrice);
        if (mConditionalBatchesSellView != null)
            mConditionalBatchesSellView.setNowPrice(currentPrice);
        if (mAmountSetView != null)
            mAmountSetView.setMaxNum(currentPrice, mOrderInfo.getStockCode(), mOrderInfo.getExchange());
    }

    /**
     * 数量设置页点击条件触发前往条件输入界面
     */
    private View.OnClickListener SecondViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showConditionSetView();
        }
    };

    /**
     * 条件触发页条件输入是点击第二条件弹出的界面
     */
    private View.OnClickListener FirstViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAmountSetView();
        }
    };

    @Override
    public void showAmountSetView() {
        // Hides the condition page and type chooser instead of removing them, so their inputs are
        // kept.
        mConditionalBatchesSellView.setVisibility(View.GONE);
        mTypeChooseLayout.setVisibility(View.GONE);
        // Refreshes the amount view before it is attached. Calling this method twice without
        // showConditionSetView in between would add a view that already has a parent, which
        // Android rejects with an IllegalStateException.
        updateAmountView();
        mContentLayout.addView(mAmountSetView);
        isShowingAmountSetView = true;
        if (mFlipListener != null)
            mFlipListener.flipChanged();
    }

    @Override
    public void showConditionSetView() {
        mConditionalBatchesSellView.setVisibility(View.VISIBLE);
        mTypeChooseLayout.setVisibility(View.VISIBLE);
        // removeView does nothing if the amount view is not attached, so this path can run even
        // when the condition page is already showing.
        mContentLayout.removeView(mAmountSetView);
        isShowingAmountSetView = false;
        controlSaveBtn();
        if (mFlipListener != null)
            mFlipListener.flipChanged();
    }

    private void updateAmountView() {
        // Built from the fragment's current stock fields, not from mOrderInfo, and given direction
        // 1 before being passed to the amount view.
        CondiorderListItem info = new CondiorderListItem(mSecurityType, mStockCode, mStockExchange, mStockName);
        info.setDirection(1);
        mAmountSetView.setValue(info);
    }

    @Override
    public void doConditionRequest(CondiorderListItem stockInfo) {
        JSONObject jsonObj_body;
        jsonObj_body = new JSONObject();
        try {
            // A zero warnId sends no warnId key at all.
            if (!(mOrderInfo.getWarnId() == 0)) {
                jsonObj_body.put("warnId", mOrderInfo.getWarnId());
            }
            jsonObj_body.put("stockName", stockInfo.getStockName());
            jsonObj_body.put("stockCode", stockInfo.getStockCode());
            jsonObj_body.put("securityType", stockInfo.getSecurityType());
            jsonObj_body.put("exchange", stockInfo.getExchange());
            jsonObj_body.put("warnValue", stockInfo.getWarnValue());
            jsonObj_body.put("upOrDown", stockInfo.getUpOrDown());
            jsonObj_body.put("availableDateEnd", stockInfo.getAvailableDateEnd());
            jsonObj_body.put("direction", stockInfo.getDirection());
            jsonObj_body.put("entrustAmount", stockInfo.getEntrustAmount());
            jsonObj_body.put("orderType", stockInfo.getOrderType());
            // Sent as 1 whatever stockInfo holds.
            jsonObj_body.put("exchangeMethod", 1);
            jsonObj_body.put("entrustStrategy", stockInfo.getEntrustStrategy());
            // The turn-back percent is sent under the key changesPercent.
            jsonObj_body.put("changesPercent", stockInfo.getTurnBackPercent());
            jsonObj_body.put("entrustAmountLimit", stockInfo.getEntrustAmountLimit());
            jsonObj_body.put("deviceInfo", GetPhoneState.getDeviceInfoJsonObject(getActivity()));
            // The full JSON text becomes the value after "p=".
            String url = mRequestDomain + jsonObj_body.toString();
            RequestShellBean bean = new RequestShellBean(url, saveOrChangeSuccLinstener, mErrorListener);
            HttpRequestUtils.doGet(MainActivity.mactivity, bean);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected CondiorderListItem getOrderInfo() {
        CondiorderListItem orderInfo = getBaseOrderInfo();
        // Fixes strategy type "8", upOrDown "1", direction 2 and order type 0 for this kind of
        // order.
        orderInfo.setStrategyType("8");
        // The benchmark price from the condition view becomes the warn value.
        orderInfo.setWarnValue(BigDecimal.valueOf(mConditionalBatchesSellView.getBenchmarkPrice()));
        orderInfo.setUpOrDown("1");
        orderInfo.setAvailableDateEnd(mConditionalBatchesSellView.getEndDate());
        orderInfo.setDirection(2);
        orderInfo.setEntrustAmount(mAmountSetView.getEntrustNum());
        orderInfo.setOrderType(0);
        orderInfo.setExchangeMethod(1);
        orderInfo.setEntrustStrategy(mAmountSetView.getEntrustStrategy());
        orderInfo.setTurnBackPercent(new BigDecimal(mConditionalBatchesSellView.getReturnRatio()));
        // The entrust price is zero; the price shown to the user comes from the entrust strategy
        // instead.
        orderInfo.setEntrustPrice(new BigDecimal("0"));
        orderInfo.setEntrustAmountLimit(mAmountSetView.getMaxNum());
        return orderInfo;
    }

    @Override
    public boolean checkConditionComplete() {
        // Without a stock code the order is never complete.
        if (StringUtils.isEmpty(mStockCode))
            return false;
        // Either view may be null before initView runs.
        boolean isInputComplete = mAmountSetView != null && mConditionalBatchesSellView != null;
        if (!isInputComplete)
            return false;
        return mConditionalBatchesSellView.checkConditionComplete() && mAmountSetView.checkConditionComplete();
    }

    @Override
    protected boolean checkParamCorrect() {
        return mConditionalBatchesSellView.checkParamCorrect() && mAmountSetView.checkParamCorrect();
    }

    @Override
    public void clearCurrentState() {
        if (mConditionalBatchesSellView != null) {
            // Both views are created in the same initView call, so checking one is enough; the
            // reset ends on the condition page.
            mConditionalBatchesSellView.clearCurrentState();
            mAmountSetView.clearCurrentState();
            showConditionSetView();
        }
    }

    @Override
    public void showSaveDialog() {
        // Stops before building the dialog if the saved condition is not intact.
        if (!checkSaveConditionIntacted())
            return;
        ConditionInfoConfirmBean bean = new ConditionInfoConfirmBean();
        bean.setType("分批出货");
        bean.setDirection("卖出");
        bean.setCondition(getConditionStr());
        // For example, code 600000 and exchange sh give 600000.SH after upper-casing.
        String stockcode = mStockCode + "." + mStockExchange;
        stockcode = Strings.toUpperCase(stockcode);
        bean.setStockcode(stockcode);
        bean.setStockname(mStockName);
        // An empty end date is shown as long-term valid.
        if (mConditionalBatchesSellView.getEndDate().equals(""))
            bean.setEnd_date("长期有效");
        else
            bean.setEnd_date(mConditionalBatchesSellView.getEndDate());

        bean.setPrice(getEntrustPriceStr(mAmountSetView.getEntrustStrategy()));
        // The quantity is marked as per order.
        bean.setNum(mAmountSetView.getEntrustNum() + "(每笔)");
        ConditionInfoConfirmDialog.showDialog(getActivity(), bean, new ConditionInfoConfirmDialog.ConditionDialogCallback() {
            @Override
            public void onClick(View v) {
                doConditionRequest(getOrderInfo());
            }
        });
    }

    /**
     * For example, benchmark 10.50, ratio 5 and maximum 1000 give
     * 股价高于10.50元后,每次上涨5%卖出,最大卖出数量1000股.
     */
    private String getConditionStr() {
        String cond1 = "股价高于%s元后,";
        String cond2 = "每次上涨%s卖出,";
        String cond3 = "最大卖出数量%s股";
        StringBuilder condition;
        condition = new StringBuilder(String.format(cond1, mConditionalBatchesSellView.getBenchmarkPriceString()));
        // The percent sign is added to the argument, not the pattern, because String.format would
        // read a bare % in the pattern as a conversion.
        condition.append(String.format(cond2, mConditionalBatchesSellView.getReturnRatioString() + "%"));
        condition.append(String.format(cond3, mAmountSetView.getMaxNum()));
        return condition.toString();
    }

    /**
     * Maps strategy 1 to the current price and 7 to 11 to bid levels one to five; any other value
     * yields only the "即时" prefix.
     */
    private String getEntrustPriceStr(int entrustStrategy) {
        StringBuilder sb = new StringBuilder();
        sb.append("即时");
        switch (entrustStrategy) {
            case 1:
                sb.append("现价");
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
            default:
                break;
        }
        return sb.toString();
    }

    @Override
    public void setValue(CondiorderListItem item) {
        // A null item is ignored.
        if (item != null) {
            // If the view is not created yet, the stock info and mOrderInfo are still stored, and
            // process applies them to the views later.
            if (mConditionalBatchesSellView != null)
                mConditionalBatchesSellView.setValue(item);
            setStockInfo(item.getStockName(), item.getStockCode(), item.getExchange(), item.getSecurityType());
            mOrderInfo = item;
        }
    }
}
