/*
 * A Robolectric test that fetches a real news item for 600000.sh from the test server and then
 * opens the news detail screen through SdkEvents with that item's id and title. It checks that the
 * body, source and title views are filled from the same item. Because the item is fetched first,
 * the asserts compare against whatever the server returns rather than fixed text.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.drateto.core.StockNewsItem;
import com.drateto.core.request.StockNewsListRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.StockNewsListResponse;
import com.drateto.finance.R;
import com.drateto.function.CustomFragmentPackage.EastNewsDetailFragment;
import com.drateto.function.object.EnumSet;

import java.util.concurrent.atomic.AtomicReference;

import standin.TestSupport;

/** The news detail screen loads a stock news item from the quote service's news group. */
@RunWith(RobolectricTestRunner.class)
public class EastNewsDetailTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void showsTheNewsBodyAndSource() throws Exception {
		// host(true) registers the SDK once before any request is sent.
		SdkHostActivity host = SdkEvents.host(true);
		// The reference carries the first item out of the response callback so the wait and
		// asserts below can see it.
		AtomicReference<StockNewsItem> first = new AtomicReference<StockNewsItem>();
		new StockNewsListRequest().send("600000.sh", -1, null, new IResponseCallback() {
			@Override
			public void callback(Response response) {
				first.set(((StockNewsListResponse) response).list.get(0));
			}

			// A failed request sets nothing, so first stays null and the wait below runs out
			// instead of failing here.
			@Override
			public void exception(int code, String msg) {
			}
		});
		TestSupport.waitFor("news list", () -> first.get() != null, 15000);

		// The bundle passes the news type, the fetched item's id and its title to the detail
		// fragment.
		Bundle config = new Bundle();
		config.putString("TYPE", "News");
		config.putString("ID", first.get().ID_);
		config.putString("title", first.get().REPORTTITLE_);
		EastNewsDetailFragment detail = (EastNewsDetailFragment) SdkEvents.open(host,
				EnumSet.EventType.EAST_NEWS_DETAIL, config);
		View root = detail.getView();
		TextView content = (TextView) root.findViewById(R.id.news_content);
		TestSupport.waitFor("news body", () -> content.getText().length() > 0, 15000);

		// The body text must begin with the title, so a plain equality check would be too strict.
		assertTrue(content.getText().toString().startsWith(first.get().REPORTTITLE_));
		assertEquals(first.get().MEDIANAME_, ((TextView) root.findViewById(R.id.news_name)).getText().toString());
		assertEquals(first.get().REPORTTITLE_, ((TextView) root.findViewById(R.id.news_title)).getText().toString());
	}
}
