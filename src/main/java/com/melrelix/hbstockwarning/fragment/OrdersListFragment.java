/*
 * Shows stock orders in four swipeable pages: today's entrusts, today's deals, history entrusts
 * and history deals. Each page is a pull-to-refresh pinned-section list filled by a POST to
 * orderService.queryEntrustRecords. The radio group and the ViewPager are kept in step through
 * setviewPageItem, which also requests that page's data. Each response is parsed with Gson,
 * flattened by setListdata into month section rows followed by order rows, and handed to that
 * page's adapter, while per-list in-flight flags drop repeat requests until a response or the
 * shared error listener clears them. While resumed, a Handler re-queries the current today page
 * every ten seconds, and a separate revoke flow posts orderService.revokeEntrust and then
 * re-requests today's entrusts.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSlidePinnedSectionListView;
import com.hb.views.PinnedSectionListView;
import com.hb.views.ScrollLinerLayout;
import com.hb.views.SlideGroupListView;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.TradeInfoDetailActivity;
import com.melrelix.hbstockwarning.adapter.ViewPageViewAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.OrderBean;
import com.melrelix.hbstockwarning.bean.OrderItemViewHold;
import com.melrelix.hbstockwarning.bean.OrderListResponse;
import com.melrelix.hbstockwarning.bean.SimpleResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.EnvokeDialog;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersListFragment
        extends BaseFragment {
    public static final String TAG = "OrdersListFragment";

    /**
     * Flags 0 to 3 double as ViewPager page indices and as slots in views[], so the same number
     * selects a radio button, a page and a query. FLAG_ALL_DATA makes requestData start all four
     * queries.
     */
    public static final int FLAG_TODAY_ENTRUST_DATA = 0;
    public static final int FLAG_TODAY_DEAL_DATA = 1;
    public static final int FLAG_HISTORY_ENTRUST_DATA = 2;
    public static final int FLAG_HISTORY_DEAL_DATA = 3;
    public static final int FLAG_ALL_DATA = 4;

    public static final int ITEM_FIRST = 0;
    public static final int ITEM_SECOND = 1;
    public static final int ITEM_THIRD = 2;
    public static final int ITEM_FORTH = 3;

    /**
     * When this is true at onResumePage, the fragment switches to the today-entrust tab and clears
     * the flag, so each setting acts once.
     */
    public static boolean Show_Toady_Entrust = false;

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;

    private ViewPageViewAdapter mPagerAdapter;

    private PullToRefreshSlidePinnedSectionListView mTodayEntrustListView;
    private PullToRefreshSlidePinnedSectionListView mTodayDealListView;
    private PullToRefreshSlidePinnedSectionListView mHistoryEntrustListView;
    private PullToRefreshSlidePinnedSectionListView mHistoryDealListView;

    private SlideAdapter mToadyEntrustAdapter;
    private SlideAdapter mToadyDealAdapter;
    private SlideAdapter mHistoryEntrustAdapter;
    private SlideAdapter mHistoryDealAdapter;

    /**
     * These are the backing lists for the four adapters. Each list is handed to its adapter's
     * constructor and later cleared and refilled in place by setListdata, so the adapter's count
     * and its getItem both read the same object.
     */
    private List<Item> mTodayEntrustObjects = new ArrayList<OrdersListFragment.Item>();
    private List<Item> mTodayDealObjects = new ArrayList<OrdersListFragment.Item>();
    private List<Item> mHistoryEntrustObjects = new ArrayList<OrdersListFragment.Item>();
    private List<Item> mHistoryDealObjects = new ArrayList<OrdersListFragment.Item>();

    /**
     * Built lazily by initRevokeDialog on the first showRevokeDialog and reused for every later
     * revoke.
     */
    private EnvokeDialog mEnvokeDialog;

    /**
     * Main-thread handler that carries both the ten-second refresh runnable and the delayed
     * follow-up after a revoke.
     */
    private Handler mHandler = new Handler();

    /**
     * Pager pages indexed by the FLAG_* constants. initView fills them and setViewPage passes them
     * to the pager adapter, so initView must run before initViewListener.
     */
    private View[] views = new View[4];

    /**
     * The selected tab. The radio listener sets it and the refresh runnable reads it to decide
     * whether to poll.
     */
    private int mCurrentIndex;

    /**
     * One in-flight guard per query. A guard is set when its request is sent and cleared by its
     * own success listener or by the shared error listener. While a guard is set, further calls
     * for that list return at once without posting.
     */
    private boolean isTodayRequestingEnstry;
    private boolean isTodayRequestingDeal;
    private boolean isHistoryRequestingEnstry;
    private boolean isHistoryRequestingDeal;

    /**
     * Static, so the title view from the most recent getInstance call is used by every instance
     * and by the static progress helpers.
     */
    private static HBTitleView TitleView;

    /**
     * Assigns the static title view through the new instance, which is why the static-access
     * warning is suppressed. No arguments bundle is set.
     */
    @SuppressWarnings("static-access")
    public static OrdersListFragment getInstance(HBTitleView titleView) {
        OrdersListFragment orderFragment = new OrdersListFragment();
        orderFragment.TitleView = titleView;
        return orderFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Requests today's entrusts and resets the slide state of every list. When Show_Toady_Entrust
     * is set, it checks the first radio button; if that button was not already checked, the radio
     * listener fires and asks for the same list again, and the in-flight flag drops the repeat.
     * Polling is restarted last.
     */
    @Override
    public void onResumePage() {
        HBECLog.i(TAG, "onResumePage");

        requestData(FLAG_TODAY_ENTRUST_DATA);
        resetAllListView();
        if (Show_Toady_Entrust) {
            Show_Toady_Entrust = false;
            mRadioGroup.check(R.id.radio_btn_01);
        }

        startRefresh();
    }

    /**
     * Stops polling so no periodic request is posted while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopRefresh();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_orders_list;
    }

    @Override
    protected View initTitleView() {
        return null;
    }

    /**
     * Starts on the today-entrust tab with the two today in-flight flags cleared.
     */
    @Override
    protected void initFields() {
        isTodayRequestingEnstry = false;
        isTodayRequestingDeal = false;

        mCurrentIndex = FLAG_TODAY_ENTRUST_DATA;
    }

    /**
     * Builds the four list pages in code. Each page gets its own empty-view hint and a
     * SlideAdapter whose three booleans mean show month headers, use entrust labels, and show
     * time-of-day dates. Today pages hide headers and show times, history pages show headers and
     * full dates, entrust pages use entrust labels and deal pages use trade labels.
     */
    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);

        // 当日委托
        mTodayEntrustListView = new PullToRefreshSlidePinnedSectionListView(getActivity());
        View emptyView1 = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
        TextView txtEmpty1 = (TextView) emptyView1.findViewById(R.id.hint_txt);
        txtEmpty1.setText("今日无记录");
        mTodayEntrustListView.setEmptyView(emptyView1);
        mToadyEntrustAdapter = new SlideAdapter(getActivity(), mTodayEntrustListView,
                R.layout.slide_order_listview_item, mTodayEntrustObjects, false, true, true);
        mTodayEntrustListView.getRefreshableView()
                .setAdapter(mToadyEntrustAdapter);
        mTodayEntrustListView.setDividerDrawable(getResources().getDrawable(R.color.Line_grey01));

        // 当日成交
        mTodayDealListView = new PullToRefreshSlidePinnedSectionListView(getActivity());
        View emptyView2 = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
        TextView txtEmpty2 = (TextView) emptyView2.findViewById(R.id.hint_txt);
        txtEmpty2.setText("今日无记录");
        mTodayDealListView.setEmptyView(emptyView2);
        mToadyDealAdapter = new SlideAdapter(getActivity(), mTodayDealListView,
                R.layout.slide_order_listview_item, mTodayDealObjects, false, false, true);
        mTodayDealListView.getRefreshableView()
                .setAdapter(mToadyDealAdapter);

        // 历史委托
        mHistoryEntrustListView = new PullToRefreshSlidePinnedSectionListView(getActivity());
        View emptyView3 = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
        TextView txtEmpty3 = (TextView) emptyView3.findViewById(R.id.hint_txt);
        txtEmpty3.setText("近期无委托订单");
        mHistoryEntrustListView.setEmptyView(emptyView3);
        mHistoryEntrustAdapter = new SlideAdapter(getActivity(), mHistoryEntrustListView,
                R.layout.slide_order_listview_item, mHistoryEntrustObjects, true, true, false);
        mHistoryEntrustListView.getRefreshableView()
                .setAdapter(mHistoryEntrustAdapter);

        // 历史成交
        mHistoryDealListView = new PullToRefreshSlidePinnedSectionListView(getActivity());
        View emptyView4 = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
        TextView txtEmpty4 = (TextView) emptyView4.findViewById(R.id.hint_txt);
        txtEmpty4.setText("近期无记录");
        mHistoryDealListView.setEmptyView(emptyView4);
        mHistoryDealAdapter = new SlideAdapter(getActivity(), mHistoryDealListView,
                R.layout.slide_order_listview_item, mHistoryDealObjects, true, false, false);
        mHistoryDealListView.getRefreshableView()
                .setAdapter(mHistoryDealAdapter);

        // Slot order must match the FLAG_* values, because setviewPageItem uses the flag directly
        // as the page index.
        views[FLAG_TODAY_ENTRUST_DATA] = mTodayEntrustListView;
        views[FLAG_TODAY_DEAL_DATA] = mTodayDealListView;
        views[FLAG_HISTORY_ENTRUST_DATA] = mHistoryEntrustListView;
        views[FLAG_HISTORY_DEAL_DATA] = mHistoryDealListView;
    }

    /**
     * The two entrust lists share one click listener and the two deal lists share another; the two
     * differ only in the isentrust value passed on. Each list has its own refresh listener tied to
     * its flag.
     */
    @Override
    protected void initViewListener() {
        mRadioGroup.setOnCheckedChangeListener(mCheckedChangedListener);
        mTodayEntrustListView.setOnItemClickListener(mEntrustItemClickListener);
        mTodayEntrustListView.setOnRefreshListener(mTodayEntrustRefreshListener);
        mTodayDealListView.setOnItemClickListener(mDealItemClickListener);
        mTodayDealListView.setOnRefreshListener(mTodayDealRefreshListener);
        mHistoryEntrustListView.setOnItemClickListener(mEntrustItemClickListener);
        mHistoryEntrustListView.setOnRefreshListener(mHistoryEntrustRefreshListener);
        mHistoryDealListView.setOnItemClickListener(mDealItemClickListener);
        mHistoryDealListView.setOnRefreshListener(mHistoryDealRefreshListener);

        setViewPage();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
    }

    /**
     * Swipes are routed through setviewPageItem as well, so swiping and tapping both keep the
     * radio group, the pager and the data request in step.
     */
    private void setViewPage() {
        mPagerAdapter = new ViewPageViewAdapter(views);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Checking the new radio button inside setviewPageItem fires the radio listener, which
            // is what updates mCurrentIndex after a swipe.
            setviewPageItem(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> mTodayEntrustRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // On a pull, the header is closed at once and the list is queried again; the response
            // listener closes the header again when data arrives.
            mTodayEntrustListView.setRefreshCompleteByHand();
            requestData(FLAG_TODAY_ENTRUST_DATA);
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> mTodayDealRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            mTodayDealListView.setRefreshCompleteByHand();
            requestData(FLAG_TODAY_DEAL_DATA);
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> mHistoryEntrustRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            mHistoryEntrustListView.setRefreshCompleteByHand();
            requestData(FLAG_HISTORY_ENTRUST_DATA);
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> mHistoryDealRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            mHistoryDealListView.setRefreshCompleteByHand();
            requestData(FLAG_HISTORY_DEAL_DATA);
        }
    };

    /**
     * Shows title progress once, then starts the queries the flag selects; FLAG_ALL_DATA starts
     * all four. Progress is stopped by whichever response arrives first. A flag outside 0 to 4
     * starts no query.
     */
    private void requestData(int flag) {
        showTitleProgress();
        if (FLAG_ALL_DATA == flag || flag == FLAG_TODAY_ENTRUST_DATA) {
            getTodayEntrustList();
        }

        if (FLAG_ALL_DATA == flag || FLAG_TODAY_DEAL_DATA == flag) {
            getTodayDealList();
        }

        if (FLAG_ALL_DATA == flag || FLAG_HISTORY_ENTRUST_DATA == flag) {
            getHistoryEntrustList();
        }

        if (FLAG_ALL_DATA == flag || FLAG_HISTORY_DEAL_DATA == flag) {
            getHistoryDealList();
        }
    }

    /**
     * Calls reset on the SlideGroupListView behind each of the four pages, including pages not on
     * screen. It runs on resume, before a tab change, and when an entrust-list response arrives.
     */
    private void resetAllListView() {
        ((SlideGroupListView) mTodayEntrustListView.getRefreshableView()).reset();
        ((SlideGroupListView) mTodayDealListView.getRefreshableView()).reset();
        ((SlideGroupListView) mHistoryEntrustListView.getRefreshableView()).reset();
        ((SlideGroupListView) mHistoryDealListView.getRefreshableView()).reset();
    }

    /**
     * Cancels any pending tick first, so repeated calls leave at most one runnable queued from
     * here. The trading-time and network checks run only at this point, so once started the cycle
     * keeps ticking until stopRefresh. The first tick fires ten seconds after the call.
     */
    void startRefresh() {
        stopRefresh();

        if (ChartRefreshHelper.isRefreshTime()) {
            if (NetUtils.isConnected(getActivity())) {
                HBECLog.i(TAG, "Orderlist--> 开始刷新");

                mHandler.postDelayed(runnable, 10 * 1000);
            }
        }
    }

    void stopRefresh() {
        HBECLog.i(TAG, "Orderlist --> 停止刷新");
        mHandler.removeCallbacks(runnable);
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                // The runnable re-posts itself before doing any work, so the ten-second cycle
                // continues even if the refresh throws.
                mHandler.postDelayed(this, 10 * 1000);

                // Only the two today pages are polled; on a history tab the tick just reschedules.
                if (mCurrentIndex == FLAG_TODAY_ENTRUST_DATA || mCurrentIndex == FLAG_TODAY_DEAL_DATA) {
                    updateViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void updateViews() {
        HBECLog.i(TAG, "Orderlist --> 刷新界面");
        // Re-queries only the current page. For example, index 1 re-requests today's deals and
        // nothing else.
        requestData(mCurrentIndex);
    }

    /**
     * Posts entrustType=entrust and queryType=current. It returns silently while the previous
     * today-entrust request is still unanswered.
     */
    private void getTodayEntrustList() {
        HBECLog.d(TAG, " getTodayEntrustList");
        if (isTodayRequestingEnstry) {
            return;
        }

        isTodayRequestingEnstry = true;
        mTodayEntrustListView.setRefreshCompleteByHand();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("entrustType", "entrust");
        param.put("queryType", "current");
        String url = UrlConnectHelper.getServer() + "orderService.queryEntrustRecords";
        HttpUtils.getInstance(getActivity()).post(url, param, mTodayEntrustSuccListener, mErrorListener);
    }

    /**
     * Same query as today's entrusts but with entrustType=deal, guarded by its own flag.
     */
    private void getTodayDealList() {
        HBECLog.d(TAG, " getTodayDealList");
        if (isTodayRequestingDeal) {
            return;
        }

        isTodayRequestingDeal = true;
        mTodayDealListView.onRefreshComplete();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("entrustType", "deal");
        param.put("queryType", "current");
        String url = UrlConnectHelper.getServer() + "orderService.queryEntrustRecords";
        HttpUtils.getInstance(getActivity()).post(url, param, mTodayDealSuccListener, mErrorListener);

    }

    /**
     * Entrust records with queryType=history, guarded by the history-entrust flag.
     */
    private void getHistoryEntrustList() {
        HBECLog.d(TAG, " getHistoryEntrustList");
        if (isHistoryRequestingEnstry) {
            return;
        }

        isHistoryRequestingEnstry = true;
        mHistoryEntrustListView.onRefreshComplete();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("entrustType", "entrust");
        param.put("queryType", "history");
        String url = UrlConnectHelper.getServer() + "orderService.queryEntrustRecords";
        HttpUtils.getInstance(getActivity()).post(url, param, mHistoryEntrustSuccListener, mErrorListener);
    }

    /**
     * Deal records with queryType=history. Its pull header is left open until the response or an
     * error closes it.
     */
    private void getHistoryDealList() {
        HBECLog.d(TAG, " getHistoryDealList");
        if (isHistoryRequestingDeal) {
            return;
        }

        isHistoryRequestingDeal = true;

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("entrustType", "deal");
        param.put("queryType", "history");
        String url = UrlConnectHelper.getServer() + "orderService.queryEntrustRecords";
        HttpUtils.getInstance(getActivity()).post(url, param, mHistoryDealSuccListener, mErrorListener);
    }

    // 当日委托监听器
    private Response.Listener<String> mTodayEntrustSuccListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            HBECLog.i(TAG, ">>>getEntrustList onResponse ");
            // The in-flight flag is cleared before parsing, so a malformed body cannot block later
            // requests for this list.
            isTodayRequestingEnstry = false;
            resetAllListView();
            stopTitleProgress();
            mTodayEntrustListView.onRefreshComplete();

            if (response != null) {
                HBECLog.i(TAG, "OrdersListFragment mEntrustSuccListener response = " + response);
                try {
                    OrderListResponse baseResponse = new Gson().fromJson(response,
                            OrderListResponse.class);

                    // Rows are replaced only when data.result equals 1 and the returned group list
                    // is non-empty. A different result, an empty list or a Gson exception leaves
                    // the rows already shown in place.
                    if (baseResponse != null && baseResponse.getData() != null && 1 == baseResponse.getData().getResult()) {
                        List<OrderListResponse.OrderListBean> list = baseResponse.getData().getData();

                        if (list != null && list.size() > 0) {
                            setListdata(list, mToadyEntrustAdapter, mTodayEntrustObjects);
                        }
                    }
                } catch (Exception e) {
                    HBECLog.e(TAG, "OrdersListFragment" + "mEntrustSuccListener 返回格式错误！！！");
                }
            }
        }

        @Override
        public void onHeaders(Map<String, String> response_headers) {

        }
    };

    // 当日成交监听器
    private Response.Listener<String> mTodayDealSuccListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Unlike the two entrust listeners, the deal listeners do not reset the lists' slide
            // state.
            isTodayRequestingDeal = false;
            stopTitleProgress();
            mTodayDealListView.setRefreshCompleteByHand();

            if (response != null) {
                HBECLog.i(TAG, "OrdersListFragment mTodayDealSuccListener response = " + response);
                try {
                    OrderListResponse baseResponse = new Gson().fromJson(response,
                            OrderListResponse.class);

                    if (baseResponse != null && baseResponse.getData() != null && 1 == baseResponse.getData().getResult()) {
                        List<OrderListResponse.OrderListBean> list = baseResponse.getData().getData();

                        if (list != null && list.size() > 0) {

                            setListdata(list, mToadyDealAdapter, mTodayDealObjects);
                        }
                    }
                } catch (Exception e) {
                    HBECLog.i(TAG, "OrdersListFragment mTodayDealSuccListener 数据返回异常 ");
                }
            }
        }

        @Override
        public void onHeaders(Map<String, String> response_headers) {
        }
    };

    // 历史委托监听器
    private Response.Listener<String> mHistoryEntrustSuccListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Same handling as today's entrusts, writing into the history-entrust adapter and
            // list.
            isHistoryRequestingEnstry = false;
            resetAllListView();
            stopTitleProgress();
            mHistoryEntrustListView.setRefreshCompleteByHand();

            if (response != null) {
                HBECLog.i(TAG, "OrdersListFragment mHistoryEntrustSuccListene response = " + response);

                try {
                    OrderListResponse baseResponse = new Gson().fromJson(response,
                            OrderListResponse.class);

                    if (baseResponse != null && baseResponse.getData() != null && 1 == baseResponse.getData().getResult()) {
                        List<OrderListResponse.OrderListBean> list = baseResponse.getData().getData();

                        if (list != null && list.size() > 0) {
                            setListdata(list, mHistoryEntrustAdapter, mHistoryEntrustObjects);
                        }
                    }
                } catch (Exception e) {
                    HBECLog.e(TAG, "OrdersListFragment" + "mEntrustSuccListener 返回格式错误！！！");
                }
            }
        }

        @Override
        public void onHeaders(java.util.Map<String, String> response_headers) {
        };
    };

    // 历史成交监听器
    private Response.Listener<String> mHistoryDealSuccListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Same handling as today's deals, writing into the history-deal adapter and list.
            isHistoryRequestingDeal = false;
            stopTitleProgress();
            mHistoryDealListView.setRefreshCompleteByHand();

            if (response != null) {
                HBECLog.i(TAG, "OrdersListFragment mDealSuccListener response = " + response);
                try {
                    OrderListResponse baseResponse = new Gson().fromJson(response,
                            OrderListResponse.class);

                    if (baseResponse != null && baseResponse.getData() != null && 1 == baseResponse.getData().getResult()) {
                        List<OrderListResponse.OrderListBean> list = baseResponse.getData().getData();

                        if (list != null && list.size() > 0) {
                            setListdata(list, mHistoryDealAdapter, mHistoryDealObjects);
                        }
                    }
                } catch (Exception e) {
                    HBECLog.i(TAG, "OrdersListFragment mDealSuccListener 返回数据异常");
                }
            }
        }

        @Override
        public void onHeaders(java.util.Map<String, String> response_headers) {
        };
    };

    /**
     * Shared by all four list queries. Any single failure clears every in-flight flag and closes
     * every pull header, so all lists can be requested again.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http", TAG + error.getStackTrace());
            HBECLog.e("Http", TAG + error.getMessage());
            HBECLog.e("Http", TAG + error);
            stopTitleProgress();
            isTodayRequestingDeal = false;
            isTodayRequestingEnstry = false;
            isHistoryRequestingDeal = false;
            isHistoryRequestingEnstry = false;

            mTodayEntrustListView.setRefreshCompleteByHand();
            mTodayDealListView.setRefreshCompleteByHand();
            mHistoryEntrustListView.setRefreshCompleteByHand();
            mHistoryDealListView.setRefreshCompleteByHand();
            // mBaseActivity comes from BaseFragment. The revoke, the only path shown that opens the
            // loading dialog, dismisses it in its own error listener.
            mBaseActivity.dismissLoadingDialog();
        }
    };

    private RadioGroup.OnCheckedChangeListener mCheckedChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkViewId) {
            // Stays -1 when the checked id matches none of the four buttons.
            int index = -1;
            resetAllListView();
            switch (checkViewId) {
                case R.id.radio_btn_01:
                    index = FLAG_TODAY_ENTRUST_DATA;
                    break;
                case R.id.radio_btn_02:
                    index = FLAG_TODAY_DEAL_DATA;
                    break;
                case R.id.radio_btn_03:
                    index = FLAG_HISTORY_ENTRUST_DATA;
                    break;
                case R.id.radio_btn_04:
                    index = FLAG_HISTORY_DEAL_DATA;
                    break;
            }

            // The tab is recorded before setviewPageItem runs, so a poll that fires in between
            // already targets the new tab.
            mCurrentIndex = index;
            setviewPageItem(mCurrentIndex);
        }
    };

    private AdapterView.OnItemClickListener mEntrustItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the detail screen only for order rows. Section rows, and rows without an
            // OrderBean, are ignored.
            Item model = (Item) parent.getAdapter()
                    .getItem(position);

            if (model != null) {
                if (model.type != Item.SECTION) {
                    if (null != model.item) {
                        redirectToTradeInfoDetailActivity(model.item, true);
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener mDealItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same as the entrust listener, but the detail screen is told the order came from a
            // deal list.
            Item model = (Item) parent.getAdapter().getItem(position);

            if (model != null) {
                if (model.type != Item.SECTION) {
                    if (null != model.item) {
                        redirectToTradeInfoDetailActivity(model.item, false);
                    }
                }
            }
        }
    };

    /**
     * Flattens month groups into one row list. Each group adds a section row titled with its month
     * number, followed by one row per order. sectionPosition counts groups and listPosition counts
     * all rows. Example: groups (month 0, 2 orders) and (month 5, 1 order) give section 0 at
     * listPosition 0, its orders at 1 and 2 with sectionPosition 0, then section 5 at 3 and its
     * order at 4 with sectionPosition 1.
     */
    private void setListdata(List<OrderListResponse.OrderListBean> list, SimpleAdapter adapter,
                             List<Item> objects) {
        if (list == null) {
            return;
        }
        // The list is cleared in place rather than replaced, because the adapter was constructed
        // on this same list object.
        objects.clear();
        int size = list.size();
        int sectionPosition = 0, listPosition = 0;
        for (int i = 0; i < size; i++) {

            OrderListResponse.OrderListBean group = list.get(i);

            String month = group.getMonth() + "";
            Item section = new Item(month);
            section.sectionPosition = sectionPosition;
            section.listPosition = listPosition++;
            objects.add(section);

            List<OrderBean> records = group.getEntrustVOList();
            int jsize = records.size();
            for (int j = 0; j < jsize; j++) {
                OrderBean record = records.get(j);
                Item item = new Item(record);
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                objects.add(item);
            }
            sectionPosition++;
        }
        // Besides refreshing the rows, setListData also completes the page's pull header.
        adapter.setListData(objects);
    }

    /**
     * Checks the matching radio button and moves the pager. RadioGroup.check on an id that is
     * already checked does nothing, which ends the bounce between the radio listener and the page
     * listener. The data request runs on every call, so repeated requests are absorbed by the
     * in-flight flags.
     */
    private void setviewPageItem(int index) {
        switch (index) {
            case FLAG_TODAY_ENTRUST_DATA:
                mRadioGroup.check(R.id.radio_btn_01);
                mViewPager.setCurrentItem(FLAG_TODAY_ENTRUST_DATA);
                break;
            case FLAG_TODAY_DEAL_DATA:
                mRadioGroup.check(R.id.radio_btn_02);
                mViewPager.setCurrentItem(FLAG_TODAY_DEAL_DATA);
                break;
            case FLAG_HISTORY_ENTRUST_DATA:
                mRadioGroup.check(R.id.radio_btn_03);
                mViewPager.setCurrentItem(FLAG_HISTORY_ENTRUST_DATA);
                break;
            case FLAG_HISTORY_DEAL_DATA:
                mRadioGroup.check(R.id.radio_btn_04);
                mViewPager.setCurrentItem(FLAG_HISTORY_DEAL_DATA);
                break;
        }
        requestData(index);
    }

    /**
     * Passes the order under the key orderbean and its origin under isentrust. OrderBean must be
     * Serializable, because putSerializable requires it.
     */
    private void redirectToTradeInfoDetailActivity(OrderBean record, boolean isentrust) {
        Intent intent = new Intent(getActivity(),
                TradeInfoDetailActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("orderbean", record);
        args.putBoolean("isentrust", isentrust);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Row model. A section row carries only sectionTitle and an order row only item. The type
     * value is also the adapter's view type.
     */
    static class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;
        public int type;
        public int sectionPosition;
        public int listPosition;
        public OrderBean item;
        public String sectionTitle;

        public Item(OrderBean item) {
            this.type = ITEM;
            this.item = item;
        }

        public Item(String sectionTitle) {
            this.type = SECTION;
            this.sectionTitle = sectionTitle;
        }

        /**
         * Section rows return their title and order rows return code and exchange.
         */
        public String toString() {
            return (sectionTitle != null) ? sectionTitle : item.getCodeAndExchange();
        }
    }

    /**
     * Base row adapter that reads rows from mList. The three constructor flags choose whether
     * month headers show, the date format, and the entrust or trade label set.
     */
    public class SimpleAdapter
            extends ArrayAdapter<Item>
            implements
            PinnedSectionListView.PinnedSectionListAdapter {
        protected List<OrdersListFragment.Item> mList;
        protected int layoutResource;
        protected boolean isShowHeadView;
        protected boolean isCurrentDayData;
        protected boolean isEntrust;

        protected String labelAmount;
        protected String labelPrice;
        protected PullToRefreshBase mRefreshView;

        public SimpleAdapter(Context context, PullToRefreshBase refreshView, int resId,
                             List<OrdersListFragment.Item> list, boolean isShowHead, boolean currentEntrust,
                             boolean isCurrentData) {
            // ArrayAdapter keeps this same list, so its getCount and the overridden getItem agree
            // as long as the list is refilled in place.
            super(context, resId, list);
            mRefreshView = refreshView;
            this.layoutResource = resId;
            this.mList = list;
            this.isShowHeadView = isShowHead;
            this.isCurrentDayData = isCurrentData;
            this.isEntrust = currentEntrust;

            setTextViewLabel(currentEntrust);
        }

        /**
         * Reuses recycled row views through an OrderItemViewHold stored as the tag. Section rows
         * hide the order block and show the month title only when headers are enabled. Order rows
         * fill name, code, date, entrust or deal amount and price according to isEntrust, the
         * state styling and a trade-direction icon.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            OrderItemViewHold holder;
            if (convertView == null) {
                holder = new OrderItemViewHold();
                convertView = LayoutInflater.from(getContext()).inflate(layoutResource, null);
                holder.ViewItem = convertView.findViewById(R.id.item);
                holder.TxtSection = (TextView) convertView.findViewById(R.id.txt_section);
                holder.TxtName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.TxtCode = (TextView) convertView.findViewById(R.id.txt_code);
                holder.TxtDate = (TextView) convertView.findViewById(R.id.txt_date);
                holder.TxtAmount = (TextView) convertView.findViewById(R.id.txt_amount);
                holder.TxtAmountLabel = (TextView) convertView.findViewById(R.id.txt_amount_label);
                holder.TxtPrice = (TextView) convertView.findViewById(R.id.txt_price);
                holder.TxtPriceLabel = (TextView) convertView.findViewById(R.id.txt_price_label);
                holder.TxtState = (TextView) convertView.findViewById(R.id.txt_state);
                holder.ImageTradeStyleIcon = (ImageView) convertView
                        .findViewById(R.id.imageview_tradestyle_icon);
                holder.ImageFunctionIcon = (ImageView) convertView
                        .findViewById(R.id.iamgeview_function);
                convertView.setTag(holder);
            } else {
                holder = (OrderItemViewHold) convertView.getTag();
            }

            final Item item = getItem(position);
            if (item.type == Item.SECTION) {
                holder.ViewItem.setVisibility(View.GONE);
                if (isShowHeadView) {
                    holder.TxtSection.setVisibility(View.VISIBLE);
                    holder.TxtSection.setText(getSectionTitle(item.sectionTitle));
                } else {
                    holder.TxtSection.setVisibility(View.GONE);
                }
            } else {
                holder.ViewItem.setVisibility(View.VISIBLE);
                holder.TxtSection.setVisibility(View.GONE);
                holder.TxtName.setText(item.item.getName());
                holder.TxtCode.setText(item.item.getCodeAndExchange());

                setTradeDate(holder, item);

                holder.TxtAmount.setText(item.item.getAmount(isEntrust) + "");
                holder.TxtPrice.setText(item.item.getPrice(isEntrust) + "");

                holder.TxtAmountLabel.setText(labelAmount);
                holder.TxtPriceLabel.setText(labelPrice);

                daoWithState(holder.TxtState, item.item.getEntrustResultMsg());
                holder.ImageTradeStyleIcon.setImageResource(AppUtil.getTradeOritationIcon(item.item
                        .getEntrustType()));
            }
            return convertView;
        }

        /**
         * Today pages show the time of day and history pages show a full date, each read as the
         * entrust or the deal time according to isEntrust.
         */
        protected void setTradeDate(OrderItemViewHold holder, Item item) {
            String time = null;
            if (isCurrentDayData) {
                time = item.item.getDateHMS(isEntrust);
            } else {
                time = item.item.getDateYMD(isEntrust);
            }
            holder.TxtDate.setText(time);
        }

        // ***************************************************************************
        // 内嵌接口的重写
        // ***************************************************************************
        public int getViewTypeCount() {
            // Two view types, matching Item.ITEM (0) and Item.SECTION (1) as returned by
            // getItemViewType.
            return 2;
        }

        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only section rows stay pinned at the top while the list scrolls.
            return (viewType == Item.SECTION);
        }

        // ***************************************************************************
        // Public Method
        // ***************************************************************************
        @Override
        public Item getItem(int position) {
            return mList.get(position);
        }

        /**
         * mList is reassigned, but getCount still counts the list given to the constructor, and
         * the callers shown pass that same list. Once the data is in place, the page's pull header
         * is completed.
         */
        public void setListData(List<Item> list) {
            this.mList = list;

            notifyDataSetChanged();
            setNotifyOnChange(true);

            if (mRefreshView != null) {
                mRefreshView.onRefreshComplete();
            }
        }

        /**
         * Converts a month number to header text. 0 means today's orders, the current month
         * according to DateUtil gets the this-month label, and any other month gets its number
         * plus the month suffix. With the current month 7, "7" gives 本月 and "5" gives 5月. A
         * non-numeric title throws NumberFormatException.
         */
        protected String getSectionTitle(String dateTime) {
            return Integer.parseInt(dateTime) == 0 ? "今日" : (Integer.parseInt(dateTime) == Integer
                    .parseInt(DateUtil.getCurrentMonthOfDate()) ? "本月" : dateTime + "月");
        }

        /**
         * Styles the state text. Filled and failed orders are red with an icon, cancelled orders
         * are grey, and pending or partly filled orders are blue, the last two without an icon.
         * Text matching no branch only has its text set. setBounds is needed because
         * setCompoundDrawables expects drawables that already have bounds.
         */
        protected void daoWithState(TextView textview, String msg) {
            textview.setText(msg);
            if (msg.equals("已成交")) {
                textview.setTextColor(getResources().getColor(R.color.c_red01));
                Drawable drawable = getResources().getDrawable(R.drawable.entruct_succ_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview.setCompoundDrawables(drawable, null, null, null);
            } else if (msg.equals("委托失败")) {
                textview.setTextColor(getResources().getColor(R.color.c_red01));
                Drawable drawable = getResources().getDrawable(R.drawable.entrust_failed_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview.setCompoundDrawables(drawable, null, null, null);
            } else if (msg.equals("已撤单")) {
                textview.setTextColor(getResources().getColor(R.color.c_grey02));
                textview.setCompoundDrawables(null, null, null, null);
            } else if (msg.equals("委托中") || msg.contains("部分成交") || msg.contains("未成")) {
                textview.setTextColor(getResources().getColor(R.color.c_blue01));
                textview.setCompoundDrawables(null, null, null, null);
            }

        }

        /**
         * The labels are chosen once at construction and applied to every order row.
         */
        public void setTextViewLabel(boolean isEntrust) {
            if (isEntrust) {
                labelAmount = getString(R.string.label_entrust_amount);
                labelPrice = getString(R.string.entrust_price);
            } else {
                labelAmount = getString(R.string.label_trance_amount);
                labelPrice = getString(R.string.trance_price);
            }
        }
    }

    /**
     * Adapter used for all four pages. It adds a selector background, a market-detail link and a
     * function icon that slides the row through the list's SlideGroupListView.
     */
    public class SlideAdapter
            extends SimpleAdapter {
        public SlideAdapter(Context context, PullToRefreshBase plv, int resId, List<Item> list,
                            boolean isShowHeadView, boolean currentEntrust, boolean isCurrentDayData) {
            super(context, plv, resId, list, isShowHeadView, currentEntrust, isCurrentDayData);
            this.isCurrentDayData = isCurrentDayData;
            setTextViewLabel(currentEntrust);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            OrderItemViewHold holder;
            if (convertView == null) {
                holder = new OrderItemViewHold();
                convertView = LayoutInflater.from(getContext()).inflate(layoutResource, null);
                // The background is set only when a row view is first inflated, so recycled rows
                // keep it.
                convertView.setBackgroundResource(R.drawable.listitem_bg_sel);
                holder.ViewItem = convertView.findViewById(R.id.item);
                holder.ScrollItem = (ScrollLinerLayout) convertView.findViewById(R.id.scroll_item);
                holder.TxtSection = (TextView) convertView.findViewById(R.id.txt_section);
                holder.TxtName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.TxtCode = (TextView) convertView.findViewById(R.id.txt_code);
                holder.TxtDate = (TextView) convertView.findViewById(R.id.txt_date);
                holder.TxtAmount = (TextView) convertView.findViewById(R.id.txt_amount);
                holder.TxtAmountLabel = (TextView) convertView.findViewById(R.id.txt_amount_label);
                holder.TxtPrice = (TextView) convertView.findViewById(R.id.txt_price);
                holder.TxtPriceLabel = (TextView) convertView.findViewById(R.id.txt_price_label);
                holder.TxtState = (TextView) convertView.findViewById(R.id.txt_state);
                holder.TxtMarketDetail = (TextView) convertView.findViewById(R.id.market_detail_action);
                holder.ImageTradeStyleIcon = (ImageView) convertView
                        .findViewById(R.id.imageview_tradestyle_icon);
                holder.ImageFunctionIcon = (ImageView) convertView
                        .findViewById(R.id.iamgeview_function);
                holder.DeleteFrameLayout = convertView.findViewById(R.id.delete_framelayout);
                convertView.setTag(holder);
            } else {
                holder = (OrderItemViewHold) convertView.getTag();
            }

            final Item item = getItem(position);
            if (item.type == Item.SECTION) {
                holder.ViewItem.setVisibility(View.GONE);
                if (isShowHeadView) {
                    holder.TxtSection.setOnTouchListener(sectionTouchListener);
                    holder.TxtSection.setVisibility(View.VISIBLE);
                    holder.TxtSection.setText(getSectionTitle(item.sectionTitle));
                    holder.ImageFunctionIcon.setOnClickListener(null);
                } else {
                    // Without headers, the section row collapses entirely, including its icon and
                    // delete area.
                    holder.TxtSection.setVisibility(View.GONE);
                    holder.ImageFunctionIcon.setVisibility(View.GONE);
                    holder.DeleteFrameLayout.setVisibility(View.GONE);
                }
            } else {
                holder.ViewItem.setVisibility(View.VISIBLE);
                holder.TxtSection.setVisibility(View.GONE);
                holder.TxtName.setText(item.item.getName());
                holder.TxtCode.setText(item.item.getCodeAndExchange());
                setTradeDate(holder, item);
                holder.TxtAmount.setText(item.item.getAmount(isEntrust) + "");
                holder.TxtPrice.setText(item.item.getPrice(isEntrust) + "");

                holder.TxtAmountLabel.setText(labelAmount);
                holder.TxtPriceLabel.setText(labelPrice);
                // A new listener is attached on every bind, so the link always opens the order
                // currently shown in this recycled view.
                holder.TxtMarketDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        directoToMarketDetailActivity(item.item);
                    }
                });

                daoWithState(holder.TxtState, item.item.getEntrustResultMsg());
                holder.ImageTradeStyleIcon.setImageResource(AppUtil.getTradeOritationIcon(item.item
                        .getEntrustType()));
                // Copied to a final local so the click listener below can use it. position is
                // likewise fixed per bind and is only logged.
                final ScrollLinerLayout ScrollItem = holder.ScrollItem;

                // Slides this row's ScrollLinerLayout via the list's SlideGroupListView. Any
                // exception from the cast or the slide is swallowed.
                holder.ImageFunctionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ImageView img = (ImageView) v;
                            HBECLog.v("position", "===>   position = " + position);
                            ((SlideGroupListView) mRefreshView.getRefreshableView()).slideItem(
                                    ScrollItem, img);
                        } catch (Exception e) {

                        }
                    }
                });
            }
            return convertView;
        }

        // Consumes touches on section headers
        View.OnTouchListener sectionTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
    }

    /**
     * Revokes by exchange and entrust code. Success and failure come back through
     * mRevokeSuccListener and an error listener that reports the failed revoke.
     */
    protected void revokeEntrust(final OrderBean ob) {
        // The loading dialog opens before posting. The success path closes it after a one-second
        // delay and the error path closes it at once.
        mBaseActivity.showLoadingDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("exchange", ob.getExchange());
        param.put("entrustCode", ob.getEntrustCode() + "");

        String url = UrlConnectHelper.getServer() + "orderService.revokeEntrust";
        HttpUtils.getInstance(getActivity()).post(url, param, mRevokeSuccListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mBaseActivity.dismissLoadingDialog();
                showFrailedToast();
            }
        });
    }

    private Response.Listener<String> mRevokeSuccListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // An empty body counts as a failed revoke and shows the failure toast. A body with no
            // data block also shows the toast.
            if (StringUtils.isEmpty(response)) {
                showFrailedToast();
            } else {
                HBECLog.i(TAG, "OrdersListFragment mRevokeSuccListener response = " + response);

                final SimpleResponse revikeResponse = new Gson().fromJson(response,
                        SimpleResponse.class);

                if (revikeResponse != null && revikeResponse.getData() != null) {
                    // Any result of zero or above counts as success and re-requests today's
                    // entrusts so the revoked order's new state shows.
                    if (revikeResponse.getData().getResult() >= 0) {
                        requestData(FLAG_TODAY_ENTRUST_DATA);

                        // The one-second delay gives the re-requested today-entrust list time to
                        // arrive before the dialog closes and the message shows. A result below
                        // zero closes the loading dialog and shows the failure toast instead.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBaseActivity.dismissLoadingDialog();
                                if (!StringUtils.isEmpty(revikeResponse.getData().getMessage())) {
                                    // The revoke dialog and toast are only cleared when the
                                    // server sends a non-empty message. A successful revoke
                                    // with a blank message leaves the revoke dialog showing.
                                    mEnvokeDialog.dismiss();
                                    T.showDShort(getActivity(),
                                            revikeResponse.getData().getMessage());
                                }
                            }
                        }, 1 * 1000);
                    } else {
                        mBaseActivity.dismissLoadingDialog();
                        showFrailedToast();
                    }
                } else {
                    showFrailedToast();
                }
            }

        }

        @Override
        public void onHeaders(java.util.Map<String, String> response_headers) {
        };
    };

    /**
     * Shared failure message for every failed revoke path.
     */
    private void showFrailedToast() {
        T.showDShort(getActivity(), "撤单失败");
    }

    /**
     * Gate before revoking. An order with no state text cannot be revoked, and orders already
     * cancelled or already being cancelled get a toast instead of the dialog. Any other order
     * opens the revoke dialog.
     */
    private void processRevokeAction(OrderBean ob) {
        if (ob == null || StringUtils.isEmpty(ob.getEntrustResultMsg())) {
            T.showShort(getActivity(), "异常订单,无法撤单");
            return;
        }
        String currentState = ob.getEntrustResultMsg();

        if (isRevoked(currentState)) {
            T.showShort(getActivity(), "此订单已撤销");
        } else if (isRevoking(currentState)) {
            T.showShort(getActivity(), "此订单已在撤单中");
        } else {
            showRevokeDialog(ob);
        }
    }

    /**
     * State text is compared exactly, so partial or padded text does not match.
     */
    private boolean isRevoked(String state) {
        return ("已撤单".equals(state));
    }

    private boolean isRevoking(String state) {
        return ("撤单中".equals(state));
    }

    /**
     * Rebinds the confirm button on each call, so it revokes the order passed now and not one from
     * an earlier showing. The dialog text reports filled and unfilled shares; for example, 1000
     * entrusted with 300 transacted reads as 300 filled and 700 to be cancelled.
     */
    private void showRevokeDialog(final OrderBean ob) {
        if (mEnvokeDialog == null) {
            initRevokeDialog();
        }
        mEnvokeDialog.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revokeEntrust(ob);
            }
        });

        int transacNum = ob.getTransacAmount();
        int unTransacNum = ob.getEntrustAmount() - transacNum;
        mEnvokeDialog.setDiloagContent("此委托单已部分成交" + transacNum + "股"
                + "，选择撤单将撤销尚未成交的" + unTransacNum + "股");
        mEnvokeDialog.show();
    }

    /**
     * Created once. Its cancel button only dismisses the dialog.
     */
    private void initRevokeDialog() {
        mEnvokeDialog = new EnvokeDialog(getActivity());
        mEnvokeDialog.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEnvokeDialog.dismiss();
            }
        });
    }

    /**
     * Builds a StockBean from the order's name, code, security type and exchange, then opens the
     * market detail screen for it.
     */
    private void directoToMarketDetailActivity(OrderBean ob) {
        StockBean model = new StockBean(ob.getName(), ob.getCode(), ob.getSecurityType(),
                ob.getExchange());

        Intent intent = FinanceDetailActivity.getLaunchIntent(getActivity(), model);
        startActivity(intent);
    }

    /**
     * Static and null-checked, so it does nothing when getInstance was given no title view.
     */
    public static void showTitleProgress() {
        if (TitleView != null) {
            TitleView.startProgressShow();
        }
    }

    public static void stopTitleProgress() {
        if (TitleView != null) {
            TitleView.stopProgressShow();
        }
    }

}
