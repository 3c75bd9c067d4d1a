package com.melrelix.hbstockwarning.trade;

import java.util.LinkedHashMap;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.AccountVo;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.TradePwdController;

import standin.api.ApiServer;

/** The state a trade screen starts from: a related account with both markets and a trade password. */
final class TradeTestSupport {
	private TradeTestSupport() {
	}

	/** The stand-in server's view of the app's (not logged-in) caller. */
	static final ApiServer.Call CALLER = new ApiServer.Call(new LinkedHashMap<String, String>(), null);

	/**
	 * Runs before each trade test. Both market accounts are present and condition trading is off.
	 */
	static void relatedAccount() {
		AccountVo vo = new AccountVo();
		vo.setSecCustomerNo("880001");
		vo.setHasShAStockAccount(true);
		vo.setHasSzAStockAccount(true);
		vo.setHasConditionTradePermission(false);
		UnifyDataController.setLoginInfo(null); // no session: the server answers for its shared account
		UnifyDataController.setAccount(vo);
		UnifyDataController.setLoggedOnMode(true);
		// Saved so the trade screens find a trade password already stored.
		TradePwdController.saveTradePWD("123456");
	}

	static StockBean stock(String code, String exchange, String name, float price) {
		StockBean s = new StockBean(name, code, 4, exchange);
		// The constructor takes no price, so the current price is set separately.
		s.setCurrentPrice(price);
		return s;
	}

	/** Clicks the right ("sure") button of the latest dialog. */
	static void confirmLatestDialog() {
		// A dialog with a d_btn_right button must be the latest one shown. With no dialog, this
		// throws a NullPointerException.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.d_btn_right).performClick();
	}
}
