/*
 * Exercises OrdinaryTradeActivity's buy and sell pages against the trade endpoints, with servers
 * started once per class and a related account set before each test. screen builds the activity
 * from a buy or sell intent carrying a stock from TradeTestSupport.stock and waits until the page
 * shows its limit-up price. page picks the buy or sell fragment, and enter types a price and an
 * amount. buyUntilRefused chains these into a confirmed buy that ends in a given refusal dialog.
 * Each test then checks the result on the server (holdings, cash, permissions) and on screen
 * (confirm dialog texts, toasts, started activities).
 */
package com.melrelix.hbstockwarning.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.OrderListActivity;
import com.melrelix.hbstockwarning.OrdinaryTradeActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.TradeInfoDetailActivity;
import com.melrelix.hbstockwarning.RiskTipActivity;
import com.melrelix.hbstockwarning.StockSearchActivity;
import com.melrelix.hbstockwarning.view.NoDFMermissionDialog;
import com.melrelix.hbstockwarning.view.NoGEMPermissionDialog;
import com.melrelix.hbstockwarning.view.NoRWMPermissionDialog;
import com.melrelix.hbstockwarning.fragment.TradeBaseFragment;
import com.melrelix.hbstockwarning.view.TradeConfirmDialog;

import standin.ListRows;
import standin.TestSupport;
import standin.api.TradeEndpoints;

