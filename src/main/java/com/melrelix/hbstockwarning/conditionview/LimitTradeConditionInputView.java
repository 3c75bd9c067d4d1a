/*
 * Quantity input whose minus and plus buttons let the value cross zero. Each press parses the
 * current text, treating unreadable text as 0, and steps it by mIncrement. It writes the formatted
 * result only when that result stays strictly inside mMinAmmount or mMaxAmmount, so a press that
 * would reach or pass a bound does nothing. An empty field starts at -0.5 for minus or 0.5 for
 * plus instead of stepping.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.util.AttributeSet;

import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.TradeConditionInputView;

/**
 *  带正负号的输入框
 *
 */
public class LimitTradeConditionInputView extends TradeConditionInputView {

	public LimitTradeConditionInputView(Context context) {
		super(context);
	}

	public LimitTradeConditionInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LimitTradeConditionInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void doMinusFloat() {
		String edittextStr= edittext.getText().toString();
		float tempFloat=0;
		float newFloat = 0;
		if (!StringUtils.isEmpty(edittextStr)) {
			try {
				tempFloat = Float.parseFloat(edittextStr);
			} catch (Exception e) {
			}
			// Example: text "2" with an mIncrement of 0.5 gives 1.5, which is written only if 1.5
			// > mMinAmmount.
			newFloat = tempFloat - mIncrement;
			if (newFloat > mMinAmmount) {
				edittext.setText(mFormat.format(newFloat));
			}
		} else if (StringUtils.isEmpty(edittextStr)||tempFloat==0) {
			// Reached only when the field is empty, since the first branch handles all non-empty
			// text.
			newFloat = -(float) 0.5;
			if (newFloat > mMinAmmount) {
				edittext.setText(mFormat.format(newFloat));
			}
		}

	}

	@Override
	protected void doPlusFloat() {
		String edittextStr= edittext.getText().toString();
		float tempFloat=0;
		float newFloat = 0;
		if (!StringUtils.isEmpty(edittextStr)) {
			try {
				tempFloat = Float.parseFloat(edittextStr);
			} catch (Exception e) {
			}
			// Example: text "-1" with an mIncrement of 0.5 gives -0.5, written only if -0.5 <
			// mMaxAmmount.
			newFloat = tempFloat + mIncrement;
			if (newFloat < mMaxAmmount) {
				edittext.setText(mFormat.format(newFloat));
			}
		} else if (StringUtils.isEmpty(edittextStr)||tempFloat==0) {
			newFloat = (float) 0.5;
			if (newFloat < mMaxAmmount) {
				edittext.setText(mFormat.format(newFloat));
			}
		}
	}

}
