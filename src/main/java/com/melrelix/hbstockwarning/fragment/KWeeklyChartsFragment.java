/*
 * Loads and draws a weekly candlestick chart for one security inside a fragment that shows a
 * loading label until the data arrives. init asks for the weekly series through getFundKDayData.
 * For stocks and indexes, dataSuccListener may then fetch this week's daily bars;
 * currentWeekSuccListener and setWeeklyTodayData merge those bars into one current-week bar placed
 * at index 0. updateKDayData later pulls live quotes into mStockBean through
 * stockDataSuccListener, which redraws the chart. Funds use a separate endpoint handled by
 * weeklyDataSuccListener. Each request reports back through onDataLoadFinished, which either
 * reveals the chart or offers a tap-to-retry that runs init again.
 */
package com.melrelix.hbstockwarning.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockDetailActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.base.BaseChartFragment;
import com.melrelix.hbstockwarning.bean.FundDetailResponse;
import com.melrelix.hbstockwarning.bean.KChartResponsBean;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.TimeSeriesReponse;
import com.melrelix.hbstockwarning.chartview.KChartsView;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 该Fragment渲染图表,图表数据根据访问网络接口获取.
 */
public class KWeeklyChartsFragment extends BaseChartFragment {
	private static final String TAG = "KWeeklyChartsFragment";

	/**
	 * Created in onCreateView and added at index 0 of the frame, so it sits beneath the loading
	 * label; it stays invisible until onDataLoadFinished(true).
	 */
	private KChartsView mMyChartsView;

	/**
	 * The security passed in the "stock" argument; it is left null when "isemptydata" is true. On
	 * the weekly path it is the same object that setWeeklyTodayData inserts at index 0, so later
	 * live updates to it change that bar in place.
	 */
	private StockBean mStockBean;

	/**
	 * Number of bars requested, taken from the "count" argument; it also sets the initial capacity
	 * of mStockList.
	 */
	private int dotCount;

	private TextView mLoadingView;

	/**
	 * Set once a series has been handed to the chart; updateChartContent refreshes nothing until
	 * it is true.
	 */
	private boolean isInitedDone; // 图表是否构造好

	private boolean isLoadDataSucc; // 数据是否加载成功

	private String mStockCode;
	private String baseServiceUrl;
	/**
	 * Either dotCount or dotCount - 1, as chosen in init; it leaves room for the bar built from
	 * this week's days.
	 */
	private int dataCount;

	private int mKChartStyle; // K线样式:日，周，月

	/**
	 * Recreated by each init, so a retry starts from an empty list. Index 0 holds the current week
	 * once the merge has run.
	 */
	private List<StockBean> mStockList;

	private int mSecurityType;

	private boolean isEmptyData = false;

	/**
	 * Read once per init. Values 1 to 5 are treated as the trading days of the week, with 1 taken
	 * as Monday in init.
	 */
	private int dayOfWeek; // 今天是在一周内的第几天
	// 本周的开始日期
	private String mFirstWeekDay;
	// 本周的总成交量
	private long weekTotalNumber;

	/**
	 * Daily bars of the current week, in the order the timeSeries maps return them;
	 * setWeeklyTodayData reads them.
	 */
	List<StockBean> weekStockList;

