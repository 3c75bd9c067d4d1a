package com.melrelix.hbstockwarning.market;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;

import standin.TestSupport;


/** The market tab: the stocks page (indices, sectors, gainers and losers) and the funds page. */
@RunWith(RobolectricTestRunner.class)
public class MarketBoardTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void stocksPageShowsIndicesSectorsAndRankings() throws Exception {
		// The quote registration is done only here; the funds test runs without it.
		MarketViews.registerQuotes();
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class));
		// navigation_ll_hq opens the market tab.
		main.findViewById(R.id.navigation_ll_hq).performClick();
		// industry and concept sectors with their leading stock, the three indices, the top gainer
		MarketViews.waitShows("sectors and rankings", main.findViewById(R.id.m_listview),
				"银行", "招商银行", "互联网金融", "东方财富", "领涨股票", "领跌股票", "宁德时代");
		MarketViews.waitShows("indices", main.findViewById(R.id.gv_fmh_index), "上证指数", "深证成指", "创业板指");
	}

	@Test
	public void fundsPageShowsTopFundsAndOpensGradedFunds() throws Exception {
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class));
		main.findViewById(R.id.navigation_ll_hq).performClick();
		// radio_btn_02 switches the market tab to the funds page.
		main.findViewById(R.id.radio_btn_02).performClick();
		// top graded (银华锐进 +5.6%) and top index funds (沪深300ETF +0.9%)
		MarketViews.waitShows("funds page", main.findViewById(R.id.e_listview), "银华锐进", "沪深300ETF");
	}
}
