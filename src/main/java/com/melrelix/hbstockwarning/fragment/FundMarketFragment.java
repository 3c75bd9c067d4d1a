/*
 * Shows the top-rising funds in two expandable groups, graded funds and index funds, fetched as
 * JSON from the queryTopChangesFunds service. Setup builds the group titles, header click
 * listeners, focus helper and base URL. The adapter is then bound and a first request is sent, and
 * each successful response clears and refills the shared group list before notifying the adapter.
 * While the page is in the foreground a Handler repeats the request every five seconds during
 * refresh hours, and pull-to-refresh sends it on demand. Child clicks open a stock detail screen,
 * while header clicks or handler messages open the full list for one fund type.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.FundMoreHierarchicalActivity;
import com.melrelix.hbstockwarning.FundMoreIndexActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.adapter.MyExpandableListViewAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.base.OnHBRefreshListener;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.TopChangesFundResponse;
import com.melrelix.hbstockwarning.bean.TopChangesFundResponse.TopChangesFundData;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.StockFocusListener;
import com.melrelix.hbstockwarning.tools.StockFocusUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基金排名
 */
public class FundMarketFragment extends BaseFragment implements OnHBRefreshListener
{
    public static final String TAG = "FundMarketFragment";
    
    /** 标题列表 */
    private ArrayList<String> mFundHeadTitleList;
    private MyExpandableListViewAdapter mListviewAdapter;
    /** 标题栏点击监听 */
    private List<OnClickListener> mListViewHeadClickListeners;
    
    /**
     * Holds the service URL without a query string. setBaseUrlSB rebuilds it on every request, so
     * it always reflects the current UrlConnectHelper.getServer() value.
     */
    StringBuffer                  mBaseUrlSb;
    /**
     * Group titles in display order: index 0 is the graded-fund group and index 1 the index-fund
     * group. The same index is reused as the type that showMoreFund switches on.
     */
    private String[]              titles                    = { "领涨分级基金", "领涨指数基金" };
    /**
     * Holds one inner list per group, in title order. setListViewData clears and refills this
     * instance instead of assigning a new one, so the list handed to the adapter in setListView
     * stays the one being updated.
     */
    private List<List<StockBean>> mFundDataList             = new ArrayList<List<StockBean>>();
    private MyExpandableListView  EListView;
    
    @Override
    protected int initLayoutID()
    {
        return R.layout.fund_market_content_layout;
    }
    
    /**
     * Builds the titles, header listeners, focus helper and URL that setListView and getRequestUrl
     * read later. Those values must exist before process runs.
     */
    @Override
    protected void initFields()
    {
        mFundDataList = new ArrayList<List<StockBean>>();
        mFundHeadTitleList = new ArrayList<String>(2);
        mFundHeadTitleList.add(titles[0]);
        mFundHeadTitleList.add(titles[1]);
        
        setListViewHeadClickListeners();
        mStockFocusUtil = new StockFocusUtil(mBaseActivity, null);
        
        setBaseUrlSB();
    }
    
    private void setBaseUrlSB()
    {
        // Appends the method name directly to the server string with no separator. For a server
        // value S, the result is S + "stockService.queryTopChangesFunds".
        mBaseUrlSb = new StringBuffer(new StringBuilder(String.valueOf(UrlConnectHelper.getServer())).append("stockService.queryTopChangesFunds").toString());
    }
    
    @Override
    protected View initTitleView()
    {
        return null;
    }
    
    @Override
    protected void initView(View view)
    {
        EListView = (MyExpandableListView) view.findViewById(R.id.e_listview);
    }
    
