/*
 * Lists transfer history for the last three months, grouped into month sections whose headers stay
 * pinned while scrolling. onResumePage first redraws from the response already cached on the
 * application object, then posts a fresh query. The success listener caches the parsed response
 * there, and both listeners then redraw from that cache through dataShowRefresh_Always. If the
 * application's transhistorylist_clear_flg is set, the next redraw empties the list instead, once.
 * updateTransHistroyList flattens the months into SECTION and ITEM entries, and tapping an item
 * opens the detail screen with its record.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.hb.views.PinnedSectionListView;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.TransferHistoryDetailActivity;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.TransActionResult;
import com.melrelix.hbstockwarning.bean.TransHistoryListRsp;
import com.melrelix.hbstockwarning.bean.TransHistoryListRsp.TransferAccountOPResultPair;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转账历史列表
 */
public class TransferHistoryListFragment extends BaseFragment {

    /**
     * Pull-to-refresh wrapper whose inner list view holds the adapter. It is INVISIBLE from
     * initView until the first redraw makes it VISIBLE.
     */
    private PullToRefreshPinnedSectionListView transhistory_listview;
    /**
     * Tappable hint shown when the flat list is empty. Tapping it sends the query again.
     */
    private View empty_hint;
    private SimpleAdapter transhistorylist_adapter;
    /**
     * Flat list of section and item entries. The adapter gets this same object at construction,
     * and updateTransHistroyList refills it in place.
     */
    private List<Item> transhistorylistItems = new ArrayList<>();
    /**
     * Passed to getTransHistoryListData, which does not put them into the request.
     */
    private String begindate_str = "";
    private String enddate_str = "";

    private static final String TAG = "TransferHistoryListFragment";
    /**
     * Direction labels filled in onAttach, so getView can use them without a resource lookup per
     * row.
     */
    public String rank2sec_str = "";
    public String sec2rank_str = "";



    /**
     * On success, the JSON body is parsed with Gson. The result is cached on the application only
     * when both the outer data and its inner list are non-null. For a null or unusable body
     * nothing new is cached, and the redraw below shows the previously cached response.
     */
    private Response.Listener<String> mTransHistroyListSuccListener = new Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {

        }

        @Override
        public void onResponse(String response) {
            LoadingDialog.dismissDialog();
            if (response != null) {
                HBECLog.i("http",TAG+" mTransHistroyListSuccListener response = " +response);
                Gson gson = new Gson();
                TransHistoryListRsp baseResponse = gson.fromJson(response, TransHistoryListRsp.class);

                if (baseResponse != null && baseResponse.getData()!=null) {
                    List<TransferAccountOPResultPair> result = baseResponse.getData().getData();
                    if (result != null) {
                        setTransHistroyList(baseResponse);
                    }
                }
            }
            // Both calls run on every reply, so the progress display is stopped and the list
            // redrawn even when nothing was cached.
            stopProgressShow();
            dataShowRefresh_Always();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getString needs an attached fragment, so the labels cannot be filled in the field
        // initializers.
        rank2sec_str = getString(R.string.rank2account);
        sec2rank_str = getString(R.string.account2rank);
    }

