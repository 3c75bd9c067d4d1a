/*
 * Tests WarningSettingActivity for one stock, opened with its name, code, exchange, price and
 * change extras. Each test first logs in through WatchlistTest.login, which also empties the
 * user's warnings on the server. It then fills or toggles fields and saves. The stored warnings
 * are compared, through MarketEndpoints.warnings, with a list of strings. Reopening the page reads
 * the stored values back from the server, so each open waits for the edit text to be filled. The
 * second test reaches the page from FinanceDetailActivity's menu and then checks, through
 * ApiServer.lastForm, that the stock page stops asking getExistence.
 */
package com.melrelix.hbstockwarning.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.WarningSettingActivity;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;

import standin.TestSupport;
import standin.api.ApiServer;
import standin.api.MarketEndpoints;

/** Price warnings of one stock: set rise-to and change %, read them back, change one, switch one off. */
@RunWith(RobolectricTestRunner.class)
public class WarningSettingTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	private static WarningSettingActivity open() throws InterruptedException {
		Intent intent = new Intent().putExtra("stockName", "浦发银行").putExtra("stockCode", "600000")
				.putExtra("exchange", "sh").putExtra("currentPrice", "10.12").putExtra("changesPercent", "+1.20%")
				.putExtra("securityType", 4);
		// setup() takes the activity through create, start and resume, so its views and first
		// requests exist before the wait.
		WarningSettingActivity page = TestSupport.opened(Robolectric.buildActivity(WarningSettingActivity.class, intent).setup()).get();
		MarketViews.waitShows("warning page", page.findViewById(R.id.container), "浦发银行", "600000");
		return page;
	}

	/**
	 * The held values only label the wait. The wait itself ends when the save finishes the page.
	 */
	private static void save(WarningSettingActivity page, String... held) throws InterruptedException {
		page.findViewById(R.id.warning_save_bt).performClick();
		TestSupport.waitFor("saved " + Arrays.toString(held), page::isFinishing, 15000);
	}

	@Test
	public void setReadBackChangeAndSwitchOff() throws Exception {
		String userId = WatchlistTest.login();

		WarningSettingActivity page = open();
		((EditText) page.findViewById(R.id.warning_rise_edit)).setText("11.5");
		((EditText) page.findViewById(R.id.warning_changepercent_edit)).setText("5");
		// The rise toggle is found checked here without the test touching it.
		assertTrue(((ToggleButton) page.findViewById(R.id.warning_rise_togglebt)).isChecked());
		save(page);
		// A rise of 11.5 and a change of 5 produce three entries. The single "5" comes back twice,
		// both times as 5.0.
		assertEquals(Arrays.asList("1/1=11.5", "3/1=5.0", "3/0=5.0"), MarketEndpoints.warnings(userId, "600000"));

		// read back: the stored values are shown and switched on, the fall warning stays off
		page = open();
		EditText rise = page.findViewById(R.id.warning_rise_edit);
		// The stored value arrives from the server after the page opens, so the test waits for it
		// instead of reading at once.
		TestSupport.waitFor("stored rise", () -> "11.5".equals(rise.getText().toString()), 15000);
		assertTrue(((ToggleButton) page.findViewById(R.id.warning_rise_togglebt)).isChecked());
		assertFalse(((ToggleButton) page.findViewById(R.id.warning_fall_togglebt)).isChecked());

		// change the rise price, switch the change % warning off
		rise.setText("12");
		((ToggleButton) page.findViewById(R.id.warning_changepercent_togglebt)).setChecked(false);
		save(page);
		// Switching the change toggle off removed both of its entries. The 12 typed in reads back
		// as 12.0.
		assertEquals(Arrays.asList("1/1=12.0"), MarketEndpoints.warnings(userId, "600000"));

		// saving with nothing changed sends nothing and keeps the page open
		page = open();
		EditText stored = page.findViewById(R.id.warning_rise_edit);
		TestSupport.waitFor("stored rise", () -> "12.0".equals(stored.getText().toString()), 15000);
		page.findViewById(R.id.warning_save_bt).performClick();
		// Idling the main looper runs any posted work first. Without it, a finish still pending
		// would make assertFalse pass without proving anything.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isFinishing());
		// The server list is unchanged, showing that the unchanged save sent nothing.
		assertEquals(Arrays.asList("1/1=12.0"), MarketEndpoints.warnings(userId, "600000"));
	}

	@Test
	public void stockPageStopsAskingOnceTheLastWarningIsSwitchedOff() throws Exception {
		String userId = WatchlistTest.login();
		WarningSettingActivity page = open();
		((EditText) page.findViewById(R.id.warning_rise_edit)).setText("11.5");
		save(page);

		// from the stock page's menu the user opens the warnings and switches the only one off
		ActivityController<FinanceDetailActivity> c = Robolectric.buildActivity(FinanceDetailActivity.class,
				FinanceDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "600000", "sh", "浦发银行", 4));
		FinanceDetailActivity detail = TestSupport.firstFrame(c);
		detail.findViewById(R.id.dtl_btn_more).performClick();
		GridView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview);
		// This clicks position 1 of the popup grid, the menu entry that opens the warnings.
		menu.performItemClick(null, 1, 1);
		// The detail page starts the warnings for a result, so the intent is taken from the
		// for-result queue and replayed into a new activity.
		Intent warn = shadowOf(detail).getNextStartedActivityForResult().intent;
		// Pausing the detail page, as Android does when another screen covers it, lets the later
		// resume act like a return to it.
		c.pause();
		WarningSettingActivity off = TestSupport.opened(Robolectric.buildActivity(WarningSettingActivity.class, warn).setup()).get();
		EditText rise = off.findViewById(R.id.warning_rise_edit);
		TestSupport.waitFor("stored rise", () -> "11.5".equals(rise.getText().toString()), 15000);
		((ToggleButton) off.findViewById(R.id.warning_rise_togglebt)).setChecked(false);
		save(off);
		// Switching off the only warning leaves the server with no warnings for the stock.
		assertEquals(Arrays.asList(), MarketEndpoints.warnings(userId, "600000"));

		// back on the stock page, which asks the server for the stock's state, then stops asking
		shadowOf(detail).receiveResult(warn, shadowOf(off).getResultCode(), null);
		c.resume();
		TestSupport.waitForAnswers();
		Map<String, String> asked = ApiServer.current().lastForm("securityRelationService.getExistence");
		TestSupport.waitForAnswers();
		// assertSame passes only if lastForm still returns the same map. No newer getExistence
		// form has been recorded after the second wait.
		assertSame("the stock page still asks the server", asked,
				ApiServer.current().lastForm("securityRelationService.getExistence"));
	}
}
