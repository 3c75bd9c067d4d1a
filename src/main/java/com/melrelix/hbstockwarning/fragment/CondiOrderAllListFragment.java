/*
 * Shows the conditional orders either for all stocks or for one stock. A two-page pager holds the
 * orders being monitored and today's entrusts, and a one-page history view replaces the pager
 * while history is open. Each list is fetched page by page through HttpsAsyncTask, and the success
 * listeners merge each page into lists held by MyApplication, keyed by list index 0, 1 or 2 and by
 * whether the screen is tied to one stock. dataShowRefresh_Always then copies the list for the
 * visible page into its adapter. The isInCondiOrderHistory flag and focusindex decide which
 * requests refreshData sends and which page is drawn, and a Handler runnable repeats refreshData
 * every five seconds from onResumePage until onPause.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrelix.hbstockwarning.CondiOrderIntroActivity;
import com.melrelix.hbstockwarning.ConditionTradeCreateActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.SingleStockCondiOrderActivity;
import com.melrelix.hbstockwarning.TradeInfoDetailActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.adapter.CondiorderEntrustListAdapter;
import com.melrelix.hbstockwarning.adapter.CondiorderListAdapter;
import com.melrelix.hbstockwarning.adapter.CondiorderListBaseAdapter;
import com.melrelix.hbstockwarning.adapter.ViewPageViewAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.CondiorderEntrustListDataResponse;
import com.melrelix.hbstockwarning.bean.CondiorderEntrustListItem;
import com.melrelix.hbstockwarning.bean.CondiorderListDataResponse;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.OrderBean;
import com.melrelix.hbstockwarning.bean.ResponseBean3;
import com.melrelix.hbstockwarning.bean.SimpleResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.net.HttpsAsyncTask;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.Tools;
import com.melrelix.hbstockwarning.view.CancelCondiorderDialog;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.PullRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row actions arrive here through the adapters' operation callback as a list type plus a row
 * index: type 0 is the monitor list and type 1 is today's entrusts. Touches on the empty-list
 * hints come in through onTouch and reload the data.
 */
public class CondiOrderAllListFragment extends BaseFragment implements CondiorderListBaseAdapter.CondiorderOPListener, View.OnTouchListener {
    public static final String TAG = "CondiOrderAllListFragment";

    private RadioGroup mRadioGroup;
    private HBTitleView currheadpart;
    private View radiosel_part;
    private View new_condiorder_part;
    private View new_condiorder_butt;
    private RadioButton monitorRadio;
    private RadioButton todayentrustRadio;

    private ViewPager mViewPager;

    private CondiorderListAdapter mMonitorListAdapter;
    private PullRefreshListView mMonitorListView;
    private CondiorderEntrustListAdapter mTodayEntrustListAdapter;
    private PullRefreshListView mTodayEntrustListView;
    private CondiorderListAdapter mHistoryListAdapter;
    private PullRefreshListView mHistroyListView;

    private LinearLayout monitorPagehold;
    private LinearLayout todayEntrustPagehold;
    private LinearLayout historyPagehold;
    private TextView warning_hint;

    /**
     * One in-flight flag per list. Each get...List method returns at once while its flag is set,
     * and only the matching success or error listener clears it, so at most one request per list
     * is pending at a time.
     */
    private boolean isMonitorListRequesting = false;
    private boolean isTodayEntrustListRequesting = false;
    private boolean isHistroyListRequesting = false;

    /**
     * Runs the five-second refresh loop and the delayed revoke message. A Handler made with no
     * arguments binds to the looper of the thread that builds the fragment.
     */
    private Handler mHandler = new Handler();// an Handler object

    /**
     * Holds the cancel confirmation while it is open; both of its buttons dismiss it and set this
     * back to null.
     */
    private CancelCondiorderDialog dialog;  // 弹出二次提醒窗口

    /**
     * Pages shown outside history: slot 0 is the monitor page and slot 1 is today's entrusts,
     * matching focusindex and the two radio buttons.
     */
    private View[] views = new View[2];
    /**
     * Single page the pager shows while the history view is open.
     */
    private View[] views2= new View[1];

    /**
     * Selected tab outside history, 0 or 1. It decides which list dataShowRefresh_Always fills and
     * whether the 30-order warning may appear.
     */
    private int focusindex = 0;
    /**
     * When true and the page is showing, every list reply dismisses LoadingDialog after redrawing.
     */
    private boolean showloadingdialog_flg = false;

    /**
     * Switches the request set, the title, the pager adapter and the Back handling between the
     * normal view and history.
     */
    private boolean isInCondiOrderHistory = false;// 是否在条件单历史视图里

    /**
     * True when the arguments carry no stock code. Requests then omit the stock filter, and every
     * MyApplication list call receives !isStandalone as its per-stock flag.
     */
    private boolean isStandalone = false;
    private String stockName = "";
    private String stockCode = "";
    private String exchange = "";
    private int securityType = 4;
    /**
     * In single-stock mode with this set, the first onResumePage opens the create screen instead
     * of loading. It is then cleared, so later resumes load the lists.
     */
    private boolean createNewNow_flg = true;


    /**
     * Starts in all-stocks mode; onAttach settles the real mode from the arguments.
     */
    public CondiOrderAllListFragment(){
        isStandalone = false;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        stockCode = getArguments().getString("stockCode");
        stockName = getArguments().getString("stockName");
        exchange = getArguments().getString("exchange");
        securityType = getArguments().getInt("securityType");
        createNewNow_flg = getArguments().getBoolean("createNewNow_flg");
        isStandalone = StringUtils.isBlank(stockCode);
    }

