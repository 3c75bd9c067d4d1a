/*
 * Shows the user's custom stock list as a quote table whose header and rows scroll sideways
 * together. Lifecycle methods read the display mode and column titles, build the header and list,
 * request quotes per market group, and start or stop a sound player that gets the current list.
 * Every row's right-hand data layout and the header share one ScrollerCompat, and scrollXPos holds
 * the horizontal offset so recycled or recreated rows can line up again. Pull-to-refresh and the
 * monitor's "CustomList" notification both call sendTelegram again, and onDestroyView cancels
 * pending requests and removes listeners.
 */
package com.drateto.function.CustomFragmentPackage;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.drateto.core.request.EventRequest;
import com.drateto.core.request.QuoteRequest;
import com.drateto.core.request.Request;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.MySettingFragmentPackage.EastModeFragment;
import com.drateto.function.StockChartActivityPackage.StockFragment;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.function.util.SoundPlayer;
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
import java.util.Date;

//行情主頁(東方財富行情鎖版型)
@Deprecated
@SuppressLint("NewApi")
public class EastQuotationFragmentV2 extends BaseFragment implements XListViewQuotation.IXListViewListener {
    // soundPlayer
    private SoundPlayer soundPlayer;
    /**
     * Set to the current time after each quote response is applied, and reset to 0 in
     * onDestroyView.
     */
    private long showLineMillisSecond;//推播時間
    //CustomList
    private ArrayList<QuoteItem> quoteItems;

    /**
     * Holds a reference to quoteItems itself, so clear and addAll on the fragment's list show up
     * in the adapter after notifyDataSetChanged.
     */
    private ItemAdapter adapter;
    private XFinanceListView listView;

    /**
     * Read from shared preferences in onCreate; chooses between four and three visible columns and
     * decides whether horizontal scrolling is handled at all.
     */
    private boolean isDetailQuotation = false;//判斷目前是基礎or詳細模式
    /**
     * Width of one column in pixels, from the screen width: 1080 px gives 270 in detail mode and
     * 360 in simple mode.
     */
    private int mColumnWidth;
    private String[] titles;
    /**
     * Parallel to titles by index; each header TextView is tagged with its code, and both
     * quotation views get the whole array as column keys.
     */
    private String[] titleCodes;
    /**
     * Horizontal offset shared by the header and all rows; kept in a field so rows built later in
     * getView and a recreated header can scroll to the same place.
     */
    private int scrollXPos = 0;
    /**
     * Number of columns that can scroll out of view; the scroll range is 0 to scrollerMaxColumn *
     * mColumnWidth.
     */
    private int scrollerMaxColumn;
    /**
     * Index into titles of the column shown in the third slot in simple mode; row clicks advance
     * it, and it wraps from titles.length back to 1, so index 0 is never cycled.
     */
    private int mColumnThreeIndex = 1;//用於股票列表第3顆欄位，點選時可以展開

    private boolean isTouchName;//判斷點到的是否為name
    /**
     * Set in onTouchDown in simple mode when the touch starts within the first two column widths;
     * the row click handler then opens the stock page instead of cycling the column.
     */
    private boolean mIsStockDetailclick;

    /**
     * Header data layout; its scrollX is the reference position that the touch and fling handlers
     * compare against the scroll bounds.
     */
    private FinanceDataLayoutEast titleDataLayout;//東方財富的title layout

    /**
     * Shared by the header and every row's right_data layout, so a fling or abort affects all of
     * them at once.
     */
    private ScrollerCompat scrollerCompat;

    //Subscription
    private DratetoMonitor dratetoMonitor;
    /**
     * Quote requests still waiting for a reply; each callback removes its own request, and
     * onDestroyView cancels whatever is left.
     */
    ArrayList<Request> request;//dispose request queue
    private Thread mPushthread;
    /**
     * Set true in onStart and false in onDestroyView, which also interrupts mPushthread if one
     * exists.
     */
    private boolean controlPushLineRunning;

