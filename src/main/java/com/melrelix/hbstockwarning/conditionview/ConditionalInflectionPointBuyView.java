/*
 * Builds the turning-point buy condition panel: a benchmark price no higher than the current price
 * plus a rebound percentage, with the help text measuring the rebound from the lowest price after
 * a fall. setValue stores the item, parses turn-point properties for saved orders of strategy type
 * "7", then shows the views and configures the price input, the ratio input and the time.
 * setNowPrice raises the price ceiling to the live price. checkConditionComplete only logs missing
 * input, while checkParamCorrect shows a toast for the first range rule that fails.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melrelix.android.tools.T;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.StrategyProperty_TurnPointTrade;
import com.melrelix.hbstockwarning.dialog.ConditionHelpDialog;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.PriceChangeRateView;

public class ConditionalInflectionPointBuyView extends
		ConditionalViewFristBase {
	private final static String TAG = "ConditionalInflectionPointBuyView";

	protected PriceChangeRateView pcrv_cfbl;
	private String priceTitle;
	private String rateTitle;
	private float mCurrentPrice = (float) 0.0;
	/**
	 * 999 is the upper price bound used until a saved value or setNowPrice replaces it.
	 */
	private float mReferencePrice = (float) 999;
	private float mReturnRatio;
	private StrategyProperty_TurnPointTrade props;

	private ImageView iv_conditiontitlehelp;

	public ConditionalInflectionPointBuyView(Context context) {
		super(context);
	}

	public ConditionalInflectionPointBuyView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ConditionalInflectionPointBuyView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.conditionalfrist_batchtrade_layout;
	}

	@Override
	protected void initMainView() {
		super.initMainView();
		pcrv_cfbl = (PriceChangeRateView) findViewById(R.id.pcrv_cfbl);
		iv_conditiontitlehelp = (ImageView) findViewById(R.id.iv_conditiontitlehelp);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		pcrv_cfbl.setPriceChangeRateListener(new PriceChangeRateView.OnPriceChangeRateListener() {

			@Override
			public void afterChanged() {
				mCVFBChangedListener.afterChanged();
			}
		});
		// The help icon's clicks go to onClick below, which opens the explanation dialog.
		iv_conditiontitlehelp.setOnClickListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();
		tv_cfbl_conditiontitle.setText(getContext().getResources().getString(
				R.string.inflectionpointbuy));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_conditiontitlehelp:
			ConditionHelpDialog
					.showDialog(
							getActivity(),
							"指从股价下跌出现过的最低价格起算，反弹的高度。",
							"预设值>0；\n " + "不宜超过下跌幅度的三分之一；");
			break;
		}
	}

	@Override
	public void setValue(CondiorderListItem mItem) {
		// A null argument keeps the item set earlier, and the lines below read mCondiorderListItem
		// directly, so one must already exist.
		if (mItem != null) {
			mSecurityType = mItem.getSecurityType();
			mCondiorderListItem = mItem;
		}
		if (mCondiorderListItem.getWarnId() != 0 && mCondiorderListItem.getStrategyType().equals("7")) {
			// props must be parsed before setReturnRatio runs, because that method reads props
			// under the same saved-order, type "7" condition.
			props = CondiStrJoinHelper.jsonToTurnPointTrade(mCondiorderListItem.strategyProperties);
		}
		showView();
		setWarnValue();
		setReturnRatio();
		setTime();
	}

	@Override
	protected void showView() {
		tv_cfbl_conditiontitle.setVisibility(View.VISIBLE);
		tciv_cfbl.setVisibility(View.VISIBLE);
		pcrv_cfbl.setVisibility(View.VISIBLE);
		tv_cfbl_timetitle.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setWarnValue() {
		priceTitle = mContext.getString(R.string.stockprice_less_than);
		rateTitle = mContext.getString(R.string.stockrate_down_than);
		pcrv_cfbl.setDirection(1);
		pcrv_cfbl.setPriceChangeRateTitle(priceTitle, rateTitle);
		pcrv_cfbl.setPriceChangeRatehint("价格（元）", "跌幅（%）");
		pcrv_cfbl.setPriceFormat(getFormat());
		pcrv_cfbl.setIncrement(getIncrement());
		pcrv_cfbl.setCurrentPrice(mCurrentPrice);
		// The upper bound uses mReferencePrice as it stands before the saved value below is read:
		// 999 on the first call, or the saved price from a previous call.
		pcrv_cfbl.setPriceThreshold((float) 0.00, mReferencePrice);
		if (mCondiorderListItem.getWarnId() != 0 && mCondiorderListItem.getStrategyType().equals("7")) {
			mReferencePrice = mCondiorderListItem.getWarnValue().floatValue();
			// -999 means no saved price, so the input keeps its empty state.
			if (mReferencePrice != -999) {
				pcrv_cfbl.setSavePrice(mReferencePrice);
			}
		}
		pcrv_cfbl.setInputView();
	}

	protected void setReturnRatio() {
		tciv_cfbl.setConditionalOrder();
		// -999 marks "no saved ratio". The input view receives it, and text is only filled when a
		// real value replaced it.
		mReturnRatio = -999;
		if (mCondiorderListItem.getWarnId() != 0 && mCondiorderListItem.getStrategyType().equals("7")) {
			mReturnRatio = props.turnBackPercent.floatValue();
		}
		tciv_cfbl.setUpInputView(AppUtil.TwoDecimalFormat, 0.01f,
				mReturnRatio, 0.00f, 999f, "百分比（%）",
				"ConditionalInflectionPointBuyView");
		tciv_cfbl.setUnitInfor("（%）");
		if (mReturnRatio != -999) {
			tciv_cfbl.setTextView(mReturnRatio);
		}
		tciv_cfbl.editeColorSwitch(true);
	}
	
	public void setNowPrice(float price) {
		mCurrentPrice = price;
		// A non-positive price, or a call before the views exist, only stores the price;
		// checkParamCorrect still compares against it, and setWarnValue passes it on later.
		if (mCurrentPrice > 0 && pcrv_cfbl != null) {
			pcrv_cfbl.setCurrentPrice(mCurrentPrice);
			pcrv_cfbl.setPriceThreshold((float)0.00, mCurrentPrice);
		}
	}

	@Override
	public void clearCurrentState() {
		super.clearCurrentState();
		pcrv_cfbl.clearCurrentState();
	}

	public boolean checkConditionComplete() {
		boolean result = false;
		// Checks in order: benchmark price present, ratio above 0, end date present; a failure is
		// only logged.
		if (pcrv_cfbl.getBenchmarkPrice() == null) {
			HBECLog.e("价格不能为空");
		} else if (tciv_cfbl.getEditContent() <= 0) {
			HBECLog.e("价格应大于0");
		} else if (mDate == null) {
			HBECLog.e("日期不能为空");
		} else {
			HBECLog.e("checkConditionComplete() ＝ true");
			result = true;
		}
		return result;
	}

	public boolean checkParamCorrect() {
		boolean result = false;
		// For example, with a current price of 10.00 a benchmark of 10.50 is rejected. The ratio
		// passes anywhere from 0 to 1000 inclusive.
		if (pcrv_cfbl.getBenchmarkPrice() <= 0.00) {
			T.showLong(mContext, "设定价格应大于0");
		} else if (pcrv_cfbl.getBenchmarkPrice() > mCurrentPrice) {
			T.showLong(mContext, "设定价格不能大于当前价");
		} else if ((tciv_cfbl.getEditContent() < 0)
				|| (tciv_cfbl.getEditContent() > 1000)) {
			T.showLong(mContext, "反弹比例应在0到1000之间");
		} else {
			result = true;
		}
		return result;
	}
	
	public float getBenchmarkPrice() {
		return pcrv_cfbl.getBenchmarkPrice();
	}
	
	public String getBenchmarkPriceString() {
		// Returns "0" if formatting throws.
		String benchmarkPrice = "0";
		try {
			benchmarkPrice = getFormat().format(pcrv_cfbl.getBenchmarkPrice());
		} catch (Exception e) {
		}
		return benchmarkPrice;
	}
	
	public float getReturnRatio() {
		return tciv_cfbl.getEditContent();
	}
	
	public String getReturnRatioString() {
		return AppUtil.TwoDecimalFormat.format(tciv_cfbl.getEditContent());
	}
	
	public String getEndDate() {
		return mDate;
	}
}