    @Override
    public void onResumePage() {
        HBECLog.i(TAG, "onResumePage");
        // In single-stock mode with the create flag set, this resume only opens the create screen
        // and clears the flag. The intro, the lists and the refresh loop start on the next resume,
        // normally when returning from that screen.
        if(isStandalone == false && createNewNow_flg == true) {
            gotoCondiOrderCreateActivity();
            createNewNow_flg = false;
        }
        else {
            // The intro screen opens on every resume until the condiorder_used preference reads
            // true; this class never writes that preference.
            boolean used = (boolean)SPUtils.get(getActivity(), "condiorder_used", false);
            if(used == false) {
                Intent intent = new Intent(getActivity(),  CondiOrderIntroActivity.class);
                startActivity(intent);
            }
            // Requests for both non-history lists go out even while history is open, because this
            // branch does not check isInCondiOrderHistory.
            getMonitorList(false);//刷新条件单监控
            getTodayEntrustList(false);
            // startRefresh cancels any pending run before it posts, so repeated resumes leave at
            // most one loop running.
            startRefresh();// 打开刷新任务
            // Draws what MyApplication already holds, so stored rows appear before the new replies
            // arrive.
            dataShowRefresh_Always();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this the runnable would keep reposting itself and sending requests while the
        // fragment is paused.
        stopRefresh();// 关闭刷新任务
    }

    /********************************************************************
     * 第一层：基类规定的标准方法
     ********************************************************************/
    @Override
    protected int initLayoutID() {
        // Layout that holds the head part, radio group, pager, limit warning and new-order button
        // looked up in initView.
        return R.layout.fragment_condiorder_alllist;
    }

    @Override
    protected View initTitleView() {
        // No title view is supplied; updateHeadView configures the layout's headpart view itself.
        return null;
    }

    @Override
    protected void initFields() {}

    @Override
    protected void initView(View view) {
        // updateHeadView reads contentView, so it relies on the layout already being inflated when
        // initView runs.
        updateHeadView();
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        monitorRadio = (RadioButton) view.findViewById(R.id.radio_btn_01);
        todayentrustRadio = (RadioButton) view.findViewById(R.id.radio_btn_02);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        radiosel_part = view.findViewById(R.id.radiosel_part);
        new_condiorder_part = view.findViewById(R.id.new_condiorder_part);
        new_condiorder_butt =  view.findViewById(R.id.new_condiorder_butt);
        warning_hint = (TextView) view.findViewById(R.id.warning_hint);

        // Each list is built in code and wrapped by newPageViewByCondiOrderList with an
        // empty-state hint. The monitor and history lists share one adapter class and are told
        // apart by the 0 or 2 passed to it.
        mMonitorListView = new PullRefreshListView(activity);
        mMonitorListAdapter = new CondiorderListAdapter(getActivity(), 0, mMonitorListView);
        // The fragment listens to every adapter, but each operation callback acts only on types 0
        // and 1, so history rows reach it only through the item click listener.
        mMonitorListAdapter.setOPListener(this);
        monitorPagehold = newPageViewByCondiOrderList(mMonitorListView, mMonitorListAdapter);
        Tools.disableScrollMode(mMonitorListView);

        mTodayEntrustListView = new PullRefreshListView(activity);
        mTodayEntrustListAdapter = new CondiorderEntrustListAdapter(getActivity(), mTodayEntrustListView);
        mTodayEntrustListAdapter.setOPListener(this);
        todayEntrustPagehold = newPageViewByCondiOrderList(mTodayEntrustListView, mTodayEntrustListAdapter);
        Tools.disableScrollMode(mTodayEntrustListView);

        mHistroyListView = new PullRefreshListView(activity);
        mHistoryListAdapter = new CondiorderListAdapter(getActivity(), 2, mHistroyListView);
        mHistoryListAdapter.setOPListener(this);
        historyPagehold = newPageViewByCondiOrderList(mHistroyListView, mHistoryListAdapter);
        // Only the history list opens a detail on a plain row tap; the other two lists act through
        // their adapter buttons.
        mHistroyListView.setOnItemClickListener(mHistroyListItemClickListener);
        Tools.disableScrollMode(mHistroyListView);
        // The page arrays must be filled before initViewListener calls updatePageLayout, which
        // builds the pager adapters from them.
        views[0] = monitorPagehold;
        views[1] = todayEntrustPagehold;

        views2[0] = historyPagehold;

    }

    @Override
    protected void initViewListener() {
        // updatePageLayout runs last because it installs the pager adapter and the page-change
        // listener, and both depend on views that initView filled.
        mRadioGroup.setOnCheckedChangeListener(mCheckedChangedListener);
        mMonitorListView.setOnRefreshListener(mMonitorListRefreshListener);
        mTodayEntrustListView.setOnRefreshListener(mTodayEntrustListRefreshListener);
        mHistroyListView.setOnRefreshListener(mHistroyListRefreshListener);
        new_condiorder_butt.setOnClickListener(mNewCondiOrder_OnClickListener);
        updatePageLayout();
    }

    @Override
    protected void process(Bundle savedInstanceState) {

        // Loads only the lists of the current view: monitor and today's entrusts outside history,
        // or history inside it. The replies draw the rows; this method draws nothing itself.
        HBECLog.i(TAG, "process");

        if(!isInCondiOrderHistory) {  // TODO 考虑根据新策略刷新
            getMonitorList(false);//条件单监控
            getTodayEntrustList(false);// 今日委托
        }
        else {
            getHistroyList(false);
        }
    }

    /**
     * 处理返回键：在历史视图中时返回到监控视图
     */
    @Override
    public boolean onBackPressed() {
        // In history, Back returns to the monitor view and reports the key as handled. Otherwise
        // the base class decides.
        boolean processed = false;
        if(isInCondiOrderHistory) {
            gobackfromCondiOrderAll_History();
            processed = true;
        }
        else {
            processed = super.onBackPressed();
        }
        return processed;
    }


    /********************************************************************
     * 第二层：程序中自定义的公用方法
     ********************************************************************/
    /**
     * 更新顶部标题
     */
    private void updateHeadView() {
        // Uses the head part the host already holds, or takes the layout's headpart once, disables
        // its fast menu and registers it. Later calls then only change its title and buttons.
        HBECLog.d(TAG, "updateHeadView " + " isStandalone:" + isStandalone + " isInCondiOrderHistory:" + isInCondiOrderHistory);
        currheadpart = getHeadpart();
        if(currheadpart == null) {
            currheadpart = (HBTitleView) contentView.findViewById(R.id.headpart);
            currheadpart.setFastMenuEnabled(false, null);
            setHeadpart(currheadpart);
        }
        // The title depends on both flags, all-stocks or single-stock and normal or history, which
        // gives four string resources.
        if(isStandalone) {
            currheadpart.setTitle(isInCondiOrderHistory? R.string.historycondicorder: R.string.conditional_orders);
        }
        else {
            currheadpart.setTitle(isInCondiOrderHistory? R.string.singlestock_historycondicorder: R.string.singlestock_condicorder);
        }
        // The left arrow leaves history when it is open and otherwise finishes the activity; see
        // mGobackButt_Listener.
        currheadpart.setLeftImg(R.drawable.fhjt, mGobackButt_Listener);
        // The history link appears only outside history. Inside history it is cleared by passing 0
        // and a null listener.
        if(!isInCondiOrderHistory) {
            currheadpart.setRightText(R.string.historydetail, mGotoCondiOrderHistoryButt_Listener);
        }
        else {
            currheadpart.setRightText(0, null);
        }
        currheadpart.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one pager page as a holder layout containing an empty-state hint and then the list.
     * If either the list or the adapter is null, the holder is returned without them. The hint is
     * registered as the list's empty view, so AdapterView shows it instead of the list whenever
     * the adapter has no rows.
     */
    private  LinearLayout newPageViewByCondiOrderList(PullRefreshListView listview, BaseAdapter listadapter)  {
        HBECLog.d(TAG, "newPageViewByCondiOrderList");
        LinearLayout pagehold = (LinearLayout)LinearLayout.inflate(activity, R.layout.viewpager_hold_layout, null);

        View empty_hint = LayoutInflater.from(getActivity()).inflate(R.layout.condiordermsg_empty_layout, null);

        if (listview != null && listadapter != null) {
            listview.setBackgroundResource(R.color.c_grey07);
            listview.setAdapter(listadapter);
            if (pagehold != null && empty_hint != null) {
                empty_hint.setLayoutParams(new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT));
                // Hidden at first; the list view's empty-view handling switches it on when the
                // adapter is empty.
                empty_hint.setVisibility(View.GONE);
                // The fragment is the hint's touch listener, so a press on an empty page reloads
                // the data through onTouch.
                empty_hint.setOnTouchListener(this);
                pagehold.addView(empty_hint);

                listview.setLayoutParams(new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT));
                pagehold.addView(listview);

                // Registered after both children are added, so the hint and the list are siblings
                // in the same holder.
                listview.setEmptyView(empty_hint);
            }
        }
        return pagehold;
    }

    /**
     * 根据是否在历史视图，切换radio、新建按钮及页面
     */
    private void updatePageLayout() {

        HBECLog.d(TAG, "updatePageLayout" + " isInCondiOrderHistory:" + isInCondiOrderHistory);
        // The radio bar and the new-order button exist only outside history and are hidden while
        // it is open.
        radiosel_part.setVisibility(isInCondiOrderHistory? View.GONE: View.VISIBLE);
        // New layout params with zero margins are applied on every call, replacing any margins the
        // layout gave the radio bar.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(0, 0, 0, 0);
        radiosel_part.setLayoutParams(layoutparams);
        new_condiorder_part.setVisibility(isInCondiOrderHistory? View.GONE: View.VISIBLE);

        if(!isInCondiOrderHistory) {
            // Null until the first call. Swapping between the two lazily built adapters is how the
            // pager moves between the two-page view and the one-page history view.
            if(myPagerAdapter==null)
                myPagerAdapter = new ViewPageViewAdapter(views);
            mViewPager.setAdapter(myPagerAdapter);
            mViewPager.setOnPageChangeListener(mPageChangeListener);
            // Restores the tab that was selected before history, without animation.
            mViewPager.setCurrentItem(focusindex, false);
        }
        else {
            if(myPagerAdapter_History==null)
                myPagerAdapter_History = new ViewPageViewAdapter(views2);
            // The page-change listener from the normal view stays attached; with a single history
            // page only position 0 can be selected.
            mViewPager.setAdapter(myPagerAdapter_History);
        }
    }