    //刷新面版
    private void refreshListView() {
        // Only children currently attached to the list are reached; rows scrolled off screen
        // redraw when getView rebinds them.
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (listView.getChildAt(i) != null && listView.getChildAt(i).findViewById(R.id.right_data_textview) != null) {
                listView.getChildAt(i).findViewById(R.id.right_data_textview).postInvalidate();
            }
        }
    }

    // 取得目前寬度
    public int getWidth() {
        // Screen width from UICalculator, truncated to int; both column widths in onCreate are
        // divided from this value.
        return (int) UICalculator.getWidth(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends an EventRequest with code "21" every time the page becomes visible to the user,
        // not just the first time.
        if (isVisibleToUser) {
            new EventRequest().send("21");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d("===EastQuotationFragmentV2 onResume() config:" + config + " quoteItems:" + quoteItems);
        // Calls size() on quoteItems, so this relies on onCreate having created the list first.
        L.d("EastQuotationFragmentV2 onResume() config===:" + config + " quoteItems:" + quoteItems + " size:" + quoteItems.size() + " quoteItems:" + quoteItems.toString());


        L.d("===EastQuotationFragmentV2 soundPlayer onResume() quoteItems:" + quoteItems + " size:" + quoteItems.size());
        // Hands the current list to the player before start, so it works with the items loaded
        // most recently; onPause and onDestroyView stop it again.
        soundPlayer.setData(quoteItems);//刷新推播的股票清單
        soundPlayer.start();
        L.d("EastQuotationFragmentV2 soundPlayer onResume() config===:" + config + " quoteItems:" + quoteItems + " size:" + quoteItems.size());

    }

    //讀取自選股的資訊
    private void loadCustomListData() {
        // The four preference strings are comma-separated lists aligned by position: entry i of
        // codes, names and subtypes describes the same stock.
        String customListCode = sharedPreferences.getString("CUSTOM_LIST_CODE", ""); //codes
        L.d("EastQuotationFragmentV2 customListCode:" + customListCode);
        String customListName = sharedPreferences.getString("CUSTOM_LIST_NAME", ""); //names
        String customListSubType = sharedPreferences.getString("CUSTOM_LIST_SUBTYPE", ""); //subtype
        String customListSound = sharedPreferences.getString("CUSTOM_LIST_SOUND", ""); //sound ex:sh604381,sh603778
        L.d("EastQuotationFragmentV2 customListName:" + customListName);
        L.d("EastQuotationFragmentV2 customListSubType:" + customListSubType);
        L.d("EastQuotationFragmentV2 customListSound:" + customListSound);

        // Rebuilds the list from scratch; when the code preference is empty the list simply stays
        // empty.
        quoteItems.clear();
        QuoteItem quoteItem;
        if (customListCode.length() > 0) {
            String[] code = customListCode.split(",");
            // The name and subtype lists must have at least as many entries as the code list, or
            // reading name[i] or subtype[i] throws ArrayIndexOutOfBoundsException.
            String[] name = customListName.split(",");
            String[] subtype = customListSubType.split(",");
            String[] sound = null;
            if (customListSound.length() > 0) {
                sound = customListSound.split(",");
            }

            for (int i = 0; i < code.length; i++) {
                quoteItem = new QuoteItem();
                quoteItem.name = name[i];
                quoteItem.id = code[i];
                quoteItem.subtype = subtype[i];
                // An item is marked for sound when its id equals any entry in the sound list; with
                // an empty sound preference no item is marked.
                if (sound != null) {
                    for (int j = 0; j < sound.length; j++) {
                        if (sound[j].equals(quoteItem.id)) {
                            quoteItem.hasSoundPlay = true;
                            break;
                        }
                    }
                }
                quoteItems.add(quoteItem);
            }
        }

        L.d("EastQuotationFragmentV2 loadCustomListData quoteItems:" + quoteItems.toString());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("EastQuotationFragmentV2 onCreate:");
        // 判斷上次設定是否為基礎模式
        SharedPreferences settings = CommonUtility.getSharedPreferences(activity);
        // Detail mode is the default when no mode has been saved yet.
        if (settings.getInt(SharepreferenceKey.QUOTATION_MODE, EastModeFragment.DETAIL_MODE) == EastModeFragment.DETAIL_MODE) {
            //詳細
            isDetailQuotation = true;
            mColumnWidth = getWidth() / 4;
        } else {
            //簡單
            isDetailQuotation = false;
            mColumnWidth = getWidth() / 3;
        }

        quoteItems = new ArrayList<QuoteItem>();
        scrollXPos = 0;
        //實例化title, CODE區分
        titles = configProperties.getProperty("EAST_QUOTATION_FRAGMENT_TITLE").split(",");
        titleCodes = configProperties.getProperty("EAST_QUOTATION_FRAGMENT_CODE").split(",");
        //最大移動範圍
        scrollerMaxColumn = titles.length - 3;
        //點到name
        isTouchName = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.d("EastQuotationFragmentV2 onCreateView:");
        // Created only once, so requests added before a view is recreated remain in the same list.
        if (request == null) {
            request = new ArrayList<Request>();
        }
        View layout1;
        layout1 = inflater.inflate(R.layout.fragment_quotation_main_2, container, false);

        layout1.setBackgroundColor(SkinUtility.getColor(SkinKey.Z05));
        // The header row uses the same row layout class as the list items, switched to title mode.
        FinanceRowLayoutEast financeRowLayoutEast = layout1.findViewById(R.id.finance_list_manager_main_title);
        financeRowLayoutEast.setIsTitle(true);

        // Initial title
        layout1.findViewById(R.id.title_column_name_arrow).setVisibility(View.GONE);//初始化 title無箭頭icon
        // The fixed left header cell and its text both get one column width so they line up with
        // the name cell of each row.
        layout1.findViewById(R.id.title_column_name_layout).getLayoutParams().width = mColumnWidth;//初始化 title欄位的寬度
        //title name
        TextView initialTitle = layout1.findViewById(R.id.title_column_name);
        initialTitle.getLayoutParams().width = mColumnWidth;//初始化 title欄位的寬度
        UICalculator.setAutoText(initialTitle, messageProperties.getProperty("EAST_QUOTATION_FRAGMENT_INITIAL_TITLE"), mColumnWidth, UICalculator.getRatioWidth(activity, 14), SkinUtility.getColor(SkinKey.A33));

        // Initial Scroller
        if (scrollerCompat == null) {
            // new mTouch Scroller
            scrollerCompat = ScrollerCompat.create(activity);
        }

        //下面是Finance version透視表
        // Initial Fix Table headers for east money version.
        titleDataLayout = layout1.findViewById(R.id.title_column_data);
        titleDataLayout.setScroller(scrollerCompat);
        titleDataLayout.setIsTitle(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mColumnWidth, financeRowLayoutEast.getTitleHeight());
        int count = titles.length;

        // Each header cell's id is its index in titles, which is what the row click handler relies
        // on when it calls getChildAt(mColumnThreeIndex).
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(activity);
            tv.setTag(titleCodes[i]);
            tv.setId(i);
            UICalculator.setAutoText(tv, titles[i], mColumnWidth, UICalculator.getRatioWidth(activity, 14), SkinUtility.getColor(SkinKey.A33));
            tv.setGravity(Gravity.CENTER);
            titleDataLayout.addView(tv, lp);
        }
        listView = layout1.findViewById(R.id.expanablelistview);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        // Turns on load-more, but onLoadMore does nothing, so only pull-to-refresh reloads data
        // through onRefresh.
        listView.setPullLoadEnable(true, false);   // setPullLoadEnable: enable, header, footer Add a footer
        listView.setPullRefreshEnable(true);  // 顯示下拉刷新提示

        L.d("EastQuotationFragmentV2  new ItemAdapter quoteItems:"+quoteItems);
        adapter = new ItemAdapter(quoteItems);
        listView.setAdapter(adapter);
        listView.setColumnNameWidth(mColumnWidth);
        listView.setOnListener(activity, new XFinanceListView.FinanceListExpandableListViewListener() {

            @Override
            public void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
                //fling:
                //(在松開滑動列表後) 根據松開的速度啟動一個scroll動畫
                //Starts a scroll based on a fling gesture. The distance traveled will depend on the initial velocity of the fling.
                if (isDetailQuotation) {
                    // The fling starts from the header's current scrollX and stops between minX
                    // and the maximum scroll offset, so the header and all rows move over the same
                    // range.
                    scrollerCompat.fling(titleDataLayout.getScrollX(), startY, velocityX, velocityY, minX, scrollerMaxColumn * mColumnWidth, minY, maxY, overX, overY);
                    titleDataLayout.invalidate();
                    for (int i = 0; i < listView.getChildCount(); i++) {
                        if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
                            listView.getChildAt(i).findViewById(R.id.right_data).invalidate();
                        }
                    }
                    //存滑動後的位子
                    scrollXPos = scrollerCompat.getFinalX();
                }
            }

            @Override
            public void onSliding(int moveDistanceX) {

                // Simple mode ignores sideways drags, because its three columns fit the screen and
                // its third column changes by tapping instead.
                if (isDetailQuotation) {
                    listView.getParent().requestDisallowInterceptTouchEvent(true);
                    // At the left edge a further drag in the negative direction changes nothing,
                    // and the touch stays with the list.
                    if (titleDataLayout.getScrollX() <= 0 && moveDistanceX < 0) {
                        listView.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (titleDataLayout.getScrollX() > scrollerMaxColumn * mColumnWidth && moveDistanceX > 0) {
                        // 當VeiwPager 右邊沒有資料的時候，要向右移動VeiwPager的onTouchEvent要傳回去給VeiwPager
                        listView.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        listView.getParent().requestDisallowInterceptTouchEvent(true);
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
                                listView.getChildAt(i).findViewById(R.id.right_data).scrollBy(moveDistanceX, 0);
                            }
                        }
                        // The header and every visible row scroll by the same amount, and
                        // scrollXPos adds it up so rows bound later can match it.
                        titleDataLayout.scrollBy(moveDistanceX, 0);
                        //存滑動後的位子
                        scrollXPos += moveDistanceX;
                    }
                }
            }

            @Override
            public void onTouchDown(float x, float y) {
                //判斷是否按到name
                if (!isDetailQuotation) {
                    // Example in simple mode with 360 px columns: a touch at x = 500 counts as a
                    // name touch and opens the stock, while x = 800 cycles the third column.
                    if (x < mColumnWidth * 2) {
                        mIsStockDetailclick = true;
                    } else {
                        mIsStockDetailclick = false;
                    }
                }
                // Stops a running fling so the header and rows stay where the finger put them.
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
                if (isDetailQuotation) {
                    listView.getParent().requestDisallowInterceptTouchEvent(true);

                    //Check if is Over Right Bounds
                    if (titleDataLayout.getScrollX() > 0 && titleDataLayout.getScrollX() < scrollerMaxColumn * mColumnWidth) {
                        //do nothing
                    } else if (titleDataLayout.getScrollX() <= 0) {
                        listView.getParent().requestDisallowInterceptTouchEvent(true);
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
                                listView.getChildAt(i).findViewById(R.id.right_data).scrollTo(0, 0);
                            }
                        }
                        titleDataLayout.scrollTo(0, 0);
                        //存滑動後的位子
                        scrollXPos = 0;
                    } else if (titleDataLayout.getScrollX() >= scrollerMaxColumn * mColumnWidth) {
                        // At the right edge the parent may take later touches again, so a further
                        // swipe can go to the parent view.
                        listView.getParent().requestDisallowInterceptTouchEvent(false);
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
                                listView.getChildAt(i).findViewById(R.id.right_data).scrollTo(scrollerMaxColumn * mColumnWidth, 0);
                            }
                        }
                        titleDataLayout.scrollTo(scrollerMaxColumn * mColumnWidth, 0);
                        //存滑動後的位子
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

        // Pull-to-refresh calls onRefresh on this fragment, which requests fresh quotes.
        listView.setXListViewListener(this);

        Button sync_to_pc = (Button) layout1.findViewById(R.id.sync_to_pc);
        UICalculator.setAutoText(sync_to_pc, messageProperties.getProperty("EAST_QUOTATION_FRAGMENT_BOTTOM_SYNC"), getWidth(), UICalculator.getRatioWidth(activity, 12), SkinUtility.getColor(SkinKey.Z06));
        sync_to_pc.setBackgroundResource(R.drawable.btn_east_blue);
        // The button height is three times the scaled 12-unit text size.
        sync_to_pc.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 12) * 3;//有抓設定主題大小
        ((FinanceDataLayoutEast) layout1.findViewById(R.id.title_column_data)).getLayoutParams().width = mColumnWidth * 3;//初始化 title欄位的寬度
        ((FinanceDataLayoutEast) layout1.findViewById(R.id.title_column_data)).setScroller(scrollerCompat);
        ((FinanceDataLayoutEast) layout1.findViewById(R.id.title_column_data)).scrollBy(scrollXPos, 0);//有抓滑動位子

        return layout1;
    }

    /**
     * 推播行情
     */
    public void sendTelegram() {

        //取得自選股代號
        //先不考慮是否已經登入和是否是沒有自選股
        boolean sent = false;
        // Codes are grouped by the market suffix after the last dot: for
        // "600000.sh,000001.sz,00700.hk" group 0 gets the first two and group 1 gets "00700.hk"; a
        // code without a dot is compared as a whole.
        if (sharedPreferences.getString("CUSTOM_LIST_CODE", "").length() > 0) {
            String[] markets = {"sh", "hk"};
            String[] codes = sharedPreferences.getString("CUSTOM_LIST_CODE", "").split(",");
            StringBuilder[] marketProduct = new StringBuilder[markets.length];
            for (String code : codes) {
                for (int i = 0; i < markets.length; i++) {

                    String market = code.substring(code.lastIndexOf(".") + 1);
                    // Both "sh" and "sz" go into the first group, which is sent with market "sh".
                    if (market.equalsIgnoreCase(markets[i]) || (i == 0 && market.equalsIgnoreCase("sz"))) {
                        if (marketProduct[i] == null) {
                            marketProduct[i] = new StringBuilder();
                        }
                        marketProduct[i].append(code).append(",");
                    }
                }
            }
            // The list is cleared on the UI thread before the requests go out, and the responses
            // then refill it with addAll.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    quoteItems.clear();//先destory之前的清單
                    adapter.notifyDataSetChanged();
                }
            });
            for (int i = 0; i < markets.length; i++) {
                if (marketProduct[i] != null) {

                    // Removes the trailing comma left by the append loop, so
                    // "600000.sh,000001.sz," becomes "600000.sh,000001.sz".
                    marketProduct[i].setLength(marketProduct[i].length() - 1);
                    final QuoteRequest quoteRequest = new QuoteRequest();
                    quoteRequest.send(marketProduct[i].toString(), markets[i], new IResponseCallback() {

                        @Override
                        public void callback(Response response) {
                            // The request is finished, so it is dropped from the list that
                            // onDestroyView would cancel.
                            request.remove(quoteRequest);
                            QuoteResponse quoteResponse = (QuoteResponse) response;
                            ArrayList<QuoteItem> lastQuoteItems = ((QuoteResponse) response).quoteItems;
                            // Each item already in the list whose id matches one in the response
                            // is passed together with that newer item to STKItemUtility.compare.
                            for (int i = 0; i < quoteItems.size(); i++) {
                                for (int j = 0; j < quoteResponse.quoteItems.size(); j++) {
                                    if (quoteItems.get(i).id.equals(lastQuoteItems.get(j).id)) {
                                        STKItemUtility.compare(quoteItems.get(i), lastQuoteItems.get(j));
                                        break;
                                    }
                                }
                            }


                            // Registered at most once per key; when the monitor calls refresh,
                            // sendTelegram requests the whole list again, and onDestroyView
                            // removes the key.
                            if (!dratetoMonitor.containsNotificationListenerKey("CustomList")) { //註冊推播通知，收到時重新查詢
                                dratetoMonitor.addNotificationListener("CustomList", new DratetoMonitor.INotificationListener() {
                                    @Override
                                    public void refresh() {

                                        sendTelegram();
                                    }

                                    @Override
                                    public void networkStatus(int nStatus) {

                                    }
                                });
                            }
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // One response per market group is added, so with two groups
                                    // the rows of the first reply appear before the second reply
                                    // arrives.
                                    quoteItems.addAll(quoteResponse.quoteItems);
                                    listView.setFooterDividersEnabled(false);
                                    refreshListView();
                                    adapter.notifyDataSetChanged();
                                    listView.stopRefresh();
                                    listView.stopLoadMore();
                                    String d = CommonUtility.pullRefreshDateFormat.format(new Date());
                                    listView.setRefreshTime(d);

                                    if (quoteItems != null && quoteItems.size() > 0) {
                                        showLineMillisSecond = System.currentTimeMillis();
                                    }
                                    showLineMillisSecond = System.currentTimeMillis();
                                }
                            });

                        }

                        // On error no items are added; the pull-refresh and load-more indicators
                        // are still stopped and the refresh time is updated so the list is not
                        // left waiting.
                        public void exception(int code, String message) {


                            activity.runOnUiThread(new Runnable() {
                                public void run() {

                                    listView.setFooterDividersEnabled(false);
                                    refreshListView();

                                    adapter.notifyDataSetChanged();
                                    listView.stopRefresh();
                                    listView.stopLoadMore();
                                    String d = CommonUtility.pullRefreshDateFormat.format(new Date());
                                    listView.setRefreshTime(d);

                                    if (quoteItems != null && quoteItems.size() > 0) {
                                        showLineMillisSecond = System.currentTimeMillis();
                                    }

                                }
                            });

                        }

                    });


                    request.add(quoteRequest);
                    sent = true;
                }
            }
        }
        // No request was sent because the list is empty or no code matched a market, so the list
        // is emptied and the indicators stopped here.
        if (!sent) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    quoteItems.clear();
                    adapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new player is created on every onStart, before onResume gives it data and starts it.
        soundPlayer = new SoundPlayer(activity);
        controlPushLineRunning = true;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.d("EastQuotationFragmentV2 onActivityCreated:");

        //Subscription
        dratetoMonitor = DratetoMonitor.getInstance();
        // Needs dratetoMonitor set first, because the response callback registers the notification
        // listener on it.
        sendTelegram();//行情推播股票清單
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d("EastQuotationFragmentV2 onDestroyView:");
        // Stopped here as well as in onPause, because the view and its rows go away.
        soundPlayer.stop();

        //listner 移除
        dratetoMonitor.removeNotificationListener("CustomList");
        // Also removes the "StockInfo" and "OptionList" keys along with the one this fragment
        // registers.
        dratetoMonitor.removeNotificationListener("StockInfo");
        dratetoMonitor.removeNotificationListener("OptionList");

        showLineMillisSecond = 0;
        controlPushLineRunning=false;
        if(mPushthread!=null) {
            mPushthread.interrupt();
        }


        //request
        if (request != null) {
            // Cancels requests still waiting, then empties the list so a new view starts with no
            // pending entries.
            for (int i = 0; i < request.size(); i++) {
                if (request.get(i) != null) {
                    request.get(i).cancel();
                }
            }
            request.clear();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole list the same way the first load does.
        sendTelegram();
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPause() {
        super.onPause();
        soundPlayer.stop();
    }

    /**
     * Binds each QuoteItem to a row: a name and code cell on the left, and a right_data area that
     * shows either the full multi-column view (detail mode) or the single-cycling-column view
     * (simple mode), scrolled to the shared offset.
     */
    private class ItemAdapter extends BaseAdapter {
        private final int CONTENT_TEXT_SIZE = 15;
        private final int CONTENT_ID_TEXT_SIZE = 13;

        private ArrayList<QuoteItem> quoteItems;
        private int STOCK_NAME_TOP = 10;
        private int STOCK_CODE_TOP = 0;
        private int OPTION_TEXT_MARGIN = 1;
        private int NORMAL_TEXT_MARGIN = 5;
        private String isOption = "3002";

        public ItemAdapter(ArrayList<QuoteItem> quoteItems) {
            this.quoteItems = quoteItems;
        }

        @Override
        public int getCount() {
            // Returns 0 for an empty list and the list size otherwise.
            return quoteItems.isEmpty() ? 0 : quoteItems.size();
        }

        @Override
        public Object getItem(int position) {
            return quoteItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = activity.getLayoutInflater().inflate(R.layout.item_quotation, viewGroup, false);

                ((FinanceRowLayoutEast) view.findViewById(R.id.finance_list_item_row_layout)).setIsTitle(false);
                // The name cell gets one column width, matching the fixed header cell made in
                // onCreateView.
                view.findViewById(R.id.name_layout).getLayoutParams().width = mColumnWidth;
                holder.name = view.findViewById(R.id.item_name);
                holder.name.setTextColor(activity.getResources().getColor(R.color.name_whrite_item_name));

                holder.code = view.findViewById(R.id.item_code);
                holder.code.setTextColor(activity.getResources().getColor(R.color.name_gray_second_name));


                // Overrides the color resource set two lines earlier, so codes are drawn in this
                // fixed gray.
                holder.code.setTextColor(0xff8a8a8a);

                holder.text_error = view.findViewById(R.id.text_error);

                // Initial right_data
                FinanceDataLayoutEast financeLayout = (FinanceDataLayoutEast) view.findViewById(R.id.right_data);
                // set Scroller
                financeLayout.setScroller(scrollerCompat);

                // The data area is as wide as all columns together, so scrolling it by up to
                // scrollerMaxColumn columns shows the last three.
                financeLayout.getLayoutParams().width = mColumnWidth * titles.length;
                holder.quotationTextView = (QuotationTextView) financeLayout.findViewById(R.id.data_textview);
                holder.SimplequotationTextView = (SimpleQuotationTextView) financeLayout.findViewById(R.id.right_data_textview);

                // Do special format to the row about Content+Difference
                if (isDetailQuotation) {
                    //這顆是預設
                    holder.quotationTextView.setColumnKey(titleCodes);
                    holder.quotationTextView.setVisibility(View.VISIBLE);
                    holder.SimplequotationTextView.setVisibility(View.GONE);

                } else {
                    //這顆是post第3顆
                    holder.SimplequotationTextView.setColumnKey(titleCodes);
                    holder.SimplequotationTextView.setVisibility(View.VISIBLE);
                    holder.quotationTextView.setVisibility(View.GONE);
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Recycled rows are cleared before binding so no text from another stock is left
            // behind.
            holder.name.setText("");
            holder.code.setText("");
            holder.name.setTextSize(UICalculator.getRatioWidth(activity, CONTENT_TEXT_SIZE));

            holder.name.setText(quoteItems.get(i).name == null ? "一" : quoteItems.get(i).name.trim());
            holder.name.setGravity(Gravity.LEFT);
            holder.name.setVerMargin(STOCK_NAME_TOP);
            // Subtype equal to isOption gets the smaller text margin; a null subtype uses the
            // normal margin.
            if (quoteItems.get(i).subtype != null && quoteItems.get(i).subtype.equals(isOption)) {
                holder.name.setTextMargin(OPTION_TEXT_MARGIN);
            } else {

                holder.name.setTextMargin(NORMAL_TEXT_MARGIN);
            }

            holder.code.setTextSize(UICalculator.getRatioWidth(activity, CONTENT_ID_TEXT_SIZE));
            // Drops the last three characters of the id, so "600000.sh" is shown as "600000"; a
            // null id shows the placeholder instead.
            holder.code.setText(quoteItems.get(i).id == null ? "一" : quoteItems.get(i).id.trim().substring(0, quoteItems.get(i).id.length() - 3));
            holder.code.setGravity(Gravity.LEFT);
            holder.code.setVerMargin(STOCK_CODE_TOP);
            String status = "";//0:無狀態;1:停牌;2:停盤;3:退市
            // A missing or empty status leaves status empty, which shows normal quote data.
            if (quoteItems.get(i).status != null && !quoteItems.get(i).status.isEmpty())
                status = CheckStatusCode(quoteItems.get(i));//Ex:303609

            if (isDetailQuotation) {
                //詳細模式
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
                holder.quotationTextView.setContentItem(quoteItems.get(i));
                holder.quotationTextView.postInvalidate();//自訂義的txt是讓畫面重繪畫

            } else {
                holder.quotationTextView.setVisibility(View.GONE);
                holder.text_error.setVisibility(View.GONE);
                holder.SimplequotationTextView.setColumnKey(titleCodes);//第幾顆的css情況
                // Tells the simple view which column index to draw in the third slot, together
                // with the status message for that item.
                holder.SimplequotationTextView.setPaintItem(mColumnThreeIndex, status);//給第幾顆的css情況
                holder.SimplequotationTextView.setContentItem(quoteItems.get(i));
                holder.SimplequotationTextView.postInvalidate();//自訂義的txt是讓畫面重繪畫
            }
            holder.name.invalidate();
            holder.code.invalidate();

            // Recycled rows are scrolled to the shared offset so they line up with the header; at
            // offset 0 the scroller's current x is used, which covers a fling still running.
            if (scrollXPos != 0) {
                (view.findViewById(R.id.right_data)).scrollTo(scrollXPos, 0);//mColumnWidth 位移的量
            } else {
                view.findViewById(R.id.right_data).scrollTo(scrollerCompat.getCurrX(), 0);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //讓欄位更換變色 simple<->Detail
                    if (!isDetailQuotation && !mIsStockDetailclick) {

                        // Hides the header cell of the column now shown, so the next header cell
                        // moves into the third slot.
                        titleDataLayout.getChildAt(mColumnThreeIndex).setVisibility(View.GONE); // 外層表頭隱藏
                        mColumnThreeIndex++;
                        if (mColumnThreeIndex >= titles.length) {
                            // Example with 5 titles: the index goes 1, 2, 3, 4, then 5 wraps to 1
                            // and header cells 1 to 4 are shown again.
                            mColumnThreeIndex = 1;
                            // 外層表頭繼續顯示
                            for (int m = 1; m < titles.length; m++) {
                                titleDataLayout.getChildAt(m).setVisibility(View.VISIBLE);
                            }
                        }

                        for (int m = 0; m < getCount(); m++) {
                            if (listView.getChildAt(m) != null && listView.getChildAt(m).findViewById(R.id.right_data_textview) != null) {
                                listView.getChildAt(m).findViewById(R.id.right_data_textview).postInvalidate();
                            }
                        }

                        // Rebinding makes each visible row call setPaintItem with the new index,
                        // so rows and header show the same column.
                        adapter.notifyDataSetChanged();//隱藏後需要重新刷牌字，否則可能下一個欄位第3顆被消遺!

                    } else {
                        Bundle b = new Bundle();
                        b.putString("FunctionType", "EventManager");
                        b.putString("FunctionEvent", "Stock");
                        Bundle config = new Bundle();
                        // The stock page gets the tapped position together with parallel lists of
                        // ids, names, markets and subtypes for the whole list, so it can page
                        // through all of it.
                        config.putInt("position", i);
                        ArrayList<String> codes = new ArrayList<String>();
                        ArrayList<String> names = new ArrayList<String>();
                        ArrayList<String> markets = new ArrayList<String>();
                        ArrayList<String> subtypes = new ArrayList<String>();
                        ArrayList<QuoteItem> products = ItemAdapter.this.quoteItems;
                        for (QuoteItem item : products) {
                            codes.add(item.id);
                            names.add(item.name);
                            markets.add(item.market);
                            subtypes.add(item.subtype);
                        }
                        config.putStringArrayList("names", names);
                        config.putStringArrayList("codes", codes);
                        config.putStringArrayList("markets", markets);
                        config.putStringArrayList("subtypes", subtypes);

                        b.putBundle("Config", config);

                        // When the arguments have FromCustom set, the stock page is added over
                        // content_frame and put on the back stack; otherwise the function handler
                        // opens it.
                        if (EastQuotationFragmentV2.this.config != null && EastQuotationFragmentV2.this.config.getBoolean("FromCustom")) {
                            StockFragment stockFragment = new StockFragment();
                            stockFragment.setArguments(config);
                            function.getMainFragmentManger().beginTransaction().add(R.id.content_frame, stockFragment).addToBackStack("EastQuotationFragmentV2").commitAllowingStateLoss();
                        } else {
                            function.doFunctionEvent(b);
                        }
                    }
                    // Runs after either branch, so the player also stops when only the column is
                    // cycled.
                    soundPlayer.stop();//for 切換頁面的情況才要移除動畫，如果換色用是不用移除動畫的
                }
            });

            return view;
        }

        //Ex:303609
        private String CheckStatusCode(QuoteItem quoteItem) {
            // The pattern splits before every character except the first, giving one string per
            // character; only the first character is checked, so "303609" gives "3" and the delist
            // message.
            String[] strList = quoteItem.status.split("(?!^)");
            String message = "";
            switch (strList[0]) {
                case "0":
                    message = "";
                    break;
                case "1":
                    message = CommonUtility.getMessageProperties(activity).getProperty("SUSPEND");//停牌
                    break;
                case "2":
                    message = CommonUtility.getMessageProperties(activity).getProperty("SUSPENSION");//休業
                    break;
                case "3":
                    message = CommonUtility.getMessageProperties(activity).getProperty("DELIST");//退市
                    break;
                // Any other first character gives an empty message, so the row shows normal quote
                // data as with "0".
                default:
                    message = "";
                    break;
            }
            return message;
        }
    }

    /**
     * Holds the views of one inflated row, stored as the row's tag so getView can reuse them
     * without calling findViewById again.
     */
    private class ViewHolder {
        TextView text_error;
        DratetoTextView name;
        DratetoTextView code;
        QuotationTextView quotationTextView;
        SimpleQuotationTextView SimplequotationTextView;
    }
}
