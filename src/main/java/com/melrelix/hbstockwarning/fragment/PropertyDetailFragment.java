/*
 * Shows an account's fund summary (customer number, net equity, market value, available funds,
 * cash, frozen amount, today's trade amount) and a daily-profit chart, both fetched by HTTP POST
 * and parsed with Gson. An account response is stored on the application object, and
 * dataShowRefresh_Always renders from that store, so the network callback only saves the data and
 * then re-renders. Resuming the page renders the stored data, fires one request and may start a
 * 5-second polling loop on a Handler; pausing or detaching cancels the loop. Pull-to-refresh
 * requests both the summary and the profit history, and is the only place the history is
 * requested.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.TransferAcountActivity;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.DayProfitChartBean;
import com.melrelix.hbstockwarning.bean.MyPropertyAccountSimpleBean;
import com.melrelix.hbstockwarning.bean.MyPropertyAccountSimpleDataRsp;
import com.melrelix.hbstockwarning.bean.MyPropertyProfitHistoryBean;
import com.melrelix.hbstockwarning.bean.MyPropertyProfitHistoryDataRsp;
import com.melrelix.hbstockwarning.chartview.DayProfitChartView;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.ElasticScrollView;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyDetailFragment extends BaseFragment {
    protected static final String TAG = "PropertyDetailFragment";

    private TextView clientidnum_txt = null;
    private TextView clientid_txt = null;
    private TextView netvalue_txt = null;
    private TextView totalmarketvalue_txt = null;
    private TextView useavail_txt = null;
    private TextView cashavail_txt = null;
    private TextView frozenvalue_txt = null;
    private TextView todayamount_txt = null;

    private Button transcount_butt = null;

    private TextView dateshow_txt = null;

    private ElasticScrollView scrollView = null;
    private DayProfitChartView dayprofitchart_view = null;

    private MyPropertyAccountSimpleBean result = null;


    /**
     * Number of days sent as the "days" parameter of the profit-history request.
     */
    private int lastestdays = 9;
    /**
     * True until the first onResumePage; it only affects what that method logs.
     */
    private boolean initflg = true;
    /**
     * Cleared in onDetach; setMyPropertyAccountSimpleData checks it before calling getResources(),
     * which a detached fragment cannot serve.
     */
    private boolean isActive = true;
    /**
     * Set by pull-to-refresh and cleared by the profit-history success or by the error listener;
     * if still set when an error arrives, a network toast is shown.
     */
    private boolean isRefreshRequest = false;
    /**
     * True until the first account response or error arrives, so only the very first failed
     * account fetch triggers the toast through this flag.
     */
    private boolean isMyPropertyAccountSimpleGet_Forfirst = true;

    @Override
    public void onResumePage() {
        // refreshflg only feeds the log lines below; it does not change the flow.
        boolean refreshflg = false;
        MyPropertyAccountSimpleDataRsp target = getMyApplication().getMypropertyaccountsimple_DataRsp();
        if (target != null && target.getData() != null) {
            refreshflg = true;
        }

        HBECLog.i(TAG, " onResumePage initflg:" + initflg + " refreshflg:" + refreshflg);

        if (initflg){
            if (refreshflg){
                HBECLog.i(TAG, "now refresh ing");
            }

            initflg = false;
        }
        // Stored values are drawn first so the page shows last-known data while the new request is
        // in flight.
        dataShowRefresh_Always();

        startProgressShow();
        getMyPropertyAccountSimpleData();

        // Polling starts after the immediate request, so the first poll comes 5 seconds later.
        startRefresh();
    }

    @Override
    public void onPausePage(Object... params) {
        HBECLog.d(TAG, " onPausePage");
        super.onPausePage(params);
        // Removing the runnable stops polling while the page is hidden; an already sent request
        // still delivers to the listeners.
        stopRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isActive = false;
        // Also stops polling here, since a pause may not come before the fragment detaches.
        stopRefresh();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_propertydetailpage;
    }

    @Override
    protected void initView(View view) {
        initHeadView(view);
        scrollView = (ElasticScrollView)view.findViewById(R.id.scrollpart);
        // The content is inflated separately and placed inside the elastic scroll view, which is
        // why every field below is looked up in inflateView rather than view.
        View inflateView =  getActivity().getLayoutInflater().inflate(R.layout.fragment_propertydetail, null);
        scrollView.addChild(inflateView);

        scrollView.setOnRefreshListener(new ElasticScrollView.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Marks this cycle as user-initiated so a failure in either of the two requests
                // below shows a toast.
                isRefreshRequest = true;

                startProgressShow();
                getMyPropertyAccountSimpleData();
                getMyPropertyProfileHistoryData(lastestdays);
            }
        });

        transcount_butt = (Button)inflateView.findViewById(R.id.transcount_butt);

        dateshow_txt = (TextView)inflateView.findViewById(R.id.dateshow_txt);
        // The date label is set once, when the view is built, and is not updated by later
        // refreshes.
        dateshow_txt.setText(DateUtil.getFormatDate2(new Date(System.currentTimeMillis())));

        clientidnum_txt = (TextView)inflateView.findViewById(R.id.clientidnum_txt);
        clientid_txt = (TextView)inflateView.findViewById(R.id.clientid_txt);
        netvalue_txt = (TextView)inflateView.findViewById(R.id.netvalue_txt);
        totalmarketvalue_txt = (TextView)inflateView.findViewById(R.id.totalmarketvalue_txt);
        todayamount_txt = (TextView)inflateView.findViewById(R.id.todayamount_txt);
        useavail_txt = (TextView)inflateView.findViewById(R.id.useavail_txt);
        cashavail_txt = (TextView)inflateView.findViewById(R.id.cashavail_txt);
        frozenvalue_txt = (TextView)inflateView.findViewById(R.id.frozenvalue_txt);
        dayprofitchart_view = (DayProfitChartView)inflateView.findViewById(R.id.dayprofitchart_view);

        // Placeholders "--" stay until the first render finds stored data.
        clrMypropertyaccountsimpledata();
    }

    @Override
    protected void initViewListener() {
        if (transcount_butt != null) {
            transcount_butt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoTransferAccountActivity();
                }
            });
        }
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);

        // Renders whatever the application already holds, before any network response.
        dataShowRefresh_Always();
    }

    protected void gotoTransferAccountActivity() {
        Intent intent = new Intent(getActivity(),TransferAcountActivity.class);
        startActivity(intent);
    }

    protected void gotoTransferQAActivity() {

    }

    @Override
    protected View initTitleView() {
        return null;
    }

    protected void initHeadView(View view) {
        // The back icon closes any loading dialog and finishes the host activity; the question
        // icon opens an FAQ page through UniversalActivity, passing the fragment class name and
        // URL as extras.
        headpart = (HBTitleView) view.findViewById(R.id.headpart);
        headpart.setTitle(R.string.account_fund)
                .setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        LoadingDialog.dismissDialog();
                        mBaseActivity.finish();
                    }
                })
                .setRightImg(R.drawable.question_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        LoadingDialog.dismissDialog();
                        Intent intent = new Intent(getActivity(), UniversalActivity.class);
                        intent.putExtra("title", "常见问题");
                        intent.putExtra("class", WebviewFragment.class.getName());
                        intent.putExtra("url", "http://static.example/m/app/faq3.1/index.html");
                        startActivity(intent);
                    }
                });
        headpart.setFastMenuEnabled(true, mBaseActivity);
    }

    private void getMyPropertyAccountSimpleData(){
        HBECLog.d(TAG, " getMyPropertyAccountSimpleData");
        // The summary request carries no parameters; the account is not identified in the body.
        HashMap<String ,String> params = new HashMap<String,String>();
        HttpUtils.getInstance(getActivity()).post(UrlConnectHelper.getServer() + "securityFinanceService.queryFinanceAccountSimple",

                params, mMyPropertyDetailSuccListener, mErrorListener);
    }

    /**
     * The account response is stored only when both the wrapper and the inner bean parse as
     * non-null. The page is re-rendered either way, so a bad response leaves the previously stored
     * values on screen.
     */
    private Response.Listener<String> mMyPropertyDetailSuccListener = new Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> s) {

        }
        @Override
        public void onResponse(String response) {
            LoadingDialog.dismissDialog();
            if (isMyPropertyAccountSimpleGet_Forfirst){
                isMyPropertyAccountSimpleGet_Forfirst = false;
            }


            stopProgressShow();
            if (response != null) {
                HBECLog.i("http", "PropertyDetailFragment mMyPropertyDetailSuccListener response = " + response);
                Gson gson = new Gson();

                MyPropertyAccountSimpleDataRsp baseResponse;

                baseResponse = gson.fromJson(response, MyPropertyAccountSimpleDataRsp.class);

                if (baseResponse != null && baseResponse.getData()!=null ){
                    MyPropertyAccountSimpleBean result = baseResponse.getData().getData();
                    if (result != null) {
                        getMyApplication().setMypropertyaccountsimple_DataRsp(baseResponse);
                    }
                }
            }
            dataShowRefresh_Always();
        }
    };


    /**
     * Passes a parsed history list to the chart. When the response or any level of its wrapper is
     * null, it only logs. It clears isRefreshRequest, so a later error from the summary request of
     * the same pull does not toast.
     */
    private Response.Listener<String> mMyPropertyProfitHistorySuccListener = new Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> s) {

        }

        @Override
        public void onResponse(String response) {

            if (isRefreshRequest){
                isRefreshRequest = false;
            }
            stopProgressShow();
            if (response != null) {
                HBECLog.i("http", "PropertyDetailFragment mMyPropertyProfitHistorySuccListener response = " + response);
                Gson gson = new Gson();
                MyPropertyProfitHistoryDataRsp baseResponse = gson.fromJson(response, MyPropertyProfitHistoryDataRsp.class);
                if(baseResponse != null && baseResponse.getData()!= null) {
                    List<MyPropertyProfitHistoryBean> result = baseResponse.getData().getData();
                    if (result != null) {
                        setMyPropertyProfitHistoryData(result);
                        return;
                    }
                }
            }
            HBECLog.i(TAG, "mMyPropertyProfitHistorySuccListener onResponse fail");
        }
    };

    /**
     * Both requests share this listener, so a failure of either one clears both flags. Example:
     * the first resume with no network shows the toast once; each failing 5-second poll after that
     * stays silent.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            HBECLog.e("Http", TAG + volleyError.getStackTrace());
            HBECLog.e("Http", TAG + volleyError.getMessage());
            HBECLog.e("Http", TAG + volleyError.toString());

            boolean showtoastflg = false;
            LoadingDialog.dismissDialog();

            if (isRefreshRequest){
                isRefreshRequest = false;
                showtoastflg = true;
            }

            if (isMyPropertyAccountSimpleGet_Forfirst){
                isMyPropertyAccountSimpleGet_Forfirst = false;
                showtoastflg = true;
            }

            // getActivity() is checked because the error can arrive after the fragment has
            // detached.
            if (showtoastflg && getActivity() != null){
                T.showShort(getActivity(),getActivity().getString(R.string.net_not_strong));
            }

            stopProgressShow();
            // Re-rendering after an error keeps the stored data, or the placeholders, on screen.
            dataShowRefresh_Always();
        }
    };



    private void setMyPropertyAccountSimpleData(MyPropertyAccountSimpleBean result){

        // Nothing is updated unless overview and tradeSummary are both present; within them, each
        // field is set only when non-null, so a missing field keeps its earlier text.
        if (result != null && result.overview!= null && result.tradeSummary!= null ){

            clientidnum_txt.setVisibility(View.VISIBLE);
            clientid_txt.setVisibility(View.VISIBLE);
            clientidnum_txt.setText(result.customerNo);

            if (result.overview.assetsEquity != null) {
                String netvalue_str = AppUtil.TwoDecimalFormat.format(result.overview.assetsEquity);
                netvalue_txt.setText(netvalue_str);
                if (isActive){
                    int textSizeId = R.dimen.TS_10;
                    // A formatted equity string of 11 or more characters switches to the smaller
                    // TS_07 size; 10 or fewer keep TS_10.
                    if (netvalue_str.length() > 10){
                        textSizeId = R.dimen.TS_07;
                    }
                    netvalue_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(textSizeId));
                }
            }

            if (result.overview.totalMarketValue != null) {
                totalmarketvalue_txt.setText(AppUtil.TwoDecimalFormat.format(result.overview.totalMarketValue));
            }

            if (result.overview.useAvailable != null) {
                useavail_txt.setText(AppUtil.TwoDecimalFormat.format(result.overview.useAvailable));
            }

            if (result.overview.cashAvailable != null) {
                cashavail_txt.setText(AppUtil.TwoDecimalFormat.format(result.overview.cashAvailable));
            }

            if (result.overview.frozen != null) {
                // abs() makes a negative frozen amount display without its sign.
                frozenvalue_txt.setText(AppUtil.TwoDecimalFormat.format(result.overview.frozen.abs()));
            }

            if (result.tradeSummary.amount != null) {
                todayamount_txt.setText(AppUtil.TwoDecimalFormat.format(result.tradeSummary.amount));
            }
        }
    }

    /**
     * Resets every value to "--" and keeps the customer-number views visible; called at view
     * creation and when the application's clear flag is set.
     */
    private void clrMypropertyaccountsimpledata() {

        HBECLog.d(TAG, "clrMypropertyaccountsimpledata");

        clientidnum_txt.setVisibility(View.VISIBLE);
        clientidnum_txt.setText("-- ");

        clientid_txt.setVisibility(View.VISIBLE);

        netvalue_txt.setText("--");
        totalmarketvalue_txt.setText("--");
        useavail_txt.setText("--");
        cashavail_txt.setText("--");
        frozenvalue_txt.setText("--");
        todayamount_txt.setText("--");
    }


    private void getMyPropertyProfileHistoryData(int days){
        HashMap<String ,String> params = new HashMap<String,String>();
        params.put("days", String.valueOf(days));

        HttpUtils.getInstance(getActivity()).post(UrlConnectHelper.getServer() + "dailyProfitService.queryLastDays",
                params, mMyPropertyProfitHistorySuccListener, mErrorListener);
    }

    /**
     * An empty or null list leaves the chart as it was. Each tradeDate is turned into a Date and
     * formatted with MM_dd, and the chart points keep the order of the response list.
     */
    private void setMyPropertyProfitHistoryData(List<MyPropertyProfitHistoryBean> result){

        if (result == null || result.size() == 0 ){
            return;
        }

        List<DayProfitChartBean> dayprofitlist = new ArrayList<DayProfitChartBean>(result.size());

        String datestr = "";
        for(MyPropertyProfitHistoryBean item: result){
            datestr = MyPropertyProfitHistoryBean.MM_dd.format(new Date(item.tradeDate));
            dayprofitlist.add(new DayProfitChartBean(datestr, item.profit));
        }
        dayprofitchart_view.setData(dayprofitlist, 0, 0);

    }



    /**
     * Renders only while the page is showing. The application's clear flag takes priority and is
     * consumed once: that call shows placeholders and skips the stored data, even when stored data
     * exists.
     */
    private  void dataShowRefresh_Always(){

        HBECLog.d(TAG, "dataShowRefresh_Always");

        if (isShowingPage && getMyApplication() != null ) {
            MyPropertyAccountSimpleDataRsp target = getMyApplication().getMypropertyaccountsimple_DataRsp();
            if (getMyApplication().mypropertyaccountsimple_clear_flg){
                getMyApplication().mypropertyaccountsimple_clear_flg = false;
                clrMypropertyaccountsimpledata();
            } else if (target != null && target.getData() != null ) {
                MyPropertyAccountSimpleBean result = target.getData().getData();
                if (result != null) {
                    setMyPropertyAccountSimpleData(result);
                }
            }
        }

    }



    /**
     * The Handler binds to the looper of the thread that constructs the fragment, so the runnable
     * runs on that thread.
     */
    Handler handler = new Handler();
    // Reschedules itself every 5 seconds to poll the account summary
    Runnable runnable = new Runnable() {
        public void run() {
            try {

                // Rescheduling comes before the request, so an exception thrown by the request or
                // the progress call still leaves the loop running.
                handler.postDelayed(this, 5000);

                getMyPropertyAccountSimpleData();

                startProgressShow();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The refresh-time check happens only here; once started, the loop keeps polling every 5
     * seconds until stopRefresh, even after that time window ends.
     */
    void startRefresh() {
        if (ChartRefreshHelper.isRefreshTime()) {
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * removeCallbacks drops every pending post of this runnable, including duplicates left by
     * repeated resumes.
     */
    void stopRefresh() {
        handler.removeCallbacks(runnable);
    }




}
