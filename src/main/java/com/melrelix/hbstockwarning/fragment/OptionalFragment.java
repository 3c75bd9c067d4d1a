/*
 * Shows the signed-in user's followed-stock list. It keeps prices on that list fresh and handles
 * the actions on each row. A fetch through CommonDao returns the list. Quote fields from the old
 * rows are copied onto the new rows, and the response is cached in the application object. A
 * Handler message then hands the list to the sliding-row adapter. While the fragment is in the
 * foreground, a self-reposting runnable requests quotes every five seconds, but only for the rows
 * on screen, and writes the results back into the row beans. Slide buttons on each row start
 * delete, bring-to-top, trade or alert-setting actions. Delete and bring-to-top results come back
 * through one shared listener, which finds its row through position_d.
 */
package com.melrelix.hbstockwarning.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.OrdinaryTradeActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockSearchActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.WarningSettingActivity;
import com.melrelix.hbstockwarning.adapter.SlideItemBaseAdpter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.base.OnHBRefreshListener;
import com.melrelix.hbstockwarning.bean.OptionalListItemBean;
import com.melrelix.hbstockwarning.bean.OptionalListResponse;
import com.melrelix.hbstockwarning.bean.ResponseBean2;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.common.CommonDao;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.OptionalStockJudgeUtil;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StockTransverter;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.ToastT;
import com.melrelix.hbstockwarning.tools.Tools;
import com.melrelix.hbstockwarning.tools.TradeNopermissionDialogUtil;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.HorizontalNoScrollView;
import com.melrelix.hbstockwarning.view.PullRefreshListView;
import com.drateto.core.QuoteItem;
import com.drateto.core.request.QuoteRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.QuoteResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.Strings;

/**
 * 自选股Fragment 功能说明：显示自选股列表
 */
@SuppressLint("NewApi")
public class OptionalFragment extends BaseFragment implements OnHBRefreshListener {
    /**
     * Used as the log tag and returned by getFragmentClassTag, so the base class identifies this
     * fragment by it.
     */
    private static final String TAG = "OptionalFragment";

    /**
     * Pull-to-refresh list of followed stocks; initView turns off load-more, so only the pull-down
     * gesture triggers a refetch.
     */
    private PullRefreshListView opationallistview;
    private View allpart;
    /**
     * Container for the add-stock hint; it is shown when the fetched list has zero items or the
     * user is in guest mode.
     */
    private View addstockhint_part;
    /**
     * Tapping this hint opens the login screen, but only in guest mode; otherwise the tap does
     * nothing.
     */
    private View logintouker_hint_txt;
    private View addstock_hint;

    /**
     * Rows currently displayed. Each successful list fetch replaces it, quote refreshes update its
     * beans in place, and the adapter holds the same reference through setResultList.
     */
    List<OptionalListItemBean> mOpetionDataList;

    private MyAdapter adapter;
    /**
     * Colour convention for price moves: true draws rises red and falls green, false swaps them.
     * It is reloaded from the "red_show_up" preference, default true, on every successful fetch.
     */
    private boolean color = true;
    int currentFundCount = 0;

    /**
     * Set only by pull-to-refresh; when set, the error listener shows a weak-network toast. Both
     * listeners clear it.
     */
    private boolean isRefreshRequest = false;
    /**
     * Set each time the timer runnable fires; both list listeners clear it.
     */
    private boolean autoRefreshRequest = false;
    /**
     * True until the first list response or error arrives. Only while it is true does a failure
     * replace the page with the network-error view.
     */
    private boolean isOptionalListGet_Forfirst = true;
    private boolean isGuestMode = false;
    /**
     * Set by the scroll listener during touch-scroll or fling; the timer skips its quote refresh
     * while it is true.
     */
    private boolean isScrolling = false;

    /**
     * User id the list was last loaded for; onHBRefresh compares it with the current id to decide
     * whether to refetch.
     */
    private String mUserId = "";

    // 自选股列表请求回调
    Response.Listener<String> getFollowStockListListener = new Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {
        }

        @Override
        public void onResponse(String response) {
            // Runs for every list response, whether it came from first load, pull-to-refresh,
            // retry or an action's follow-up fetch.
            HBECLog.d(TAG, "getFollowStockListListener onResponse " + response);
            // Hides the progress started in getOptionalListData and any loading dialog opened by
            // retry or delete.
            stopProgressShow();
            LoadingDialog.dismissDialog();

            if (autoRefreshRequest) {
                autoRefreshRequest = false;
            }

            OptionalListResponse optionallistresp = null;
            boolean okflg = false;
            try {
                // okflg becomes true only when the JSON parses and its result field is "1"; a
                // syntax error is logged and leaves it false.
                optionallistresp = JsonUtils.fromJson(response, OptionalListResponse.class);
                if (optionallistresp != null) {
                    okflg = optionallistresp.getResult().equals("1");
                }
            } catch (JsonSyntaxException e) {
                HBECLog.e(TAG, "OptionalFragmentJsonSyntaxException error");
            }

            if (okflg) {
                // 读取保存的盈亏字体颜色配置
                Object obj = SPUtils.get(getActivity(), "red_show_up", true);
                if (obj != null) {
                    color = (Boolean) obj;
                }
                if (optionallistresp != null) {
                    // The parsed response is cached in the application object because the
                    // slide-button handlers index into its data list rather than into
                    // mOpetionDataList.
                    onNetOK();
                    getMyApplication().setOptionalListResp(optionallistresp);
                }
                // Empty-list hint appears exactly when the server returned zero items.
                addstockhint_part.setVisibility(optionallistresp.getDataListSize() == 0 ? View.VISIBLE : View.GONE);
                logintouker_hint_txt.setVisibility(UnifyDataController.isGuestMode() ? View.VISIBLE : View.GONE);

                HBECLog.i(TAG, "resultdatalist.size:" + optionallistresp.getDataListSize());
            } else {
                HBECLog.i("isOptionalListGet_Forfirst " + isOptionalListGet_Forfirst);
                // Failures after the first load leave the current rows on screen with no error
                // view.
                if (isOptionalListGet_Forfirst) {
                    onNetStatus(4);
                }
            }

            List<OptionalListItemBean> responseList = null;
            if (okflg) {
                responseList = optionallistresp.getData();
                // Rebuilds the followed-stock registry from the fresh list before any merging.
                saveOptionalStock(responseList);

                if (responseList != null) {
                    // Keeps the last known quote on each surviving row until the next quote
                    // response. Example: old rows A and B hold prices and the new list is B, C;
                    // new B copies the old B's name, price, change, state and previous price,
                    // while C stays blank.
                    if (mOpetionDataList != null && mOpetionDataList.size() > 0) {//refresh集合数据
                        for (int i = 0, size = responseList.size(); i < size; i++) {
                            OptionalListItemBean bean = responseList.get(i);
                            // Matches on lowercase code plus exchange, so a row that moved
                            // position is still found.
                            int index = indexOfBean(bean);
                            if (index > -1 && index < mOpetionDataList.size()) {
                                OptionalListItemBean item = mOpetionDataList.get(index);
                                bean.stockName = item.stockName;
                                bean.currentPrice = item.currentPrice;
                                bean.changesPercent = item.changesPercent;
                                bean.securityState = item.securityState;
                                bean.previousPrice = item.previousPrice;
                            }
                        }
                    }
                }
                // Assigned only after the merge, because indexOfBean searches the old list.
                mOpetionDataList = responseList;

                // Posts to the UI handler, which gives the new list to the adapter and redraws.
                mUIUpdateHandler.sendEmptyMessage(0);//更新UI
                // Restarts the five-second quote loop with a 300 ms first delay, so quotes for the
                // new rows arrive soon.
                startRefresh();

            }

            // Cleared after any response, so later failures count as refresh failures.
            isOptionalListGet_Forfirst = false;

            if (isRefreshRequest) {
                isRefreshRequest = false;

            }
        }

