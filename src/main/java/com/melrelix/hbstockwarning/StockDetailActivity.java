/*
 * Shows one security's detail screen: the bean passed in the launch intent seeds a
 * StockDetailFragment, then three chained requests fill it in. The server time sets the static
 * currentDate; unless that day is already known to be a trading day, a trading-calendar query
 * fixes currentDate and lastTradeDate; finally the quote request replaces mStockBean and hands it
 * to the fragment. Before the quote request, the per-security chart cache kept through SPUtils is
 * cleared when its saved date is stale. The fragment's follow state is returned as the activity
 * result on pause, on any key press and on the title-bar back button.
 */
package com.melrelix.hbstockwarning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.bean.FundDetailResponse;
import com.melrelix.hbstockwarning.bean.SeverTimeBean;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.TradeDateBean;
import com.melrelix.hbstockwarning.fragment.StockDetailFragment;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.PerformanceStatisticsTest;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.SeverSystemTimeHelper;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class StockDetailActivity extends BaseActivity {

    private static final String TAG = "StockDetailActivity";

    public static final int StartDetailActivityRequestCode = 10000;
    /**
     * Copied from the launch bean in initFields and kept here, because the quote response replaces
     * mStockBean and setFragment writes this value back onto the new bean.
     */
    private int mSecurityType;
    private boolean isHaltState;
    /**
     * Starts as the bean from the launch intent and is replaced by the quote response in
     * getStockInfo.
     */
    public StockBean mStockBean;
    private FrameLayout baseLayout;
    public static String currentDate = "";          // 最后一次交易日时间（当周为当天时间）
    public static String lastTradeDate = "";        // 上一个交易日时间
    public static long currentMillins = 0;          //单前服务器的毫秒数
    public static boolean isTradeDateToday;        // 最后一次交易日是否为今天
    public static boolean Is_Trade_Succ = false;  //交易是否成功
    /**
     * Preference key holding the date the chart cache belongs to; built in process by appending
     * "_date" to baseSaveKey.
     */
    private String dateSaveKey;
    /**
     * The security code followed by "_" and the security type, assigned only for types 3, 4 and 5.
     */
    private String baseSaveKey;
    private String baseServiceUrl;
    private StockDetailFragment mDetailFragment;
    private View netErrorView;
    /**
     * Lets onWindowFocusChanged reset the pager height on the first focus change only.
     */
    private boolean isfirst = true;
    public HBTitleView headpart;

    /**
     * initFields reads the bean back under the same "stockdata" key, so the two keys must match.
     */
    public static Intent getLaunchIntent(Context packageContext, StockBean data) {
        Intent intent = new Intent(packageContext, StockDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stockdata", data);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int initPageLayoutID() {
        // In debug builds, records when this screen began loading for the performance statistics.
        if (MyApplication.isDebug) {
            PerformanceStatisticsTest.getInstance().addNewPerformanceData(System.currentTimeMillis());
        }
        return R.layout.activity_stock_detail;
    }

    @Override
    protected void initFields() {
        // The launch extra is required: the bean is dereferenced straight away, so launching
        // without getLaunchIntent fails here.
        mStockBean = (StockBean) getIntent().getSerializableExtra("stockdata");
        HBECLog.i(TAG, "mStockBean = " +mStockBean.toString());

        isHaltState = mStockBean.isHaltState();
        mSecurityType = mStockBean.getSecurityType();
        // Must run before process, which appends "_date" to the key set here.
        setDataSaveKey();

        // The fragment gets only these launch-time fields now; the full quote bean reaches it
        // later through setFragment.
        Bundle bundle = new Bundle();
        bundle.putInt("securityType", mSecurityType);
        bundle.putBoolean("isHaltState", isHaltState);
        bundle.putString("code", mStockBean.getCode());
        bundle.putString("name", mStockBean.getName());

        mDetailFragment = new StockDetailFragment();
        mDetailFragment.setArguments(bundle);
    }

    @Override
    protected void initPageView() {
        baseLayout = (FrameLayout) findViewById(R.id.container);
        headpart = (HBTitleView) findViewById(R.id.headpart);
    }

    @Override
    protected void initPageViewListener() {
        headpart.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setActivityResult();
                finish();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Depends on baseSaveKey from initFields, so it must not move ahead of that step.
        dateSaveKey = baseSaveKey + "_date";
        initHeadView();
        // Starts the chain: server time, then the trading dates when needed, then the quote.
        getCurrentSystemTime();
        //添加StockDetailFragment
        // A fragment restored from saved state is kept instead of adding another copy.
        StockDetailFragment restored = (StockDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (restored != null) {
            mDetailFragment = restored;
        } else {
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of the transaction possibly not surviving a restore.
            getSupportFragmentManager().beginTransaction().add(R.id.container, mDetailFragment).commitAllowingStateLoss();
        }
    }
    /**
     * Fills the title bar from the launch bean before any network data arrives.
     */
    protected void initHeadView(){
        headpart.setTitle(mStockBean.getName());
        setSubTitle();
        headpart.setFastMenuEnabled(true,this);
    }
    public void setTitleName(String stockname){
        HBECLog.i(TAG,"setTitleName: "+stockname);
        headpart.getTitleTextView().setText(stockname);
    }
    /**
     * Clears any existing title drawable first, then places the halt icon to the right of the
     * title text.
     */
    public void setTitleHaltState(){
        headpart.getTitleTextView().setCompoundDrawables(null,null,null,null);
        Drawable drawable= getResources().getDrawable(R.drawable.stopicon);
        // setCompoundDrawables draws nothing unless bounds are set, so they are taken from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        headpart.getTitleTextView().setCompoundDrawables(null,null,drawable,null);
    }
    public void setSubTitle() {
        // Only touches the title view when the text would actually change.
        if(!headpart.getSubTitleText().equals(mStockBean.getExchangAndCode())){
            headpart.setSubTitle(mStockBean.getExchangAndCode());
        }

    }

    /**
     * Fetches the server time; a failure dismisses the loading dialog and marks the fragment as in
     * net error, and netErrorListener restarts the chain from here.
     */
    public void getCurrentSystemTime() {
        if (MyApplication.isDebug) {
            PerformanceStatisticsTest.getInstance().mData.setGetSysTimeStart(System.currentTimeMillis());
        }
        SeverSystemTimeHelper.getCurrentDate(this, new Response.Listener<String>() {
            @Override
            public void onHeaders(Map<String, String> headers) {

            }

            @Override
            public void onResponse(String severTime) {
                if (MyApplication.isDebug) {
                    PerformanceStatisticsTest.getInstance().mData.setGetSysTimeEnd(System.currentTimeMillis());
                }
                HBECLog.i("http", "StockDetailActivity 获取系统时间：= " + severTime);
                // A null body, or a reply without result 1 and a positive time, ends the chain
                // with no further request and no error shown.
                if (severTime != null) {
                    if (netErrorView != null && netErrorView.getVisibility() != View.GONE) {
                        netErrorView.setVisibility(View.GONE);
                    }
                    SeverTimeBean timebean = JsonUtils.fromJson(severTime, SeverTimeBean.class);
                    if (timebean != null && timebean.getResult() == 1 && timebean.getData() > 0) {
                        currentMillins = timebean.getData();
                        // Formats in the device's default time zone and keeps only the first ten
                        // characters, the yyyy-MM-dd part.
                        String serverDate = (String) new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(new Date(currentMillins)).subSequence(0, 10);
                        // A new calendar day invalidates the cached trading-day answer before
                        // currentDate is overwritten.
                        if (!serverDate.equals(currentDate)) {
                            isTradeDateToday = false;
                        }
                        currentDate = serverDate;
                        HBECLog.i(TAG, "StockDetailActivity 获取系统时间： currentDate = " + currentDate  + " currentMillins=" + currentMillins + " isTradeDateToday=" + isTradeDateToday);
                        // isTradeDateToday is static and is set back to false when the date changes,
                        // so the trade date lookup is only skipped for the rest of that same day.
                        if (!isTradeDateToday) {
                            getTradeTime();
                        } else {
                            getStockInfo(StockDetailActivity.this);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                HBECLog.e("http", "StockDetailActivity 获取系统时间失败======================");
                dismissLoadingDialog();
                onNetError(netErrorListener);
            }

        });
    }


    /**
     * Decides whether the chart cache for this security is stale; every comparison uses timeSaved
     * as read at the start, not what this call writes. With saved day A, lastTradeDate B and
     * currentDate C on a trading day after the open, the first branch clears and saves B, then the
     * second still sees A differ from C, saves C and clears again. An empty saved value only
     * records lastTradeDate without clearing.
     */
    private void daoWithChartCacheData() {
        String timeSaved = (String) SPUtils.get(this, dateSaveKey, "");
        if (timeSaved.isEmpty()) {
            saveCurrentDate(lastTradeDate);
        } else if(!timeSaved.equals(lastTradeDate) && !timeSaved.equals(currentDate)){
            clearCacheDataWithCoder();
            saveCurrentDate(lastTradeDate);
        }
        if (isTradeDateToday && ChartRefreshHelper.isAfterOpeningQuotation(currentMillins)){
            if(!timeSaved.equals(currentDate)){
                saveCurrentDate(currentDate);
                clearCacheDataWithCoder();
            }
        }
        HBECLog.i(TAG, "==>daoWithChartCacheData() timeSaveKey=" + dateSaveKey + "  savedTime=" + timeSaved+" currentDate="+currentDate);
    }

    private void saveCurrentDate(String theTime) {
        SPUtils.put(this, dateSaveKey, theTime);
    }

    /**
     * The endpoint is the same for every security type; only the cache key varies by type.
     */
    private void setDataSaveKey() {
        baseServiceUrl = "structuredFundService.queryRealTimeQuotes";
        switch (mSecurityType) {
            case 3:
                baseSaveKey = new StringBuilder(String.valueOf(mStockBean.getCode())).append("_3").toString();
                break;
            case 4:
                baseSaveKey = new StringBuilder(String.valueOf(mStockBean.getCode())).append("_4").toString();
                break;
            case 5:
                baseSaveKey = new StringBuilder(String.valueOf(mStockBean.getCode())).append("_5").toString();
                break;
            default:
                break;
        }
    }

    /**
     * Removes chart data stored for this code and type; callers write the new date under
     * dateSaveKey themselves with saveCurrentDate.
     */
    private void clearCacheDataWithCoder() {
        HBECLog.i("data", "StockDetailActivity==>clearCacheDataWithCoder");
        SPUtils.clearChartCacheData(this, mStockBean.getCode(), mSecurityType);
    }

    private void setFragment() {
        // Returns without touching the fragment once isActivityActive is false, since the quote
        // reply may arrive after the screen is gone.
        if (!isActivityActive)
            return;
        Bundle bundle = new Bundle();
        // The response bean replaces the launch bean, so the type taken from the launch bean is
        // written back onto it.
        mStockBean.setSecurityType(mSecurityType);
        bundle.putSerializable("stockdata", mStockBean);
        bundle.putBoolean("isTradeDateToday", isTradeDateToday);
        mDetailFragment.setBundle(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Is_Trade_Succ is static and set outside this class; it is cleared here so only one
        // resume reacts, and the main screen is told to show today's entrusted orders before this
        // screen closes.
        if (Is_Trade_Succ) {
            Is_Trade_Succ = false;
            MainActivity.Is_Show_Today_Entrust_List = true;
            finish();
        }
    }

    @Override
    protected void onPause() {
    	// Set on every pause as well as on back, so the caller gets the latest follow state
    	// however the screen is left.
    	setActivityResult();
        super.onPause();
        
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only back, and always passes the key on to the default handling.
		setActivityResult();
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Always reports RESULT_OK; the caller reads the fragment's follow state from the
     * "follow_state" extra.
     */
    public void setActivityResult(){
        Intent data = new Intent();
		data.putExtra("follow_state", mDetailFragment.getStockFollowState());
		setResult(RESULT_OK, data);
    }

    public StockBean getStockBean() {
        return mStockBean;
    }

    public void setStockBean(StockBean mStockBean) {
        this.mStockBean = mStockBean;
    }
    
    /**
     * 获取交易日
     */
    private void getTradeTime() {
        if (MyApplication.isDebug) {
            PerformanceStatisticsTest.getInstance().mData.setGetTradeDateStart(System.currentTimeMillis());
        }
        // The task only builds the URL and queues the request; results come back through the
        // Volley listeners, so the Boolean result and onPostExecute carry nothing.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                StringBuffer urlTimesData = new StringBuffer(UrlConnectHelper.service_path);
                urlTimesData.append("financeData.queryEntites?qJson=");
                // Asks for at most two trading days dated on or before midnight of currentDate,
                // ordered by theDate; the loop below treats the first as the latest trading day
                // and the second as the one before it.
                String json = "{'entityName':'Jyr','returnFieldNames':['id','theDate','theStringDate','weekEnd'],'maxResults':'2','firstResult':'0','restriction':{'fieldName':'theDate','op':'le','value':'"
                        + currentDate + " 00:00:00','includeFrom':'false','includeTo':'false'},'orders':{'theDate':'true'},'maps':{},'withCountStar':'false'}";
                urlTimesData.append(json);
                HBECLog.i("http", "jjj交易日 URL = " + urlTimesData.toString());
                HBECLog.i(TAG, "jjj交易日 URL = " + urlTimesData.toString());
                HttpUtils.getInstance(StockDetailActivity.this).get(urlTimesData.toString(),
                        new Response.Listener<String>() {

                            @Override
                            public void onHeaders(Map<String, String> headers) {

                            }

                            @Override
                            public void onResponse(String trandTime) {
                                if (MyApplication.isDebug) {
                                    PerformanceStatisticsTest.getInstance().mData.setGetTradeDateEnd(System.currentTimeMillis());
                                }
                                HBECLog.i(TAG, "StockDetailActivity 获取交易日： " + trandTime);
                                if (trandTime != null) {
                                    TradeDateBean timebean = JsonUtils.fromJson(trandTime, TradeDateBean.class);
                                    // If result is not 1 or data is null, the chain stops here and
                                    // getStockInfo is not called.
                                    if (timebean != null && timebean.getResult() == 1 && timebean.getData() != null) {
                                        TradeDateBean.Data datalist = timebean.getData();
                                        if (datalist.getEntities() != null) {
                                            HBECLog.i(TAG, "jjj data.getEntities().size() = " + datalist.getEntities().size());
                                            // Position in the map's iteration decides each entry's
                                            // role: index 0 is the latest trading day, index 1 the
                                            // previous one, and any further entries are ignored.
                                            Map<String, TradeDateBean.TDate> datas = datalist.getEntities();
                                            Collection<TradeDateBean.TDate> ctDate = datas.values();
                                            Iterator<TradeDateBean.TDate> iterator = ctDate.iterator();
                                            int entryIndex = 0;
                                            while (iterator.hasNext()) {
                                                TradeDateBean.TDate obj = iterator.next();
                                                obj.getTheStringDate();
                                                if (entryIndex == 0) {
                                                    // If the latest trading day is today,
                                                    // isTradeDateToday is set; otherwise currentDate
                                                    // moves back to that day, so a weekend currentDate
                                                    // becomes the last trading date before it.
                                                    if (obj.getTheStringDate().equals(currentDate.subSequence(0, 10))) {
                                                        isTradeDateToday = true;
                                                    } else {
                                                        currentDate = obj.getTheStringDate();
                                                    }
                                                } else if (1 == entryIndex) {
                                                    // When today is not a trading day, lastTradeDate
                                                    // becomes the adjusted currentDate, the latest
                                                    // trading day, rather than the older entry.
                                                    if (isTradeDateToday) {
                                                        lastTradeDate = obj.getTheStringDate();
                                                    } else {
                                                        lastTradeDate = currentDate;
                                                    }
                                                }
                                                entryIndex++;
                                            }
                                        }
                                        HBECLog.i(TAG, "jjj currentDate = " + currentDate + " lastTradeDate=" + lastTradeDate);
                                        // Also runs when the entity map is null, leaving
                                        // currentDate and lastTradeDate as they were.
                                        getStockInfo(StockDetailActivity.this);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            // A failure here is reported as a net error, and the quote request is
                            // not made.
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                onNetError(netErrorListener);
                            }
                        });
                return true;
            }

            @Override
            protected void onPostExecute(final Boolean success) {

            }
        };
        // The array values are ignored by doInBackground.
        task.execute(new Void[]{null, null, null});
    }

    /**
     * 获取股票信息
     */
    private void getStockInfo(final Activity act) {
        if (MyApplication.isDebug) {
            PerformanceStatisticsTest.getInstance().mData.setGetMarketStart(System.currentTimeMillis());
        }
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the request, so the cache check sees the dates
                // fixed by the earlier steps.
                daoWithChartCacheData();
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                StringBuffer urlStockData = new StringBuffer(UrlConnectHelper.service_path + baseServiceUrl);
                urlStockData.append("?code=" + mStockBean.getCode());
                // userId is added only when one is known, so otherwise the query carries just code
                // and securityType.
                if (StringUtils.isNotEmpty(UnifyDataController.getUserId())) {
                    urlStockData.append("&userId=" + UnifyDataController.getUserId());
                }
                urlStockData.append("&securityType=" + mSecurityType);
                HBECLog.i("http", "股票详情 URL = " + urlStockData.toString());
                HttpUtils.getInstance(act).get(urlStockData.toString(), new Response.Listener<String>() {

                    @Override
                    public void onHeaders(Map<String, String> headers) {

                    }

                    @Override
                    public void onResponse(String stockBean) {
                        if (MyApplication.isDebug) {
                            PerformanceStatisticsTest.getInstance().mData.setGetMarketEnd(System.currentTimeMillis());
                        }
                        // An empty body only dismisses the loading dialog; a body without result 1
                        // or data leaves the screen as it is.
                        if (StringUtils.isEmpty(stockBean)) {
                            dismissLoadingDialog();
                        } else {
                            HBECLog.i("http", "股票详情 onResponse = " + stockBean);
                            FundDetailResponse fundDetailResponse = JsonUtils.fromJson(stockBean, FundDetailResponse.class);
                            if (fundDetailResponse != null && fundDetailResponse.getResult() == 1 && fundDetailResponse.getData() != null) {
                                mStockBean = fundDetailResponse.getData();
                                // The halt icon follows the fresh bean, which may differ from the
                                // launch bean's halt state passed to the fragment earlier.
                                if((mStockBean.isHaltState())){
                                    headpart.setTitleSubIcon(R.drawable.stopicon);
                                }
                                setFragment();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        onNetError(netErrorListener);
                    }
                });
                return true;
            }

            @Override
            protected void onPostExecute(final Boolean success) {

            }

        };
        task.execute(new Void[]{null, null, null});
    }

    public static boolean getIsTradeDateToday() {
        return isTradeDateToday;
    }

    public static long getCurrentTimeMillions() {
        return currentMillins;
    }

	public void onNetError(View.OnClickListener retry) {
		dismissLoadingDialog();
		mDetailFragment.isNetError = true;
    }

    /**
     * Retry action: shows the loading dialog and runs the whole chain again from the server time.
     */
    View.OnClickListener netErrorListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
        	showLoadingDialog();
        	getCurrentSystemTime();
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first focus change resets the pager height; later ones, such as returning to
        // this screen, do not.
        if(isfirst)
        {
            isfirst=false;
            mDetailFragment.resetViewPagerHeight(0);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Lets other code reset the pager height again after the first focus change has passed.
     */
    public void refresh(){
        mDetailFragment.resetViewPagerHeight(0);
    }
}
