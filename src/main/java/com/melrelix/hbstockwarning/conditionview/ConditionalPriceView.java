/*
 * Builds a first-level fixed-price trade form: a trigger price (0 to 10000), an end date and a
 * buy/sell choice. It restores a saved order's price and direction, reports each edit to the
 * shared change listener, and exposes the trigger price, date and direction for submission.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.TradeConditionInputView;

/**
 * 定价交易 一级风控
 *
 */
public class ConditionalPriceView extends ConditionalViewFristBase {
	private static String TAG = "ConditionalPriceView";

	public ConditionalPriceView(Context context) {
		super(context);
	}

	public ConditionalPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConditionalPriceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void initPageViewListener() {
	    super.initPageViewListener();
	    if(tciv_cfbl!=null){
	            // Registers a listener on the price input that notifies the shared change listener
	            // on every edit.
	            tciv_cfbl.setInputChangedListener(new TradeConditionInputView.OnInputChangedListener() {
                    
                    @Override
                    public void afterChanged(Float productCount) {
                        mCVFBChangedListener.afterChanged();
                    }
                });
	    }
    }

	@Override
	protected void initValue() {
		super.initValue();
		this.showView();
	}

	@Override
	protected void showView() {
		tv_cfbl_conditiontitle.setVisibility(View.VISIBLE);
		tciv_cfbl.setVisibility(View.VISIBLE);
		tv_cfbl_timetitle.setVisibility(View.VISIBLE);
		msv_cfbl_time.setVisibility(View.VISIBLE);
		rb_cfbl_buy.setVisibility(View.VISIBLE);
		rb_cfbl_sell.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setWarnValue() {
		// Sets the price range to 0 to 10000, with a preset of 0 and the step that getIncrement
		// picks for the security type.
		tciv_cfbl.setUpInputView(getFormat(), getIncrement(), (float) 0.00, 10000, "价格（元）");
		tciv_cfbl.setConditionalOrder();
		if (mCondiorderListItem != null) {
			if (mCondiorderListItem.getWarnId() != 0) {
				tciv_cfbl.setTextView(mCondiorderListItem.getWarnValue()
						.floatValue());
			}
		}
	}
	
	@Override
	protected void setDirection(){
		super.setDirection();
		if(mCondiorderListItem.getWarnId() != 0){
			direction = mCondiorderListItem.getDirection();
			// On a saved order, direction 1 selects buy. Every other value selects sell.
			switch (direction) {
			case 1:
				isbuy = true;
				rb_cfbl_buy.setChecked(true);
				break ;
			default:
				isbuy = false;
				rb_cfbl_sell.setChecked(true);
				break;
			}
			rb_cfbl_buy.setText(buys[0]);
			rb_cfbl_sell.setText(sells[0]);
		}
	}

	public boolean checkConditionComplete() {
		boolean produce = false;
		// A price of 0 or below fails, as does a null date. The empty string (long-term validity)
		// passes.
		if (tciv_cfbl.getEditContentFloat() == null) {
			HBECLog.e("价格不能为空");
		} else if (tciv_cfbl.getEditContent() <= 0) {
			HBECLog.e("价格应大于0");
		} else if (mDate == null) {
			HBECLog.e("日期不能为空");
		} else {
			HBECLog.e("checkConditionComplete() ＝ true");
			produce = true;
		}
		return produce;
	}

	public float getTriggerPrice() {
		return tciv_cfbl.getEditContent();
	}

	public String getTriggerPriceString() {
		return getFormat().format(tciv_cfbl.getEditContent());
	}

	public String getEndDate() {
		return mDate == null ? "" : mDate;
	}

	public int getDirection() {
		// Maps the radio state back to the direction code used by the order: 1 for buy, 2 for
		// sell.
		return isbuy ? 1 : 2;
	}
}