	/**
	 * Handles the fund endpoint. Unlike the other listeners, it replaces mStockList with the
	 * response list instead of appending to it, and it draws with setKChartData.
	 */
	private Response.Listener<String> weeklyDataSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
			
		}

		@Override
		public void onResponse(String response) {

			// An empty body returns without calling onDataLoadFinished, so the loading label stays
			// as it was.
			if (StringUtils.isEmpty(response)) {
				return;
			}
			HBECLog.i(TAG, " 基金周K走势图 reponse: " + response);
			Gson gson = new Gson();
			TimeSeriesReponse reoponse = gson.fromJson(response, TimeSeriesReponse.class);
			if (reoponse != null && reoponse.getData() != null) {
				int size = reoponse.getData().size();
				HBECLog.i(TAG, " 基金周K走势图 reoponse.getData().size() ==== " + size);
				if (size > 0) {
					// The chart is made visible first and then filled on the same callback.
					onDataLoadFinished(true);
					mStockList = reoponse.getData();
					mMyChartsView.setKChartData(mStockList, mKChartStyle, mSecurityType);
					isInitedDone = true;
				} else {
					onDataLoadFinished(false);
				}
			} else {
				onDataLoadFinished(false);
			}
		}
	};
	
	/**
	 * Applies a live detail quote to mStockBean and redraws. In weekly mode the volume is
	 * weekTotalNumber plus the live volume, divided by 100; for example, 3000 + 500 gives 35.
	 */
	private Response.Listener<String> stockDataSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
			

		}

		@Override
		public void onResponse(String response) {
			if (response == null) {
				return;
			}
			HBECLog.i("http", "股票详情 onResponse = " + response);
			FundDetailResponse dataBean = JsonUtils.fromJson(response, FundDetailResponse.class);
			if (dataBean != null && dataBean.getResult() == 1) {
				if (dataBean.getData() != null) {
					StockBean fundDetailBean = dataBean.getData();
					HBECLog.i("http", mKChartStyle + " ttt 刷新  mStockBean.getTotalNum = " + mStockBean.getTotalNum());
					// 当为日K时,每天只有一条数据,当数据为周K或者月K时,之前的数据是一周或者一月非当天的数据,当前数据是当天的数据,需要累加;
					if (mKChartStyle == KChartsView.CHART_STYLE_K_DAILY) {
						// Daily mode replaces the first bar with mStockBean, so the list keeps the
						// same size.
						mStockList.remove(0);
						// 手转股
						mStockBean.setTotalNum(fundDetailBean.getTotalNum() / 100.0);
						mStockList.add(0, mStockBean);
					} else if (mKChartStyle == KChartsView.CHART_STYLE_K_WEEKLY) {
						mStockBean.setTotalNum((weekTotalNumber + fundDetailBean.getTotalNum()) / 100.0);
						mStockBean.setClosePrice(fundDetailBean.getCurrentPrice());
					}
					// The display date is set again on every refresh because mStockBean carries
					// the raw date from the quote.
					mStockBean.setTheDate(DateUtil.getFormateDate(mStockBean.getDate()));
					// 此处是实时数据的刷新，不手动添加list的size大小，防止绘图过密
					mMyChartsView.setOHLCData(mStockList, mKChartStyle, mSecurityType);
					HBECLog.i(TAG, "ppp stockDataSuccListener-->mStockList.size() = " + mStockList.size());
				}
			}
		}
	};
	
	/**
	 * First response for stocks and indexes. Every inner map of timeSeries is flattened into
	 * mStockList, which is then drawn directly or first completed with this week's daily bars.
	 */
	private Response.Listener<String> dataSuccListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			if (response == null) {
				return;
			}
			HBECLog.i("http", getKUrlPara() + " yyy K线 onResponse = " + response);
			KChartResponsBean dataBean = JsonUtils.fromJson(response, KChartResponsBean.class);
			if (dataBean != null && dataBean.getResult() == 1
					&& dataBean.getData() != null && dataBean.getData().getTimeSeries() != null) {
				Map<String, Map<String, StockBean>> map = dataBean.getData().getTimeSeries();
				// Map values are appended in the map's iteration order; no sorting happens here.
				Iterator<Map<String, StockBean>> iterable = map.values().iterator();
				while (iterable.hasNext()) {
					Map<String, StockBean> s = iterable.next();
					HBECLog.i("http", "yyy map.keySet().size() = " + s.keySet().size());
					mStockList.addAll(s.values());
				}
				
				// The merge only runs for a list of 3 to 59 bars on a weekday. For example, with
				// 40 bars on day 3 it requests 2 daily bars, and currentWeekSuccListener draws the
				// chart instead of the code below.
				if (mStockList.size() <60 && mStockList.size() >2) {
					// 此时获取到当前日期是属于一周的第几天
					HBECLog.i("date", "yyy 0 " + mStockList.get(0).getDate() +",   dayOfWeek = " + dayOfWeek);
					if (dayOfWeek < 6 && dayOfWeek > 0) {
						setCurrentWeekData(dayOfWeek-1);
						return;
					}
				}
				
				// Without a passed security the chart is not drawn and the load is reported as
				// failed.
				if (mStockBean != null) {
					// 格式化当前数据的日期用于显示
					mStockBean.setTheDate(DateUtil.getFormateDate(mStockBean.getDate()));
					HBECLog.v(TAG, "kkk weekly mStockList.size() = " + mStockList.size());
					mMyChartsView.setOHLCData(mStockList, mKChartStyle, mSecurityType);
					isInitedDone = true;
					if (mStockList.size() > 0) {
						onDataLoadFinished(true);
					} else {
						onDataLoadFinished(false);
					}
					
					// Starts the first live refresh right after the initial draw.
					updateKDayData();
				} else {
					onDataLoadFinished(false);
				}
			} else {
				HBECLog.e("http", "kkk 日K Map 解析出错 ");
				onDataLoadFinished(false);
			}
		}
	};

	/**
	 * Shared error path for every request in this class: it marks the load as failed, which
	 * installs the retry click, and then logs and shows a message.
	 */
	private Response.ErrorListener dataErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError e) {
			onDataLoadFinished(false);
			HBECLog.e("Http", getKUrlPara() + " K数据解析错误,e.getStackTrace() = " + e.getStackTrace());
			HBECLog.e("Http", getKUrlPara() + " K数据解析错误， e.getMessage() = " + e.getMessage());
			HBECLog.e("Http", getKUrlPara() + " K数据，网络解析错误");
			
			T.showLong(getActivity(), R.string.net_not_strong);
		}
	};
	
	/**
	 * Second stage of the weekly load. It collects this week's daily bars, then prepends one
	 * merged bar built from mStockBean, so mStockList grows by one.
	 */
	private Response.Listener<String> currentWeekSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(String response) {
			if (response == null) {
				return;
			}
			HBECLog.i("http", getKUrlPara() + "currentWeekSuccListener kkk K线 onResponse = " + response);
			KChartResponsBean dataBean = JsonUtils.fromJson(response, KChartResponsBean.class);
			if (dataBean != null && dataBean.getResult() == 1
					&& dataBean.getData() != null && dataBean.getData().getTimeSeries() != null) {
				Map<String, Map<String, StockBean>> map = dataBean.getData().getTimeSeries();
				Iterator<Map<String, StockBean>> iterable = map.values().iterator();
				// A new list on each response, so daily bars from an earlier retry are not mixed
				// in.
				weekStockList = new ArrayList<StockBean>();
				while (iterable.hasNext()) {
					Map<String, StockBean> s = iterable.next();
					weekStockList.addAll(s.values());
				}
				
				// The inserted object is mStockBean itself, which lets stockDataSuccListener later
				// update this bar without touching the list.
				mStockList.add(0, setWeeklyTodayData(mStockBean));
				HBECLog.e("http", "初始化周K的所有数据 mStockList.size() =  " + mStockList.size() +" ,mStockBean.getTotalNum() = " + mStockBean.getTotalNum());
				HBECLog.i("date", "KWeeklyChartsFragment 2 ,mStockBean.getDate()" + mStockBean.getDate());
				mMyChartsView.setOHLCData(mStockList, mKChartStyle, mSecurityType);
				isInitedDone = true;
				onDataLoadFinished(true);
			} else {
				HBECLog.e("http", "kkk 日K Map 解析出错 ");
				onDataLoadFinished(false);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "KWeeklyChartsFragment-->onCreate");
		Bundle bundle = getArguments();
		// getArguments() is not checked, so the fragment must be created with its arguments set.
		dotCount = bundle.getInt("count");

		mKChartStyle = KChartsView.CHART_STYLE_K_WEEKLY; // 默认周K
		baseServiceUrl = bundle.getString("url");
		mSecurityType = getArguments().getInt("securitytype");
		isEmptyData = getArguments().getBoolean("isemptydata");
		// When data is marked empty, mStockCode stays null and is concatenated into the query as
		// the text "null".
		if (!isEmptyData) {
			mStockBean = (StockBean) bundle.getSerializable("stock");
			mStockCode = mStockBean.getCode();
		}

		View view = inflater.inflate(R.layout.chart_framlayout, null);
		FrameLayout frame = (FrameLayout) view.findViewById(R.id.layout_frame);
		mLoadingView = (TextView) view.findViewById(R.id.load_view);
		mMyChartsView = new KChartsView(getActivity());
		// Kept hidden until the first successful load, so the loading label shows meanwhile.
		mMyChartsView.setVisibility(View.INVISIBLE); // 开始不显示
		frame.addView(mMyChartsView, 0);

		init();
		return view;
	}

	/**
	 * Resets the load state and sends the first request; it runs from onCreateView and from the
	 * retry click.
	 */
	private void init() {
		isInitedDone = false;
		mStockList = new ArrayList<StockBean>(dotCount);
		dayOfWeek = DateUtil.dayOfTheWeek(Calendar.getInstance().getTime());
		HBECLog.i(TAG, getKUrlPara() + "ppp dayOfWeek = " + dayOfWeek);
		// && binds tighter than ||: it takes one bar fewer on Monday after the open, or on any
		// trading day other than Monday. With count 60 on a Wednesday trading day the request is
		// for 59 bars; on Monday before the open it is for 60.
		if (dayOfWeek == 1 && DateUtil.isAfterKaipan() || StockDetailActivity.isTradeDateToday && dayOfWeek != 1) {
			// 周一开盘后和交易日非周一，都取n-1
			dataCount = dotCount -1;
		}else {
			// 现将n条数据全部取得
			dataCount = dotCount;
		}
		getFundKDayData(dataCount, dataSuccListener, getKUrlPara());
	}
	
	/**
	 * 当前时间为周一到周五时，按日K取本周已过去的天数的数据
	 * @param day
	 */
	private void setCurrentWeekData(int day) {
		// Asks for `day` daily bars ending at getLastDate("daily"). Their results go to
		// currentWeekSuccListener.
		getFundKDayData(day, currentWeekSuccListener, "daily");
	}
	
	@Override
	public synchronized void updateChartContent() {
		if (null != mStockList && DateUtil.isAfterKaipan() &&  isInitedDone && mStockList.size() > 0) {
			updateKDayData();
			HBECLog.i(TAG, getKUrlPara() + " ppp K -->updateChartContent()");
		}
	}

	// 获取基金走势，日k,周k,月k
	private void getFundKDayData(int dataCount, Response.Listener<String> listener, String style) {
		// Stocks and indexes share one query endpoint whose JSON asks for n bars in the given mode
		// up to lastDate, with 5, 10 and 20 averages. Any other security type sends no request and
		// leaves the loading label showing.
		StringBuffer urlSb = new StringBuffer(UrlConnectHelper.service_path);
		urlSb.append("financeDataTimeSeries.queryTimeSeriesEntites?qJson=");
		if (mSecurityType == StockBean.TYPE_STOCK) {
			String str = "{'entityName':'StockTimeSeries','timeSeriesReturnFieldNames':['code','name','closePrice',"
					+ "'currentPrice','changes','changesPercent','openPrice','upPrice','lowPrice','totalNum','theDate']," + 
					"'averageSeriesSetFieldNames':{'closePrice':'average'},'returnSeriesFieldNames':['closePrice5','closePrice10','closePrice20']," +
					"'restriction':{'fieldName':'code','op':'eq','value':'" + mStockCode + "'},'withCountStar':'false','lastMode':'"+style+"','n':'"
					+ dataCount + "','skips':'0','lastTMode':'"+style+"','lastDate':'"+getLastDate(style)+"','t':['5','10','20']," +
					"'maxResults':'0'}";
			urlSb.append(str);
			
			getWeeklyKLineData(urlSb.toString(), listener);
		} else if (mSecurityType == StockBean.TYPE_INDEX) {
			String str = "{'entityName':'IndexTimeSeries','timeSeriesReturnFieldNames':['id','indexId','frontPurchaseCode'," +
					"'value','valueChange','changesPercent','changesPercent','openPrice','upPrice','lowPrice','totalNum','theDate']," +
					"'averageSeriesSetFieldNames':{'value':'average'},'returnSeriesFieldNames':['value5','value10','value20']," +
					"'restriction':{'fieldName':'frontPurchaseCode','op':'eq','value':'"+mStockCode+"'},'withCountStar':'false',"
					+ "'lastMode':'"+style+"','n':'"+dataCount+"','skips':'0','lastTMode':'"+style+"','lastDate':'"+getLastDate(style)+"',"
							+ "'t':['5','10','20'],'maxResults':'0'}";
			
			urlSb.append(str);
			getWeeklyKLineData(urlSb.toString(), listener);
			
		}  else if (mSecurityType == StockBean.TYPE_FUND) {
			// Funds ignore dataCount, style and the passed listener, and always report to
			// weeklyDataSuccListener.
			StringBuffer urlWeeklySb = new StringBuffer(UrlConnectHelper.service_path);
			urlWeeklySb.append("structuredFundService.queryWeeklyKLine");
			urlWeeklySb.append("?code=" + mStockCode);
			getWeeklyKLineData(urlWeeklySb.toString(), weeklyDataSuccListener);
		}
	}

	// 异步请求K线数据
	private void getWeeklyKLineData(String urlSb, Response.Listener<String> listener) {
		final String URL = urlSb;
		HBECLog.i("http", getKUrlPara() + "  基金周K走势图  URL = " + URL);
		// The background task only issues the call; the listener and dataErrorListener receive the
		// outcome, and the returned Boolean is not used.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				HttpUtils.getInstance(getActivity()).get(URL, listener, dataErrorListener);
				return true;
			}

			@Override
			protected void onPostExecute(final Boolean success) {
			}
		}.execute((Void) null, null, null);
	}


	/**
	 * Builds the end date for a query. Daily mode uses yesterday after the open and now before it.
	 * Weekly mode on days 1 to 5 uses the first date of this week plus " 00:00:00" and stores it
	 * in mFirstWeekDay. Every other case uses now.
	 */
	private String getLastDate(String style) {
		String lastDate = "";
		if (style.equals("daily")) {
			if (DateUtil.isAfterKaipan()) {
				// 昨日
				lastDate = DateUtil.getYestodayDate();
			} else{
				// 今日
				lastDate = DateUtil.getNowTime();
			}
		}else if (style.equals("weekly")) {
			// 获取本周的所有日期，然后查询
			int weekDay = dayOfWeek;
			// getWholeWeekByDate is read at index 0 as this week's first date.
			if (weekDay >0 && weekDay < 6) {
				String[] currentWeek = DateUtil.getWholeWeekByDate(Calendar.getInstance().getTime());
				mFirstWeekDay = currentWeek[0] +" 00:00:00";
				// 得到本周第一天的日期
				lastDate = mFirstWeekDay;
			}else
				lastDate = DateUtil.getNowTime();
		}else {
			lastDate = DateUtil.getNowTime();
		}
		return lastDate;
	}
	
	/**
	 * 盘中更新每日的当日数据(相同的日期覆盖原有的数据)
	 */
	private void updateKDayData() {

		// Without a passed security there is nothing to refresh, so no request is made.
		if (mStockBean != null) {

			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected void onPreExecute() {
				}

				@Override
				protected Boolean doInBackground(Void... params) {

					StringBuffer urlStockData = new StringBuffer(UrlConnectHelper.service_path);
					urlStockData.append(baseServiceUrl);
					urlStockData.append("?code=" + mStockBean.getCode());
					// userId is added only when one is set; code and securityType are always sent.
					if (StringUtils.isNotEmpty(UnifyDataController.getUserId())) {
						urlStockData.append("&userId=" + UnifyDataController.getUserId());
					}
					urlStockData.append("&securityType=" + mSecurityType);
					HBECLog.i("http", "K线刷新详情 URL = " + urlStockData.toString());
					HttpUtils.getInstance(getActivity()).get(urlStockData.toString(),
							stockDataSuccListener,
							dataErrorListener);
					return true;
				}

				@Override
				protected void onPostExecute(final Boolean success) {
				}
			}.execute((Void) null, null, null);
		}
	}
	
	/**
	 * 用本周的日K数据合成当前周K数据
	 */
	private StockBean setWeeklyTodayData(StockBean todayStock) {
		// Merges this week's daily bars into todayStock. The high is the maximum and the low the
		// minimum of all bars. The open comes from the last bar in the list. Volumes add up into
		// weekTotalNumber at 100 times each bar's value.
		int start = 0;
		int size = weekStockList.size();
		// upprice,lowprice,当天的值，其他的的不需要了
		float upPrice = todayStock.getUpPrice();
		float lowPrice = todayStock.getLowPrice();
		// 指数类型取其value值
		float closePrice = todayStock.getCurrentPrice();
		if (mSecurityType == StockBean.TYPE_INDEX) {
			closePrice = todayStock.getValue();
		}
		// 当前时间在开盘前，此时的周K最后成交量也可以包含昨天的成交量
		if (!DateUtil.isAfterKaipan() && size > 0) {
			// Before the open, element 0 supplies the high, low, close, open and volume instead of
			// todayStock, and the loop starts at 1 so that bar is not counted twice.
			start = 1;
			StockBean todayBean = weekStockList.get(0);
			HBECLog.i("date", getKUrlPara()+"未开盘前  bean.getDate()--> " + todayBean.getDate()
            		+ " bean.getClosePrice() = " + todayBean.getClosePrice());
			upPrice = todayBean.getUpPrice();
			lowPrice = todayBean.getLowPrice();
			closePrice = todayBean.getClosePrice();
			if (mSecurityType == StockBean.TYPE_INDEX) {
				closePrice = todayBean.getValue();
			}
			weekTotalNumber += todayBean.getTotalNum()*100.0;
			todayStock.setOpenPrice(todayBean.getOpenPrice());
		}
		
		// mFirstWeekDay is filled here only if the weekly query did not set it; inside the loop it
		// is used for logging only.
		for (int i = start; i < size; i++) {
			StockBean  weekStock = weekStockList.get(i);
			if (mFirstWeekDay == null || mFirstWeekDay.equals("") || mFirstWeekDay.equals("null")) {
				mFirstWeekDay = getLastDate(getKUrlPara());
			}
			HBECLog.i("date", "currentWeekSuccListener--> " + DateUtil.compateTwoDate(mFirstWeekDay, weekStock.getDate()));
			HBECLog.i("date",
					"jjj  currentWeekSuccListener--> getDate = " + weekStock.getDate() + " bean.getClosePrice()="
							+ weekStock.getClosePrice());
			// Only the final element sets the open. With one bar, start 0 and size 1, that bar's
			// open is used.
			if (i == size -1) {
				HBECLog.i("data", weekStock.getDate() +" weekly ======= 当前周K数据：OpenPric = " + weekStock.getOpenPrice());
				todayStock.setOpenPrice(weekStock.getOpenPrice());
			}
			// Keeps the larger high; the next comparison keeps the smaller low.
			if (upPrice > weekStock.getUpPrice()) {
				upPrice = upPrice;
			}else
				upPrice = weekStock.getUpPrice();
			if (lowPrice < weekStock.getLowPrice()) {
				lowPrice = lowPrice;
			}else 
				lowPrice = weekStock.getLowPrice();
			// weekTotalNumber is a long, so the compound assignment truncates the double sum. For
			// example, bars of 10 and 20 add 3000.
			weekTotalNumber += weekStock.getTotalNum()*100.0;
		}
		// The stored volume is (weekTotalNumber + mStockBean volume) / 100. For example, 3000 +
		// 500 gives 35.
		todayStock.setUpPrice(upPrice);
		todayStock.setLowPrice(lowPrice);
		todayStock.setClosePrice(closePrice);
		//手转股
		todayStock.setTotalNum((weekTotalNumber + mStockBean.getTotalNum())/100.0);
		HBECLog.i("data", "weekly data 当前周K数据：upPrice = " + upPrice + " lowPrice = "
				+ lowPrice + " OpenPric = " + todayStock.getOpenPrice() +" closePrice = " + closePrice);
		return todayStock;
	}

	/**
	 * Maps the chart style to the mode word used in queries and logs; an unknown style yields an
	 * empty string.
	 */
	private String getKUrlPara() {

		String str = "";
		switch (mKChartStyle) {
		case KChartsView.CHART_STYLE_K_DAILY:
			str = "daily";
			break;
		case KChartsView.CHART_STYLE_K_WEEKLY:
			str = "weekly";
			break;
		case KChartsView.CHART_STYLE_K_MONTHLY:
			str = "monthly";
			break;
		}
		return str;
	}

	/**
	 * Success reveals the chart and hides the label. Failure only changes the label's text and
	 * click action, so the chart keeps any data it had.
	 */
	private void onDataLoadFinished(boolean isSucc) {

		if (isSucc) {
			isLoadDataSucc = true;
			mMyChartsView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.INVISIBLE);
		} else {
			mLoadingView.setText(R.string.load_chart_data_failed);
			mLoadingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HBECLog.i(TAG, "重新加载数据....................");
					// The text check lets only one retry start at a time: after the first tap the
					// label reads "loading" until a later failure resets it.
					if (mLoadingView.getText().toString().equals(getResources().getString(R.string.load_chart_data_failed))) {
						mLoadingView.setText(R.string.loading_chart_data);
						init();
					}
				}
			});
		}
	}
}
