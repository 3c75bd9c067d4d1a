package com.melrelix.hbstockwarning.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.TransferAcountActivity;
import com.melrelix.hbstockwarning.TransferCompleteActivity;
import com.melrelix.hbstockwarning.TransferHistoryDetailActivity;
import com.melrelix.hbstockwarning.TransferHistoryListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import standin.ListRows;
import standin.TestSupport;
import standin.api.TradeEndpoints;

/** Bank to securities transfer: the bound bank, the transfer, the done page; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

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

	static Activity open() throws Exception {
		Activity a = TestSupport.opened(Robolectric.buildActivity(TransferAcountActivity.class).setup()).get();
		// The bank name comes from the server, so this keeps running the main looper for up to 10
		// seconds until the answer has been handled and shown.
		TestSupport.waitFor("bank", () -> "工商银行".equals(((TextView) a.findViewById(R.id.rankname_txt)).getText().toString()), 10000);
		return a;
	}

	static void transfer(Activity a, String amount, String pwd) {
		((TextView) a.findViewById(R.id.amount_edit)).setText(amount);
		((TextView) a.findViewById(R.id.pwd_et)).setText(pwd);
		a.findViewById(R.id.transaccount_butt).performClick();
	}

	@Test
	public void bankToSecuritiesShowsDonePage() throws Exception {
		// The baseline is taken before the screen opens, so the later checks measure only this
		// test's transfer.
		BigDecimal cash = TradeEndpoints.cash(TradeTestSupport.CALLER);
		int count = TradeEndpoints.transferCount(TradeTestSupport.CALLER);
		Activity a = open();
		transfer(a, "1000", "123456");
		TestSupport.waitFor("transfer", () -> TradeEndpoints.transferCount(TradeTestSupport.CALLER) == count + 1, 10000);
		// This uses compareTo rather than equals because BigDecimal.equals also compares scale, so
		// 2000.00 and 2000 would count as different.
		assertEquals(0, cash.add(new BigDecimal("1000")).compareTo(TradeEndpoints.cash(TradeTestSupport.CALLER)));
		Intent[] next = new Intent[1];
		// The intent is stored in an array so the lambda can keep it, because
		// getNextStartedActivity removes the intent it returns and a second call would give null.
		TestSupport.waitFor("done page", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10000);
		assertEquals(TransferCompleteActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void wrongBankPasswordIsRefused() throws Exception {
		int count = TradeEndpoints.transferCount(TradeTestSupport.CALLER);
		Activity a = open();
		transfer(a, "1000", "000000");
		TestSupport.waitFor("refusal", () -> "银行密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The count is checked only after the refusal toast appears, which shows the server has
		// already answered without recording a transfer.
		assertEquals(count, TradeEndpoints.transferCount(TradeTestSupport.CALLER));
	}

	@Test
	public void historyListsTransferAndOpensDetail() throws Exception {
		// The transfer is recorded directly on the server before the list opens, so the list's
		// first load already includes the 523.00 row.
		TradeEndpoints.bankTransfer(null, "523.00", false);
		// firstFrame lays out the list before it resumes, so ListRows.tap can find the row among
		// the list's children.
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(TransferHistoryListActivity.class));
		ListView list = ((PullToRefreshPinnedSectionListView) a.findViewById(R.id.transhistory_listview)).getRefreshableView();
		ListRows.tap(list, "523.00");
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(TransferHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen is built from the captured intent so that it receives the extras the
		// list put in it.
		Activity d = TestSupport.opened(Robolectric.buildActivity(TransferHistoryDetailActivity.class, detail).setup()).get();
		assertEquals("523.00", ((TextView) d.findViewById(R.id.transamout_txt)).getText().toString());
		assertEquals("成功", ((TextView) d.findViewById(R.id.transstate_txt)).getText().toString());
	}
}
