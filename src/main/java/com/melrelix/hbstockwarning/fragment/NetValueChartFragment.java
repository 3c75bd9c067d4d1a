/*
 * Shows a structured fund's net-value line chart and also holds helpers for intraday price data.
 * onCreateView reads the "code" argument, adds a hidden NetValueChartView under a loading text and
 * calls updateChartContent. updateChartContent posts the code to the net-value service from an
 * AsyncTask. netValueSuccListener parses the JSON reply with Gson, passes the points to the chart
 * view and shows it; on failure, tapping the loading text retries. The intraday helpers build
 * financeData.queryMarket queries, keep trading-session points in stockTimesList, find the price
 * extremes and count them against how many points the clock allows, refetching when there are too
 * many.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.melrelix.hbstockwarning.base.BaseChartFragment;
import com.melrelix.hbstockwarning.bean.ChartDataBean;
import com.melrelix.hbstockwarning.bean.NetValueChartPoint;
import com.melrelix.hbstockwarning.bean.NetValueChartResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.chartview.NetValueChartView;
import com.melrelix.hbstockwarning.chartview.TimesChartBean;
import com.melrelix.hbstockwarning.chartview.TimesEntity;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 净值走势图Fragment
 */
public class NetValueChartFragment extends BaseChartFragment {
	private static final String TAG = "NetValueChartFragment";

	/**
	 * Set to true only in getFromTime, on a first query with chartStyle 0; once true,
	 * daoWithDataSeconds bounds its extreme-index checks by the accumulated list size instead of
	 * the batch size.
	 */
	private boolean isInited = false; // 是否第一次查询
	private Handler mHandler;
	
	private Gson mGson;
	private NetValueChartView mChartView;
	private TextView mLoadingView;
	//个股代码
	private String mStockCode;
	/**当前交易日期*/
	private String mCurrentDate;
	private TreeSet<StockBean> mTradeSet;
	/**
	 * Trade days in ascending order without duplicates, as TreeSet keeps them; getDateList copies
	 * them in that order into each TimesChartBean.
	 */
	private TreeSet<String> mTradeDateList;
	private String timesSaveKey;
	/**
	 * Intraday points gathered across responses. getFromTime starts the next query after its last
	 * element; onDestroy sets it to null, and daoWithDataSeconds then skips adding because of its
	 * null check.
	 */
	private List<StockBean> stockTimesList;

	/**分时数据集合*/
	List<TimesEntity> timesList;
	/** 最高价的 点，在股票分时数据集合的index */
	private int maxIndex = 0;
	private int minIndex = 0;
	/**昨日收盘（分时图）*/
	private float previousPrice;
	/**上一个点的累计成交量*/
	private double mTotalNum;
	
	// 当前的图表样式
	private int chartStyle;
	private int mSecurityType;

	private String fromDate;
	/**
	 * Mode values that getEvaluationPriceIndex switches on to choose between the highest and the
	 * lowest price.
	 */
	private static final int MAX_Evaluation = 0;
	private static final int MIN_Evaluation = 1;

