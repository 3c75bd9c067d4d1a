/*
 * Shows a market page as an expandable list of five fixed sections: groups 0 and 1 are index
 * quotes drawn as one row of three tiles, and groups 2 to 4 are ranking lists with one row per
 * quote item. sendTelegram sends one request per section, and each response callback runs on the
 * UI thread: it moves the group's current list into predata, stores the new list in data, redraws,
 * and ends the pull-refresh. Binding a ranking row compares the new values against predata and
 * shows a coloured line for one second under each value that changed. Refreshes come from
 * pull-to-refresh, onResume, the monitor's refresh notification and the parent's
 * REQUEST_SEND_TELEGRAM result. A scroll listener works out which section is at the top and shows
 * its title in a sticky header, whose "more" button opens a paged fragment for that section.
 */
package com.drateto.function.MarketFragmentPackage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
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
import com.drateto.function.BaseMarketPageFragment;
import com.drateto.function.CustomFragmentPackage.EastPagedBlockFragment;
import com.drateto.function.CustomFragmentPackage.EastQuotationFragment;
import com.drateto.function.view.DratetoTextView;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.IXListViewRefreshListener;
import com.drateto.widget.XExpandableListview;

import java.util.ArrayList;
import java.util.Date;

/**
 * Groups are addressed by index 0 to 4 in every per-group array below, so all of them must stay in
 * the same order.
 */
public class EastMarketSZSE extends BaseMarketPageFragment {
    /**
     * Height of each ranking row in ratio units; UICalculator.getRatioWidth scales it to pixels
     * for the screen width.
     */
    private static final int DATAROW_HEIGHT = 40;
    /**
     * Index codes for groups 0 and 1, looked up by group number in sendCateQuoteTelegram and
     * setConfig.
     */
    private static final String[] indexTypes = { "SH1400", "SZ1400" };
    /**
     * Request path per group, read only for groups 2 to 4; group 3 uses a different path from
     * groups 2 and 4. Its length sets how many requests sendTelegram sends, so it must equal the
     * group count.
     */
    private static final String types[] = { "/cateranking", "/cateranking", "/cateranking", "/revcateranking", "/cateranking" };
    private static final int TEXT_SIZE = 14;
    /**
     * Section titles; the length of this array sets the adapter's group count and the size of its
     * data and predata arrays.
     */
    private static final String[] titleNameStrs = {"\u4E0A\u6D77\u6307\u6570", "\u6DF1\u5733\u6307\u6570", "\u6DA8\u5E45\u699C", "\u8DCC\u5E45\u699C", "\u6CAA\u80A1\u901A"};
    /**
     * Category code per group, sent with ranking requests and used as the subtype in setConfig for
     * groups 2 to 4; both "more" buttons skip a group whose code is "NULL".
     */
    private static final String[] titleCodeStrs = { "SHAIndex", "SHEIndex", "allstocks", "allstocks", "SHTone" };

    /**
     * Group shown in the sticky header, set by onScroll; it stays -1 until a scroll event lands
     * past position 0 and inside a section.
     */
    public int mPosition = -1;

    private RelativeLayout mSticky;
    private CustomAdapter adapter;
    private XExpandableListview listview;
    private DratetoMonitor dratetoMonitor;
    private ArrayList<Request> request;
    /**
     * Each sendTelegram call replaces these two fields with the requests it creates last, and
     * onDestroyView cancels whatever they hold at that time.
     */
    private CatequoteRequest catequoteRequest;
    private CateRankingRequest cateRankingRequest;

