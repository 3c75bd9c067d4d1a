/*
 * Drives the form for a conditional "sell in batches" order, reusing the widgets of its buy-side
 * parent with a different help text, titles and validation. setValue stores the order item and,
 * for a saved record (nonzero warn id) of strategy type "8", parses its batch-trade properties. It
 * then fills the price widget from the warn value and the rise-percent widget from the parsed
 * changesPercent, and sets the time. setNowPrice pushes the live price into the price widget as
 * its lower bound. checkConditionComplete tests that fields are filled and checkParamCorrect tests
 * their ranges; the getters read straight from the widgets.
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

public class ConditionalBatchesSellView extends ConditionalBatchesBuyView
{

    private static final String TAG = "ConditionalBatchesSellView";

    private float mCurrentPrice = 0f;// 当前证券价格
    /**
     * Starts at 999 and is overwritten with the saved warn value in setWarnValue; -999 is the "no
     * saved price" value.
     */
    private float mReferencePrice = 999.0F;// 参考价

    private ImageView iv_conditiontitlehelp;
    /**
     * -999 means "no saved ratio"; it is reset to that on every setReturnRatio call.
     */
    private float mReturnRatio; // 返回的上涨长比例
    /**
     * Set only for saved strategy "8" records; setReturnRatio reads changesPercent under the same
     * condition, so it depends on setValue parsing first.
     */
    private StrategyProperty_BatchTrade props;

    private String priceTitle;// 价格
    private String rateTitle;// 涨幅

    public ConditionalBatchesSellView(Context context)
    {
        super(context);
    }

    public ConditionalBatchesSellView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ConditionalBatchesSellView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.conditionalfrist_batchtrade_layout;
    }

    @Override
    protected void initMainView()
    {
        super.initMainView();
        iv_conditiontitlehelp = (ImageView) findViewById(R.id.iv_conditiontitlehelp);
    }

    @Override
    protected void initPageViewListener()
    {
        super.initPageViewListener();
        // Each edit in the price/rate widget is forwarded to the parent's change listener.
        pcrv_cfbl.setPriceChangeRateListener(new PriceChangeRateView.OnPriceChangeRateListener()
        {
            @Override
            public void afterChanged()
            {
                mCVFBChangedListener.afterChanged();
            }
        });
        iv_conditiontitlehelp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ConditionHelpDialog.showDialog(getActivity(),
                        "指从股价上涨达到某一条件价格后，再次上涨的幅度。", "预设值<1000%");
            }
        });
    }

    @Override
    protected void initValue()
    {
        super.initValue();
        tv_cfbl_conditiontitle.setText(getContext().getResources().getString(R.string.inflectionpointbuy));
    }

    @Override
    public void setValue(CondiorderListItem condiorderListItem)
    {
        // A null argument keeps the item and security type stored by an earlier call.
        if(condiorderListItem != null)
        {
            mSecurityType = condiorderListItem.getSecurityType();
            mCondiorderListItem = condiorderListItem;
        }
        // Only a saved order (nonzero warn id) of strategy type "8" carries batch-trade properties
        // to parse.
        if (mCondiorderListItem.getWarnId() != 0 && mCondiorderListItem.getStrategyType().equals("8"))
        {
            props = CondiStrJoinHelper
                    .jsonToBatchTrade(mCondiorderListItem.strategyProperties.toString());
        }
        // The order matters: setReturnRatio reads props, which is parsed just above.
        showView();
        setWarnValue();
        setReturnRatio();
        setTime();

    }

    @Override
    protected void showView()
    {
        tv_cfbl_conditiontitle.setVisibility(View.VISIBLE);// 分批卖出。。。
        tciv_cfbl.setVisibility(View.VISIBLE);
        pcrv_cfbl.setVisibility(View.VISIBLE);
        tv_cfbl_timetitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setWarnValue()
    {
        priceTitle = mContext.getString(R.string.stockprice_more_than);
        rateTitle = mContext.getString(R.string.stockrate_up_than);
        pcrv_cfbl.setDirection(2);
        pcrv_cfbl.setPriceChangeRateTitle(priceTitle, rateTitle);
        pcrv_cfbl.setPriceChangeRatehint("价格（元）", "涨幅（%）");
        pcrv_cfbl.setPriceFormat(getFormat());
        pcrv_cfbl.setIncrement(getIncrement());
        pcrv_cfbl.setCurrentPrice(mCurrentPrice);
        // Lower bound is the current price, which stays 0 until setNowPrice supplies a positive
        // quote; upper bound is 100000.
        pcrv_cfbl.setPriceThreshold(mCurrentPrice, 100000.0F);
        if (mCondiorderListItem.getWarnId() != 0 && mCondiorderListItem.getStrategyType().equals("8"))
        {
            mReferencePrice = mCondiorderListItem.getWarnValue().floatValue();
            // Skips the -999 "no value" marker so the field stays empty instead of showing it.
            if (mReferencePrice != -999.0F)
            {
                pcrv_cfbl.setSavePrice(mReferencePrice);
            }
        }
        pcrv_cfbl.setInputView();
    }

    @Override
    protected void setReturnRatio()
    {
        tv_cfbl_conditiontitle.setText("每次上涨．．．卖出");
        tciv_cfbl.setConditionalOrder();
        // Start from the sentinel so a new order shows an empty field; saved orders replace it
        // with changesPercent.
        mReturnRatio = -999.0F;

        if (mCondiorderListItem.getWarnId() != 0 && mCondiorderListItem.getStrategyType().equals("8"))
        {
            mReturnRatio = props.changesPercent.floatValue();
        }

        // Two-decimal format, step 0.01, initial value mReturnRatio, allowed range 0 to 1000
        // percent.
        tciv_cfbl.setUpInputView(AppUtil.TwoDecimalFormat, 0.01f, mReturnRatio, 0, 1000, "百分比（%）", TAG);
        tciv_cfbl.setUnitInfor("（%）");

        if (mReturnRatio != -999.0F)
        {
            tciv_cfbl.setTextView(mReturnRatio);
        }
        tciv_cfbl.editeColorSwitch(true);
    }

    @Override
    protected void setTime()
    {
        super.setTime();
    }


    @Override
    public void setNowPrice(float mcurrentPrice)
    {
        mCurrentPrice = mcurrentPrice;
        // A price of 0 or below is stored but not pushed to the widget, so its earlier bounds
        // remain.
        if (mCurrentPrice > 0)
        {
            pcrv_cfbl.setCurrentPrice(mCurrentPrice);
            pcrv_cfbl.setPriceThreshold(mCurrentPrice, 100000.0F);
        }
    }

    @Override
    public void setHelpListener(View.OnClickListener listener)
    {
        iv_conditiontitlehelp.setOnClickListener(listener);
    }

    @Override
    public void clearCurrentState()
    {
        super.clearCurrentState();
        pcrv_cfbl.clearCurrentState();
    }

    @Override
    public boolean checkConditionComplete()
    {
        boolean completed = false;
        // Checks run in order and only the first failure is logged; null or -999 both mean the
        // price is empty.
        if (pcrv_cfbl.getBenchmarkPrice() == null || pcrv_cfbl.getBenchmarkPrice() == -999.0F)
        {
            HBECLog.e("价格不能为空");
        }
        else if (tciv_cfbl.getEditContentFloat() == null)
        {
            HBECLog.e("价格应大于0");
        }
        else if (mDate == null)
        {
            HBECLog.e("日期不能为空");
        }
        else
        {
            HBECLog.e("checkConditionComplete() ＝ true");
            completed = true;
        }
        return completed;
    }

    @Override
    public boolean checkParamCorrect()
    {
        boolean paramCorrect = false;
        // The benchmark price must be positive, at least the current price and below 10000; with
        // current 12.5, a price of 12.0 fails the second check, and 10000 fails the third while
        // 9999.99 passes.
        if (pcrv_cfbl.getBenchmarkPrice() <= 0)
        {
            T.showLong(mContext, "设定价格应该大于0");
        }
        else if (pcrv_cfbl.getBenchmarkPrice() < mCurrentPrice)
        {
            T.showLong(mContext, "设定价格不能小于现价");
        }
        else if (pcrv_cfbl.getBenchmarkPrice() >= 10000f)
        {
            T.showShort(getActivity(),"设定价应小于10000");
        }
        else if ((tciv_cfbl.getEditContent() < 0) || (tciv_cfbl.getEditContent() > 1000))
        {
            T.showLong(mContext, "上涨比例应在0到1000之间");
        }
        else
        {
            HBECLog.e("checkConditionComplete() ＝ true");
            paramCorrect = true;
        }
        return paramCorrect;
    }

    @Override
    public float getBenchmarkPrice()
    {
        return pcrv_cfbl.getBenchmarkPrice();
    }

    @Override
    public String getBenchmarkPriceString()
    {
        // Uses the same price format the widget was given in setWarnValue.
        return getFormat().format(pcrv_cfbl.getBenchmarkPrice());
    }

    @Override
    public float getReturnRatio()
    {
        return tciv_cfbl.getEditContent();
    }

    @Override
    public String getReturnRatioString()
    {
        // The ratio is formatted with the price format from getFormat, not the two-decimal format
        // used for input.
        return getFormat().format(tciv_cfbl.getEditContent());
    }

    @Override
    public String getEndDate()
    {
        // Returns "" when no date was chosen, so callers never receive null.
        return StringUtils.isEmpty(mDate) ? "" : mDate;
    }
}
