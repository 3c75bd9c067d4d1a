/*
 * Shows one page at a time of a ranked or category stock quotation list, with previous and next
 * pages loaded by pull-down and load-more. onCreate reads the saved quotation mode to choose
 * between a detail layout and a standard layout, and reads the column titles from config
 * properties. The detail layout has four columns and scrolls sideways. The standard layout has
 * three columns, and a tap on a row cycles its third column. onActivityCreated sends the first
 * request, and the "type" config picks category quotes, a falling ranking or a rising ranking.
 * Each response fills ItemAdapter and registers a "StockInfo" listener, which later resends the
 * same request in polling mode so updates are merged into the shown items. A thread started in
 * onStart clears the items' push flags one second after each data stamp; onDestroyView stops it,
 * removes the listeners and cancels pending requests.
 */
package com.drateto.function.CustomFragmentPackage;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.ScrollerCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.DratetoMonitor;
import com.drateto.core.request.CateRankingRequest;
import com.drateto.core.request.CatequoteRequest;
import com.drateto.core.request.EventRequest;
import com.drateto.core.request.Request;
import com.drateto.core.response.CateRankingResponse;
import com.drateto.core.response.CatequoteResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.MySettingFragmentPackage.EastModeFragment;
import com.drateto.function.StockChartActivityPackage.StockFragment;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.function.view.DratetoTextView;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.FinanceDataLayoutEast;
import com.drateto.widget.FinanceRowLayoutEast;
import com.drateto.widget.QuotationTextView;
import com.drateto.widget.SimpleQuotationTextView;
import com.drateto.widget.XFinanceListView;
import com.drateto.widget.XListViewQuotation;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class EastPagedBlockFragment extends BaseFragment implements XListViewQuotation.IXListViewListener {

    /**
     * These status codes are matched by CheckStatusCode against the first character of a
     * QuoteItem's status; NORMAL and any other code give an empty status text, so the row shows
     * normal data.
     */
    public static final String NORMAL = "0"; //正常股
    public static final String SUSPEND = "1";  //暫停交易股
    public static final String SUSPENSION = "2";  //停牌股
    public static final String DELIST = "3";  //下市股
    /**
     * Every item from each non-polling response, appended page after page because every caller
     * passes reset as true. Polling responses update matching entries in place. Its null check
     * decides whether the loading text is shown, and its size gates the data stamp.
     */
    private ArrayList<QuoteItem> quoteItems;
    /**
     * Started in onStart and interrupted in onDestroyView; it loops while controlPushLineRunning
     * is true.
     */
    private Thread mPushthread;

    /**
     * One scroller is shared by the title data row and every row's right_data layout, so a fling
     * moves them together. It is created once in onCreateView and kept when the view is rebuilt.
     */
    private ScrollerCompat scrollerCompat;
    /**
     * Screen width over 4 in detail mode or over 3 in standard mode; a 1080 px screen gives 270 or
     * 360. The name column and each data column use this width.
     */
    private int mColumnWidth;
    private FinanceDataLayoutEast titleDataLayout;
    /**
     * Number of title columns beyond the first three that fit in the viewport, so the widest
     * horizontal scroll is scrollerMaxColumn * mColumnWidth; for example, 7 titles give 4, which
     * is 1080 px at a column width of 270.
     */
    private int scrollerMaxColumn;
    /**
     * Set false in onCreate and handed to the list on every touch down; nothing in this class sets
     * it true.
     */
    private boolean isTouchName;
    private DratetoMonitor dratetoMonitor;
    /**
     * Zero-based page index sent with each request; the UI shows currentPage + 1. onRefresh and
     * onLoadMore move it before sending, and a failed request sets it back to mShownPage.
     */
    private int currentPage;
    /** the page the list shows; a failed request puts currentPage back to it */
    private int mShownPage;
    /**
     * Total page count as text from the latest response; it is read with Integer.parseInt, so it
     * must stay numeric. It starts at "0".
     */
    private String mTatalPage = "0";
    /**
     * Parallel arrays from comma-separated config properties: title i is drawn by a header view
     * tagged titleCodes[i], and titleCodes supplies the column keys of each row's quotation view.
     * The header loop indexes titleCodes by titles.length, so titleCodes needs at least as many
     * entries as titles.
     */
    private String[] titles;
    private String[] titleCodes;
    private XFinanceListView listView;
    /**
     * Request kind from the "type" config: "Cateranking" selects category quotes, "Fall" selects
     * the falling ranking, and any other value selects the rising ranking.
     */
    private String teleType;
    private String notCustomTitleText;
    /**
     * Passed to the category quote request and to the rising ranking request; the falling ranking
     * request uses "allstocks" instead.
     */
    private String subtype;
    private ItemAdapter adapter;
    /**
     * Time of the latest data update; 0 means nothing is pending. The push thread acts once more
     * than 1000 ms have passed since this stamp, and then resets it to 0.
     */
    private long showLineMillisSecond;
    /**
     * True for the detail layout (horizontal scrolling, any row tap opens the stock) and false for
     * the standard layout (tap cycles the third column); set from the saved mode in onCreate.
     */
    private boolean isDetailQuotation = false;

    /**
     * Set true by sendTelegram when it chooses the falling ranking, so that paging keeps using
     * that request. It is false for "Cateranking" too, but the paging methods test teleType first.
     */
    private boolean isDownMore = false;
    /**
     * Loop flag of mPushthread: onStart sets it true and onDestroyView sets it false.
     */
    private boolean controlPushLineRunning;

    /**
     * Standard layout only: recomputed on every touch down; a later row click opens the stock
     * detail when this is true and cycles the third column when it is false.
     */
    private boolean mIsStockDetailclick;   // 判斷是否為股票詳細行情顯示頁面
    /**
     * Horizontal offset shared by the title row and every list row; getView applies it to rebound
     * rows. It survives view recreation, because only onCreate resets it.
     */
    private int scrollXPos = 0;     //紀錄scrollXpos

    /**
     * Header child index hidden by the next column-cycling tap. It starts at 1, so child 0 is
     * never hidden, and it is passed to SimpleQuotationTextView.setPaintItem when a row is drawn.
     */
    private int mColumnThreeIndex = 1; // 紀錄點擊第三欄位的Index值
    /**
     * Requests still in flight: each is added after it is sent, removed when its success callback
     * runs, and cancelled in onDestroyView.
     */
    ArrayList<Request> request;

    /**
     * Repaints the standard-layout quotation view of each visible row. It uses postInvalidate, so
     * it also works when called off the UI thread.
     */
    private void refreshListView() {

        //刷新所有單個Item中TextView的繪圖
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Rows without a right_data_textview are skipped, so only rows that carry the standard
            // quotation view are repainted.
            if (listView.getChildAt(i) != null) {
                if (listView.getChildAt(i).findViewById(R.id.right_data_textview) != null) {
                    listView.getChildAt(i).findViewById(R.id.right_data_textview).postInvalidate();
                }
            }
        }
    }

    /**
     * Truncates UICalculator's screen width to whole pixels; onCreate divides it into the column
     * width.
     */
    public int getWidth() {
        double width = UICalculator.getWidth(activity);
        return (int) width;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // An analytics event "21" is sent each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            EventRequest eventRequest = new EventRequest();
            eventRequest.send("21");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d("EastPagedBlockFragment onResume() config:" + config + " quoteItems:" + quoteItems);
        if (quoteItems != null) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("EastPagedBlockFragment onCreate   config:" + config);

        SharedPreferences settings = CommonUtility.getSharedPreferences(activity);
        // With no saved preference, the default is DETAIL_MODE, so a first run gets the
        // four-column scrolling layout.
        int mode = settings.getInt(SharepreferenceKey.QUOTATION_MODE, EastModeFragment.DETAIL_MODE);
         /*
        * 東方證券-報價 --> 標準/詳細報價
        *
        * EastModeFragment.DETAIL_MODE   : 詳細報價
        * 其他                            : 標準報價
        * */

        if (mode == EastModeFragment.DETAIL_MODE) {
            isDetailQuotation = true;
            // Four columns fit the screen in detail mode: the name column plus three data columns,
            // with the rest reached by scrolling. Standard mode fits three.
            mColumnWidth = getWidth() / 4;
        } else {
            isDetailQuotation = false;
            mColumnWidth = getWidth() / 3;
        }

        // A new instance starts scrolled to the first data column.
        scrollXPos = 0;

        // Column titles and codes come from config properties as comma-separated lists, and the
        // i-th entry of each belongs to the same column.
        titles = configProperties.getProperty("EAST_QUOTATION_FRAGMENT_TITLE").split(",");
        titleCodes = configProperties.getProperty("EAST_QUOTATION_FRAGMENT_CODE").split(",");
        // Three data columns fit beside the name, so only the remainder can be scrolled in; if
        // there are three titles or fewer this is zero or negative and no scrolling past the start
        // is possible.
        scrollerMaxColumn = titles.length - 3;

        isTouchName = false;

        // "type" and "title" fall back to empty strings, and subtype has no fallback.
        teleType = config.getString("type", "");
        subtype = config.getString("subtype");
        notCustomTitleText = config.getString("title", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.d("EastPagedBlockFragment onCreateView: config:" + config);
        L.d("EastPagedBlockFragment request:" + request);
        // The list is created only once, so requests started before a view rebuild stay tracked
        // for cancellation.
        if (request == null) {
            request = new ArrayList<Request>();
        }

        // Enables the bottom menu with "Markets" as the active entry.
        this.function.setBottomMenuEnable(true, "Markets");

        // Builds the custom action bar: the title text set to the right of the icon, a back
        // button, the icon and a search button.
        View actionbar = inflater.inflate(R.layout.actionbar_east_custom, container, false);
        actionbar.findViewById(R.id.actionbar_main).setBackgroundResource(R.drawable.btn_east_action_bar_black);
        RelativeLayout TextLayout = (RelativeLayout) actionbar
                .findViewWithTag("TextLayout");

        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) TextLayout
                .getLayoutParams();
        vlp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        vlp.addRule(RelativeLayout.RIGHT_OF, R.id.BtnLeft);

        TextView title = (TextView) actionbar.findViewWithTag("Text");
        title.setText(notCustomTitleText);

        RelativeLayout.LayoutParams vlp2 = (RelativeLayout.LayoutParams) title.getLayoutParams();
        vlp2.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
        vlp2.setMargins((int) UICalculator.getRatioWidth(activity, 5), 0, 0, 0);

        TextView back = (TextView) actionbar.findViewWithTag("BtnBack");
        back.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) back.getLayoutParams();
        mlp.width = (int) UICalculator.getRatioWidth(activity, 24);

        // The back text and the icon both pop this fragment off the back stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        Button icon = (Button) actionbar.findViewById(R.id.icon);
        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(R.drawable.icon);

        int iconsize = (int) UICalculator.getRatioWidth(activity, 26);
        icon.getLayoutParams().width = iconsize;
        icon.getLayoutParams().height = iconsize;

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        Button search = (Button) actionbar.findViewWithTag("BtnRight");
        search.setBackgroundResource(R.drawable.stock_query);
        iconsize = (int) UICalculator.getRatioWidth(activity, 22);
        search.getLayoutParams().width = iconsize;
        search.getLayoutParams().height = iconsize;
        // Search sends event "S" and then asks the host to open the search screen with an empty
        // config.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventRequest eventRequest = new EventRequest();
                eventRequest.send("S");

                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "EastCommonSearchFragment");
                Bundle lConfig = new Bundle();
                bundle.putBundle("Config", lConfig);

                EastPagedBlockFragment.this.function.doFunctionEvent(bundle);
            }
        });

        View layout = inflater.inflate(R.layout.fragment_quotation_paged, container,
                false);

        layout.setBackgroundColor(SkinUtility.getColor(SkinKey.Z05));

        // The header row: its name cell and each title cell are sized to mColumnWidth so they line
        // up with the list rows below.
        final FinanceRowLayoutEast financeRowLayoutEast = (FinanceRowLayoutEast) layout.findViewById(R.id.finance_list_manager_main_title);
        financeRowLayoutEast.setIsTitle(true);  //是否為第一行
        layout.findViewById(R.id.title_column_name_layout).getLayoutParams().width = mColumnWidth;
        TextView initialTitle = (TextView) layout.findViewById(R.id.title_column_name);
        initialTitle.getLayoutParams().width = mColumnWidth;

        UICalculator.setAutoText(initialTitle, messageProperties.getProperty("EAST_QUOTATION_FRAGMENT_INITIAL_TITLE"), mColumnWidth,
                UICalculator.getRatioWidth(activity, 14), SkinUtility.getColor(SkinKey.A33));

        //flinger
        if (scrollerCompat == null) {
            // The scroller is created lazily and reused, so a rebuilt view keeps using the same
            // one.
            scrollerCompat = ScrollerCompat.create(activity);
        }

        titleDataLayout = (FinanceDataLayoutEast) layout.findViewById(R.id.title_column_data);
        // The header data row shares the scroller with the rows so that flings move the header and
        // rows together.
        titleDataLayout.setScroller(scrollerCompat);
        titleDataLayout.setIsTitle(true);  //是否為第一行 設定背景使用

        // All header cells share one layout params object of one column width. The cells are added
        // in title order, so child index i is title i, which is what column cycling relies on.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mColumnWidth, financeRowLayoutEast.getTitleHeight());
        TextView tv;
        for (int i = 0, count = titles.length; i < count; i++) {
            tv = new TextView(activity);
            tv.setTag(titleCodes[i]);
            tv.setId(i);
            UICalculator.setAutoText(tv, titles[i], mColumnWidth, UICalculator.getRatioWidth(activity, 14),
                    SkinUtility.getColor(SkinKey.A33));
            tv.setGravity(Gravity.CENTER);
            titleDataLayout.addView(tv, lp);
        }

        // Both pull-to-refresh (previous page) and load-more (next page) are enabled, and both are
        // served by onRefresh and onLoadMore.
        listView = (XFinanceListView) layout.findViewById(R.id.expanablelistview);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setColumnNameWidth(mColumnWidth);

        // Touch callbacks keep the header row and the visible rows' right_data layouts scrolled by
        // the same amount.
        listView.setOnListener(activity, new XFinanceListView.FinanceListExpandableListViewListener() {

            @Override
            public void onSliding(int dx) {

                // Only the detail layout scrolls sideways.
                if (isDetailQuotation) {  //詳細報價
                    listView.getParent().requestDisallowInterceptTouchEvent(true);

                    // At the left edge, moving further left does nothing and the gesture stays
                    // with the list. Past the right limit with dx > 0, the parent is allowed to
                    // take the gesture. Otherwise every visible row and the header scroll by dx,
                    // and scrollXPos follows. The right test is strictly greater, so at exactly
                    // the limit a drag still scrolls past it; for example, a limit of 1080 and dx
                    // 20 goes to 1100, and onTouchUp snaps it back.
                    if ((titleDataLayout.getScrollX() <= 0 && dx < 0)) {
                        listView.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if ((titleDataLayout.getScrollX() > scrollerMaxColumn * mColumnWidth) && dx > 0) {
                        listView.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        listView.getParent().requestDisallowInterceptTouchEvent(true);

                        for (int i = 0; i < listView.getChildCount(); i++) {
                            if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
                                listView.getChildAt(i).findViewById(R.id.right_data).scrollBy(dx, 0);
                            }
                        }
                        titleDataLayout.scrollBy(dx, 0);
                        scrollXPos += dx;
                    }
                }
            }

            @Override
            public void onFling(int startX, int startY, int velocityX, int velocityY,
                                int minX, int maxX, int minY, int maxY, int overX, int overY) {
                if (isDetailQuotation) {
                    // The fling starts from the header's current scrollX rather than the given
                    // startX, and its right bound is the column limit rather than the given maxX,
                    // so it cannot run past the last column.
                    scrollerCompat.fling(titleDataLayout.getScrollX(), startY, velocityX, velocityY, minX,
                            scrollerMaxColumn * mColumnWidth, minY, maxY, overX, overY);

                    titleDataLayout.invalidate();
                    for (int i = 0; i < listView.getChildCount(); i++) {
                        if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
                            listView.getChildAt(i).findViewById(R.id.right_data).invalidate();
                        }
                    }

                    // scrollXPos takes the fling's end position at once, so rows bound during the
                    // fling are placed where the fling will stop.
                    scrollXPos = scrollerCompat.getFinalX();
                }
            }

            @Override
            public void onTouchDown(float x, float y) {
                if (!isDetailQuotation) { //標準報價
                    // In the standard layout the name column and the first data column each span
                    // mColumnWidth, so a touch left of two column widths counts as a tap on the
                    // stock. On a 1080 px screen, x = 500 is below 720 and opens the stock, while
                    // x = 800 cycles the column.
                    if (x < mColumnWidth * 2) {
                        mIsStockDetailclick = true;
                    } else {
                        mIsStockDetailclick = false;
                    }
                }

                // A touch stops any running fling, and the header and rows are invalidated so they
                // redraw at the stopped position.
                scrollerCompat.abortAnimation();
                titleDataLayout.invalidate();
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (listView.getChildAt(i) instanceof RelativeLayout) {
                        if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
                            listView.getChildAt(i).findViewById(R.id.right_data).invalidate();
                        }
                    }
                }

                listView.setIsTouchName(isTouchName);
            }

            @Override
            public void onTouchUp(float x, float y) {

                // On release, a scroll at or before 0 snaps everything to 0. A scroll at or beyond
                // the limit snaps everything to the limit and lets the parent take further
                // gestures. A position in between is left as it is.
                if (isDetailQuotation) {
                    listView.getParent().requestDisallowInterceptTouchEvent(true);

                    if (titleDataLayout.getScrollX() <= 0) {
                        listView.getParent().requestDisallowInterceptTouchEvent(true);
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
                                listView.getChildAt(i).findViewById(R.id.right_data).scrollTo(0, 0);
                            }
                        }

                        titleDataLayout.scrollTo(0, 0);
                        scrollXPos = 0;
                    } else if (titleDataLayout.getScrollX() >= scrollerMaxColumn * mColumnWidth) {
                        // Snaps every row and the header back to the limit, trimming any overshoot
                        // left by onSliding's strict comparison.
                        listView.getParent().requestDisallowInterceptTouchEvent(false);
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
                                listView.getChildAt(i).findViewById(R.id.right_data).scrollTo(scrollerMaxColumn * mColumnWidth, 0);
                            }
                        }

                        titleDataLayout.scrollTo(scrollerMaxColumn * mColumnWidth, 0);
                        scrollXPos = scrollerMaxColumn * mColumnWidth;
                    }
                }
            }

            @Override
            public void onCloseHeader() {

            }

            @Override
            public void onOpenLeftMenu() {

            }

            @Override
            public void onCloseLeftMenu() {

            }
        });

        // This fragment receives the pull-to-refresh and load-more callbacks. The header viewport
        // is then set to three columns, and the header is restored to scrollXPos so that a rebuilt
        // view keeps its horizontal position.
        listView.setXListViewListener(this);
        ((FinanceDataLayoutEast) layout.findViewById(R.id.title_column_data)).getLayoutParams().width = mColumnWidth * 3;
        ((FinanceDataLayoutEast) layout.findViewById(R.id.title_column_data)).setScroller(scrollerCompat);
        ((FinanceDataLayoutEast) layout.findViewById(R.id.title_column_data)).scrollBy(scrollXPos, 0);

        return layout;
    }

    public void sendTelegram() {

        // isDownMore is set after the falling or rising request is sent; only later paging calls
        // read it.
        if (teleType.equals("Cateranking")) {
            sendCatequoteTelegram(false);
        } else if (teleType.equals("Fall")) { // 大跌報 //revcateranking
            sendNextFallOrderTelegram(false);
            isDownMore = true;
        } else { //大漲報
            sendNextRiseOrderTelegram(false);
            isDownMore = false;
        }


    }

    /**
     * Requests page currentPage of the rising ranking. When polling is true, the response updates
     * matching items in place; when polling is false, it replaces the shown page and updates the
     * page text.
     */
    private void sendNextRiseOrderTelegram(final boolean polling) {
        if (quoteItems != null) {

            if (polling) { // 推播更新

            } else { // 主動更新
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The loading text shows only when a page has been loaded before, so
                        // mTatalPage is already a number from a response.
                        int mpage = currentPage + 1;
                        listView.setheaderLoad(String.format(getString(R.string.XListView_hint_loading), mpage, mTatalPage)); //載入中 只做字串顯示

                        int postion = 0;

                        // Either branch yields currentPage + 1, because it equals the total in the
                        // first branch; for example, currentPage 2 and total "5" show 3 of 5.
                        if (currentPage + 1
                                == Integer.parseInt(mTatalPage)) {
                            postion = Integer.parseInt(mTatalPage);
                        } else {
                            postion = currentPage + 1;
                        }

                        listView.setFooterText(String.format(getString(R.string.XListView_hint_loading), postion, mTatalPage));
                    }
                });

            }

        }

        final CateRankingRequest cateRankingRequest = new CateRankingRequest();
        // The page index is sent as a zero-based string together with subtype.
        cateRankingRequest.send("/cateranking", subtype, String.valueOf(currentPage), new IResponseCallback() {

            @Override
            public void callback(Response response) {
                try {
                    L.d("EastPagedBlockFragment sendNextRiseOrderTelegram callback:");
                    // The request is dropped from the pending list first, so onDestroyView no
                    // longer cancels a request that has already answered.
                    request.remove(cateRankingRequest);
                    final ArrayList<QuoteItem> list = ((CateRankingResponse) response).list;

                    // The total is stored before the UI runnables read it for the page text.
                    mTatalPage = ((CateRankingResponse) response).totalPage;
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            adapter.setQuoteItems(list, polling, true);
                        }
                    });

                    // One polling listener is registered under "StockInfo". That key is shared by
                    // all three request kinds, so the first kind to register keeps it until
                    // onDestroyView removes it. Each refresh resends with polling true for
                    // whatever currentPage is at that moment.
                    if (!dratetoMonitor.containsNotificationListenerKey("StockInfo")) {
                        dratetoMonitor.addNotificationListener("StockInfo", new DratetoMonitor.INotificationListener() {
                            @Override
                            public void refresh() {
                                sendNextRiseOrderTelegram(true);
                            }

                            @Override
                            public void networkStatus(int status) {

                            }
                        });
                    }
                } catch (Exception e) {
                    // A failure while reading the response is only printed; the UI steps below
                    // still run, so the loading indicators are stopped either way.
                    e.printStackTrace();
                }

                // A polling update only repaints rows and keeps the list as it is. A page load
                // re-attaches the adapter and records the page as shown.
                if (polling) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listView.setFooterDividersEnabled(false);
                            refreshListView();
                            adapter.notifyDataSetChanged();
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            if (quoteItems != null && quoteItems.size() > 0) {
                                showLineMillisSecond = System.currentTimeMillis();
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listView.setFooterDividersEnabled(false);
                            listView.setAdapter(adapter);
                            int mpage = currentPage + 1;
                            // The page is now on screen, so a later failed request returns
                            // currentPage to this value.
                            mShownPage = currentPage;

                            // The page text needs getString, which requires an attached activity;
                            // if the fragment has been detached, the text update is skipped.
                            if (getActivity() != null) {

                                listView.setPageinfo(String.format(getString(R.string.XListView_hint_currentpage), mpage, mTatalPage));


                                listView.setFooterText(String.format(getString(R.string.XListView_hint_currentpage), mpage, mTatalPage));
                                listView.stopRefresh();
                                listView.stopLoadMore();
                                if (quoteItems != null && quoteItems.size() > 0) {
                                    showLineMillisSecond = System.currentTimeMillis();
                                }
                            }

                        }
                    });
                }

                // This stamp is set for both polling and page loads, even when reading the
                // response failed, so the push thread clears the flags about a second later.
                showLineMillisSecond = System.currentTimeMillis();
            }

            @Override
            public void exception(int status, String messag) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listView.setFooterDividersEnabled(false);
                        // The list still shows the page it had, so currentPage goes back to it
                        // and the footer shows that page instead of the loading text.
                        currentPage = mShownPage;
                        listView.setFooterText(String.format(activity.getString(R.string.XListView_hint_currentpage), currentPage + 1, mTatalPage));
                        refreshListView();
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (quoteItems != null && quoteItems.size() > 0) {
                            showLineMillisSecond = System.currentTimeMillis();
                        }
                    }
                });
            }
        });

        this.request.add(cateRankingRequest);
    }

    /**
     * The category quote version of the same flow, using subtype and currentPage. Unlike the
     * rising ranking, it stamps showLineMillisSecond only inside the UI runnables when items
     * exist.
     */
    private void sendCatequoteTelegram(final boolean polling) {
        if (quoteItems != null) {
            if (polling) { // 推播更新

            } else { // 主動更新
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        int mpage = currentPage + 1;

                        listView.setheaderLoad(String.format(getString(R.string.XListView_hint_loading), mpage, mTatalPage)); //載入中 只做字串顯示

                        int postion = 0;

                        if (currentPage + 1
                                == Integer.parseInt(mTatalPage)) {
                            postion = Integer.parseInt(mTatalPage);
                        } else {
                            postion = currentPage + 1;
                        }
                        listView.setFooterText(String.format(getString(R.string.XListView_hint_loading), postion, mTatalPage));
                    }
                });
            }
        }

        final CatequoteRequest catequoteRequest = new CatequoteRequest();
        catequoteRequest.send(subtype, String.valueOf(currentPage), new IResponseCallback() {

            @Override
            public void callback(Response response) {
                try {
                    L.d("EastPagedBlockFragment sendCatequoteTelegram callback:");
                    // Removing the request here keeps the pending list limited to unanswered
                    // requests.
                    request.remove(catequoteRequest);
                    final ArrayList<QuoteItem> list = ((CatequoteResponse) response).list;
                    mTatalPage = ((CatequoteResponse) response).totalPage;
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            adapter.setQuoteItems(list, polling, true);
                        }
                    });

                    // Registers the polling listener only when no "StockInfo" listener exists yet,
                    // so repeated page loads do not stack listeners.
                    if (!dratetoMonitor.containsNotificationListenerKey("StockInfo")) {
                        dratetoMonitor.addNotificationListener("StockInfo", new DratetoMonitor.INotificationListener() {
                            @Override
                            public void refresh() {
                                sendCatequoteTelegram(true);
                            }

                            @Override
                            public void networkStatus(int status) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (polling) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listView.setFooterDividersEnabled(false);
                            refreshListView();
                            adapter.notifyDataSetChanged();
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            if (quoteItems != null && quoteItems.size() > 0) {
                                showLineMillisSecond = System.currentTimeMillis();
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listView.setFooterDividersEnabled(false);
                            listView.setAdapter(adapter);
                            int mpage = currentPage + 1;
                            // Marks this page as shown; failure handlers restore currentPage from
                            // this value.
                            mShownPage = currentPage;

                            if (getActivity() != null) {

                                listView.setPageinfo(String.format(getString(R.string.XListView_hint_currentpage), mpage, mTatalPage));


                                listView.setFooterText(String.format(getString(R.string.XListView_hint_currentpage), mpage, mTatalPage));
                                listView.stopRefresh();
                                listView.stopLoadMore();
                                if (quoteItems != null && quoteItems.size() > 0) {
                                    showLineMillisSecond = System.currentTimeMillis();
                                }
                            }
                        }
                    });

                }

            }

            @Override
            public void exception(int status, String messag) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listView.setFooterDividersEnabled(false);
                        // The list still shows the page it had, so currentPage goes back to it
                        // and the footer shows that page instead of the loading text.
                        currentPage = mShownPage;
                        listView.setFooterText(String.format(activity.getString(R.string.XListView_hint_currentpage), currentPage + 1, mTatalPage));
                        refreshListView();
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (quoteItems != null && quoteItems.size() > 0) {
                            showLineMillisSecond = System.currentTimeMillis();
                        }
                    }
                });
            }
        });

        this.request.add(catequoteRequest);
    }

    /**
     * The falling ranking version of the same flow; it uses the "/revcateranking" path and the
     * fixed "allstocks" category instead of subtype.
     */
    private void sendNextFallOrderTelegram(final boolean polling) {
        if (quoteItems != null) {
            if (polling) { // 推播更新
            } else { // 主動更新

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        int mpage = currentPage + 1;
                        listView.setheaderLoad(String.format(getString(R.string.XListView_hint_loading), mpage, mTatalPage)); //載入中 只做字串顯示

                        int postion = 0;

                        if (currentPage + 1
                                == Integer.parseInt(mTatalPage)) {
                            postion = Integer.parseInt(mTatalPage);
                        } else {
                            postion = currentPage + 1;
                        }
                        listView.setFooterText(String.format(getString(R.string.XListView_hint_loading), postion, mTatalPage));
                    }
                });

            }
        }

        final CateRankingRequest cateRankingRequest = new CateRankingRequest();
        // The same CateRankingRequest class serves the falling ranking, told apart by the path
        // string.
        cateRankingRequest.send("/revcateranking", "allstocks", String.valueOf(currentPage), new IResponseCallback() {

            @Override
            public void callback(Response response) {
                L.d("EastPagedBlockFragment sendNextFallOrderTelegram callback:");
                try {
                    request.remove(cateRankingRequest);
                    final ArrayList<QuoteItem> list = ((CateRankingResponse) response).list;
                    mTatalPage = ((CateRankingResponse) response).totalPage;
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            adapter.setQuoteItems(list, polling, true);
                        }
                    });

                    // A refresh from the monitor resends this falling ranking with polling true,
                    // so matching items are updated in place.
                    if (!dratetoMonitor.containsNotificationListenerKey("StockInfo")) {
                        dratetoMonitor.addNotificationListener("StockInfo", new DratetoMonitor.INotificationListener() {
                            @Override
                            public void refresh() {
                                sendNextFallOrderTelegram(true);
                            }

                            @Override
                            public void networkStatus(int status) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (polling) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listView.setFooterDividersEnabled(false);
                            refreshListView();
                            adapter.notifyDataSetChanged();
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            if (quoteItems != null && quoteItems.size() > 0) {
                                showLineMillisSecond = System.currentTimeMillis();
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listView.setFooterDividersEnabled(false);
                            listView.setAdapter(adapter);

                            int mpage = currentPage + 1;
                            // Records the loaded page for the failure handler.
                            mShownPage = currentPage;

                            if (getActivity() != null) {

                                listView.setPageinfo(String.format(getString(R.string.XListView_hint_currentpage), mpage, mTatalPage));
                                listView.setFooterText(String.format(getString(R.string.XListView_hint_currentpage), mpage, mTatalPage));
                                listView.stopRefresh();
                                listView.stopLoadMore();
                                if (quoteItems != null && quoteItems.size() > 0) {
                                    showLineMillisSecond = System.currentTimeMillis();
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void exception(int status, String messag) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listView.setFooterDividersEnabled(false);
                        // The list still shows the page it had, so currentPage goes back to it
                        // and the footer shows that page instead of the loading text.
                        currentPage = mShownPage;
                        listView.setFooterText(String.format(activity.getString(R.string.XListView_hint_currentpage), currentPage + 1, mTatalPage));
                        refreshListView();
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (quoteItems != null && quoteItems.size() > 0) {
                            showLineMillisSecond = System.currentTimeMillis();
                        }
                    }
                });
            }
        });

        request.add(cateRankingRequest);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is set before the thread starts so that the loop runs; onDestroyView clears it
        // to end the loop.
        controlPushLineRunning = true;
        mPushthread = new Thread(new Runnable() {
            public void run() {
                L.d("EastPagedBlockFragment mPushthread controlPushLineRunning :");
                // The thread polls every 100 ms.
                while (controlPushLineRunning) {
                    // It acts only when a stamp exists and is more than a second old. The stamp is
                    // zeroed first, so each data update clears the flags once.
                    if (showLineMillisSecond > 0
                            && System.currentTimeMillis()
                            - showLineMillisSecond > 1000) {
                        showLineMillisSecond = 0;
                        // With no rows the flags are not cleared, and the zeroed stamp means
                        // nothing happens until the next update stamps it again.
                        if (adapter.getMquoteItems() == null || adapter.getMquoteItems().size() == 0) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        // Every push flag of every shown item is cleared on this background
                        // thread, and the rows are then rebound on the UI thread so that they
                        // redraw without the flags.
                        for (QuoteItem item : adapter.getMquoteItems()) {
                            for (int i = 0; i < item.push.length; i++) {
                                item.push[i] = false;
                            }
                        }
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                adapter.notifyDataSetInvalidated();
                            }

                        });
                    }

                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }

        });
        mPushthread.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.d("EastPagedBlockFragment onActivityCreated: ");
        // The monitor must be fetched before the first request, because every success callback
        // reads dratetoMonitor.
        dratetoMonitor = DratetoMonitor.getInstance();

        this.sendTelegram();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d("EastPagedBlockFragment onDestroyView:");
        // Removes listeners under three keys; of these, this class registers only "StockInfo".
        dratetoMonitor.removeNotificationListener("CustomList");
        dratetoMonitor.removeNotificationListener("StockInfo");
        dratetoMonitor.removeNotificationListener("OptionList");
        showLineMillisSecond = 0;
        // Clearing the flag ends the push loop, and the interrupt below wakes the thread from its
        // 100 ms sleep. The exception is caught, and the loop test then sees false.
        controlPushLineRunning = false;


        if (mPushthread != null) {
            mPushthread.interrupt();
        }
        // Every unanswered request is cancelled and the list is emptied, so pending requests are
        // cancelled when the view goes away.
        if (this.request != null) {
            for (int i = 0; i < this.request.size(); i++) {
                if (this.request.get(i) != null) {
                    this.request.get(i).cancel();
                }
            }
            this.request.clear();
        }
    }

    /**
     * Supplies list rows from MquoteItems, the current page; quoteItems in the fragment collects
     * every loaded page.
     */
    private class ItemAdapter extends BaseAdapter {
        private ArrayList<QuoteItem> MquoteItems;
        private final int CONTENT_TEXT_SIZE = 15;
        private final int CONTENT_ID_TEXT_SIZE = 13;
        private int STOCK_NAME_TOP = 10;
        private int STOCK_CODE_TOP = 0;


        public ArrayList<QuoteItem> getMquoteItems() {
            return MquoteItems;
        }

        /**
         * A null or empty list is ignored, so an empty response leaves the previous rows on
         * screen. With polling, each stored item is matched by id with the first equal id in the
         * new list, and STKItemUtility.compare receives the new item first and the stored item
         * second. Without polling, the new items are appended to quoteItems, and MquoteItems
         * becomes a copy of the list. ArrayList.clone is shallow, so both lists hold the same
         * QuoteItem objects, and changes compare makes to stored items show in the rows.
         */
        public void setQuoteItems(ArrayList<QuoteItem> list, boolean polling, boolean reset) {
            if (list == null || list.size() <= 0 ) {
                return;
            }

            // The capacity hint only sizes the first allocation; later pages grow the list.
            if(quoteItems == null) {
                quoteItems = new ArrayList<QuoteItem>(list.size());
            }
            if(polling) {
                for (int i = 0; i < quoteItems.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (quoteItems.get(i).id.equals(list.get(j).id)) {
                            STKItemUtility.compare(list.get(j), quoteItems.get(i));
                            break;
                        }
                    }
                }
            } else {
                ArrayList<QuoteItem> tmpList = (ArrayList<QuoteItem>) list.clone();

                // With reset as false, the stored items would be replaced instead of appended to.
                if(!reset)
                    quoteItems.clear();
                quoteItems.addAll(tmpList);
                MquoteItems = (ArrayList<QuoteItem>) list.clone();
            }
        }

        @Override
        public int getCount() {
            // A null MquoteItems, before the first response, counts as zero rows.
            return MquoteItems == null ? 0 : MquoteItems.size();
        }

        @Override
        public boolean isEmpty() {
            // The adapter never reports empty, even with zero rows.
            return false;
        }

        @Override
        public Object getItem(int position) {
            // Rows are reached by position through MquoteItems, so getItem and getItemId return
            // placeholders.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Builds or reuses a row. The holder is filled once per inflated view, and each bind
         * reapplies text, status, layout visibility, scroll position and the click handler,
         * because rows are recycled.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = activity.getLayoutInflater().inflate(R.layout.item_quotation, viewGroup, false);
                ((FinanceRowLayoutEast) view.findViewById(R.id.finance_list_item_row_layout)).setIsTitle(false); //是否為第一行

                // The name cell matches the header's name cell width so that the columns line up.
                view.findViewById(R.id.name_layout).getLayoutParams().width = mColumnWidth;

                holder.name = (DratetoTextView) view.findViewById(R.id.item_name);
                holder.name.setTextColor(activity.getResources().getColor(R.color.name_whrite_item_name));
                holder.code = (DratetoTextView) view.findViewById(R.id.item_code);
                holder.code.setTextColor(activity.getResources().getColor(R.color.name_gray_second_name));
                holder.code.setTextColor(0xff8a8a8a);

                holder.text_error = (TextView) view.findViewById(R.id.text_error);
                FinanceDataLayoutEast financeLayout = (FinanceDataLayoutEast) view.findViewById(R.id.right_data);
                financeLayout.setScroller(scrollerCompat);
                // The data area spans every column, while the header viewport shows three, so
                // scrolling reveals the rest.
                financeLayout.getLayoutParams().width = mColumnWidth * (titles.length);
                holder.quotationTextView = (QuotationTextView) financeLayout.findViewById(R.id.data_textview);
                holder.SimplequotationTextView = (SimpleQuotationTextView) financeLayout.findViewById(R.id.right_data_textview);

                // Both quotation views exist in each row, and only the one for the current layout
                // is visible.
                if (isDetailQuotation) {
                    holder.quotationTextView.setColumnKey(titleCodes);
                    holder.quotationTextView.setVisibility(View.VISIBLE);
                    holder.SimplequotationTextView.setVisibility(View.GONE);
                } else {
                    holder.SimplequotationTextView.setColumnKey(titleCodes);
                    holder.SimplequotationTextView.setVisibility(View.VISIBLE);
                    holder.quotationTextView.setVisibility(View.GONE);
                }

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Old text is cleared first because a recycled view may still show another stock.
            holder.name.setText("");
            holder.code.setText("");

            holder.name.setTextSize(UICalculator.getRatioWidth(activity, CONTENT_TEXT_SIZE));
            holder.name.setText(MquoteItems.get(i).name == null ? "－"
                    : MquoteItems.get(i).name.trim());
            holder.name.setGravity(Gravity.LEFT);
            holder.name.setVerMargin(STOCK_NAME_TOP);

            holder.code.setTextSize(UICalculator.getRatioWidth(activity, CONTENT_ID_TEXT_SIZE));
            // A missing id shows a dash; otherwise the last three characters are dropped, using
            // the length of the untrimmed id, so "ABCDEFG" shows as "ABCD".
            holder.code.setText(MquoteItems.get(i).id == null ? "－"
                    : MquoteItems.get(i).id
                    .trim().substring(0, MquoteItems.get(i).id.length() - 3));
            holder.code.setGravity(Gravity.LEFT);
            holder.code.setVerMargin(STOCK_CODE_TOP);

            String status = "";

            // A missing or empty status leaves the status text empty, which means a normal row.
            if (MquoteItems.get(i).status != null) {

                if (!MquoteItems.get(i).status.isEmpty()) {
                    status = CheckStatusCode(MquoteItems.get(i));
                }
            }

            // In the detail layout, a non-empty status replaces the data with a status text three
            // columns wide. The item is still handed to the quotation view so that it is current
            // when the status clears.
            if (isDetailQuotation) {  //詳細報價
                if (status.isEmpty()) {
                    holder.SimplequotationTextView.setVisibility(View.GONE);
                    holder.quotationTextView.setVisibility(View.VISIBLE);
                    holder.text_error.setVisibility(View.GONE);

                } else {
                    holder.SimplequotationTextView.setVisibility(View.GONE);
                    holder.quotationTextView.setVisibility(View.GONE);
                    holder.text_error.setVisibility(View.VISIBLE);
                    holder.text_error.setText(status);
                    holder.text_error.getLayoutParams().width = mColumnWidth * 3;
                }

                holder.quotationTextView.setColumnKey(titleCodes);
                holder.quotationTextView.setContentItem(MquoteItems.get(i));
                holder.quotationTextView.postInvalidate();

            } else {  //標準報價

                // In the standard layout the status text is not shown as a separate view; the
                // status and the cycled column index are passed to the simple quotation view.
                holder.quotationTextView.setVisibility(View.GONE);
                holder.text_error.setVisibility(View.GONE);

                holder.SimplequotationTextView.setColumnKey(titleCodes);
                holder.SimplequotationTextView.setPaintItem(mColumnThreeIndex, status);
                holder.SimplequotationTextView.setContentItem(MquoteItems.get(i));
                holder.SimplequotationTextView.postInvalidate();
            }

            holder.name.invalidate();
            holder.code.invalidate();

            //詳細報價使用
            if (scrollXPos != 0) {
                // A non-zero scrollXPos places the row where the header is; at zero the scroller's
                // current X is used instead, so rows bound during a fling line up too.
                view.findViewById(R.id.right_data).scrollTo(scrollXPos, 0);
            } else {
                view.findViewById(R.id.right_data).scrollTo(scrollerCompat.getCurrX(), 0);
            }

            // The listener is replaced on every bind so that it captures this row's position i.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The detail layout opens the stock on any tap; the standard layout does so
                    // only for touches left of two column widths, as set in onTouchDown.
                    if (isDetailQuotation || mIsStockDetailclick) {

                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "Stock");
                        Bundle config = new Bundle();
                        // Passes the tapped position plus parallel lists of code, name, market and
                        // subtype for every item on the current page.
                        config.putInt("position", i);
                        ArrayList<String> codes = new ArrayList<String>();
                        ArrayList<String> names = new ArrayList<String>();
                        ArrayList<String> markets = new ArrayList<String>();
                        ArrayList<String> subtypes = new ArrayList<String>();
                        ArrayList<QuoteItem> products = MquoteItems;

                        for (QuoteItem item : products) {
                            codes.add(item.id);
                            names.add(item.name);
                            markets.add(item.market);
                            subtypes.add(item.subtype);
                        }

                        config.putStringArrayList("names", names); //商品名稱
                        config.putStringArrayList("codes", codes); //商品code
                        config.putStringArrayList("markets", markets); //商品市場別
                        config.putStringArrayList("subtypes", subtypes); //商品類別
                        bundle.putBundle("Config", config);

                        // When opened from the custom list, the stock screen is added directly
                        // over content_frame on the back stack; otherwise the host opens it
                        // through the "Stock" event.
                        if (EastPagedBlockFragment.this.config != null
                                && EastPagedBlockFragment.this.config.getBoolean("FromCustom")) {
                            StockFragment stockFragment = new StockFragment();
                            stockFragment.setArguments(config);
                            function.getMainFragmentManger().beginTransaction()
                                    .add(R.id.content_frame, stockFragment)
                                    .addToBackStack("EastPagedBlockFragment").commitAllowingStateLoss();
                        } else {
                            function.doFunctionEvent(bundle);
                        }
                    } else {
                        // Cycling hides the header child at mColumnThreeIndex, so later titles
                        // shift into the three-column viewport, and then the index moves on.
                        titleDataLayout.getChildAt(mColumnThreeIndex).setVisibility(View.GONE);

                        mColumnThreeIndex++;

                        // With 5 titles, taps hide children 1, 2, 3 and 4 in turn. After the
                        // fourth tap the index reaches 5, goes back to 1, and children 1 to 4 are
                        // shown again. Child 0 always stays visible.
                        if (mColumnThreeIndex >= titles.length) { // 如果點到三個欄位以上 就循環回第 1 欄位
                            mColumnThreeIndex = 1;
                            for (int i = 1; i < titles.length; i++) {
                                titleDataLayout.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }


                        //刷新所有單個Item中TextView的繪圖
                        for (int i = 0; i < getCount(); i++) {
                            // The loop runs to getCount, but only visible children exist;
                            // getChildAt returns null past them, which this check handles.
                            if (listView.getChildAt(i) != null) {
                                if (listView.getChildAt(i).findViewById(R.id.right_data_textview) != null) {
                                    listView.getChildAt(i).findViewById(R.id.right_data_textview).postInvalidate();
                                }
                            }
                        }

                        // Rebinding passes the new mColumnThreeIndex to every row's setPaintItem.
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            return view;
        }

        /**
         * Maps a status to its message text. The caller only passes items whose status is non-null
         * and non-empty.
         */
        private String CheckStatusCode(QuoteItem quoteItem) {

            String status;
            // Splitting on "(?!^)" cuts between every pair of characters, so element 0 is the
            // first character; for example, "10" gives "1", which selects the SUSPEND message.
            switch (quoteItem.status.split("(?!^)")[0]) {
                case NORMAL:
                    status = "";
                    break;
                case SUSPEND:
                    status = CommonUtility.getMessageProperties(activity).getProperty("SUSPEND");
                    break;
                case SUSPENSION:
                    status = CommonUtility.getMessageProperties(activity).getProperty("SUSPENSION");
                    break;
                case DELIST:
                    status = CommonUtility.getMessageProperties(activity).getProperty("DELIST");
                    break;
                default:
                    status = "";
                    break;
            }

            return status;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down goes back one page. On page 0 there is no earlier page, so only the indicators
        // are stopped.
        L.d("EastPagedBlockFragment 下拉更新到上一頁 onRefresh:");
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listView.setPullLoadEnable(true);
                // The inner runOnUiThread runs at once here, because Activity.runOnUiThread runs
                // immediately when called on the UI thread.
                if (currentPage == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }
                    });
                } else {
                    L.d("EastPagedBlockFragment Cateranking" + teleType.equals("Cateranking"));

                    // currentPage moves before the request, so the loading text names the target
                    // page; if the request fails, it is restored from mShownPage.
                    if (teleType.equals("Cateranking")) {
                        currentPage--;

                        sendCatequoteTelegram(false);
                    } else {

                        if (isDownMore) { // 大跌
                            currentPage--;
                            sendNextFallOrderTelegram(false);
                        } else { // 大漲
                            currentPage--;
                            sendNextRiseOrderTelegram(false);
                        }


                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Pages are zero-based, so the last page is total - 1: with total "5", currentPage
                // 4 stops the indicators, while currentPage 3 moves to 4 and requests it.
                if (currentPage >= Integer
                        .parseInt(mTatalPage) - 1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }
                    });
                } else {
                    // The same request kind as the first load is reused, chosen by teleType and
                    // then by isDownMore.
                    if (teleType.equals("Cateranking")) {
                        currentPage++;

                        sendCatequoteTelegram(false);
                    } else {

                        if (isDownMore) {  //大跌
                            currentPage++;
                            sendNextFallOrderTelegram(false);
                        } else {  //大漲
                            currentPage++;
                            sendNextRiseOrderTelegram(false);
                        }

                    }
                }
            }
        });
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("EastPagedBlockFragment: onDestroy");
    }

    /**
     * Caches one row's views so that recycled rows skip the view lookups.
     */
    private class ViewHolder {
        DratetoTextView name;
        DratetoTextView code;
        QuotationTextView quotationTextView;
        SimpleQuotationTextView SimplequotationTextView;
        TextView text_error;

    }
}