	/**
	 * 是否页面显示
	 */
	private boolean isPageOn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields are created here, before onCreateView sends the first request, so the Gson
		// instance and lists already exist when replies arrive.
		initFields();
	}

	private void initFields() {
		mHandler = new Handler();
		mGson = new Gson();
		timesList = new ArrayList<TimesEntity>();
		stockTimesList = new ArrayList<StockBean>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (stockTimesList != null) {
			stockTimesList = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment must be created with arguments holding "code"; updateChartContent sends
		// that value as the request's only parameter.
		mStockCode = getArguments().getString("code");
		mChartView = new NetValueChartView(getActivity());
		View view = inflater.inflate(R.layout.chart_framlayout, null);
		FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout_frame);
		mLoadingView = (TextView) view.findViewById(R.id.load_view);
		// The chart stays hidden until onDataLoadFinished(true), so only the loading text shows
		// while the request is pending.
		mChartView.setVisibility(View.INVISIBLE); // 隐藏图表
		// Index 0 makes the chart the first child, so the loading text from the layout is drawn
		// over it.
		layout.addView(mChartView, 0);
		// A new request is sent every time the view is created, not only on the first creation.
		updateChartContent();
		return view;
	}

	private void initData() {
		// Reloads the trade date from the activity's static field before refetching; the retry
		// click and resetChartData both come through here.
		mCurrentDate = StockDetailActivity.currentDate;
		updateChartContent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only dataSuccListener reads isPageOn; replies that arrive between onPause and onResume
		// are dropped there.
		isPageOn = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isPageOn = false;
	}
	
	@Override
	public synchronized void updateChartContent() {
		// The URL is the shared service path followed by the method name. The code is sent in the
		// POST parameters, not in the URL.
		StringBuffer urlSb = new StringBuffer(UrlConnectHelper.service_path);
		urlSb.append("structuredFundService.queryNetValueLine");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("code", mStockCode);

		getDailyLineData(urlSb.toString(), param, netValueSuccListener);
	}

	private Response.Listener<String> netValueSuccListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// An empty body is treated the same as a failed request and shows the tap-to-retry
			// text.
			if(StringUtils.isEmpty(response)){
				onDataLoadFailed(); // 数据获取完成
			}else{
				HBECLog.i(TAG, " 净值走势图 reponse: " + response);
				NetValueChartResponse reoponse = new Gson().fromJson(response,
						NetValueChartResponse.class);
				// A reply counts only when it parsed, has result 1 and carries a data list; an
				// empty list is rejected just below.
				if (reoponse == null || reoponse.getResult() != 1
						 || reoponse.getData() == null) {
					onDataLoadFailed();// 数据获取完成
				} else {
					List<NetValueChartPoint> chartDotList = reoponse.getData();
					int size = chartDotList.size();
					HBECLog.i(TAG, "净值" + " reoponse.getData().size() ==== " + size);
					if (chartDotList.size() > 0) {
						// The points reach the view before onDataLoadSucc makes it visible, so the
						// chart never appears without data.
						mChartView.setChartData(chartDotList);
						onDataLoadSucc();// 数据获取完成
					} else {
						onDataLoadFailed(); // 数据获取完成
					}
				} 
			}
		}

		@Override
		public void onHeaders(Map<String, String> headers) {

		}
	};

	
	/**
	 * 请求净值走势数据
	 * @param url 请求地址
	 * @param param 请求参数
	 * @param succ 回调的成功监听
	 */

	private void getDailyLineData(final String url,
			final HashMap<String, String> param, final Response.Listener<String> succ) {
		HBECLog.i("http", " 净值图 URL = " + url);
		// The background task only starts the request and always returns true; the result reaches
		// succ or dataErrorListener, and the empty pre and post hooks do nothing.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				HttpUtils.getInstance(getActivity()).post_noFlag(url, param, succ, dataErrorListener);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
			}
		}.execute(new Void[] { null, null, null });

	}

	
	private Response.Listener<String> dataSuccListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> headers) {

		}

		@Override
		public void onResponse(String response) {
			// A null reply, or one that arrives while the page is paused, is ignored, so neither
			// the chart nor the failure text is changed.
			if( response != null && isPageOn){
				HBECLog.i("http", "分时 onResponse = "+response);
				ChartDataBean dataBean = JsonUtils.fromJson(response, ChartDataBean.class);
				if(dataBean != null && dataBean.getResult() == 1
						&& dataBean.getData() != null 
						&& dataBean.getData().getMarkets() != null){
					List<Map<String, StockBean>> mapList = dataBean.getData().getMarkets();
					// Only chartStyle 0 turns the markets into chart points, yet any well-formed
					// reply still marks the load as successful.
					if(chartStyle == 0){
						daoWithDataSeconds(mapList);
					}
					onDataLoadFinished(true);
				}else{
					HBECLog.i("http", "分时 Map数据 解析出错 ");
					onDataLoadFinished(false);
				}
			}
		}
	};

	private Response.ErrorListener dataErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError e) {
			// Any Volley error shows the failure text and its retry click, the same as an empty or
			// rejected reply.
			onDataLoadFinished(false);
			HBECLog.e("Http", "NetValueChartFragment数据解析错误,e.getStackTrace() = "+e.getStackTrace());
			HBECLog.e("Http", "NetValueChartFragment数据解析错误， e.getMessage() = "+e.getMessage());
			HBECLog.e("Http","分时，网络解析错误");
		}
	};

	private Type mType;

	/**
	 * 分时数据封装方法
	 * @param style 查询方式 0：按起止时间查询；其他：按最后日期查询
	 * @param entityName 按 类名查询
	 * @param requestCode 个股代码
	 * @param fromTime 开始时间
	 * @param toTime 结束时间
	 * @param activity 上下文
	 * @param succ 回调的成功监听
	 * @param error 回调的失败监听
	 */
	public static void getTimesData(final int style, final String entityName, final String requestCode,
			final String fromTime, final String toTime, final Activity activity, final Response.Listener<String> succ, final Response.ErrorListener error) {
		new AsyncTask<Void, Void, Boolean>() {
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				StringBuffer urlTimesData = new StringBuffer(UrlConnectHelper.service_path);
				String follow ;
				// Style 0 asks for a from/to time range; any other style asks for the latest data
				// up to toTime.
				if(style == 0){
					follow = financeData(entityName,requestCode,fromTime,toTime);
				}else{
					follow = financeDataQuery(entityName,requestCode,toTime);
				}
				urlTimesData.append(follow);
				HBECLog.i("http", "分时详情 URL = " + urlTimesData.toString());
				HttpUtils.getInstance(activity).get(urlTimesData.toString(), succ, error);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
			}

			// Builds a qJson object with single-quoted keys that asks for twelve fields of one
			// code between fromTime and toTime. totalNum is among them and gives the volume that
			// setTotalNum later turns into per-point differences.
			private String financeData(String entityName,String requestCode,String fromTime,String toTime){
				StringBuffer sb = new StringBuffer("financeData.queryMarket?qJson=");
				sb.append("{");
				sb.append("'entityName':");
				sb.append("'"+entityName+"',");
				sb.append("'timeSeriesReturnFieldNames':");
				sb.append("['code','name','tradeDate','currentPrice','changes','changesPercent','openPrice','upPrice','lowPrice','totalNum','totalAmt', 'previousPrice'],");
				sb.append("'restriction':{'fieldName':'code','op':'eq','value':'"+requestCode+"'},");
				sb.append("'t':['5','10'],");
				sb.append("'from':'"+fromTime+"',");
				sb.append("'to':'"+toTime+"'");
				sb.append("}");
				return sb.toString();
			}

			// Asks for fewer fields in daily lastTMode, in ascending order, up to lastDate; the
			// time is inserted as given.
			private String financeDataQuery(String entityName,String requestCode,String toTime){
				StringBuffer sb = new StringBuffer("financeData.queryMarket?qJson=");
				sb.append("{");
				sb.append("'entityName':");
				sb.append("'"+entityName+"',");
				sb.append("'timeSeriesReturnFieldNames':");
				sb.append("['code','name','tradeDate','currentPrice','rowKey','previousPrice'],");
				sb.append("'restriction':{'fieldName':'code','op':'eq','value':'"+requestCode+"'},");
				sb.append("'withCountStar':false,'n':0,'skips':0,'lastTMode':'daily',");
				sb.append("'t':['5','10'],");
				sb.append("'maxResults':'0','isDesc':false,");
				sb.append("'lastDate':'"+toTime+"'");
				sb.append("}");
				return sb.toString();
			}

		}.execute(new Void[] { null, null, null });

	}


	/**
	 * Picks the start time for the next intraday query: one minute after the last stored point if
	 * there is one, otherwise a time built from the trade date.
	 */
	private String getFromTime() {
		String time = mCurrentDate;
		if (stockTimesList != null && stockTimesList.size() > 0) {
			// Resuming after the last stored point means a refresh only asks for points that are
			// not stored yet.
			String date = stockTimesList.get(stockTimesList.size() - 1).getTradeDate(); 
			HBECLog.i(TAG,"from time = " + DateUtil.addMimutes(date, 1)); 
			time = DateUtil.addMimutes(date, 1);
		} else {
			// Before the open, or when the shown day is not today, the query starts from the
			// activity's last trade date at midnight.
			if (!DateUtil.isAfterKaipan() || !StockDetailActivity.isTradeDateToday) {
				long timeL = Calendar.getInstance().getTimeInMillis()
						- 86400000L;
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
						timeL));
				time = StockDetailActivity.lastTradeDate + " 00:00:00";
			}
			switch (chartStyle) {
			case 0:
				// Style 0 keeps only the date part, so the times appended below form a complete
				// timestamp.
				time = time.split(" ")[0];
				break;
			}
			if (isInited && stockTimesList.size() > 0) {
				// Outside refresh time the start is fixed at 16:30:00 of that day, which is after
				// the 15:00:00 close used by getToTime.
				if(!ChartRefreshHelper.isRefreshTime()){
					time = time.split(" ")[0] + " 16:30:00";
				}else{
					String date = stockTimesList.get(stockTimesList.size() - 1).getTradeDate(); // 取最后一个点的时间
					int seconde = DateUtil.getSecondInt(date);
					if(seconde < 59){
						seconde +=1 +1;
						if (seconde < 10) {
							time += " " + DateUtil.getHour(date) + ":0" + seconde + ":00";
						} else {
							time += " " + DateUtil.getHour(date) + ":" + seconde + ":00";
						}
					}else{
						int h = DateUtil.getHourInt(date) +1; // 先+1
						if(h < 10){
							time +=" 0" + h + ":00:00";
						}else{
							time +=" " + h + ":00:00";
						}
					}

				}
			} else {
				// A first query with style 0 marks the fragment as inited and starts at the
				// 09:30:00 open.
				if (chartStyle == 0) {
					isInited = true;
				}
				time += " 09:30:00";
			}
		}
		return time;
	}

	/**
	 * Returns 15:00:00 on the current date, or on the last trade date when the call auction has
	 * not yet happened or the shown day is not today; for example, "<day> 10:30:21" becomes "<day>
	 * 15:00:00".
	 */
	private String getToTime() {
		String time;
		if (!DateUtil.isAfterCallAuction() || !StockDetailActivity.isTradeDateToday) {
			long timeL = Calendar.getInstance().getTimeInMillis()
					- 86400000L;
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
					timeL));
			HBECLog.i("time", "开盘前查询的from to = " + date);
			time = StockDetailActivity.lastTradeDate + " 00:00:00";
		} else {
			time = mCurrentDate;
		}
		time = time.split(" ")[0];
		time += " 15:00:00";
		return time;
	}

	/**
	 * Counts the points kept so far. It serves as the index stored in maxIndex and minIndex, and
	 * when it is 0 the next point only seeds the running volume.
	 */
	int rr = 0;
	/**
	 * The largest per-point volume seen so far, passed into TimesChartBean with the points.
	 */
	double totalNum = 0;
	float maxPrice = 0;
	float minPrice = 0;

	/**
	 * 处理分时数据
	 * 
	 * @param mapList 分时数据集合
	 */
	private void daoWithDataSeconds(List<Map<String, StockBean>> mapList) {
		// An empty market list leaves every field unchanged and builds no chart.
		int size = mapList.size();
		if (size > 0) {
			for (Map<String, StockBean> map : mapList) {
				Iterator<String> iter = map.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					StockBean bean = map.get(key);
					String date = bean.getTradeDate();
					int hour = DateUtil.getHourInt(date);
					int seconde = DateUtil.getSecondInt(date);
					// 显示 开盘后数据
					if (hour >= 9 && hour < 10 && seconde >= 30 || hour >= 10
							&& hour < 11 || hour >= 11 && hour < 12
							&& seconde <= 30 || hour >= 13 && hour <= 15) {
						HBECLog.i("http", rr + " 分时交易数据  时间= " + bean.getTradeDate() + " price = " + bean.getCurrentPrice());
						// Duplicates are detected through StockBean equality, so the same point
						// from an overlapping query is stored only once.
						if (stockTimesList != null && !stockTimesList.contains(bean)) {
							stockTimesList.add(bean);
						}
						if (isInited) { size = stockTimesList.size(); } // 开始是0，否则要拿现在的list的size()

						// The first kept point only records its cumulative volume; each later
						// point is rewritten to its difference from the previous one.
						if(rr == 0){
							mTotalNum = bean.getTotalNum();
						}else{
							setTotalNum(bean);
						}

						// 计算最大值
						if (bean.getTotalNum() > totalNum) {
							totalNum = bean.getTotalNum();
						}

						// These running indexes are temporary: the full scans after the loop
						// replace them.
						if (maxIndex < size
								&& bean.getCurrentPrice() > stockTimesList.get(
										maxIndex).getCurrentPrice()) {
							maxIndex = rr;
						}
						if (minIndex < size
								&& bean.getCurrentPrice() < stockTimesList.get(
										minIndex).getCurrentPrice()) {
							minIndex = rr;
						}
						rr++;
					}
				}
			}

			// Full scans over every stored point decide the extremes. This requires stockTimesList
			// to be non-empty, because the scans and the get calls read element 0.
			maxIndex = getMaxPriceIndex(stockTimesList);
			minIndex = getMinPriceIndex(stockTimesList);
			maxPrice = stockTimesList.get(maxIndex).getCurrentPrice();
			minPrice = stockTimesList.get(minIndex).getCurrentPrice();
			float maxDex = Math.abs(maxPrice - previousPrice);
			float minDex = Math.abs(minPrice - previousPrice);
			// isUp holds when the high is at least as far from the previous close as the low.
			// Example with previous close 10: high 10.5 and low 9.8 give distances 0.5 and 0.2, so
			// isUp is true and index is maxIndex; high 9.9 and low 9.0 give 0.1 and 0.9, so index
			// is minIndex.
			boolean isUp = maxDex >= minDex ? true : false;
			if (isUp) {
				if (maxPrice < previousPrice) //最高点低于平开线，那一定是在下方
					isUp = false;
			}
			int index = isUp ? (maxPrice >= minPrice ? maxIndex : minIndex)
					: minIndex;
			
			// The trade dates are copied into a list in ascending order before they go into the
			// bean.
			TimesChartBean chartBean = new TimesChartBean(index, isUp,
					previousPrice, totalNum, stockTimesList,
					getDateList(mTradeDateList));
			setChartData(chartBean);
		}
	}

	private int getMaxPriceIndex(List<StockBean> lists) {
		return getEvaluationPriceIndex(lists, MAX_Evaluation);
	}

	private int getMinPriceIndex(List<StockBean> lists) {
		return getEvaluationPriceIndex(lists, MIN_Evaluation);
	}

	/**
	 * 获取 极值
	 */
	private int getEvaluationPriceIndex(List<StockBean> lists, int mode) {
		// Linear scan that starts from element 0, so the list must not be empty. Strict
		// comparisons keep the earliest index on a tie: prices 3, 5, 5, 2 give index 1 for the
		// maximum and index 3 for the minimum.
		int index = 0;
		float price = lists.get(index).getCurrentPrice();
		int size = lists.size();
		float currentPrice;
		for (int i = 1; i < size; i++) {
			currentPrice = lists.get(i).getCurrentPrice();
			switch (mode) {
			case MAX_Evaluation:
				if (currentPrice > price) {
					index = i;
					price = currentPrice;
				}
				break;
			case MIN_Evaluation:
				if (currentPrice < price) {
					index = i;
					price = currentPrice;
				}
				break;
			}
		}
		HBECLog.v(TAG, "获取最值---》mode=" + mode + "  index = " + index + " price = " + price);
		return index;
	}

	/**
	 * Handles points that are already stored. It resets rr and adds each kept point's volume to
	 * mTotalNum instead of differencing it; the filter, extreme search and isUp choice match
	 * daoWithDataSeconds, so stockTimesList must be non-empty.
	 */
	private void daoWithDataChartData(List<StockBean> mapList) {
		int size = mapList.size();
		rr = 0;
		for (int i=0; i< size; i++) {
			StockBean bean = mapList.get(i);
			String date = bean.getTradeDate();
			int hour = DateUtil.getHourInt(date);
			int seconde = DateUtil.getSecondInt(date);
			// 显示 开盘后数据
			if (hour >= 9 && hour < 10 && seconde >= 30 || hour >= 10
					&& hour < 11 || hour >= 11 && hour < 12
					&& seconde <= 30 || hour >= 13 && hour <= 15) {
				mTotalNum += bean.getTotalNum();
				if (isInited) { size = stockTimesList.size(); } // 开始是0，否则要拿现在的list的size()

				// 计算最大值
				if (bean.getTotalNum() > totalNum) {
					totalNum = bean.getTotalNum();
				}
				if (maxIndex < size
						&& bean.getCurrentPrice() > stockTimesList.get(
								maxIndex).getCurrentPrice()) {
					maxIndex = rr;
				}
				if (minIndex < size
						&& bean.getCurrentPrice() < stockTimesList.get(
								minIndex).getCurrentPrice()) {
					minIndex = rr;
				}
				rr++;
			}
		}
		maxIndex = getMaxPriceIndex(stockTimesList);
		minIndex = getMinPriceIndex(stockTimesList);
		maxPrice = stockTimesList.get(maxIndex).getCurrentPrice();
		minPrice = stockTimesList.get(minIndex).getCurrentPrice();
		float maxDex = Math.abs(maxPrice - previousPrice);
		float minDex = Math.abs(minPrice - previousPrice);
		HBECLog.i(TAG,
				"daoWithDataSecondsWithCacheData()==maxPrice="+maxPrice+" minPrice = "+minPrice+" maxDex = "+maxDex+" minDex + "+minDex);
		boolean isUp = maxDex >= minDex ? true : false;
		if (isUp) {
			if (maxPrice < previousPrice) //最高点低于平开线，那一定是在下方
				isUp = false;
		}
		int index = isUp ? (maxPrice >= minPrice ? maxIndex : minIndex)
					: minIndex;

		TimesChartBean chartBean = new TimesChartBean(index, isUp,
				previousPrice, totalNum, stockTimesList,
				getDateList(mTradeDateList));
		setChartData(chartBean); 
	}

	/**
	 * 校验分时数据个数，超出当前时间应有的个数时重新获取数据
	 * @param chartBean 分时数据bean
	 */
	private void setChartData(TimesChartBean chartBean) {
		// Uses the last point's trade time to work out how many points should exist by then.
		List<StockBean> stockList = chartBean.getStockTimesList();
		String date = stockList.get(stockList.size() - 1).getTradeDate(); // 取最后一个点的时间
		int theoryDotCount = getTheoryCurrentDotCoount(date);
		HBECLog.i(TAG, "uuu最后一点的成交日期：" + date + ", 数据大小："
				+ stockList.size() + "理论上应该有的数据个数："
				+ theoryDotCount);
		// A count of 0 means the time could not be read, so the check is skipped; a list longer
		// than the count triggers a full refetch.
		if (theoryDotCount > 0
				&& stockList.size() > theoryDotCount) {
			resetChartData();
		}
	}

	/**
	 * 数据不匹配时，重置图表，并从新获取数据。
	 */
	private void resetChartData() {
		initData();
	}

	/**
	 * 获取 当前时间应有的数据个数
	 * @param currentTime 当前时间（2015-09-22 10:30:21）
	 * @return 当前时间应有的数据个数
	 */
	public int getTheoryCurrentDotCoount(String currentTime) {
		// Counts one point per minute from 09:30 plus the opening point: 121 by 11:30 and 241 by
		// 15:00. It returns 0 when the text has no space.
		int theoryDotCount = 0;
		if (!currentTime.contains(" ")) {
			HBECLog.e(TAG, "交易日期格式不对，" + currentTime);
			return theoryDotCount;
		}
		String[] splitArray = currentTime.split(" ");
		String amCloseTime = splitArray[0] + " 11:30:00";
		String pmOpenTime = splitArray[0] + " 13:00:00";
		String pmCloseTime = splitArray[0] + " 15:00:00";

		try {
			// Dividing by 1000 gives seconds despite the Millis names. DateUtil.dateFormat has to
			// parse the same layout as currentTime, or the catch below runs.
			long currentTimeMillis = DateUtil.dateFormat.parse(currentTime).getTime() / 1000;
			long amCloseTimeMillis = DateUtil.dateFormat.parse(amCloseTime).getTime() / 1000;
			long pmOpenTimeMillis = DateUtil.dateFormat.parse(pmOpenTime).getTime() / 1000;
			long pmCloseTimeMillis = DateUtil.dateFormat.parse(pmCloseTime).getTime() / 1000;

			if (currentTimeMillis <= amCloseTimeMillis) {
				// Example: at 10:30:00 there are 3600 seconds to 11:30, so 121 - 60 = 61. Integer
				// division rounds down, so 10:30:21 gives 3579 / 60 = 59 and a count of 62.
				theoryDotCount = (int) (120 + 1 - (amCloseTimeMillis - currentTimeMillis) / 60);
				
			} else if (currentTimeMillis > amCloseTimeMillis && currentTimeMillis < pmOpenTimeMillis) {
				// During the lunch break the count stays at the 121 points of the morning session.
				theoryDotCount = 120 + 1;
				
			} else if (currentTimeMillis <= pmCloseTimeMillis) {
				// Example: at 14:00:00 there are 3600 seconds to 15:00, so 241 - 60 = 181; any
				// time after the close gives 241.
				theoryDotCount = (int) (240 + 1 - (pmCloseTimeMillis - currentTimeMillis) / 60);
				
			} else {
				theoryDotCount = (240 + 1);
				
			}
			HBECLog.e(TAG, "uuu当前时间的毫秒数，currentTimeMillis=" + currentTimeMillis + " , closeTimeMillis="+pmCloseTimeMillis);
			HBECLog.e(TAG, "uuu当前时间的毫秒数，" + (pmCloseTimeMillis - currentTimeMillis) / 60);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return theoryDotCount;
	}
	
	/**
	 * TreeSet转字符串List
	 */
	private List<String> getDateList(TreeSet<String> ts) {
		// Copies the set into a list in its sorted iteration order, sized exactly for it.
		List<String> dateList = new ArrayList<String>(ts.size());
		Iterator<String>  iterator = ts.iterator();
		while (iterator.hasNext()) {
			String str = iterator.next();
			dateList.add(str);
		}
		return dateList;
	}

	// 设置成交量
	private void setTotalNum(StockBean bean) {
		// 计算成交量的差值
		temp = bean.getTotalNum() - mTotalNum;
		mTotalNum = bean.getTotalNum();
		bean.setTotalNum(temp); // 成交量取差值
	}
	double temp = 0;

	/**
	 * 数据获取完成的操作<br>
	 * 显示图表，不然就是重新加载 <br>
	 */
	private void onDataLoadFinished(boolean isSucc) {
		// Success shows the chart and hides the text. Failure leaves the chart as it was and
		// attaches a retry click to the text.
		if (isSucc) {
			mChartView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.INVISIBLE);
		} else {
				mLoadingView.setText(R.string.load_chart_data_failed);
				mLoadingView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HBECLog.i(TAG, "重新加载数据....................");
						// The retry runs only while the failure text is shown; the first tap
						// switches the text to loading, so further taps do nothing until the next
						// failure.
						if (mLoadingView.getText().toString()
								.equals(getResources().getString(R.string.load_chart_data_failed))) {
							mLoadingView.setText(R.string.loading_chart_data);
							initData();
						}
					}
				});
		}
	}

	/**
	 * 数据获取成功的操作，隐藏加载文本，显示图表
	 */
	private void onDataLoadSucc() {
		onDataLoadFinished(true);
	}
	
	/**
	 * 数据获取失败的操作，显示数据加载失败文本
	 */
	private void onDataLoadFailed() {
		onDataLoadFinished(false);
	}


}
