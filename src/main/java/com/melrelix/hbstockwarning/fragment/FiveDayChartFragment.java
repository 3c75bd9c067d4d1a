/*
 * Loads and draws a five-day intraday chart for a stock, index or fund. onCreateView reads the
 * arguments, builds a FiveDayTimesView and calls initData. initData fetches the server time into
 * mCurrentDate and then calls updateChartContent. Stocks and indexes send a time-range query built
 * from getFromTime and getToTime, and dataSuccListener merges the points through daoWithDataDays.
 * Funds post a single request whose reply goes through daoWithFiveDayData. stockTimesList,
 * mTradeSet, isInited and the running volume and index fields persist across refreshes, so each
 * new batch adds to earlier data; onDataLoadFinished switches between the chart and a tap-to-retry
 * message.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockDetailActivity;
import com.melrelix.hbstockwarning.base.BaseChartFragment;
import com.melrelix.hbstockwarning.bean.ChartDataBean;
import com.melrelix.hbstockwarning.bean.SeverTimeBean;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.TimeSeriesReponse;
import com.melrelix.hbstockwarning.bean.TradeDateBean;
import com.melrelix.hbstockwarning.bean.TradeDateBean.Data;
import com.melrelix.hbstockwarning.bean.TradeDateBean.TDate;
import com.melrelix.hbstockwarning.chartview.FiveDayTimesView;
import com.melrelix.hbstockwarning.chartview.TimesChartBean;
import com.melrelix.hbstockwarning.chartview.TimesEntity;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SeverSystemTimeHelper;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 五日分时图
 */
public class FiveDayChartFragment extends BaseChartFragment{
	private static final String TAG = "FiveDayChartFragment";
	private String mStockCode;
	/**
	 * Base price passed to every TimesChartBean and to the view; daoWithFiveDayData also measures
	 * the high and low against it.
	 */
	private float previousPrice;
	/**
	 * Positions into stockTimesList that daoWithDataDays moves to recordCount when a bean beats
	 * the price stored there.
	 */
	private int maxIndex = 0;
	private int minIndex = 0;
	/**
	 * False until the first chart is drawn (or, for the second-times style, until the first
	 * getFromTime call); while false, getFromTime starts the query at 09:30 instead of just after
	 * the last stored point.
	 */
	private boolean isInited = false;
	/**
	 * When true, updateChartContent sends no request at all.
	 */
	private boolean isEmptyData = false;
	/**
	 * Set by onResume and onPause; dataSuccListener drops replies that arrive while this is false.
	 */
	private boolean isPageOn;
	private int chartStyle;
	private int mSecurityType;
	List<TimesEntity> timesList;
    private FiveDayTimesView mTimesView;
	private TextView mLoadingView;
	/**
	 * Server time as "yyyy-MM-dd HH:mm:ss", set in initData before the first updateChartContent;
	 * getFromTime and getToTime use it as their base.
	 */
	private String mCurrentDate;