        ;
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The toast is shown only for a pull-to-refresh failure, and only while the fragment
            // is attached, since it needs the activity's resources.
            if (isRefreshRequest && getActivity() != null) {
                isRefreshRequest = false;
                T.showShort(getActivity(), getActivity().getString(R.string.net_not_strong));
            }

            stopProgressShow();

            if (autoRefreshRequest) {
                autoRefreshRequest = false;
            }

            LoadingDialog.dismissDialog();

            // A first-load failure shows the error view with a retry handler; a later failure just
            // redraws the existing rows.
            if (isOptionalListGet_Forfirst) {
                onNetStatus(1);
                isOptionalListGet_Forfirst = false;
            } else {// 数据刷新失败时仅刷新列表
                adapter.notifyDataSetChanged();
            }

            return;
        }

        ;
    };

    View convertView;

    /**
     * Index of the row targeted by the latest delete, bring-to-top, trade or alert tap.
     * optinalStockOPResListener reads it when the response arrives, so a second tap before then
     * changes which row the result applies to.
     */
    private int position_d;

    /**
     * Interval in milliseconds between quote refreshes of the visible rows.
     */
    private final static int REFRESH_WAITTIME = 5000;

    /**
     * One quote request object reused for every visible-row refresh; the scroll listener cancels
     * it when a scroll starts.
     */
    QuoteRequest mRefreshRequest = new QuoteRequest();

    // optionallistview 列表选项操作Response监听初始化
    Response.Listener<String> optinalStockOPResListener = new Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {
        }

        @Override
        public void onResponse(String response) {
            HBECLog.d("optinalStockOPResListener", "onResponse " + response);

            // Deletes and moves act on the list held by the application-cached response, the same
            // source the slide handlers used to pick position_d.
            List<OptionalListItemBean> resultdatalist = getMyApplication().getOptionalListResp().getData();
            int listsize = 0;

            if (resultdatalist != null) {
                listsize = resultdatalist.size();
            }

            // The "flag" value is compared with the tags passed to CommonDao in the delete and
            // bring-to-top calls, and decides which branch runs.
            LinkedTreeMap<String, Object> jsonMap = JsonUtils.fromJson(response,
                    LinkedTreeMap.class);
            String flag = "";
            if (jsonMap.get("flag") != null) {
                flag = jsonMap.get("flag").toString();
            }

            HBECLog.i("optinalStockOPResListener", " flag:" + flag + " position_d:" + position_d + " resultdatalist.size: " + resultdatalist.size());

            // Stops when the targeted index no longer exists, for example when a refetch shrank
            // the list after the tap.
            if (position_d >= listsize) {
                HBECLog.e("optinalStockOPResListener", "IndexOutOfBounds error ");
                return;
            }

            //删除、置顶请求结果
            boolean okflg = false;
            try {
                // Success needs result "1" and a data value of true; anything else counts as
                // failure.
                ResponseBean2 baseResponse = new Gson().fromJson(response, ResponseBean2.class);
                if (baseResponse != null && baseResponse.getResult().equals("1")) {
                    okflg = baseResponse.getData();
                }

            } catch (JsonSyntaxException e) {
                HBECLog.e(TAG, "OptionalFragmentJsonSyntaxException error");
            }

            // On a successful delete, the row is removed locally and the hints are updated.
            // optional_isUpate is set, so getView inflates fresh row views. MarketListFragment is
            // notified and the list is refetched so local order matches the server.
            if (flag.equals("deleteFollowStock")) {// 删除
                if (okflg) {
                    ToastT.show(activity, mOpetionDataList.get(position_d).stockName + "已删除", Toast.LENGTH_SHORT);
                    resultdatalist.remove(position_d);
                    MyApplication.optional_isUpate = true;
                    adapter.notifyDataSetChanged();
                    addstockhint_part.setVisibility(resultdatalist.isEmpty() ? View.VISIBLE : View.GONE);
                    logintouker_hint_txt.setVisibility(!UnifyDataController.isGuestMode() ? View.GONE : View.VISIBLE);
                    MarketListFragment.onDataChanged();

                    getOptionalListData();
                } else {
                    ToastT.show(activity, mOpetionDataList.get(position_d) + "删除失败", Toast.LENGTH_SHORT);
                }
            } else if (flag.equals("bringtopFollowStock")) {
                if (okflg) {
                    OptionalListItemBean item = resultdatalist.get(position_d);
                    resultdatalist.remove(position_d);
                    resultdatalist.add(0, item);
                    adapter.notifyDataSetChanged();

                    getOptionalListData();
                } else {
                    ToastT.show(activity, mOpetionDataList.get(position_d).stockName + "置顶失败", Toast.LENGTH_SHORT);
                }
            }
            LoadingDialog.dismissDialog();
        }

    ;
    };

    Response.ErrorListener optinalStockOPErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shared error path for delete and bring-to-top; it closes the dialog opened for
            // delete and shows a network toast.
            HBECLog.e("OptionalFragment_Error", error.getMessage());
            LoadingDialog.dismissDialog();
            ToastT.show(activity, "网络异常，请稍候后再试", Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        HBECLog.d(TAG, "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        HBECLog.i("onDetach");
        super.onDetach();
    }

    /**
     * 自选股刷新定时器,每5秒刷新一次
     */
    Handler handler = new Handler();
    /**
     * The runnable posts itself again before doing any work, so the loop continues even if the
     * refresh throws. Only stopRefresh, through removeCallbacks, ends it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HBECLog.i(TAG, "handler.postDelayed to getOptionalListData");
                handler.postDelayed(this, REFRESH_WAITTIME); // 刷新频率
                // While the list is scrolling, the tick is skipped; the idle-scroll callback
                // refreshes on its own when motion ends.
                if (!isScrolling) {
                    refreshScreenShowItem();// 刷新屏幕报价
                } else {
                    HBECLog.e(TAG, "StockT 列表在滚动中，不进行界面刷新 ");
                }
                autoRefreshRequest = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 页面数据设置Handler
     */
    private Handler mUIUpdateHandler = new Handler() {
        // Every message is treated the same way: the current mOpetionDataList is pushed to the
        // adapter and redrawn on this handler's thread.
        public void handleMessage(final Message msg) {
            adapter.setResultList(mOpetionDataList);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_optionalpage;
    }

    @Override
    protected View initTitleView() {
        return null;
    }

    @Override
    protected void initView(View view) {
        HBECLog.d(TAG, "initView");

        initHeadView(view);
        //init allpart
        allpart = view.findViewById(R.id.allpart);
        // 控制allpart点击时的收起滑块按钮
        allpart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBECLog.d(TAG, " allpart  OnClickListener :");
                if (adapter != null) {
                    boolean clralllideon_flg = adapter.checkClrAllSlideOn();
                    if (!clralllideon_flg) {
                        adapter.clrAllSlideOnFlg();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });//end allpart listener

        addstockhint_part = view.findViewById(R.id.addstockhint_part);
        addstock_hint = view.findViewById(R.id.addstock_hint);
        logintouker_hint_txt = view.findViewById(R.id.logintouker_hint_txt);

        logintouker_hint_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UnifyDataController.isGuestMode()) {
                    HBECLog.d(TAG, " onClick  isGuestMode");
                    // Guest users are sent to login, and the gesture-password flag is reset before
                    // that screen runs.
                    LoginActivity.showLoginActivity(getActivity());
                    MyApplication.gesturepwd_init_after_logined_flg = false;
                }
            }
        });

        addstock_hint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UnifyDataController.isGuestMode()) {
                    HBECLog.d(TAG, " onClick  isGuestMode");
                    LoginActivity.showLoginActivity(getActivity());
                    MyApplication.gesturepwd_init_after_logined_flg = false;
                } else {
                    // Signed-in users go to stock search, where stocks are added to this list.
                    redirectToSearchActivity();
                }
            }
        });

        opationallistview = (PullRefreshListView) view.findViewById(R.id.pullrefresh_listview);

        opationallistview.setLoadingMore_DisableFlg(true);
        opationallistview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            /**
             * 启动刷新业务数据
             */
            @Override
            public void onRefresh() {
                HBECLog.d(TAG, "onRefresh");

                // Marks the fetch as manual so a failure produces the weak-network toast.
                isRefreshRequest = true;

                getOptionalListData();

                // Called straight after the request is sent, so the pull header closes before the
                // response arrives.
                opationallistview.onRefreshComplete();

            }

            @Override
            public void onLoadMore() {
                HBECLog.d(TAG, "onLoadMore");
            }

        });
        //end refresh listener
        //初始化适配器填充列表

        adapter = new MyAdapter(getActivity(), opationallistview);
        opationallistview.setAdapter(adapter);

        // 点击进入,也可代替原来的单击收起滑块按钮逻辑
        opationallistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                HBECLog.i(TAG, "opationallistview onItemClick ");

                // Clamps the clicked position to the last data index; for example, with 3 rows a
                // position of 3 becomes 2.
                if (position >= mOpetionDataList.size()) {
                    position = mOpetionDataList.size() - 1;
                }
                boolean clralllideon_flg = adapter.checkClrAllSlideOn();

                // While any row is slid open, a tap closes the slides instead of opening the stock
                // detail.
                if (!clralllideon_flg) {
                    adapter.clrAllSlideOnFlg();
                    adapter.notifyDataSetChanged();
                } else {
                    StockBean bean = new StockBean();
                    if (mOpetionDataList != null) {
                        // Copies name, code, exchange and type into a StockBean for the detail
                        // screen.
                        OptionalListItemBean listitem = mOpetionDataList.get(position);
                        if (listitem != null) {
                            bean.setName(listitem.stockName);
                            bean.setCode(listitem.stockCode);
                            bean.setExchange(listitem.exchange);
                            bean.setSecurityType(listitem.securityType);
                            redirectToStockDetailActivity(bean);
                        }
                    }
                }
            }
        });

        Tools.disableScrollMode(opationallistview);
    }

    @Override
    public void onResumePage() {
        // In guest mode, both hints are shown and the cached response is dropped, so the
        // slide-button handlers return early.
        boolean isguestmode_new = UnifyDataController.isGuestMode();
        HBECLog.d(TAG, " onResumePage isguestmode_new:" + isguestmode_new + " isGuestMode:" + isGuestMode);

        if (isguestmode_new) {
            addstockhint_part.setVisibility(View.VISIBLE);
            logintouker_hint_txt.setVisibility(View.VISIBLE);
            // Setting the cached response to null is what disables delete, bring-to-top, trade and
            // alert actions for guests.
            getMyApplication().setOptionalListResp(null);
        } else {
            if (isGuestMode) {
                addstockhint_part.setVisibility(View.VISIBLE);
                logintouker_hint_txt.setVisibility(View.VISIBLE);
                // Marks rows for re-inflation on the next getView.
                MyApplication.optional_isUpate = true;
            }
            isGuestMode = isguestmode_new;
        }
    }

    @Override
    public void onPausePage(Object... params) {
        HBECLog.d(TAG, "onPausePage");
        super.onPausePage(params);

        // Stops the quote loop while the page is not visible.
        stopRefresh();

    }

    @Override
    public void onDestroy() {
        HBECLog.d(TAG, "onDestroy");
        super.onDestroy();

        stopRefresh();
    }

    @Override
    protected String getFragmentClassTag() {
        return TAG;
    }

    @Override
    public void onHBRefresh(boolean isforeground) {
        // Called when this page's visibility changes; it loads the list, handles user switches,
        // and starts or stops the quote loop.
        boolean isguestmode = UnifyDataController.isGuestMode();

        // The first time a user id becomes available, it is recorded and the list is loaded.
        if (StringUtils.isEmpty(mUserId) && StringUtils.isNotEmpty(UnifyDataController.getUserId())) {
            mUserId = UnifyDataController.getUserId();
            getOptionalListData();
        }
        HBECLog.i(TAG, "mainboardviewPager onHBRefresh:" + isforeground + " isguestmode:" + isguestmode);
        if (isguestmode) {
            addstockhint_part.setVisibility(View.VISIBLE);
            logintouker_hint_txt.setVisibility(View.VISIBLE);
            getMyApplication().setOptionalListResp(null);
        } else {
            // With rows present, the add-stock hint is hidden; otherwise the login hint is hidden.
            if (mOpetionDataList != null && mOpetionDataList.size() > 0) {
                addstockhint_part.setVisibility(View.GONE);
            } else {
                logintouker_hint_txt.setVisibility(View.GONE);
            }

            if (isforeground) {
                // A different signed-in user triggers a refetch of that user's list.
                if (StringUtils.isNotEmpty(mUserId) && !mUserId.equals(UnifyDataController.getUserId())) {
                    mUserId = UnifyDataController.getUserId();
                    getOptionalListData();
                }

                // optional_isChange is consumed here: it is cleared and the list is refetched.
                if (!isguestmode && MyApplication.optional_isChange) {
                    MyApplication.optional_isChange = false;
                    getOptionalListData();
                }
                // Runs a quote refresh at once and restarts the five-second loop.
                refreshRightNow();
            } else {
                // In the background the loop is removed; a quote request already sent can still
                // complete.
                stopRefresh();
            }
        }

    }

    private void initHeadView(View view) {
        headpart = (HBTitleView) view.findViewById(R.id.headpart);
        if (headpart != null) {
            headpart.setTitle(R.string.optionalstock_read);
            headpart.setLeftImg(R.drawable.search_btn_sel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToSearchActivity();
                }
            });
            // Lets the title view open its quick menu on top of the hosting base activity.
            headpart.setFastMenuEnabled(true, mBaseActivity);
        }
    }

    /**
     * 个股搜索
     */
    protected void redirectToSearchActivity() {
        HBECLog.d(TAG, "redirectToSearchActivity ");
        Intent intent = new Intent(getActivity(), StockSearchActivity.class);
        getActivity().startActivity(intent);

    }

    /**
     * 获取OptionalList元素下标
     *
     * @param bean
     */
    private int indexOfBean(OptionalListItemBean bean) {
        // Linear search by lowercase code plus exchange; returns the first match or -1. Each call
        // scans the whole old list, so merging n new rows against m old rows costs n times m
        // comparisons.
        int result = -1;
        for (int i = 0, size = mOpetionDataList.size(); i < size; i++) {
            OptionalListItemBean item = mOpetionDataList.get(i);
            if (bean.getCodeExchangeLowCase().equals(item.getCodeExchangeLowCase())) {
                return i;
            }
        }
        return result;
    }

    /**
     * 网络状态响应操作
     *
     * @param type
     */
    void onNetStatus(int type) {
        HBECLog.i("onNetStatus", "type " + String.valueOf(type));
        // Shows the base class's network-error view; its retry shows a loading dialog and
        // refetches.
        onNetError(type, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.ShowDialog(getActivity());
                getOptionalListData();
            }
        });
    }

    @Override
    protected void initViewListener() {

        // A fling or touch-scroll cancels any pending quote request and pauses the timer refresh;
        // returning to idle refreshes the rows now on screen.
        opationallistview.setScrollStateChangedListener(new PullRefreshListView.IScrollStateChangedListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:///To cancel the request
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        HBECLog.d(TAG, "StockT 取消刷新请求");
                        mRefreshRequest.cancel();
                        isScrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        refreshScreenShowItem();
                        break;
                }
            }
        });//end ScrollOperation
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        // The list is fetched at creation only when the user is logged in; otherwise onHBRefresh
        // loads it once a user id appears.
        if (UnifyDataController.isLoggingStatus()) getOptionalListData();
    }


    /**
     * 自选股列表数据获取
     */
    public void getOptionalListData() {
        // The progress indicator started here is stopped by whichever list listener responds.
        startProgressShow();

        HBECLog.d(TAG, " getOptionalListData");
        // The "getFollowStockList" tag is passed along with the request.
        CommonDao.getFollowStockList(getFollowStockListListener, errorListener,
                "getFollowStockList", activity);
    }

    /**
     * 刷新显示窗口内的item
     */
    public void refreshScreenShowItem() {
        // Nothing to request until a list has loaded.
        if (mOpetionDataList == null || mOpetionDataList.isEmpty()) {
            return;
        }
        // Subtracts one from the list-view position to get a data index, clamped at zero. Example:
        // first visible position 0 gives index 0, and position 3 gives index 2.
        int firstVisibleIndex = opationallistview.getFirstVisiblePosition() - 1;
        if (firstVisibleIndex < 0) {
            firstVisibleIndex = 0;
        }

        // The last visible position is not shifted, so the request reaches one row past the
        // screen, clamped to the last index. Example: positions 1 to 8 over 20 rows request
        // indices 0 to 8.
        int lastVisibleIndex = opationallistview.getLastVisiblePosition();
        if (lastVisibleIndex >= mOpetionDataList.size()) {
            lastVisibleIndex = mOpetionDataList.size() - 1;
        }

        int startRequestIndex = firstVisibleIndex;
        int endRequestIndex = lastVisibleIndex;

        HBECLog.d(TAG, "StockT refreshScreenShowItem() firstVisibleIndex = " + startRequestIndex +
                " name = " + mOpetionDataList.get(startRequestIndex).stockName +
                " lastVisibleIndex = " + endRequestIndex);

        // Builds two comma-joined strings, one of code.exchange pairs and one of exchanges,
        // lowercased before sending. Example: rows 600000/SH and 000001/SZ give
        // "600000.sh,000001.sz" and "sh,sz".
        StringBuilder paramCodeMarketLowcase = new StringBuilder();
        StringBuilder marketLowcase = new StringBuilder();

        // Sends only when both ends fall inside the list; otherwise this tick is dropped and only
        // logged.
        if (mOpetionDataList != null && startRequestIndex < mOpetionDataList.size() && endRequestIndex < mOpetionDataList.size()) {
            for (int i = startRequestIndex; i <= endRequestIndex; i++) {
                OptionalListItemBean bean = mOpetionDataList.get(i);
                paramCodeMarketLowcase.append(bean.getCode() + "." + bean.getExchange());

                marketLowcase.append(bean.getExchange());

                if (i != endRequestIndex) {
                    paramCodeMarketLowcase.append(",");
                    marketLowcase.append(",");
                }
            }

            HBECLog.v(TAG, "OptionalFragmentStockTra SZApi paramCodeMarketLowcase = " + Strings.toLowerCase(paramCodeMarketLowcase.toString()));
            HBECLog.v(TAG, "OptionalFragmentStockTra SZApi marketLowcase = " + Strings.toLowerCase(marketLowcase.toString()));

            mRefreshRequest.send(Strings.toLowerCase(paramCodeMarketLowcase.toString()), Strings.toLowerCase(marketLowcase.toString()), new IResponseCallback() {

                @Override
                public void exception(int code, String message) {
                    // A failed quote request is only logged; the rows keep their previous values.
                    HBECLog.e(TAG, "OptionalFragment 上证的请求数据 失败");
                }

                //刷新
                @Override
                public void callback(com.drateto.core.response.Response result) {
                    QuoteResponse response = (QuoteResponse) result;
                    ArrayList<QuoteItem> dataList = response.quoteItems;
                    if (dataList != null) {
                        HBECLog.v(TAG, "OptionalFragment StockTra 上证的请求数据 dataList.size() " + dataList.size());
                        // Quotes are converted to StockBeans and merged into the row beans.
                        // Redrawing goes through the UI handler rather than touching views from
                        // the callback.
                        ArrayList<StockBean> stockList = StockTransverter.transverterListQuoteItemToStockBean(dataList);
                        setListQuotationData(stockList, mOpetionDataList);
                        mUIUpdateHandler.sendEmptyMessage(0);// 更新UI
                    } else {
                        HBECLog.e(TAG, "OptionalFragment 上证的刷新请求数据 dataList == null");
                    }
                }
            });

        } else {
            HBECLog.e(TAG, "OptionalFragment数据异常 终止此次数据请求");
        }
    }

    /**
     * Adapter for the sliding rows. It shares the fragment's list reference and binds each row's
     * text, colours, alert icon and trade button from the bean at that position.
     */
    public class MyAdapter extends SlideItemBaseAdpter {

        private List<OptionalListItemBean> resultlist;

        public MyAdapter(Activity mBase, PullRefreshListView listview) {
            super(mBase, listview);
            // Sets how far a row slides open, from the slidebutt3width dimension.
            super.setScrollDistanceDim(R.dimen.slidebutt3width);
        }

        /**
         * Stores the caller's list itself, so later changes to that list show on the next
         * notifyDataSetChanged.
         */
        public void setResultList(List<OptionalListItemBean> targetlist) {
            resultlist = targetlist;
        }

        @Override
        public int getCount() {
            // Reports zero rows until a list has been set.
            return resultlist == null ? 0 : resultlist.size();
        }

        @Override
        public OptionalListItemBean getItem(int position) {
            return resultlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View mconvertView, ViewGroup parent) {
            // The row being built is kept in the fragment's convertView field as well as returned.
            convertView = mconvertView;
            ButtonViewHolder holder = null;

            // A new row is inflated when there is no recycled view, and also on every call while
            // optional_isUpate is true, so recycled views are ignored then.
            if (convertView == null || MyApplication.optional_isUpate) {

                HorizontalNoScrollView scrollall = (HorizontalNoScrollView) mContext.getLayoutInflater().inflate(R.layout.optional_list_slideitem, null);
                convertView = scrollall;
                View body = scrollall.findViewById(R.id.slidebody_part);
                ImageView funcbutt = (ImageView) scrollall.findViewById(R.id.function_butt);
                View butt = scrollall.findViewById(R.id.slidebutt_part);

                holder = new ButtonViewHolder(scrollall, body, funcbutt, butt);

                holder.list_item_name = (TextView) convertView.findViewById(R.id.list_item_name);
                holder.list_item_code = (TextView) convertView.findViewById(R.id.list_item_code);
                holder.list_item_gj = (TextView) convertView.findViewById(R.id.list_item_gj);
                holder.list_item_zdf = (TextView) convertView.findViewById(R.id.list_item_zdf);
                holder.list_item_warning_bt = (ImageView) convertView.findViewById(R.id.list_item_warning_bt);

                // One click handler per holder, shared by the alert, bring-to-top, delete, trade
                // and body views of that row.
                holder.buttclickHandler = new SlideButtClickHandler(this, holder);

                holder.bringtop_butt = convertView.findViewById(R.id.bringtop_butt);
                holder.del_butt = convertView.findViewById(R.id.del_butt);
                holder.trade_butt = convertView.findViewById(R.id.trade_butt);
                holder.trade_txt = (TextView) convertView.findViewById(R.id.trade_txt);

                holder.function_butt = (ImageView) convertView.findViewById(R.id.function_butt);

                if (holder.list_item_warning_bt != null) {
                    holder.list_item_warning_bt.setOnClickListener(holder.buttclickHandler);
                }

                if (holder.bringtop_butt != null) {
                    holder.bringtop_butt.setOnClickListener(holder.buttclickHandler);
                }

                if (holder.del_butt != null) {
                    holder.del_butt.setOnClickListener(holder.buttclickHandler);
                }

                if (holder.trade_butt != null) {
                    holder.trade_butt.setOnClickListener(holder.buttclickHandler);
                }

                if (holder.slidebody_part != null) {
                    holder.slidebody_part.setOnClickListener(holder.buttclickHandler);
                }

                // The holder is stored as the view's tag so the recycled-view branch can read it
                // back.
                convertView.setTag(holder);
            } else {
                holder = (ButtonViewHolder) convertView.getTag();
            }
            OptionalListItemBean item = getItem(position);

            // SlideItemBaseAdpter初始化
            initBaseSlideScrollItem(holder, position);

            // Rows not recorded as open are reset to closed, with the function icon shown and the
            // scroll cleared, so a recycled view does not keep another row's open state.
            if (!checkSlideOn(position)) {// 未滑开时复位滑块状态
                holder.slideitemonstate_flg = false;
                holder.function_butt.setVisibility(View.VISIBLE);
                holder.function_butt.setImageResource(R.drawable.function_icon);
                holder.slidescroll_all.clearScroll();
            }

            showWarnIcon(holder, item);
            showNameCode(holder, item);// 个股名称代码显示
            showPriceAndChange(holder, item, color);

            setTradeEnableState(holder, item);

            return convertView;
        }

        /**
         * Trading is disabled for index securities and for any state other than 0. For example,
         * state 1 greys the trade text and icon and disables the button.
         */
        private void setTradeEnableState(ButtonViewHolder holder, OptionalListItemBean item) {
            boolean trade_enableflg = true;

            if (item.securityType == StockBean.TYPE_INDEX) {
                trade_enableflg = false;
            }

            if (item.securityState != 0) {//0:正常  1:停牌  其他:退市
                trade_enableflg = false;
            }

            holder.trade_txt.setTextColor(getResources().getColor(trade_enableflg ? R.color.c_blue01 : R.color.light_gray2));

            Drawable trade_icon = getResources().getDrawable(trade_enableflg ? R.drawable.trade : R.drawable.trade_disable);
            holder.trade_txt.setCompoundDrawablesWithIntrinsicBounds(trade_icon, null, null, null);

            holder.trade_butt.setEnabled(trade_enableflg);
        }

        //是否展示提醒icon
        private void showWarnIcon(ButtonViewHolder holder, OptionalListItemBean item) {
            // A value of 1 shows the active alert icon; any other value shows the inactive one.
            if (item.isHasWarn == 1) {
                holder.list_item_warning_bt.setImageResource(R.drawable.warning_bt);
            } else {
                holder.list_item_warning_bt.setImageResource(R.drawable.no_warning_bt);
            }
        }

        /**
         * 个股名称代码显示
         */
        @SuppressLint("DefaultLocale")
        private void showNameCode(ButtonViewHolder holder, OptionalListItemBean item) {
            holder.list_item_name.setText(item.stockName);
            // The exchange is uppercased for display only. Example: code 600000 with exchange "sh"
            // shows "600000.SH".
            String exchange = item.exchange;
            if (exchange != null) {
                exchange = exchange.toUpperCase();
            }
            holder.list_item_code.setText(item.stockCode + "." + exchange);
        }

        /**
         * 最新价格和涨跌幅显示
         */
        private void showPriceAndChange(ButtonViewHolder holder, OptionalListItemBean item, boolean colorflg) {
            TextView pricetxt = holder.list_item_gj;
            TextView changetxt = holder.list_item_zdf;

            // For a non-normal state, the price turns grey and the change box shows a state label:
            // 1 gives the suspended text, any other value the delisted text. The previous price is
            // shown when it is positive.
            if (item.securityState != 0) {//0:正常  1:停牌  其他:退市
                String stateText = item.securityState == 1 ? "停牌" : "退市";
                pricetxt.setTextColor(getResources().getColor(R.color.light_gray2));
                changetxt.setBackgroundResource(R.drawable.change_gray_bg);
                changetxt.setText(stateText);

                if (item.previousPrice > 0) {
                    pricetxt.setText(getPriceDecimalFormat(item.securityType).format(item.previousPrice));
                }
            } else {
                // A zero current price shows "--"; a negative price leaves the earlier text
                // unchanged.
                if (item.currentPrice == 0f) {
                    pricetxt.setText("--");
                } else if (item.currentPrice > 0) {
                    pricetxt.setText(getPriceDecimalFormat(item.securityType).format(item.currentPrice));
                }

                int stockcolor;
                // A zero change or a zero price shows "0.00%" in grey.
                if (item.changesPercent == 0f || item.currentPrice == 0f) {
                    changetxt.setText("0.00%");
                    pricetxt.setTextColor(getResources().getColor(R.color.light_gray2));
                    changetxt.setBackgroundResource(R.drawable.change_gray_bg);
                } else {
                    if (item.currentPrice > 0) {
                        boolean stockcolorflg = false;

                        // The change is formatted to two decimals, a "+" is added when positive,
                        // then "%". Example: 1.234 becomes "+1.23%", and -0.5 becomes "-0.50%".
                        String stockchange_str = AppUtil.TwoDecimalFormat.format(item.changesPercent);

                        int bgRes;
                        if (item.changesPercent > 0) {
                            stockchange_str = "+" + stockchange_str;
                        }
                        stockchange_str = stockchange_str + "%";

                        // Red for rises when color is true; a fall flips the choice. Example:
                        // color false and change -2 give true, so the price and box are red.
                        stockcolorflg = color;
                        if (item.changesPercent < 0) {
                            stockcolorflg = color ? false : true;
                        }

                        if (stockcolorflg) {
                            stockcolor = R.color.red;
                        } else {
                            stockcolor = R.color.green;
                        }

                        if (stockcolorflg) {
                            bgRes = R.drawable.change_red_bg;
                        } else {
                            bgRes = R.drawable.change_green_bg;
                        }

                        pricetxt.setTextColor(getResources().getColor(stockcolor));
                        changetxt.setBackgroundResource(bgRes);
                        changetxt.setText(stockchange_str);

                        // A change of exactly -100% is greyed after the colours above are applied.
                        if (item.changesPercent == -100f) {
                            pricetxt.setTextColor(getResources().getColor(R.color.light_gray2));
                            changetxt.setBackgroundResource(R.drawable.change_gray_bg);
                        }
                    }
                }
            }
        }

        /**
         * 初始化View类，同时类用于自选股的左右滑块button绑定变量声明
         */
        public class ButtonViewHolder extends SlideItemViewHolder {
            public TextView list_item_name;

            public TextView list_item_code;

            public TextView list_item_gj;

            public TextView list_item_zdf;

            public ImageView list_item_warning_bt;

            public View bringtop_butt;

            public View del_butt;

            public View trade_butt;
            public TextView trade_txt;

            public SlideButtClickHandler buttclickHandler;

            public ButtonViewHolder(HorizontalNoScrollView slideall, View body, ImageView funcbutt, View butt) {
                super(slideall, body, funcbutt, butt);
            }
        }

        // 按钮点击事件处理Handler
        public class SlideButtClickHandler implements android.view.View.OnClickListener {
            private PullRefreshListView listView;

            private ButtonViewHolder holder;

            public SlideButtClickHandler(SlideItemBaseAdpter adapter, ButtonViewHolder holder) {
                // Keeps the adapter's list view so a body tap can be replayed as an ordinary item
                // click.
                listView = adapter.mListView;
                this.holder = holder;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.slidebody_part:
                        HBECLog.i(TAG, "SlideButtClickHandler slideall_part: index " + holder.index);
                        HBECLog.i("SlideItemBaseAdpter", "will performItemClick slideitemonstate_flg: " + holder.slideitemonstate_flg);
                        // A body tap counts as an item click only when the row is not slid open;
                        // on an open row it does nothing here.
                        if (!holder.slideitemonstate_flg) {
                            listView.performItemClick(listView, holder.index, 0);
                            HBECLog.i("SlideItemBaseAdpter", "SlideItemBaseAdpter setSelection " + holder.index);
                        }
                        break;

                    case R.id.list_item_warning_bt:
                        HBECLog.i(TAG, "SlideButtClickHandler warningicon butt: index " + holder.index);
                        optionalStockListWarnStateChangeItem(holder.index);
                        break;

                    case R.id.trade_butt:
                        HBECLog.i(TAG, "SlideButtClickHandler trade butt: index " + holder.index);
                        // Closes the row's slide before starting the action, and does the same for
                        // bring-to-top and delete.
                        clrSlideScrollItemState(holder);
                        optionalStockListTradeItem(holder.index);
                        break;

                    case R.id.bringtop_butt:
                        HBECLog.i(TAG, "SlideButtClickHandler bringtop butt: index " + holder.index);
                        clrSlideScrollItemState(holder);
                        optionalStockListBringTopItem(holder.index);
                        break;

                    case R.id.del_butt:
                        HBECLog.i(TAG, "SlideButtClickHandler del butt: index " + holder.index);
                        clrSlideScrollItemState(holder);
                        optionalStockListDelItem(holder.index);
                        break;
                }
            }
        }
    }

    /**
     * 调整报警事件设置
     *
     * @param index
     */
    private void optionalStockListWarnStateChangeItem(int index) {
        // Returns when there is no cached response, which is always the case in guest mode.
        if (getMyApplication().getOptionalListResp() == null) {
            return;
        }
        position_d = index;
        List<OptionalListItemBean> resultdatalist = getMyApplication().getOptionalListResp().getData();
        // Checks the index against the cached list before opening alert settings with the row's
        // name, code, exchange, type, price and change.
        if (resultdatalist != null && position_d < resultdatalist.size()) {
            OptionalListItemBean listitem = resultdatalist.get(position_d);
            if (listitem != null) {
                StockBean bean = new StockBean();
                bean.setName(listitem.stockName);
                bean.setCode(listitem.stockCode);
                bean.setExchange(listitem.exchange);
                bean.setSecurityType(listitem.securityType);
                bean.setCurrentPrice(listitem.currentPrice);
                bean.setChangesPercent(listitem.changesPercent);
                WarningSettingActivity.startMe(getActivity(), bean);
            }
        }
    }

    /**
     * 执行删除
     *
     * @param index
     */
    private void optionalStockListDelItem(int index) {
        if (getMyApplication().getOptionalListResp() == null) {
            return;
        }
        // The loading dialog stays open until the shared response or error listener dismisses it.
        LoadingDialog.ShowDialog(activity);
        position_d = index;

        List<OptionalListItemBean> resultdatalist = getMyApplication().getOptionalListResp().getData();

        if (resultdatalist != null) {
            OptionalListItemBean item = resultdatalist.get(position_d);
            if (item != null) {
                HBECLog.i(TAG, "optionalStockListDelItem: index " + index + " item:" + item.toString());
                // The server identifies the row to delete by its followId; the "deleteFollowStock"
                // tag selects the delete branch in the shared listener.
                CommonDao.unFollowStock(resultdatalist.get(index).followId,
                        optinalStockOPResListener, optinalStockOPErrorListener,
                        "deleteFollowStock", activity);
            }
        }
    }

    /**
     * 执行置顶
     *
     * @param index
     */
    private void optionalStockListBringTopItem(int index) {
        if (getMyApplication().getOptionalListResp() == null) {
            return;
        }
        position_d = index;

        List<OptionalListItemBean> resultdatalist = getMyApplication().getOptionalListResp().getData();

        if (resultdatalist != null) {
            OptionalListItemBean item = resultdatalist.get(position_d);
            if (item != null) {
                HBECLog.i(TAG, "optionalStockListBringTopItem: " + item.toString());
                // The "bringtopFollowStock" tag selects the move-to-front branch in the shared
                // listener.
                CommonDao.stickFollowStock(item.followId,
                        optinalStockOPResListener, optinalStockOPErrorListener,
                        "bringtopFollowStock", activity);
            }
        }
    }

    /**
     * 执行买入
     *
     * @param index
     */
    private void optionalStockListTradeItem(int index) {
        if (getMyApplication().getOptionalListResp() == null) {
            return;
        }
        position_d = index;

        List<OptionalListItemBean> resultdatalist = getMyApplication().getOptionalListResp().getData();

        if (resultdatalist != null) {
            OptionalListItemBean item = resultdatalist.get(position_d);
            if (item != null) {
                HBECLog.i(TAG, "optionalStockListTradeItem: " + item.toString());
                // Index securities are skipped, matching the disabled trade button drawn by
                // setTradeEnableState.
                if (item.securityType != StockBean.TYPE_INDEX) {
                    StockBean bean = new StockBean();
                    bean.setName(item.stockName);
                    bean.setCode(item.stockCode);
                    bean.setExchange(item.exchange);
                    bean.setSecurityType(item.securityType);
                    bean.setCurrentPrice(item.currentPrice);

                    redirectToTradeActivity(bean);
                }
            }
        }
    }

    /**
     * 价格小数位数格式：securityType为3时取三位小数，否则两位
     */
    public DecimalFormat getPriceDecimalFormat(int securityType) {
        // Funds get three decimals and every other type two, for current and previous prices
        // alike.
        return securityType == StockBean.TYPE_FUND ? AppUtil.ThreeDecimalFormat : AppUtil.TwoDecimalFormat;
    }

    /**
     * @return String
     * @Description 拼接数组成一个字符串，如 ['a', 'b']
     */
    public static String getArrayString(String[] array) {
        String text;
        if (array == null)
            text = "null";
        else if (array.length == 0)
            text = "[]";
        else {
            StringBuilder sb = new StringBuilder(array.length * 7);
            sb.append('[');
            sb.append("'" + array[0] + "'");
            for (int i = 1; i < array.length; i++) {
                sb.append(", ");
                sb.append("'" + array[i] + "'");
            }
            sb.append(']');
            return sb.toString();
        }
        return text;
    }

    /**
     * Removes any queued tick before posting, so at most one runnable is pending; the first tick
     * comes after 300 ms.
     */
    void startRefresh() {
        HBECLog.i(TAG, "startRefresh");
        stopRefresh();
        handler.postDelayed(runnable, 300);
    }

    /**
     * Same single-pending rule as startRefresh, but the tick runs as soon as the handler is free.
     */
    private void refreshRightNow() {
        stopRefresh();
        handler.post(runnable);
    }

    /**
     * Only removes queued ticks; a quote request already sent still delivers its callback.
     */
    void stopRefresh() {
        HBECLog.w(TAG, "StockT stopRefresh");
        handler.removeCallbacks(runnable);
    }

    private void redirectToStockDetailActivity(StockBean bean) {
        // Opens the stock detail screen, sliding it in from the left.
        Intent intent = FinanceDetailActivity.getLaunchIntent(mBaseActivity, bean);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_left_in, 0);
    }

    private void redirectToTradeActivity(StockBean bean) {
        // Users without a securities customer number get the no-account dialog instead of the buy
        // screen.
        if (!UnifyDataController.hasSecCustomerNo()) {
            TradeNopermissionDialogUtil.showNoAccountRelateDialog(getActivity(), false);
            return;
        }
        Intent intent = OrdinaryTradeActivity.getBuyIntent(getActivity());
        intent.putExtra("stockdata", bean);
        startActivity(intent);
    }

    /**
     * 保存自选股数据便于判断
     */
    private void saveOptionalStock(List<OptionalListItemBean> itemList) {
        // The shared registry is cleared first so it mirrors only the latest list; a null list
        // leaves it empty.
        OptionalStockJudgeUtil.getInstance().clearList();
        if (itemList == null) {
            return;
        }
        for (OptionalListItemBean item : itemList) {
            StringBuilder sb = new StringBuilder();
            sb.append(item.getCode());
            sb.append(".");
            sb.append(item.getExchange());
            // Each entry pairs the lowercase "code.exchange" key with the row's followId.
            OptionalStockJudgeUtil.OptionJudgeBean bean = new OptionalStockJudgeUtil.OptionJudgeBean(Strings.toLowerCase(sb.toString()), item.getFollowId());
            OptionalStockJudgeUtil.getInstance().addOptionCodeMarket(bean);
        }
    }


    /**
     * @param stockList  报价数据list
     * @param optionList 个股列表数据
     * @Description 设置行情报价数据
     */
    private void setListQuotationData(ArrayList<StockBean> stockList, List<OptionalListItemBean> optionList) {
        // Applies quotes only when there are at least as many rows as quotes. Example: 9 quotes
        // for 20 rows are applied, while 6 quotes for 5 rows are ignored entirely. Processing
        // stops at the first matched quote with an empty name.
        if (stockList == null) return;
        if (optionList == null) return;
        int itemListSize = optionList.size();
        int stockListSize = stockList.size();
        if (itemListSize >= stockListSize) {
            for (int i = 0; i < stockListSize; i++) {
                StockBean bean = stockList.get(i);
                //设置相应股票的行情报价
                if (!setQuotationData(bean, optionList)) {
                    return;
                }
            }
            // Reassigns the field to the list the quotes were written into.
            mOpetionDataList = optionList;
        }
    }

    /**
     * @param bean       报价数据对象
     * @param optionList 个股列表数据
     * @Description 设置相应股票的行情报价
     * @return 数据有异常，就为假, 否则为真
     */
    private boolean setQuotationData(StockBean bean, List<OptionalListItemBean> optionList) {
        // Updates the first row with the same lowercase code plus exchange. A quote with no
        // matching row changes nothing and returns true. A matched quote with an empty name
        // triggers an immediate refresh and returns false.
        for (OptionalListItemBean item : optionList) {
            if (!item.getCodeExchangeLowCase().equals(bean.getCodeExchangeLowCase())) continue;
            HBECLog.i(TAG, "OptionalFragment StockTra  " + bean.getName() + " bean.getCurrentPrice() = " + bean.getCurrentPrice());
            if (StringUtils.isEmpty(bean.getName())) {
                refreshRightNow();
                return false;
            } else {
                item.setName(bean.getName());
                item.setCurrentPrice(bean.getCurrentPrice());
                item.setChangesPercent(bean.getChangesPercent());
                item.setSecurityState(bean.getSecurityState());
                item.setPreviousPrice(bean.getPreviousPrice());
                HBECLog.i(TAG, "OptionalFragment StockTra  item.previousPrice" + item.previousPrice +
                        " bean.getPreviousPrice() = " + bean.getPreviousPrice());
            }
            break;
        }
        return true;
    }

    /**
     * Strategy-type codes kept as public static strings; they are not final, so any class can
     * reassign them.
     */
    public static String StrategyType_PriceChangeRatio = "3";
    public static String StrategyType_Proclamation = "4";
    public static String StrategyType_Turnover = "2";
    public static String StrategyType_Valuation = "1";

}