    /**
     * 开启刷新任务，5秒后开始执行第一次刷新，之后每5秒刷新
     */
    void startRefresh() {
        // 5秒后开始执行第一次刷新，之后每5秒刷新
        stopRefresh();
        // The first run is scheduled only when ChartRefreshHelper reports refresh time and the
        // device is connected. Otherwise no loop starts until the next resume. Once started, the
        // runnable reposts itself every five seconds without repeating these checks.
        if (ChartRefreshHelper.isRefreshTime()
            && NetUtils.isConnected(getActivity())) {
            HBECLog.i(TAG, "CondiOrderMsgList--> 开始刷新");
            mHandler.postDelayed(runnable, 5 * 1000);
        }
    }
    /**
     * 关闭刷新任务
     */
    void stopRefresh() {
        HBECLog.i(TAG, "stopRefresh");
        // Removes every pending post of runnable, which ends the loop because each run schedules
        // the next one.
        mHandler.removeCallbacks(runnable);
    }

    /**
     * 每次刷新时更新adapter和页面显示
     *
     */

    private void dataShowRefresh_Always() {
        HBECLog.d(TAG, "dataShowRefresh_Always" + " isInCondiOrderHistory:" + isInCondiOrderHistory);
        HBECLog.d(TAG, "dataShowRefresh_Always" + " isShowingPage:" + isShowingPage);

        // Does nothing while the page is not showing, so replies that arrive in the background
        // leave the adapters as they are until a later redraw.
        if(isShowingPage) {
            List<CondiorderListItem> targetlistdata;
            List<CondiorderEntrustListItem>targetentrustlistdata;
            // Stays -1 when the chosen list is null; it is only logged.
            int total = -1;
            // Depends only on focusindex, so the warning can also appear in the history view when
            // the monitor tab was the last one selected.
            updateMonitoringCount_WarningShow(focusindex);
            if(isInCondiOrderHistory) {
                // A null list means nothing is stored yet, and the list view is made invisible. A
                // stored list, even an empty one, makes the list visible and replaces the adapter
                // data.
                targetlistdata = getMyApplication().getCondiorderAll_ListData(2, !isStandalone);
                if (targetlistdata == null) {
                    mHistroyListView.setVisibility(View.INVISIBLE);
                }
                else {
                    mHistroyListView.setVisibility(View.VISIBLE);
                    mHistoryListAdapter.setListData(targetlistdata);
                    mHistoryListAdapter.notifyDataSetChanged();
                    total = mHistoryListAdapter.getCount();
                }
                // History has a single page, so the pager is pinned to position 0.
                mViewPager.setCurrentItem(0);
            }
            else {
                HBECLog.d(TAG, "dataShowRefresh_Always" + " focusindex:" + focusindex);
                // Only the adapter behind the selected tab is refreshed. The other tab is
                // refreshed when it is selected, since setviewPageItem then calls refreshData.
                if(focusindex == 0) {
                    targetlistdata = getMyApplication().getCondiorderAll_ListData(0, !isStandalone);
                    if (targetlistdata == null) {
                        mMonitorListView.setVisibility(View.INVISIBLE);
                    } else {
                        mMonitorListView.setVisibility(View.VISIBLE);
                        mMonitorListAdapter.setListData(targetlistdata);
                        mMonitorListAdapter.notifyDataSetChanged();
                        total = mMonitorListAdapter.getCount();
                    }
                }
                else {
                    targetentrustlistdata = getMyApplication().getCondiorderEntrust_ListData(1, !isStandalone);
                    if (targetentrustlistdata == null) {
                        mTodayEntrustListView.setVisibility(View.INVISIBLE);
                    } else {
                        mTodayEntrustListView.setVisibility(View.VISIBLE);
                        mTodayEntrustListAdapter.setListData(targetentrustlistdata);
                        mTodayEntrustListAdapter.notifyDataSetChanged();
                        total = mTodayEntrustListAdapter.getCount();
                    }
                }
                // Re-selecting the tab keeps the pager aligned with focusindex after a redraw.
                mViewPager.setCurrentItem(focusindex, false);
                // Both tab labels are refreshed because both list totals change on every
                // non-history refresh.
                updateListTotalCountShow(0);
                updateListTotalCountShow(1);

            }
            HBECLog.d(TAG, "dataShowRefresh_Always" + " isStandalone:" + isStandalone+ " total:"+total);
        }

    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Sends the requests for the current view and redraws at once from the stored lists. Each
        // reply redraws again when it arrives. A request already pending for a list is skipped by
        // its flag.
        HBECLog.i(TAG, "refreshData" + " focusindex:" + focusindex);
        if(!isInCondiOrderHistory) {  // TODO 考虑根据新策略刷新
            getMonitorList(false);//条件单监控
            getTodayEntrustList(false);// 今日委托
        }
        else {
            getHistroyList(false);
        }
        dataShowRefresh_Always();
    }

    /**
     * 更新List Total Count视图
     *
     * @param index 并列栏编号
     */
    protected void updateListTotalCountShow(int index) {
        // Uses the server total that the last reply for that list stored, not the number of rows
        // loaded. With 45 monitored orders and one page of 30 loaded, the tab reads the label text
        // followed by (45).
        HBECLog.d(TAG, " updateListTotalCountShow index:" + index);
        MyApplication myapp = getMyApplication();
        int networklistsize = myapp.getCondiorderlistdata_Networklistcount(index);
        String countshowstr = transToCountShowStr(networklistsize);

        // Any index other than 0 updates the entrust tab.
        if(index == 0) {
                monitorRadio.setText(getResources().getString(R.string.monitorlist)+countshowstr);
        }
        else {
                todayentrustRadio.setText(getResources().getString(R.string.entrust_done)+countshowstr);
        }
    }

    /**
     * 监控中的条件单数是否达到上限（30条）
     */
    protected boolean updateMonitoringCount_check() {
        // Compares the stored server total of list 0 with a fixed limit of 30: 29 gives false, and
        // 30 or more gives true. The new-order button and the warning both rely on this check.
        boolean flg = false;
        int monitor_listsize = getMyApplication().getCondiorderlistdata_Networklistcount(0);
        if(monitor_listsize >= 30) {
            flg= true;
        }
        return flg;
    }

    /**
     * 更新监视条件单数达到上限的提示
     */
    protected boolean updateMonitoringCount_WarningShow(int focusindex) {
        // The parameter shadows the field of the same name, and callers pass that field.
        // warning_hint may still be null before initView, in which case only the result is
        // computed.
        HBECLog.d(TAG, " updateMonitoringCount_WarningShow");
        boolean warningflg = false;
        if(focusindex == 0) {
            warningflg = updateMonitoringCount_check();
        }

        if(warning_hint != null) {
            if(warningflg){
                // The same limit of 30 fills the format argument of the warning text.
                String hintstr = String.format(getString(R.string.nomorethan_condiorder_monitoring), 30);
                warning_hint.setText(hintstr);
                warning_hint.setVisibility(View.VISIBLE);
            }
            else {
                warning_hint.setVisibility(View.GONE);
            }
        }
        return warningflg;
    }

    /**
     * 生成列表计数的显示文字，如"(12)"，超过99显示"(99+)"，-1时为空
     *
     * @param listcount 实际列表数目
     */
    private String transToCountShowStr(int listcount) {
        // Traced: -1 gives an empty string, 0 gives (0), 99 gives (99) because the test is
        // strictly greater than 99, and 100 gives (99+).
        String countshowstr = "";
        if (listcount != -1) {
            boolean excessflg = false;
            if (listcount > 99) {
                excessflg = true;
            }
            countshowstr = "("+(excessflg ? "99+" : String.valueOf(listcount)) +")";
        }
        return countshowstr;
    }