	private Gson mGson = new Gson();
	private Type mType = new TypeToken<List<StockBean>>(){}.getType();
	/**
	 * Cumulative volume of the latest point on the current trade day, the baseline that
	 * setTotalNum subtracts.
	 */
	private double mTotalNum;
	/**
	 * Holds every accepted point in StockBean's natural ordering, so a bean that compares equal to
	 * one already stored is kept only once.
	 */
	private TreeSet<StockBean> mTradeSet;
	/**
	 * Rebuilt from mTradeSet after each batch; its last element gives the resume time used by
	 * getFromTime.
	 */
	private List<StockBean> stockTimesList;
	/**
	 * First entry of mTradeDateList, set by tradeDataSuccListener; day-times charts start their
	 * first query from this date.
	 */
	private String fromDate;
	/**
	 * Distinct trade dates passed to the view together with the points.
	 */
	private List<String> mTradeDateList = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// getArguments() must be non-null and carry these keys; a missing number comes back as 0
		// and a missing flag as false.
		mStockCode = this.getArguments().getString("code");
		previousPrice = this.getArguments().getFloat("preprice");
		chartStyle = this.getArguments().getInt("chartstyle");
		mSecurityType=this.getArguments().getInt("securitytype");
		isEmptyData = this.getArguments().getBoolean("isemptydata");
		timesList = new ArrayList<TimesEntity>();
		mTimesView = new FiveDayTimesView(getActivity(),chartStyle);
		mTradeSet = new TreeSet<StockBean>();
		// Only an initial capacity; the list grows as more points arrive.
		stockTimesList = new ArrayList<StockBean>(121);
		View view = inflater.inflate(R.layout.chart_framlayout, null);
		FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout_frame);
		mLoadingView = (TextView) view.findViewById(R.id.load_view);
		// Stays hidden until onDataLoadFinished(true), so the loading text shows in the meantime.
		mTimesView.setVisibility(View.INVISIBLE);
		// Fund prices are drawn with three decimals; other types keep the view's default format.
		if(mSecurityType==StockBean.TYPE_FUND)
			mTimesView.setDecimalFormat(AppUtil.ThreeDecimalFormat);
		// Added at index 0 so the loading TextView, drawn later in the FrameLayout, sits on top of
		// the chart.
		layout.addView(mTimesView, 0);
		initData();
		return view;
	}

	private void initData() {
		SeverSystemTimeHelper.getCurrentDate(getActivity(), new Listener<String>(){
			@Override
			public void onHeaders(Map<String, String> headers) {}
			@Override
			public void onResponse(String response) {
				HBECLog.i("http", "FiveDayChartFragment 获取系统时间： " + response);
				if (null != response) {
					SeverTimeBean timeBean = JsonUtils.fromJson(response, SeverTimeBean.class);
					// Only a result of 1 with a positive timestamp starts loading; any other reply
					// changes nothing, so the loading text stays.
					if (null != timeBean && timeBean.getResult() == 1 && timeBean.getData()>0) {
				        long time = timeBean.getData();
						// The server value is read as epoch milliseconds and formatted in the
						// device's time zone.
						mCurrentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
				        updateChartContent();
					} 
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onDataLoadFinished(false);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isPageOn = true;
		HBECLog.i("sjc", "FiveDayChartFragment-->onResume()");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isPageOn = false;
		HBECLog.i("sjc", "FiveDayChartFragment-->onPause()");
	}

	@Override
	public synchronized void updateChartContent() {
		if(!isEmptyData)
		{
			HBECLog.i(TAG, "mSecurityType = "+mSecurityType);
			if(mSecurityType==StockBean.TYPE_STOCK)
			{//股票
				getTimesData(chartStyle,"StockMarketTimeSeriesEntity", mStockCode,getFromTime(),getToTime(), getActivity(),dataSuccListener,dataErrorListener);
			}else if(mSecurityType==StockBean.TYPE_INDEX)
			{//指数
				getTimesData(chartStyle,"IndexMarketTimeSeriesEntity", mStockCode,getFromTime(),getToTime(), getActivity(),dataSuccListener,dataErrorListener);
			}else if(mSecurityType==StockBean.TYPE_FUND)
			{
				// The fund request takes no time range, only the code.
				getFiveDayData();
			}
		}
	}
	

	/**
	 * 获取基金五日数据
	 */
	private void getFiveDayData() {
		AsyncTask<Void, Void, Boolean> getTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				// 五日走势图
				StringBuffer urlTimesData = new StringBuffer(UrlConnectHelper.service_path);
				urlTimesData.append("structuredFundService.queryFiveDayLine"); 
				HashMap<String, String> params_map = new HashMap<String, String>();
				params_map.put("code", mStockCode);
				HBECLog.i(TAG, "五日走势图URL = " + urlTimesData.toString() +" "+ params_map);
				// The background task only starts the POST; the reply reaches fiveDataSuccListener
				// or dataErrorListener, not this task.
				HttpUtils.getInstance(getActivity()).post(urlTimesData.toString(),
						params_map, fiveDataSuccListener, dataErrorListener);
				return true;
			}
		};
		// doInBackground ignores its parameters, so the three nulls only satisfy the varargs
		// signature.
		getTask.execute((Void) null, (Void) null, (Void) null);
	}
	
	/**
	 * @description：五日走势图
	 * 
	 * @param style
	 *            图表样式，0 时按起止时间查询
	 * @param entity
	 *            查询的实体名称
	 * @param code
	 *            股票代码
	 * @param fromTime
	 *            起始时间
	 * @param toTime
	 *            结束时间
	 * @param activity
	 * @param succ
	 * @param error
	 */
	public static void getTimesData(int style,String entity,String code, String fromTime, String toTime,Activity activity, Listener<String> succ, ErrorListener error) {
		// If either bound is empty nothing is sent and no callback fires, so the loading text
		// stays as it is.
		if(!StringUtils.isEmpty(toTime) && !StringUtils.isEmpty(fromTime))
		{
			AsyncTask<Void, Void, Boolean> getTask = new AsyncTask<Void, Void, Boolean>() {
				
				protected void onPreExecute() {};
				@Override
				protected Boolean doInBackground(Void... params) {
					StringBuffer urlTimesData = new StringBuffer(UrlConnectHelper.service_path);
					urlTimesData.append("financeData.queryMarket?qJson=");
					String follow = "";
					// Style 0 asks for the full field set between fromTime and toTime; any other
					// style asks for fewer fields up to lastDate = toTime.
					if(style==0)
					{
						follow = "{'entityName':'" + entity + "','timeSeriesReturnFieldNames':['code','name','tradeDate','currentPrice','changes','changesPercent','openPrice','upPrice','lowPrice','totalNum','totalAmt', 'previousPrice'],'restriction':{'fieldName':'code','op':'eq','value':'"+ code +"'},'t':['5','10'],'from':'"+ fromTime +"','to':'"+toTime+"'}";
					}else
					{
						follow = "{'entityName':'" + entity + "','timeSeriesReturnFieldNames':['code','name','tradeDate','currentPrice','totalNum','previousPrice'],'restriction':{'fieldName':'code','op':'eq','value':'"+ code +"'},'withCountStar':false,'n':0,'skips':0,'lastTMode':'daily','t':['5','10'],'maxResults':'0','isDesc':false,'lastDate':'"+toTime+"'}";
					}
					
					// The single-quoted JSON is appended straight after qJson= as the query value.
					urlTimesData.append(follow);
					HBECLog.i("http", "五日 URL = " + urlTimesData.toString());
					// The GET is handed to HttpUtils, and the result goes only to succ or error;
					// the task itself always returns true.
					HttpUtils.getInstance(activity).get(urlTimesData.toString(), succ, error);
					return true;
				}
				@Override
				protected void onPostExecute(Boolean result) {}

			};
			getTask.execute((Void) null, (Void) null, (Void) null);
		}	
	}
	
	/**
	 * 开盘前返回前一天的时间，否则返回当前时间
	 * @return
	 */
	private String getLastTime() {
		// Before the call auction this uses the device clock minus 24 hours rather than server
		// time, so 08:00 on one day yields 08:00 the day before.
		String formatTime = mCurrentDate;
		if (!DateUtil.isAfterCallAuction()) {//开盘前，请求的时间from to都改成前一天的
			long timeMillis = Calendar.getInstance().getTimeInMillis() -1000 * 60 * 60 * 24;
			formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMillis));
		}
		return formatTime;
	}
	

	/**
	 * 请求数据的起始时间
	 * @return 
	 * 开盘前获取开盘前一天的分时图
	 */
	private String getFromTime() {
		String dataTime = mCurrentDate;
		// Before the call auction, or when today is not a trade day, the base becomes midnight of
		// StockDetailActivity.lastTradeDate; the value assigned to fromFormat just above is
		// overwritten.
		if (!DateUtil.isAfterCallAuction()||!StockDetailActivity.isTradeDateToday) {//开盘前，请求的时间from to都改成前一天的
			long timeMillis = Calendar.getInstance().getTimeInMillis() -1000 * 60 * 60 * 24;
			String fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMillis));
			fromFormat = StockDetailActivity.lastTradeDate+" 00:00:00";
			dataTime = fromFormat;
		}
		switch (chartStyle) {
		case FiveDayTimesView.CHART_STYLE_DAY_TIMES:
			// Day-times charts keep only the date part once data exist; before that they start
			// from fromDate, the first known trade date.
			if(stockTimesList.size()>0&&isInited){
				dataTime=dataTime.split(" ")[0];
			}else{
				dataTime = fromDate;
			}
			break;
		case FiveDayTimesView.CHART_STYLE_SECOND_TIMES:
			dataTime = dataTime.split(" ")[0];
			break;
		default:
			break;
		}
		// A first request, or one with no stored points, starts at 09:30:00 of the chosen day; the
		// second-times style marks itself initialized at this point.
		if (!isInited||stockTimesList.size()<1) {
			if (chartStyle == FiveDayTimesView.CHART_STYLE_SECOND_TIMES)
				isInited = true;
			dataTime = dataTime+" 09:30:00";
		}else{
			 // Outside refresh hours the start becomes 16:30:00 of the day.
			 if(!ChartRefreshHelper.isRefreshTime()){//非刷新时间设置16:30:00
				 String date=dataTime.split(" ")[0];
				 dataTime = date+" 16:30:00";
			 }else{
				// Builds the next request start from the minute after the last stored point, so a
				// last time of 10:15 yields a start of 10:16.
				String lastTime = stockTimesList.get(stockTimesList.size() - 1).getTradeDate();//最后一条数据的时间
				// DateUtil.getSecondInt is used here as the minute of the last point.
				int minute = DateUtil.getSecondInt(lastTime);
				// At minute 59 the request rolls to the next full hour: a last point at 10:59
				// gives 11:00:00, and 08:59 gives the padded 09:00:00.
				if (minute < 59) {
					++minute;
					// Minutes below 10 get a leading zero, so a last point at 10:05 yields
					// ":06:00"; the hour text from DateUtil.getHour is used as it is.
					if(minute<10){
						dataTime =dataTime+" "+DateUtil.getHour(lastTime)+":0"+minute+":00";
					}else{
						dataTime =dataTime+" "+DateUtil.getHour(lastTime)+":"+minute+":00";
					}
				} else {
					int hour = DateUtil.getHourInt(lastTime);
					if(++hour<10){
						dataTime =dataTime+" 0"+hour+":00:00";
					}else{
						dataTime =dataTime+" "+hour+":00:00";
					}
					
				}
			}
		}
		return dataTime;
	}
	
	/**
	 * 请求数据的结束时间
	 * 开盘前获取开盘前一天的分时图
	 * @return
	 */
	private String getToTime() {
		// Uses the same base day as getFromTime: server today after the call auction on a trade
		// day, otherwise StockDetailActivity.lastTradeDate.
		String toFormat = mCurrentDate;
		if (DateUtil.isAfterCallAuction()&&StockDetailActivity.isTradeDateToday) {
		}else{
			long timeMillis = Calendar.getInstance().getTimeInMillis() -1000 * 60 * 60 * 24;
			String fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMillis));
			HBECLog.i("time", "开盘前查询的from to = " + fromFormat);
			toFormat = StockDetailActivity.lastTradeDate+" 00:00:00";
		}
		// Keeps only the date and ends at 15:00:00 of that day; an empty base gives "", which
		// makes getTimesData skip the request.
		if (StringUtils.isEmpty(toFormat)) {
			toFormat = "";
		} else {
			String date=toFormat.split(" ")[0];
			toFormat = date+" 15:00:00";
		}
		return toFormat;
	}
	
	
	/**
	 * Handles the fund reply by parsing it with Gson into TimeSeriesReponse and drawing its points
	 * in one pass.
	 */
	private Response.Listener<String> fiveDataSuccListener = new Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> headers) {}
		@Override
		public void onResponse(String response) {
			// An empty reply leaves the loading state unchanged; a reply with no data or an empty
			// data list reports failure.
			if (!StringUtils.isEmpty(response)) {
				HBECLog.i(TAG," 五日走势图 reponse: " + response);	
				Gson gson = new Gson();
				TimeSeriesReponse reoponse = gson.fromJson(response, TimeSeriesReponse.class);
				if(reoponse != null && reoponse.getData() != null)
				{
					int size = reoponse.getData().size();
					HBECLog.i(TAG, " reoponse.getData().size() ==== "+size);	
					if(size>0)
					{
						// The chart is made visible first and then filled by daoWithFiveDayData.
						onDataLoadFinished(true);
						daoWithFiveDayData(reoponse.getData());
					}else
					{
						onDataLoadFinished(false);
					}
					
				}else
				{
					onDataLoadFinished(false);
				}
			}
		}
	};
	private Response.Listener<String> dataSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			// A null reply returns without touching the loading state.
			if (response == null) {
				return;
			}
			if(isPageOn)
			{
				HBECLog.i("http", "五日 onResponse = " + response);
				ChartDataBean dataBean = JsonUtils.fromJson(response,ChartDataBean.class);
				// A result other than 1, or a missing data or markets part, counts as a failed
				// load.
				if (null == dataBean || dataBean.getResult() != 1|| null == dataBean.getData() || dataBean.getData().getMarkets() == null) {
					HBECLog.i("http", "分时 Map数据 解析出错 ");
					onDataLoadFinished(false);
					return;
				}
				List<Map<String, StockBean>> mapList = dataBean.getData().getMarkets();
				// New points are merged into the stored series before the chart is shown.
				daoWithDataDays(mapList);
				onDataLoadFinished(true);
			}
		}


	};
	private ErrorListener dataErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError e) {
			// Any network or parse error from Volley shows the retry text.
			onDataLoadFinished(false);
			HBECLog.e("Http", "FiveDayChartFragment数据解析错误,e.getStackTrace() = "+e.getStackTrace());
			HBECLog.e("Http", "FiveDayChartFragment数据解析错误， e.getMessage() = "+e.getMessage());
			HBECLog.e("Http", "分时，网络解析错误");
		}
	};

	private Response.Listener<String> tradeDataSuccListener = new Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {}
		@Override
		public void onResponse(String response) {
			if (response != null) {
				HBECLog.i("http", "jjj 分时 onResponse = " + response);
				TradeDateBean tradeBean = JsonUtils.fromJson(response, TradeDateBean.class);
				// A failed or empty reply is ignored here, so no retry text is shown.
				if (null == tradeBean || tradeBean.getResult() != 1 || null == tradeBean.getData()) {				
				}else
				{ 
					Data data = tradeBean.getData();
					if(data.getEntities()!=null)
					{
						HBECLog.i("http", "jjj data.getEntities().size() = " + data.getEntities().size());
						Map<String,TDate> entities = data.getEntities();
						//交易日
							Collection<TDate> ctDate = entities.values();  
							
							// Appends every date in the reply; dates already in mTradeDateList are
							// added again.
							for (Iterator<TDate> iterator = ctDate.iterator(); iterator.hasNext();) {
								TDate date = (TDate) iterator.next();
								mTradeDateList.add(date.getTheStringDate());
							}
							// The loop stops after one element, so fromDate becomes the first
							// entry of mTradeDateList, which may come from an earlier call.
							Iterator<String> si = mTradeDateList.iterator();
							while (si.hasNext()) {
								fromDate = si.next();
								break;
							}
						updateChartContent();
					}
				}
			} else {
				HBECLog.i("http", "jjj 分时 Map数据 解析出错 ");
			}
		}
	};
	
	/**
	 * Counts every bean accepted across all batches; it gives the positions stored in maxIndex and
	 * minIndex.
	 */
	int recordCount = 0;
	/**
	 * Largest volume seen so far; highestTradeNums keeps its int value as the chart's volume
	 * ceiling.
	 */
	double totalNum = 0;
	//最大值
	float maxPrice = 0;
	//最小值
	float minPrice = 0;
	int highestTradeNums = 0;

	/**
	 * Hour and minute of the very first bean, recorded only when recordCount is 0.
	 */
	private float recordSecond = 0;
	private float recordHour = 9;
	
	
	/**
	 * Merges a reply of maps from trade date to StockBean into the stored series, turns cumulative
	 * volume into per-point volume within each day, and redraws when the set grows.
	 */
	private void daoWithDataDays(List<Map<String, StockBean>> mapList) {
		StockBean bean = null;
		int dataSize = mapList.size();
		int preSize = stockTimesList.size();
		if (dataSize <= 0) {
			return;
		}
		int hour = 0;
		int second = 0;
		String currentTradeDate = "";
		for (Map<String, StockBean> map : mapList) {
			for (String tradedate : map.keySet()) {
				bean = map.get(tradedate);
				// A null bean ends the whole batch early: nothing is rebuilt or drawn, although
				// earlier beans of the batch were already added to mTradeSet.
				if (bean == null) {
					return;
				}
				String time = bean.getTradeDate();
				hour = DateUtil.getHourInt(time);
				second = DateUtil.getSecondInt(time);
				String nowDate = time.split(" ")[0];
				HBECLog.i(TAG, "www bean.getTradeDate() = " + bean.getTradeDate());
				if (!mTradeDateList.contains(nowDate)) {
					mTradeDateList.add(nowDate);
				}
				if(recordCount==0){ 
					mTotalNum = bean.getTotalNum();
					recordSecond = second;
					recordHour = hour;
					currentTradeDate = nowDate;
				}else{
					// After the first record, any 09:30 point is skipped as a repeated opening
					// point.
					if(hour==9&&second==30){//重复的开盘时间数据
						continue;
					}
					// currentTradeDate starts empty on each call, so the first kept bean of a
					// later batch is also treated as a day start and keeps its raw volume.
					if (!currentTradeDate.equals(nowDate)) {
						currentTradeDate = nowDate;
						mTotalNum = bean.getTotalNum();
					} else {
						setTotalNum(bean);
					}
				}
				HBECLog.i("http", "bbb 五日交易显示数据  时间= "+bean.getTradeDate()+" seconde = "+second+" price = "+bean.getCurrentPrice() );
				stockTimesList.add(bean);
				mTradeSet.add(bean);
				if (bean.getTotalNum() > totalNum) {
					totalNum = bean.getTotalNum();
				}
				// Once initialized, the bound for the index checks below is the live list size
				// instead of the batch size.
				if(isInited)
					dataSize = stockTimesList.size();
				if(totalNum>highestTradeNums)
				{
					highestTradeNums = (int)totalNum;
				}
				if (maxIndex < dataSize) {
					if (bean.getCurrentPrice() > stockTimesList.get(maxIndex).getCurrentPrice()) {
						maxIndex = recordCount;
					}
				}
				if(minIndex < dataSize){
					if(bean.getCurrentPrice() < stockTimesList.get(minIndex).getCurrentPrice()){
						minIndex = recordCount;
					}
				}
				recordCount++;
			}
		}
		
		// Replaces the arrival-order list with the set's ordered content, so points repeated
		// across batches appear once.
		stockTimesList.clear();
		stockTimesList.addAll(mTradeSet);
		
		// Redraws only if the set grew; a batch that repeats stored points leaves the chart as it
		// was.
		if(stockTimesList.size()>preSize)
		{
			TimesChartBean chartBean = new TimesChartBean(previousPrice, highestTradeNums, stockTimesList);			
			HBECLog.i("basePrice", "date PreviousPrice = "+previousPrice);
			mTimesView.setTimesData(chartBean,previousPrice,mTradeDateList);
			isInited = true;
		}
	}

	/**
	 * 计算五日分时数据
	 * @param dataList
	 */
	private void daoWithFiveDayData(final List<StockBean> dataList) {
		// Draws the fund data directly without merging into stockTimesList or mTradeSet; the
		// callers only pass non-empty lists.
		int size = dataList.size();
		if (size<=0) {
			return;
		}
		int tMaxIndex = getMaxMinPriceIndex(dataList);
		int tminPrice = getMinPriceIndex(dataList);
		float maxDex = Math.abs(dataList.get(tMaxIndex).getCurrentPrice()-previousPrice);
		float minDex = Math.abs(dataList.get(tminPrice).getCurrentPrice()-previousPrice);
		boolean isUp = true;
		// Example: with previousPrice 1.000, a high of 1.050 and a low of 0.980, the distances are
		// 0.05 and 0.02, so isUp is true.
		if (maxDex >= minDex) {
			isUp = true;
		} else {
			isUp = false;
		}
		// The largest volume in the list is passed to TimesChartBean as the chart's volume
		// ceiling.
		double highestTotalNum = getHighestTotalNum(dataList);
		TimesChartBean chartBean = new TimesChartBean(previousPrice, highestTotalNum, dataList);
        HBECLog.i("basePrice", "date PreviousPrice = "+previousPrice);
        mTimesView.setTimesData(chartBean,previousPrice,getDateList(dataList));
		isInited = true;
	}
	
	/**
	 * Returns the first index of the highest price, since ties use a strict comparison; an empty
	 * list throws.
	 */
	private int getMaxMinPriceIndex(final List<StockBean> list){
		float tmaxPrice = list.get(0).getCurrentPrice();
		int mMaxIndex = 0;
		int size = list.size();
		for (int i=1; i<size; i++) {	
			float price = list.get(i).getCurrentPrice();
			if(price>tmaxPrice)
			{
				tmaxPrice = price;
				mMaxIndex = i;
			}
		}
		return mMaxIndex;
	}
	
	/**
	 * Returns the first index of the lowest price; an empty list throws.
	 */
	private int getMinPriceIndex(final List<StockBean> list){
		float tminPrice = list.get(0).getCurrentPrice();
		int mMinIndex = 0;
		int size = list.size();
		for (int i=1; i<size; i++) {	
			float price = list.get(i).getCurrentPrice();
			if(price<tminPrice)
			{
				tminPrice = price;
				mMinIndex = i;
			}
		}
		return mMinIndex;
	}
	
	/**
	 * Largest totalNum in the list; the list must have at least one element.
	 */
	private double getHighestTotalNum(final List<StockBean> list){
		double num = list.get(0).getTotalNum();
		int size = list.size();
		for (int i=1; i<size; i++) {	
			double total = list.get(i).getTotalNum();
			if(total>num)
			{
				num = total;
			}
		}	
		return num;
	}
	
	/**
	 * Distinct days in the order first seen; a bean whose date DateUtil cannot handle is skipped
	 * via the catch.
	 */
	private List<String> getDateList(final List<StockBean> list){
		List<String> dateList = new ArrayList<String>(5);
		for (StockBean bean : list) {
			try {
				String date = bean.getTradeDate();
				HBECLog.i(TAG, "www bean.getTradeDate() = " + bean.getTradeDate());
				String day = DateUtil.getYearMonthDay(date);
				if(!dateList.contains(day)){
					dateList.add(day);
				}
			} catch (Exception e) {
				continue;
			}
		}
		return dateList;
	}
	
	/**
	 * Replaces the bean's cumulative volume with the change since the previous point and moves the
	 * baseline: cumulative 250 after a baseline of 100 becomes 150, and the baseline becomes 250.
	 */
	private void setTotalNum(StockBean bean) { // 显示实际成交量
		double totalNum1 = bean.getTotalNum() - mTotalNum;
		mTotalNum = bean.getTotalNum();
		bean.setTotalNum(totalNum1);
	}
	
	

	/**
	 * On success shows the chart and hides the loading text; on failure shows the failure text and
	 * makes it tappable for a retry.
	 */
	private void onDataLoadFinished(boolean isSucc) {
		if (isSucc) {
			mTimesView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.INVISIBLE);
		} else {
			HBECLog.e(TAG, "五日数据加载失败....................");
			mLoadingView.setText(R.string.load_chart_data_failed);
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HBECLog.e(TAG, "重新加载数据....................");
				// The retry runs only while the failure text is shown, and the text changes to
				// loading first, so repeated taps start only one new load from initData.
				if (mLoadingView.getText().toString().equals(getResources().getString(R.string.load_chart_data_failed))) {
					mLoadingView.setText(R.string.loading_chart_data);
					initData();
				}
			}
		    });
		}
	}

}
