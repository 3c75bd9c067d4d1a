/*
 * Shows a stock's news list ten items at a time and opens a tapped item in NewsDisplayActivity.
 * initFields builds the page-1 request, and initViewListener attaches the footer and adapter and
 * sends it. The first-page listener replaces the list, sets pageNum to 1 and signals an optional
 * host handler. A tap on the footer raises pageNum and requests the next page, whose listener
 * appends to the same list. The ismore flag stops overlapping load-more requests. A short page, or
 * a failed load-more response, removes the footer; a network error undoes the page increment so
 * the next tap retries that page.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.NewsDisplayActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.bean.StockNews;
import com.melrelix.hbstockwarning.bean.StockNewsResponse;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.view.ElasticScrollView;
import com.melrelix.hbstockwarning.view.MyTextView;
import com.melrelix.hbstockwarning.view.NewsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundamentalNewsFragment extends BaseFragment {
	
	public static final String TAG = "FundamentalNewsFragment";
	private Handler handler;
	
	private ViewHold mViewHold;
	
	/**
	 * Filled by getNewsUrl with the stock code first, then the news id.
	 */
	public static final String URL_Param = "news/detail?stockCode=%s&newsId=%s";

	private RequestShellBean mRequestBean;
	private RequestShellBean mRequestMoreBean;
	private HashMap<String, String> mParam;
	private HashMap<String, String> mMoreParam;
	private String mCode;
	private String mName;
	private String model;
	private Gson mGson;
	
	/**
	 * Number of the last page requested: 1 after the first page loads, raised before each
	 * load-more, and lowered again if that request errors.
	 */
	private int pageNum ;
	/**
	 * True when no load-more request is pending. The footer handler clears it before requesting,
	 * and the load-more success listener and the error listener set it back.
	 */
	private boolean ismore ;
	/**
	 * Shared with the adapter. The first page replaces it with the response list, and later pages
	 * are appended to that same list before it is handed back to the adapter.
	 */
	private List<StockNews> dataList = new ArrayList<StockNews>();
	
	private NewsAdapter mNewsAdapter;
	private View footView ;
	private TextView tv_lvfvlm_loadmore;
	private String moreModel;
	
	@Override
	protected int initLayoutID() {
		return R.layout.fragment_fundament_news;
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected void initFields() {
		ismore = true;
		mCode = getArguments().getString("code");
		mName = getArguments().getString("name");
		// Single-quoted, JSON-style request model for page 1 with 10 items; the "< 10" checks in
		// the listeners rely on this page size.
		model="{'pageSize':10,'pageNo':1,'stockCode':'" + mCode + "'}";
		mParam=new HashMap<String, String>();
		mParam.put("model", model);
		mRequestBean = new RequestShellBean(
				"newsService.queryNewsList",mParam, mSuccessListener, mErrorListener, false);
		mGson=new Gson();
		mViewHold = new ViewHold();
		mNewsAdapter = new NewsAdapter(getActivity());
	}

	@Override
	protected void initView(View view) {
		mViewHold.LVNews = (NewsListView) view.findViewById(R.id.listview_news);
		footView = getActivity().getLayoutInflater().inflate(R.layout.listview_footview_loadmore, null);
		tv_lvfvlm_loadmore = (TextView) footView.findViewById(R.id.tv_lvfvlm_loadmore);
		disableFocuseable();
	}

	@Override
	protected void initViewListener() {
		mViewHold.LVNews.addFooterView(footView);
		mViewHold.LVNews.setOnItemClickListener(mItemClickListener);
		mViewHold.LVNews.setAdapter(mNewsAdapter);
		HttpRequestUtils.doGet(getActivity(), mRequestBean);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// The footer sits after the adapter's rows: with 10 items, rows are positions 0 to 9
			// and the footer is 10, which equals getCount().
			if(position == mNewsAdapter.getCount()){
				// Ignores further footer taps while a page is loading.
				if(ismore){
					ismore = false;
					tv_lvfvlm_loadmore.setText(R.string.loading_chart_data);
					pageNum++;
					loadMoreNewsList(pageNum);
				}
			
			}else{ 	
				directoToNewsDisplayActivity(mNewsAdapter.getItem(position));
			}
		}
	};
	
	public void disableFocuseable(){
		mViewHold.LVNews.setFocusable(false);
		mViewHold.LVNews.setFocusableInTouchMode(false);
	}
	
	public void enableFocuseable(){
		mViewHold.LVNews.setFocusable(true);
		mViewHold.LVNews.setFocusableInTouchMode(true);
	}

	protected Response.Listener<String> mSuccessListener = new Response.Listener<String>()
	{
		@Override
		public void onHeaders(Map<String,String> arg0) {
		}
		@Override
		public void onResponse(String arg0) 
		{
			// Responses that arrive after onDestroy are dropped; only this first-page listener
			// checks the flag.
			if(arg0!=null && !isDestory)
			{
				HBECLog.v(TAG, " newsResponse : "+arg0);
				StockNewsResponse response=mGson.fromJson(arg0, StockNewsResponse.class);
				if(response != null && response.getResult() == 1
						&& response.getData()!=null && response.getData().getList()!=null)
				{
					dataList=response.getData().getList();
					// A first page shorter than the page size means there are no more pages, so
					// the load-more footer is removed.
					if(dataList.size() < 10){
						mViewHold.LVNews.removeFooterView(footView);
					}
					// Page 1 has just loaded, so this is set to 1; the footer handler then
					// increments pageNum before each request.
					pageNum = 1;
					mNewsAdapter.setDataList(dataList);
					HBECLog.v(TAG, "Test:获取到的新闻条数="+dataList.size());
					Message message = new Message();
					if(handler != null){
						// The empty Message only signals the host that news arrived; nothing is
						// sent when sethandler was never called.
						handler.sendMessage(message);
					}
				}
				else
				{
					HBECLog.e(TAG, " newsResponse 数据返回失败 response.getResult() =  "+(response == null ? null : response.getResult()));
				}
			}else{
				HBECLog.v(TAG, "Test: 返回为空");
			}
		}
	};
	
	protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError e) {
			// ismore is false only while a load-more is pending, so a failed page request undoes
			// its increment: pageNum 2 drops back to 1, and the next tap asks for page 2 again. A
			// failed first-page request leaves pageNum unchanged.
			if(!ismore){
				pageNum--;
			}
			ismore = true;
			LoadingDialog.dismissDialog();
			HBECLog.e("http", TAG + " == e.getStackTrace() = " + e.getStackTrace());
			HBECLog.e("http", "Test:" + TAG + " == e.getMessage() = " + e.getMessage());
		}
	};
	
	class NewsAdapter extends BaseAdapter{
		
		private List<StockNews> list;
		private LayoutInflater inflater;
		private Context context;
		
		public NewsAdapter(Context c){
			context=c;
			inflater=LayoutInflater.from(context);
			list=new ArrayList<StockNews>();
		}
		
		public NewsAdapter(Context c, List<StockNews> newsList){
			this(c);
			list=newsList;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public StockNews getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused; the tag set in getInflaterView carries the
			// row's text views.
			if(convertView==null){
				convertView=getInflaterView();
			}
			ViewHold viewHold=(ViewHold) convertView.getTag();
			StockNews news=getItem(position);
			viewHold.TVNewsTitle.setText(news.getTitle());
			viewHold.TVNewsDate.setText(news.getDate());
			return convertView;
		}
		
		private View getInflaterView(){
			View view = inflater.inflate(R.layout.news_item_layout, null);
			ViewHold hold=new ViewHold();
			hold.TVNewsTitle = (MyTextView) view.findViewById(R.id.tv_news_title);
			hold.TVNewsDate = (TextView) view.findViewById(R.id.tv_news_date);
			view.setTag(hold);
			return view;
		}
		
		/**
		 * A null list is ignored and the current rows stay; otherwise the list is kept by
		 * reference, not copied.
		 */
		public void setDataList(List<StockNews> newsList){
			if(newsList!=null){
				list=newsList;
				notifyDataSetChanged();
				ElasticScrollView.setListViewHeightBasedOnChildren(mViewHold.LVNews);
			}			
		}
		
		
		private class ViewHold{
			MyTextView TVNewsTitle;
			TextView TVNewsDate;
		}
	}
	private boolean isDestory = false; 
	public void loadMoreNewsList(int pageNum)
	{
		// Same model as page 1 except pageNo; for example, pageNum 3 gives 'pageNo':3.
		moreModel="{'pageSize':10,'pageNo':" + pageNum + ",'stockCode':'" + mCode + "'}";
		mMoreParam=new HashMap<String, String>();
		mMoreParam.put("model", moreModel);
		mRequestMoreBean = new RequestShellBean(
				"newsService.queryNewsList",mMoreParam, mMoreSuccessListener, mErrorListener, false);
		HttpRequestUtils.doGet(getActivity(), mRequestMoreBean);
	}
	
	protected Response.Listener<String> mMoreSuccessListener = new Response.Listener<String>()
	{
		@Override
		public void onHeaders(Map<String,String> arg0) {
		}
		@Override
		public void onResponse(String arg0) 
		{	
			ismore = true	;
			// A null body, an unsuccessful result, or a page under 10 items each end paging by
			// removing the footer.
			if(arg0==null){
				mViewHold.LVNews.removeFooterView(footView);
			}else{
				HBECLog.v(TAG, " newsResponse : "+arg0);
				StockNewsResponse response=mGson.fromJson(arg0, StockNewsResponse.class);
				if(response != null && response.getResult() == 1
						&& response.getData()!=null && response.getData().getList()!=null)
				{
					dataList.addAll(response.getData().getList());
					if(response.getData().getList().size() < 10){
						mViewHold.LVNews.removeFooterView(footView);
					}
					tv_lvfvlm_loadmore.setText(R.string.click_load_more);
					mNewsAdapter.setDataList(dataList);
					HBECLog.v(TAG, " newsResponse : 获取到的新闻条数="+dataList.size());
				}
				else
				{
					mViewHold.LVNews.removeFooterView(footView);
					HBECLog.e(TAG, " newsResponse 数据返回失败 response.getResult() =  "+(response == null ? null : response.getResult()));
				}
			}
		}
	};
	
	/**
	 * Handler notified after each successful first-page load; it may be left unset.
	 */
	public void sethandler(Handler mHandler){
		handler = mHandler;
	}

	
	private void directoToNewsDisplayActivity(StockNews newsBean){
		Intent intent = new Intent(getActivity(),NewsDisplayActivity.class);
		intent.putExtra("name", mName);
		intent.putExtra("news_url", getNewsUrl(newsBean.getNewsId()));
		startActivity(intent);
	}
	
	private String getNewsUrl(String newsId){
		// The array is spread over the two %s slots; for example, code A and id 7 give
		// news/detail?stockCode=A&newsId=7, which is appended to the HTML server base.
		String param = String.format(URL_Param, new String[] {mCode,newsId});
		String newsURL = UrlConnectHelper.getHTMLServer() + param;
		HBECLog.v("html", "html  newsURL="+newsURL);
		return newsURL;
	}

	private class ViewHold{
		NewsListView LVNews;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestory = true;
	}

	@Override
	public void onResumePage() {
		
	}
}
