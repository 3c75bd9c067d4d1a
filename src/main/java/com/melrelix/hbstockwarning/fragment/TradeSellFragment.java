/*
 * Sets up the shared trade screen for selling. It sets entrust type 2 and applies the sell label,
 * button text and drawables. doEntrust follows the same preference-driven choice between
 * confirming and sending as the buy side, but passes false to showEntrustConfirmDialog. The amount
 * check differs from the buy side: an amount above the limit gets a message instead of a dialog,
 * and selling the exact available amount skips the multiple-of-100 rule.
 */
package com.melrelix.hbstockwarning.fragment;

import android.os.Bundle;

import com.melrelix.android.tools.T;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.SPUtils;

public class TradeSellFragment extends TradeBaseFragment {

	public static TradeSellFragment getFragment(StockBean data) {
		TradeSellFragment f = new TradeSellFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stockdata", data);
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(savedInstanceState);
		setEntrustBtnSell();
		setInputView();
	}

	// set sell button
	private void setEntrustBtnSell() {
		// 2 = sell entrust
		this.mEntrustType = 2;

		mAmountInput.setAmountLabel("可卖:");
		mEntrustBtn.setText("卖出");
		mEntrustBtn.setBackgroundResource(R.drawable.btn_sell_sel);
		mEntrustBtn.setTextAppearance(getActivity(),
				R.style.style_entrust_sell_btn);
	}

	private void setInputView() {
		mPriceInput.setBtnsSrc(R.drawable.btn_sell_plus_sel,
				R.drawable.btn_sell_minus_sel);
		mAmountInput.setBtnsSrc(R.drawable.btn_sell_plus_sel,
				R.drawable.btn_sell_minus_sel);
	}

	@Override
	public void doEntrust() {
		super.doEntrust();
		if (isCouldSell() == true) {
			Object isShowConfirm = SPUtils.get(getActivity(), "is_show_trade_confirm", true);
			if ((Boolean)isShowConfirm == true){
				showEntrustConfirmDialog(false);
			} else {
				doEntrustRequest();
			}
		}
	}

	private boolean isCouldSell() {
		// The checks run in order and stop at the first one that fails.
		return hasEntrustStock() && isPriceCorrect() && isAountCorrect();
	}

	@Override
	protected boolean isAountCorrect() {
		// Trace with mAvailableNum 250: 250 passes on equality, 200 passes, 150 fails the
		// multiple-of-100 rule, and 300 gets the over-limit message.
		if (mAmountInput.getEditContentLong() <= 0) {
			T.showShort(getActivity(), "请输入卖出的数量");
		} else if (mAmountInput.getEditContentLong() == mAvailableNum) {
			// selling the whole position skips the multiple-of-100 rule
			return true;
		} else if (!isMatchHundredCondition()) {
			T.showShort(getActivity(), "数量必须是100的整数");
		} else if (mAmountInput.getEditContentLong() > mAvailableNum) {
			T.showShort(getActivity(), "超过了最大可卖数量");
		} else {
			return true;
		}

		return false;
	}
}
