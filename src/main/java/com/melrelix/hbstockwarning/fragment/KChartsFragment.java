/*
 * Loads daily candlestick data for a stock, index or structured fund and draws it in a
 * KChartsView. onCreateView reads the arguments, prepares today's bean and a clone of it, and
 * builds a frame where the chart stays hidden behind a loading text. init then works out how many
 * points to request, and updateChartContent builds the query URL and sends a GET through HttpUtils
 * from an AsyncTask. The success listeners parse the JSON into mDailyStockList and pass it to the
 * chart. onDataLoadFinished either reveals the chart or turns the loading text into a tap-to-retry
 * that runs init again.
 */
package com.melrelix.hbstockwarning.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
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
import java.util.List;
import java.util.Map;

/**
 * 日K线图，周K线图，月K线图 的 Fragment
 */
public class KChartsFragment extends BaseChartFragment {
	private static final String TAG = "KChartsFragment";
	private TextView mLoadingView;
	private KChartsView mMyChartsView;
	/**
	 * Number of points actually requested: dotCount, or one less during a trading day so today's
	 * point fits in.
	 */
	private int dataCount;
	private boolean isInitedDone;
	private List<StockBean> mDailyStockList;
	private int dotCount;
	private String baseServiceUrl;
	private int mKChartStyle;
	private int mSecurityType;
	/**
	 * Copy of mStockBean taken after date formatting and index volume scaling; it is prepended to
	 * short series as a filler point.
	 */
	private StockBean mBaseStockBean;
	private String mStockCode;
	private StockBean mStockBean;
	private boolean isDebug = true;
	/**
	 * When true, mStockCode and mBaseStockBean stay unset and updateChartContent sends no request,
	 * because mStockBean is expected to be null.
	 */
	private boolean isEmptyData = false;
	private boolean isLoadDataSucc;
	private String mFirstWeekDay;
	private long weekTotalNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		dotCount = bundle.getInt("count");
		mKChartStyle = bundle.getInt("kstyle", KChartsView.CHART_STYLE_K_DAILY);
		baseServiceUrl = bundle.getString("url");
		mSecurityType = getArguments().getInt("securitytype");
		mStockBean = (StockBean) bundle.getSerializable("stock");
		isEmptyData = getArguments().getBoolean("isemptydata");
		if (!isEmptyData) {
			// With isEmptyData false, the "stock" argument must be non-null or this throws.
			mStockCode = mStockBean.getCode();
			// Done before cloning so the copy carries the same converted date.
			mStockBean.setTheDate(DateUtil.getFormateDate(mStockBean.getDate()));
			// 从交易单位获取的是总金额，所以需要换算
			setTodayData();
			try {
				// If cloning fails, mBaseStockBean stays null.
				mBaseStockBean = (StockBean) mStockBean.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		if (isDebug&&mStockBean!=null) {
			HBECLog.i(TAG, "mStockBean     "+mStockBean.getDate()+" == "+mStockBean.getOpenPrice()+" == "
					+mStockBean.getUpPrice()+" == "+mStockBean.getLowPrice()+" == "+mStockBean.getClosePrice()
					+" == "+mStockBean.getTotalNum());
		}

		// 默认是日K图，现在取消日周月图，只保留日K图。
		mKChartStyle = KChartsView.CHART_STYLE_K_DAILY;

		View view = inflater.inflate(R.layout.chart_framlayout, null);
		FrameLayout frameLayout = (FrameLayout) view
				.findViewById(R.id.layout_frame);
		mLoadingView = (TextView) view.findViewById(R.id.load_view);
		mMyChartsView = new KChartsView(getActivity());
		mMyChartsView.setVisibility(View.INVISIBLE);
		// Index 0 puts the chart underneath the loading text in the FrameLayout; it stays
		// invisible until data arrives.
		frameLayout.addView(mMyChartsView, 0);
		init();
		return view;
	}

	private void init() {
		isInitedDone = false;
		// Recreated on every init, so a retry starts from an empty list.
		mDailyStockList = new ArrayList<StockBean>(dotCount);
		// 交易时间后没有当天的k线数据，此时按照总点数充请求数据。 交易时间内，显示当天的点，请求数据减一
		if (DateUtil.isAfterKaipan() && StockDetailActivity.isTradeDateToday) {
			dataCount = dotCount - 1;
		} else {
			dataCount = dotCount;
		}
		HBECLog.i(TAG, "dataCount = " + dataCount);
		updateChartContent();
	}

	@Override
	public synchronized void updateChartContent() {
		if (mStockBean != null) {
			if (isDebug) {
				HBECLog.i(TAG, getKUrlPara() + "ppp isInitedDone = "
						+ isInitedDone + ", mStockList.size()  = "
						+ mDailyStockList.size());
				HBECLog.i(TAG, "updateChartContent()  mBaseStockBean   "+mBaseStockBean.getDate()+" == "+mBaseStockBean.getOpenPrice()+" == "
						+mBaseStockBean.getUpPrice()+" == "+mBaseStockBean.getLowPrice()+" == "+mBaseStockBean.getClosePrice()
						+" == "+mBaseStockBean.getTotalNum());
			}
			getFundKDayData(dataCount, dataSuccListener, getKUrlPara());
		}
	}

	/**
	 * 点数，成功listener
	 * 
	 * @param j
	 * @param succ
	 */
	private void getFundKDayData(int j, Response.Listener<String> succ, String kStyle) {
		StringBuffer sb = new StringBuffer(UrlConnectHelper.service_path);
		sb.append("financeDataTimeSeries.queryTimeSeriesEntites?qJson=");
		String qJson = "";
		if (mSecurityType == StockBean.TYPE_STOCK) {// 个股
			qJson = "{'entityName':'StockTimeSeries','timeSeriesReturnFieldNames':['code','name','closePrice','currentPrice','changes','changesPercent','openPrice','upPrice','lowPrice','totalNum','theDate'],"
					+ "'averageSeriesSetFieldNames':{'closePrice':'average'},'returnSeriesFieldNames':['closePrice5','closePrice10','closePrice20'],"
					+ "'restriction':{'fieldName':'code','op':'eq','value':'"
					+ mStockCode
					+ "'},'withCountStar':'false','lastMode':'"
					+ kStyle
					+ "','n':'"
					+ j
					+ "','skips':'0','lastTMode':'"
					+ kStyle
					+ "','lastDate':'"
					+ getLastDate(kStyle)
					+ "','t':['5','10','20'],'maxResults':'0'}";
			sb.append(qJson);
			getDailyLineData(sb.toString(), succ);

		} else if (mSecurityType == StockBean.TYPE_INDEX) {// 指数
			qJson = "{'entityName':'IndexTimeSeries','timeSeriesReturnFieldNames':['id','indexId','frontPurchaseCode','value','valueChange','changesPercent','changesPercent',"
					+ "'openPrice','upPrice','lowPrice','totalNum','theDate'],'averageSeriesSetFieldNames':{'value':'average'},'returnSeriesFieldNames':['value5','value10','value20'],"
					+ "'restriction':{'fieldName':'frontPurchaseCode','op':'eq','value':'"
					+ mStockCode
					+ "'},'withCountStar':'false','lastMode':'"
					+ kStyle
					+ "','n':'"
					+ j
					+ "','skips':'0','lastTMode':'"
					+ kStyle
					+ "','lastDate':'"
					+ getLastDate(kStyle)
					+ "','t':['5','10','20'],'maxResults':'0'}";
			sb.append(qJson);
			getDailyLineData(sb.toString(), succ);
		} else if (mSecurityType == StockBean.TYPE_FUND) {// 基金
			StringBuffer urlSb = new StringBuffer(UrlConnectHelper.service_path);
			urlSb.append("structuredFundService.queryDailyKLine");
			urlSb.append("?code=" + mStockCode);
			getDailyLineData(urlSb.toString(), dailyDataSuccListener);
		}
	}

	/**
	 * Wraps the HttpUtils GET in an AsyncTask. The Boolean result and both UI hooks are unused, so
	 * every outcome reaches the caller only through succ or dataErrorListener.
	 */
	private void getDailyLineData(final String url, final Response.Listener<String> succ) {
		HBECLog.i("http", "  kkk 日K线图 URL = " + url);
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Boolean doInBackground(Void... params) {
				HttpUtils.getInstance(getActivity()).get(url, succ,
						dataErrorListener);
				return true;
			}

			@Override
			protected void onPostExecute(final Boolean success) {

			}

		}.execute((Void) null, (Void) null, (Void) null);
	}