/** Ordinary buy and sell: available quantity, confirm dialog, entrust, and the rules on amounts. */
@RunWith(RobolectricTestRunner.class)
public class TradeBuySellTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Before
	public void account() {
		TradeTestSupport.relatedAccount();
	}

	/**
	 * Like screen, but returns the activity itself, for tests that never close the controller.
	 */
	private static OrdinaryTradeActivity open(boolean buy, String code, String exchange, String name, float price) throws Exception {
		return screen(buy, code, exchange, name, price).get();
	}

	/**
	 * Builds the trade activity through setup and waits up to 10000 ms until the price input
	 * exists and the chosen page's limit-up text is non-empty. That is taken as a sign the stock's
	 * data has loaded. The controller is returned so that a test can close the activity.
	 */
	private static ActivityController<OrdinaryTradeActivity> screen(boolean buy, String code, String exchange, String name, float price) throws Exception {
		Intent intent = buy ? OrdinaryTradeActivity.getBuyIntent(RuntimeEnvironment.getApplication())
				: OrdinaryTradeActivity.getSellIntent(RuntimeEnvironment.getApplication());
		// The stock the page opens on is passed in the "stockdata" extra.
		intent.putExtra("stockdata", TradeTestSupport.stock(code, exchange, name, price));
		ActivityController<OrdinaryTradeActivity> screen = TestSupport.opened(Robolectric.buildActivity(OrdinaryTradeActivity.class, intent).setup());
		OrdinaryTradeActivity a = screen.get();
		TestSupport.waitFor("available quantity", () -> a.findViewById(R.id.price_input) != null
				&& ((TextView) page(a, buy).getView().findViewById(R.id.txt_limit_up_price)).getText().length() > 0, 10000);
		return screen;
	}

	/**
	 * Returns the first TradeBaseFragment that is a TradeBuyFragment exactly when buy is true.
	 * Throws AssertionError when no fragment matches.
	 */
	static TradeBaseFragment page(OrdinaryTradeActivity a, boolean buy) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof TradeBaseFragment && (f instanceof com.melrelix.hbstockwarning.fragment.TradeBuyFragment) == buy) {
				return (TradeBaseFragment) f;
			}
		}
		throw new AssertionError("no trade page");
	}

	/**
	 * Types into the edittext inside each input widget, then idles the main looper so that
	 * listeners reacting to the text have run before the caller clicks.
	 */
	private static void enter(TradeBaseFragment page, String price, String amount) {
		((TextView) page.getView().findViewById(R.id.price_input).findViewById(R.id.edittext)).setText(price);
		((TextView) page.getView().findViewById(R.id.amount_input).findViewById(R.id.edittext)).setText(amount);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Buys 100 of the stock at the entered price, confirms, and waits for the refusal dialog of the given class; returns the buy page. */
	private static TradeBaseFragment buyUntilRefused(String code, String exchange, String name, float price, String entered,
			String what, Class<? extends Dialog> refusal) throws Exception {
		OrdinaryTradeActivity a = open(true, code, exchange, name, price);
		TradeBaseFragment buy = page(a, true);
		enter(buy, entered, "100");
		buy.getView().findViewById(R.id.btn_entrust).performClick();
		// confirmLatestDialog accepts the confirm dialog. The refusal arrives later from the
		// server, so its dialog class is polled for.
		TradeTestSupport.confirmLatestDialog();
		TestSupport.waitFor(what, () -> refusal.isInstance(ShadowDialog.getLatestDialog()), 10000);
		return buy;
	}

	@Test
	public void buyConfirmsAndEntrusts() throws Exception {
		// Cash and holding are read first, so the test checks the change rather than absolute
		// values.
		BigDecimal cashBefore = TradeEndpoints.cash(TradeTestSupport.CALLER);
		int heldBefore = TradeEndpoints.holdingAmount(TradeTestSupport.CALLER, "600036", "sh");
		OrdinaryTradeActivity a = open(true, "600036", "sh", "招商银行", 35.74f);
		TradeBaseFragment buy = page(a, true);
		enter(buy, "36.00", "200");
		buy.getView().findViewById(R.id.btn_entrust).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof TradeConfirmDialog);
		// The confirm dialog shows the typed amount and a total of 36.00 × 200 = 7200.00.
		assertEquals("200", ((TradeConfirmDialog) d).mTxtAmount.getText().toString());
		assertEquals("7200.00", ((TradeConfirmDialog) d).mTxtTotal.getText().toString());
		TradeTestSupport.confirmLatestDialog();
		// A limit above the current price deals at once: 200 shares more, 7200 plus fees less cash.
		TestSupport.waitFor("entrust", () -> TradeEndpoints.holdingAmount(TradeTestSupport.CALLER, "600036", "sh") == heldBefore + 200, 10000);
		// Cash must fall by more than exactly 7200, because fees come on top. compareTo is used so
		// that BigDecimal scale does not affect the result.
		assertTrue(cashBefore.subtract(TradeEndpoints.cash(TradeTestSupport.CALLER)).compareTo(new BigDecimal("7200")) > 0);
		// A second later the page closes and opens the trade records.
		Intent[] next = new Intent[1];
		TestSupport.waitFor("trade records", () -> {
			// Each poll moves the main looper's clock 200 ms ahead so that the delayed start of
			// the records screen can come due.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			next[0] = shadowOf(a).getNextStartedActivity();
			return next[0] != null;
		}, 10000);
		assertEquals(OrderListActivity.class.getName(), next[0].getComponent().getClassName());
		// The trade page finishes as it starts the records screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void confirmShowsTheStockPickedAfterACancel() throws Exception {
		OrdinaryTradeActivity a = open(true, "600036", "sh", "招商银行", 35.74f);
		TradeBaseFragment buy = page(a, true);
		enter(buy, "36.00", "100");
		buy.getView().findViewById(R.id.btn_entrust).performClick();
		// The left button cancels the confirm dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.d_btn_left).performClick();
		// another stock, picked on the search page that the stock line opens
		buy.getView().findViewById(R.id.stock_display).performClick();
		// The stock line starts the search for a result. The recorded request is replayed into a
		// search activity built by hand.
		ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
		StockSearchActivity s = TestSupport.firstFrame(Robolectric.buildActivity(StockSearchActivity.class, search.intent));
		((TextView) s.findViewById(R.id.s_edittext)).setText("600000");
		ListRows.tap((ListView) s.findViewById(R.id.s_listview), "浦发银行");
		// The limit-up text before the result comes back; a change in it shows that the page has
		// taken the new stock.
		String limitBefore = ((TextView) buy.getView().findViewById(R.id.txt_limit_up_price)).getText().toString();
		// The search's result code and intent are fed back to the trade activity as if the search
		// had finished.
		shadowOf(a).receiveResult(search.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		TestSupport.waitFor("new stock", () -> !limitBefore.equals(((TextView) buy.getView().findViewById(R.id.txt_limit_up_price)).getText().toString()), 10000);
		enter(buy, "10.12", "100");
		buy.getView().findViewById(R.id.btn_entrust).performClick();
		TradeConfirmDialog d = (TradeConfirmDialog) ShadowDialog.getLatestDialog();
		// The code shown is the newly picked stock's, written with a dot and the upper-case
		// exchange, not the stock the page opened on.
		assertEquals("600000.SH", d.mTxtCode.getText().toString());
		assertEquals("浦发银行", d.mTxtName.getText().toString());
	}

	@Test
	public void leavingRightAfterABuyClosesQuietly() throws Exception {
		ActivityController<OrdinaryTradeActivity> screen = screen(true, "600036", "sh", "招商银行", 35.74f);
		OrdinaryTradeActivity a = screen.get();
		TradeBaseFragment buy = page(a, true);
		enter(buy, "36.00", "100");
		buy.getView().findViewById(R.id.btn_entrust).performClick();
		// Toasts shown so far are counted, so the wait below reacts only to the toast this buy
		// adds.
		int toasts = ShadowToast.shownToastCount();
		TradeTestSupport.confirmLatestDialog();
		TestSupport.waitFor("bought", () -> ShadowToast.shownToastCount() > toasts, 10000);
		// back at once, before the page would open the trade records itself
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back finishes the activity at once.
		assertTrue(a.isFinishing());
		screen.close();
		// After close, the looper is run two seconds ahead so that any delayed start of the
		// records screen fires against the closed page. The test passes if nothing throws.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	@Test
	public void buyBeyondTheCashIsRefusedAndRecordedAsFailed() throws Exception {
		// all that the cash buys, up to the confirm dialog
		OrdinaryTradeActivity a = open(true, "601398", "sh", "工商银行", 4.98f);
		// The "all" button fills in the largest amount the available cash buys, and the confirm
		// dialog is then left open.
		page(a, true).getView().findViewById(R.id.btn_num_all).performClick();
		page(a, true).getView().findViewById(R.id.btn_entrust).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// meanwhile another buy, on a second page, takes some of the cash
		int held = TradeEndpoints.holdingAmount(TradeTestSupport.CALLER, "600000", "sh");
		// A second trade activity buys 100 of 600000 at 10.12, which is 1012 plus fees, while the
		// first dialog waits.
		TradeBaseFragment other = page(open(true, "600000", "sh", "浦发银行", 10.12f), true);
		enter(other, "10.12", "100");
		other.getView().findViewById(R.id.btn_entrust).performClick();
		TradeTestSupport.confirmLatestDialog();
		TestSupport.waitFor("other buy", () -> TradeEndpoints.holdingAmount(TradeTestSupport.CALLER, "600000", "sh") == held + 100, 10000);
		// Confirming the first dialog now asks for more than the remaining cash, and the server
		// refuses with a toast.
		confirm.findViewById(R.id.d_btn_right).performClick();
		TestSupport.waitFor("refused", () -> "可用资金不足".equals(ShadowToast.getTextOfLatestToast()), 10000);

		android.app.Activity records = TestSupport.firstFrame(Robolectric.buildActivity(OrderListActivity.class));
		android.view.View[] row = new android.view.View[1];
		// find searches every list in the pager for a row whose state shows the failure text. The
		// name check makes sure it is this buy's row.
		TestSupport.waitFor("failed row", () -> (row[0] = OrderRecordsTest.find(records, R.id.txt_state, "委托失败"::equals)) != null
				&& "工商银行".equals(OrderRecordsTest.rowText(row[0], R.id.txt_name)), 10000);
		// its detail tells the reason and offers the failure link
		android.widget.ListView list = (android.widget.ListView) row[0].getParent();
		int pos = list.getPositionForView(row[0]);
		list.performItemClick(row[0], pos, list.getItemIdAtPosition(pos));
		android.app.Activity detail = TestSupport.firstFrame(Robolectric.buildActivity(TradeInfoDetailActivity.class,
				shadowOf(records).getNextStartedActivity()));
		// The detail shows the same reason as the toast and makes the failure link visible.
		assertEquals("可用资金不足", ((android.widget.TextView) detail.findViewById(R.id.txt_entrust_failed)).getText().toString());
		assertTrue(detail.findViewById(R.id.txt_trade_failed).isShown());
	}

	@Test
	public void sellMoreThanHeldIsRefused() throws Exception {
		int held = TradeEndpoints.holdingAmount(TradeTestSupport.CALLER, "000002", "sz");
		OrdinaryTradeActivity a = open(false, "000002", "sz", "万科A", 8.28f);
		TradeBaseFragment sell = page(a, false);
		// One hundred more than the holding is entered; for example, a holding of 500 gives 600.
		enter(sell, "8.28", String.valueOf(held + 100));
		// Dialogs recorded by earlier steps are cleared, so the check below sees only what this
		// click shows.
		ShadowDialog.reset();
		sell.getView().findViewById(R.id.btn_entrust).performClick();
		// More than the sellable quantity stops before the confirm dialog.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// The server-side holding stays unchanged.
		assertEquals(held, TradeEndpoints.holdingAmount(TradeTestSupport.CALLER, "000002", "sz"));
	}

	@Test
	public void chiNextWithoutPermissionShowsItsDialog() throws Exception {
		int held = TradeEndpoints.holdingAmount(TradeTestSupport.CALLER, "300059", "sz");
		buyUntilRefused("300059", "sz", "东方财富", 15.93f, "15.93", "no-permission dialog", NoGEMPermissionDialog.class);
		// The refusal leaves the server-side holding as it was.
		assertEquals(held, TradeEndpoints.holdingAmount(TradeTestSupport.CALLER, "300059", "sz"));
	}

	@Test
	public void delistingDialogClosedRightAfterItsRiskPage() throws Exception {
		TradeBaseFragment buy = buyUntilRefused("601558", "sh", "退市锐电", 0.80f, "0.80", "delisting dialog", NoDFMermissionDialog.class);
		Dialog dfm = ShadowDialog.getLatestDialog();
		// The right button starts RiskTipActivity, which is recorded but not launched.
		dfm.findViewById(R.id.d_btn_right).performClick();
		assertEquals(RiskTipActivity.class.getName(), shadowOf(buy.getActivity()).getNextStartedActivity().getComponent().getClassName());
		// back from the risk page at once, then "later"
		dfm.findViewById(R.id.d_btn_left).performClick();
		// Two seconds of looper time let delayed work after the left click run before the dialog
		// is checked to be closed.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertFalse(dfm.isShowing());
	}

	@Test
	public void stBuyWithoutPermissionLeadsToTheRiskTip() throws Exception {
		TradeBaseFragment buy = buyUntilRefused("603555", "sh", "ST贵人", 3.53f, "3.53", "risk-warning dialog", NoRWMPermissionDialog.class);
		// Confirming the risk-warning dialog starts the risk tip page.
		TradeTestSupport.confirmLatestDialog();
		Intent tip = shadowOf(buy.getActivity()).getNextStartedActivity();
		assertEquals(RiskTipActivity.class.getName(), tip.getComponent().getClassName());
		RiskTipActivity r = TestSupport.firstFrame(Robolectric.buildActivity(RiskTipActivity.class, tip));
		View open = r.findViewById(R.id.btn_open_permission);
		// the open button waits for the agreement to be ticked
		assertFalse(open.isEnabled());
		r.findViewById(R.id.checkbox_agree_protocol).performClick();
		assertTrue(open.isEnabled());
		open.performClick();
		// The opened permission is checked on the server by polling.
		TestSupport.waitFor("permission", () -> TradeEndpoints.hasPermission(TradeTestSupport.CALLER, RiskTipActivity.PERMISSION_RWM), 10000);
		// with the permission open the same buy goes through
		buy.getView().findViewById(R.id.btn_entrust).performClick();
		TradeTestSupport.confirmLatestDialog();
		// The price and amount entered earlier are still on the page, so the click buys 100 again.
		// The comparison with exactly 100 requires that the account held none of this stock before
		// the test.
		TestSupport.waitFor("bought", () -> TradeEndpoints.holdingAmount(TradeTestSupport.CALLER, "603555", "sh") == 100, 10000);
	}
}
