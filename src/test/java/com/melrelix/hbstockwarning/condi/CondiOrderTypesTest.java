/*
 * Robolectric tests that create conditional orders of the type indices 0, 1, 2, 3, 4, 6, 7 and 8
 * on the create screen. Most tests open a type, wait for the quote, fill the first step, flip to
 * the amount step, try one bad value and expect a toast with no dialog, then correct it, confirm
 * and inspect the order the server now holds. The static helpers (open, firstStep, save,
 * confirmed, assertValue and others) are shared with CondiOrderModifyTest. Before each test the
 * quote SDK is registered and an order is saved so the service is open.
 */
package com.melrelix.hbstockwarning.condi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.melrelix.hbstockwarning.CondiOrderAllListActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.conditionfragment.OutOfPriceIntervalSettingActivity;
import com.melrelix.hbstockwarning.view.MySpinnerView;

import standin.TestSupport;
import standin.api.CondiOrderEndpoints;

/** Creating the other eight order types: each refuses one bad value, then confirms and is saved. */
@RunWith(RobolectricTestRunner.class)
public class CondiOrderTypesTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Before
	public void account() throws Exception {
		new CondiOrderListTest().account();
		// The quote SDK registers with the quote service, as SplashActivity does at start.
		java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
		new RegisterRequest().send(new IResponseCallback() {
			@Override
			public void callback(Response response) {
				done.set(true);
			}

			@Override
			public void exception(int code, String message) {
				done.set(true);
			}
		});
		TestSupport.waitFor("quote registration", done::get, 15000);
		// The service is open on the server: saving an order there opens it.
		CondiOrderEndpoints.saveOrder(null, CondiOrderListTest.priceOrder("12.50", "1"));
	}

	/** The type's page once the quote (about 10) has arrived. */
	static Activity open(int type) throws Exception {
		Activity a = CondiOrderCreateTest.open();
		CondiOrderCreateTest.chooseType(a, type);
		// The quote counts as arrived once the current price text starts with "10"; a price of
		// 10.23 passes, 9.99 would time out.
		TestSupport.waitFor("quote", () -> ((TextView) a.findViewById(R.id.txt_current_prince)).getText().toString().startsWith("10"), 10000);
		return a;
	}

	static View first(Activity a) {
		return a.findViewById(R.id.first_condition_view);
	}

	/** Fills the first step through its inputs (id, text, ...) and turns to the amount step. */
	static void firstStep(Activity a, Object... idText) {
		// Arguments come in pairs, an Integer view id at even positions and its String text after
		// it; an odd count throws ArrayIndexOutOfBoundsException and a wrong type
		// ClassCastException.
		for (int i = 0; i < idText.length; i += 2) {
			CondiOrderCreateTest.type(first(a), (Integer) idText[i], (String) idText[i + 1]);
		}
		first(a).findViewById(R.id.iv_cfbl_flip).performClick();
		// Running the main looper's queued work after the flip lets the amount step's views exist
		// before amount() types into them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void amount(Activity a, String num) {
		CondiOrderCreateTest.type(a.findViewById(R.id.base_layout), R.id.tciv_csbl_num, num);
	}

	static void save(Activity a) {
		// Clearing the latest dialog first means a null latest dialog afterwards proves this save
		// opened none.
		ShadowDialog.reset();
		a.findViewById(R.id.hbtv_acoc).findViewById(R.id.right_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void refused(Activity a, String error) {
		save(a);
		// A refusal shows exactly this toast and opens no confirmation dialog.
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	/** Saves, checks the confirm dialog's type, confirms, and answers the order the server now holds. */
	static Map<String, Object> confirmed(Activity a, String type) throws Exception {
		int before = CondiOrderEndpoints.orders(null).size();
		save(a);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(type, ((TextView) confirm.findViewById(R.id.tv_dcc_type)).getText().toString());
		confirm.findViewById(R.id.btn_dcc_save).performClick();
		// The order count must grow by exactly one and the page must finish before the new order
		// is read.
		TestSupport.waitFor("saved", () -> CondiOrderEndpoints.orders(null).size() == before + 1, 10000);
		TestSupport.waitFor("page closes", () -> a.isFinishing(), 5000);
		return newest();
	}

	/** The order saved last (the server's map keeps no order). */
	static Map<String, Object> newest() {
		// Picks the highest warnId, which holds only while later saves get larger ids; an empty
		// order list gives null.
		Map<String, Object> newest = null;
		for (Map<String, Object> o : CondiOrderEndpoints.orders(null)) {
			if (newest == null || (Integer) o.get("warnId") > (Integer) newest.get("warnId")) {
				newest = o;
			}
		}
		return newest;
	}

	static void assertValue(String expected, Object actual) {
		// Compares as decimals so "3" matches 3, 3.0 or "3.00"; a null actual becomes the text
		// "null", which BigDecimal rejects with NumberFormatException.
		assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))));
	}

	@Test
	public void changeOrder() throws Exception {
		Activity a = open(6);
		firstStep(a, R.id.tciv_cfbl, "15");
		amount(a, "200");
		refused(a, "触发日涨幅过高");
		CondiOrderCreateTest.type(first(a), R.id.tciv_cfbl, "3");
		Map<String, Object> o = confirmed(a, "涨跌幅条件");
		assertEquals("3", o.get("strategyType"));
		assertValue("3", o.get("warnValue"));
		assertEquals(200, o.get("entrustAmount"));
	}

	@Test
	public void minusAfterALoneMinusSignSteps() throws Exception {
		Activity a = open(6);
		View input = first(a).findViewById(R.id.tciv_cfbl);
		CondiOrderCreateTest.type(first(a), R.id.tciv_cfbl, "-");
		input.findViewById(R.id.btn_minus).performClick();
		// After a lone "-", the minus button is expected to step down from zero by one hundredth,
		// giving -0.01.
		assertEquals("-0.01", ((TextView) input.findViewById(R.id.edittext)).getText().toString());
	}

	/** A later trading day on the time dialog's day wheel, so the order can't come due while the test runs. */
	private static void pickLaterDay(Activity a) {
		first(a).findViewById(R.id.msv_cfbl_time).performClick();
		com.melrelix.hbstockwarning.view.WheelView day = ShadowDialog.getLatestDialog().findViewById(R.id.wv_birth_day);
		// Advancing the day wheel by one item moves the start past today.
		day.setCurrentItem(day.getCurrentItem() + 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
	}

	@Test
	public void timeOrder() throws Exception {
		Activity a = open(7);
		pickLaterDay(a);
		// Read before the flip, while the first step still shows the choice; date and time are
		// separated by a full-width space.
		String picked = ((MySpinnerView) first(a).findViewById(R.id.msv_cfbl_time)).getTxt(); // "date　time"
		firstStep(a);
		amount(a, "150");
		// 150 is not a multiple of 100 and is refused; 300 is accepted.
		refused(a, "委托数量应该是100的整倍数");
		amount(a, "300");
		Map<String, Object> o = confirmed(a, "时间条件");
		assertEquals("5", o.get("strategyType"));
		assertEquals(300, o.get("entrustAmount"));

		// the monitoring list's row (newest first) tells the chosen begin date and time
		Activity list = TestSupport.firstFrame(Robolectric.buildActivity(CondiOrderAllListActivity.class));
		TestSupport.waitFor("monitoring list", () -> CondiOrderListTest.rowOf(list, "浦发银行") != null, 10000);
		View row = CondiOrderListTest.rowOf(list, "浦发银行");
		// The picked text gets an ordinary space and seconds appended, so a time of 09:30 shows as
		// 09:30:00 in the row.
		assertEquals("到达交易时间" + picked.replace('　', ' ') + ":00时触发",
				((TextView) row.findViewById(R.id.txtConditionOrder_CondiInfo)).getText().toString());
	}

	@Test
	public void timeOrderAtTheFifthAskNamesThatPrice() throws Exception {
		Activity a = open(7);
		pickLaterDay(a);
		firstStep(a);
		a.findViewById(R.id.content_layout).findViewById(R.id.rb_csbl_businessfive).performClick(); // a buy at 卖五
		amount(a, "100");
		Map<String, Object> o = confirmed(a, "时间条件");
		// The confirmation dialog is still the latest one after confirming, so its price line can
		// be read here.
		assertEquals("即时卖五价", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dcc_price)).getText().toString());
		assertEquals(2, o.get("entrustStrategy"));
	}

	@Test
	public void stopLossAndProfitOrder() throws Exception {
		Activity a = open(8);
		firstStep(a, R.id.tciv_cfbl, "10000");
		amount(a, "100");
		refused(a, "涨跌幅应在-99.99 ~ 999.99之间"); // the message is narrower than the rule
		// 20 lies inside the allowed range and is accepted.
		CondiOrderCreateTest.type(first(a), R.id.tciv_cfbl, "20");
		Map<String, Object> o = confirmed(a, "止盈止损");
		assertEquals("6", o.get("strategyType"));
		assertEquals(2, o.get("direction"));
	}

	@Test
	public void inflectionPointBuyOrder() throws Exception {
		Activity a = open(0);
		firstStep(a, R.id.tciv_pcrv_parameter, "20", R.id.tciv_cfbl, "2");
		amount(a, "100");
		// For a buy the set price 20 lies above the current price of about 10 and is refused; 9.50
		// below it is accepted.
		refused(a, "设定价格不能大于当前价");
		CondiOrderCreateTest.type(first(a), R.id.tciv_pcrv_parameter, "9.50");
		Map<String, Object> o = confirmed(a, "拐点买入");
		assertEquals("7", o.get("strategyType"));
		assertValue("9.50", o.get("warnValue"));
	}

	@Test
	public void inflectionPointSellOrder() throws Exception {
		Activity a = open(1);
		firstStep(a, R.id.tciv_pcrv_parameter, "5", R.id.tciv_cfbl, "2");
		amount(a, "100");
		// For a sell the set price 5 lies below the current price and is refused; 11 above it is
		// accepted.
		refused(a, "设定价格不能小于当前价");
		CondiOrderCreateTest.type(first(a), R.id.tciv_pcrv_parameter, "11");
		Map<String, Object> o = confirmed(a, "回落卖出");
		assertEquals("7", o.get("strategyType"));
		assertEquals(2, o.get("direction"));
	}

	@Test
	public void batchesBuyOrder() throws Exception {
		Activity a = open(2);
		firstStep(a, R.id.tciv_pcrv_parameter, "20", R.id.tciv_cfbl, "2");
		amount(a, "100");
		((TextView) a.findViewById(R.id.et_csbl_maxnum)).setText("500");
		refused(a, "设定价格不能大于现价");
		CondiOrderCreateTest.type(first(a), R.id.tciv_pcrv_parameter, "9.50");
		Map<String, Object> o = confirmed(a, "分批建仓");
		assertEquals("8", o.get("strategyType"));
		assertEquals(1, o.get("direction"));
	}

	@Test
	public void batchesSellOrder() throws Exception {
		Activity a = open(3);
		firstStep(a, R.id.tciv_pcrv_parameter, "5", R.id.tciv_cfbl, "2");
		amount(a, "100");
		((TextView) a.findViewById(R.id.et_csbl_maxnum)).setText("500");
		refused(a, "设定价格不能小于现价");
		CondiOrderCreateTest.type(first(a), R.id.tciv_pcrv_parameter, "11");
		Map<String, Object> o = confirmed(a, "分批出货");
		assertEquals("8", o.get("strategyType"));
		assertEquals(2, o.get("direction"));
	}

	@Test
	public void rangeTradeOrder() throws Exception {
		Activity a = open(4);
		View f = first(a);
		((TextView) f.findViewById(R.id.et_min_price)).setText("11");
		((TextView) f.findViewById(R.id.et_max_price)).setText("9");
		CondiOrderCreateTest.type(f, R.id.inputview_base_price, "10");
		CondiOrderCreateTest.type(f, R.id.inputview_up_change, "2");
		CondiOrderCreateTest.type(f, R.id.inputview_inflection_point_down, "-2");
		// beyond the range: sell above the upper price, nothing below the lower one
		f.findViewById(R.id.txt_outof_price_range).performClick();
		// Robolectric records the started settings screen instead of running it, so the test
		// builds it from the recorded intent, clicks an option, finishes it and hands its result
		// back through receiveResult.
		ShadowActivity.IntentForResult setting = shadowOf(a).getNextStartedActivityForResult();
		Activity s = TestSupport.firstFrame(Robolectric.buildActivity(OutOfPriceIntervalSettingActivity.class, setting.intent));
		ArrayList<View> sell = new ArrayList<View>();
		// The option is found by its label text among the settings screen's content views.
		s.findViewById(android.R.id.content).findViewsWithText(sell, "高于价格上限：卖出", View.FIND_VIEWS_WITH_TEXT);
		sell.get(0).performClick();
		s.finish();
		shadowOf(a).receiveResult(setting.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		firstStep(a);
		amount(a, "100");
		refused(a, "最高价必须大于最低价");
		((TextView) f.findViewById(R.id.et_min_price)).setText("9");
		((TextView) f.findViewById(R.id.et_max_price)).setText("11");
		Map<String, Object> o = confirmed(a, "区间交易");
		assertEquals("9", o.get("strategyType"));
		assertNotEquals(null, ((Map<?, ?>) o.get("strategyProperties")).get("upperLimitPrice"));
		// The option picked above the upper price is stored as 1; the option below the lower
		// price, left alone, stays 0.
		assertValue("1", ((Map<?, ?>) o.get("strategyProperties")).get("aboveUpperPriceSettings"));
		assertValue("0", ((Map<?, ?>) o.get("strategyProperties")).get("belowLimitPriceSettings"));
	}
}
