package com.melrelix.hbstockwarning.condi;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrelix.hbstockwarning.CondiOrderMsgListActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderDoneMsgListItem;

import standin.TestSupport;
import standin.api.CondiOrderEndpoints;

/** Conditional-order messages: an order that triggers leaves a message, which the message list shows. */
@RunWith(RobolectricTestRunner.class)
public class CondiOrderMsgTest {

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Before
	public void account() {
		new CondiOrderListTest().account();
	}

	static boolean shows(ListView list, int warnId) {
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
		int warnId = CondiOrderEndpoints.saveOrder(null, CondiOrderListTest.priceOrder("9.00", "1"));
		Activity a = Robolectric.buildActivity(CondiOrderMsgListActivity.class).setup().get();
		TestSupport.waitFor("message", () -> shows(CondiOrderListTest.findList((ViewGroup) a.findViewById(R.id.viewpager)), warnId), 10000);
		assertTrue("3".equals(CondiOrderEndpoints.state(warnId)));
	}
}
