/*
 * Builds and submits a price-triggered conditional order in two steps. The condition view takes
 * the trigger price, trade direction and end date. The amount view takes the entrust strategy,
 * price and quantity, and is swapped into mContentLayout in place of the condition view. Edits in
 * either view re-run controlSaveBtn. showSaveDialog validates the input and opens a confirmation
 * dialog; on confirm, getOrderInfo builds the order item from both views and doConditionRequest
 * appends it as JSON to the request URL and sends it by GET. mOrderInfo carries the edited order,
 * and its warnId decides whether an existing strategy is updated; mCurrentPrice decides the
 * rise/fall flag.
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
import com.melrelix.hbstockwarning.conditionview.ConditionalPriceView;
import com.melrelix.hbstockwarning.conditionview.ConditionalViewFristBase;
import com.melrelix.hbstockwarning.dialog.ConditionInfoConfirmDialog;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.ChangeConditionalDialog;

import java.math.BigDecimal;

import org.bouncycastle.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceConditionFragment extends ConditionBaseFragment {

    private static final String TAG = "PriceConditionFragment";

    /** 添加之后的布局 */
    protected LinearLayout mContentLayout;

    /** 设置触发条件的View */
    protected ConditionalPriceView mPriceConditionSetView;
    /** 设置交易信息的View */
    protected ConditionalBottomSecondView mAmountSetView;

    /**
     * Both change listeners do the same thing: any edit in either view re-checks whether the save
     * button should be enabled.
     */
    protected ConditionalViewFristBase.CVFBChangedListener mCVFBChangedListener = new ConditionalViewFristBase.CVFBChangedListener() {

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

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_price_condition;
    }

    @Override
    protected void initFields() {
        super.initFields();
        // doConditionRequest appends the JSON body directly after this "p=" prefix to form the GET
        // URL.
        mRequestDomain = "conditionTradeService.save?p=";
        mType = ChangeConditionalDialog.ConditionTypes[5];
    }

    @Override
    public void onResumePage() {
    }

    @Override
    protected void initView(View view) {
        mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);

        mPriceConditionSetView = (ConditionalPriceView) view.findViewById(R.id.first_condition_view);
        // The amount view is not in the inflated layout; it is created in code and only attached
        // to mContentLayout by showAmountSetView.
        initAmountSetView();

    }

    private void initAmountSetView() {
        mAmountSetView = new ConditionalBottomSecondView(getActivity());
        mAmountSetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initViewListener() {
        // mAmountSetView is created in initView, so initView must run before this method, or the
        // listener calls below fail on a null view.
        mPriceConditionSetView.setCVFBChangedListener(mCVFBChangedListener);
        mPriceConditionSetView.setBottomBtnClickListener(FirstViewClickListener);

        mAmountSetView.setCBSVChangedListener(mCBSVChangedListener);
        mAmountSetView.setBottomBtnClickListener(SecondViewClickListener);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        // 未指定方向时，默认买入
        if (mOrderInfo.getDirection() == 0) {
            mOrderInfo.setDirection(1);
        }
        // Both views are filled from the same mOrderInfo after the direction default above, so a
        // new strategy opens on the buy side in both steps.
        mPriceConditionSetView.setValue(mOrderInfo);
        mAmountSetView.setValue(mOrderInfo);
        mTitleView.setConditionRightTextEnabled(false);
    }

    @Override
    public void showAmountSetView() {
        mPriceConditionSetView.setVisibility(View.GONE);
        mTypeChooseLayout.setVisibility(View.GONE);
        // Refreshing the amount view before attaching it makes it follow the direction chosen in
        // the condition step. addView fails if the view already has a parent, so calls must
        // alternate with showConditionSetView.
        updateAmountView();
        mContentLayout.addView(mAmountSetView);
        isShowingAmountSetView = true;

        if (mFlipListener != null) {
            mFlipListener.flipChanged();
        }
    }

    @Override
    public void showConditionSetView() {
        mPriceConditionSetView.setVisibility(View.VISIBLE);
        mTypeChooseLayout.setVisibility(View.VISIBLE);
        mContentLayout.removeView(mAmountSetView);
        isShowingAmountSetView = false;
        // Back on the first step, the save button state is re-evaluated from the current inputs.
        controlSaveBtn();
        if (mFlipListener != null) {
            mFlipListener.flipChanged();
        }
    }

    private void updateAmountView() {
        // The item passed to the amount view carries only the stock identity and the direction
        // from the condition view; all other fields keep the CondiorderListItem constructor's
        // values.
        CondiorderListItem tempItem = new CondiorderListItem(mSecurityType, mStockCode, mStockExchange, mStockName);
        tempItem.setDirection(mPriceConditionSetView.getDirection());
        mAmountSetView.setValue(tempItem);
    }

    /**
     * 保存价格条件策略
     */
    @Override
    public void doConditionRequest(CondiorderListItem orderInfo) {
        JSONObject jsonObj_body = new JSONObject();
        try {
            // warnId is read from mOrderInfo, the order being edited, not from the argument. It is
            // sent only when nonzero, so a new strategy (warnId 0) goes out without it.
            HBECLog.v(TAG, "PriceConditionFragment warnId = " + mOrderInfo.getWarnId());
            if (mOrderInfo.getWarnId() != 0) {
                jsonObj_body.put("warnId", mOrderInfo.getWarnId());
            }
            jsonObj_body.put("stockName", orderInfo.getStockName());// 股票名称
            jsonObj_body.put("stockCode", orderInfo.getStockCode());// 股票代码
            jsonObj_body.put("securityType", orderInfo.getSecurityType());// 证券类型
            jsonObj_body.put("exchange", orderInfo.getExchange());// 交易所代码
            jsonObj_body.put("strategyType", orderInfo.getStrategyType());// 策略类型
            jsonObj_body.put("strategyState", 1);// 策略状态
            jsonObj_body.put("upOrDown", orderInfo.getUpOrDown());// 条件
            jsonObj_body.put("warnValue", orderInfo.getWarnValue());// 触发价位
            jsonObj_body.put("availableDateEnd", orderInfo.getAvailableDateEnd());// 有效期结束
            jsonObj_body.put("direction", orderInfo.getDirection());// 交易方向
            // Only a positive entrust price is sent; quote-based strategies leave it at zero and
            // the key is omitted.
            if (orderInfo.getEntrustPrice() > 0) {
                jsonObj_body.put("entrustPrice", orderInfo.getEntrustPrice());// 委托价格
            }
            // The quantity check happens part-way through building the body and returns before any
            // request. For example, 250 % 100 = 50 is rejected with a toast, while 300 and 0 pass.
            if (orderInfo.getEntrustAmount() % 100 != 0) {
                T.showShort(getActivity(), "请填写100的整倍数");
                return;
            }
            jsonObj_body.put("entrustAmount", orderInfo.getEntrustAmount());// 交易量
            jsonObj_body.put("orderType", orderInfo.getOrderType());// 价格类型
            jsonObj_body.put("exchangeMethod", 1);// 行权方式
            jsonObj_body.put("entrustStrategy", orderInfo.getEntrustStrategy());// 交易策略
            jsonObj_body.put("deviceInfo", GetPhoneState.getDeviceInfoJsonObject(getActivity()));// 设备信息
            // The JSON text is appended to the URL as is; no encoding is applied here.
            String url = new StringBuilder(String.valueOf(mRequestDomain)).append(jsonObj_body.toString()).toString();
            RequestShellBean requestShellBean = new RequestShellBean(url, saveOrChangeSuccLinstener, mErrorListener);
            HttpRequestUtils.doGet(MainActivity.mactivity, requestShellBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前条件所对应的策略实体
     */
    @Override
    protected CondiorderListItem getOrderInfo() {

        // Starts from the base order item and overlays the price-condition fields; strategy type
        // "1" marks a price condition.
        CondiorderListItem tempOrder = getBaseOrderInfo();
        tempOrder.setStrategyType("1");// 策略类型
        tempOrder.setUpOrDown(getUpOrDown(mPriceConditionSetView.getTriggerPrice()));// 涨跌情况
        tempOrder.setWarnValue(BigDecimal.valueOf(mPriceConditionSetView.getTriggerPrice()));// 触发价格
        tempOrder.setAvailableDateEnd(mPriceConditionSetView.getEndDate());// 有效期结束
        tempOrder.setDirection(mPriceConditionSetView.getDirection());// 买卖方向
        tempOrder.setEntrustStrategy(mAmountSetView.getEntrustStrategy(mPriceConditionSetView.getDirection()));// 委托策略
        // The custom price is always copied in, even for quote-based strategies;
        // doConditionRequest then drops it unless it is positive.
        tempOrder.setEntrustPrice(new BigDecimal(mAmountSetView.getCustomPrice()));
        tempOrder.setEntrustAmount(mAmountSetView.getEntrustNum());// 委托数量
        return tempOrder;

    }

    /**
     * 根据当前股价与触发价格判断涨跌方向
     * 
     * @param entrustPrice
     * @return 当前股价低于触发价格时为"1"（上涨），否则为"0"（跌破）
     */
    private String getUpOrDown(float entrustPrice) {
        // The parameter receives the trigger price. With the current price at 10.00 and a trigger
        // of 10.50, the result is "1" (rise to). With both at 10.50, the result is "0", so
        // equality counts as a fall.
        if (mCurrentPrice < entrustPrice) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * 判断选择的条件是否完整
     */
    @Override
    public boolean checkConditionComplete() {
        // The view null checks cover calls made before initView has created the views.
        if (StringUtils.isEmpty(mStockCode) || mAmountSetView == null || mPriceConditionSetView == null) {
            HBECLog.e(TAG, "PriceConditionFragment mStockCode == null checkConditionComplete() = false ");
            return false;
        } else {
            // Both steps must be complete. The amount view is only asked when the condition view
            // passes.
            return mPriceConditionSetView.checkConditionComplete() && mAmountSetView.checkConditionComplete();
        }
    }

    /**
     * 检查参数是否合法
     */
    @Override
    public boolean checkParamCorrect() {
        // Both bounds are exclusive: 0 and 10000 are rejected, 9999.99 is accepted. The amount
        // view's own checks run only after the trigger price passes.
        if (mPriceConditionSetView.getTriggerPrice() <= 0.0f || mPriceConditionSetView.getTriggerPrice() >= 10000) {
            T.showShort(getActivity(), "触发价应在0 ~ 10000之间");
            return false;
        }
        return mAmountSetView.checkParamCorrect();
    }

    @Override
    public void clearCurrentState() {
        // Only the price view is null-checked, since initView creates both views together.
        // showConditionSetView then returns the UI to the first step.
        if (mPriceConditionSetView != null) {
            mPriceConditionSetView.clearCurrentState();
            mAmountSetView.clearCurrentState();
            showConditionSetView();
        }
    }

    @Override
    public void showSaveDialog() {
        if (checkSaveConditionIntacted()) {
            ConditionInfoConfirmBean info = new ConditionInfoConfirmBean();
            info.setType("价格条件");
            info.setDirection((mPriceConditionSetView.getDirection() == 1) ? "买入" : "卖出");
            info.setCondition(getConditionStr());
            // Joins code and exchange and upper-cases them, e.g. "abc" and "sz" give "ABC.SZ".
            info.setStockcode(Strings.toUpperCase(new StringBuilder(String.valueOf(mStockCode)).append(".").append(mStockExchange).toString()));
            info.setStockname(mStockName);

            // An empty end date is shown as long-term validity. getEndDate must not return null
            // here, or equals throws.
            if (mPriceConditionSetView.getEndDate().equals("")) {
                info.setEnd_date("长期有效");
            } else {
                info.setEnd_date(mPriceConditionSetView.getEndDate());
            }
            info.setPrice(getEntrustPriceStr(mAmountSetView.getEntrustStrategy(mPriceConditionSetView.getDirection())));
            info.setNum(mAmountSetView.getEntrustNumString());
            // Nothing is sent until the user confirms. getOrderInfo runs at click time, so the
            // request reflects the views as they are then.
            ConditionInfoConfirmDialog.showDialog(getActivity(), info, new ConditionInfoConfirmDialog.ConditionDialogCallback() {

                @Override
                public void onClick(View dialog) {
                    doConditionRequest(getOrderInfo());
                }
            });
        }
    }

    private String getConditionStr() {
        StringBuilder sb = new StringBuilder();
        String format = "";
        // Uses the same getUpOrDown as the request, so "or above" / "or below" in the dialog
        // matches the upOrDown value sent.
        if (getUpOrDown(mPriceConditionSetView.getTriggerPrice()).equals("1")) {
            format = "股价达到%s元及以上";
        } else {
            format = "股价达到%s元及以下";
        }
        sb.append(String.format(format, mPriceConditionSetView.getTriggerPriceString()));

        return sb.toString();
    }

    private String getEntrustPriceStr(int strategyNum) {
        // Quote strategies prefix the level with "即时", e.g. 6 gives "即时卖一价". Case 0 replaces the
        // whole text with the custom price, and any unmatched number yields just "即时".
        StringBuilder sb = new StringBuilder("即时");

        switch (strategyNum) {
        case 0:
            sb = new StringBuilder(mAmountSetView.getCustomPriceString());
            break;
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

    /* 首页 视图 监听 */

    private View.OnClickListener FirstViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bottom button of the condition view moves forward to the amount step.
            showAmountSetView();
        }
    };

    private View.OnClickListener SecondViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bottom button of the amount view goes back to the condition step.
            showConditionSetView();
        }
    };

    /**
     * 设置各控件默认值，方便修改条件
     * 
     */
    @Override
    public void setValue(CondiorderListItem order) {
        // A null order is ignored. If the views are not created yet, only the stock info and
        // mOrderInfo are stored; process later fills both views from mOrderInfo.
        if (order != null) {

            if (mPriceConditionSetView != null) {
                mPriceConditionSetView.setValue(order);
            }
            HBECLog.v(TAG, "PriceConditionFragment setValue item.getStockCode() = " + order.getStockCode());
            setStockInfo(order.getStockName(), order.getStockCode(), order.getExchange(), order.getSecurityType());
            // Replacing mOrderInfo makes its warnId part of the next save, so the save updates
            // that strategy.
            mOrderInfo = order;
        }
    }

    public String getDate() {
        // Returns an empty string until the condition view exists.
        return mPriceConditionSetView != null ? mPriceConditionSetView.getEndDate() : "";
    }

}
