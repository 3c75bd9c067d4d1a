/*
 * Robolectric tests that a conditional order whose trigger is already met produces a message for
 * its owner, and that the message list both shows it and affects the server's message counts.
 * Before each test a new user is created and logged in through the login screen, and its user id
 * is then used to save orders and to query unread and total messages. The message screen is polled
 * through the first ListView inside its view pager, since messages arrive asynchronously.
 */
package com.melrelix.hbstockwarning.condi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.melrelix.hbstockwarning.CondiOrderMsgListActivity;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderDoneMsgListItem;

import standin.ListRows;
import standin.TestSupport;
import standin.api.CondiOrderEndpoints;

/** Conditional-order messages: an order that triggers leaves a message, which the message list shows. */
@RunWith(RobolectricTestRunner.class)
public class CondiOrderMsgTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	private String userId;

	/** The message list is per user: a new user logs in on the login screen. */
	@Before
	public void login() throws Exception {
		new CondiOrderListTest().account();
		// The suffix is nanoTime modulo 10000 plus 10000, joined as text; when nanoTime ends in
		// ...2345 the suffix is 12345 and the phone is 139000012345, so repeated runs rarely
		// collide.
		String phone = "1390000" + (System.nanoTime() % 10000 + 10000);
		standin.api.AccountEndpoints.newUser(phone, "abc12345");
		LoginActivity login = TestSupport.opened(Robolectric.buildActivity(LoginActivity.class).setup()).get();
		((EditText) login.findViewById(R.id.accont_et)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_et)).setText("abc12345");
		login.findViewById(R.id.login_btn).performClick();
		// The login is taken as done only once UnifyDataController holds this phone, so the user
		// id read next belongs to the new user.
		TestSupport.waitFor("login", () -> phone.equals(UnifyDataController.getUserPhone()), 10000);
		userId = UnifyDataController.getUserId();
	}

	static boolean shows(ListView list, int warnId) {
		// Walks the adapter's items, not the visible rows, and stops at the first message item
		// with this warnId: the result is then whether its alert contains the expected trigger
		// text. A null list or no matching item gives false.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CondiorderDoneMsgListItem && ((CondiorderDoneMsgListItem) item).warnId == warnId) {
				return ((CondiorderDoneMsgListItem) item).alert.contains("浦发银行条件单已触发");
			}
		}
		return false;
	}

	@Test
	public void triggeredOrderLeavesAMessage() throws Exception {
		// The current price is above 9.00, so this order triggers when the server next looks.
		int warnId = CondiOrderEndpoints.saveOrder(userId, CondiOrderListTest.priceOrder("9.00", "1"));
		Activity a = TestSupport.opened(Robolectric.buildActivity(CondiOrderMsgListActivity.class).setup()).get();
		TestSupport.waitFor("message", () -> shows(ListRows.firstList(a.findViewById(R.id.viewpager)), warnId), 10000);
		assertTrue("3".equals(CondiOrderEndpoints.state(warnId)));
	}

	@Test
	public void listingMarksReadAndClearEmpties() throws Exception {
		int warnId = CondiOrderEndpoints.saveOrder(userId, CondiOrderListTest.priceOrder("9.00", "1"));
		Activity a = TestSupport.opened(Robolectric.buildActivity(CondiOrderMsgListActivity.class).setup()).get();
		ListView list = ListRows.firstList(a.findViewById(R.id.viewpager));
		TestSupport.waitFor("message", () -> shows(list, warnId), 10000);
		// Opening the list is expected to mark the message read on the server, so the unread count
		// falls to 0 while the total stays 1.
		TestSupport.waitFor("marked read", () -> CondiOrderEndpoints.unread(userId) == 0, 10000);
		assertEquals(1, CondiOrderEndpoints.messages(userId));
		a.findViewById(R.id.headpart).findViewById(R.id.right_text).performClick(); // 清空
		// The right button of the confirmation dialog performs the clear.
		ShadowDialog.getLatestDialog().findViewById(R.id.d_btn_right).performClick();
		// The list captured earlier is re-read through its adapter, so both the server count and
		// the shown rows must be empty before the wait ends.
		TestSupport.waitFor("cleared", () -> CondiOrderEndpoints.messages(userId) == 0 && !shows(list, warnId), 10000);
	}
}