	/**
	 * For daily, returns yesterday's date once the market has opened, otherwise the current time.
	 * For weekly on day values 1 to 5, returns the first day of the current week at midnight and
	 * stores it in mFirstWeekDay. All other cases return the current time.
	 */
	private String getLastDate(String kUrlPara) {
		String date = "";
		if (kUrlPara.equals("daily")) {
			if (DateUtil.isAfterKaipan()) {// 判断当前是否已开盘，如果是返回上一个交易日日期
				date = DateUtil.getYestodayDate();
			} else { // 开盘以前返回当前日期
				date = DateUtil.getNowTime();
			}
		} else if (kUrlPara.equals("weekly")) {
			if (DateUtil.dayOfTheWeek(Calendar.getInstance().getTime()) > 0
					&& DateUtil.dayOfTheWeek(Calendar.getInstance().getTime()) < 6) {
				String[] mWeekDay = DateUtil.getWholeWeekByDate(Calendar
						.getInstance().getTime());
				mFirstWeekDay = mWeekDay[0] + " 00:00:00";
				return mFirstWeekDay;
			} else {
				date = DateUtil.getNowTime();
			}
		} else if (kUrlPara.equals("monthly")) {
			date = DateUtil.getNowTime();
		} else {
			date = DateUtil.getNowTime();
		}
		return date;
	}

	private void setTodayData() {
		HBECLog.i(TAG, "==================== setTodayData() ");
		// Index volume is divided by 100. Example: totalNum 250000 becomes 2500.0.
		if (mSecurityType == StockBean.TYPE_INDEX && mStockBean != null) {
			mStockBean.setTotalNum(mStockBean.getTotalNum() / 100.0);
		}
	}

