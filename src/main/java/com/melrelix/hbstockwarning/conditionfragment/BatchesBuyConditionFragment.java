/*
 * Screen for a staged buy condition that buys again each time the price falls a set ratio below a
 * benchmark. It swaps two inputs inside one layout: the condition view (benchmark price, ratio,
 * end date) and an amount view (per-trade amount, price strategy, maximum quantity). Either view's
 * bottom button flips to the other, and changes in either re-run controlSaveBtn. Saving first
 * shows a confirmation summary. On confirm, getOrderInfo gathers the values and doConditionRequest
 * serializes them as JSON after mRequestDomain and sends a GET through HttpRequestUtils. Shared
 * state such as mOrderInfo, the current price and the stock fields lives in ConditionBaseFragment.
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
import com.melrelix.hbstockwarning.conditionview.ConditionalBatchesBuyView;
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

public class BatchesBuyConditionFragment extends ConditionBaseFragment {
    @SuppressWarnings("unused")
    private static final String TAG = "BatchesBuyConditionFragment";
    protected ConditionalBatchesBuyView mConditionalBatchesBuyView;
    protected BatchesBuyConditionAmountSetView mAmountSetView;
    protected LinearLayout mContentLayout;

    /**
     * Both listeners re-evaluate the save button whenever either sub-view changes.
     */
    protected ConditionalViewFristBase.CVFBChangedListener mCVFBChangedListener =
            new ConditionalViewFristBase.CVFBChangedListener() {
                @Override
                public void afterChanged() {
                    controlSaveBtn();
                }
            };
    protected BatchesBuyConditionAmountSetView.BatchesChangedListener mBatchesChangedListener =
            new BatchesBuyConditionAmountSetView.BatchesChangedListener() {
                @Override
                public void afterChanged() {
                    controlSaveBtn();
                }
            };

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_batchesbuy_condition;
    }

    @Override
    protected void initFields() {
        super.initFields();
        // The JSON body is appended directly after "p=" in doConditionRequest.
        mRequestDomain = "conditionTradeService.saveBatching?p=";
        mType = ChangeConditionalDialog.ConditionTypes[2];

    }

    @Override
    protected void initView(View view) {
        mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        mConditionalBatchesBuyView = (ConditionalBatchesBuyView) view.findViewById(R.id.first_condition_view);
        initAmountSetView();
    }

    /**
     * Created in code rather than inflated, and not attached until showAmountSetView adds it to
     * mContentLayout.
     */
    private void initAmountSetView() {
        mAmountSetView = new BatchesBuyConditionAmountSetView(getActivity());
        mAmountSetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void initViewListener() {
        mConditionalBatchesBuyView.setCVFBChangedListener(mCVFBChangedListener);
        mConditionalBatchesBuyView.setBottomBtnClickListener(FirstViewClickListener);
        mAmountSetView.setBatchesChangedListener(mBatchesChangedListener);
        mAmountSetView.setBottomBtnClickListener(SecondViewClickListener);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        mConditionalBatchesBuyView.setValue(mOrderInfo);
        mAmountSetView.setValue(mOrderInfo);
        mTitleView.setConditionRightTextEnabled(false);
    }

    @Override
    public void setCurrentPrice(float mCurrentPrice) {
        super.setCurrentPrice(mCurrentPrice);
        // The null guards let this run before initView has created the views; mOrderInfo itself is
        // not checked.
        if (mConditionalBatchesBuyView != null) {
            mConditionalBatchesBuyView.setNowPrice(mCurrentPrice);
        }
        if (mAmountSetView != null) {
            mAmountSetView.setMaxNum(mCurrentPrice, mOrderInfo.getStockCode(), mOrderInfo.getExchange());
        }
    }

    @Override
    public void showAmountSetView() {
        // The amount view is added only here and removed only in showConditionSetView, so the two
        // calls must alternate. Adding a view that already has a parent throws
        // IllegalStateException.
        mConditionalBatchesBuyView.setVisibility(View.GONE);
        mTypeChooseLayout.setVisibility(View.GONE);
        // Refreshes the amount view's values before it is attached.
        updateAmountView();
        mContentLayout.addView(mAmountSetView);
        isShowingAmountSetView = true;
        if (mFlipListener != null) {
            mFlipListener.flipChanged();
        }
    }

    @Override
    public void showConditionSetView() {
        mConditionalBatchesBuyView.setVisibility(View.VISIBLE);
        mTypeChooseLayout.setVisibility(View.VISIBLE);
        // Removing a view that is not a child does nothing, so clearCurrentState can call this
        // while the condition view is already showing.
        mContentLayout.removeView(mAmountSetView);
        isShowingAmountSetView = false;
        controlSaveBtn();
        if (mFlipListener != null) {
            mFlipListener.flipChanged();
        }
    }

    private void updateAmountView() {
        // Built from the current stock fields rather than mOrderInfo.
        CondiorderListItem orderInfo =
                new CondiorderListItem(mSecurityType, mStockCode, mStockExchange, mStockName);
        // 买入方向
        orderInfo.setDirection(1);
        mAmountSetView.setValue(orderInfo);
    }

    @Override
    public void doConditionRequest(CondiorderListItem orderInfo) {
        JSONObject jsonObj_body = new JSONObject();
        try {
            // warnId comes from mOrderInfo, not from the argument, and the key is omitted when the
            // id is zero.
            if (mOrderInfo.getWarnId() != 0) {
                jsonObj_body.put("warnId", mOrderInfo.getWarnId());

            }
            // 0、条件追加参数
            jsonObj_body.put("stockName", orderInfo.getStockName());
            // 证券代码
            jsonObj_body.put("stockCode", orderInfo.getStockCode());
            // 证券类型
            jsonObj_body.put("securityType", orderInfo.getSecurityType());
            // 交易所代码
            jsonObj_body.put("exchange", orderInfo.getExchange());
            // 基准价
            jsonObj_body.put("warnValue", orderInfo.getWarnValue());
            // 方向
            jsonObj_body.put("upOrDown", orderInfo.getUpOrDown());
            jsonObj_body.put("availableDateEnd", orderInfo.getAvailableDateEnd());

            // 1、委托参数
            // 委托方向
            jsonObj_body.put("direction", orderInfo.getDirection());
            jsonObj_body.put("entrustAmount", orderInfo.getEntrustAmount());
            // 委托类型
            jsonObj_body.put("orderType", orderInfo.getOrderType());
            // Hard-coded 1, matching getOrderInfo, rather than read from orderInfo.
            jsonObj_body.put("exchangeMethod", 1);
            // 委托策略
            jsonObj_body.put("entrustStrategy", orderInfo.getEntrustStrategy());
            // 单位：%
            jsonObj_body.put("changesPercent", orderInfo.getTurnBackPercent());
            // 单位：股
            jsonObj_body.put("entrustAmountLimit", orderInfo.getEntrustAmountLimit());
            // 2、总框参数
            jsonObj_body.put("deviceInfo", GetPhoneState.getDeviceInfoJsonObject(getActivity()));
            // The JSON text is appended raw; no encoding is done in this code.
            String url =
                    mRequestDomain + jsonObj_body.toString();
            RequestShellBean requestShellBean =
                    new RequestShellBean(url, saveOrChangeSuccLinstener, mErrorListener);
            HttpRequestUtils.doGet(MainActivity.mactivity, requestShellBean);
        } catch (JSONException e) {
            // On a JSONException only the stack trace is printed: no request is sent and
            // mErrorListener is not called.
            e.printStackTrace();
        }

    }

    @Override
    protected CondiorderListItem getOrderInfo() {
        CondiorderListItem orderInfo = getBaseOrderInfo();
        // Strategy "8", upOrDown "0", order type 0 and direction 1 are fixed for this condition
        // type; only price, ratio, date, amount, strategy and maximum come from the views.
        orderInfo.setStrategyType("8");

        // 价格条件
        orderInfo.setWarnValue(BigDecimal.valueOf(mConditionalBatchesBuyView.getBenchmarkPrice()));
        orderInfo.setUpOrDown("0");
        orderInfo.setAvailableDateEnd(mConditionalBatchesBuyView.getEndDate());

        // 委托信息
        orderInfo.setDirection(1);
        orderInfo.setEntrustAmount(mAmountSetView.getEntrustNum());
        orderInfo.setOrderType(0);
        orderInfo.setExchangeMethod(1);
        orderInfo.setEntrustStrategy(mAmountSetView.getEntrustStrategy());
        orderInfo.setTurnBackPercent(new BigDecimal(mConditionalBatchesBuyView
                .getReturnRatio()));
        orderInfo.setEntrustPrice(new BigDecimal(0)); // 分批委托，预设委托价格
        orderInfo.setEntrustAmountLimit(mAmountSetView.getMaxNum());

        return orderInfo;
    }

    private String getUpOrDown(float entrustPrice) {
        // Returns "1" only when the current price is below the given price, e.g. current 10.0 and
        // entrust 10.5 gives "1"; equal prices give "0".
        return (mCurrentPrice < entrustPrice) ? "1"
                : "0";
    }

    /**
     * The condition view's bottom button moves forward to the amount view, and the amount view's
     * button moves back.
     */
    private View.OnClickListener FirstViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            showAmountSetView();
        }
    };

    private View.OnClickListener SecondViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            showConditionSetView();
        }
    };

    @Override
    public boolean checkConditionComplete() {
        // Short-circuit order matters: the null checks come before the sub-view checks, so those
        // run only when both views exist.
        return (!StringUtils.isEmpty(mStockCode))
                && (mAmountSetView != null)
                && (mConditionalBatchesBuyView != null)
                && mConditionalBatchesBuyView.checkConditionComplete()
                && mAmountSetView.checkConditionComplete();
    }

    @Override
    public boolean checkParamCorrect() {
        // No null checks here, so this must run only after initView.
        return mConditionalBatchesBuyView.checkParamCorrect()
                && mAmountSetView.checkParamCorrect();
    }

    @Override
    public void clearCurrentState() {
        // Only one view is checked, since initView creates both views together.
        if (mConditionalBatchesBuyView != null) {
            mConditionalBatchesBuyView.clearCurrentState();
            mAmountSetView.clearCurrentState();
            showConditionSetView();
        }
    }

    @Override
    public void showSaveDialog() {
        // The base-class check gates the dialog, so nothing is shown when it fails.
        if (checkSaveConditionIntacted()) {
            ConditionInfoConfirmBean infoBean = new ConditionInfoConfirmBean();
            infoBean.setType("分批建仓");
            infoBean.setDirection("买入");
            infoBean.setCondition(getConditionStr());
            // E.g. code "600000" and exchange "sh" give "600000.SH".
            infoBean.setStockcode(Strings.toUpperCase(mStockCode + '.' + mStockExchange));
            infoBean.setStockname(mStockName);
            // An empty end date is shown as the long-term-valid label instead of a date.
            if (mConditionalBatchesBuyView.getEndDate().equals("")) {
                infoBean.setEnd_date("长期有效");
            } else {
                infoBean.setEnd_date(mConditionalBatchesBuyView
                        .getEndDate());
            }
            infoBean.setPrice(getEntrustPriceStr(mAmountSetView
                    .getEntrustStrategy()));
            // The amount is labelled per trade, since each batch buys this many.
            infoBean.setNum(mAmountSetView.getEntrustNum() + "(每笔)");

            ConditionInfoConfirmDialog.showDialog(getActivity(), infoBean,
                    new ConditionInfoConfirmDialog.ConditionDialogCallback() {
                        @Override
                        public void onClick(View v) {
                            // Order info is read when the user confirms, not when the dialog
                            // opens.
                            doConditionRequest(getOrderInfo());
                        }
                    });
        }
    }

    private String getConditionStr() {
        // The % sign is appended to the ratio argument rather than written in the format string.
        // E.g. benchmark "9.50", ratio "2", max 1000 gives "股价低于9.50元后,每次下跌2%买入,最大买入数量1000股".
        String str_price = "股价低于%s元后,";
        String str_lose = "每次下跌%s买入,";
        String str_max = "最大买入数量%s股";
        return
                String.format(str_price,
                        mConditionalBatchesBuyView
                                .getBenchmarkPriceString())
                        + String.format(str_lose, mConditionalBatchesBuyView
                        .getReturnRatioString()
                        + "%")
                        + String.format(str_max, mAmountSetView
                        .getMaxNum());
    }

    private String getEntrustPriceStr(int entrustStrategy) {
        // Strategy 1 maps to the current price and 2 to 6 to ask levels five down to one, e.g. 3
        // gives "即时卖四价". Any other value leaves just "即时".
        StringBuilder sb = new StringBuilder("即时");
        switch (entrustStrategy) {
            case 1:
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
            default:
                break;
        }
        return sb.toString();
    }

    @Override
    public void onResumePage() {
    }

    @Override
    public void setValue(CondiorderListItem assetInfo) {
        // Null input is ignored. The condition view is updated only if it already exists, while
        // the stock info and mOrderInfo are always replaced.
        if (assetInfo != null) {
            if (mConditionalBatchesBuyView != null) {
                mConditionalBatchesBuyView.setValue(assetInfo);
            }
            setStockInfo(assetInfo.getStockName(), assetInfo.getStockCode(),
                    assetInfo.getExchange(), assetInfo.getSecurityType());
            mOrderInfo = assetInfo;
        }
    }

}
