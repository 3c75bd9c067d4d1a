/*
 * Shows one stock's quote details as pairs of views taken from an inflated layout. create() must
 * run first: it inflates the layout, looks up each item_/text_ view pair and sets their widths
 * from the screen width. refreshData then fills only the item_ views from a QuoteItem. An empty
 * field shows the placeholder "一" in the grey #FFC1C1C1, and other values are colored by price
 * direction, a fixed color or a skin color. refreshData also changes the QuoteItem it is given:
 * "-" prices become null and amplitudeRate is recomputed.
 */
package com.drateto.function.StockChartActivityPackage.StockInformationPackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
import com.drateto.core.util.FormatUtility;
import com.drateto.finance.R;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;

import java.text.DecimalFormat;

public class StockInfoDetailView extends RelativeLayout {

    /**
     * Cast to Activity in create(), so either constructor must be given an Activity context or a
     * ClassCastException is thrown.
     */
    private Context mContext;
    /**
     * A quarter of the screen width, set by create() and applied to every item_ view.
     */
    private int mWidth;
    /**
     * Each field pairs an item_ view with a text_ view from the same layout; refreshData writes
     * only to the item_ views, so the text_ views keep their layout text.
     */
    private TextView mPrice, mText_Price, mhighPrice, mText_hightPrice, mbuyVolume, mText_buyVolume, mturnoverRate,
            mText_turnoverRate, mVolume, mText_Volume, mnetAsset, mText_netAsset, mcapitalization, mText_capitalization,
            mcirculatingShares, mText_circulatingShares, mPE, mText_PE, mchange, mText_change, mlowPrice, mText_lowPrice,
            msellVolume, mText_sellVolum, amount, mText_amount, mpb, mText_pb, mtotalVolume, mText_totalVolume, mflowVolume,
            mText_flowVolume, mchangeRate, mText_changeRate, amplitudeRate, Text_amplitudeRate;

    public StockInfoDetailView(Context context) {
        super(context);
        mContext = context;
        create();
    }