	/**
	 * Handles stock and index replies. A null response is ignored without touching the loading
	 * text.
	 */
	private Response.Listener<String> dataSuccListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> arg0) {

		}

		/**
		 * 服务返回的解析构成每条股票的序列（序列中包含是数据详情）放入map中，key是股票代码，value是详情时间序列
		 * 
		 * @param response
		 */
		@Override
		public void onResponse(String response) {
			if (response != null) {
				HBECLog.i(TAG, getKUrlPara()
						+ " yyy K线 onResponse = " + response);
				KChartResponsBean reponse = JsonUtils.fromJson(response,
						KChartResponsBean.class);
				if (reponse != null && reponse.getResult() == 1) {// 请求数据成功
					if (reponse.getData() != null
							&& reponse.getData().getTimeSeries() != null) {
						Map<String, Map<String, StockBean>> result = reponse
								.getData().getTimeSeries();

						// Each series map replaces the list, so when several series come back only
						// the last one is kept.
						for (final Map<String, StockBean> map : result.values()) {
							HBECLog.i(TAG, "日K map.keySet().size() = " + map.keySet().size());
							mDailyStockList.clear();
							mDailyStockList.addAll(map.values());// 取得交易时间序列数据
						}

						/**
						 * 如果需要加载的k线数据少于60个，并且自己构建的数据不在数据源列表中，则将自己构建的数据放在队列最前面。
						 * 需要自己构建数据是为了弥补交易前Y轴上的左侧存在的空隙。
						 */
						if (mDailyStockList.size() > 0
								&& mDailyStockList.size() < 60
								&& !mDailyStockList.get(0).getDate()
										.equals(mStockBean.getDate())) {
							mDailyStockList.add(0, mBaseStockBean);
						}
						isInitedDone = true;
						// A successful reply with no points still counts as a failure so the retry
						// text appears.
						if (mDailyStockList.size() > 0) {
							onDataLoadFinished(true);
						} else {
							onDataLoadFinished(false);
						}

						// Runs even when the list is empty, so the chart gets the cleared list
						// either way.
						mMyChartsView.setOHLCData(mDailyStockList, mKChartStyle, mSecurityType);
						return;
					}
				}
				// Reached when result is not 1 or the data or time series is missing.
				HBECLog.e("http", "kkk 日K Map 解析出错 ");
				onDataLoadFinished(false);
			}
		}
	};

	/**
	 * 结构化基金k线数据
	 */
	private Response.Listener<String> dailyDataSuccListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> arg0) {

		}

		@Override
		public void onResponse(String response) {
			if (!StringUtils.isEmpty(response)) {
				HBECLog.i(TAG, " 日K走势图 reponse: " + response);
				TimeSeriesReponse reoponse = new Gson().fromJson(response,
						TimeSeriesReponse.class);
				if (reoponse != null && reoponse.getData() != null) {
					int length = reoponse.getData().size();
					HBECLog.i(TAG, " reoponse.getData().size() ==== " + length);
					// Zero points counts as a failure, and isInitedDone stays false.
					if (length > 0) {
						onDataLoadFinished(true);
						mDailyStockList = reoponse.getData();
						mMyChartsView.setKChartData(mDailyStockList,
								mKChartStyle, mSecurityType);
						isInitedDone = true;
					} else {
						onDataLoadFinished(false);
					}
				} else {
					onDataLoadFinished(false);
				}
			}
		}
	};

	/**
	 * Used for both the stock/index and fund requests. It marks the load as failed, logs the error
	 * and shows a weak-network toast.
	 */
	private Response.ErrorListener dataErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError e) {
			onDataLoadFinished(false);
			HBECLog.e("Http", getKUrlPara()
					+ " K数据解析错误,e.getStackTrace() = " + e.getStackTrace());
			HBECLog.e("Http", getKUrlPara()
					+ " K数据解析错误， e.getMessage() = " + e.getMessage());
			HBECLog.e("Http", getKUrlPara() + " K数据，网络解析错误");
			T
					.showLong(getActivity(), R.string.net_not_strong);
		}
	};

	/**
	 * Maps the chart style to the server's mode string; an unknown style gives an empty string.
	 */
	private String getKUrlPara() {
		String kstyleStr = "";
		switch (mKChartStyle) {
		case KChartsView.CHART_STYLE_K_DAILY:// K线图
			kstyleStr = "daily";
			break;
		case KChartsView.CHART_STYLE_K_WEEKLY:
			kstyleStr = "weekly";
			break;
		case KChartsView.CHART_STYLE_K_MONTHLY:
			kstyleStr = "monthly";
			break;
		default:
			break;
		}
		return kstyleStr;
	}

	/**
	 * On success it shows the chart and hides the loading text. On failure it shows the failure
	 * message and arms a click handler on the text.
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
					// Retries only while the failure message is displayed. Once the text switches
					// to "loading", more taps do nothing until the next failure.
					if (mLoadingView
							.getText()
							.toString()
							.equals(getResources().getString(
									R.string.load_chart_data_failed))) {
						mLoadingView.setText(R.string.loading_chart_data);
						init();
					}
				}
			});
		}
	}
}
