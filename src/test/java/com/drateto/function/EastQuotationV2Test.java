package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.drateto.core.QuoteItem;
import com.drateto.finance.R;
import com.drateto.function.CustomFragmentPackage.EastQuotationFragmentV2;
import com.drateto.variable.utility.CommonUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import standin.TestSupport;

/** Job 26: the simpler quotation list asks the sh and hk groups for the watch list's quotes. */
@RunWith(RobolectricTestRunner.class)
public class EastQuotationV2Test {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void watchListAcrossMarketsGetsQuotes() throws Exception {
		SdkHostActivity host = SdkEvents.host(true);
		// One Shanghai and one Hong Kong stock, with one subtype each, so both market groups are
		// asked.
		CommonUtility.getSharedPreferences(host).edit().putString("CUSTOM_LIST_CODE", "600036.sh,00700.hk")
				.putString("CUSTOM_LIST_NAME", "招商银行,腾讯控股").putString("CUSTOM_LIST_SUBTYPE", "1001,1010")
				.commit();
		EastQuotationFragmentV2 list = new EastQuotationFragmentV2();
		list.setArguments(new Bundle());
		// This screen is placed directly with empty arguments, and commitNow makes its view exist
		// at once.
		host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, list).commitNow();

		Field field = EastQuotationFragmentV2.class.getDeclaredField("quoteItems");
		field.setAccessible(true);
		TestSupport.waitFor("quotes of both markets", () -> {
			try {
				ArrayList<QuoteItem> items = (ArrayList<QuoteItem>) field.get(list);
				// The order across the two markets is not fixed, so only the size is awaited and
				// rows are then keyed by id.
				return items.size() >= 2;
			} catch (Exception e) {
				return false;
			}
		}, 20000);
		HashMap<String, QuoteItem> byId = new HashMap<String, QuoteItem>();
		for (QuoteItem q : (ArrayList<QuoteItem>) field.get(list)) {
			byId.put(q.id, q);
		}
		assertEquals("腾讯控股", byId.get("00700.hk").name);
		assertNotNull(byId.get("00700.hk").lastPrice);
		assertEquals("招商银行", byId.get("600036.sh").name);
	}
}
