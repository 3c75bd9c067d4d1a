/*
 * Condition-order view for a trigger return rate, where the sign of the rate is tied to a buy and
 * sell radio pair. setWarnValue sets up the percent input and setDirection the radios, both
 * loading an existing warning when its id is nonzero. After that, clicking a radio flips the sign
 * of the entered rate and typing a rate checks the radio that matches its sign, each change
 * notifying mCVFBChangedListener.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.conditionview.ConditionalViewFristBase;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;

public class ConditionalStopLossAndProfitView extends ConditionalViewFristBase {
	private static final String TAG = "ConditionalStopLossAndProfitView";

	public ConditionalStopLossAndProfitView(Context context) {
		super(context);

	}

	public ConditionalStopLossAndProfitView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConditionalStopLossAndProfitView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * 初始化侦听器
	 */
	@Override
	protected void initPageViewListener() {
		if (tciv_cfbl != null) {
			tciv_cfbl.setInputChangedListener(mStopLossChangeListenr);
		}
		if (rb_cfbl_buy != null) {
			rb_cfbl_buy.setOnClickListener(this);
		}
		if (rb_cfbl_sell != null) {
			rb_cfbl_sell.setOnClickListener(this);
		}
	}

	@Override
	protected void initValue() {

	}

	/*
	 * 点击侦听器
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rb_cfbl_buy:
			// Sets isbuy from the clicked button, so repeat clicks keep it matching the checked radio.
			isbuy = true;
			mCVFBChangedListener.afterChanged();
			// Buy needs a positive rate, so a zero or negative entry is negated: -5 becomes 5 and
			// 0 stays 0; a null input is left alone.
			if (tciv_cfbl.getEditContentFloat() != null
					&& tciv_cfbl.getEditContentFloat() <= 0) {
				tciv_cfbl.setTextView(0.0f - tciv_cfbl.getEditContentFloat());
			}
			break;
		case R.id.rb_cfbl_sell:
			isbuy = false;
			mCVFBChangedListener.afterChanged();
			// Sell needs a rate of 0 or below, so a positive entry is negated: 5 becomes -5.
			if (tciv_cfbl.getEditContentFloat() != null
					&& tciv_cfbl.getEditContentFloat() > 0) {
				tciv_cfbl.setTextView(0.0f - tciv_cfbl.getEditContentFloat());
			}
			break;
		default:
			break;
		}

	}

	protected TradeConditionInputView.OnInputChangedListener mStopLossChangeListenr = new TradeConditionInputView.OnInputChangedListener() {

		@Override
		public void afterChanged(Float value) {

			// A value above 0 checks buy and 0 or below checks sell, the same sign rule the radio
			// clicks apply; null checks neither but still notifies.
			if(value!=null && value > 0){
				rb_cfbl_buy.setChecked(true);
			}else if(value!=null && value <=0){
				rb_cfbl_sell.setChecked(true);
			}
			mCVFBChangedListener.afterChanged();

		}
	};

	@Override
	protected void showView() {
		tv_cfbl_conditiontitle.setVisibility(View.VISIBLE);
		tciv_cfbl.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setWarnValue() {
		// 初始化输入框的类型
		tciv_cfbl.editeColorSwitch(true);
		// Two-decimal input stepping by 0.01 and limited to -100 through 10000 percent.
		tciv_cfbl.setUpInputView(AppUtil.TwoDecimalFormat, 0.01f, -100.0f,
				10000.0f, "收益率(%)");
		tciv_cfbl.setEditTextColor(tciv_cfbl.getEditContent());
		tciv_cfbl.setUnitInfor("%");
		if (tciv_cfbl != null) {
			tciv_cfbl.setInputChangedListener(mStopLossChangeListenr);
		}
		tv_cfbl_conditiontitle.setText("触发收益率");
		tciv_cfbl.setConditionalOrder();
		// A nonzero warn id marks an existing warning, whose stored rate is loaded into the input.
		if (mCondiorderListItem.getWarnId() != 0) {
			tciv_cfbl.setTextView(mCondiorderListItem.getWarnValue().doubleValue());
		}
	}

	@Override
	protected void setDirection() {
		super.setDirection();
		/* 初始化买卖试图 */
		//分别读取买和卖的文字
		rb_cfbl_buy.setText(buys[1]);
		rb_cfbl_sell.setText(sells[1]);
		// Direction is fixed at 2, matching getDirection; buy is checked by default, and an
		// existing warning with a rate of 0 or below switches to sell.
		direction = 2;
		isbuy=true;
		rb_cfbl_buy.setChecked(isbuy);
		if (mCondiorderListItem.getWarnId() != 0) {
			if (mCondiorderListItem.getWarnValue().doubleValue() > 0) {
				rb_cfbl_buy.setChecked(true);
			} else {
				isbuy = false;
				rb_cfbl_sell.setChecked(true);
			}
		}

	}

	public boolean checkConditionComplete() {
		boolean iscomplete = true;
		// Only a missing input counts as incomplete; sign and range are not checked here.
		if (tciv_cfbl.getEditContentFloat() == null) {
			HBECLog.e("涨跌幅不能为空");
			iscomplete = false;
		}
		return iscomplete;
	}

	public float getUpDown() {
		return tciv_cfbl.getEditContent();
	}

	public String getUpDownString() {
		return getFormat().format(tciv_cfbl.getEditContent());
	}

	public int getDirection() {
		return 2;
	}

	@Override
	public void clearCurrentState() {
		tciv_cfbl.clearInput();
		// Resets to the buy default, as for a new order.
		rb_cfbl_buy.setChecked(true);
		isbuy = true;
	}

}
