/*
 * Fragment that lists news for one stock in a pull-to-refresh XListView, with
 * listStockNewsItemData shown through ItemAdapterInStock. onCreate takes the stock id and show
 * type from the arguments, and onCreateView attaches the adapter and posts an initial
 * startLoadMore. Refresh and load-more set the shared NewsItemType and mNewsID, and setTelegram
 * sends a StockNewsListRequest with them. The reply triggers a full reload on overPage, a no-data
 * footer on count "0", or onLoad, which adds the items at the front or the back. List changes
 * happen only in runnables posted to mHandler, each followed by notifyDataSetChanged.
 */
package com.drateto.function.StockChartActivityPackage.StockNewsPackage;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drateto.core.StockNewsItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.request.EventRequest;
import com.drateto.core.request.StockNewsListRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.StockNewsListResponse;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.IRedirectFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class ListNewsInStock  extends BaseFragment  implements XListView.IXListViewListener
{
	private IRedirectFunction mRedirectFunction;
	private StockNewsListRequest request;
	private String mActionbarTitle;
	private XListView rootView;
	private ItemAdapterInStock listAdapter;

	/**
	 * No Looper is given, so posted runnables run on the creating thread's looper; every change to
	 * listStockNewsItemData goes through it.
	 */
	private Handler mHandler = new Handler();
	private XListView xListViewV2;
	/**
	 * ID the next request is anchored on: the newest item for refresh, the oldest shown for load
	 * more, "" after an overPage reset.
	 */
	private String mNewsID;
	private String stkID;
	public void setIRedirectFunction(IRedirectFunction rf)
	{
		mRedirectFunction = rf;
	}
	private String showType;
	
	private ArrayList<StockNewsItem> listStockNewsItemData = new ArrayList<StockNewsItem>();
	/**
	 * Modes sent as NewsItemType; only UPDATE_NEWITEM results are put in front of the list, and
	 * the other modes append.
	 */
	private static final int UPDATE_ALL = -1; 
	private static final int UPDATE_AFTERITEM = 5;
	private static final int UPDATE_NEWITEM = 6;
	/**
	 * 0 is none of the three modes and stays in place if a refresh comes while the list is empty.
	 */
	private int NewsItemType = 0;  
	private boolean isEastFinanceListMain;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() must return a Bundle here; a fragment created without arguments throws at
		// this line.
		isEastFinanceListMain = getArguments().getBoolean("isEastFinanceListMain");
		showType = getArguments().getString("showType");
		// A missing "showType" leaves showType null, and the equals call in setTelegram then
		// throws.
		stkID = getArguments().getString("stkId");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = (XListView)inflater.inflate(R.layout.fragment_east_news_content_instock, container, false);
		xListViewV2 = (XListView)rootView.findViewById(R.id.xlistView);
		xListViewV2.setPullLoadEnable(true);
		listAdapter = new ItemAdapterInStock(getActivity(), listStockNewsItemData);
		String date = CommonUtility.pullRefreshDateFormat.format(new Date());
		xListViewV2.setRefreshTime(date);
		xListViewV2.setAdapter(listAdapter);
		// Runs after onCreateView has returned, when the listener set just below is already
		// registered.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				xListViewV2.startLoadMore();
			}
		});
		
		xListViewV2.setXListViewListener(this);
		xListViewV2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				Bundle lConfig = new Bundle();
				// position minus one gives the data index, so row position 1 reads item 0; null
				// fields become "-".
				lConfig.putString("TitleName", (listStockNewsItemData.get(position-1).REPORTTITLE_!= null)?listStockNewsItemData.get(position-1).REPORTTITLE_:"-");
				lConfig.putString("DetailID",(listStockNewsItemData.get(position-1).ID_!= null)?listStockNewsItemData.get(position-1).ID_:"-");
				lConfig.putString("Date", (listStockNewsItemData.get(position-1).INIPUBDATE_!= null)?listStockNewsItemData.get(position-1).INIPUBDATE_:"-");
				// The detail screen gets MEDIANAME_ as its source, while the row itself shows
				// STOCKNAME_.
				lConfig.putString("Source",(listStockNewsItemData.get(position-1).MEDIANAME_!= null)?listStockNewsItemData.get(position-1).MEDIANAME_:"-");;
				lConfig.putString("TYPE", "News");
				// setIRedirectFunction must be called before any item can be clicked.
				mRedirectFunction.redirectToNewsDetailActivity(lConfig);
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Each setTelegram call replaces request, so only the latest one is cancelled.
		if(request != null)
		{
			request.cancel();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser)
		{
			// A local EventRequest with a fixed code is sent each time the fragment becomes
			// visible; it is not the request field.
			EventRequest request = new EventRequest();
			request.send("002");
		}
	}

	@Override
	public void onRefresh()
	{
		mHandler.post(new Runnable() {
			@Override
			public void run()
			{
				xListViewV2.setPullLoadEnable(true);
			}

		});
		// Example: with [A, B, C], a refresh sends UPDATE_NEWITEM with A's ID; with an empty list
		// the mode and ID keep their earlier values.
		if(listStockNewsItemData != null && listStockNewsItemData.size() != 0){
			NewsItemType = UPDATE_NEWITEM; 
			mNewsID = listStockNewsItemData.get(0).ID_;
		}

		setTelegram();

	}
	@Override
	public void onLoadMore()
	{
		
		if(listStockNewsItemData != null && listStockNewsItemData.size() == 0){
			//when request first time -> load all data
			NewsItemType = UPDATE_ALL;
		}else{
			//when load more -> load the items after the last one
			NewsItemType = UPDATE_AFTERITEM;
			mNewsID = listStockNewsItemData.get(listStockNewsItemData.size()-1).ID_; 
		}

		setTelegram();
	}
	private void setTelegram()
	{
		// Requests go out only for this showType value; any other value makes setTelegram do
		// nothing.
		if (showType.equals("新闻")) {
			// Kept in the field so onDestroyView can cancel it.
			request = new StockNewsListRequest();
			Log.v("xxxx", "stkID = "+stkID+" NewsItemType = "+NewsItemType+" mNewsID = "+mNewsID);
				request.send(stkID,NewsItemType, mNewsID, new IResponseCallback()
				{
					@Override
					public void callback(Response response)
					{
						// The cast requires the response to be a StockNewsListResponse.
						StockNewsListResponse news = (StockNewsListResponse) response;
						final ArrayList<StockNewsItem> teleList = news.list;
						final String count = news.count;
						final String overpage= news.overPage;
						// On overPage "true" the list is cleared and a full reload starts, which
						// recurses through setTelegram. The clear is posted to the UI thread.
						if(overpage != null && overpage.equals("true")){ 
							NewsItemType = UPDATE_ALL;
							mNewsID = "";
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									listStockNewsItemData.clear();
									listAdapter.notifyDataSetChanged();
								}
							});
							// The clear was queued on mHandler before this reload is sent, so it
							// runs ahead of the reload's onLoad post on the same queue.
							setTelegram();
						}else if(count != null && count.equals("0")){
							// A count of "0", compared as a string, stops the refresh and shows
							// the no-data footer.
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									xListViewV2.stopRefresh();
									xListViewV2.haveNoDataFooter();
								}
							});
							
						}else{
							// teleList must be non-null here; size() is called on it without a
							// check.
							if (teleList.size() > 0){
								onLoad(teleList);
							}else {
								stopLoad();
							}
						}
						
					}
					// Failures are logged and the load indicators are stopped.
					@Override
					public void exception(int code, String msg)
					{
						L.e("hci", "exception EastNewsContentFragmentBigNewsInStock 269: " + msg);
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								xListViewV2.stopRefresh();
								xListViewV2.stopLoadMore();
							}
						});
					}
				});
			}
	}
	private void stopLoad(){
		// Gives the same result as the count "0" branch, for a reply whose list is empty.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				xListViewV2.stopRefresh();
				xListViewV2.haveNoDataFooter();
			}
		});
	}
	
	private void onLoad(final ArrayList<StockNewsItem> teleList)
	{
		final String date = CommonUtility.pullRefreshDateFormat.format(new Date());
		// The mode and the date are read before posting, so later changes to NewsItemType do not
		// alter where these items go.
		final boolean isNewItems = (NewsItemType == UPDATE_NEWITEM);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (isNewItems) {
					// Example: with [A, B] and new items [X, Y], a refresh gives [X, Y, A, B]; a
					// load more gives [A, B, X, Y].
					listStockNewsItemData.addAll(0, teleList);
				} else {
					listStockNewsItemData.addAll(teleList);
				}
				listAdapter.notifyDataSetChanged();
				xListViewV2.stopRefresh();
				xListViewV2.stopLoadMore();
				xListViewV2.setRefreshTime(date);
			}
		});
	}
}
