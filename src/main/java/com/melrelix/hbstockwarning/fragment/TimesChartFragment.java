/*
 * Shows an intraday minute-price chart for a stock, index or fund, with five-level buy and sell
 * lists beside it for non-index securities. onCreate prepares Gson and the collections.
 * onCreateView reads the arguments, picks a cache key by security type, adds a TimesView to the
 * layout and calls initData. initData draws any points cached in SPUtils, then updateChartContent
 * asks the server for the remaining minutes: a GET to queryMarket for stocks and indexes, or a
 * POST for funds. Either response is turned into a TimesChartBean through daoWithDataSeconds or
 * daoWithDataSecondsWithCacheData and then setChartData, and onDestroy writes the collected points
 * back to the cache.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockDetailActivity;
import com.melrelix.hbstockwarning.adapter.FivePriceAdapter;
import com.melrelix.hbstockwarning.base.BaseChartFragment;
import com.melrelix.hbstockwarning.bean.ChartDataBean;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StockStradeBean;
import com.melrelix.hbstockwarning.bean.TimeSeriesReponse;
import com.melrelix.hbstockwarning.chartview.TimesChartBean;
import com.melrelix.hbstockwarning.chartview.TimesEntity;
import com.melrelix.hbstockwarning.chartview.TimesView;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.PerformanceStatisticsTest;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 分时图 Fragment
 */
public class TimesChartFragment extends BaseChartFragment {

    private static final String TAG = "TimesChartFragment";

    /**
     * Mode values passed to getEvaluationPriceIndex: MAX_Evaluation looks for the highest current
     * price and MIN_Evaluation for the lowest.
     */
    private static final int MAX_Evaluation = 0;

    private static final int MIN_Evaluation = 1;

    /*包含自己的View*/
    private TimesView mTimesView;

    /*显示缓存数据*/
    private List<StockBean> stockTimesList = new ArrayList<StockBean>();

    private String mStockCode;
    private String mCurrentDate;

    private Gson mGson;
    private Type mType;

    private TextView mLoadingView;

    private ListView mFiveBuyListview;
    private ListView mFiveSellListview;

    /**
     * Positions in the drawn list of the highest and lowest current price. They are updated while
     * points are read, then always overwritten by a full scan before the chart bean is built.
     */
    private int maxIndex = 0;
    private int minIndex = 0;

    private FivePriceAdapter buyAdapter;
    private FivePriceAdapter sellAdapter;

    /**
     * Previous close taken from the "preprice" argument; it decides whether the chart leans up or
     * down, and both five-price adapters are built with it.
     */
    private float previousPrice;

    /**
     * Set true in getFromTime only when chartStyle is 0 and no points are cached; while true, the
     * read loops re-read the size of stockTimesList.
     */
    private boolean isInited = false;

    /**
     * Cache key built from the code plus a suffix per security type; it stays null when the type
     * is none of fund, stock or index.
     */
    private String timesSaveKey;

    private TreeSet<StockBean> mTradeSet;
    private TreeSet<String> mTradeDateList;

    private Handler mHandler;

    /**
     * True between onResume and onPause. Stock and index responses that arrive while it is false
     * are dropped without touching the loading view, and fund responses are reported as failures.
     */
    private boolean isPageOn;

    private int mSecurityType;

    /**
     * Running cumulative volume. In the network path it is the baseline that setTotalNum subtracts
     * from; in the cache path it is just the sum of the volumes.
     */
    private double mTotalNum;

    List<TimesEntity> timesList;

    /**
     * Five-level order lists shown by the adapters; setFivePriceData replaces them.
     */
    List<StockStradeBean> mBuyFiveData = new ArrayList<StockStradeBean>(5);
    List<StockStradeBean> mSellFiveData = new ArrayList<StockStradeBean>(5);

    /**
     * Chart style from the arguments. Style 0 makes the stock and index request use a from/to
     * range and trims the start time to a date first; other values make it use lastDate mode.
     */
    private int chartStyle;

    private String fromDate;

