/*
 * Displays one option quote as label and value rows, sizing both columns when the view is built
 * and refilling the values on each refreshData call. refreshData reads a QuoteItem and also writes
 * to it: a "-" in lastPrice, highPrice or lowPrice becomes null, and amplitudeRate is recomputed
 * from high, low and previous close. A missing value is shown as the placeholder "一" and usually
 * coloured white; other values take skin colours or a colour from comparing with the previous
 * close. Some values are derived rather than copied: amplitude, exercise price divided by the
 * stock unit, a four-decimal preset price, and the days left until the end date.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
import com.drateto.core.util.FormatUtility;
import com.drateto.finance.R;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class OptionInfoDetailView extends LinearLayout {
	/**
	 * Value views, one per quote field; refreshData writes their text and colour.
	 */
	private TextView mPrice;
	private TextView mchangeRate;
	private TextView mchange;
	private TextView amplitudeRate;
	private TextView mhighPrice;
	private TextView mlowPrice;
	private TextView mNowVolume;
	private TextView mAmount;
	private TextView mLimitUp;
	private TextView mLimitDown;
	private TextView mOpenInterest;
	private TextView mStockUnit;
	private TextView mExePrice;
	private TextView mPresetPrice;
	private TextView mStartDate;
	private TextView mStockLast;
	private TextView mEndDate;
	private TextView mRemainDate;
	
	/**
	 * Label views paired with the value views above; only their widths are set here.
	 */
	private TextView mText_lastPrice;
	private TextView mText_changeRate;
	private TextView mText_change;
	private TextView aText_amplitudeRate;
	private TextView mText_highPrice;
	private TextView mText_lowPrice;
	private TextView mText_nowVolume;
	private TextView mText_amount;
	private TextView mText_limitUp;
	private TextView mText_limitDown;
	private TextView mText_openInterest;
	private TextView mText_stockUnit;
	private TextView mText_exePrice;
	private TextView mText_presetPrice;
	private TextView mText_startDate;
	private TextView mText_stockLast;
	private TextView mText_endDate;
	private TextView mText_remainDate;
	/**
	 * A quarter of the width UICalculator reports, computed in create and applied to every value
	 * column.
	 */
	private int mWidth;
	/**
	 * Cast to Activity throughout create, so a context that is not an Activity throws
	 * ClassCastException during construction.
	 */
	private Context mContext;
	
	/**
	 * standard constructor to create a view programmatically
	 * 
	 * @param context
	 */
	public OptionInfoDetailView(Context context) {
		super(context);
		// Must be set before create, which inflates and measures with this context.
		this.mContext = context;
		create();
	}

	/**
	 * standard constructor to create a view via XML with attribute
	 * 
	 * @param context
	 * @param attrs
	 */
	public OptionInfoDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be set before create, which inflates and measures with this context.
		this.mContext = context;
		create();
	}
	
	/**
	 * inflates the layout and sizes the label and value columns
	 */
	private void create() {
		// Orientation is set before inflating so the inflated rows stack vertically under this
		// layout.
		this.setOrientation(LinearLayout.VERTICAL);
		inflate(mContext, R.layout.optioninfo_detail_quote, this);
		// Example: a reported width of 1080 gives value columns of 270 and, below, label columns
		// of 1080/5 = 216.
		mWidth = (int)(UICalculator.getWidth((Activity) mContext) / 4);
		
		// Each id must exist in the inflated layout; findViewById returns null otherwise and the
		// setWidth call below throws.
		mText_lastPrice = (TextView) findViewById(R.id.text_lastPrice);
		mPrice = (TextView) findViewById(R.id.item_lastPrice);
		mText_lastPrice.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mPrice.setWidth(mWidth);
		
		mText_changeRate = (TextView) findViewById(R.id.text_changeRate);
		mchangeRate = (TextView) findViewById(R.id.item_changeRate);
		mText_changeRate.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mchangeRate.setWidth(mWidth);
		
		mText_change = (TextView) findViewById(R.id.text_change);
		mchange = (TextView) findViewById(R.id.item_change);
		mText_change.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mchange.setWidth(mWidth);
		
		aText_amplitudeRate = (TextView) findViewById(R.id.text_amplitudeRate);
		amplitudeRate = (TextView) findViewById(R.id.item_amplitudeRate);
		aText_amplitudeRate.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		amplitudeRate.setWidth(mWidth);
		
		mText_highPrice = (TextView) findViewById(R.id.text_highPrice);
		mhighPrice = (TextView) findViewById(R.id.item_highPrice);
		mText_highPrice.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mhighPrice.setWidth(mWidth);
		
		mText_lowPrice = (TextView) findViewById(R.id.text_lowPrice);
		mlowPrice = (TextView) findViewById(R.id.item_lowPrice);
		mText_lowPrice.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mlowPrice.setWidth(mWidth);
		
		mText_nowVolume = (TextView) findViewById(R.id.text_nowVolume);
		mNowVolume = (TextView) findViewById(R.id.item_nowVolume);
		mText_nowVolume.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mNowVolume.setWidth(mWidth);
		
		mText_amount = (TextView) findViewById(R.id.text_amount);
		mAmount = (TextView) findViewById(R.id.item_amount);
		mText_amount.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mAmount.setWidth(mWidth);
		
		mText_limitUp = (TextView) findViewById(R.id.text_limitUp);
		mLimitUp = (TextView) findViewById(R.id.item_limitUp);
		mText_limitUp.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mLimitUp.setWidth(mWidth);
		
		mText_limitDown = (TextView) findViewById(R.id.text_limitDown);
		mLimitDown = (TextView) findViewById(R.id.item_limitDown);
		mText_limitDown.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mLimitDown.setWidth(mWidth);
		
		mText_openInterest = (TextView) findViewById(R.id.text_openInterest);
		mOpenInterest = (TextView) findViewById(R.id.item_openInterest);
		mText_openInterest.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mOpenInterest.setWidth(mWidth);
		
		mText_stockUnit = (TextView) findViewById(R.id.text_stockUnit);
		mStockUnit = (TextView) findViewById(R.id.item_stockUnit);
		mText_stockUnit.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mStockUnit.setWidth(mWidth);
		
		mText_exePrice = (TextView) findViewById(R.id.text_exePrice);
		mExePrice = (TextView) findViewById(R.id.item_exePrice);
		mText_exePrice.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mExePrice.setWidth(mWidth);
		
		mText_presetPrice = (TextView) findViewById(R.id.text_presetPrice);
		mPresetPrice = (TextView) findViewById(R.id.item_presetPrice);
		mText_presetPrice.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mPresetPrice.setWidth(mWidth);
		
		mText_startDate = (TextView) findViewById(R.id.text_startDate);
		mStartDate = (TextView) findViewById(R.id.item_startDate);
		mText_startDate.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mStartDate.setWidth(mWidth);
		
		mText_stockLast = (TextView) findViewById(R.id.text_stockLast);
		mStockLast = (TextView) findViewById(R.id.item_stockLast);
		mText_stockLast.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mStockLast.setWidth(mWidth);
		
		mText_endDate = (TextView) findViewById(R.id.text_endDate);
		mEndDate = (TextView) findViewById(R.id.item_endDate);
		mText_endDate.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mEndDate.setWidth(mWidth);
		
		mText_remainDate = (TextView) findViewById(R.id.text_remainDate);
		mRemainDate = (TextView) findViewById(R.id.item_remainDate);
		mText_remainDate.setWidth((int)UICalculator.getWidth((Activity) mContext)/5);
		mRemainDate.setWidth(mWidth);
	}
	
	/**
	 * mStk must not be null. Each row gets its text and colour independently, and this method also
	 * changes fields of mStk as noted below.
	 */
	public void refreshData(QuoteItem mStk) {
		// 成交
		if (mPrice != null) {
			// Turns "-" into null so the isEmpty test shows the placeholder; the null is written
			// back into mStk and seen by later colour calls.
			if(mStk.lastPrice!=null && mStk.lastPrice.equals("-")) {
				mStk.lastPrice = null;
			}
			mPrice.setText(TextUtils.isEmpty(mStk.lastPrice) ? "一"
					: mStk.lastPrice);
			// The colour follows the displayed text: placeholder gets white, otherwise formatColor
			// compares previous close with last price.
			if (mPrice.getText().equals("一")) {
				mPrice.setTextColor(Color.WHITE);
			} else {
				mPrice.setTextColor(STKItemUtility.formatColor(
						mStk.preClosePrice, mStk.lastPrice));
			}
		}
		// 漲跌幅
		if (mchangeRate != null) {
			// A "%" is appended; the colour comes from lastPrice against preClosePrice, not from
			// the rate itself.
			mchangeRate.setText(TextUtils.isEmpty(mStk.changeRate) ? "一"
					: mStk.changeRate + "%");
			if (mchangeRate.getText().equals("一")) {
				mchangeRate.setTextColor(Color.WHITE);
			} else {
				mchangeRate.setTextColor(STKItemUtility.formatColor(
						mStk.preClosePrice, mStk.lastPrice));
			}
		}
		// 漲跌
		if (mchange != null) {

			String change = "";
			// change is expected to begin with a sign: "+" selects Z11, anything else Z12, and the
			// first character is then removed. Example: "-0.35" shows "0.35" in Z12; a lone "+"
			// leaves an empty string and falls to the white placeholder.
			if (!TextUtils.isEmpty(mStk.change)) {
				if (mStk.change.substring(0, 1).equals("+")) {
					mchange.setTextColor(SkinUtility
							.getColor(SkinKey.Z11));
				} else {
					mchange.setTextColor(SkinUtility
							.getColor(SkinKey.Z12));
				}
				change = mStk.change.substring(1, mStk.change.length());
			}
			mchange.setText(TextUtils.isEmpty(change) ? "一" : change);
			if (mchange.getText().equals("一")) {
				mchange.setTextColor(Color.WHITE);
			}
		}
		// 振幅
		if (!TextUtils.isEmpty(mStk.highPrice) && !TextUtils.isEmpty(mStk.lowPrice)
				&& !TextUtils.isEmpty(mStk.preClosePrice) && !mStk.highPrice.equals("-")
				&& !mStk.lowPrice.equals("-") && !mStk.preClosePrice.equals("-")) {
			// The guard above keeps empty and "-" values out, but any other non-numeric text makes
			// parseFloat throw NumberFormatException.
			float flHigh = Float.parseFloat(mStk.highPrice);
			float flLow = Float.parseFloat(mStk.lowPrice);
			float flPreClose = Float.parseFloat(mStk.preClosePrice);
			// A zero range yields null, so the row shows the placeholder instead of "0%".
			if (flHigh - flLow != 0) {
				// Example: high 12.5, low 11.5, previous close 12 gives 1 / 12 * 100 = 8.333...,
				// formatted below as "8.33".
				double value = Math.abs(flHigh - flLow) / flPreClose * 100f;
				// "#.##" keeps at most two decimals and drops trailing zeros, so 5.10 becomes
				// "5.1" and 5.0 becomes "5".
				DecimalFormat df = new DecimalFormat("#.##");
				// The result is stored on mStk and read back for display just below.
				mStk.amplitudeRate = df.format(value);
			} else {
				mStk.amplitudeRate = null;
			}
		} else {
			mStk.amplitudeRate = null;
		}
		if (amplitudeRate != null) {
			// Amplitude is always white, whether a value or the placeholder is shown.
			amplitudeRate.setTextColor(Color.WHITE);
			amplitudeRate
					.setText(TextUtils.isEmpty(mStk.amplitudeRate) ? "一"
							: new StringBuilder(mStk.amplitudeRate).append("%").toString());
		}
		// 最高
		if (mhighPrice != null) {
			// Same "-" to null normalisation as lastPrice; the high price uses the fixed Z11
			// colour, while the low price below compares against the previous close.
			if(mStk.highPrice!=null && mStk.highPrice.equals("-")) {
				mStk.highPrice = null;
			}
			mhighPrice.setText(TextUtils.isEmpty(mStk.highPrice) ? "一"
					: mStk.highPrice);
			if (mhighPrice.getText().equals("一")) {
				mhighPrice.setTextColor(Color.WHITE);
			} else {
				mhighPrice.setTextColor(SkinUtility
						.getColor(SkinKey.Z11));
			}
		}
		// 最低
		if (mlowPrice != null) {
			if(mStk.lowPrice!=null && mStk.lowPrice.equals("-")) {
				mStk.lowPrice = null;
			}
			mlowPrice.setText(TextUtils.isEmpty(mStk.lowPrice) ? "一"
					: mStk.lowPrice);
			if (mlowPrice.getText().equals("一")) {
				mlowPrice.setTextColor(Color.WHITE);
			} else {
				mlowPrice.setTextColor(STKItemUtility.formatColor(
						mStk.preClosePrice, mStk.lowPrice));
			}
		}
		// 總量
		if (mNowVolume != null) {
			mNowVolume.setText(TextUtils.isEmpty(mStk.volume) ? "一"
					: mStk.volume);
			if (mNowVolume.getText().equals("一")) {
				mNowVolume.setTextColor(Color.WHITE);
			} else {
				mNowVolume.setTextColor(SkinUtility
						.getColor(SkinKey.Z13));
			}
		}
		// 成交金額
		if (mAmount != null) {			
			// Coloured white only when the formatted text equals the placeholder; any other result
			// gets Z13.
			mAmount.setText(FormatUtility.formatAmount(mStk.amount));
			if (mAmount.getText().equals("一")) {
				mAmount.setTextColor(Color.WHITE);
			} else {
				mAmount.setTextColor(SkinUtility
						.getColor(SkinKey.Z13));
			}
		}
		// 漲停
		if (mLimitUp != null) {
			// Limit up is always Z11 and limit down Z12, even when the placeholder is shown.
			mLimitUp.setTextColor(SkinUtility
					.getColor(SkinKey.Z11));
			mLimitUp.setText(TextUtils.isEmpty(mStk.limitUP) ? "一"
					: mStk.limitUP);
		}
		// 跌停
		if (mLimitDown != null) {
			mLimitDown.setTextColor(SkinUtility
					.getColor(SkinKey.Z12));
			mLimitDown.setText(TextUtils.isEmpty(mStk.limitDown) ? "一"
					: mStk.limitDown);
		}
		// 未平倉
		if (mOpenInterest != null) {
			// Open interest goes through the same amount formatting and placeholder colour test as
			// the traded amount.
			mOpenInterest.setText(FormatUtility.formatAmount(mStk.openInterest));
			if (mOpenInterest.getText().equals("一")) {
				mOpenInterest.setTextColor(Color.WHITE);
			} else {
				mOpenInterest.setTextColor(SkinUtility
						.getColor(SkinKey.Z13));
			}
		}
		// 股票乘數
		if (mStockUnit != null) {
			// Contract-term rows from here on all use the fixed Z06 colour.
			mStockUnit.setTextColor(SkinUtility
					.getColor(SkinKey.Z06));
			mStockUnit.setText(TextUtils.isEmpty(mStk.stockUnit) ? "一"
					: mStk.stockUnit);
		}
		// 執行價格
		if (mExePrice != null) {
			mExePrice.setTextColor(SkinUtility
					.getColor(SkinKey.Z06));
			String exePrice = "";
			// The exercise price is divided by the stock unit. Example: exePrice "18000" and
			// stockUnit "1000" give 18.0, split into "18" and "0", padded to "18.0000".
			if(!TextUtils.isEmpty(mStk.exePrice) && !TextUtils.isEmpty(mStk.stockUnit)
					&& !mStk.exePrice.equals("-") && !mStk.stockUnit.equals("-")) {
				String exePrice1 = 
						String.valueOf(Float.valueOf(mStk.exePrice)/Float.valueOf(mStk.stockUnit));
				if(exePrice1.contains(".")) {
					String integer = exePrice1.substring(0, exePrice1.indexOf("."));
					String digit = exePrice1.substring(exePrice1.indexOf(".") + 1, exePrice1.length());
					// Pads the fraction to four digits; a longer fraction is kept whole, so 2.345
					// becomes "2.3450" and 0.123456 stays "0.123456".
					while(digit.length() < 4) {
						digit = digit + "0";
					}
					
					exePrice = integer + "." + digit;
					
				} else {
					exePrice = fit4digits(exePrice1);
				}
			}			
			mExePrice		
			.setText(TextUtils.isEmpty(exePrice) ? "一" : exePrice);
		}
		// 原始契約價格
		if (mPresetPrice != null) {
			mPresetPrice.setTextColor(SkinUtility
					.getColor(SkinKey.Z06));
			// A null or "00000" preset price shows the placeholder. Otherwise the last four digits
			// become decimals: "123450" shows "12.3450", "500" shows "0.0500".
			if(mStk.presetPrice == null || mStk.presetPrice.equals("00000")) {
				mPresetPrice.setText("一");				
			} else {
				String presetPrice = fit4digits(mStk.presetPrice);
				mPresetPrice
						.setText(TextUtils.isEmpty(presetPrice) ? "一"
								: presetPrice);
			}			
		}
		// 契約生效日
		if (mStartDate != null) {
			mStartDate.setTextColor(SkinUtility
					.getColor(SkinKey.Z06));
			// Start date is shown as received, with no parsing or reformatting.
			mStartDate.setText(TextUtils.isEmpty(mStk.startDate) ? "一"
					: mStk.startDate);
		}
		// Shown as received, in the same Z06 colour as the other contract terms.
		if (mStockLast != null) {
			mStockLast.setTextColor(SkinUtility
					.getColor(SkinKey.Z06));
			mStockLast.setText(TextUtils.isEmpty(mStk.stockLast) ? "一"
					: mStk.stockLast);
		}
		// 契約到期日
		if (mEndDate != null) {
			mEndDate.setTextColor(SkinUtility
					.getColor(SkinKey.Z06));
			mEndDate.setText(TextUtils.isEmpty(mStk.endDate) ? "一"
					: mStk.endDate);
		}
		// 剩餘天數
		if(mRemainDate != null) {
			mRemainDate.setTextColor(SkinUtility
					.getColor(SkinKey.Z06));
			// endDate is parsed as yyyyMMdd at midnight in the default time zone. A parse failure,
			// including a null endDate, is caught and leaves endMillisec equal to now, so the row
			// shows "0".
			long nowMillisec = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			long endMillisec = nowMillisec;
			try {
				endMillisec = sdf.parse(mStk.endDate).getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}			
			String remainDate = null;
			// An end date already passed, including the end day itself once midnight has gone,
			// leaves remainDate null and shows the placeholder. Example: 3.5 days ahead gives ceil
			// 4.0, shown as "4".
			if(endMillisec >= nowMillisec) {
				// milliseconds to days, rounded up; the trailing ".0" is cut off below
				float days = (endMillisec - nowMillisec)/(1000f * 60 * 60 * 24);
				remainDate = String.valueOf(Math.ceil(days));
				if(remainDate != null && remainDate.length() > 1){ 
					remainDate = remainDate.substring(0, remainDate.length() - 2);						
			    }
 			}			
			mRemainDate
				.setText(TextUtils.isEmpty(remainDate) ? "一" : remainDate);				
		}
	}
	
	/**
	 * pads the number to at least five digits and inserts a point before the last four
	 */
	private String fit4digits(String num) {
		// Left-pads with zeros to five characters so the result always has at least one digit
		// before the point: "7" becomes "00007", returned as "0.0007"; "123456" returns "12.3456".
		while(num.length() < 5) {
			num = "0" + num;
		}
		return num.substring(0, num.length() - 4) + "." + num.substring(num.length() - 4, num.length());
	}
}
