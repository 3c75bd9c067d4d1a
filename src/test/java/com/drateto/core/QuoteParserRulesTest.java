package com.drateto.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import com.drateto.core.parser.QuoteParser;
import com.drateto.core.response.QuoteResponse;
import com.drateto.util.Base93;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wire rules: Base93 numbers through the native library, 0x02/0x03/0x04 separators, depth lists. */
@RunWith(RobolectricTestRunner.class)
public class QuoteParserRulesTest {
	private static final String F2 = "\u0002", F3 = "\u0003", F4 = "\u0004";
	/** The market info the SDK registered with, put back after a test that parses with its own. */
	private String registered;

	@After
	public void restoreMarketInfo() throws Exception {
		if (registered != null) {
			MarketInfo.init(registered);
		}
	}

	private static String base93(long v) {
		return Base93.getEncodeNumber(Long.toString(v));
	}

	@Test
	public void base93KeepsSeparatorsAndListCharactersOutOfItsDigits() {
		for (long v : new long[] { 0, 11, 92, 93, 8648, 20161101093000L, Long.MAX_VALUE }) {
			String text = base93(v);
			assertFalse(text, text.matches(".*[,|\\s\u0002\u0003\u0004].*"));
			assertEquals(Long.toString(v), Base93.getDecodeNumber(text));
			assertEquals(Long.toString(v), Base93.getDecodeNumberByCache(Base93.getEncodeNumberByCache(Long.toString(v))));
		}
		assertEquals("", Base93.getDecodeNumber(""));
		assertEquals("", Base93.getDecodeNumber("a,b"));
	}

	@Test
	public void fullQuoteSectionsAttachToTheFirstRow() throws Exception {
		registered = MarketInfo.get("sh") != null ? MarketInfo.getSource() : null;
		MarketInfo.init("{\"sh\":{\"power\":\"3\",\"float\":\"2\",\"unit\":\"100\"}}");
		String[] row = new String[39];
		Arrays.fill(row, "");
		row[0] = "00";
		row[1] = "600000.sh";
		row[2] = "浦发银行";
		row[3] = base93(20161101093100L);
		row[5] = "sh";
		row[6] = "1001";
		row[7] = base93(10120);   // last 10.12
		row[11] = base93(10000);  // previous close 10.00
		row[13] = base93(500000);
		row[32] = base93(1000000);
		row[33] = base93(10120) + "," + base93(10110);
		row[34] = base93(300) + "|" + base93(2) + "," + base93(400) + "|" + base93(3);
		String other = "00" + F2 + "600036.sh" + F2 + "招商银行";
		String tick = base93(1) + F2 + base93(9310000) + F2 + base93(500) + F2 + base93(10120);
		String src = String.join(F2, row) + F3 + other + F4 + tick + F4 + "3" + F2 + "1" + F2 + "2";

		QuoteResponse r = QuoteParser.parse(src);

		QuoteItem q = r.quoteItems.get(0);
		assertEquals(2, r.quoteItems.size());
		assertEquals("10.12", q.lastPrice);
		assertEquals("+0.12", q.change);
		assertEquals("+", q.upDownFlag);
		assertEquals("1.20", q.changeRate);
		assertEquals("50.00", q.turnoverRate);
		assertEquals(Arrays.asList("10.12", "10.11"), q.buyPrices);
		assertEquals(Arrays.asList("300", "400"), q.buyVolumes);
		assertEquals(Arrays.asList("2", "3"), q.buySingleVolumes);
		assertEquals("09310000", q.tradeTick[0][1]);
		assertEquals("10.12", q.tradeTick[0][3]);
		assertEquals("3", q.upCount);
		assertEquals("2", q.downCount);
		assertEquals("600036.sh", r.quoteItems.get(1).id);
	}
}