    public StockInfoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        create();
    }

    private void create() {
        // Inflating into this layout has to come first, so that the findViewById calls below find
        // the children.
        View.inflate(mContext, R.layout.stockinfo_detail_quote, this);
        // The cast applies before the division, so this is integer division: a width of 1080 gives
        // 270, and 1082 gives 270 too.
        mWidth = (int) UICalculator.getWidth((Activity) mContext) / 4;
        mPrice = (TextView) findViewById(R.id.item_lastPrice);
        mText_Price = (TextView) findViewById(R.id.text_lastPrice);

        mchangeRate = (TextView) findViewById(R.id.item_changeRate);
        mText_changeRate = (TextView) findViewById(R.id.text_changeRate);

        mchange = (TextView) findViewById(R.id.item_change);
        mText_change = (TextView) findViewById(R.id.text_change);

        amplitudeRate = (TextView) findViewById(R.id.item_amplitudeRate);
        Text_amplitudeRate = (TextView) findViewById(R.id.text_amplitudeRate);

        mhighPrice = (TextView) findViewById(R.id.item_highPrice);
        mText_hightPrice = (TextView) findViewById(R.id.text_highPrice);

        mlowPrice = (TextView) findViewById(R.id.item_lowPrice);
        mText_lowPrice = (TextView) findViewById(R.id.text_lowPrice);

        mbuyVolume = (TextView) findViewById(R.id.item_buyVolume);
        mText_buyVolume = (TextView) findViewById(R.id.text_buyVolume);

        msellVolume = (TextView) findViewById(R.id.item_sellVolume);
        mText_sellVolum = (TextView) findViewById(R.id.text_sellVolume);

        mturnoverRate = (TextView) findViewById(R.id.item_turnoverRate);
        mText_turnoverRate = (TextView) findViewById(R.id.text_turnoverRate);

        mPE = (TextView) findViewById(R.id.item_PE);
        mText_PE = (TextView) findViewById(R.id.text_PE);

        mVolume = (TextView) findViewById(R.id.item_Volume);
        mText_Volume = (TextView) findViewById(R.id.text_volume);

        amount = (TextView) findViewById(R.id.item_amount);
        mText_amount = (TextView) findViewById(R.id.text_amount);

        mnetAsset = (TextView) findViewById(R.id.item_netAsset);
        mText_netAsset = (TextView) findViewById(R.id.text_netAsset);

        mpb = (TextView) findViewById(R.id.item_pb);
        mText_pb = (TextView) findViewById(R.id.text_pb);

        mcapitalization = (TextView) findViewById(R.id.item_capitalization);
        mText_capitalization = (TextView) findViewById(R.id.text_capitalization);

        mtotalVolume = (TextView) findViewById(R.id.item_totalVolume);
        mText_totalVolume = (TextView) findViewById(R.id.text_totalVolume);

        mcirculatingShares = (TextView) findViewById(R.id.item_circulatingShares);
        mText_circulatingShares = (TextView) findViewById(R.id.text_circulatingShares);

        mflowVolume = (TextView) findViewById(R.id.item_flowVolume);
        mText_flowVolume = (TextView) findViewById(R.id.text_flowVolume);

        // Item views get a quarter of the width and text views a fifth; at 1080 that is 270 and
        // 216, so four pairs need more than the full width.
        mPrice.setWidth(mWidth);
        mText_Price.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mchangeRate.setWidth(mWidth);
        mText_changeRate.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mchange.setWidth(mWidth);
        mText_change.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        amplitudeRate.setWidth(mWidth);
        Text_amplitudeRate.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mhighPrice.setWidth(mWidth);
        mText_hightPrice.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mlowPrice.setWidth(mWidth);
        mText_lowPrice.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mbuyVolume.setWidth(mWidth);
        mText_buyVolume.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        msellVolume.setWidth(mWidth);
        mText_sellVolum.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mturnoverRate.setWidth(mWidth);
        mText_turnoverRate.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mPE.setWidth(mWidth);
        mText_PE.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mVolume.setWidth(mWidth);
        mText_Volume.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        amount.setWidth(mWidth);
        mText_amount.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mnetAsset.setWidth(mWidth);
        mText_netAsset.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mpb.setWidth(mWidth);
        mText_pb.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mcapitalization.setWidth(mWidth);
        mText_capitalization.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mtotalVolume.setWidth(mWidth);
        mText_totalVolume.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mcirculatingShares.setWidth(mWidth);
        mText_circulatingShares.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
        mflowVolume.setWidth(mWidth);
        mText_flowVolume.setWidth((int) UICalculator.getWidth((Activity) mContext) / 5);
    }

    // 刷新数据
    public void refreshData(QuoteItem mStk) {
        // 最新价
        if (mPrice != null) {
            // "-" is turned into null on the caller's item itself, so the caller also sees null
            // after refresh.
            if (mStk.lastPrice != null && mStk.lastPrice.equals("-")) {
                mStk.lastPrice = null;
            }
            // Null or empty shows "一", and the grey color below depends on that exact text.
            mPrice.setText(TextUtils.isEmpty(mStk.lastPrice) ? "一" : mStk.lastPrice);
            if (mPrice.getText().equals("一")) {
                mPrice.setTextColor(Color.parseColor("#FFC1C1C1"));
            } else {
                // Colored by comparing the previous close with the last price.
                mPrice.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, mStk.lastPrice));
            }
        }

        // 涨跌幅
        if (mchangeRate != null) {

            // The percent sign is appended here, so changeRate is expected without one, e.g.
            // "1.25" shows "1.25%".
            mchangeRate.setText(TextUtils.isEmpty(mStk.changeRate) ? "一" : mStk.changeRate + "%");
            if (mchangeRate.getText().equals("一")) {
                mchangeRate.setTextColor(Color.parseColor("#FFC1C1C1"));
                // A two-character status starting with "0" replaces the placeholder with "0.00%",
                // which keeps the grey color set just above.
                if (mStk.status != null && mStk.status.length() == 2 && mStk.status.substring(0, 1).equals("0")) {
                    mchangeRate.setText("0.00%");
                }
            } else {
                mchangeRate.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, mStk.lastPrice));
            }
        }
        // 涨跌
        if (mchange != null) {
            // Stays empty unless change holds at least one character, so a missing change falls
            // through to the placeholder.
            String str = "";

            if (!TextUtils.isEmpty(mStk.change)) {
                // The first character is read as the sign: "+" selects the same color used for the
                // high price, and anything else selects the second color.
                if (mStk.change.substring(0, 1).equals("+")) {
                    mchange.setTextColor(Color.parseColor("#FFea4f4d"));
                } else {
                    mchange.setTextColor(Color.parseColor("#FF34cb89"));
                }

                // Drops the first character, so "+0.25" shows "0.25" and "-0.10" shows "0.10"; a
                // lone "+" leaves an empty string and the placeholder.
                str = mStk.change.substring(1, mStk.change.length());
            }
            mchange.setText(TextUtils.isEmpty(str) ? "一" : str);

            if (mchange.getText().equals("一")) {
                mchange.setTextColor(Color.parseColor("#FFC1C1C1"));
                if (mStk.status != null && mStk.status.length() == 2 && mStk.status.substring(0, 1).equals("0")) {
                    // With the same status rule as the change rate, subtype "1100" shows three
                    // decimals ("0.000") and every other subtype shows two.
                    if ("1100".equals(mStk.subtype)) {
                        mchange.setText("0.000");
                    } else {
                        mchange.setText("0.00");
                    }
                }
            }
        }

        // 振幅
        if (!TextUtils.isEmpty(mStk.highPrice) && !TextUtils.isEmpty(mStk.lowPrice) && !TextUtils.isEmpty(mStk.preClosePrice) && !mStk.highPrice.equals("-")
                && !mStk.lowPrice.equals("-") && !mStk.preClosePrice.equals("-")) {
            // parseFloat throws NumberFormatException on any non-numeric string other than "-" or empty.
            float flHigh = Float.parseFloat(mStk.highPrice);
            float flLow = Float.parseFloat(mStk.lowPrice);
            float flPreClose = Float.parseFloat(mStk.preClosePrice);
            // A high equal to the low clears the amplitude, so it shows "一".
            if (flHigh - flLow != 0) { // 不停牌
                // Amplitude is the high-low range as a percentage of the previous close: high
                // 10.5, low 9.9 and close 10 give 0.6 / 10 * 100 ≈ 6.0.
                double value = Math.abs(flHigh - flLow) / flPreClose * 100.0F;
                // "#.##" keeps at most two decimals and no trailing zeros, so ≈6.0 formats as "6"
                // and 2.345 as "2.35" or "2.34" depending on float rounding.
                DecimalFormat df = new DecimalFormat("#.##");
                // Written back into the item, so any amplitudeRate the item came with is replaced.
                mStk.amplitudeRate = df.format(value);
            } else { // 停牌时让振幅不显示
                mStk.amplitudeRate = null;
            }
        } else {
            mStk.amplitudeRate = null;
        }
        if (amplitudeRate != null) {
            amplitudeRate.setText(TextUtils.isEmpty(mStk.amplitudeRate) ? "一" : mStk.amplitudeRate + "%");
        }

        // 最高价
        if (mhighPrice != null) {
            // highPrice "-" is nulled only here, after the amplitude block, which is why that
            // block tests for "-" itself.
            if (mStk.highPrice != null && mStk.highPrice.equals("-")) {
                mStk.highPrice = null;
            }
            mhighPrice.setText(TextUtils.isEmpty(mStk.highPrice) ? "一" : mStk.highPrice);
            if (mhighPrice.getText().equals("一")) {
                mhighPrice.setTextColor(Color.parseColor("#FFC1C1C1"));
            } else {
                // A high price always uses this fixed color, whereas the low price below is
                // compared with the previous close.
                mhighPrice.setTextColor(Color.parseColor("#FFea4f4d"));
            }
        }
        // 最低价
        if (mlowPrice != null) {
            if (mStk.lowPrice != null && mStk.lowPrice.equals("-")) {
                mStk.lowPrice = null;
            }
            mlowPrice.setText(TextUtils.isEmpty(mStk.lowPrice) ? "一" : mStk.lowPrice);
            if (mlowPrice.getText().equals("一")) {
                mlowPrice.setTextColor(Color.parseColor("#FFC1C1C1"));
            } else {
                mlowPrice.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, mStk.lowPrice));
            }
        }

        // 买单
        if (mbuyVolume != null) {
            // The grey branch applies only when formatVolume returns exactly "一"; any other result
            // gets the Z13 skin color.
            mbuyVolume.setText(FormatUtility.formatVolume(mStk.buyVolume, mStk.market, mStk.subtype));
            if (mbuyVolume.getText().equals("一")) {
                mbuyVolume.setTextColor(Color.parseColor("#FFC1C1C1"));
            } else {
                mbuyVolume.setTextColor(SkinUtility.getColor(SkinKey.Z13));
            }
        }
        // 卖单
        if (msellVolume != null) {
            msellVolume.setText(FormatUtility.formatVolume(mStk.sellVolume, mStk.market, mStk.subtype));
            if (msellVolume.getText().equals("一")) {
                msellVolume.setTextColor(Color.parseColor("#FFC1C1C1"));
            } else {
                msellVolume.setTextColor(SkinUtility.getColor(SkinKey.Z13));
            }
        }
        // 周转率
        if (mturnoverRate != null) {
            // No color is set for turnover, PE, net asset, ROE or the share and value fields, so
            // they keep their layout color.
            mturnoverRate.setText(TextUtils.isEmpty(mStk.turnoverRate) ? "一" : mStk.turnoverRate + "%");
        }
        // 市盈率
        if (mPE != null) {
            mPE.setText(TextUtils.isEmpty(mStk.pe) ? "一" : mStk.pe);
        }
        // 成交量
        if (mVolume != null) {
            mVolume.setText(FormatUtility.formatVolume(mStk.volume, mStk.market, mStk.subtype));
            if (mVolume.getText().equals("一")) {
                mVolume.setTextColor(Color.parseColor("#FFC1C1C1"));
            } else {
                mVolume.setTextColor(SkinUtility.getColor(SkinKey.Z13));
            }
        }
        // 成交额
        if (amount != null) {
            amount.setText(FormatUtility.formatAmount(mStk.amount));
            if (amount.getText().equals("一")) {
                amount.setTextColor(Color.parseColor("#FFC1C1C1"));
            } else {
                amount.setTextColor(SkinUtility.getColor(SkinKey.Z13));
            }
        }
        // 净资产
        if (mnetAsset != null) {
            mnetAsset.setText(TextUtils.isEmpty(mStk.netAsset) ? "一" : mStk.netAsset);
        }
        // 净资产收益率
        if (mpb != null) {
            // The view looked up as item_pb is filled from roe.
            mpb.setText(TextUtils.isEmpty(mStk.roe) ? "一" : mStk.roe);
        }
        // 总股本
        if (mcapitalization != null) {
            // Share counts go through formatGu only when non-empty.
            mcapitalization.setText(TextUtils.isEmpty(mStk.capitalization) ? "一" : FormatUtility
                    .formatGu(mStk.capitalization));
        }
        // 总市值
        if (mtotalVolume != null) {
            // Only null counts as missing here, so an empty totalValue is still passed to
            // formatAmount.
            mtotalVolume.setText(mStk.totalValue == null ? "一" : FormatUtility.formatAmount(mStk.totalValue));
        }
        // 流通股本
        if (mcirculatingShares != null) {
            mcirculatingShares.setText(TextUtils.isEmpty(mStk.circulatingShares) ? "一" : FormatUtility
                    .formatGu(mStk.circulatingShares));
        }
        // 流通市值
        if (mflowVolume != null) {
            // The same null-only check as the total value.
            mflowVolume.setText(mStk.flowValue == null ? "一" : FormatUtility.formatAmount(mStk.flowValue));
        }
    }

}
