/*
 * Builds the condition part of a batch buy order: a benchmark price the stock must fall below, the
 * further percentage drop that triggers each buy, and an end date. setValue loads a saved order
 * and must be called before the getters; it fills the price-rate and percentage inputs from it.
 * setNowPrice supplies the current price that caps the benchmark. checkConditionComplete and
 * checkParamCorrect validate the inputs before the getters are read.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melrelix.android.tools.T;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.StrategyProperty_BatchTrade;
import com.melrelix.hbstockwarning.dialog.ConditionHelpDialog;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.PriceChangeRateView;

public class ConditionalBatchesBuyView extends ConditionalInflectionPointBuyView {

    private static final String TAG = ConditionalBatchesBuyView.class.getSimpleName();

    /**
     * Stays 0 until setNowPrice gets a positive price, and until then checkParamCorrect rejects
     * every positive benchmark as above the current price.
     */
    private float mCurrentPrice = 0;          // 现价
    /**
     * -999 read from a saved warning means no benchmark was stored.
     */
    private float mReferencePrice = 999;      // 基准价格
    private float mReturnRatio;               // 下跌比例
    /**
     * Parsed only for a saved order of strategy type "8"; it stays null otherwise.
     */
    private StrategyProperty_BatchTrade props;
    private String priceTitle, rateTitle;

    private ImageView iv_conditiontitlehelp;  

    public ConditionalBatchesBuyView(Context context) {
        super(context);
    }

    public ConditionalBatchesBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionalBatchesBuyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.conditionalfrist_batchtrade_layout;
    }

    @Override
    protected void initMainView() {
        super.initMainView();
        iv_conditiontitlehelp = (ImageView) findViewById(R.id.iv_conditiontitlehelp);
    }

    protected void initPageViewListener() {
        super.initPageViewListener();
        // Passes every price or rate change from the price-rate input up to the shared change
        // listener.
        pcrv_cfbl.setPriceChangeRateListener(new PriceChangeRateView.OnPriceChangeRateListener() {

            @Override
            public void afterChanged() {
                mCVFBChangedListener.afterChanged();
            }
        });
        iv_conditiontitlehelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ConditionHelpDialog.showDialog(getActivity(), "指从股价下跌达到某一条件价格后，再次下跌的幅度。",
                        "预设值>-100%");
            }
        });
    }

    protected void initValue() {
        super.initValue();
        tv_cfbl_conditiontitle.setText(getContext().getResources().getString(R.string.inflectionpointbuy));
    }

    /**
     * A null argument keeps the previously stored item, so one must have been set earlier or the
     * next check throws NullPointerException.
     */
    public void setValue(CondiorderListItem condiorderListItem) {
        if (condiorderListItem != null) {
            mSecurityType = condiorderListItem.getSecurityType();
            this.mCondiorderListItem = condiorderListItem;
        }

        // Only an existing warning (non-zero id) of strategy type "8" carries batch-trade
        // properties to parse.
        if (mCondiorderListItem.getWarnId() != 0
                && mCondiorderListItem.getStrategyType().equals("8")) {
            props = CondiStrJoinHelper.jsonToBatchTrade(mCondiorderListItem.strategyProperties
                    .toString());
        }
        // The order matters: setReturnRatio reads props, which is parsed just above.
        showView();

        setWarnValue();

        setReturnRatio();

        setTime();
    }

    protected void showView() {
        tv_cfbl_conditiontitle.setVisibility(View.VISIBLE);
        tciv_cfbl.setVisibility(View.VISIBLE);
        pcrv_cfbl.setVisibility(View.VISIBLE);
        tv_cfbl_timetitle.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the input to a downward direction with its titles, hints, number format and step before
     * filling in values.
     */
    protected void setWarnValue() {
        priceTitle = mContext.getString(R.string.stockprice_less_than);
        rateTitle = mContext.getString(R.string.stockrate_down_than);

        pcrv_cfbl.setDirection(1);
        pcrv_cfbl.setPriceChangeRateTitle(priceTitle, rateTitle);
        pcrv_cfbl.setPriceChangeRatehint("价格（元）", "跌幅（%）");
        pcrv_cfbl.setPriceFormat(getFormat());
        pcrv_cfbl.setIncrement(getIncrement());

        pcrv_cfbl.setCurrentPrice(mCurrentPrice);
        // The upper bound uses mReferencePrice as it is before the saved benchmark below is read,
        // so 999 on first load.
        pcrv_cfbl.setPriceThreshold(0, mReferencePrice);

        if (mCondiorderListItem.getWarnId() != 0
                && mCondiorderListItem.getStrategyType().equals("8")) {
            mReferencePrice = mCondiorderListItem.getWarnValue().floatValue();            // 基准价
            // 如果有基准价  就显示基准价
            if (mReferencePrice != -999) {
                pcrv_cfbl.setSavePrice(mReferencePrice);
            }
        }

        pcrv_cfbl.setInputView();
    }

    /**
     * Sets up the drop-percentage input with two decimals, step 0.01 and range -100 to 0; -999
     * marks a missing saved value, so the input text is filled only when a saved ratio exists.
     */
    protected void setReturnRatio() {
        tv_cfbl_conditiontitle.setText("每次下跌．．．买入");

        tciv_cfbl.setConditionalOrder();
        mReturnRatio = -999;
        if (mCondiorderListItem.getWarnId() != 0
                && mCondiorderListItem.getStrategyType().equals("8")) {
            mReturnRatio = props.changesPercent.floatValue();
        }
        tciv_cfbl.setUpInputView(AppUtil.TwoDecimalFormat, 0.01F,
                Float.valueOf(mReturnRatio), -100.0F, 0.0F, "百分比（%）", "ConditionalBatchesBuyView");
        tciv_cfbl.setUnitInfor("（%）");
        if (mReturnRatio != -999) {
            tciv_cfbl.setTextView(mReturnRatio);
        }
        tciv_cfbl.editeColorSwitch(true);
    }

    protected void setTime() {
        super.setTime();
    }

    /**
     * Zero or negative prices are ignored; a positive price becomes both the displayed price and
     * the benchmark's upper bound.
     */
    public void setNowPrice(float mcurrentPrice) {
        this.mCurrentPrice = mcurrentPrice;
        if (mCurrentPrice > 0) {
            pcrv_cfbl.setCurrentPrice(mCurrentPrice);
            pcrv_cfbl.setPriceThreshold(0, this.mCurrentPrice);
        }
    }

    public void setHelpListener(OnClickListener onClickListener) {
        iv_conditiontitlehelp.setOnClickListener(onClickListener);
    }

    public void clearCurrentState() {
        super.clearCurrentState();
        pcrv_cfbl.clearCurrentState();
    }

    /**
     * Presence only: a null or -999 benchmark, an unparsed percentage, or no date makes the
     * condition incomplete.
     */
    public boolean checkConditionComplete() {
        if (pcrv_cfbl.getBenchmarkPrice() == null
                || pcrv_cfbl.getBenchmarkPrice() == -999) {
            HBECLog.e("价格不能为空");
            return false;
        } else if (tciv_cfbl.getEditContentFloat() == null) {
            HBECLog.e("价格应大于0");
            return false;
        } else if (mDate == null) {
            HBECLog.e("日期不能为空");
            return false;
        } else {
            HBECLog.e("checkConditionComplete() ＝ true");
            return true;
        }
    }

    /**
     * The benchmark must be in (0, current price] and the drop in (-100, 0]. For example benchmark
     * 10.5 with current 10.2 fails, a drop of -5 or 0 passes, and -100 or 1 fails.
     */
    public boolean checkParamCorrect() {
        if (pcrv_cfbl.getBenchmarkPrice() <= 0) {
            T.showLong(mContext, "设定价格应该大于0");
            return false;
        } else if (pcrv_cfbl.getBenchmarkPrice() > mCurrentPrice) {
            T.showLong(mContext, "设定价格不能大于现价");
            return false;
        } else if (tciv_cfbl.getEditContent() > 0 || tciv_cfbl.getEditContent() <= -100) {
            T.showLong(mContext, "下跌比例应在0到-100之间");
            return false;
        } else {
            HBECLog.e("checkConditionComplete() ＝ true");
            return true;
        }
    }

    public float getBenchmarkPrice() {
        return pcrv_cfbl.getBenchmarkPrice();
    }

    /**
     * These string getters use the same number format as the price input.
     */
    public String getBenchmarkPriceString() {
        return getFormat().format(pcrv_cfbl.getBenchmarkPrice());
    }

    public float getReturnRatio() {
        return tciv_cfbl.getEditContent();
    }

    public String getReturnRatioString() {
        return getFormat().format(tciv_cfbl.getEditContent());
    }

    /**
     * Never returns null: a missing or empty date becomes "".
     */
    public String getEndDate() {
        return StringUtils.isEmpty(mDate) ? "" : mDate;
    }
}
