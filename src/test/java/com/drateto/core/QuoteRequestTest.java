package com.drateto.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drateto.core.request.CateRankingRequest;
import com.drateto.core.request.QuoteDetailRequest;
import com.drateto.core.request.QuoteRequest;
import com.drateto.core.response.CateRankingResponse;
import com.drateto.core.response.QuoteResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quotes of the indices, rankings with their paging headers, the detail quote. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRequestTest {

	@Before
	public void register() throws Exception {
		SdkSupport.register();
	}

	@Test
	public void quotesTheThreeIndicesInOrder() throws Exception {
		QuoteResponse r = SdkSupport.await("indices",
				cb -> new QuoteRequest().send("000001.sh,399001.sz,399006.sz", "sh,sz,sz", cb));

		assertEquals(3, r.quoteItems.size());
		String[] ids = { "000001.sh", "399001.sz", "399006.sz" };
		String[] names = { "上证指数", "深证成指", "创业板指" };
		for (int i = 0; i < 3; i++) {
			QuoteItem q = r.quoteItems.get(i);
			assertEquals(ids[i], q.id);
			assertEquals(names[i], q.name);
			assertEquals("1400", q.subtype);
			// three implied decimals shown as two
			assertTrue(q.lastPrice, q.lastPrice.matches("\\d+\\.\\d{2}"));
			assertTrue(q.preClosePrice, q.preClosePrice.matches("\\d+\\.\\d{2}"));
		}
		// The data file gives this index a previous close of 3200.
		assertEquals("3200.00", r.quoteItems.get(0).preClosePrice);
	}

	@Test
	public void detailOfAnIndexCarriesBreadthAndTicks() throws Exception {
		QuoteResponse r = SdkSupport.await("detail", cb -> new QuoteDetailRequest().send("000001.sh", cb));

		QuoteItem q = r.quoteItems.get(0);
		int up = Integer.parseInt(q.upCount), same = Integer.parseInt(q.sameCount), down = Integer.parseInt(q.downCount);
		assertEquals(8, up + same + down); // the eight sh A shares of the data file
		assertNotNull(q.tradeTick);
		// The tick time is eight characters wide, leading zero kept.
		assertEquals(8, q.tradeTick[0][1].length());
	}

	@Test
	public void risingAndFallingRankingsAreSortedAndPaged() throws Exception {
		CateRankingResponse up = SdkSupport.await("risers",
				cb -> new CateRankingRequest().send("/cateranking", "SHSZ1001", "-1", cb));
		CateRankingResponse down = SdkSupport.await("fallers",
				cb -> new CateRankingRequest().send("/revcateranking", "SHSZ1001", "0", cb));
		CateRankingResponse beyond = SdkSupport.await("page 2",
				cb -> new CateRankingRequest().send("/cateranking", "SHSZ1001", "1", cb));

		assertEquals("14", up.totalNumber);
		assertEquals("1", up.totalPage);
		assertEquals(14, up.list.size());
		for (int i = 1; i < up.list.size(); i++) {
			// The same index walks both lists, so this needs the fallers list to be at least as
			// long as the risers list.
			assertTrue(signedRate(up.list.get(i - 1)) >= signedRate(up.list.get(i)));
			assertTrue(signedRate(down.list.get(i - 1)) <= signedRate(down.list.get(i)));
		}
		// The top riser is the bottom faller.
		assertEquals(up.list.get(0).id, down.list.get(down.list.size() - 1).id);
		assertTrue(beyond.list == null || beyond.list.isEmpty());
	}

	private static double signedRate(QuoteItem q) {
		double r = q.changeRate == null ? 0 : Double.parseDouble(q.changeRate);
		// "-" and "/" both count as a fall, so the rate is negated; a missing rate counts as 0.
		return "-".equals(q.upDownFlag) || "/".equals(q.upDownFlag) ? -r : r;
	}
}