    /**
     * On failure it only logs and redraws from the cache, so the list keeps showing the last
     * successful data.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http",TAG+error.getStackTrace());
            HBECLog.e("Http",TAG+error.getMessage());
            HBECLog.e("Http",TAG+error);
            stopProgressShow();
            dataShowRefresh_Always();
        }
    };

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_transhistorylist;
    }

    @Override
    protected void initView(View view) {
        initHeadView(view);

        empty_hint = view.findViewById(R.id.empty_hint);
        empty_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same query again and starts the progress display. The reply redraws
                // through the listeners above.
                getTransHistoryListData(begindate_str,enddate_str);
                startProgressShow();
            }
        });

        transhistory_listview = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.transhistory_listview);
        if (transhistory_listview !=null) {

            // Stays hidden until updateTransHistroyList or clrTransHistroyList makes it visible.
            transhistory_listview.setVisibility(View.INVISIBLE);

            //LIST HEADVIEW
            View headview = view.findViewById(R.id.listhead_view);
            // The header row reuses the item layout's ids. It is restyled here with grey text at
            // the TS_05 size, given in pixels, to read as column titles.
            if(headview!=null){
                TextView transdirname_txt = (TextView) headview.findViewById(R.id.transdirname_txt);
                TextView transamount_txt = (TextView) headview.findViewById(R.id.transamount_txt);
                TextView transstate_txt = (TextView) headview.findViewById(R.id.transstate_txt);
                transdirname_txt.setTextColor(getResources().getColor(R.color.c_grey02));
                transdirname_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.TS_05));
                transamount_txt.setTextColor(getResources().getColor(R.color.c_grey02));
                transamount_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.TS_05));
                transstate_txt.setTextColor(getResources().getColor(R.color.c_grey02));
                transstate_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.TS_05));
            }

            transhistory_listview.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null));//for empty tip
            // The adapter gets the same list object as transhistorylistItems, so it reads changes
            // made to that list in place.
            transhistorylist_adapter = new SimpleAdapter(getActivity(), transhistory_listview, R.layout.transhistory_listview_item, transhistorylistItems);

            transhistory_listview.getRefreshableView().setAdapter(transhistorylist_adapter);

            transhistory_listview.setDividerDrawable(getResources().getDrawable(R.color.Line_grey01)); //item分割线

            // With the header offset, the first flat entry is reached at position 1 and maps to
            // index 0. That entry is always a section, which redirectToTransDetailActivity only
            // logs.
            transhistory_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 减去下拉刷新头部占用的位置
                    Item item = transhistorylist_adapter.getItem(position-1);
                    redirectToTransDetailActivity(item);
                }
            });
        }
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    public void onResumePage() {
        // Shows any cached data at once, then asks the server for a fresh copy.
        dataShowRefresh_Always();
        getTransHistoryListData(begindate_str,enddate_str);
        startProgressShow();
    }

    @Override
    protected View initTitleView() {
        return null;
    }

    /**
     * Assigns the inherited headpart field. setTitle returns the title view, so setLeftImg chains
     * onto it, and the back arrow finishes the activity.
     */
    protected void initHeadView(View view) {
        headpart = (HBTitleView) view.findViewById(R.id.headpart);
        headpart.setTitle("转账历史").
                setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBaseActivity.finish();
                    }
                }
        );
        headpart.setFastMenuEnabled(true,mBaseActivity);
    }

    /**
     * Section entries are only logged. An item entry passes its TransActionResult as a
     * Serializable extra under "transhistoryitem", the key the detail screen reads.
     */
    private void redirectToTransDetailActivity(Item transhistoryitem){
        if (transhistoryitem.type == Item.SECTION) {
            HBECLog.i(TAG,"select Item.SECTION");
        } else {
            Intent intent = new Intent(getActivity(), TransferHistoryDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("transhistoryitem", transhistoryitem.subitem);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Posts to bankSecurityService.queryLastMonthsBankApplyHistory on UrlConnectHelper's server.
     * The reply arrives on mTransHistroyListSuccListener or mErrorListener.
     */
    private void getTransHistoryListData(String begindate,String enddate){
        HashMap<String, String> params = new HashMap<String, String>();
        // 查询最近3个月的转账历史，起止日期不传
        params.put("months","3");
        HttpUtils
                .getInstance(getActivity()).
                post(UrlConnectHelper.getServer() + "bankSecurityService.queryLastMonthsBankApplyHistory",params, mTransHistroyListSuccListener, mErrorListener);
    }

    /**
     * Only caches the response on the application object for dataShowRefresh_Always to read. It
     * does not redraw anything itself.
     */
    private void setTransHistroyList(TransHistoryListRsp transhistorylistrsp) {
        getMyApplication().setTranshistorylistrsp(transhistorylistrsp);
    }

    // 刷新listview
    private void updateTransHistroyList(List<TransferAccountOPResultPair> pairlist) {
        if (pairlist != null) {
            transhistorylistItems.clear();
            // sectionPosition counts sections and listPosition counts every flat entry. For two
            // months holding 2 and 1 records, the result is section(s0,l0), item(s1,l1),
            // item(s1,l2), section(s1,l3), item(s2,l4).
            int sectionPosition = 0 , listPosition = 0;
            for (TransferAccountOPResultPair monthGroupbean : pairlist) {
                List<TransActionResult> itemlist = monthGroupbean.getListData();
                // Months with no records are skipped, so no header appears without rows under it.
                if (itemlist.size() == 0) continue;

                // The month number becomes a string here, and getSectionTitle parses it back to an
                // int.
                String key = monthGroupbean.month+"";

                Item section = new Item(key);
                section.sectionPosition = sectionPosition++;
                section.listPosition = listPosition++;
                transhistorylistItems.add(section);

                for (TransActionResult bean : itemlist) {
                    Item item = new Item(bean);
                    item.sectionPosition = sectionPosition;
                    item.listPosition=listPosition++;
                    transhistorylistItems.add(item);
                }
            }
            transhistorylist_adapter.setListData(transhistorylistItems);

            transhistory_listview.setVisibility(View.VISIBLE);
            // The hint shows only when no month contributed any entry.
            empty_hint.setVisibility(transhistorylistItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the field with a new empty list and gives that list to the adapter, so the empty
     * hint is then shown.
     */
    private void clrTransHistroyList() {
        transhistorylistItems = new ArrayList<Item>();
        transhistorylist_adapter.setListData(transhistorylistItems);

        transhistory_listview.setVisibility(View.VISIBLE);
        empty_hint.setVisibility(transhistorylistItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws only while the page is showing. A set clear flag wins once: it is reset to false and
     * the list emptied. Otherwise a cached response with non-null data rebuilds the list. With no
     * usable cache, nothing on screen changes.
     */
    private void dataShowRefresh_Always() {
        HBECLog.d(TAG, "dataShowRefresh_Always");
        if (isShowingPage && getMyApplication()!=null) {
            TransHistoryListRsp baseResponse = getMyApplication().getTranshistorylistrsp();
            if (getMyApplication().transhistorylist_clear_flg){
                getMyApplication().transhistorylist_clear_flg = false;
                clrTransHistroyList();
            }else if (baseResponse != null && baseResponse.getData()!=null) {
                List<TransferAccountOPResultPair> result = baseResponse.getData().getData();
                if (result != null) {
                    updateTransHistroyList(result); // 刷新dataset
                }
            }
        }
    }

    /**
     * One flat-list entry. A SECTION sets only sectionTitle and an ITEM sets only subitem. The
     * type values 0 and 1 double as the adapter's view types.
     */
    static class Item {

        public static final int ITEM = 0;
        public static final int SECTION = 1;

        public int type;
        public String sectionTitle;
        public TransActionResult subitem;

        public int sectionPosition;
        public int listPosition;

        public Item(TransActionResult item) {
            this.type = ITEM;
            this.subitem = item;
        }

        public Item(String title) {
            this.type = SECTION;
            this.sectionTitle = title;
        }

        @Override
        public String toString() {
            // A section prints its month title, and an item prints its transaction note.
            return sectionTitle!=null?sectionTitle:subitem.transactionNote;
        }
    }

    /**
     * Row views are looked up once per inflated row and kept in the row's tag. ViewItem is the
     * record part and txtSection the month header; each row holds both, and getView shows one of
     * them.
     */
    static class ViewHold {
        View ViewItem;
        TextView txtSection;
        TextView transdirname_txt;
        TextView transamount_txt;
        TextView transstate_txt;
    }

    /**
     * getCount and getItem read the adapter's own mList reference rather than ArrayAdapter's
     * internal list, and setListData swaps that reference. Section rows are reported to
     * PinnedSectionListView as pinned.
     */
    public class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {
        protected PullToRefreshBase<ListView> mRefreshView;
        private int layoutResource;
        private List<Item> mList;

        public SimpleAdapter(Context context, PullToRefreshBase<ListView> refreshView, int res, List<Item> objects) {
            super(context, res, objects);
            this.layoutResource = res;
            mRefreshView = refreshView;
            mList = objects;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold holder = null;
            if (convertView == null) {
                holder = new ViewHold();
                convertView = LayoutInflater.from(getContext()).inflate(layoutResource, null);

                convertView.setBackgroundResource(R.drawable.listitem_bg_sel);//普通item列表背景色（按下效果）
                holder.ViewItem = convertView.findViewById(R.id.item);
                holder.txtSection = (TextView) convertView.findViewById(R.id.txt_section);
                holder.transdirname_txt = (TextView) convertView.findViewById(R.id.transdirname_txt);
                holder.transamount_txt = (TextView) convertView.findViewById(R.id.transamount_txt);
                holder.transstate_txt = (TextView) convertView.findViewById(R.id.transstate_txt);

                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }

            // Both row kinds share one layout, so every bind sets the visibility of both parts. A
            // recycled view may last have shown the other kind.
            Item item = getItem(position);
            if (item.type == Item.SECTION) {//更新section的数据
                holder.ViewItem.setVisibility(View.GONE);
                holder.txtSection.setVisibility(View.VISIBLE);
                holder.txtSection.setText(getSectionTitle(item.sectionTitle));//设置section标题
            } else {//更新普通listitem的数据
                holder.ViewItem.setVisibility(View.VISIBLE);
                holder.txtSection.setVisibility(View.GONE);
                holder.transdirname_txt.setText(item.subitem.transactionType==1?rank2sec_str:sec2rank_str);
                holder.transamount_txt.setText(AppUtil.TwoDecimalFormat.format(item.subitem.transferAmount));
                holder.transstate_txt.setText(item.subitem.transactionResult==111?"成功":"失败");
                // In the list, 111 shows success in blue and any other code shows failure in grey.
                holder.transstate_txt.setTextColor(getResources().getColor(item.subitem.transactionResult==111?R.color.c_blue01:R.color.c_grey02));
            }
            return convertView;
        }

        @Override
        public Item getItem(int position) {
            return mList.get(position);
        }

        public void setListData(List<Item> list) {
            mList = list;
            notifyDataSetChanged();
            setNotifyOnChange(true);
        }

        @Override
        public int getViewTypeCount() {
            // The two view types are Item.ITEM (0) and Item.SECTION (1). getItemViewType returns
            // the type as it stands, so types must stay within 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == Item.SECTION;
        }

        protected String getSectionTitle(String month){
            // Both sides are parsed as integers, so "03" and "3" compare equal, and a non-numeric
            // string throws NumberFormatException. When getCurrentMonthOfDate gives "5", month "5"
            // shows "本月" and month "4" shows "4月".
            return Integer.parseInt(month)==Integer.parseInt(DateUtil.getCurrentMonthOfDate())?"本月":month+"月";
        }
    }
}
