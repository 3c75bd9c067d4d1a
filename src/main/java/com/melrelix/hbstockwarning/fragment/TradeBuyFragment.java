/*
 * Sets up the shared trade screen for buying and lets a buy order go ahead only after its checks
 * pass. process runs the base setup, then sets entrust type 1 and applies the buy label, button
 * text and drawables. doEntrust calls hasEntrustStock, isPriceCorrect and isAountCorrect in that
 * order, then either opens the confirm dialog or sends the request, depending on the
 * "is_show_trade_confirm" preference. An amount above mAvailableNum opens a dialog that is built
 * once; its right button starts TransferAcountActivity.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrelix.android.tools.T;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.TransferAcountActivity;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.view.EnsureDialog;

public class TradeBuyFragment extends TradeBaseFragment {

	private EnsureDialog mMoneyNotEnoughDialog;

	/**
	 * Puts the bean under "stockdata" in the fragment arguments, which Android keeps when it
	 * re-creates the fragment.
	 */
	public static TradeBuyFragment getFragment(StockBean data) {
		TradeBuyFragment f = new TradeBuyFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stockdata", data);
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(savedInstanceState);
		setEntrustBtnBuy();
		setInputView();
	}

	private void setEntrustBtnBuy() {
		// 1 = buy entrust
		this.mEntrustType = 1;

		mAmountInput.setAmountLabel("可买:");
		mEntrustBtn.setText("买入");
		mEntrustBtn.setBackgroundResource(R.drawable.btn_buy_sel);
		mEntrustBtn.setTextAppearance(getActivity(),
				R.style.style_entrust_buy_btn);
	}

	private void setInputView() {
		mPriceInput.setBtnsSrc(R.drawable.btn_buy_plus_sel,
				R.drawable.btn_buy_minus_sel);
		mAmountInput.setBtnsSrc(R.drawable.btn_buy_plus_sel,
				R.drawable.btn_buy_minus_sel);
	}

	@Override
	public void doEntrust() {
		super.doEntrust();
		HBECLog.v("TradeBaseFragment", "TradeBaseFragment isCouldBuy() = " + isCouldBuy());
		if (isCouldBuy() == true) {
			// The stored value comes back as an Object and is cast to Boolean; true is passed as
			// the default.
			Object isShowConfirm = SPUtils.get(getActivity(), "is_show_trade_confirm", true);
			if ((Boolean)isShowConfirm == true){
				// Passes true for the buy side; the sell fragment passes false.
				showEntrustConfirmDialog(true);
			} else {
				doEntrustRequest();
			}
		}
	}

	private boolean isCouldBuy() {
		// && stops at the first false, so later checks and their messages are skipped.
		return hasEntrustStock() && isPriceCorrect() && isAountCorrect();
	}

	@Override
	protected boolean isAountCorrect() {
		// Only the first failing rule reports. With mAvailableNum 1000, an amount of 150 fails the
		// multiple-of-100 rule, and 1100 opens the money dialog.
		if (mAmountInput.getEditContentLong() <= 0) {
			T.showShort(getActivity(), "请输入买入的数量");
		} else if (!isMatchHundredCondition()) {
			T.showShort(getActivity(), "数量必须是100的整数");
		} else if (mAmountInput.getEditContentLong() > mAvailableNum) {
			showMoneyNotEnoughDialog();
		} else {
			return true;
		}

		return false;
	}

	private void showMoneyNotEnoughDialog() {
		// The dialog is built on first need and reused after that.
		if (null == mMoneyNotEnoughDialog) {
			initMoneyNotEnoughDialog();
		}
		mMoneyNotEnoughDialog.show();
	}

	private void initMoneyNotEnoughDialog() {
		mMoneyNotEnoughDialog = new EnsureDialog(getActivity()) {

			@Override
			protected void setLayout() {
				setContentView(R.layout.money_not_enough_dialog_layout);
			}
		};

		mMoneyNotEnoughDialog.setLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMoneyNotEnoughDialog.dismiss();
			}
		});

		mMoneyNotEnoughDialog.setRightButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the transfer screen before the dialog is dismissed.
				redirectToTransferAcountActivity();
				mMoneyNotEnoughDialog.dismiss();
			}
		});
	}

	private void redirectToTransferAcountActivity() {
		Intent intentTransAcount = new Intent(getActivity(),
				TransferAcountActivity.class);
		startActivity(intentTransAcount);
	}
}
