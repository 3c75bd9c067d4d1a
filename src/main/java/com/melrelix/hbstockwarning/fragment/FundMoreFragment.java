/*
 * Shows a paged, pull-to-refresh list of funds or stocks whose kind comes from the integer type in
 * the arguments bundle, and lets the user flip the sort order by tapping a header that also
 * rotates an arrow. Types 5 and 7 load pages through CateRankingRequest and convert QuoteItem
 * results to StockBean. Every other type issues an HTTP GET whose URL carries the type, page and
 * order, and the JSON reply is parsed with Gson into MoreFundResponse. mPageNum, mTotalAccount and
 * mStockList are shared by both paths and by the listeners. The page number moves forward only
 * when a response succeeds. Each row has a focus toggle wired to StockFocusUtil, and tapping a row
 * opens a detail screen whose returned follow state is written back into the tapped bean.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.MoreFundResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ColorForUpDownHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.StockFocusListener;
import com.melrelix.hbstockwarning.tools.StockFocusUtil;
import com.melrelix.hbstockwarning.tools.StockTransverter;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.Tools;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.drateto.core.QuoteItem;
import com.drateto.core.request.CateRankingRequest;
import com.drateto.core.response.CateRankingResponse;
import com.drateto.core.response.IResponseCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.Strings;

/**
 * 包含交易型开放式指数基金、分级基金、指数基金三个子分类资金的共用页面
 */

