/*
 * Sets up and saves a range (grid) trading condition for one stock, using two panels the user
 * flips between: a condition panel with price range, base price and rise/fall percentages, and an
 * amount panel with per-order quantity and price strategy. initView finds both panels and
 * initViewListener wires their flip buttons, and both panels' input changes go to controlSaveBtn.
 * process fills the panels from mOrderInfo with direction forced to 0. showSaveDialog shows a
 * confirmation summary, and confirming calls doConditionRequest, which packs the panel values into
 * JSON and sends them by GET. Settings for prices outside the range are edited in another activity
 * and come back through onActivityResult.
 */
package com.melrelix.hbstockwarning.conditionfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.ConditionInfoConfirmBean;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.conditionview.ConditionalViewFristBase;
import com.melrelix.hbstockwarning.conditionview.RangeConditionAmountSetView;
import com.melrelix.hbstockwarning.conditionview.RangeTradeConditionView;
import com.melrelix.hbstockwarning.dialog.ConditionInfoConfirmDialog;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;

import org.bouncycastle.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class RangTradeFragment extends ConditionBaseFragment {

    public static final String TAG = "RangTradeFragment";

    /**
     * Request code 3000, used when starting the out-of-range settings activity and matched again
     * in onActivityResult.
     */
    public static final int RequestCodeOutOfPriceInterval = 1000 * 3;

    protected RangeTradeConditionView mFirstView;
    protected RangeConditionAmountSetView mSecondView;

    /**
     * One listener shared by both panels, so an edit in either panel calls controlSaveBtn and the
     * save button follows the current input.
     */
    protected ConditionalViewFristBase.CVFBChangedListener mInputChangedListener = new ConditionalViewFristBase.CVFBChangedListener()
    {
        @Override
        public void afterChanged() {
            controlSaveBtn();
        }
    };

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_range_trade;
    }

    @Override
    protected void initFields() {
        super.initFields();
        // Prefix of the save request; doConditionRequest appends the JSON body text directly after
        // "p=".
        mRequestDomain = "conditionTradeService.saveGrid?p=";
    }

    @Override
    protected void initView(View view) {
        // The casts assume the layout holds these exact view classes; any other view type throws
        // ClassCastException here.
        mFirstView = (RangeTradeConditionView) view.findViewById(R.id.first_condition_view);
        mSecondView = (RangeConditionAmountSetView)view.findViewById(R.id.second_condition_view);
    }

    @Override
    protected void initViewListener() {
        mFirstView.setBottomBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showAmountSetView();
            }
        });

        mSecondView.setBottomBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showConditionSetView();
            }
        });

        // A switch change in the condition panel is passed to mFlipListener only when one is set.
        mFirstView.setSwitchChangeListener(new RangeTradeConditionView.switchChangeListener() {
            @Override
            public void flipChanged() {
                if (mFlipListener != null)
                    mFlipListener.flipChanged();
            }
        });
        mFirstView.setInputChangeListener(mInputChangedListener);
        mSecondView.setInputChangeListener(mInputChangedListener);
    }

    @Override
    public void showAmountSetView() {
        mSecondView.setVisibility(View.VISIBLE);
        mFirstView.setVisibility(View.GONE);
        mTypeChooseLayout.setVisibility(View.GONE);
        isShowingAmountSetView = true;
        if (mFlipListener != null)
            mFlipListener.flipChanged();
    }

    @Override
    public void showConditionSetView() {
        mSecondView.setVisibility(View.GONE);
        mFirstView.setVisibility(View.VISIBLE);
        mTypeChooseLayout.setVisibility(View.VISIBLE);
        isShowingAmountSetView = false;
        if (mFlipListener != null)
            mFlipListener.flipChangedToend();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mFirstView.setParentFragment(this);
        // Direction is forced to 0 before both panels read the order, the same as in setValue; the
        // confirmation dialog labels it two-way.
        mOrderInfo.setDirection(0);
        mFirstView.setValue(mOrderInfo);
        mSecondView.setValue(mOrderInfo);
        mTitleView.setConditionRightTextEnabled(false);
    }

    @Override
    public void onResumePage() {
    }

    @Override
    public void showSaveDialog() {
        // The dialog opens only when checkSaveConditionIntacted passes; otherwise nothing happens
        // here.
        if (checkSaveConditionIntacted()) {
            ConditionInfoConfirmBean confirmBean = new ConditionInfoConfirmBean();
            confirmBean.setType("区间交易");
            confirmBean.setDirection("双向");
            confirmBean.setCondition(getConditionStr());
            // Code and exchange are joined and upper-cased, e.g. code 600000 with exchange sh
            // gives 600000.SH.
            confirmBean.setStockcode(Strings.toUpperCase(mStockCode + "." + mStockExchange));
            confirmBean.setStockname(mStockName);
            confirmBean.setEnd_date(mFirstView.getDate());
            confirmBean.setPrice(getEntrustPriceStr(mSecondView.getEntrustStrategy()));
            confirmBean.setNum(mSecondView.getEntrustNumString() + "(每笔)");

            ConditionInfoConfirmDialog.showDialog(getActivity(), confirmBean, new ConditionInfoConfirmDialog.ConditionDialogCallback() {
                @Override
                public void onClick(View arg0) {
                    // Confirming sends the save request built from mOrderInfo, the stock fields
                    // and the panels' current values.
                    doConditionRequest(null);
                }
            });
        }
    }

    private String getConditionStr()
    {
        StringBuilder sb = new StringBuilder();

        String fmt = "价格区间%s元~%s元;\n";
        sb.append(String.format(fmt, mFirstView.getRangeMinValue(), mFirstView.getRangeMaxValue()));

        if(mFirstView.getReactionRatioStr().equals("0"))
        {
            fmt = "上升+%s,卖出;\n";
            sb.append(String.format(fmt, mFirstView.getIncreaseStr() + "%"));
        }
        else
        {
            fmt = "上升+%s,回落%s,卖出;\n";
            sb.append(String.format(fmt, mFirstView.getIncreaseStr() + "%",
                    mFirstView.getReactionRatioStr() + "%"));
        }

        if(mFirstView.getRallyRatioStr().equals("0"))
        {
            fmt = "下跌%s,买入;";
            sb.append(String.format(fmt, mFirstView.getDecreaseStr() + "%"));
        }
        else
        {
            fmt = "下跌%s,反弹+%s,买入;";
            sb.append(String.format(fmt, mFirstView.getDecreaseStr() + "%", mFirstView.getRallyRatioStr() + "%"));
        }

        return sb.toString();
    }

    /**
     * Always starts with the "immediate" prefix and adds a label for strategies 1 and 7 to 11; any
     * other value returns the prefix alone. For example, 8 gives the prefix plus the level-two
     * bid/ask label.
     */
    private String getEntrustPriceStr(int entrustStrategy) {
        StringBuilder sb = new StringBuilder();
        sb.append("即时");

        switch (entrustStrategy) {
            case 1:
                sb.append("现价");
                break;
            case 7:
                sb.append("买/卖一价");
                break;
            case 8:
                sb.append("买/卖二价");
                break;
            case 9:
                sb.append("买/卖三价");
                break;
            case 10:
                sb.append("买/卖四价");
                break;
            case 11:
                sb.append("买/卖五价");
                break;
            default:
                break;
        }
        HBECLog.v(TAG, "RangTradeFragment entrustStrategy = " + entrustStrategy
                +" sb.toString() = " + sb.toString());
        return sb.toString();
    }



    @Override
    public void doConditionRequest(CondiorderListItem orderInfo) {

        JSONObject jsonObj_body = new JSONObject();
        try {
            HBECLog.v(TAG, "RangTradeFragment warnId = " + mOrderInfo.getWarnId());
            // warnId is sent only when it is nonzero, so a zero id leaves the key out of the body.
            if(mOrderInfo.getWarnId() != 0) {
                jsonObj_body.put("warnId", mOrderInfo.getWarnId());
            }

            jsonObj_body.put("stockName", mStockName);

            jsonObj_body.put("stockCode", mStockCode);

            jsonObj_body.put("exchange", mStockExchange);

            jsonObj_body.put("securityType", mSecurityType);

            jsonObj_body.put("warnValue", mFirstView.getBasePrice());

            jsonObj_body.put("upperLimitPrice", mFirstView.getRangeMaxValue());

            jsonObj_body.put("lowerLimitPrice", mFirstView.getRangeMinValue());

            jsonObj_body.put("increase", mFirstView.getIncreaseStr());

            jsonObj_body.put("decrease", mFirstView.getDecreaseStr());

            jsonObj_body.put("reactionRatio", mFirstView.getReactionRatioStr());

            jsonObj_body.put("rallyRatio", mFirstView.getRallyRatioStr());

            jsonObj_body.put("aboveUpperPriceSettings", mFirstView.getAboveUpperPriceSettings());

            jsonObj_body.put("belowLimitPriceSettings", mFirstView.getBelowLimitPriceSettings());

            jsonObj_body.put("entrustAmount", mSecondView.getEntrustNumString());

            jsonObj_body.put("buyQuantityLimit", mSecondView.getBuyQuantityLimitStr());

            // Device details from GetPhoneState are attached to every save request.
            jsonObj_body.put("deviceInfo", GetPhoneState.getDeviceInfoJsonObject(getActivity()));

            // Strategy 1 sends 1 for both sides. Any other value is mirrored for the buy side as
            // 13 minus the value: 7 gives buy 6 and sell 7, and 11 gives buy 2 and sell 11.
            if(mSecondView.getEntrustStrategy() == 1)
            {
                jsonObj_body.put("buyStrategy", 1);
                jsonObj_body.put("sellStrategy", 1);
            }
            else
            {
                jsonObj_body.put("buyStrategy", 13 - mSecondView.getEntrustStrategy());
                jsonObj_body.put("sellStrategy", mSecondView.getEntrustStrategy());
            }

            // When the date is anything other than the long-term-valid label, the end date is sent
            // with a fixed 15:00:00 end time; the long-term label sends no end fields at all.
            if(!mFirstView.getDate().equals("长期有效"))
            {
                HBECLog.v(TAG, "RangTradeFragment mFirstView.getDate() = " + mFirstView.getDate());
                jsonObj_body.put("availableDateEnd", mFirstView.getDate());
                jsonObj_body.put("availableTimeEnd", "15:00:00");
            }

            String url = "";
            // The JSON text becomes the p query value after the service prefix. The GET goes
            // through MainActivity.mactivity, with success handled by saveOrChangeSuccLinstener
            // and errors by mErrorListener.
            url = mRequestDomain + jsonObj_body.toString();

            RequestShellBean requestShellBean;
            requestShellBean = new RequestShellBean(url, saveOrChangeSuccLinstener, mErrorListener);
            HttpRequestUtils.doGet(MainActivity.mactivity, requestShellBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCurrentState() {
        // Both panels are assigned together in initView, so the mFirstView check stands for both
        // of them.
        if (mFirstView != null) {
            mFirstView.clearCurrentState();
            mSecondView.clearCurrentState();
        }
    }

    @Override
    public void setValue(CondiorderListItem item) {
        // A null item is only logged; the panels and stock fields stay as they were.
        if(item == null)
        {
            HBECLog.e(TAG, "RangTradeFragment CondiorderListItem = null");
        }
        else
        {
            // This changes the caller's item itself, setting its direction to 0 before the panels
            // read it.
            item.setDirection(0);
            if (mFirstView != null)
            {
                mFirstView.setValue(item);
            }

            if (mSecondView != null)
            {
                mSecondView.setValue(item);
            }
            else
            {
                HBECLog.e(TAG, "RangTradeFragment mFirstView = null");
            }
            HBECLog.v(TAG, "RangTradeFragment setValue item.getStockCode() = " + item.getStockCode());

            // Copies the item's stock identity into the fragment fields that doConditionRequest
            // and the dialog later read.
            setStockInfo(item.getStockName(), item.getStockCode(), item.getExchange(), item.getSecurityType());

            HBECLog.v(TAG, "RangTradeFragment setValue mStockName = " + mStockName + " mStockCode = " + mStockCode
                    + " mStockExchange = " + mStockExchange + " mSecurityType = " + mSecurityType);

        }

    }

    @Override
    public void setCurrentPrice(float currentPrice) {
        // The base class always stores the price; the panel receives it only once the view exists.
        super.setCurrentPrice(currentPrice);
        if(mFirstView != null)
            mFirstView.setCurrentPrice(currentPrice);
    }

    @Override
    public void setHoldCostPricePrice(float holdCostPricePrice) {
        super.setHoldCostPricePrice(holdCostPricePrice);
        HBECLog.v(TAG, "RangTradeFragment 当前持仓成本价 holdCostPricePrice = " + holdCostPricePrice);
        if(mFirstView != null)
            mFirstView.setHoldCostPrice(holdCostPricePrice);
    }

    @Override
    public boolean checkConditionComplete() {
        // An empty stock code fails at once, before either panel is consulted.
        if(StringUtils.isEmpty(mStockCode))
        {
            HBECLog.e(TAG, "RangTradeFragment mStockCode isEmpty checkConditionComplete() = false " + mStockCode);
            return false;
        }

        if(mFirstView == null || mSecondView == null)
        {
            HBECLog.e(TAG, "RangTradeFragment mFirstView == null || mSecondView == null");
            return false;
        }
        else
        {
            // Both log lines call each panel's check, so each check runs again in the final test.
            HBECLog.e(TAG, "RangTradeFragment mFirstView.checkConditionComplete() = "
                    + mFirstView.checkConditionComplete());
            HBECLog.e(TAG, "RangTradeFragment ===mSecondView.checkConditionComplete() = "
                    + mSecondView.checkConditionComplete());
            if(mFirstView.checkConditionComplete() && mSecondView.checkConditionComplete())
                return true;
            else return false;
        }
    }

    @Override
    protected boolean checkParamCorrect() {
        // 价格
        if(mFirstView.getRangeMinValueFloat() <= 0 || mFirstView.getRangeMinValueFloat() >= 10000)
        {
            T.showShort(getActivity(), "最低价应在0 ~ 10000之间");
            return false;
        }
        else if(mFirstView.getRangeMaxValueFloat() <= 0 || mFirstView.getRangeMaxValueFloat() >= 10000)
        {
            T.showShort(getActivity(), "最高价应在0 ~ 10000之间");
            return false;
        }
        else if(mFirstView.getBasePriceFloat() <= 0 || mFirstView.getBasePriceFloat() >=10000)
        {
            T.showShort(getActivity(), "基本价应在0 ~ 10000之间");
            return false;
        }
        else if(mFirstView.getRangeMinValueFloat() >= mFirstView.getRangeMaxValueFloat())
        {
            T.showShort(getActivity(), "最高价必须大于最低价");
            return false;
        }
        // 幅度涨幅0 ~ 1000% 跌幅-100 ~ 0%
        else if (mFirstView.getIncrease() >= 1000)
        {
            T.showShort(getActivity(), "涨幅应在0 ~ 1000%之间");
            return false;
        }
        else if (mFirstView.getDecrease() <= -100)
        {
            T.showShort(getActivity(), "跌幅应在0 ~ -100%之间");
            return false;
        }
        else if(mFirstView.getReactionRatio() <= -100)
        {
            T.showShort(getActivity(), "累计回落应在0 ~ -100%之间");
            return false;
        }
        else if (mFirstView.getRallyRatio() >=1000)
        {
            T.showShort(getActivity(), "累计反弹应在0 ~ 1000%之间");
            return false;
        }
        // 基准价
        else if(mFirstView.getBasePriceFloat() <= mFirstView.getRangeMinValueFloat()
                || mFirstView.getBasePriceFloat() >= mFirstView.getRangeMaxValueFloat())
        {
            T.showShort(getActivity(), "基准价必须在最低价与最高价之间");
            return false;
        }

        // 每笔委托数量
        else if(mSecondView.getEntrustNum() % 100 != 0) {
            T.showShort(getActivity(), "每笔委托数量必须是100的整数倍");
            return false;
        } else if(mSecondView.getEntrustNum() <= 0) {
            T.showShort(getActivity(), "每笔委托数量必须大于0");
            return false;
        } else if(mSecondView.getEntrustNum() > 1000000) {
            T.showShort(getActivity(), "每笔委托数量必须小于1000000股");
            return false;
        } else if (mSecondView.getBuyQuantityLimit() % 100 != 0){
            T.showShort(getActivity(), "最大持仓数量必须是100的整数倍");
            return false;
        }
        // 幅度
        else if(mFirstView.getIncrease() < 0.5)
        {
            T.showShort(getActivity(), "上涨幅度必须大于0.50%");
            return false;
        }
        else if(mFirstView.getDecrease() > -0.5)
        {
            T.showShort(getActivity(), "下跌幅度必须小于-0.50%");
            return false;
        }

        return true;
    }

    /**
     * Passes the current out-of-range settings under the keys AboveUpper and BelowLimit, which
     * onActivityResult reads back, and slides the new screen in from the left.
     */
    public void gotoOutOfPriceRangeSetActivity() {
        Intent i = new Intent(getActivity(),OutOfPriceIntervalSettingActivity.class);
        i.putExtra("AboveUpper", mFirstView.getAboveUpperPriceSettings());
        i.putExtra("BelowLimit", mFirstView.getBelowLimitPriceSettings());
        startActivityForResult(i, RequestCodeOutOfPriceInterval);
        getActivity().overridePendingTransition(R.anim.slide_left_in, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only for this request code, RESULT_OK and non-null data; each key is
        // applied only when present, so a missing key keeps the panel's current setting.
        if(requestCode == RequestCodeOutOfPriceInterval && resultCode == Activity.RESULT_OK && data != null) {
            Bundle b = data.getExtras();
            if(b.containsKey("AboveUpper")) {
                mFirstView.setAboveUpperPriceSettings(b.getInt("AboveUpper"));
            }
            if(b.containsKey("BelowLimit")) {
                mFirstView.setBelowLimitPriceSettings(b.getInt("BelowLimit"));
            }
        }
    }

}