    /**
     * 条件单监控列表查询
     */
    private void getMonitorList(boolean ismore) {
        // A refresh that arrives while a monitor request is pending is dropped, not queued. It
        // returns before startProgressShow, so no extra progress is started.
        if (isMonitorListRequesting) {
            HBECLog.d(TAG, " isMonitorListRequesting true now");
            return;
        }
        else {
            HBECLog.i(TAG, " getMonitorListList ismore：" + String.valueOf(ismore));
        }
        startProgressShow();
        isMonitorListRequesting = true;
        // A fresh load restarts at page 1 and clears the first-page flag. A load-more keeps
        // pageNum_Monitor, which the previous reply advanced only after a full page.
        if (ismore == false) {
            pageNum_Monitor = 1;
            firstPage_DoneFlg_Monitor = false;
        }
        HashMap<String, String> params = new HashMap<>();
        String userId = UnifyDataController.getUserId();
        params.put("userId", userId);
        // In single-stock mode the monitor API takes the stock under the key code, while the
        // entrust and history requests below use stockCode.
        if(!isStandalone) {
            params.put("code", stockCode);
        }
        // The pager value is a string built by hand with single quotes, for example
        // {'pageNo':2,'pageSize':30}.
        params.put("pager","{'pageNo':" + pageNum_Monitor + ",'pageSize':" + pageSize_Monitor + "}");
        String api = "conditionTradeService.findMonitorPageWithMarket"; //查询条件单监控列表
        // The reply arrives on the two monitor listeners, which clear isMonitorListRequesting;
        // until then further monitor requests are skipped.
        HttpsAsyncTask task = new HttpsAsyncTask(getActivity(), UrlConnectHelper.getServer() + api, params,
                mMonitorListSuccListener, mMonitorListErrorListener);
        task.execute();
    }


    /**
     * 今日委托列表查询
     */
    private void getTodayEntrustList(boolean ismore) {
        // Same guard as the monitor request: an overlapping entrust request is dropped before any
        // progress is shown.
        if (isTodayEntrustListRequesting) {
            HBECLog.d(TAG, " isTodayEntrustListRequesting true now");
            return;
        }
        else {
            HBECLog.i(TAG, " getTodayEntrustListList ismore：" + String.valueOf(ismore));
        }
        startProgressShow();
        isTodayEntrustListRequesting = true;
        // A fresh load restarts at page 1; a load-more requests pageNum_TodayEntrust as the last
        // full reply left it.
        if (ismore == false) {
            pageNum_TodayEntrust = 1;
            firstPage_DoneFlg_TodayEntrust = false;
        }
        HashMap<String, String> params = new HashMap<>();
        String userId = UnifyDataController.getUserId();
        params.put("userId", userId);
        // Single-stock mode filters today's entrusts by stockCode.
        if(!isStandalone) {
            params.put("stockCode", stockCode);
        }
        params.put("pager","{'pageNo':"+ pageNum_TodayEntrust +",'pageSize':"+ pageSize_TodayEntrust +"}");
        String api = "conditionTradeService.findCurrentEntrust"; //查询当日委托
        // The reply is merged into list 1 by mTodayEntrustListSuccListener; failures go to
        // mTodayEntrustListErrorListener.
        HttpsAsyncTask task = new HttpsAsyncTask(getActivity(), UrlConnectHelper.getServer() + api, params,
                mTodayEntrustListSuccListener, mTodayEntrustListErrorListener);
        task.execute();
    }

    /**
     * 历史条件单列表查询
     */
    private void getHistroyList(boolean ismore) {
        // Same guard again: an overlapping history request is dropped before any progress is
        // shown.
        if (isHistroyListRequesting) {
            HBECLog.d(TAG, " isHistroyListRequesting true now");
            return;
        }
        else {
            HBECLog.i(TAG, " getHistroyList ismore：" + String.valueOf(ismore));
        }
        startProgressShow();
        isHistroyListRequesting = true;
        // A fresh load restarts at page 1, so entering history always begins with the first page.
        if(ismore == false) {
            pageNum_Histroy = 1;
            firstPage_DoneFlg_Histroy = false;
        }
        HashMap<String, String> params = new HashMap<>();
        String userId = UnifyDataController.getUserId();
        params.put("userId", userId);
        if(!isStandalone) {
            params.put("stockCode", stockCode);
        }
        params.put("pager","{'pageNo':"+ pageNum_Histroy +",'pageSize':"+ pageSize_Histroy +"}");
        String api = "conditionTradeService.queryHistory"; //查询历史条件单
        // The reply is merged into list 2 by mHistroySuccListener, which does not store a server
        // total, so no tab label depends on it.
        HttpsAsyncTask task = new HttpsAsyncTask(getActivity(), UrlConnectHelper.getServer() + api, params,
                mHistroySuccListener, mHistroyErrorListener);
        task.execute();
    }

    /**
     * 设置显示的viewpage
     * @param index 页面索引
     */
    private void setviewPageItem(int index) {
        HBECLog.i(TAG, "setviewPageItem index:" + index);
        // Acts only on a real change, which also stops the loop between the two listeners.
        // Checking a radio moves the pager, and the pager then calls back here with the same
        // index, which focusindex already equals. Indexes other than 0 and 1 change focusindex but
        // move nothing.
        if(focusindex!=index) {
            focusindex = index;
            switch (index) {
                case 0:
                    mRadioGroup.check(R.id.radio_btn_01);
                    mViewPager.setCurrentItem(0);
                    break;
                case 1:
                    mRadioGroup.check(R.id.radio_btn_02);
                    mViewPager.setCurrentItem(1);
                    break;
            }
            // Reloads and redraws because dataShowRefresh_Always fills only the selected tab's
            // adapter.
            refreshData();
        }
    }

