package com.melrelix.hbstockwarning.condi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.CondiOrderAllListActivity;
import com.melrelix.hbstockwarning.ConditionTradeCreateActivity;
import com.melrelix.hbstockwarning.ConditionalOrderListActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.AccountVo;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.ConditionOrderBean;
import com.melrelix.hbstockwarning.fragment.ConditionalOrderRoughNoBookFragment;
import com.melrelix.hbstockwarning.fragment.ConditionalOrderTriggeredFragment;
import com.melrelix.hbstockwarning.fragment.ConditionalOrderWaitTriggerFragment;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.TradePwdController;

import standin.ListRows;
import standin.TestSupport;
import standin.api.CondiOrderEndpoints;

/** The conditional-order home: the monitoring list from the server, and pause / resume of an order. */
@RunWith(RobolectricTestRunner.class)
public class CondiOrderListTest {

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
		AccountVo vo = new AccountVo();
		vo.setSecCustomerNo("880001");
		vo.setHasShAStockAccount(true);
		vo.setHasSzAStockAccount(true);
		vo.setHasConditionTradePermission(true);
		UnifyDataController.setLoginInfo(null); // no session: the server answers for its shared account
		UnifyDataController.setAccount(vo);
		UnifyDataController.setLoggedOnMode(true);
		TradePwdController.saveTradePWD("123456");
		SPUtils.put(RuntimeEnvironment.getApplication(), "condiorder_used", true);
	}

	static String priceOrder(String warnValue, String upOrDown) {
		return "{'stockName':'浦发银行','stockCode':'600000','securityType':4,'exchange':'sh','strategyType':'1','strategyState':1,"
				+ "'upOrDown':'" + upOrDown + "','warnValue':" + warnValue + ",'availableDateEnd':'','direction':1,'entrustAmount':100,"
				+ "'orderType':0,'exchangeMethod':1,'entrustStrategy':1}";
	}

	/** The monitoring list's shown row (a child of the list) for the order of the given stock, or null. */
	static View rowOf(Activity a, String name) {
		ListView list = ListRows.firstList(a.findViewById(R.id.viewpager));
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.txtName);
			if (t != null && name.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the shown row of the stock's order, as a user opens its buttons, and returns the button once shown. */
	static View button(Activity a, String name, int id) throws InterruptedException {
		rowOf(a, name).findViewById(R.id.all_part).performClick();
		View[] b = new View[1];
		TestSupport.waitFor("buttons of " + name, () -> (b[0] = rowOf(a, name).findViewById(id)).isShown(), 10000);
		return b[0];
	}


	@Test
	public void monitoringListAndPauseResume() throws Exception {
		// Far above the current price, so it stays under monitoring.
		int warnId = CondiOrderEndpoints.saveOrder(null, priceOrder("12.50", "1"));
		assertTrue(warnId > 0);
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(CondiOrderAllListActivity.class));
		TestSupport.waitFor("monitoring list", () -> rowOf(a, "浦发银行") != null, 10000);
		button(a, "浦发银行", R.id.pause_butt).performClick();
		TestSupport.waitFor("paused", () -> "2".equals(CondiOrderEndpoints.state(warnId)), 10000);
		// The list reloads and the row now offers "resume".
		TestSupport.waitFor("row shows paused", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			View r = rowOf(a, "浦发银行");
			return r != null && RuntimeEnvironment.getApplication().getString(R.string.resume_order).equals(((TextView) r.findViewById(R.id.pause_txt)).getText().toString());
		}, 10000);
		button(a, "浦发银行", R.id.pause_butt).performClick();
		TestSupport.waitFor("resumed", () -> "1".equals(CondiOrderEndpoints.state(warnId)), 10000);
		assertEquals("1", CondiOrderEndpoints.state(warnId));
	}

	@Test
	public void revokeTriggeredOrdersEntrust() throws Exception {
		// Triggers at once and places a buy limit of 9.50, below the price, which waits in the book.
		int warnId = CondiOrderEndpoints.saveOrder(null, priceOrder("9.00", "1").replace("'entrustStrategy':1}", "'entrustStrategy':0,'entrustPrice':9.50}"));
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(CondiOrderAllListActivity.class));
		a.findViewById(R.id.radio_btn_02).performClick();
		TestSupport.waitFor("today's entrusts", () -> !CondiOrderEndpoints.entrustCodes(warnId).isEmpty(), 10000);
		int code = CondiOrderEndpoints.entrustCodes(warnId).get(0);
		// the shown row of its entrust: a buy of 9.50 that can still be revoked
		View[] row = new View[1];
		TestSupport.waitFor("entrust row", () -> (row[0] = ListRows.rowIn((ViewGroup) a.findViewById(R.id.viewpager), r -> {
			View cancel = r.findViewById(R.id.cancelorder_butt);
			return cancel != null && cancel.getVisibility() == View.VISIBLE && ((TextView) r
					.findViewById(R.id.txtConditionOrder_EntrustInfo)).getText().toString().contains("9.50");
		})) != null, 10000);
		row[0].findViewById(R.id.all_part).performClick(); // the tap opens the row's buttons
		TestSupport.waitFor("its buttons", () -> row[0].findViewById(R.id.cancelorder_butt).isShown(), 10000);
		row[0].findViewById(R.id.cancelorder_butt).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.d_btn_right).performClick();
		TestSupport.waitFor("revoked", () -> standin.api.TradeEndpoints.entrustState(
				new standin.api.ApiServer.Call(new java.util.HashMap<String, String>(), null), code) == 8, 10000);
	}

	@Test
	public void historyRowOpensTheTappedOrder() throws Exception {
		// 35.00 is above 30.00: the order triggers at once and goes to the history
		int warnId = CondiOrderEndpoints.saveOrder(null, priceOrder("30.00", "1").replace("浦发银行", "招商银行").replace("600000", "600036"));
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(CondiOrderAllListActivity.class));
		a.findViewById(R.id.right_text).performClick();
		ListView list = ListRows.firstList(a.findViewById(R.id.viewpager));
		ListRows.tap(list, "招商银行");
		android.content.Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(com.melrelix.hbstockwarning.SingleStockCondiOrderActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(warnId, detail.getIntExtra("warnId", -1));
	}

	/** A 贵州茅台 order (1700.00) watching for 2000.00: it waits on the old list's first page. */
	static int waitingOrder() {
		return CondiOrderEndpoints.saveOrder(null, priceOrder("2000.00", "1").replace("浦发银行", "贵州茅台").replace("600000", "600519"));
	}

	/** The old conditional-order list, opened over the app's main screen (its requests go through it). */
	static Activity oldList() {
		TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class));
		return TestSupport.firstFrame(Robolectric.buildActivity(ConditionalOrderListActivity.class));
	}

	@Test
	public void oldListRowOpensTheTappedOrder() throws Exception {
		int warnId = waitingOrder();
		Activity a = oldList();
		ListRows.tap(ListRows.firstList(a.findViewById(R.id.cvp_acol)), "贵州茅台");
		android.content.Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(warnId, ((ConditionOrderBean) detail.getSerializableExtra("Conditional_Item")).getWarnId());
	}

	@Test
	public void oldListFunctionButtonOpensAndClosesTheRowMenu() throws Exception {
		waitingOrder();
		Activity a = oldList();
		ListView list = ListRows.firstList(a.findViewById(R.id.cvp_acol));
		TestSupport.waitForAnswers(); // the page loads its list again as it resumes: tap once it has stopped reloading
		View row = ListRows.shown(list, "贵州茅台");
		int width = a.getResources().getDimensionPixelSize(R.dimen.delete_action_len);
		row.findViewById(R.id.function_butt).performClick();
		ListRows.settle(row);
		assertEquals(width, row.getScrollX());
		row.findViewById(R.id.function_butt).performClick();
		ListRows.settle(row);
		assertEquals(0, row.getScrollX());
	}

	/** Opens the row menu of the stock's order on the old list's tab and taps its left action; returns what it starts. */
	static android.content.Intent leftAction(Activity a, int tab, Class<?> page, String name) throws Exception {
		a.findViewById(tab).performClick();
		TestSupport.waitForAnswers();
		View pageView = null;
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				pageView = f.getView();
			}
		}
		View row = ListRows.shown(ListRows.firstList(pageView), name);
		row.findViewById(R.id.function_butt).performClick();
		ListRows.settle(row);
		row.findViewById(R.id.tv_table_item_left).performClick();
		android.content.Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ConditionTradeCreateActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void oldListLeftActionsOpenTheOrderEditor() throws Exception {
		waitingOrder();
		// 35.00 is above 30.00: the order triggers at once
		CondiOrderEndpoints.saveOrder(null, priceOrder("30.00", "1").replace("浦发银行", "招商银行").replace("600000", "600036"));
		Activity a = oldList();
		android.content.Intent modify = leftAction(a, R.id.hover_rb_wait_trigger, ConditionalOrderWaitTriggerFragment.class, "贵州茅台");
		android.content.Intent resend = leftAction(a, R.id.hover_rb_triggered, ConditionalOrderTriggeredFragment.class, "招商银行");
		assertEquals("600036", ((CondiorderListItem) resend.getSerializableExtra("CondiorderListItem")).getStockCode());
		android.content.Intent draft = leftAction(a, R.id.hover_rb_rough_not_book, ConditionalOrderRoughNoBookFragment.class, "贵州茅台");
		assertEquals("600519", ((CondiorderListItem) draft.getSerializableExtra("CondiorderListItem")).getStockCode());
		// the editor opens on the tapped order, in its change mode
		Activity e = TestSupport.opened(Robolectric.buildActivity(ConditionTradeCreateActivity.class, modify).setup()).get();
		assertEquals("修改条件单", ((TextView) e.findViewById(R.id.hbtv_acoc).findViewById(R.id.title_txt)).getText().toString());
		assertEquals("价格条件", ((com.melrelix.hbstockwarning.view.MySpinnerView) e.findViewById(R.id.msv_cbfl_order)).getTxt());
	}

	@Test
	public void firstUseShowsTheIntro() throws Exception {
		SPUtils.put(RuntimeEnvironment.getApplication(), "condiorder_used", false);
		Activity a = TestSupport.opened(Robolectric.buildActivity(CondiOrderAllListActivity.class).setup()).get();
		android.content.Intent intro = shadowOf(a).getNextStartedActivity();
		assertEquals(com.melrelix.hbstockwarning.CondiOrderIntroActivity.class.getName(), intro.getComponent().getClassName());
		Activity i = TestSupport.opened(Robolectric.buildActivity(com.melrelix.hbstockwarning.CondiOrderIntroActivity.class, intro).setup()).get();
		i.findViewById(R.id.done_butt).performClick();
		assertEquals(true, SPUtils.get(i, "condiorder_used", false));
		assertTrue(i.isFinishing());
	}

	@Test
	public void stockPageOpensTheUsersOrdersOnThatStock() throws Exception {
		new CondiOrderMsgTest().login(); // a user of their own
		// Far above the current price, so it stays under monitoring.
		CondiOrderEndpoints.saveOrder(UnifyDataController.getUserId(), priceOrder("12.50", "1"));
		FinanceDetailActivity page = TestSupport.firstFrame(Robolectric.buildActivity(FinanceDetailActivity.class,
				FinanceDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "600000", "sh", "浦发银行", 4)));
		// the page asks the server on resume whether the user has orders on the stock; tap once it has answered
		android.content.Intent[] opened = new android.content.Intent[1];
		TestSupport.waitFor("the user's list", () -> {
			page.findViewById(R.id.dtl_btn_conditrade).performClick();
			opened[0] = shadowOf(page).getNextStartedActivity();
			return !opened[0].getBooleanExtra("createNewNow_flg", true);
		}, 10000);
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(CondiOrderAllListActivity.class, opened[0]));
		TestSupport.waitFor("monitoring list", () -> rowOf(a, "浦发银行") != null, 10000);
	}
}
