/*
 * Checks the messages tab and a message list for a logged-in user. The tab reads unread counts
 * from MyApplication's static fields, which each test sets before hosting it. The list loads
 * messages the test adds on the account endpoints, and the test checks the server and those fields
 * for the read state. Clicks are checked through the intent each one starts.
 */
package com.melrelix.hbstockwarning.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.CondiOrderMsgListActivity;
import com.melrelix.hbstockwarning.MessageListActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.fragment.MessagesFragment;
import com.melrelix.hbstockwarning.fragment.SettingMoreFragment;

import standin.TestSupport;
import standin.api.AccountEndpoints;

/** The messages tab with its unread counts, and a message list: mark read, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void tabShowsCountsAndOpensLists() throws Exception {
		Accounts.loginNew("13800000021", "pass1234");
		MyApplication.pricewarning_unreadmsg_counts = 2;
		MyApplication.stockindexwarning_unreadmsg_counts = 0;
		// A count of 120 shows as "99+", and a count of 0 hides the index count view.
		MyApplication.condiorder_unreadmsg_counts = 120;
		UniversalActivity tab = Accounts.host(MessagesFragment.class, "消息");
		TextView price = (TextView) tab.findViewById(R.id.msgclass_price_count);
		assertEquals("2", price.getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.msgclass_index_count).getVisibility());
		assertEquals("99+", ((TextView) tab.findViewById(R.id.msgclass_condiorder_count)).getText().toString());

		tab.findViewById(R.id.msgclass_index_part).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
		// The index entry opens MessageListActivity with msgclass 3.
		assertEquals(3, next.getIntExtra("msgclass", 0));
		tab.findViewById(R.id.msgclass_condiorder_part).performClick();
		assertEquals(CondiOrderMsgListActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		// the settings entry of the tab's title bar
		((View) tab.findViewById(R.id.headpart).findViewById(R.id.right_text)).performClick();
		// The title bar's right text opens settings: the started intent carries
		// SettingMoreFragment's class name in its "class" extra, the same extra Accounts.host
		// fills.
		assertEquals(SettingMoreFragment.class.getName(), shadowOf(tab).getNextStartedActivity().getStringExtra("class"));
	}

	@Test
	public void listMarksReadAndDeletes() throws Exception {
		String user = Accounts.loginNew("13800000022", "pass1234");
		// Two class-1 messages and one class-5 message. The list opened below with msgclass 1
		// shows the first two.
		AccountEndpoints.addMessage(user, 1, "1", "600000", "浦发银行", "sh", "10.50", true);
		AccountEndpoints.addMessage(user, 1, "1", "600036", "招商银行", "sh", "30.00", false);
		AccountEndpoints.addMessage(user, 5, "1", "000001", "上证指数", "sh", "3000", true);
		MyApplication.pricewarning_unreadmsg_counts = 2;

		MessageListActivity list = Accounts.start(MessageListActivity.class, new Intent().putExtra("msgclass", 1));
		ListView lv = (ListView) list.findViewById(R.id.messages_list);
		// The adapter count includes header and footer views, so they are added to the 2 expected
		// rows.
		TestSupport.waitFor("two price messages", () -> lv.getAdapter().getCount() == 2 + lv.getHeaderViewsCount()
				+ lv.getFooterViewsCount(), 10000);
		// Opening the list clears the price unread count both on the server and in the static
		// counter.
		TestSupport.waitFor("marked read", () -> AccountEndpoints.unread(user, 0, "1") == 0
				&& MyApplication.pricewarning_unreadmsg_counts == 0, 5000);
		// A count of one remains for class 5, which this list does not show.
		assertEquals(1, AccountEndpoints.unread(user, 5, "0"));

		((View) list.findViewById(R.id.headpart).findViewById(R.id.right_text)).performClick();
		Accounts.confirmDialog();
		// Three stored messages minus the two listed leaves 1 on the server, and the list then
		// shows its empty hint.
		TestSupport.waitFor("deleted", () -> AccountEndpoints.messages(user) == 1
				&& list.findViewById(R.id.empty_hint).getVisibility() == View.VISIBLE, 5000);
	}
}