    /********************************************************************
     * 第三层：监听器等
     ********************************************************************/
    /**
     * viewPage页面切换监听器
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageSelected(int position) {
            // Swipes take the same path as radio taps, so the radio group follows the pager.
            HBECLog.i(TAG, "onPageSelected arg0:" + position);
            setviewPageItem(position);
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            HBECLog.i(TAG, "onPageScrolled arg0:" + position + " arg2:"+ positionOffsetPixels);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            HBECLog.i(TAG, "onPageScrollStateChanged arg0:" + state);
        }
    };

    //***************************Adapters of itemclick, operation******************************
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        // Only the down event counts. Consuming it reloads once per touch and keeps the rest of
        // the gesture on the hint.
        if(event.getAction()== MotionEvent.ACTION_DOWN ) {
            HBECLog.i(TAG, "empty_hint_Todo onTouch ACTION_DOWN");
            refreshData();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onOPDetail(int type, int index) {
        HBECLog.i(TAG, "onOPDetail index:" + index);
        // Type 0 rows come from the monitor adapter and type 1 rows from today's entrusts. The
        // index is looked up in that adapter, so it must be within its current data. Other types
        // are ignored.
        if(type == 0) {
            gotoSingleStockDetailCondiOrder(mMonitorListAdapter.getItem(index));
        }
        else if(type == 1 ) {
            gotoDetailEntrustCondiOrder(mTodayEntrustListAdapter.getItem(index));
        }
    }

    @Override
    public void onOPCancel(int type, int index) {
        HBECLog.i(TAG, "onOPCancel index:" + index);
        // Only today's entrusts can be cancelled, and only after the confirmation dialog.
        if(type == 1 ) {
            cancelCondiOrder(mTodayEntrustListAdapter.getItem(index));
        }
    }

    @Override
    public void onOPModify(int type, int index) {
        HBECLog.i(TAG, "onOPModify index:" + index);
        // Only monitor rows can be modified; they open the create screen in its change mode.
        if(type == 0) {
            gotoModifyCondiOrder(mMonitorListAdapter.getItem(index));
        }
    }

    @Override
    public void onOPPause(int type, int index) {
        HBECLog.i(TAG, "onOPPause index:" + index);
        if(type == 0) {
            CondiorderListItem item = mMonitorListAdapter.getItem(index);
            // One callback toggles the order: a strategyState of 1, compared without case, sends
            // pause, and any other value sends resume.
            if(item.strategyState.equalsIgnoreCase("1")){
                pauseCondiOrder(item);
            }
            else {
                resumeCondiOrder(item);
            }
        }
    }

    @Override
    public void onOPDelete(int type, int index) {
        HBECLog.i(TAG, "onOPDelete index:" + index);
        // Deletion is sent at once, with no confirmation dialog.
        if(type == 0) {
            deleteCondiOrder(mMonitorListAdapter.getItem(index));
        }
    }

    @Override
    public void onOPQuotation(int type, int index) {
        HBECLog.i(TAG, "onOPQuotation index:" + index);
        // Opens the quote screen for the stock of an entrust row.
        if(type == 1) {
            gotoQuotation(mTodayEntrustListAdapter.getItem(index));
        }
    }
    /**
     * 弹出撤单确认框，确认后撤单
     */
    private void cancelCondiOrder(CondiorderEntrustListItem bean) {
        // The row is kept in focusEntrustItem so that the confirm button revokes the entrust that
        // opened the dialog.
        focusEntrustItem=bean;
        // 弹出二次提醒窗口
        dialog = new CancelCondiorderDialog(getActivity());
        // The left button only closes the dialog; nothing is sent.
        dialog.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        // The right button closes the dialog first and then sends the revoke request.
        dialog.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
                // 条件单撤单
                revokeEntrustManual_Condiorder(focusEntrustItem);
            }
        });
        dialog.show();
    }

    /**
     * Merges one page of monitored orders into MyApplication list 0, updates the stored total and
     * tab label, and advances the page number. It then redraws whether or not the reply could be
     * used.
     */
    private com.android.volley.Response.Listener<String> mMonitorListSuccListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {
        }
        @Override
        public void onResponse(String response) {
            HBECLog.i(TAG, "mMonitorListSuccListener response = " + response);
            MyApplication myapp = getMyApplication();

            // Cleared before parsing, so a body that fails to parse still lets the next monitor
            // request go out.
            isMonitorListRequesting=false;
            if (response != null) {
                try {
                    CondiorderListDataResponse baseResponse = new Gson().fromJson(response,
                            CondiorderListDataResponse.class);
                    // Only a reply with result "1" and a data block is merged. Anything else
                    // leaves the stored list unchanged and falls through to the redraw.
                    if (myapp != null && baseResponse != null && baseResponse.getData() != null && baseResponse.getResult().equals("1")) {
                        if(baseResponse.getData().getList() != null) {
                            List<CondiorderListItem> listdata = myapp.getCondiorderAll_ListData(0, !isStandalone);
                            // Number of rows already stored before this page is merged, or 0 when
                            // nothing is stored.
                            int listsize = (listdata==null? 0: listdata.size());
                            List<CondiorderListItem>newpagelist = baseResponse.getData().getList();
                            int newpageno = baseResponse.getData().pageNo;
                            int newpagesize = baseResponse.getData().pageSize;
                            int networklistcount = baseResponse.getData().count;
                            HBECLog.i(TAG, " mMonitorListSuccListener newpageno:" + newpageno
                                    +"  newpagesize:" +newpagesize+ "  newpagelen:" + newpagelist.size()
                                    + "  networklistcount:" + networklistcount + "  locallistcount:" + listsize
                                    +"  pageNum_Todo:" +pageNum_Monitor+ "  pageSize_Todo:" + pageSize_Monitor);

                            // The server total is stored before the merge, so the tab label and
                            // the 30-order check see it even when the page itself is not merged
                            // below.
                            myapp.setCondiorderlistdata_Networklistcount(0, networklistcount);
                            //更新标题计数
                            updateListTotalCountShow(0);
                            //有无下页
                            hasNextPage_Monitor = listsize < networklistcount;
                            HBECLog.i(TAG, " mMonitorListSuccListener hasNextPage_Monitor:" + hasNextPage_Monitor + "  newpageno:" + newpageno +"  pageNum_Monitor:" +pageNum_Monitor);

                            // A reply for a page other than the one last requested is not merged
                            // and shows a toast. Page 1 replaces the stored list outright. A later
                            // page is merged only while fewer rows are stored than the server
                            // total, and it first trims rows from where this page starts.
                            if(newpageno == pageNum_Monitor) {
                                // 情况1：第一页刷新，直接取代数据
                                if (pageNum_Monitor == 1) {
                                    myapp.setCondiorderAll_ListData(0, newpagelist, !isStandalone);
                                }
                                // 情况2：第二页以上刷新
                                else {
                                    // 先测试是否还有下页，如果有则清除本页及之后的条目，再加进去
                                    if (hasNextPage_Monitor) {
                                        // With pageSize 30 and page 3, pages 1 and 2 cover 60
                                        // rows. If 75 rows are stored, remcount is 75 - 2*30 = 15
                                        // rows, which are dropped before the new page is added. A
                                        // value of 0 or less means none of this page is stored
                                        // yet.
                                        int remcount = listsize - (pageNum_Monitor - 1) * pageSize_Monitor;
                                        if (remcount > 0) {
                                            myapp.removeLastItems_FromCondiorder_AllListData(0, remcount, !isStandalone);
                                        }
                                        HBECLog.i(TAG, " mMonitorListSuccListener addCondiorderAll_ListData:" + newpagelist.toString());
                                        myapp.addCondiorderAll_ListData(0, newpagelist, !isStandalone);
                                    }
                                }
                                // 再判断是否还有下页
                                listdata=myapp.getCondiorderAll_ListData(0, !isStandalone);
                                // Recounted after the merge. The page number advances only for a
                                // full page. With 45 orders, page 1 gives 30 rows and moves to
                                // page 2. Page 2 adds 15 rows and stays on page 2. Another
                                // load-more of page 2 adds nothing, because the 45 stored rows
                                // already equal the total.
                                listsize = listdata.size();
                                if(listsize > 0) {
                                    hasNextPage_Monitor = listsize < networklistcount;
                                    if(newpagelist.size() >= newpagesize) {
                                        pageNum_Monitor++;
                                    }
                                    // Only when rows are stored, the load-more footer is released
                                    // 100 ms later on a new Handler and the first-page flag is
                                    // set.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMonitorListView.onLoadMoreComplete(true);
                                            firstPage_DoneFlg_Monitor =true;
                                        }
                                    }, 100);
                                }
                            }
                            else {
                                T.show(mBaseActivity, "加载更多数据有问题", Toast.LENGTH_SHORT);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    HBECLog.e(TAG, "mMonitorListSuccListener error");
                }
            }
            // Redraw and progress stop run for every reply, including unusable ones.
            dataShowRefresh_Always();
            stopProgressShow();
            if(isShowingPage) {
                if(showloadingdialog_flg) {
                    LoadingDialog.dismissDialog();
                }
            }
        }
    };

    // 请求失败 回调
    private Response.ErrorListener mMonitorListErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http","CondiOrderAllListFragment" + error.getStackTrace().toString());
            HBECLog.e("Http","CondiOrderAllListFragment" + error.getMessage());
            HBECLog.e("Http","CondiOrderAllListFragment" + error);
            // A failed request redraws from the stored data, ends the load-more footer and clears
            // the flag, so the next timer run or pull can retry.
            dataShowRefresh_Always();
            stopProgressShow();
            mMonitorListView.onLoadMoreComplete(true);
            isMonitorListRequesting=false;
        }
    };

    /**
     * Merges one page of today's entrusts into list 1, following the same page, trim and advance
     * rules as the monitor reply, and updates the entrust tab label.
     */
    private com.android.volley.Response.Listener<String> mTodayEntrustListSuccListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {
        }
        @Override
        public void onResponse(String response) {
            HBECLog.i(TAG, " mTodayEntrustListSuccListener response = " + response);
            MyApplication myapp = getMyApplication();

            isTodayEntrustListRequesting=false;
            if (response != null) {
                try {
                    CondiorderEntrustListDataResponse baseResponse = new Gson().fromJson(response,
                            CondiorderEntrustListDataResponse.class);
                    if (myapp != null && baseResponse != null && baseResponse.getData() != null && baseResponse.getResult().equals("1")) {
                        if(baseResponse.getData().getList() != null) {
                            List<CondiorderEntrustListItem> listdata =  myapp.getCondiorderEntrust_ListData(1, !isStandalone);
                            int listsize = (listdata==null? 0: listdata.size());
                            List<CondiorderEntrustListItem>newpagelist = baseResponse.getData().getList();
                            int newpageno = baseResponse.getData().pageNo;
                            int newpagesize = baseResponse.getData().pageSize;
                            int networklistcount = baseResponse.getData().count;
                            // Worked out from the count stored before the merge, as in the monitor
                            // reply, and used to decide whether a later page is merged.
                            hasNextPage_TodayEntrust = listsize < networklistcount;
                            HBECLog.i(TAG, " mTodayEntrustListSuccListener newpageno:" + newpageno
                                    +"  newpagesize:" +newpagesize+ "  newpagelen:" + newpagelist.size()
                                    + "  networklistcount:" + networklistcount + "  locallistcount:" + listsize
                                    +"  pageNum_Done:" + pageNum_TodayEntrust + "  pageSize_Done:" + pageSize_TodayEntrust);
                            myapp.setCondiorderlistdata_Networklistcount(1, networklistcount);
                            //更新标题计数
                            updateListTotalCountShow(1);
                            // As in the monitor reply, a mismatched page number only shows a
                            // toast, while page 1 replaces the stored list.
                            if(newpageno == pageNum_TodayEntrust) {
                                // 情况1：第一页刷新，直接取代数据
                                if (pageNum_TodayEntrust == 1) {
                                    myapp.setCondiorderEntrust_ListData(1, newpagelist, !isStandalone);
                                }
                                // 情况2：第二页以上刷新
                                else {
                                    // 先测试是否还有下页，如果有则清除本页及之后的条目，再加进去
                                    if (hasNextPage_TodayEntrust) {
                                        // With 60 stored rows and a reply for page 2, remcount is
                                        // 60 - 30 = 30, so page 2 is dropped and then replaced by
                                        // the new rows.
                                        int remcount = listsize - (pageNum_TodayEntrust - 1) * pageSize_TodayEntrust;
                                        if (remcount > 0) {
                                            // Trimming goes through the shared removal method with
                                            // list index 1, while adding uses the entrust-specific
                                            // method.
                                            myapp.removeLastItems_FromCondiorder_AllListData(1, remcount, !isStandalone);
                                        }
                                        myapp.addCondiorderEntrust_ListData(1, newpagelist, !isStandalone);
                                    }
                                }
                                // 再判断是否还有下页
                                listdata=myapp.getCondiorderEntrust_ListData(1, !isStandalone);
                                listsize = listdata.size();
                                if(listsize > 0) {
                                    hasNextPage_TodayEntrust = listsize < networklistcount;
                                    if(newpagelist.size() >= newpagesize) {
                                        // Advances only when the reply holds a full page, so a
                                        // short last page keeps the same number for the next
                                        // load-more.
                                        pageNum_TodayEntrust++;
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTodayEntrustListView.onLoadMoreComplete(true);
                                            firstPage_DoneFlg_TodayEntrust =true;
                                        }
                                    }, 100);
                                }
                            }
                            else {
                                T.show(mBaseActivity, "加载更多数据有问题", Toast.LENGTH_SHORT);

                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    HBECLog.e(TAG, "mTodayEntrustListSuccListener error");
                }
            }
            // Redraws and stops the progress whether or not the page was merged.
            dataShowRefresh_Always();
            stopProgressShow();
            if(isShowingPage) {
                if(showloadingdialog_flg) {
                    LoadingDialog.dismissDialog();
                }
            }
        }
    };

    // 请求失败 回调
    private Response.ErrorListener mTodayEntrustListErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http","CondiOrderAllListFragment" + error.getStackTrace());
            HBECLog.e("Http","CondiOrderAllListFragment" + error.getMessage());
            HBECLog.e("Http","CondiOrderAllListFragment" + error);
            // Failure path for the entrust list: redraw stored data, end the footer, clear the
            // flag.
            dataShowRefresh_Always();
            stopProgressShow();
            mTodayEntrustListView.onLoadMoreComplete(true);
            isTodayEntrustListRequesting=false;
        }
    };

    /**
     * Merges one page of history into list 2 with the same page rules. Unlike the other two
     * replies, it stores no server total and updates no label.
     */
    private com.android.volley.Response.Listener<String> mHistroySuccListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {
        }
        @Override
        public void onResponse(String response) {
            HBECLog.i(TAG, " mHistroyListSuccListener response = " + response);
            MyApplication myapp = getMyApplication();

            isHistroyListRequesting=false;
            if (response != null) {
                try {
                    CondiorderListDataResponse baseResponse = new Gson().fromJson(response,
                            CondiorderListDataResponse.class);
                    if (myapp != null && baseResponse != null && baseResponse.getData() != null && baseResponse.getResult().equals("1")) {
                        if(baseResponse.getData().getList() != null) {
                            List<CondiorderListItem> listdata =  myapp.getCondiorderAll_ListData(2, !isStandalone);
                            int listsize = (listdata==null? 0: listdata.size());
                            List<CondiorderListItem>newpagelist = baseResponse.getData().getList();
                            int newpageno = baseResponse.getData().pageNo;
                            int newpagesize = baseResponse.getData().pageSize;
                            int networklistcount = baseResponse.getData().count;
                            // Compared against the total of this reply only, since no total for
                            // list 2 is stored in MyApplication.
                            hasNextPage_Histroy = listsize < networklistcount;
                            HBECLog.i(TAG, " mHistroyListSuccListener newpageno:" + newpageno
                                    +"  newpagesize:" +newpagesize+ "  newpagelen:" + newpagelist.size()
                                    + "  networklistcount:" + networklistcount + "  locallistcount:" + listsize
                                    +"  pageNum_Done:" +pageNum_Histroy+ "  pageSize_Done:" + pageSize_Histroy);

                            if(newpageno == pageNum_Histroy) {
                                // 情况1：第一页刷新，直接取代数据
                                if (pageNum_Histroy == 1) {
                                    myapp.setCondiorderAll_ListData(2, newpagelist, !isStandalone);
                                }
                                // 情况2：第二页以上刷新
                                else {
                                    // 先测试是否还有下页，如果有则清除本页及之后的条目，再加进去
                                    if (hasNextPage_Histroy) {
                                        // Same trim as the other lists: the rows from (page - 1) *
                                        // pageSize onward are removed before the new page is
                                        // appended.
                                        int remcount = listsize - (pageNum_Histroy - 1) * pageSize_Histroy;
                                        if (remcount > 0) {
                                            myapp.removeLastItems_FromCondiorder_AllListData(2, remcount, !isStandalone);
                                        }
                                        myapp.addCondiorderAll_ListData(2, newpagelist, !isStandalone);
                                    }
                                }
                                // 再判断是否还有下页
                                listdata=myapp.getCondiorderAll_ListData(2, !isStandalone);
                                listsize = listdata.size();
                                if(listsize > 0) {
                                    hasNextPage_Histroy = listsize < networklistcount;
                                    // A full page moves pageNum_Histroy on so that the next
                                    // pull-up fetches the following page.
                                    if(newpagelist.size() >= newpagesize) {
                                        pageNum_Histroy++;
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mHistroyListView.onLoadMoreComplete(true);
                                            firstPage_DoneFlg_Histroy =true;
                                        }
                                    }, 100);
                                }
                            }
                            else {
                                T.show(mBaseActivity, "加载更多数据有问题", Toast.LENGTH_SHORT);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    HBECLog.e(TAG, "mHistroyListSuccListener error");
                }
            }
            // Redraws; outside history this fills the tab adapters, not the history list.
            dataShowRefresh_Always();
            stopProgressShow();
            if(isShowingPage) {
                if(showloadingdialog_flg) {
                    LoadingDialog.dismissDialog();
                }
            }
        }
    };

    // 请求失败 回调
    private Response.ErrorListener mHistroyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http","CondiOrderAllListFragment" + error.getStackTrace());
            HBECLog.e("Http","CondiOrderAllListFragment" + error.getMessage());
            HBECLog.e("Http","CondiOrderAllListFragment" + error);
            // Failure path for history: redraw, end the footer and clear the flag.
            dataShowRefresh_Always();
            stopProgressShow();
            mHistroyListView.onLoadMoreComplete(true);
            isHistroyListRequesting=false;
        }
    };


    /**
     * Passed only with revoke requests, so a network failure shows the cancel-failure toast
     * through showFrailedToast.
     */
    protected com.android.volley.Response.ErrorListener mErrorListener = new com.android.volley.Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http","CondiOrderAllListFragment" + error.getStackTrace());
            HBECLog.e("Http","CondiOrderAllListFragment" + error.getMessage());
            HBECLog.e("Http","CondiOrderAllListFragment" + error);
            showFrailedToast();
        }
    };

    /**
     * Reply for a revoke request. It never calls refreshData, so the entrust list changes on the
     * next timer run or manual refresh.
     */
    private com.android.volley.Response.Listener<String> mRevokeSuccListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {
        }
        @Override
        public void onResponse(String response) {
            // An empty body counts as a failure.
            if (StringUtils.isEmpty(response)) {
                showFrailedToast();
            } else {
                HBECLog.i(TAG, "CondiOrderAllListFragment mRevokeSuccListener response = " + response);
                SimpleResponse revikeResponse = new Gson().fromJson(response,
                         SimpleResponse.class);

                // A missing data block is treated as a failure. A non-negative result stops the
                // progress and shows the server message a second later if it is not empty; a
                // negative result only stops the progress.
                if (revikeResponse != null && revikeResponse.getData() != null) {
                    if (revikeResponse.getData().getResult() >= 0) {
                        stopProgressShow();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!StringUtils.isEmpty(revikeResponse.getData().getMessage())) {
                                    T.showLong(getActivity(), revikeResponse.getData().getMessage());
                                }
                            }
                        }, 1000);
                    }
                    else {
                        stopProgressShow();
                    }
                } else {
                    showFrailedToast();
                }

            }

        }

    };

    /**
     * Shared success listener for pause, resume and delete; each request gets its own instance
     * carrying its success and failure texts. A data value of exactly 1 counts as success. Any
     * other value, a null body or a body Gson rejects as malformed counts as failure. A null text
     * shows no toast. After the message it reloads the lists, so the row's state follows the
     * server either way.
     */
    public class CondiOrderOPListener implements  com.android.volley.Response.Listener<String> {

        private boolean okflg = false;
        private String okstr;
        private String failstr;

        public CondiOrderOPListener(String _okstr, String _failstr) {
            okstr = _okstr;
            failstr = _failstr;
        }

        @Override
        public void onHeaders(Map<String, String> headers) {
        }
        @Override
        public void onResponse(String response) {
            HBECLog.i(TAG, "CondiOrderOPListener onResponse ");
            // The progress stops before parsing, so it ends even when the body is unusable.
            stopProgressShow();
            // Reset on every reply, so the outcome reported never carries over from an earlier
            // response.
            okflg = false;
            if (response != null) {
                HBECLog.i(TAG, "CondiOrderOPListener response = " + response);
                try {
                    ResponseBean3 baseResponse = new Gson().fromJson(response, ResponseBean3.class);
                    if (baseResponse  != null) {
                        // 根据返回值判断是否成功
                        okflg = (baseResponse.getData()==1 ? true : false);
                    }
                }
                catch (JsonSyntaxException e) {
                    HBECLog.e(TAG, "CondiOrderAllListFragmentmEntrustManualSuccListener JsonSyntaxException error");
                }

            }
            if(okflg) {
                if(okstr != null) {
                    T.showShort(getActivity(), okstr);
                }
            }
            else {
                if(failstr != null) {
                    T.showShort(getActivity(), failstr);
                }
            }
            // Reloads after both success and failure, so a paused, resumed or deleted row shows
            // its server state.
            refreshData();
        }
    }

    /**
     * Network-failure listener for the same operations. It stops the progress and shows its text
     * when not null. No reload follows, unlike the success path.
     */
    public class CondiOrderOPErrorListener implements  com.android.volley.Response.ErrorListener {

        private String errorstr;
        public CondiOrderOPErrorListener(String _errorstr) {
            errorstr = _errorstr;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http", "CondiOrderAllListFragment" + error.getStackTrace());
            HBECLog.e("Http","CondiOrderAllListFragment" + error.getMessage());
            HBECLog.e("Http","CondiOrderAllListFragment" + error);
            stopProgressShow();
            if(errorstr != null) {
                T.showShort(getActivity(), errorstr);
            }
        }
    }

    /**
     * Paging state per list. pageSize is sent with each request and marks where a page starts when
     * trimming. pageNum is the next page to request; a fresh load resets it to 1 and a full reply
     * advances it. hasNextPage compares the stored rows with the server total. The first-page flag
     * is cleared by a fresh load and set 100 ms after a successful merge.
     */
    private int pageSize_Monitor = 30;// 每页条数
    private int pageNum_Monitor = 1;
    private boolean hasNextPage_Monitor = false;// 有无下一页的标识
    private boolean firstPage_DoneFlg_Monitor = false;   // 第一页是否加载完成的标识

    private int pageSize_TodayEntrust = 30;// 每页条数
    private int pageNum_TodayEntrust = 1;
    private boolean firstPage_DoneFlg_TodayEntrust = false;   // 第一页是否加载完成的标识
    private boolean hasNextPage_TodayEntrust = false;// 有无下一页的标识

    private int pageSize_Histroy = 30;// 每页条数
    private int pageNum_Histroy = 1;
    private boolean firstPage_DoneFlg_Histroy = false;   // 第一页是否加载完成的标识
    private boolean hasNextPage_Histroy = false;// 有无下一页的标识

    /**
     * Plain taps on history rows open the single-order detail screen.
     */
    private AdapterView.OnItemClickListener mHistroyListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HBECLog.d(TAG, "onItemClick pos:" + position);
            // The click position is reduced by one before it indexes the adapter, so the list's
            // positions are treated as one ahead of the adapter's indexes.
            gotoSingleStockDetailCondiOrder (mHistoryListAdapter.getItem(position - 1));
        }
    };

    /**
     * Set by cancelCondiOrder and read when the confirm button sends the revoke.
     */
    private CondiorderEntrustListItem focusEntrustItem;// 当前待撤单的委托

    /**
     * 进入历史条件单视图
     */
    private void gotoCondiOrderAll_History() {
        HBECLog.d(TAG, "gotoCondiOrderAll_History ");
        // The flag is set first because updateHeadView and updatePageLayout read it. The history
        // request goes out before the pager is swapped, and the rows appear when its reply
        // redraws.
        isInCondiOrderHistory = true;
        getHistroyList(false);
        updateHeadView();
        updatePageLayout();
    }

    private void gobackfromCondiOrderAll_History() {
        HBECLog.d(TAG, "gobackfromCondiOrderAll_History ");
        // Since the flag is already false, refreshData sends the monitor and entrust requests
        // instead of history.
        isInCondiOrderHistory = false;
        refreshData();
        updateHeadView();
        updatePageLayout();
    }

    private void gotoModifyCondiOrder (CondiorderListItem item) {
        HBECLog.d(TAG, "gotoModifyCondiOrder ");
        // Opens the create screen in its change mode, seeded with the monitored row.
        ConditionTradeCreateActivity.startMeForChange(mBaseActivity, true, item);
    }

    private void gotoSingleStockDetailCondiOrder (CondiorderListItem item) {
        HBECLog.d(TAG, "gotoSingleStockDetailCondiOrder ");
        // Only the row's warnId is passed to the detail screen.
        SingleStockCondiOrderActivity.startMe(mBaseActivity, item.warnId);
    }

    private void gotoDetailEntrustCondiOrder (CondiorderEntrustListItem item) {
        HBECLog.d(TAG, "gotoDetailEntrustCondiOrder item:" + item.toString());
        // Copies the entrust row into an OrderBean for the trade detail screen. A null
        // entrustPrice leaves the bean's price unset, and a null frozen becomes 0.0.
        OrderBean bean = new OrderBean();
        bean.setName(item.stockName);
        bean.setCode(item.stockCode);// 接口上为stockCode
        bean.setSecurityType(item.securityType);
        bean.setExchange(item.exchange);
        if(item.entrustPrice != null) {
            bean.setEntrustPrice(item.entrustPrice.floatValue());
        }
        bean.setEntrustAmount(item.entrustAmount);
        bean.setEntrustDate(item.entrustDate);
        bean.setFrozen(item.frozen==null? 0.0: item.frozen.doubleValue());
        bean.setEntrustType(item.direction);
        bean.setEntrustResultCode(item.entrustResultCode);

        // The result message comes from abossMsg when abossCode is 0, and from entrustResultMsg
        // otherwise.
        if(item.abossCode == 0) {
            bean.setEntrustResultMsg(item.abossMsg);
        }
        else {
            bean.setEntrustResultMsg(item.entrustResultMsg);
        }

        Intent intent = new Intent(getActivity(), TradeInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        // The bean travels as a Serializable extra, with two flags that mark the entry as an
        // entrust and as a conditional order.
        bundle.putSerializable("orderbean", bean);
        bundle.putBoolean("isentrust", true);
        bundle.putBoolean("iscondiorder", true);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void gotoQuotation(CondiorderEntrustListItem item) {
        HBECLog.d(TAG, "gotoQuotation ");
        // Builds a StockBean from the row's code, exchange, name and security type for the quote
        // screen's launch intent.
        StockBean bean = new StockBean();
        bean.setCode(item.getStockCode());
        bean.setExchange(item.getExchange());
        bean.setName(item.getStockName());
        bean.setSecurityType(item.getSecurityType());
        Intent intent = FinanceDetailActivity.getLaunchIntent(mBaseActivity, bean);
        startActivity(intent);
    }

    private void pauseCondiOrder(CondiorderListItem item) {
        HBECLog.d(TAG, "pauseCondiOrder ");
        // The order is identified by warnId as a string. The shared listeners show the outcome;
        // only the success listener reloads.
        startProgressShow();
        HashMap<String, String> params = new HashMap<>();
        params.put("warnId", ""+item.warnId);
        new HttpsAsyncTask(getActivity(), UrlConnectHelper.getServer() + "conditionTradeService.pause", params,
                new CondiOrderOPListener("暂停条件单成功！","暂停条件单失败！" ),
                new CondiOrderOPErrorListener("暂停条件单失败！")).execute();

    }

    private void resumeCondiOrder(CondiorderListItem item) {
        HBECLog.d(TAG, "resumeCondiOrder ");
        // Same request shape as pause, against the resume service, with resume texts.
        startProgressShow();
        HashMap<String, String> params = new HashMap<>();
        params.put("warnId", ""+item.warnId);
        new HttpsAsyncTask(getActivity(), UrlConnectHelper.getServer() + "conditionTradeService.resume", params,
                new CondiOrderOPListener("恢复条件单成功！","恢复条件单失败！" ),
                new CondiOrderOPErrorListener("恢复条件单失败！")).execute();
    }

    private void deleteCondiOrder(CondiorderListItem item) {
        HBECLog.d(TAG, "deleteCondiOrder ");
        // Same request shape as pause, against the delete service. No confirmation comes before
        // this call.
        startProgressShow();
        HashMap<String, String> params = new HashMap<>();
        params.put("warnId", ""+item.warnId);
        new HttpsAsyncTask(getActivity(), UrlConnectHelper.getServer() + "conditionTradeService.delete", params,
                new CondiOrderOPListener("删除条件单成功！","删除条件单失败！" ),
                new CondiOrderOPErrorListener("删除条件单失败！")).execute();

    }

    /**
     * 撤单
     */
    private void revokeEntrustManual_Condiorder(CondiorderEntrustListItem item) {
        HBECLog.d(TAG, " revokeEntrustManual_Condiorder");
        // Revoke is keyed by exchange and entrust code, and its replies go to mRevokeSuccListener
        // and mErrorListener rather than the shared operation listeners.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("exchange", item.exchange);
        params.put("entrustCode", item.entrustCode + "");
        startProgressShow();

        new HttpsAsyncTask(getActivity(), UrlConnectHelper.getServer() + "orderService.revokeEntrust", params, mRevokeSuccListener,
                mErrorListener).execute();
    }

    //弹出失败提醒
    private void showFrailedToast() {
        // Stops the progress before the toast, so each failure path that goes through here ends
        // the progress.
        stopProgressShow();
        T.showDShort(activity, "撤单失败");
    }


    /******************Listeners 监听器*******************/
    private RadioGroup.OnCheckedChangeListener mCheckedChangedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            HBECLog.i(TAG, "onCheckedChanged oldindex:"+focusindex);
            // Unknown ids fall back to index 0, the monitor tab.
            int newindex = 0;
            switch (checkedId) {
                case R.id.radio_btn_01:
                    newindex = 0;
                    break;
                case R.id.radio_btn_02:
                    newindex = 1;
                    break;
            }
            setviewPageItem(newindex);
        }
    };

    // 监控列表的下拉刷新与上拉加载的监听
    private PullRefreshListView.OnRefreshListener mMonitorListRefreshListener = new PullRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            HBECLog.d(TAG, "onRefresh");
            // With no user id nothing is requested and the pull indicator closes at once.
            // Otherwise both non-history lists reload, so both tab totals stay current. The
            // indicator closes right after sending, not when the reply arrives.
            if ( StringUtils.isEmpty(UnifyDataController.getUserId())) {
                mMonitorListView.onRefreshComplete();
            } else {
                getMonitorList(false);
                mMonitorListView.onRefreshComplete();
                getTodayEntrustList(false);
            }
        }

        @Override
        public void onLoadMore() {
            HBECLog.d(TAG, "onLoadMore");
            // Requests the page that pageNum_Monitor points at; the reply releases the footer.
            getMonitorList(true);
        }
    };


    // 今日委托列表的下拉刷新与上拉加载的监听
    private PullRefreshListView.OnRefreshListener mTodayEntrustListRefreshListener = new PullRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            HBECLog.d(TAG, "onRefresh");
            // Same as the monitor pull: no user id closes the indicator, otherwise both
            // non-history lists reload.
            if ( StringUtils.isEmpty(UnifyDataController.getUserId())) {
                mTodayEntrustListView.onRefreshComplete();
            } else {
                getTodayEntrustList(false);
                mTodayEntrustListView.onRefreshComplete();
                getMonitorList(false);
            }
        }

        @Override
        public void onLoadMore() {
            HBECLog.d(TAG, "onLoadMore");
            // Requests the page that pageNum_TodayEntrust points at; the reply or the error
            // listener releases the footer.
            getTodayEntrustList(true);
        }
    };

    // 历史列表的下拉刷新与上拉加载的监听
    private PullRefreshListView.OnRefreshListener mHistroyListRefreshListener = new PullRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            HBECLog.d(TAG, "onRefresh");
            // The history pull reloads only the history list, starting again from page 1.
            if ( StringUtils.isEmpty(UnifyDataController.getUserId())) {
                mHistroyListView.onRefreshComplete();
            } else {
                getHistroyList(false);
                mHistroyListView.onRefreshComplete();
            }
        }

        @Override
        public void onLoadMore() {
            HBECLog.d(TAG, "onLoadMore");
            // Requests the page that pageNum_Histroy points at; the reply or the error listener
            // releases the footer.
            getHistroyList(true);
        }
    };

    private View.OnClickListener mGobackButt_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves history when it is open; otherwise the hosting activity is finished.
            if (isInCondiOrderHistory) {
                gobackfromCondiOrderAll_History();
            } else {
                mBaseActivity.finish();
            }
        }

    };

    private View.OnClickListener mGotoCondiOrderHistoryButt_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The header link opens the history view, which is offered only outside history.
            gotoCondiOrderAll_History();
        }

    };

    private View.OnClickListener mNewCondiOrder_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HBECLog.d(TAG, "new_condiorder_butt clicked");
            // Creation is blocked once the stored server total of monitored orders reaches 30; the
            // toast then explains the limit.
            boolean reachlimit = updateMonitoringCount_check();
            if (reachlimit == false) {
                gotoCondiOrderCreateActivity();
            }
            else {
                T.show(getActivity(), R.string.monitoring_reach_limit_no_create, Toast.LENGTH_LONG);
            }
        }

    };

    private void gotoCondiOrderCreateActivity() {
        HBECLog.d(TAG, "gotoCondiOrderCreateActivity stockCode:" + stockCode);
        // The create screen is seeded with the stock from the arguments. In all-stocks mode the
        // stock code is blank, so the order starts without a stock.
        CondiorderListItem item = new CondiorderListItem();
        item.setStockCode(stockCode);
        item.setStockName(stockName);
        item.setExchange(exchange);
        item.setSecurityType(securityType);
        ConditionTradeCreateActivity.startMe(getActivity(), item);
    }

    /**
     * Built on first use by updatePageLayout and reused on every later switch between the two
     * views.
     */
    private ViewPageViewAdapter myPagerAdapter;
    private ViewPageViewAdapter myPagerAdapter_History;



    //每5秒自动刷新
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Reposts itself before refreshing, so the loop continues even if refreshData
                // throws. The catch keeps such an exception from leaving the Handler's callback.
                mHandler.postDelayed(this, 5 * 1000);
                refreshData();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
