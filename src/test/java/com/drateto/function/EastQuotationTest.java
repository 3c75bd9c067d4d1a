/*
 * Robolectric tests for EastQuotationFragment in two of its styles, each opened through SdkEvents
 * into the host's content frame. The watch-list test seeds the SDK preferences with parallel
 * comma-separated code, name and subtype lists. It then reads the fragment's private quoteItems
 * field by reflection to wait for quotes and checks that the rows and the index bar render. The
 * option test opens the call side of an underlying's option chain and counts the rendered rows.
 * Both tests measure and lay out the ListView by hand, because its child rows only exist after
 * layout.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.drateto.core.QuoteItem;
import com.drateto.finance.R;
import com.drateto.function.CustomFragmentPackage.EastQuotationFragment;
import com.drateto.function.object.EnumSet;
import com.drateto.function.view.DratetoTextView;
import com.drateto.variable.utility.CommonUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.TestSupport;

/** The quotation list shows the SDK's own watch list with quotes from the quote service. */
@RunWith(RobolectricTestRunner.class)
public class EastQuotationTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/**
	 * Reads the private quoteItems field by reflection. It throws if that field is renamed, which
	 * is why the wait below catches exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<QuoteItem> rows(EastQuotationFragment f) throws Exception {
		Field field = EastQuotationFragment.class.getDeclaredField("quoteItems");
		field.setAccessible(true);
		return (ArrayList<QuoteItem>) field.get(f);
	}

	@Test
	public void watchListRowsGetTheirQuotesAndIndicesShowBelow() throws Exception {
		SdkHostActivity host = SdkEvents.host(true);
		// The three lists are parallel: entry i of the code, name and subtype lists describe the
		// same stock. Two entries are given here, so two rows are expected in this order.
		CommonUtility.getSharedPreferences(host).edit().putString("CUSTOM_LIST_CODE", "600000.sh,000001.sz")
				.putString("CUSTOM_LIST_NAME", "浦发银行,平安银行").putString("CUSTOM_LIST_SUBTYPE", "1001,1001")
				.commit();
		Bundle config = new Bundle();
		config.putInt("Style", EastQuotationFragment.CUSTOM);
		EastQuotationFragment list = (EastQuotationFragment) SdkEvents.open(host, EnumSet.EventType.EAST_QUTATION,
				config);

		// Returning false on an exception makes a reflection failure or a list that is not yet set
		// keep waiting rather than end the test early.
		TestSupport.waitFor("watch-list quotes", () -> {
			try {
				ArrayList<QuoteItem> items = rows(list);
				// Both rows having a non-null lastPrice means each row received its own quote.
				return items != null && items.size() == 2 && items.get(0).lastPrice != null
						&& items.get(1).lastPrice != null;
			} catch (Exception e) {
				return false;
			}
		}, 20000);
		ArrayList<QuoteItem> items = rows(list);
		assertEquals("600000.sh", items.get(0).id);
		assertEquals("000001.sz", items.get(1).id);
		assertNotNull(items.get(0).changeRate);

		View root = list.getView();
		ListView listView = (ListView) root.findViewById(R.id.expanablelistview);
		// An exact 480x800 measure followed by layout gives the list a size. getChildCount then
		// counts only the rows that fit in that area.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
		boolean shown = false;
		for (int i = 0; i < listView.getChildCount(); i++) {
			DratetoTextView name = (DratetoTextView) listView.getChildAt(i).findViewById(R.id.item_name);
			if (name != null && "浦发银行".equals(name.getText())) {
				shown = true;
			}
		}
		assertTrue("watch-list row shown", shown);

		// the bar below shows the Shanghai and Shenzhen indices from the same service
		TestSupport.waitFor("index bar", () -> !"-".equals(
				((TextView) root.findViewById(R.id.title_one_value_1)).getText().toString()), 20000);
		// The value reads "-" until data arrives. Once it changes, it must consist only of digits
		// and dots, such as 3000.12, with no sign or percent.
		assertTrue(((TextView) root.findViewById(R.id.title_one_value_1)).getText().toString().matches("[0-9.]+"));
	}

	@Test
	public void optionCallsListShowsTheCallsOfTheUnderlying() throws Exception {
		SdkHostActivity host = SdkEvents.host(true);
		Bundle config = new Bundle();
		// OPTIONQUOTATION with position OPTION_BUY selects the call side of the underlying given
		// by id.
		config.putInt("Style", EastQuotationFragment.OPTIONQUOTATION);
		config.putString("id", "510050.sh");
		config.putString("name", "上证50ETF");
		config.putInt("position", EastQuotationFragment.OPTION_BUY);
		EastQuotationFragment list = (EastQuotationFragment) SdkEvents.open(host, EnumSet.EventType.EAST_QUTATION,
				config);
		ListView listView = (ListView) list.getView().findViewById(R.id.expanablelistview);
		// The adapter must hold more than two items before layout is worth doing.
		TestSupport.waitFor("calls", () -> listView.getAdapter().getCount() > 2, 20000);

		// A larger 1080x1920 area lets all 20 rows be laid out; rows outside the area would have
		// no child view and would not be counted.
		listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 1080, 1920);
		int calls = 0;
		for (int i = 0; i < listView.getChildCount(); i++) {
			DratetoTextView name = (DratetoTextView) listView.getChildAt(i).findViewById(R.id.item_name);
			// Children without an item_name view are skipped, so only option rows are counted and
			// checked.
			if (name != null) {
				// Each row name must start with the underlying's call prefix; the row text is put
				// into the failure message.
				assertTrue(name.getText().toString(), name.getText().toString().startsWith("上证50购"));
				calls++;
			}
		}
		assertEquals(20, calls); // five strikes in each of four months
	}
}