    private View rootView;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The monitor singleton is cached here because onCreateView and onResume use it to
        // register the refresh listener.
        dratetoMonitor = DratetoMonitor.getInstance();
    }

    /**
     * Builds the list and sticky header on every view creation, but keeps an existing adapter, so
     * already loaded section data is shown at once after the view is recreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        messageProperties = CommonUtility.getMessageProperties(activity);

        rootView = inflater.inflate(R.layout.fragment_east_markets_szse2, container, false);
        // Created once per fragment instance; the adapter owns data and predata, which must
        // survive view recreation for the change lines to compare against.
        if (adapter == null)
            adapter = new CustomAdapter(titleNameStrs.length);
        listview = (XExpandableListview) rootView.findViewById(R.id.listView);

        // Removes the expand arrows, since every group is expanded below and the group rows draw
        // their own title bar.
        listview.setGroupIndicator(null);
        listview.setCacheColorHint(0);
        listview.setOnGroupExpandListener(null);
        listview.setAdapter(adapter);
        // A pull asks the parent to show its action bar and then requests all five sections; the
        // spinner is stopped by listview.stopRefresh inside the response callbacks, not here.
        listview.setPullRefreshEnable(new IXListViewRefreshListener() {
            public void onRefresh() {
                getParentFragment().onActivityResult(EastMarkets.REQUEST_SHOW_ACTION_BAR, 0, null);
                sendTelegram();
            }
        });

        // 上方置頂
        mSticky = (RelativeLayout) rootView.findViewById(R.id.sticky_rlayout);
        mSticky.setVisibility(View.VISIBLE);
        // Header height is 30 ratio units, scaled to the screen width in the same way as the rows.
        mSticky.setMinimumHeight((int) UICalculator.getRatioWidth(activity, 30));
        // An empty listener still makes the header clickable, so taps on it are handled by the
        // header itself.
        mSticky.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // Uses mPosition, the section last shown in the header, to build the arguments through
        // setConfig; the new fragment replaces the content frame and goes on the back stack so
        // Back returns here, and commitAllowingStateLoss avoids an exception if the state was
        // already saved.
        mSticky.findViewById(R.id.sticky_title_more).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!titleCodeStrs[mPosition].equals("NULL")) {
                    Bundle config = setConfig(mPosition);
                    FragmentManager fr = function.getMainFragmentManger();
                    EastPagedBlockFragment eastPagedBlockFragment = new EastPagedBlockFragment();
                    eastPagedBlockFragment.setArguments(config);
                    fr.beginTransaction().replace(R.id.content_frame, eastPagedBlockFragment, "pagerdFG").addToBackStack("pagerdFG").commitAllowingStateLoss();
                }
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // title[g] is the first flat list position after section g. Counting starts with one
            // row at position 0, then the section title, then its rows. For example, with both
            // index sections loaded and 10 items in group 2: title[0] = 3, title[1] = 5, title[2]
            // = 5 + 10 - 1 + 2 = 16, so first visible positions 5 to 15 put the group 2 title in
            // the header.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] title = new int[6];
                // A section counts as filled if either its current list or its previous list has
                // items, so the offsets do not shrink while a response is being swapped in.
                if ((adapter.data[0] != null && (adapter.data[0] == null || adapter.data[0].size() != 0)) || (adapter.predata[0] != null && adapter.predata[0].size() != 0))
                    title[0] = 3;
                else
                    title[0] = 2;
                if ((adapter.data[1] != null && (adapter.data[1] == null || adapter.data[1].size() != 0)) || (adapter.predata[1] != null && adapter.predata[1].size() != 0))
                    title[1] = title[0] + 2;
                else
                    title[1] = title[0] + 1;
                if ((adapter.data[2] != null && (adapter.data[2] == null || adapter.data[2].size() != 0)) || (adapter.predata[2] != null && adapter.predata[2].size() != 0)) {
                    int itemsize = adapter.data[2].size();
                    // The larger of the current and previous sizes is used, so the boundary stays
                    // put while an update changes the list length.
                    if (adapter.predata[2] != null && adapter.data[2].size() < adapter.predata[2].size())
                        itemsize = adapter.predata[2].size();
                    title[2] = title[1] + itemsize - 1 + 2;
                } else
                    title[2] = title[1] + 2;
                if ((adapter.data[3] != null && (adapter.data[3] == null || adapter.data[3].size() != 0)) || (adapter.predata[3] != null && adapter.predata[3].size() != 0)) {
                    int itemsize;
                    if (adapter.predata[3] != null && adapter.data[3].size() < adapter.predata[3].size())
                        itemsize = adapter.predata[3].size();
                    else
                        itemsize = adapter.data[3].size();
                    title[3] = title[2] + itemsize - 1 + 2;
                } else
                    title[3] = title[2] + 2;
                if ((adapter.data[4] != null && (adapter.data[4] == null || adapter.data[4].size() != 0)) || (adapter.predata[4] != null && adapter.predata[4].size() != 0)) {
                    int itemsize;
                    if (adapter.predata[4] != null && adapter.data[4].size() < adapter.predata[4].size())
                        itemsize = adapter.predata[4].size();
                    else
                        itemsize = adapter.data[4].size();
                    title[4] = title[3] + itemsize - 1 + 2;
                } else
                    title[4] = title[3] + 2;
                // Position 0 hides the header because the first section title is still on screen;
                // a position at or past title[4] leaves the header and mPosition as they were.
                if (firstVisibleItem < totalItemCount) {
                    if (firstVisibleItem == 0)
                        mSticky.setVisibility(View.GONE);
                    else if (firstVisibleItem < title[0]) {
                        ((TextView) mSticky.findViewById(R.id.sticky_title_name)).setText(titleNameStrs[0]);
                        mPosition = 0;
                        mSticky.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem < title[1]) {
                        ((TextView) mSticky.findViewById(R.id.sticky_title_name)).setText(titleNameStrs[1]);
                        mPosition = 1;
                        mSticky.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem < title[2]) {
                        ((TextView) mSticky.findViewById(R.id.sticky_title_name)).setText(titleNameStrs[2]);
                        mPosition = 2;
                        mSticky.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem < title[3]) {
                        ((TextView) mSticky.findViewById(R.id.sticky_title_name)).setText(titleNameStrs[3]);
                        mPosition = 3;
                        mSticky.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem < title[4]) {
                        ((TextView) mSticky.findViewById(R.id.sticky_title_name)).setText(titleNameStrs[4]);
                        mPosition = 4;
                        mSticky.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Every group is expanded once when the view is built. Each group view also has its own
        // click listener, so taps on a title are taken by the row and do not collapse the group.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listview.expandGroup(i);
        }

        // The listener is registered under a fixed key only when that key is absent. onPause
        // removes it, so it is added again on the next onResume or onCreateView.
        if (!dratetoMonitor.containsNotificationListenerKey("MarketSZSE"))
            dratetoMonitor.addNotificationListener("MarketSZSE", new DratetoMonitor.INotificationListener() {
                // A refresh notification from the monitor reloads all five sections.
                public void refresh() {
                    sendTelegram();
                }

                // Network status changes are ignored by this page.
                public void networkStatus(int status) {

                }
            });

        return rootView;
    }

    /**
     * The parent is checked for null here because this method is also called from onResume; the
     * action bar is shown before the reload.
     */
    public void refreshData() {
        if (getParentFragment() != null) {
            getParentFragment().onActivityResult(EastMarkets.REQUEST_SHOW_ACTION_BAR, 0, null);
        }
        sendTelegram();
    }

    /**
     * Cancels the requests held in the two fields so no callback arrives for a destroyed view,
     * then closes any progress dialog the host shows.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (catequoteRequest != null)
            catequoteRequest.cancel();
        if (cateRankingRequest != null)
            cateRankingRequest.cancel();
        function.dismissProgressDialog();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
        // Removing the listener on pause stops monitor refreshes from sending requests while the
        // page is hidden; onResume adds it again.
        DratetoMonitor.getInstance().removeNotificationListener("MarketSZSE");
    }

    /**
     * Builds a new row for a view type: 1 is a three-tile index row, 2 is a ranking row and 3 is a
     * text row. Each type stores its holder as the view tag, which getChildView checks before it
     * reuses a view. Any other type returns null.
     */
    private View createView(int type, ViewGroup parent, final int groupPosition, final int childPosition) {
        View convertView = null;
        if (type == 1) {
            ViewHolderPost holder = new ViewHolderPost();
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_east_market_post3, parent, false);
            // Holder arrays are sized to the number of tiles in the inflated layout, and binding
            // fills slots 0 to 2.
            int count = ((ViewGroup) convertView).getChildCount();
            holder.name = new DratetoTextView[count];
            holder.price = new DratetoTextView[count];
            holder.range = new DratetoTextView[count];
            holder.updn = new DratetoTextView[count];
            for (int i = 0; i < count; i++) {
                final View child = ((ViewGroup) convertView).getChildAt(i);
                // tag encodes group * 10 + column
                final int computeTag = (groupPosition * 10) + i;
                child.setTag(computeTag);
                child.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Example: group 1, tile 2 gives tag 12, so 12 % 10 = 2 and 12 / 10 = 1.
                        // This decoding works only while a row has fewer than ten tiles.
                        int childPosition = (((Integer) child.getTag()) % 10);
                        int groupPosition = (((Integer) child.getTag()) / 10);
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "Stock");
                        Bundle lConfig = new Bundle();
                        lConfig.putInt("position", childPosition);
                        ArrayList<String> names = new ArrayList<String>();
                        ArrayList<String> codes = new ArrayList<String>();
                        ArrayList<String> markets = new ArrayList<String>();
                        ArrayList<String> subtypes = new ArrayList<String>();
                        // For index groups getChild returns the whole quote list of the group, not
                        // a single item, so the tile's column selects the item inside it.
                        ArrayList<QuoteItem> Rlist = (ArrayList<QuoteItem>) adapter.getChild(groupPosition, 0);
                        int count = Rlist.size();
                        // Null entries are skipped. If the tapped column itself holds null,
                        // collection stops there and later items are left out of the lists.
                        for (int i = 0; i < count; i++) {
                            if (Rlist.get(i) == null) {
                                if (i == childPosition)
                                    break;
                            } else {
                                codes.add(Rlist.get(i).id);
                                names.add(Rlist.get(i).name);
                                markets.add(Rlist.get(i).market);
                                subtypes.add(Rlist.get(i).subtype);
                            }
                        }
                        lConfig.putStringArrayList("names", names);
                        lConfig.putStringArrayList("codes", codes);
                        lConfig.putStringArrayList("markets", markets);
                        lConfig.putStringArrayList("subtypes", subtypes);
                        bundle.putBundle("Config", lConfig);
                        // The host runs the "Stock" event with the item lists and the tapped
                        // position taken from the "Config" bundle.
                        function.doFunctionEvent(bundle);
                    }
                });
                // Every tile gets a margin of 1 ratio unit on every side, in each branch below.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                if (i == 0 || i == 1) {
                    layoutParams.leftMargin = (int) UICalculator.getRatioWidth(activity, 1);
                    layoutParams.rightMargin = (int) UICalculator.getRatioWidth(activity, 1);
                } else if (i == count - 1) {
                    layoutParams.leftMargin = (int) UICalculator.getRatioWidth(activity, 1);
                    layoutParams.rightMargin = (int) UICalculator.getRatioWidth(activity, 1);
                } else {
                    layoutParams.leftMargin = (int) UICalculator.getRatioWidth(activity, 1);
                    layoutParams.rightMargin = (int) UICalculator.getRatioWidth(activity, 1);
                }

                if (childPosition == 0) {
                    layoutParams.topMargin = (int) UICalculator.getRatioWidth(activity, 1);
                    layoutParams.bottomMargin = (int) UICalculator.getRatioWidth(activity, 1);
                } else if (childPosition == adapter.getChildrenCount(groupPosition) - 1) {
                    layoutParams.topMargin = (int) UICalculator.getRatioWidth(activity, 1);
                    layoutParams.bottomMargin = (int) UICalculator.getRatioWidth(activity, 1);
                } else {
                    layoutParams.topMargin = (int) UICalculator.getRatioWidth(activity, 1);
                    layoutParams.bottomMargin = (int) UICalculator.getRatioWidth(activity, 1);
                }
                child.setLayoutParams(layoutParams);

                holder.name[i] = (DratetoTextView) child.findViewById(R.id.name);
                holder.name[i].setGravity(Gravity.CENTER);
                holder.price[i] = (DratetoTextView) child.findViewById(R.id.price);
                holder.price[i].setGravity(Gravity.CENTER);
                holder.updn[i] = (DratetoTextView) child.findViewById(R.id.updn);
                holder.updn[i].setGravity(Gravity.CENTER);
                holder.range[i] = (DratetoTextView) child.findViewById(R.id.range);
                holder.range[i].setGravity(Gravity.CENTER);
            }

            // Index rows are 60 ratio units high, taller than ranking rows.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) UICalculator.getRatioWidth(activity, 60));
            convertView.setLayoutParams(params);

            convertView.setTag(holder);

            return convertView;
        } else if (type == 2) {
            ViewHolderList holder = new ViewHolderList();
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_east_market_list2, parent, false);

            // Sets the divider view to zero height so ranking rows show no separator.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) convertView.findViewById(R.id.line).getLayoutParams();
            layoutParams.height = 0;
            convertView.findViewById(R.id.line).setLayoutParams(layoutParams);

            holder.name = (DratetoTextView) convertView.findViewById(R.id.name);
            holder.name.setGravity(Gravity.LEFT);
            holder.code = (DratetoTextView) convertView.findViewById(R.id.code);
            holder.code.setGravity(Gravity.LEFT);
            // Codes are drawn in the secondary title colour so they stand apart from the names.
            holder.code.setTextColor(activity.getResources().getColor(R.color.stock_detail_layout_edit_title_text_color));

            holder.price = (DratetoTextView) convertView.findViewById(R.id.price);
            holder.price.setGravity(Gravity.RIGHT);
            holder.mPriceLine = (LinearLayout) convertView.findViewById(R.id.line_price);
            holder.mPriceLine.setGravity(Gravity.RIGHT);
            holder.range = (DratetoTextView) convertView.findViewById(R.id.range);
            holder.range.setGravity(Gravity.RIGHT);
            holder.mRangeLine = (LinearLayout) convertView.findViewById(R.id.line_range);
            holder.mRangeLine.setGravity(Gravity.RIGHT);
            holder.updn = (DratetoTextView) convertView.findViewById(R.id.updn);
            holder.updn.setGravity(Gravity.RIGHT);
            holder.mUpdnLine = (LinearLayout) convertView.findViewById(R.id.line_updn);
            holder.mUpdnLine.setGravity(Gravity.RIGHT);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) UICalculator.getRatioWidth(activity, DATAROW_HEIGHT));
            convertView.setLayoutParams(params);

            // Ranking rows get the shared row background drawable.
            convertView.setBackgroundResource(R.drawable.finance_row_bg);
            convertView.setTag(holder);
        } else if (type == 3) {
            ViewHolderMore holder = new ViewHolderMore();
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_east_market_more, parent, false);
            holder.text = (DratetoTextView) convertView.findViewById(R.id.text);
            holder.text.setGravity(Gravity.CENTER);

            // Text rows are 30 ratio units high.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) UICalculator.getRatioWidth(activity, 30));
            convertView.setLayoutParams(params);

            convertView.setTag(holder);
        }
        return convertView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parent sends REQUEST_SEND_TELEGRAM through this callback to ask the page to reload
        // its sections.
        if (requestCode == EastMarkets.REQUEST_SEND_TELEGRAM)
            sendTelegram();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, event "311" is sent; nothing is sent when it is
        // hidden.
        if (isVisibleToUser) {
            EventRequest request = new EventRequest();
            request.send("311");
        }
    }

    public void onResume() {
        super.onResume();
        // Adds again the listener that onPause removed; the key check keeps a second copy from
        // being added when onCreateView already registered it.
        if (!dratetoMonitor.containsNotificationListenerKey("MarketSZSE"))
            dratetoMonitor.addNotificationListener("MarketSZSE", new DratetoMonitor.INotificationListener() {
                public void refresh() {
                    sendTelegram();
                }

                public void networkStatus(int status) {

                }
            });
        // Every resume reloads all sections through refreshData.
        refreshData();
    }

    /**
     * Requests the quote list for index group i, which must be 0 or 1. The callback switches to
     * the UI thread because the adapter arrays and the list view are changed there.
     */
    private void sendCateQuoteTelegram(final int i) {
        catequoteRequest = new CatequoteRequest();
        catequoteRequest.send(indexTypes[i], "-1", new IResponseCallback() {
            public void callback(final Response response) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The old list becomes predata before it is replaced, and refreshLine
                        // compares against it. If the response has no list, data keeps the old
                        // list, so predata and data are then the same object and no change line is
                        // shown.
                        adapter.predata[i] = adapter.data[i];
                        CatequoteResponse catequoteResponse = (CatequoteResponse) response;
                        if (catequoteResponse.list != null) {
                            adapter.data[i] = catequoteResponse.list;
                        }
                        adapter.notifyDataSetChanged();
                        String date = CommonUtility.pullRefreshDateFormat.format(new Date());
                        // Every response ends the pull-refresh and stamps it with the current
                        // time, so the spinner stops at the first response, not the last.
                        listview.stopRefresh(date);
                    }
                });
            }

            // Errors are dropped; the section keeps whatever list it had.
            public void exception(int code, String message) {
            }
        });
    }

    /**
     * Same flow as sendCateQuoteTelegram for ranking groups 2 to 4, sending that group's path and
     * category code.
     */
    private void sendCateRankingTelegram(final int i) {
        cateRankingRequest = new CateRankingRequest();
        cateRankingRequest.send(types[i], titleCodeStrs[i], "-1", new IResponseCallback() {
            public void callback(final Response response) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.predata[i] = adapter.data[i];
                        CateRankingResponse cateRankingResponse = (CateRankingResponse) response;
                        if (cateRankingResponse.list != null) {
                            adapter.data[i] = cateRankingResponse.list;
                        }
                        adapter.notifyDataSetChanged();
                        String date = CommonUtility.pullRefreshDateFormat.format(new Date());
                        listview.stopRefresh(date);
                    }
                });
            }

            public void exception(int code, String message) {
            }
        });
    }

    /**
     * Sends five requests at once without waiting for any of them: groups 0 and 1 go to the quote
     * endpoint and groups 2 to 4 to the ranking endpoints. Responses may arrive in any order, and
     * each one updates only its own group.
     */
    private void sendTelegram() {
        for (int i = 0; i < types.length; i++) {
            if (i < 2)
                sendCateQuoteTelegram(i);
            else
                sendCateRankingTelegram(i);
        }
    }

    /**
     * Builds the arguments for the paged fragment. Example: group 3 gives type "Fall" with subtype
     * "allstocks", group 2 gives "Rise" with the same subtype, and group 0 gives "Cateranking"
     * with indexTypes[0].
     */
    private Bundle setConfig(int groupPosition) {
        Bundle config = new Bundle();
        if (groupPosition == 0 || groupPosition == 1) {
            config.putString("type", "Cateranking");
            config.putString("subtype", indexTypes[groupPosition]);
        } else {
            if (groupPosition == 3)
                config.putString("type", "Fall");
            else
                config.putString("type", "Rise");
            config.putString("subtype", titleCodeStrs[groupPosition]);
        }
        // Every section opens the paged fragment with the OTHERS style and its own title.
        config.putInt("Style", EastQuotationFragment.OTHERS);
        config.putString("title", titleNameStrs[groupPosition]);
        return config;
    }

    /**
     * Views of one ranking row; each m...Line layout is the line shown briefly under the value
     * next to it.
     */
    private class ViewHolderList {
        public DratetoTextView name;
        public DratetoTextView code;
        public LinearLayout mPriceLine;
        public DratetoTextView price;
        public LinearLayout mRangeLine;
        public DratetoTextView range;
        public LinearLayout mUpdnLine;
        public DratetoTextView updn;
    }

    private class ViewHolderMore {
        public DratetoTextView text;
    }

    /**
     * One slot per tile of an index row, indexed by column.
     */
    private class ViewHolderPost {
        public DratetoTextView[] name;
        public DratetoTextView[] price;
        public DratetoTextView[] range;
        public DratetoTextView[] updn;
    }

    /**
     * Keeps two lists per group: data is the latest response and predata is the list it replaced,
     * used to find changed values.
     */
    private class CustomAdapter extends BaseExpandableListAdapter {
        /**
         * Line identifiers passed to rmlinetimer to choose which line to hide.
         */
        private final int PRICELINE = 11;
        private final int RANGEELINE = 12;
        private final int RATELINE = 13;
        /**
         * data[g] is null until group g's first response arrives, and getChildrenCount treats that
         * as zero children.
         */
        public ArrayList<QuoteItem> data[];
        public ArrayList<QuoteItem> predata[];

        @SuppressWarnings("unchecked")
        public CustomAdapter(int count) {
            // A generic array cannot be created directly in Java, so raw arrays are used, which
            // needs the unchecked suppression above.
            data = new ArrayList[count];
            predata = new ArrayList[count];
        }

        public int getGroupCount() {
            // All five groups are always listed, even before any data arrives, so every section
            // title appears at once.
            return titleNameStrs.length;
        }

        public int getChildrenCount(int groupPosition) {
            // Example: index group 0 with 3 quotes has 1 child (the tile row), while ranking group
            // 2 with 20 quotes has 20 children; any group with a null list has 0.
            return data != null && data[groupPosition] != null ? groupPosition < 2 ? 1 : data[groupPosition].size() : 0;
        }

        public Object getGroup(int groupPosition) {
            return titleNameStrs[groupPosition];
        }

        public Object getChild(int groupPosition, int childPosition) {
            // Callers must cast the result by group: a whole list for groups 0 and 1, and one
            // QuoteItem for the others.
            return groupPosition < 2 ? (Object) data[groupPosition] : (Object) data[groupPosition].get(childPosition);
        }

        /**
         * All ids are 0 and hasStableIds is false, so the list view does not try to match rows
         * across data changes.
         */
        public long getGroupId(int groupPosition) {
            return 0;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Title rows are reused, but the click listeners are set again on every bind so they
         * capture the current groupPosition.
         */
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_east_market_title, parent, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) UICalculator.getRatioWidth(activity, 25));
                convertView.setLayoutParams(params);
            }
            ((TextView) convertView.findViewById(R.id.title_name)).setText((String) getGroup(groupPosition));
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });

            convertView.findViewById(R.id.title_more).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!titleCodeStrs[groupPosition].equals("NULL")) {
                        Bundle config = setConfig(groupPosition);
                        FragmentManager fr = function.getMainFragmentManger();
                        EastPagedBlockFragment eastPagedBlockFragment = new EastPagedBlockFragment();
                        eastPagedBlockFragment.setArguments(config);
                        fr.beginTransaction().replace(R.id.content_frame, eastPagedBlockFragment, "pagerdFG").addToBackStack("pagerdFG").commitAllowingStateLoss();
                    }
                }
            });
            return convertView;
        }

        /**
         * Index rows are reused only when the recycled view holds a ViewHolderPost. Ranking rows
         * are always built new, so line visibility and zero heights left on an old view never
         * carry over.
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if (groupPosition == 0 || groupPosition == 1)
                    convertView = createView(1, parent, groupPosition, childPosition);
                else
                    convertView = createView(2, parent, groupPosition, childPosition);
            } else if (groupPosition == 0 || groupPosition == 1) {
                if (convertView.getTag() instanceof ViewHolderPost == false) {
                    convertView = createView(1, parent, groupPosition, childPosition);
                }
            } else
                convertView = createView(2, parent, groupPosition, childPosition);

            if (groupPosition == 0 || groupPosition == 1) {
                ViewHolderPost holder = (ViewHolderPost) convertView.getTag();
                ArrayList<QuoteItem> list = (ArrayList<QuoteItem>) getChild(groupPosition, childPosition);
                // Binds list items childPosition * 3 to childPosition * 3 + 2 into tiles i % 3.
                // With one child this means items 0 to 2; a list of two quotes fills tiles 0 and
                // 1, and tile 2 shows "-".
                for (int i = childPosition * 3; i < (childPosition * 3) + 3; i++) {
                    if (list == null || i >= list.size()) {
                        holder.name[i % 3].setText("-");
                        holder.price[i % 3].setText("-");
                        holder.updn[i % 3].setText("-");
                        holder.range[i % 3].setText("-");
                    } else {
                        QuoteItem item = list.get(i);
                        holder.name[i % 3].setText(item.name);
                        // The price text begins with the up/down character for the item's flag,
                        // and its colour comes from the same flag.
                        holder.price[i % 3].setText(String.valueOf(STKItemUtility.getUpDownImage(item.upDownFlag)) + item.lastPrice);
                        holder.price[i % 3].setTextColor(STKItemUtility.getColor(item.upDownFlag));
                        if (item.change == null || item.change.length() == 0 || item.change.equals("-")) {
                            holder.updn[i % 3].setText("\u4E00");
                        } else {
                            // Drops the first character of the change text; the up/down colour is
                            // applied only to non-empty values.
                            holder.updn[i % 3].setText(item.change.substring(1, item.change.length()));
                            holder.updn[i % 3].setTextColor(STKItemUtility.getColor(item.upDownFlag));
                        }
                        if (item.changeRate == null || item.changeRate.length() == 0 || item.changeRate.equals("0.00")) {
                            holder.range[i % 3].setText("\u4E00");
                        } else {
                            holder.range[i % 3].setText(item.changeRate + "%");
                            holder.range[i % 3].setTextColor(STKItemUtility.getColor(item.upDownFlag));
                        }
                    }
                    holder.name[i % 3].setTextSize(UICalculator.getRatioWidth(activity, TEXT_SIZE));
                    holder.price[i % 3].setTextSize(UICalculator.getRatioWidth(activity, TEXT_SIZE));
                    holder.updn[i % 3].setTextSize(UICalculator.getRatioWidth(activity, 12));
                    holder.updn[i % 3].setGravity(Gravity.RIGHT);
                    holder.range[i % 3].setTextSize(UICalculator.getRatioWidth(activity, 12));
                    // A tile that shows "-" keeps its range text centred, and real values are
                    // left-aligned.
                    if (!holder.range[i % 3].getText().equals("-"))
                        holder.range[i % 3].setGravity(Gravity.LEFT);
                    else
                        holder.range[i % 3].setGravity(Gravity.CENTER);
                    holder.name[i % 3].invalidate();
                    holder.price[i % 3].invalidate();
                    holder.range[i % 3].invalidate();
                    holder.updn[i % 3].invalidate();
                }
            } else {
                ViewHolderList holder = (ViewHolderList) convertView.getTag();
                final QuoteItem item = (QuoteItem) getChild(groupPosition, childPosition);
                // Every field starts as the placeholder character, and the item's values below
                // replace it.
                holder.code.setText("\u4E00");
                holder.price.setText("\u4E00");
                holder.range.setText("\u4E00");
                holder.updn.setText("\u4E00");
                holder.name.setText("\u4E00");

                // A row whose item or id is null is collapsed to zero height in the else branch.
                if (item != null && item.id != null) {
                    holder.name.setText(item.name);
                    int dot = item.id.indexOf(".");
                    // Shows the id up to its first dot, or the whole id if there is none; for
                    // example "1234.XY" shows as "1234".
                    holder.code.setText(item.id.substring(0, dot > -1 ? dot : item.id.length()));
                    // A price of null, "0" or "-" shows the placeholder, but the colour is still
                    // set from the flag.
                    if (item.lastPrice == null || item.lastPrice.equals("0") || item.lastPrice.equals("-"))
                        holder.price.setText("\u4E00");
                    else
                        holder.price.setText(item.lastPrice);
                    holder.price.setTextColor(STKItemUtility.getColor(item.upDownFlag));
                    if (item.changeRate == null || item.changeRate.equals("0") || item.changeRate.equals("-"))
                        holder.range.setText("\u4E00");
                    else
                        holder.range.setText(item.changeRate + "%");
                    holder.range.setTextColor(STKItemUtility.getColor(item.upDownFlag));
                    if (item.change == null || item.change.length() == 0 || item.change.equals("0") || item.change.equals("-")) {
                        holder.updn.setText("\u4E00");
                    } else
                        holder.updn.setText(item.change.substring(1, item.change.length()));
                    // Must run after the new texts are set but compares raw item fields, so it
                    // decides which lines to show before the colours are applied.
                    refreshLine(groupPosition, childPosition, holder);
                    holder.updn.setTextColor(STKItemUtility.getColor(item.upDownFlag));
                    holder.name.setTextSize(UICalculator.getRatioWidth(activity, TEXT_SIZE + 1));
                    holder.code.setTextSize(UICalculator.getRatioWidth(activity, TEXT_SIZE - 1));
                    holder.price.setTextSize(UICalculator.getRatioWidth(activity, TEXT_SIZE + 2));
                    holder.range.setTextSize(UICalculator.getRatioWidth(activity, TEXT_SIZE + 2));
                    holder.updn.setTextSize(UICalculator.getRatioWidth(activity, TEXT_SIZE + 2));
                    holder.name.invalidate();
                    holder.code.invalidate();
                    holder.price.invalidate();
                    holder.range.invalidate();
                    holder.updn.invalidate();
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("FunctionType", "EventManager");
                            bundle.putString("FunctionEvent", "Stock");
                            Bundle lConfig = new Bundle();
                            lConfig.putInt("position", childPosition);
                            ArrayList<String> names = new ArrayList<String>();
                            ArrayList<String> codes = new ArrayList<String>();
                            ArrayList<String> markets = new ArrayList<String>();
                            ArrayList<String> subtypes = new ArrayList<String>();
                            // The lists sent to the host leave out null children. For each null
                            // child before the tapped one, position is decreased by one so it
                            // still points at the tapped item. Example: children [A, null, B] with
                            // B tapped: position 2 - 1 = 1, codes [A, B], and index 1 is B.
                            int count = adapter.getChildrenCount(groupPosition);
                            for (int i = 0; i < count; i++) {
                                if (adapter.getChild(groupPosition, i) == null) {
                                    if (i < childPosition)
                                        lConfig.putInt("position", lConfig.getInt("position") - 1);
                                    continue;
                                }
                                codes.add(((QuoteItem) adapter.getChild(groupPosition, i)).id);
                                names.add(((QuoteItem) adapter.getChild(groupPosition, i)).name);
                                markets.add(((QuoteItem) adapter.getChild(groupPosition, i)).market);
                                subtypes.add(((QuoteItem) adapter.getChild(groupPosition, i)).subtype);
                            }
                            lConfig.putStringArrayList("names", names);
                            lConfig.putStringArrayList("codes", codes);
                            lConfig.putStringArrayList("markets", markets);
                            lConfig.putStringArrayList("subtypes", subtypes);
                            bundle.putBundle("Config", lConfig);
                            function.doFunctionEvent(bundle);
                        }
                    });
                } else {
                    holder.name.invalidate();
                    holder.code.invalidate();
                    holder.price.invalidate();
                    holder.range.invalidate();
                    holder.updn.invalidate();
                    // Zero height hides the row but keeps it in the child count, so the positions
                    // used by onScroll and the click handler do not move.
                    convertView.getLayoutParams().height = 0;
                    convertView.invalidate();
                }
            }
            return convertView;
        }

        // Flashes a line under each value that changed since the previous response
        private void refreshLine(int groupPosition, int childPosition, ViewHolderList holder) {
            // Shows nothing on a group's first response because predata is still null, and nothing
            // for a row whose index is beyond the previous list.
            if (predata != null) {
                if (predata[groupPosition] != null && predata[groupPosition].size() != 0) {
                    if (predata[groupPosition].size() > childPosition) {
                        QuoteItem item = (QuoteItem) getChild(groupPosition, childPosition);
                        String price = predata[groupPosition].get(childPosition).lastPrice;
                        String range = predata[groupPosition].get(childPosition).change;
                        String rangerate = predata[groupPosition].get(childPosition).changeRate;
                        // Line colour is set on every bind because ranking rows are new views each
                        // time.
                        holder.mPriceLine.setBackgroundColor(Color.argb(255, 255, 35, 255));
                        holder.mRangeLine.setBackgroundColor(Color.argb(255, 255, 35, 255));
                        holder.mUpdnLine.setBackgroundColor(Color.argb(255, 255, 35, 255));
                        // Writes the current item into the previous list, so a second bind of the
                        // same row before the next response finds no change and does not show the
                        // lines again.
                        predata[groupPosition].set(childPosition, item);
                        // Each value is compared as text with its previous value; a null new value
                        // never shows a line.
                        if (item.lastPrice != null && !item.lastPrice.equals(price)) {
                            holder.mPriceLine.setVisibility(View.VISIBLE);
                            rmlinetimer(holder, PRICELINE);
                        }
                        if (item.change != null && !item.change.equals(range)) {
                            holder.mRangeLine.setVisibility(View.VISIBLE);
                            rmlinetimer(holder, RANGEELINE);
                        }
                        if (item.changeRate != null && !item.changeRate.equals(rangerate)) {
                            holder.mUpdnLine.setVisibility(View.VISIBLE);
                            rmlinetimer(holder, RATELINE);
                        }
                    }
                }
            }
        }

        private void rmlinetimer(final ViewHolderList holder, final int linetype) {
            Handler handler = new Handler();
            Runnable rn = new Runnable() {
                public void run() {
                    if (linetype == PRICELINE) {
                        holder.mPriceLine.setVisibility(View.INVISIBLE);
                    } else if (linetype == RANGEELINE) {
                        holder.mRangeLine.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mUpdnLine.setVisibility(View.INVISIBLE);
                    }
                }
            };
            handler.postDelayed(rn, 1000L);
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // No child is selectable; taps are handled by the click listeners set on the row views
            // and tiles instead.
            return false;
        }
    }
}