    /**
     * When the "isemptydata" argument is true, updateChartContent returns at once and no request
     * is made.
     */
    private boolean isEmptyData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView because initData there already needs mGson, mType and the
        // collections.
        initFields();
    }

    private void initFields() {
        mHandler = new Handler();
        mGson = new Gson();
        mType = new TypeToken<List<StockBean>>() {
        }.getType();
        timesList = new ArrayList<TimesEntity>();
        mTradeDateList = new TreeSet<String>();
        mTradeSet = new TreeSet<StockBean>();

        stockTimesList = new ArrayList<StockBean>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving the points on destroy lets the next instance draw them at once and request only
        // the minutes after the last cached point. If serializing or saving throws, the list is
        // dropped anyway.
        try {
            String gsonString = mGson.toJson(stockTimesList);
            SPUtils.put(getActivity(), timesSaveKey, gsonString);
        } catch (Exception nre) {
            stockTimesList = null;
        }
        stockTimesList = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments Bundle must be set; every value below is read from it without a null
        // check.
        mStockCode = getArguments().getString("code");
        previousPrice = getArguments().getFloat("preprice");
        chartStyle = getArguments().getInt("chartstyle");
        mSecurityType = getArguments().getInt("securitytype");

        isEmptyData = getArguments().getBoolean("isemptydata");

        HBECLog.i(TAG, "securitytype =====" + mSecurityType);

        buyAdapter = new FivePriceAdapter(getActivity(), previousPrice);
        sellAdapter = new FivePriceAdapter(getActivity(), previousPrice);

        // Example: stock code "600000" gives the key "600000_4_times", so a stock and a fund with
        // the same code use separate cache entries.
        if (mSecurityType == StockBean.TYPE_FUND) {
            timesSaveKey = mStockCode + "_3_times";
        } else if (mSecurityType == StockBean.TYPE_STOCK) {
            timesSaveKey = mStockCode + "_4_times";
        } else if (mSecurityType == StockBean.TYPE_INDEX) {
            timesSaveKey = mStockCode + "_5_times";
        }

        HBECLog.i(TAG, "timesSaveKey = " + timesSaveKey + "   securitytype =====" + mSecurityType);


        View view;

        if (mSecurityType == StockBean.TYPE_INDEX) {
            view = inflater.inflate(R.layout.times_index_chart_framlayout, null);
        } else {
            view = inflater.inflate(R.layout.times_chart_framlayout, null);
        }

        mLoadingView = (TextView) view.findViewById(R.id.load_view);
        mFiveBuyListview = (ListView) view.findViewById(R.id.listview_buy);
        mFiveSellListview = (ListView) view.findViewById(R.id.listview_sell);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.linear_layout);
        LinearLayout mFivePriceLayout = (LinearLayout) view.findViewById(R.id.five_price_layout);

        // The chart view is built in code and inserted at position 0 of linear_layout with weight
        // 1.0, so it takes the width the five-price panel leaves free.
        mTimesView = new TimesView(getActivity(), chartStyle);

        // Only funds get the three-decimal price format; other types keep TimesView's own format.
        if (mSecurityType == StockBean.TYPE_FUND) {
            mTimesView.setDecimalFormat(getDecimalFormat());
        }

        mTimesView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        mTimesView.setLayoutParams(lp);
        layout.addView(mTimesView, 0);

        // Indexes have no order book, so the five-price panel is hidden.
        if (mSecurityType == StockBean.TYPE_INDEX) {
            mFivePriceLayout.setVisibility(View.GONE);
        }

        // initData runs only after the views and adapters exist, because it draws the cached
        // points and attaches the adapters.
        initData();

        return view;
    }

    private DecimalFormat getDecimalFormat() {
        return mSecurityType == StockBean.TYPE_FUND ? AppUtil.ThreeDecimalFormat : AppUtil.TwoDecimalFormat;
    }


    private void initData() {
        // The date is copied from StockDetailActivity's static field; getFromTime and getToTime
        // build their query times from it.
        mCurrentDate = StockDetailActivity.currentDate;
        String savaDataString = (String) SPUtils.get(getActivity(), timesSaveKey ,"");
        // A cached "[]" counts as no cache. If Gson returns null, an empty list is used so later
        // size checks stay safe.
        if (StringUtils.isNotEmpty(savaDataString) && !savaDataString.equals("[]")) {
            stockTimesList = mGson.fromJson(savaDataString, mType);
            if (stockTimesList == null) {
                stockTimesList = new ArrayList<StockBean>();
            }
        }else {
            HBECLog.v(TAG,timesSaveKey+"暂无缓存数据");
        }

        // Cached points are drawn first; updateChartContent then uses the last cached time in
        // getFromTime to fetch only what comes after it.
        if (stockTimesList != null && stockTimesList.size() > 0) {
            HBECLog.i(TAG, timesSaveKey+"有缓存数据，显示分时走势图 stockTimesList.size() = " + stockTimesList.size());
            daoWithDataSecondsWithCacheData(stockTimesList);
            updateChartContent();
        } else {
            HBECLog.v(TAG, timesSaveKey+"没有缓存数据或者未开盘,请求9:30到15:00的数据");
            updateChartContent();
        }

        mFiveBuyListview.setAdapter(buyAdapter);
        mFiveSellListview.setAdapter(sellAdapter);

        buyAdapter.setDataList(mBuyFiveData);
        sellAdapter.setDataList(mSellFiveData);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageOn = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageOn = false;
        HBECLog.i(TAG,"TimesChartFragment-->onPause()");
    }

    @Override
    public synchronized void updateChartContent() {

        if (isEmptyData){
            return;
        }

        // 241 is a full trading day of minute points: 121 for 09:30–11:30 counting both ends plus
        // 120 for 13:01–15:00. With that many points no request is sent and the loading text is
        // simply hidden.
        if (stockTimesList!=null&&stockTimesList.size()>=241) {
            HBECLog.e(TAG, "TimesChartFragment-->数据超过241个点");
            onDataLoadFinished(true);
            return;
        }

        if (MyApplication.isDebug) {
            PerformanceStatisticsTest.getInstance().mData.setGetTimesChartDataStart(System.currentTimeMillis());
        }
        // Stocks and indexes share the static GET request and differ only in entity name; funds
        // use the POST in getTimesData(). Any other type sends no request.
        if (mSecurityType == StockBean.TYPE_STOCK) {
            getTimesData(chartStyle, "StockMarketTimeSeriesEntity", mStockCode, getFromTime(), getToTime(), getActivity(), dataSuccListener, dataErrorListener);
        } else if (mSecurityType == StockBean.TYPE_INDEX) {
            getTimesData(chartStyle, "IndexMarketTimeSeriesEntity", mStockCode, getFromTime(), getToTime(), getActivity(), dataSuccListener, dataErrorListener);
        }else if (mSecurityType == StockBean.TYPE_FUND){
            HBECLog.i(TAG,"TimesChartFragment-->基金分时行情============================");
            getTimesData();
        }


    }

    /**
     * Called from outside the fragment with new order-book levels.
     */
    public void setFivePriceData(List<StockStradeBean> buyFiveData, List<StockStradeBean> sellFiveData) {
        setBuyFivePrice(buyFiveData);
        setSellFivePrice(sellFiveData);
    }

    private void setBuyFivePrice(List<StockStradeBean> buyFiveData) {
        // A null list keeps the previous data in the field, but the adapter still receives the
        // null.
        if (buyFiveData != null) {
            mBuyFiveData = buyFiveData;
        }
        if (buyAdapter != null) {
            buyAdapter.setDataList(buyFiveData);
        }
    }

    private void setSellFivePrice(List<StockStradeBean> sellFiveData) {
        if (sellFiveData != null) {
            mSellFiveData = sellFiveData;
        }
        if (sellAdapter != null) {
            sellAdapter.setDataList(sellFiveData);
        }
    }

    /**
     * Static, so the task holds only the values passed in and not the fragment. The background
     * step builds the URL and hands it to Volley, whose listeners then handle the reply, so the
     * task always returns true and its pre and post steps do nothing.
     */
    public static void getTimesData(final int style, final String entity, final String code, final String fromTime, final String toTime, final Activity activity, final Response.Listener<String> succ, final Response.ErrorListener error) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                StringBuffer urlTimesData = new StringBuffer(UrlConnectHelper.service_path);
                urlTimesData.append("financeData.queryMarket?qJson=");

                String follow;
                // Style 0 asks for a from/to range with open, high, low, volume and amount fields.
                // Other styles ask in daily lastDate mode with toTime as the last date and fewer
                // fields.
                if (style == 0) {
                    follow = "{'entityName':'" + entity + "','timeSeriesReturnFieldNames':['code','name','tradeDate','currentPrice','changes','changesPercent','openPrice','upPrice','lowPrice','totalNum','totalAmt', 'previousPrice']," + "'restriction':{'fieldName':'code','op':'eq','value':'" + code + "'},'t':['5','10'],'from':'" + fromTime + "','to':'" + toTime + "'}";
                } else {
                    follow = "{'entityName':'" + entity + "','timeSeriesReturnFieldNames':['code','name','tradeDate','currentPrice','rowKey','previousPrice']," + "'restriction':{'fieldName':'code','op':'eq','value':'" + code + "'},'withCountStar':false,'n':0,'skips':0," + "'lastTMode':'daily','t':['5','10'],'maxResults':'0','isDesc':false,'lastDate':'" + toTime + "'}";
                }

                // The JSON text, with its single quotes, is appended to the query string exactly
                // as built.
                urlTimesData.append(follow);

                HBECLog.i(TAG, "分时详情 URL = " + urlTimesData.toString());

                // Volley runs the request on its own threads, so this call returns at once and the
                // reply goes to succ or error.
                HttpUtils.getInstance(activity).get(urlTimesData.toString(), succ, error);

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {

            }
        }.execute(null, null, null);
    }


    /**
     * 基金分时数据请求
     */
    private void getTimesData() {
        // Fund requests post code, beginDate and endDate to structuredFundService, and the reply
        // goes to timesSuccListener.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                String fromTime = getFromTime();
                String toTime = getToTime();

                // Both times must be at least 15 characters, which a bare 10-character yyyy-MM-dd
                // value is not. When the check fails, nothing is posted and onDataLoadFinished is
                // not called.
                if (fromTime.length() >= 15 && toTime.length() >= 15) {
                    StringBuffer urlTimesData = new StringBuffer(UrlConnectHelper.service_path);
                    urlTimesData.append("structuredFundService.queryFundMarketTimeSeries");
                    HashMap<String, String> params = new HashMap<String, String>();

                    params.put("code", mStockCode);
                    params.put("beginDate", fromTime);
                    params.put("endDate", toTime);

                    HBECLog.i("http", "分时详情 URL = " + urlTimesData.toString() + " " + params);

                    HttpUtils.getInstance(getActivity()).post(urlTimesData.toString(), params, timesSuccListener, dataErrorListener);
                    return true;
                } else {
                    HBECLog.e("http", "分时详情 URL = 请求的时间错误fromTime=" + fromTime + " toTime=" + toTime);
                    return false;
                }
            }
        }.execute(null, null, null);
    }

    /**
     * rr counts the points accepted by the read loops and gives their indices. It is reset only in
     * daoWithDataSecondsWithCacheData and resetChartData, so network batches keep counting on from
     * the previous batch.
     */
    int rr = 0;
    /**
     * totalNum holds the largest volume seen so far, maxPrice and minPrice the extremes of the
     * last drawn list, and temp is scratch space for setTotalNum.
     */
    double totalNum = 0.0d;
    float maxPrice = 0.0f;
    float minPrice = 0.0f;
    double temp = 0;

    /**
     * 从上一次没有缺失的时间重新请求到现在的时间
     *
     * @return
     */
    private String getFromTime() {
        // With cached points, the start is one minute after the last point's tradeDate, as
        // computed by DateUtil.addMimutes.
        String time = mCurrentDate;
        if (stockTimesList != null && stockTimesList.size() > 0) {
            String date = stockTimesList.get(stockTimesList.size() - 1).getTradeDate();

            HBECLog.i(TAG, "from time = " + DateUtil.addMimutes(date, 1));
            time = DateUtil.addMimutes(date, 1);
        } else {
            if (!DateUtil.isAfterCallAuction() || !StockDetailActivity.isTradeDateToday) {
                Calendar cal = Calendar.getInstance();
                long dayTime = cal.getTimeInMillis();
                dayTime = dayTime - 24 * 3600 * 1000;
                String queryTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dayTime));

                // Before the call auction, or when today is not a trade day, the base becomes the
                // last trade date at 00:00:00; otherwise mCurrentDate is kept.
                queryTimeStr = StockDetailActivity.lastTradeDate + " " + "00:00:00";
                time = queryTimeStr;
            }

            // For style 0 only the date part is kept, so a time can be appended below.
            switch (chartStyle) {
                case 0:
                    time = time.split(" ")[0];
                    break;
            }

            if (isInited && stockTimesList.size() > 0) {
                if (ChartRefreshHelper.isRefreshTime()) {
                    String date = stockTimesList.get(stockTimesList.size() - 1).getTradeDate();
                    int seconde = DateUtil.getSecondInt(date);
                    if (seconde < 59) {
                        seconde++;
                        if (++seconde < 10) {
                            time += " " + DateUtil.getHour(date) + ":0" + seconde + ":00";
                        } else {
                            time += " " + DateUtil.getHour(date) + ":" + seconde + ":00";
                        }
                    } else {
                        int hour = DateUtil.getHourInt(date);
                        if (++hour < 10) {
                            time += " 0" + (hour) + ":00:00";
                        } else {
                            time += " " + (hour) + ":00:00";
                        }
                    }
                } else {
                    time = time.split(" ")[0] + " 16:01:00";
                }
            } else {
                // For style 0 on a first load, the last trade date D becomes "D 00:00:00", then
                // "D", then "D 09:30:00", the open of the session.
                if (chartStyle == 0) {
                    isInited = true;
                }
                time += " 09:30:00";
            }
        }

        return time;
    }

    private String getToTime() {
        String time;
        // The end date is mCurrentDate once the call auction has passed on a trade day, otherwise
        // the last trade date.
        if (DateUtil.isAfterCallAuction() && StockDetailActivity.isTradeDateToday) {
            time = mCurrentDate;
        } else {
            Calendar cal = Calendar.getInstance();
            long dayTime = cal.getTimeInMillis();
            dayTime = dayTime - 24 * 3600 * 1000;

            String queryTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dayTime));

            HBECLog.i("time", "开盘前查询的from to = " + queryTimeStr);

            queryTimeStr = StockDetailActivity.lastTradeDate + " " + "00:00:00";

            time = queryTimeStr;
        }

        // Only the date part is kept and the end is fixed at 15:05:00, so one date gives the same
        // end time for every request.
        time = time.split(" ")[0];
        return time + " 15:05:00";
    }

    /**
     * 数据加载完毕后进行处理
     */
    private void daoWithDataSeconds(List<Map<String, StockBean>> mapList) {

        if (MyApplication.isDebug) {
            PerformanceStatisticsTest.getInstance().mData.setParseTimesChartDataStart(System.currentTimeMillis());
        }

        int size = mapList.size();
        if (size > 0) {
            for (Map<String, StockBean> map : mapList) {
                for (String key : map.keySet()) {
                    StockBean bean = map.get(key);
                    String date = bean.getTradeDate();
                    int hour = DateUtil.getHourInt(date);
                    int seconde = DateUtil.getSecondInt(date);
                    // Because && binds tighter than ||, the hour-11 clause reads as (hour 11 and
                    // getSecondInt ≤ 30). Kept are: hour 9 with that value ≥ 30, all of hour 10,
                    // hour 11 with it ≤ 30, and hours 13 to 15.
                    if (((hour >= 9 && hour < 10) && seconde >= 30) || (hour >= 10 && hour < 11) || (hour >= 11 && hour < 12) && seconde <= 30 || (hour >= 13 && hour <= 15)) {
                        HBECLog.i("http", rr + " 分时交易数据  时间= " + bean.getTradeDate() + " price = " + bean.getCurrentPrice());
                        // contains relies on StockBean's equals, so a point already held from the
                        // cache or an earlier batch is not added twice.
                        if (stockTimesList != null && !stockTimesList.contains(bean)) {
                            stockTimesList.add(bean);
                        }

                        if (isInited) {
                            size = stockTimesList.size();
                        }

                        // The first accepted point only sets the cumulative baseline and keeps its
                        // raw volume. Each later point is changed in place by setTotalNum; it is
                        // the same object already in the list, so the list sees the new value.
                        if (rr == 0) {
                            mTotalNum = bean.getTotalNum();
                        }else {
                            setTotalNum(bean);
                        }

                        if (bean.getTotalNum() > totalNum) {
                            totalNum = bean.getTotalNum();
                        }

                        // These running indices are provisional; the full scans after the loop
                        // decide the final values.
                        if (maxIndex < size && bean.getCurrentPrice() > stockTimesList.get(maxIndex).getCurrentPrice()) {
                            maxIndex = rr;
                        }
                        if (minIndex < size && bean.getCurrentPrice() < stockTimesList.get(minIndex).getCurrentPrice()) {
                            minIndex = rr;
                        }
                        rr++;
                    }
                }
            }

            // If nothing passed the filter and no earlier points exist, the chart is cleared
            // instead of reading index 0 of an empty list.
            if (stockTimesList.isEmpty()) {
                mTimesView.setTimesData(null);
                return;
            }

            maxIndex = getMaxPriceIndex(stockTimesList);
            minIndex = getMinPriceIndex(stockTimesList);

            maxPrice = stockTimesList.get(maxIndex).getCurrentPrice();
            minPrice = stockTimesList.get(minIndex).getCurrentPrice();

            // The side further from the previous close wins. Example: close 10, max 10.5, min 9.8
            // gives 0.5 ≥ 0.2, so isUp is true and the max index is used. Close 10, max 9.9, min
            // 9.5 gives 0.1 < 0.5, so the min index is used.
            float maxDex = Math.abs(maxPrice - previousPrice);
            float minDex = Math.abs(minPrice - previousPrice);

            boolean isUp = maxDex >= minDex ? true : false;

            // Even if the high is the further side, a high below the previous close means the
            // whole day is down.
            if (isUp && maxPrice < previousPrice) {
                isUp = false;
            }

            int index = isUp && maxPrice >= minPrice ? maxIndex : minIndex;

            double highestTradeNum = getHighestTradeNum(stockTimesList);

            TimesChartBean chartBean = new TimesChartBean(index, isUp, previousPrice, highestTradeNum, stockTimesList, getDateList(mTradeDateList));

            setChartData(chartBean);
        } else {
            mTimesView.setTimesData(null);
        }
    }

    /**
     * 最高的交易数量
     *
     * @param list
     */
    private double getHighestTradeNum(List<StockBean> list) {
        // The scan starts at index 1, so the first point's volume is left out; in the network path
        // that point keeps its raw cumulative value. Lists shorter than two points give 0.
        if (list.size() >= 2) {
            double highestNum = list.get(1).getTotalNum();
            String time = list.get(1).getTradeDate();

            int size = list.size();
            double num;
            for (int i = 2; i < size; i++) {
                num = list.get(i).getTotalNum();
                if (num > highestNum) {
                    highestNum = num;
                    time = list.get(i).getTradeDate();
                }
            }

            HBECLog.v(TAG, "highestNum totalNum = " + highestNum + "  time = " + time);
            return highestNum;
        }
        return 0;
    }

    /**
     * 获取最高价格所在的Index
     *
     * @param list
     * @return
     */
    private int getMaxPriceIndex(List<StockBean> list) {
        return getEvaluationPriceIndex(list, MAX_Evaluation);
    }

    /**
     * 获取最低价格所在的Index
     *
     * @param list
     * @return
     */
    private int getMinPriceIndex(List<StockBean> list) {
        return getEvaluationPriceIndex(list, MIN_Evaluation);
    }

    //mode 0 最大值  1 最小值
    private int getEvaluationPriceIndex(List<StockBean> list, int mode) {
        if (list.size() != 0) {
            int index = 0;

            float comparePrice = list.get(index).getCurrentPrice();
            float currentPrice;
            int size = list.size();
            for (int i = 1; i < size; i++) {
                currentPrice = list.get(i).getCurrentPrice();

                switch (mode) {
                    case MAX_Evaluation:
                        if (currentPrice > comparePrice) {
                            comparePrice = currentPrice;
                            index = i;
                        }
                        break;
                    case MIN_Evaluation:
                        if (currentPrice < comparePrice) {
                            comparePrice = currentPrice;
                            index = i;
                        }
                        break;
                }
            }
            HBECLog.v(TAG, "获取最值---》mode=" + mode + "  index = " + index + " price = " + comparePrice);

            return index;
        }

        return 0;
    }

    /**
     * 数据加载完毕后进行处理
     *
     * @param list
     */
    private void daoWithDataSecondsWithCacheData(List<StockBean> list) {
        int size = list.size();
        StockBean bean;
        if (size > 0) {
            rr = 0;
            mTotalNum = 0;
            for (int i = 0; i < size; i++) {
                bean = list.get(i);
                String date = bean.getTradeDate();
                int hour = DateUtil.getHourInt(date);
                int seconde = DateUtil.getSecondInt(date);
                if (((hour >= 9 && hour < 10) && seconde >= 30) || (hour >= 10 && hour < 11) || (hour >= 11 && hour < 12) && seconde <= 30 || (hour >= 13 && hour <= 15)) {

                    mTotalNum += bean.getTotalNum();

                    if (isInited) {
                        size = stockTimesList.size();
                    }

                    if (bean.getTotalNum() > totalNum) {
                        totalNum = bean.getTotalNum();
                    }

                    // list.get(maxIndex) still uses the index from an earlier draw; the maxIndex <
                    // size guard keeps it inside the list.
                    if (maxIndex < size && bean.getCurrentPrice() > list.get(maxIndex).getCurrentPrice()) {
                        maxIndex = rr;
                    }
                    if (minIndex < size && bean.getCurrentPrice() < list.get(minIndex).getCurrentPrice()){
                        minIndex = rr;
                    }
                    rr++;
                }
            }

            maxIndex = getMaxPriceIndex(list);
            minIndex = getMinPriceIndex(list);

            maxPrice = list.get(maxIndex).getCurrentPrice();
            minPrice = list.get(minIndex).getCurrentPrice();

            float maxDex = Math.abs(maxPrice - previousPrice);
            float minDex = Math.abs(minPrice - previousPrice);
            HBECLog.i(TAG,"daoWithDataSecondsWithCacheData()==maxPrice="+maxPrice+" minPrice = "+minPrice +" maxDex = "+maxDex +" minDex + "+minDex);
            boolean isUp = maxDex >= minDex ? true : false;

            if (isUp && maxPrice < previousPrice) {
                isUp = false;
            }

            int index = isUp && maxPrice >= minPrice ? maxIndex : minIndex;

            double highestTradeNum = getHighestTradeNum(list);

            TimesChartBean chartBean = new TimesChartBean(index, isUp, previousPrice, highestTradeNum, list, getDateList(mTradeDateList));
            setChartData(chartBean);
        }
    }

    //mResetDataCount 重新网络请求数据次数
    int mResetDataCount = 1;

    /**
     * 画图
     *
     * @param chartBean
     */
    private void setChartData(TimesChartBean chartBean) {
        // The last point's time gives the number of minute points that should exist by then. If
        // the list has more than that, the data is reloaded once; otherwise the bean is drawn.
        List<StockBean> stockList = chartBean.getStockTimesList();
        String date = stockList.get(stockList.size() - 1).getTradeDate();


        int theoryDotCount = getTheoryCurrentDotCoount(date);
        HBECLog.i(TAG, "uuu最后一点的成交日期：" + date + ", 数据大小：" + stockList.size() + "理论上应该有的数据个数：" + theoryDotCount);

        // Example: the last point at 10:00:00 is 5400 s before 11:30, that is 90 minutes, so 121 −
        // 90 = 31 points are expected. A list of 40 then triggers a reset. A count of 0 means the
        // time could not be read and skips the check.
        if (theoryDotCount > 0 && stockList.size() > theoryDotCount && mResetDataCount++ < 2) {
            resetChartData();
        }else {
            if (MyApplication.isDebug) {
                PerformanceStatisticsTest.getInstance().mData.setParseTimesChartDataEnd(System.currentTimeMillis());
            }
            mTimesView.setTimesData(chartBean);
        }
    }

    /**
     * 重新获取图形的数据
     */
    private void resetChartData() {
        HBECLog.i(TAG, "uuu resetChartData() ===============");
        // The cache and the in-memory points are dropped before initData runs, so the reload
        // starts from the 09:30 request and does not reuse the suspect points.
        SPUtils.remove(getActivity(), timesSaveKey);
        stockTimesList.clear();
        // rr is reset so the next network batch treats its first point as the volume baseline and
        // counts indices from 0 again.
        rr = 0;
        initData();
    }


    /**
     * 取当前数据点，理论上应该到第几分钟了
     */
    public int getTheoryCurrentDotCoount(String currentTime) {
        int count = 0;
        if (!currentTime.contains(" ")) {
            HBECLog.e(TAG, "交易日期格式不对，" + currentTime);
        } else {
            String[] timeArr = currentTime.split(" ");
            String closeTime = timeArr[0] + " 11:30:00";
            String openTime = timeArr[0] + " 13:00:00";

            String closeTime2 = timeArr[0] + " " + "15:00:00";

            try {
                long currentTimeMillis = DateUtil.dateFormat.parse(currentTime).getTime() / 1000;
                long closeTimeMillis = DateUtil.dateFormat.parse(closeTime).getTime() / 1000;
                long openTimeMillis = DateUtil.dateFormat.parse(openTime).getTime() / 1000;

                long closeTimeMillis2 = DateUtil.dateFormat.parse(closeTime2).getTime() / 1000;

                if (currentTimeMillis <= closeTimeMillis) {    //上午交易时间
                    // Integer division drops partial minutes, so 10:00:30 is 89 whole minutes
                    // before 11:30 and gives 32.
                    count = (int) (121 - (closeTimeMillis - currentTimeMillis) / 60);
                } else if (currentTimeMillis > closeTimeMillis && currentTimeMillis < openTimeMillis) { //中间休息时间
                    count = 121;
                } else if (currentTimeMillis <= closeTimeMillis2) {   //下午交易时间
                    count = (int) (241 - (closeTimeMillis2 - currentTimeMillis) / 60);
                } else {       //收盘之后
                    count = 241;
                }

                HBECLog.e(TAG, "uuu当前时间的毫秒数，currentTimeMillis=" + currentTimeMillis + " , closeTimeMillis=" + closeTimeMillis2);
                HBECLog.e(TAG, "uuu当前时间的毫秒数，" + (closeTimeMillis2 - currentTimeMillis)/60);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return count;
    }


    /**
     * 数日的日期
     */
    private List<String> getDateList(TreeSet<String> treeSet) {
        // Copies the TreeSet into a list in its sorted order.
        List<String> list = new ArrayList<String>(treeSet.size());
        for (String date : treeSet) {
            list.add(date);
        }
        return list;
    }

    /**
     * Turns a cumulative volume into the change since the previous point and moves the baseline
     * forward. Example: a baseline of 1000 and a new cumulative of 1500 set this point's volume to
     * 500 and the baseline to 1500.
     */
    private void setTotalNum(StockBean bean) {
        temp = bean.getTotalNum() - mTotalNum;
        mTotalNum = bean.getTotalNum();
        bean.setTotalNum(temp);
    }

    private Response.Listener<String> dataSuccListener = new Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {

        }

        @Override
        public void onResponse(String response) {

            if (MyApplication.isDebug) {
                PerformanceStatisticsTest.getInstance().mData.setGetTimesChartDataEnd(System.currentTimeMillis());
            }

            // A null reply, or one arriving after onPause, is dropped without changing the loading
            // view.
            if (response != null&&isPageOn) {
                HBECLog.i(TAG, "分时 onResponse = " + response);
                ChartDataBean dataBean = JsonUtils.fromJson(response, ChartDataBean.class);
                // Only result 1 with a non-null markets list is drawn; any other reply shows the
                // failure text.
                if (dataBean != null && dataBean.getResult() == 1 && dataBean.getData() != null && dataBean.getData().getMarkets() != null) {
                    List<Map<String, StockBean>> mapList = dataBean.getData().getMarkets();
                    daoWithDataSeconds(mapList);
                    onDataLoadFinished(true);
                } else {
                    HBECLog.i("http", "分时 Map数据 解析出错 ");
                    onDataLoadFinished(false);
                }
            }
        }
    };

    private Response.ErrorListener dataErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Network or parse failures from both request kinds end here and switch the loading
            // view to its retry state.
            onDataLoadFinished(false);
            HBECLog.e("Http", "TimesChartFragment数据解析错误,e.getStackTrace() = " + volleyError.getStackTrace());
            HBECLog.e("Http", "TimesChartFragment数据解析错误， e.getMessage() = " + volleyError.getMessage());
            HBECLog.e("Http", "分时，网络解析错误");
        }
    };

    private Response.Listener<String> timesSuccListener = new Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {

        }

        @Override
        public void onResponse(String response) {
            // Unlike the stock listener, a fund reply that arrives while paused, or is empty, is
            // reported as a failure.
            if (!isPageOn || StringUtils.isEmpty(response)) {
                onDataLoadFinished(false);
                return;
            }

            HBECLog.i(TAG, " 基金分时 reoponse ： " + response);

            TimeSeriesReponse reoponse = new Gson().fromJson(response, TimeSeriesReponse.class);
            if (reoponse != null && reoponse.getData() != null) {

                int size = reoponse.getData().size();
                HBECLog.i(TAG, " reoponse.getData().size() ==== " + size);
                //数据超过241个点时，移除最后一个数据
                List<StockBean> list = reoponse.getData();
                // More than 241 points means more than a full day, so the last entry is removed;
                // only one is removed, however many extra there are.
                if (size > 241) {
                    list.remove(size - 1);
                }
                daoWithDataSecondsWithCacheData(list);
                onDataLoadFinished(true);
            } else {
                onDataLoadFinished(false);
            }
        }
    };

    /**
     * On success the chart shows and the loading text hides. On failure the loading view shows the
     * failure text and becomes a retry button.
     */
    private void onDataLoadFinished(boolean isSucc) {
        if (isSucc) {
            mTimesView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            return;
        } else {
            mLoadingView.setText(R.string.load_chart_data_failed);

            mLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HBECLog.i(TAG, "重新加载数据....................");
                    // Retry runs only while the failure text is shown. The text changes to loading
                    // before initData, so repeated taps during a reload do nothing.
                    if (mLoadingView.getText().toString().equals(getResources().getString(R.string.load_chart_data_failed))) {
                        mLoadingView.setText(R.string.loading_chart_data);
                        initData();
                    }
                }
            });
        }
    }
}
