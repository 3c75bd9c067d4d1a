/*
 * Lets the user enter either a trigger price or a percent change against a current price, and
 * shows the other value converted beside the input. Each edit in the embedded
 * TradeConditionInputView reaches conversionResult through mParameterChangeListenr, which updates
 * mSavePrice and mSaveRate, redraws the result row and then notifies the outer
 * OnPriceChangeRateListener. Tapping the attribute row flips mIsPrice, and switchValue then
 * reconfigures the input's format, step, bounds, unit and hint for the new mode. setInputView
 * reads the format, increment, thresholds and titles, so those setters come first.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.tools.AppUtil;

import java.text.DecimalFormat;

/**
 * 涨跌幅控件（含跌幅或涨幅，触发价格，换算结果三个项目，其中涨跌幅与触发价格为参数输入，可以相互转换，换算结果为输入结果的换算结果，无法更改）
 */
public class PriceChangeRateView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "PriceChangeRateView";
	public static final int MaxValue = -1;
	public static final int MinValue = 0;
	private static final int PercentFull = 1;
	/**
	 * setDirection values are compared against this: an equal value labels the rate as a fall, and
	 * any other value labels it as a rise.
	 */
	private static final int DirectionBuy = 1;

	private TextView tv_pcrv_title;
	private TradeConditionInputView tciv_pcrv_parameter;
	private LinearLayout ll_pcrv_attribute;
	private TextView tv_pcrv_attribute_title;
	private TextView tv_pcrv_attribute_infor;

	/**
	 * True while the input holds a price and the result row shows a rate, false for the reverse.
	 * Each tap on the attribute row toggles it.
	 */
	private boolean mIsPrice = true;
	private DecimalFormat mPriceFormat;
	private int mDirection;
	private String mPriceTitle;
	private String mRateTitle;
	private String mPriceHint;
	private String mRateHint;
	/**
	 * Reference price for both conversions. It starts at 10 until setCurrentPrice changes it.
	 */
	private float mCurrentPrice = 10;
	private float mMinAmmount;
	private float mMaxAmmount;
	private float mIncrement;
	/**
	 * Last entered or converted price, returned by getBenchmarkPrice and put back into the input
	 * when switching to price mode. It is boxed so that clearCurrentState can set it to null.
	 */
	private Float mSavePrice = -999f;
	/**
	 * Last rate produced by getPrice or getRate, put back into the input when switching to rate
	 * mode.
	 */
	private Float mSaveRate = -999f;
	private OnPriceChangeRateListener mOnPriceChangeRateListener;

	public interface OnPriceChangeRateListener {
		/**
		 * 涨跌幅及触发价组件数据发生变化后更新UI
		 * **/
		public void afterChanged();
	}

	public PriceChangeRateView(Context context) {
		super(context);
		mPriceHint = "价格";
		mRateHint = "涨跌幅";
		init(context);
	}

	public PriceChangeRateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPriceHint = "价格";
		mRateHint = "涨跌幅";
		init(context);
	}

	public PriceChangeRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPriceHint = "价格";
		mRateHint = "涨跌幅";
		init(context);
	}

	public void setDirection(int direction) {
		this.mDirection = direction;
	}

	private void init(Context context) {
		// Inflated without a parent and then added, so the layout's root becomes this
		// LinearLayout's only child.
		View view = inflate(getContext(), getLayoutId(), null);
		addView(view);
		initView(view);
		setViewListeners();
		initValue();
	}

	private int getLayoutId() {
		return R.layout.price_change_rate_view;
	}

	private void initView(View view) {
		tv_pcrv_title = (TextView) view.findViewById(R.id.tv_pcrv_title);
		tciv_pcrv_parameter = (TradeConditionInputView) view.findViewById(R.id.tciv_pcrv_parameter);
		ll_pcrv_attribute = (LinearLayout) view.findViewById(R.id.ll_pcrv_attribute);
		tv_pcrv_attribute_title = (TextView) view.findViewById(R.id.tv_pcrv_attribute_title);
		tv_pcrv_attribute_infor = (TextView) view.findViewById(R.id.tv_pcrv_attribute_infor);
	}

	private void setViewListeners() {
		ll_pcrv_attribute.setOnClickListener(this);
		tciv_pcrv_parameter.setInputChangedListener(mParameterChangeListenr);
	}

	private TradeConditionInputView.OnInputChangedListener mParameterChangeListenr = new TradeConditionInputView.OnInputChangedListener() {

		@Override
		public void afterChanged(Float price) {
			// Converts the input's current parsed content rather than the callback argument, then
			// tells the outer listener.
			conversionResult(tciv_pcrv_parameter.getEditContentFloat());
			if (mOnPriceChangeRateListener != null) {
				mOnPriceChangeRateListener.afterChanged();
			}
		}
	};

	private void initValue() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_pcrv_attribute:
			mIsPrice = !mIsPrice;
			switchValue();
			break;
		default:
			break;
		}
	}

	/**
	 * Example with current price 10: in price mode, input 11 gives (11/10-1)*100 = 10.00% and the
	 * rise colour. In rate mode, input -5 gives 10*0.95 = 9.5. If the minimum were 9.6, the saved
	 * price would be clamped to 9.6 and the input rewritten to -4.
	 */
	private void conversionResult(Float price) {
		tv_pcrv_attribute_title.setText(getAttributeTitle());
		if (price == null) {
			tv_pcrv_attribute_infor.setText("");
			tv_pcrv_attribute_infor.setVisibility(View.GONE);
		} else {
			tv_pcrv_attribute_infor.setVisibility(View.VISIBLE);
			if (mIsPrice) {
				mSavePrice = price;
				// Each getRate call also overwrites mSaveRate, here always with the same value.
				if (getRate(mSavePrice) != null) {
					tv_pcrv_attribute_infor.setText(new StringBuilder(AppUtil.TwoDecimalFormat.format(getRate(mSavePrice))).append("%").toString());
					if (getRate(mSavePrice) > 0) {
						// Positive and negative rates get distinct colours; a zero rate keeps
						// whatever colour the text already had.
						tv_pcrv_attribute_infor.setTextColor(Color.parseColor("#EA4F4D"));
					} else if (getRate(mSavePrice) < 0) {
						tv_pcrv_attribute_infor.setTextColor(Color.parseColor("#34CB89"));
					}
				}
			} else {
				mSavePrice = getPrice(price);
				// An out-of-range rate is pulled back to the matching price bound, and the input
				// is rewritten with that bound's rate.
				if (mSavePrice > mMaxAmmount) {
					tciv_pcrv_parameter.setTextView(getRate(mMaxAmmount));
					mSavePrice = mMaxAmmount;
				} else if (mSavePrice < mMinAmmount) {
					tciv_pcrv_parameter.setTextView(getRate(mMinAmmount));
					mSavePrice = mMinAmmount;
				}
				tv_pcrv_attribute_infor.setText(mPriceFormat.format(mSavePrice));
				tv_pcrv_attribute_infor.setTextColor(Color.parseColor("#4883F6"));
			}
		}
	}

	private String getAttributeTitle() {
		return !mIsPrice ? "价格" : mDirection == DirectionBuy ? "跌幅" : "涨幅";
	}

	/**
	 * 由涨跌幅转换成触发价
	 * **/
	private Float getPrice(Float ammount) {
		if (ammount == null) {
			return null;
		} else {
			mSaveRate = ammount;
			// Example: current 10 and rate 20 give 10*(1+0.2) = 12. This also stores the rate as
			// mSaveRate.
			return mCurrentPrice * (1 + ammount / 100);
		}
	}

	/**
	 * 由触发价转换成涨跌幅
	 * **/
	private Float getRate(Float price) {
		// A zero current price would divide by zero, so null is returned and the caller shows no
		// rate.
		if (price == null || mCurrentPrice == 0) {
			return null;
		} else {
			mSaveRate = (price / mCurrentPrice - 1) * 100;
			return mSaveRate;
		}
	}

	/**
	 * 涨跌幅或触发价切换，需要刷新界面时调用
	 * **/
	private void switchValue() {
		if (mIsPrice) {
			tciv_pcrv_parameter.setUnitInfor(null);
			tciv_pcrv_parameter.editeColorSwitch(false);
			tciv_pcrv_parameter.setUpInputView(mPriceFormat, mIncrement, mSavePrice, mMinAmmount, mMaxAmmount, mPriceHint, TAG);
			tciv_pcrv_parameter.setTextView(mSavePrice);
			tv_pcrv_title.setText(mPriceTitle);
		} else {
			tciv_pcrv_parameter.setUnitInfor("%");
			tciv_pcrv_parameter.editeColorSwitch(true);
			// Rate input uses two decimals, a 0.01 step and bounds of -99999 to 99999, independent
			// of the price thresholds.
			tciv_pcrv_parameter.setUpInputView(AppUtil.TwoDecimalFormat, 0.01f, mSaveRate, -99999f, 99999f, mRateHint, TAG);
			tciv_pcrv_parameter.setTextView(mSaveRate);
			tv_pcrv_title.setText(mRateTitle);
		}
		// With content present, the hint becomes "1". With an empty input, the hint matches the
		// current mode.
		if (tciv_pcrv_parameter.getEditContentFloat() != null && !tciv_pcrv_parameter.getEditContentString().equals("")) {
			tciv_pcrv_parameter.setEditHint("1");
		} else {
			if (mIsPrice) {
				tciv_pcrv_parameter.setEditHint(mPriceHint);
			} else {
				tciv_pcrv_parameter.setEditHint(mRateHint);
			}
		}
		// Refreshes the result row for the newly configured mode.
		conversionResult(tciv_pcrv_parameter.getEditContentFloat());
	}

	/**
	 * 第一次设置输入框属性，可调用
	 * **/
	public void setInputView() {
		tciv_pcrv_parameter.setUpInputView(mPriceFormat, mIncrement, mSavePrice, mMinAmmount, mMaxAmmount, mPriceHint, TAG);
		tv_pcrv_title.setText(mPriceTitle);
		// switchValue configures the input again from mIsPrice, so the opening mode follows any
		// earlier setSavePrice call.
		switchValue();
	}

	/**
	 * 改变现价，需要刷新界面时调用
	 * **/
	public void setCurrentPrice(float currentPrice) {
		// Recomputes only when the price actually changes and the input holds a parsable number.
		if (mCurrentPrice != currentPrice) {
			mCurrentPrice = currentPrice;
			if (tciv_pcrv_parameter.getEditContentFloat() != null) {
				conversionResult(tciv_pcrv_parameter.getEditContent());
			}
		}
	}

	public void setPriceFormat(DecimalFormat priceFormat) {
		this.mPriceFormat = priceFormat;
	}

	public void setIncrement(float increment) {
		this.mIncrement = increment;
	}

	private void setPriceTitle(String priceTitle) {
		this.mPriceTitle = priceTitle;
	}

	private void setRateTitle(String rateTitle) {
		this.mRateTitle = rateTitle;
	}

	public void setPriceChangeRateTitle(String priceTitle, String rateTitle) {
		setPriceTitle(priceTitle);
		setRateTitle(rateTitle);
	}

	public void setPriceChangeRatehint(String priceHint, String rateHint) {
		setPriceHint(priceHint);
		setRateHint(rateHint);
	}

	public void setPriceHint(String priceHint) {
		this.mPriceHint = priceHint;
	}

	public void setRateHint(String rateHint) {
		this.mRateHint = rateHint;
	}

	/**
	 * 设置触发价输入上下限（最大，最小值）
	 * **/
	public void setPriceThreshold(float minAmmount, float maxMAmmount) {
		this.mMinAmmount = minAmmount;
		this.mMaxAmmount = maxMAmmount;
	}

	/**
	 * 设置默认触发价，并切换为价格输入
	 * **/
	public void setSavePrice(float savePrice) {
		// Reaches the screen only at the next setInputView or switchValue call.
		this.mSavePrice = savePrice;
		mIsPrice = true;
	}

	/**
	 * 获取最近正确输入的价格
	 * **/
	public Float getBenchmarkPrice() {
		return mSavePrice;
	}

	/**
	 * 设置涨跌幅及触发价组件数据发生变化监听器
	 * **/
	public void setPriceChangeRateListener(OnPriceChangeRateListener mOnPriceChangeRateListener) {
		this.mOnPriceChangeRateListener = mOnPriceChangeRateListener;
	}

	/**
	 * 恢复默认值
	 * **/
	public void clearCurrentState() {
		// Resets the saved values and empties the input. The result row stays hidden until the
		// next edit.
		mSavePrice = null;
		mSaveRate = -999f;
		tciv_pcrv_parameter.clearInput();
		tv_pcrv_attribute_infor.setVisibility(View.GONE);
	}
}
