package com.drateto.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateto.core.request.CompanyInfoRequest;
import com.drateto.core.request.StockNewsListRequest;
import com.drateto.core.request.StockNewsRequest;
import com.drateto.core.response.CompanyInfoResponse;
import com.drateto.core.response.StockNewsListResponse;
import com.drateto.core.response.StockNewsResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F10 profile from the nf group, stock news list paging and a news body. */
@RunWith(RobolectricTestRunner.class)
public class F10AndNewsRequestTest {

	@Before
	public void register() throws Exception {
		SdkSupport.register();
	}

	@Test
	public void companyProfileOfAStockButNoneOfAnIndex() throws Exception {
		CompanyInfoResponse stock = SdkSupport.await("F10", cb -> new CompanyInfoRequest().send("600000.sh", cb));
		CompanyInfoResponse index = SdkSupport.await("F10 index", cb -> new CompanyInfoRequest().send("000001.sh", cb));

		assertEquals("浦发银行股份有限公司", stock.info.CHINAME_);
		assertEquals("银行", stock.info.INDUNAMESW_);
		// An index has no company profile: info is null, and this is not an error.
		assertNull(index.info);
	}

	@Test
	public void newsPagesLoadMoreAndOpenTheBody() throws Exception {
		// The second call pages on from the last ID of the first page.
		StockNewsListResponse first = SdkSupport.await("news", cb -> new StockNewsListRequest().send("600000.sh", -1, null, cb));
		String lastId = first.list.get(first.list.size() - 1).ID_;
		StockNewsListResponse more = SdkSupport.await("more", cb -> new StockNewsListRequest().send("600000.sh", 5, lastId, cb));
		StockNewsResponse body = SdkSupport.await("body", cb -> new StockNewsRequest().send(more.list.get(0).ID_, cb));

		// With the data used here, the first page holds 10 of 24 items, and overPage comes back as
		// the text "false".
		assertEquals(10, first.list.size());
		assertEquals("24", first.count);
		assertEquals("false", first.overPage);
		assertNotEquals(lastId, more.list.get(0).ID_);
		// The next page starts strictly earlier than the first page's last item, compared as text.
		assertTrue(more.list.get(0).INIPUBDATE_.compareTo(first.list.get(9).INIPUBDATE_) < 0);
		// On failure the message shows the abstract.
		assertTrue(body.info.ABSTRACT_, body.info.ABSTRACT_.startsWith(more.list.get(0).REPORTTITLE_));
	}
}