public class FundMoreFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Used as the log tag in the ranking request path and in onActivityResult.
     */
    public static final String TAG = "FundMoreFragment";

    //Bundle数据Key
    public static final String FUND_TYPE = "type";  //列表类型，取值见Fund_Type_*
    public static final String URL = "url";

    /**
     * Set by the adapter's row click handler to the toggle that was last tapped. The focus
     * listener then passes it to StockFocusUtil, which receives the button along with the bean.
     */
    protected ToggleButton mFocusToggleButton;              //用在关注/取消关注成功后对关注按钮的UI更改

    /**
     * Total row count reported by the server. A pull-up only requests another page while
     * mStockList.size() is below this value.
     */
    protected int mTotalAccount;    //总条目数
    /**
     * Next page to request. The ranking path counts from 0 and resets to 0 on refresh; the HTTP
     * path counts from 1 and resets to 1. It is incremented only inside success handling.
     */
    protected int mPageNum;         //当前的起始值
    /**
     * Mapped by getDesc to 1 when true and 0 when false. It starts true in initFields and is
     * flipped on each header tap.
     */
    protected boolean isAscendingOrder; //正序，底部布局changeText= 领涨

    /**
     * Read from the arguments in initFields. It selects the request path in getContentData and the
     * price format in the adapter.
     */
    protected int mFundType;

    /**
     * After a load, the adapter holds this same list object, because setDataList stores the
     * reference. An addAll on load-more is therefore already visible to the adapter before
     * notifyDataSetChanged runs.
     */
    protected List<StockBean> mStockList;
    protected MyAdapter mAdapter;
    protected PageViewHold mPageViewHold;
    /**
     * Reused for every arrow rotation. setRotate resets it on each call, so rotations do not pile
     * up inside the matrix.
     */
    protected Matrix matrix = new Matrix();
    /**
     * Static, so it is shared by every instance. It holds whatever view the last two-argument
     * getInstance call passed, and initView reads it.
     */
    protected static HBTitleView TitleView;

    protected StockFocusUtil mStockFocusUtil;
    /**
     * Posts the delayed "no more data" message from the pull-up handler.
     */
    Handler mHandler = new Handler();

    /**
     * Types 1 to 4 show prices with ThreeDecimalFormat and 5 and up with TwoDecimalFormat. Types 5
     * and 7 use the ranking request; all others, including 6, use the HTTP URL built by getUrl.
     */
    public static final int Fund_Type_All_Graded = 1;
    public static final int Fund_Type_Index = 2;
    public static final int Fund_Type_A_Graded = 3 ;//a类分级基金
    public static final int Fund_Type_B_Graded = 4;//b类分级基金
    public static final int Fund_Type_Stock_Wave = 5;    //股票的5分钟涨跌榜
    public static final int Fund_Type_Board = 6;


    public static final int Fund_Type_Stock_ChangePercent = 7;  //股票的涨幅榜跌幅榜


    /**
     * 创建FundMoreFragment实例
     * @param type 列表类型，取值见Fund_Type_*
     * @return
     */
    public static FundMoreFragment getInstance(int type)
    {
        // The type goes into the arguments Bundle, where initFields reads it back; without
        // arguments that read would throw a NullPointerException.
        FundMoreFragment mFundMoreFragment = new FundMoreFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt(FUND_TYPE, type);
        mFundMoreFragment.setArguments(mBundle);
        return mFundMoreFragment;
    }

    public static FundMoreFragment getInstance(int type,HBTitleView view)
    {
        FundMoreFragment mFundMoreFragment = getInstance(type);
        // Overwrites the static title view for all instances. A later one-argument getInstance
        // leaves the previous value in place.
        TitleView = view;
        return mFundMoreFragment;
    }

    @Override
    protected int initLayoutID()
    {
        return R.layout.fragment_fund_more;
    }

    @Override
    protected void initFields()
    {
        this.mFundType = getArguments().getInt(FundMoreFragment.FUND_TYPE);
        this.isAscendingOrder = true;
        // This start value is overwritten right away, because process calls showContent(true,
        // ...), which resets mPageNum for whichever path is taken.
        this.mPageNum = 1;
        mPageViewHold = new PageViewHold();
        mStockFocusUtil = new StockFocusUtil(getActivity(),true);
        mStockList = new ArrayList<StockBean>();
    }

    @Override
    protected android.view.View initTitleView()
    {
        return null;
    }

    @Override
    protected void initView(android.view.View view)
    {
        // These views come from R.layout.fragment_fund_more. initViewListener dereferences them,
        // so this must run first.
        mPageViewHold.RefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        mPageViewHold.HeadChangeLayout = view.findViewById(R.id.change_layout);
        mPageViewHold.ImageChangeArrow = (ImageView) view.findViewById(R.id.arrow);
        mPageViewHold.TVSecondTitleChangePercent = (TextView) view.findViewById(R.id.txt_change);
        mPageViewHold.tv_ffm_second=(TextView) view.findViewById(R.id.tv_ffm_second);

        // Passes the static title view, which may be null if only the one-argument factory was
        // used.
        setTitleView(TitleView);

    }

    @Override
    protected void initViewListener()
    {
        // The adapter starts with its own empty list until the first response calls setDataList.
        mAdapter = new MyAdapter(getActivity());
        mPageViewHold.RefreshListView.setAdapter(mAdapter);
        //设置列表列表项点击事件监听器
        mPageViewHold.RefreshListView.setOnItemClickListener(mClickListner);

        //设置上推，下拉挺更新模式
        mPageViewHold.RefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        //设置列表控件的刷新监听
        mPageViewHold.RefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            // Ends the pull animation immediately and relies on the loading dialog to show
            // progress. It then restarts from the first page with isRefresh true.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //关闭动画
                mPageViewHold.RefreshListView.onRefreshComplete();

                //获取列表最新的数据
                startProgressShow();
                getContentData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                //判断是否还有数据可以加载
                if(mStockList.size() < mTotalAccount) {
                    // Example: with mTotalAccount 40 and 30 rows loaded, the next page is
                    // requested; at 40 of 40 the else branch runs.
                    getContentData(false);
                } else { //没有更多数据了
                    // After a one-second delay, shows the end-of-data message and ends the pull-up
                    // animation.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort(getActivity(),"没有更多数据加载了");
                            mPageViewHold.RefreshListView.onRefreshComplete();
                        }
                    },1000);

                }
            }
        });
        // A header tap goes through onClick to onTextChangeClicked, which reverses the order and
        // reloads.
        mPageViewHold.HeadChangeLayout.setOnClickListener(this);
        // Focus toggles in the rows report to mFocusListener, which forwards them to
        // StockFocusUtil.
        mAdapter.setStockFocusListener(mFocusListener);
    }

    @Override
    protected void process(Bundle bundle)
    {//箭头旋转
        // Rotates the arrow once at startup. After this, each header tap rotates it again, so its
        // orientation alternates in step with isAscendingOrder.
        rotateImageView(mPageViewHold.ImageChangeArrow);
        Tools.disableScrollMode(mPageViewHold.RefreshListView);
        // First load: refresh mode with the loading dialog shown.
        showContent(true,true);
    }


    protected StockFocusListener mFocusListener = new StockFocusListener() {
        @Override
        public void onStockFocused(StockBean stockBean) {
            StockFocusUtil.setShouldChange(false);
            // Hands over the toggle recorded by the adapter's click handler, so StockFocusUtil
            // gets the button that started this request.
            mStockFocusUtil.addFocusStock(stockBean,mFocusToggleButton);
        }

        @Override
        public void onDeleteStockFocus(StockBean stockBean) {
            StockFocusUtil.setShouldChange(false);
            mStockFocusUtil.cancelFocusStock(stockBean,mFocusToggleButton);
        }
    };
    /**
     * The row last opened in the detail screen. It is the same object held in mStockList, so
     * updating it in onActivityResult changes the list entry.
     */
    protected StockBean mSelectedStockBean;
    protected AdapterView.OnItemClickListener mClickListner = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
        {
            //列表位置减去头部视图
            int position = i -1;
            // The list position includes one header row, so i = 1 maps to mStockList index 0. This
            // assumes a data row was tapped.
            redirectToStockDetailActivity(mStockList.get(position));
        }
    };

    @Override
    public void onResumePage()
    {
    }

    ////////////////////////以下为自定义方法/////////////////////////////////

    @Override
    public void onClick(android.view.View view) {
        // Only the header change layout is registered with this listener.
        switch (view.getId()){
            case R.id.change_layout:
                onTextChangeClicked();
                break;
        }
    }

    /**
     * The order of steps matters: the order flag must flip before showContent, because
     * getContentData reads getDesc while building the request. The reload always starts again from
     * the first page.
     */
    protected void onTextChangeClicked(){
        rotateImageView(mPageViewHold.ImageChangeArrow);//箭头旋转反向
        changeOrderType();//反向排序
        showContent(true,true);
    }
    /**
     * 旋转箭头
     */
    protected void rotateImageView(ImageView iv){
        // Assumes the ImageView holds a BitmapDrawable; any other drawable makes this cast throw
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable)iv.getDrawable()).getBitmap();
        // This code never sets the view's own rotation property. With its default of 0, the angle
        // is 180 on every call, applied to the bitmap currently shown, so two calls bring the
        // arrow back to its original direction.
        matrix.setRotate(iv.getRotation() + 180);//选择箭头方向
        // Builds a new filtered bitmap from the current one. A 180° turn keeps the width and
        // height the same.
        bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);//得到新的图片
        iv.setImageBitmap(bitmap);
    }

    /**
     * 改变排序
     */
    protected void changeOrderType(){
        isAscendingOrder = !isAscendingOrder;
    }


    /**
     * 请求返回监听----首次加载和刷新数据请求监听
     */
    protected Response.Listener<String> mRefreshSuccessListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String s)
        {
            // The dialog is dismissed before parsing, so it also closes when the body is null or
            // the data is missing.
            LoadingDialog.dismissDialog();

            if(s != null)
            {
                HBECLog.i("http", "FundMoreFragment onResponse = " + s);
                Gson gson = new Gson();
                MoreFundResponse response = gson.fromJson(s,MoreFundResponse.class);
                // Missing data leaves the current list and page number unchanged.
                if(response == null || response.getData() == null)
                {
                    return;
                }

                mTotalAccount = response.getData().getCount();
                // Replaces the list object instead of clearing it. Later load-more responses
                // append to this list returned by the response.
                mStockList = response.getData().getList();
                // After a refresh the page is reset to 1, so this makes it 2 and the next pull-up
                // asks for page 2.
                mPageNum++;
                HBECLog.i("http", "FundMoreFragment mStockList = " + mStockList.size());
                mAdapter.setDataList(mStockList);
                stopProgressShow();
                mPageViewHold.RefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onHeaders(Map<String, String> map)
        {

        }
    };

    /**
     * 请求返回监听----加载更多请求监听
     */
    protected Response.Listener<String> mLoadMoreSuccessListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String s)
        {
            LoadingDialog.dismissDialog();

            // A null body is only logged; the list, the page number and the pull animation are
            // left as they are.
            if(s == null)
            {
                HBECLog.e("http","FundMoreFragment onResponse = null");
            }
            else
            {
                HBECLog.i("http", "FundMoreFragment onResponse = " + s);

                Gson gson = new Gson();
                MoreFundResponse response = gson.fromJson(s,MoreFundResponse.class);
                if(response == null || response.getData() == null)
                {
                    HBECLog.e("http","FundMoreFragment response == null || response.getData() == null");
                    return;
                }

                mTotalAccount = response.getData().getCount();
                // Appends to the current page set. Example: 15 rows plus a page of 15 gives 30,
                // which is then compared against mTotalAccount on the next pull-up.
                mStockList.addAll(response.getData().getList());
                mPageNum++;
                HBECLog.i("http", "FundMoreFragment mStockList = " + mStockList.size());
                mAdapter.setDataList(mStockList);
                mPageViewHold.RefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onHeaders(Map<String, String> map)
        {

        }
    };



    /**
     * 通过条件得到一个页的列表数据
     * @param isRefresh 是刷新/下拉刷新或加载更多/上推加载
     */
    protected void getContentData(boolean isRefresh)
    {
        // Stock ranking types use the ranking request client instead of the HTTP URL.
        if(mFundType == FundMoreFragment.Fund_Type_Stock_Wave||mFundType == FundMoreFragment.Fund_Type_Stock_ChangePercent){

            if(isRefresh){
                // Ranking pages start at 0. A refresh requests page 0, and a success moves the
                // counter to 1 for the next pull-up.
                mPageNum = 0;
            }

            String type;
            // Order 1 (ascending) uses the "/cateranking" path; order 0 uses "/revcateranking".
            if(getDesc() == DESC_POSITIVE_ORDER){
                //1升序领涨
                type = "/cateranking";
                HBECLog.v(TAG ,TAG+" 领涨股票  mPageNum = "+mPageNum);
            }else{
                //0为降序（领跌）
                type = "/revcateranking";
                HBECLog.v(TAG ,TAG+" 领跌股票 ======================= mPageNum = "+mPageNum);
            }
            CateRankingRequest upRankingRequest = new CateRankingRequest();
            // The page number is sent as a string. The callback below may run off the main thread.
            upRankingRequest.send(type,"SHSZ1001",mPageNum+"", new IResponseCallback() {
                @Override
                public void callback(com.drateto.core.response.Response response) {

                    // UI work is moved onto the main thread. It is skipped entirely when the
                    // fragment has no activity.
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPageViewHold.RefreshListView.onRefreshComplete();
                                LoadingDialog.dismissDialog();
                                CateRankingResponse cateRankingResponse = (CateRankingResponse) response;
                                if (cateRankingResponse != null && cateRankingResponse.list != null) {
                                    // If totalNumber cannot be parsed, the exception is swallowed
                                    // and the previous total is kept.
                                    try {
                                        mTotalAccount = Integer.parseInt(cateRankingResponse.totalNumber);
                                    }catch (Exception e){}

                                    ArrayList<QuoteItem> upItems = cateRankingResponse.list;

                                    // Only a non-empty page moves the page number forward and, on
                                    // refresh, clears the old rows. An empty reply leaves the list
                                    // and the page unchanged.
                                    if (upItems.size() > 0){
                                        //成功时请求页+1
                                        mPageNum ++;
                                        //刷新重置列表数据
                                        if(isRefresh)
                                        {
                                            // Clears the list in place instead of replacing it, so
                                            // the adapter's reference stays the same list.
                                            mStockList.clear();
                                        }
                                        //封装排行响应实体类为页面使用实体类
                                        mStockList.addAll(StockTransverter.transverterListQuoteItemToStockBean(upItems));
                                        HBECLog.i("http", "FundMoreFragment mStockList = " + mStockList.size());
                                        mAdapter.setDataList(mStockList);
                                        stopProgressShow();
                                    }
                                }

                            }
                        });
                    }

                }

                @Override
                public void exception(int code, String message) {
                    // On failure the dialog and the pull animation are closed and the page number
                    // is kept, so the next attempt asks for the same page.
                    HBECLog.e(TAG, TAG+" 领涨股票请求异常  arg0 = "+code+" arg1 = "+message);
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismissDialog();
                                mPageViewHold.RefreshListView.onRefreshComplete();
                            }
                        });
                    }

                }
            });

        }else {


            // HTTP pages are 1-based. Old rows stay on screen until the refresh listener replaces
            // the list.
            if (isRefresh) {
                //刷新时，将当前页置为首页
                mPageNum = 1;
            }

            // The page number is advanced only in the success listeners, so a failed load-more
            // requests the same page again.
            HttpUtils.getInstance(getActivity()).get(getRequestUrl(mPageNum), getSuccListener(isRefresh), mErrorListener);

        }

    }
    /**
     * 显示列表，刷新或手动做请求
     *
     * @param isRefresh 是否是刷新
     */
    protected void showContent(boolean isRefresh, boolean isShowDialog)
    {
        // Both callers in this class pass true. The dialog is closed by whichever response or
        // error handler runs.
        if(isShowDialog) {
            LoadingDialog.ShowDialog(getActivity());
        }
        getContentData(isRefresh);
    }

    /**
     * 请求失败监听
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError e)
        {
            // Error path for the HTTP requests: closes the dialog, ends the pull animation and
            // shows a short network message. mPageNum is not changed.
            LoadingDialog.dismissDialog();
            mPageViewHold.RefreshListView.onRefreshComplete();
            T.showShort(getActivity(), R.string.net_not_strong);

            HBECLog.e("http","FundMoreFragment == e.getStackTrace() = " + e.getStackTrace());
            HBECLog.e("http","FundMoreFragment == e.getMessage() = " + e.getMessage());
        }
    };
    /**
     * 获取请求结果监听----不同请求使用不同监听
     * @param type Http请求的结果监听类型：获取新数据或加载更多
     * @return
     */
    protected Response.Listener<String> getSuccListener(boolean type)
    {
        // true selects the listener that replaces the list; false selects the one that appends.
        return type ? mRefreshSuccessListener : mLoadMoreSuccessListener;

    }
    /**
     * 拼接请求链接地址----字符串格式
     * @return
     */
    protected String getUrl()
    {
        // Returns a format template, not a finished URL. The p parameter has three %d slots,
        // filled by getRequestUrl in the order type, page number, order, while pageSize is fixed
        // at 15.
        StringBuffer mUrlSB = new StringBuffer(UrlConnectHelper.getServer() + "stockService.queryExchangeInsideFundList");

        final String p;
        final String userId = UnifyDataController.getUserId();

        // When a user id exists, it is inserted directly into the template text, ahead of the
        // format placeholders.
        if(StringUtils.isEmpty(userId))
        {
            p = "?p={'fundTopCategory':%d,'pageSize':15,'pageNumber':%d,'desc':%d}";
        }
        else
        {

            p = "?p={'userId':'" + userId  + "','fundTopCategory':%d,'pageSize':15,'pageNumber':%d,'desc':%d}";
        }

        mUrlSB.append(p);

        return mUrlSB.toString();
    }

    protected String getRequestUrl(int pageNum)
    {
        // Example: type 2, page 3, ascending fills the template to
        // ...'fundTopCategory':2,'pageSize':15,'pageNumber':3,'desc':1}.
        String url = String.format(getUrl(), mFundType, pageNum,getDesc());
        HBECLog.i("http","FundMoreFragment url = "+url);

        return url;
    }

    /**
     * Equal to the pageSize written literally in getUrl's template.
     */
    public static final int MAX_RESULTS = 15;

    //升降序
    public static final int DESC_POSITIVE_ORDER = 1;
    public static final int DESC_INVERTED_ORDER =0;

    /**
     * Also used by the ranking path to choose between the two endpoints.
     */
    protected int getDesc() {
        return isAscendingOrder?DESC_POSITIVE_ORDER :DESC_INVERTED_ORDER;
    }


    /**
     * Renders StockBean rows from the list reference given to setDataList. Row views are inflated
     * once and recycled, and child views are looked up on every getView call.
     */
    public class MyAdapter extends  BaseAdapter{
        protected List<StockBean> mList;
        protected LayoutInflater mInflater;
        protected Context mContext;
        protected StockFocusListener mStockFocusListener;

        public MyAdapter(Context context){
            mContext = context;
            mInflater = LayoutInflater.from(context);
            // Starts empty, so getCount is 0 until the first response arrives.
            mList = new ArrayList<>();
        }

        public void setStockFocusListener(StockFocusListener focusListener) {
            mStockFocusListener = focusListener;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public StockBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep whatever the previous bean set, so the branches below overwrite
            // text, color and background for the fields they handle.
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.m_listview_item_layout,null);
            }

            final StockBean bean = getItem(position);

            final ToggleButton focusBtn = (ToggleButton) convertView.findViewById(R.id.btn_focus);      //关注
            TextView stockNameTxt = (TextView) convertView.findViewById(R.id.txt_stock_name);           //股票名称
            TextView stockCodeTxt = (TextView) convertView.findViewById(R.id.txt_stock_code);           //股票代码
            TextView currentPriceTxt = (TextView) convertView.findViewById(R.id.txt_current_price);     //当前价格
            TextView changeRatioTxt = (TextView) convertView.findViewById(R.id.txt_change_ratio);       //涨跌幅
            TextView impawnRatioTxt = (TextView) convertView.findViewById(R.id.list_item_name_haltState);       //停牌状态

            // The selected state mirrors bean.isFocus(). The click handler reads it back to decide
            // between following and unfollowing.
            focusBtn.setSelected(bean.isFocus());
            focusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which toggle was tapped, so the focus listener can pass it on.
                    mFocusToggleButton = focusBtn;
                    HBECLog.i("http", "bean.getFollow() = " + bean.getFollow());
                    Calendar mCal = Calendar.getInstance();
                    long recordTime = mCal.getTimeInMillis();
                    mStockFocusUtil.setRequestTime(recordTime);
                    mStockFocusUtil.setToggleButton(focusBtn);
                    // The button state flips immediately only when the network is connected. The
                    // listener is called and the bean's follow value is updated either way.
                    if(!focusBtn.isSelected()) {    //被关注
                        if(NetUtils.isConnected(mContext)) {
                            focusBtn.setSelected(true);
                        }
                        onStockFocused(bean);
                        //更新原来List对象中的关注状态来更新数据
                        bean.setFollow(1);
                    } else {                        //取消关注
                        if(NetUtils.isConnected(mContext)) {
                            focusBtn.setSelected(false);
                        }
                        onStockUnFocused(bean);
                        //更新原来List对象中的关注状态来更新数据
                        bean.setFollow(0);
                    }
                }
            });

            stockNameTxt.setText(bean.getName());
            if(StringUtils.isNotEmpty(bean.getExchangAndCode())){
                // The exchange-and-code text is shown upper-cased. When it is empty, the view
                // keeps its previous text.
                stockCodeTxt.setText(Strings.toUpperCase(bean.getExchangAndCode()));
            }

            //判断是否为停盘状态
            if(bean.isHaltState()){
                changeRatioTxt.setTextColor(Color.WHITE);
                changeRatioTxt.setBackgroundResource(R.drawable.change_gray_bg);
                changeRatioTxt.setText("停牌");
            }

            // When the bean reports null data, both price and change show the no-data string in
            // grey, and their backgrounds are removed.
            boolean isZeroPrice = bean.isDataNull();

            //当前价格
            if(isZeroPrice){
                currentPriceTxt.setTextColor(getResources().getColor(R.color.c_grey03));
                currentPriceTxt.setText(R.string.no_data_string);
                //无涨幅，去除原有背景
                currentPriceTxt.setBackgroundResource(0);

                //无涨幅、停盘状态不做修改
                if(!bean.isHaltState()){
                    changeRatioTxt.setTextColor(getResources().getColor(R.color.c_grey03));
                    changeRatioTxt.setText(R.string.no_data_string);
                    //无涨幅，去除原有背景
                    changeRatioTxt.setBackgroundResource(0);
                }
            } else {
                //得到当前价格，这里区分Fragment转化
                if(mFundType < FundMoreFragment.Fund_Type_Stock_Wave){
                    // Types below 5 (1 to 4) use ThreeDecimalFormat; 5 and above use
                    // TwoDecimalFormat.
                    currentPriceTxt.setText(AppUtil.ThreeDecimalFormat.format(bean.getCurrentPriceMarket()));
                }else{
                    currentPriceTxt.setText(AppUtil.TwoDecimalFormat.format(bean.getCurrentPriceMarket()));
                }

                //得到涨跌互换后和百分比符号后的文本
                StringBuffer sb = new StringBuffer();
                // The five-minute wave type shows its wave string in black with no background
                // instead of a change percentage.
                if(mFundType == FundMoreFragment.Fund_Type_Stock_Wave){
                    currentPriceTxt.setTextColor(Color.BLACK);
                    changeRatioTxt.setTextColor(Color.BLACK);
                    changeRatioTxt.setBackgroundResource(0);
                    changeRatioTxt.setText(bean.getWaveString());
                }else{
                    // The price color and the change background both come from
                    // ColorForUpDownHelper, based on the direction flag and the percentage.
                    currentPriceTxt.setTextColor(ColorForUpDownHelper.getChangeShowColorId(mContext, bean.isChangeUp(), bean.getChangesPercent()));

                    // Only a strictly positive value gets a "+". Zero gets no sign, and a negative
                    // value gets its sign from the formatter; for example 2.5 becomes "+" followed
                    // by the formatted 2.5 and "%".
                    sb.append(bean.getChangesPercent() > 0 ? "+" : "");
                    sb.append(AppUtil.TwoDecimalFormat.format(bean.getChangesPercent()) + "%");
                    //设置涨跌幅背景图片为color_red或color_green
                    changeRatioTxt.setBackgroundResource(ColorForUpDownHelper.getChangeShowDrawableId(mContext,bean.isChangeUp(),bean.getChangesPercent()));
                    changeRatioTxt.setTextColor(Color.WHITE);
                    changeRatioTxt.setText(sb.toString());
                }
            }

            return convertView;
        }

        public void setDataList(List<StockBean> list){
            // Keeps the caller's list rather than a copy, so later changes to that list appear on
            // the next redraw.
            this.mList = list;
            notifyDataSetChanged();
        }

        /**
         * Does nothing when no focus listener has been set.
         */
        protected void onStockFocused(StockBean bean) {
            if(mStockFocusListener != null) {
                mStockFocusListener.onStockFocused(bean);
            }
        }

        protected void onStockUnFocused(StockBean bean) {
            if(mStockFocusListener != null) {
                mStockFocusListener.onDeleteStockFocus(bean);
            }
        }
    }

    /**
     * 页面View控制
     */
    protected class PageViewHold
    {
        /**
         * Filled in initView and used by the listeners and handlers throughout the fragment.
         */
        PullToRefreshListView RefreshListView;
        View HeadChangeLayout;
        TextView TVSecondTitleChangePercent;
        ImageView ImageChangeArrow;
        TextView tv_ffm_second;
    }

    //////////////////////////////股票详情页跳转相关///////////////////////////////////////////////////////////
    /**
     * 股票详情页返回结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HBECLog.v(TAG," == fundmorefragment 当前的关注状态followState：");
        // Acts only on the detail screen's request code, a RESULT_OK result, non-null data and a
        // remembered bean.
        if(requestCode == FinanceDetailActivity.StartDetailActivityRequestCode) {
            if(resultCode == Activity.RESULT_OK && data != null && mSelectedStockBean != null) {
                // If the extra is missing, the default is the bean's current follow value, so
                // nothing changes.
                int followState = data.getIntExtra("follow_state",mSelectedStockBean.getFollow());
                HBECLog.v(TAG,mSelectedStockBean.getCode()+" == onActivityResult 当前的关注状态followState："+ followState);
                if(followState != mSelectedStockBean.getFollow()) { //关注状态变了
                    // Updates the shared bean in place, then asks the adapter to redraw its rows.
                    mSelectedStockBean.setFollow(followState);
                    //更新list中的关注状态来更新列表数据
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 跳转到股票详情Activity，详情Activity的结果通过onActivityResult获取
     * @param stock //股票数据
     */
    protected void redirectToStockDetailActivity(StockBean stock) {
        // Stored before launching, so onActivityResult knows which bean to update.
        mSelectedStockBean = stock;
        Intent mIntent = FinanceDetailActivity.getLaunchIntent(getActivity(), stock);
        startActivityForResult(mIntent,FinanceDetailActivity.StartDetailActivityRequestCode);
        // Applies the slide-in animation to the transition that was just started.
        getActivity().overridePendingTransition(R.anim.slide_left_in, 0);
    }

    public void setTitleView(HBTitleView titleview)
    {
        // Stores the given title view, which may be null, in the base class's headpart field.
        this.headpart = titleview ;
    }

}