    /**
     * Expects EListView to be set already by initView.
     */
    @Override
    protected void initViewListener()
    {
        // Passing EListView as parent with attachToRoot false gives the header the list's layout
        // params without adding it as a child. The list then places it itself.
        EListView.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.m_listview_group_layout, EListView, false));
        // mhandler reads each message's what as a title index, so only 0 and 1 are valid values.
        EListView.setHandler(mhandler);
        EListView.setonRefreshListener(mRefreshListener);
        EListView.setOnChildClickListener(mChildClickListner);
    }
    
    /**
     * The adapter must exist before the first response arrives, or setListViewData has nothing to
     * notify. That is why setListView runs before the request.
     */
    @Override
    protected void process(Bundle savedInstanceState)
    {
        setListView();
        getFundMaket();
    }
    
    @Override
    public void onResumePage()
    {
    }
    
    /**
     * Stops the five-second loop so no timed requests are sent while the page is not visible.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        stopRefresh();
    }
    
    /**
     * Called with true when the page becomes visible and false when it is hidden. It starts or
     * stops the timed loop to match.
     */
    @Override
    public void onHBRefresh(boolean isforeground)
    {
        if(isforeground)
        {
            startRefresh();
        }
        else
        {
            stopRefresh();
        }
    }
    
    /**
     * Appends the user id when one is set. For a user id of 42 the result is the base URL followed
     * by "?userId=42". Without a user id, the bare base URL is returned.
     */
    private String getRequestUrl()
    {
        if(mBaseUrlSb == null)
        {
            setBaseUrlSB();
        }
        setBaseUrlSB();
        String userId  = UnifyDataController.getUserId();
        
        if(StringUtils.isNotEmpty(userId))
        {
            return  new StringBuilder(mBaseUrlSb.toString()).append("?userId=" + userId).toString();
        }else
        {
            return mBaseUrlSb.toString();
        }
    }
    
    /**
     * 请求基金数据
     */
    private void getFundMaket()
    {
        // getRequestUrl is evaluated twice, once for the log and once for the request. Each call
        // rebuilds the base URL. Results come back through mSuccListener or mErrorListener.
        HBECLog.i("http","FundMarketFragment mUrl = " + getRequestUrl());
        HttpUtils.getInstance(getActivity()).get(getRequestUrl(),mSuccListener,mErrorListener);
    }
    
    /**
     * Removing any pending runnable first keeps exactly one timed chain alive when this is called
     * repeatedly. The data is fetched at once, and the next timed attempt follows five seconds
     * later.
     */
    void startRefresh()
    {
        stopRefresh();
        updateViews();
        handler.postDelayed(runnable,5000);
    }
    
    /**
     * Only cancels the pending timed runnable. A request that has already been sent still reaches
     * its listeners.
     */
    void stopRefresh()
    {
        HBECLog.i("sjc","FundMarketFragment --> " + "停止刷新");
        handler.removeCallbacks(runnable);
    }
    
    /**
     * Sends one fetch without touching the timer. Used both by startRefresh and by the runnable's
     * loop.
     */
    public void updateViews()
    {
        HBECLog.i("sjc","FundMarketFragment --> " + "刷新界面");
        getFundMaket();
    }
    
    /*****************************************************************
     * ListView
     *****************************************************************/
    
    private StockFocusUtil mStockFocusUtil;
    
    /**
     * Needs EListView from initView, plus the header listeners and mStockFocusUtil from
     * initFields. Numbers are shown with three decimal places through AppUtil.ThreeDecimalFormat.
     */
    private void setListView()
    {
        mListviewAdapter = new MyExpandableListViewAdapter(getActivity(),mListViewHeadClickListeners,EListView,mStockFocusUtil,AppUtil.ThreeDecimalFormat);
        mListviewAdapter.setDataList(mFundHeadTitleList,mFundDataList);
        mListviewAdapter.setStockFocusListener(mFocusListener);
        EListView.setAdapter(mListviewAdapter);
        // 一级目录打开
        for(int i = 0;i < mFundHeadTitleList.size();i++)
        {
            EListView.expandGroup(i);
        }
        
    }
    
    /**
     * Clears first so repeated refreshes replace the rows rather than append to them.
     */
    private void setListViewData(TopChangesFundData data)
    {
        if(mFundDataList != null)
        {
            mFundDataList.clear();
            
            // Graded funds are added before non-graded funds, and a null list is skipped. When
            // only one list is present, it becomes group 0.
            if(data.getTopRiseGradedFunds() != null)
            {
                mFundDataList.add(data.getTopRiseGradedFunds());
            }
            if(data.getTopRiseNonGradedFunds() != null)
            {
                mFundDataList.add(data.getTopRiseNonGradedFunds());
            }
            
            if(mListviewAdapter != null)
            {
                mListviewAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Captures title and type as final values, so each header listener always opens the same fund
     * type.
     */
    private OnClickListener getLabelMoreClickListener(final String title,final int type)
    {
        
        return new OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                showMoreFund(title, type);
                
            }
        };
    }
    
    /**
     * Listener positions match title indices: position 0 opens graded funds and position 1 opens
     * index funds.
     */
    private void setListViewHeadClickListeners()
    {
        mListViewHeadClickListeners = new ArrayList<OnClickListener>(3);
        mListViewHeadClickListeners.add(getLabelMoreClickListener(titles[0],0));
        mListViewHeadClickListeners.add(getLabelMoreClickListener(titles[1],1));
    }
    
    /**
     * function: 跳转层级基金
     */
    private void redirectToHierarchicalFundActivity(String title,int type)
    {
        // The target screen receives the group title and type 0 as the "title" and "type" extras.
        Intent intent = new Intent(getActivity(),FundMoreHierarchicalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * 查看更多基金
     */
    private void showMoreFund(String title,int type)
    {
        // Checks connectivity before navigating, so an offline user gets a short toast and stays
        // on this page.
        if(! NetUtils.isConnected(activity))
        {
            T.showShort(activity,"网络不给力，请检查网络连接");
            return;
        }
        // Type 0 opens the graded-fund list and type 1 the index-fund list. Any other value does
        // nothing.
        switch(type)
        {
            case 0:// 分级基金
                redirectToHierarchicalFundActivity(title, type);
                break;
            case 1:// 指数基金
                redirectToFundMoreIndexActivity(title, type);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转指数基金页面
     */
    private void redirectToFundMoreIndexActivity(String title,int type)
    {
        // Same extras layout as the graded-fund screen, with type 1.
        Intent intent = new Intent(getActivity(),FundMoreIndexActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * 跳转个股详情页面
     */
    private void redirectToStockDetailActivity(StockBean stockBean)
    {
        // The launch intent is built from the tapped StockBean.
        startActivity(FinanceDetailActivity.getLaunchIntent(getActivity(),stockBean));
        // Slides the new screen in from the left. The 0 means the outgoing screen has no exit
        // animation.
        this.getActivity().overridePendingTransition(R.anim.slide_left_in,0);
    }
    
    /***************************************************************************
     * Listener
     ***************************************************************************/
    MyExpandableListView.OnRefreshListener mRefreshListener = new MyExpandableListView.OnRefreshListener()
                                                            {
                                                                
                                                                // The spinner is started in onPreExecute on the UI
                                                                // thread. It is stopped by mSuccListener or
                                                                // mErrorListener.
                                                                @Override
                                                                public void onRefresh()
                                                                {
                                                                    new AsyncTask<Void,Void,Boolean>()
                                                                    {
                                                                        
                                                                        @Override
                                                                        protected void onPreExecute()
                                                                        {
                                                                            startProgressShow();
                                                                        }
                                                                        
                                                                        @Override
                                                                        protected Boolean doInBackground(Void... params)
                                                                        {
                                                                            
                                                                            // Only calls getFundMaket, so the background step
                                                                            // ends as soon as that call returns. The rows are
                                                                            // filled later by mSuccListener.
                                                                            getFundMaket();
                                                                            return true;
                                                                        }
                                                                        
                                                                        @Override
                                                                        protected void onPostExecute(Boolean result)
                                                                        {
                                                                            // Ends the pull-to-refresh state when doInBackground
                                                                            // returns. This does not wait for the listeners'
                                                                            // callbacks.
                                                                            EListView.onRefreshComplete();
                                                                        }
                                                                        
                                                                    }.execute(null,null,null);
                                                                }
                                                            };
    ExpandableListView.OnChildClickListener mChildClickListner = new OnChildClickListener()
                                                               {
                                                                   
                                                                   // Casts the adapter's child at the tapped group and
                                                                   // child position to StockBean. Each child in
                                                                   // mFundDataList is a StockBean.
                                                                   @Override
                                                                   public boolean onChildClick(ExpandableListView parent,View v,int groupPosition,int childPosition,long id)
                                                                   {
                                                                       StockBean bean = (StockBean) mListviewAdapter.getChild(groupPosition,childPosition);
                                                                       redirectToStockDetailActivity(bean);
                                                                       // Returning false reports the click as not consumed.
                                                                       return false;
                                                                   }
                                                               };
    
    private StockFocusListener mFocusListener = new StockFocusListener()
                                              {
                                                  
                                                  // Both callbacks call
                                                  // StockFocusUtil.setShouldChange(false) before
                                                  // changing the focus list.
                                                  @Override
                                                  public void onStockFocused(StockBean bean)
                                                  {
                                                      StockFocusUtil.setShouldChange(false);
                                                      mStockFocusUtil.addFocusStock(bean);
                                                  }
                                                  
                                                  @Override
                                                  public void onDeleteStockFocus(StockBean bean)
                                                  {
                                                      StockFocusUtil.setShouldChange(false);
                                                      // cancelFocusStock takes an array, so the single
                                                      // bean is wrapped in a one-element array.
                                                      mStockFocusUtil.cancelFocusStock(new StockBean[] { bean });
                                                      
                                                  }
                                              };
    
    /**
     * 监听：成功
     */
    private Listener<String>      mSuccListener             = new Listener<String>()
                                                            {
                                                                // Runs for every successful HTTP reply, including
                                                                // pull-to-refresh and timed refreshes.
                                                                @Override
                                                                public void onResponse(String response)
                                                                {
                                                                    // Stops the spinner first, so it also ends when the
                                                                    // body is empty or cannot be parsed.
                                                                    stopProgressShow();
                                                                    if(! StringUtils.isEmpty(response))
                                                                    {
                                                                        HBECLog.i("http","FundMarketFragment response = " + response);
                                                                        TopChangesFundResponse bean = JsonUtils.fromJson(response,TopChangesFundResponse.class);
                                                                        // Rows are replaced only when both the parsed object
                                                                        // and its data are non-null. Otherwise the previous
                                                                        // rows stay on screen.
                                                                        if(bean != null && bean.getData() != null)
                                                                        {
                                                                            setListViewData(bean.getData());
                                                                            if(EListView != null)
                                                                            {
                                                                                // Shows the list header once real data has arrived.
                                                                                EListView.setHeadViewIsShow(true);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                
                                                                @Override
                                                                public void onHeaders(Map<String, String> headers)
                                                                {
                                                                    
                                                                }
                                                            };
    
    private ErrorListener         mErrorListener            = new ErrorListener()
                                                            {
                                                                
                                                                // Ends the spinner on any request failure, leaving
                                                                // the previous rows in place.
                                                                @Override
                                                                public void onErrorResponse(VolleyError error)
                                                                {
                                                                    stopProgressShow();
                                                                }
                                                            };
    
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment. runnable runs on that thread.
     */
    Handler                       handler                   = new Handler();
    Runnable                      runnable                  = new Runnable()
                                                            {
                                                                // Reposts itself before doing anything else, so the
                                                                // five-second chain keeps going even if the fetch
                                                                // below throws into the catch.
                                                                public void run()
                                                                {
                                                                    try
                                                                    {
                                                                        handler.postDelayed(this,5000);
                                                                        // A fetch is sent only when
                                                                        // ChartRefreshHelper.isRefreshTime() is true and a
                                                                        // network is connected. Otherwise this cycle only
                                                                        // logs and waits for the next one.
                                                                        boolean isAutoRefrsh = ChartRefreshHelper.isRefreshTime();
                                                                        if(isAutoRefrsh && NetUtils.isConnected(getActivity()))
                                                                        {
                                                                            startProgressShow();
                                                                            updateViews();
                                                                        }
                                                                        else
                                                                        {
                                                                            HBECLog.i("FundMarketFragment","StockT 非自动刷新时间");
                                                                        }
                                                                        
                                                                    }
                                                                    catch(Exception e)
                                                                    {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            };
    
    /**
     * Receives messages through EListView, which was given this handler in initViewListener.
     */
    Handler                       mhandler                  = new Handler()
                                                            {
                                                                @Override
                                                                public void handleMessage(Message msg)
                                                                {
                                                                    // msg.what selects both the title and the type. A
                                                                    // value of 1 opens the index-fund list titled
                                                                    // "领涨指数基金", and any value outside 0 and 1 overruns
                                                                    // titles.
                                                                    showMoreFund(titles[msg.what],msg.what);
                                                                }
                                                            };
}
