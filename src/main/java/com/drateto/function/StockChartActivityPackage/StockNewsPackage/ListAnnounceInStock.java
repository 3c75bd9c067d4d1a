/*
 * Fragment that lists announcements for one stock in a pull-to-refresh XListView backed by
 * listNewItemData. onCreate reads the stock id and show type from the arguments; onCreateView
 * wires the adapter and posts a startLoadMore. onRefresh and onLoadMore choose a mode and an
 * anchor ID in the shared NewsItemType and mNewsID fields, then setTelegram sends a
 * StockBulletinListRequest. Its callback either restarts with a full load, shows a no-data footer,
 * or passes items to onLoad, which prepends or appends them. Every change to the list is made
 * through mHandler and followed by notifyDataSetChanged.
 */
package com.drateto.function.StockChartActivityPackage.StockNewsPackage;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drateto.core.StockBulletinItem;
import com.drateto.core.request.EventRequest;
import com.drateto.core.request.StockBulletinListRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.StockBulletinListResponse;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.IRedirectFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class ListAnnounceInStock extends BaseFragment implements XListView.IXListViewListener
{
	private IRedirectFunction mRedirectFunction;
	private StockBulletinListRequest request;
	private String mActionbarTitle;
	private XListView rootView;
	ItemAdapterAnnounceInStock listAdapter;

	/**
	 * Built with no Looper argument, so its posts run on the looper of the thread that created the
	 * fragment; the list is changed only inside these posts.
	 */
	private Handler mHandler = new Handler();
	private XListView xListViewV2;
	/**
	 * Anchor ID sent with each request: the first item's ID on refresh, the last item's ID on load
	 * more, and "" after an overPage reset.
	 */
	private String mNewsID;
	private String stkID;
	public void setIRedirectFunction(IRedirectFunction rf)
	{
		mRedirectFunction = rf;
	}
	private String showType;
	
	private ArrayList<StockBulletinItem> listNewItemData = new ArrayList<StockBulletinItem>();
	/**
	 * Mode values passed as NewsItemType to send; onLoad prepends only for UPDATE_NEWITEM and
	 * appends for the others.
	 */
	private static final int UPDATE_ALL = -1; 
	private static final int UPDATE_AFTERITEM = 5;
	private static final int UPDATE_NEWITEM = 6;
	/**
	 * Starts at 0, which matches none of the three modes, and onRefresh on an empty list leaves it
	 * as it is.
	 */
	private int NewsItemType = 0;  //更新直
	private boolean isEastFinanceListMain;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments Bundle; otherwise getArguments() returns
		// null and this line throws.
		isEastFinanceListMain = getArguments().getBoolean("isEastFinanceListMain");
		showType = getArguments().getString("showType");
		stkID = getArguments().getString("stkId");
		Log.e("stkId","stkId = "+stkID);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		rootView = (XListView)inflater.inflate(R.layout.fragment_east_news_content_instock, container, false);
		xListViewV2 = (XListView)rootView.findViewById(R.id.xlistView);
		listAdapter = new ItemAdapterAnnounceInStock(getActivity(), listNewItemData);
		String date = CommonUtility.pullRefreshDateFormat.format(new Date());
		xListViewV2.setRefreshTime(date);
		xListViewV2.setPullLoadEnable(true);
		xListViewV2.setAdapter(listAdapter);
		
		// Posted so startLoadMore runs after onCreateView returns; by then the listener set below
		// is in place.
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
				// The clicked position is one ahead of the data index, so row position 1 reads
				// listNewItemData item 0; null fields are sent as "-".
				lConfig.putString("TitleName", (listNewItemData.get(position-1).TITLE_!= null)?listNewItemData.get(position-1).TITLE_:"-");
				lConfig.putString("Date", (listNewItemData.get(position-1).PUBDATE_!= null)?listNewItemData.get(position-1).PUBDATE_:"-");
				lConfig.putString("Source",(listNewItemData.get(position-1).STOCKNAME_!= null)?listNewItemData.get(position-1).STOCKNAME_:"-");;
				lConfig.putString("DetailID",(listNewItemData.get(position-1).ID_!= null)?listNewItemData.get(position-1).ID_:"-");
				lConfig.putString("TYPE", "Announce");
				// setIRedirectFunction must have been called before a click reaches here.
				mRedirectFunction.redirectToNewsDetailActivity(lConfig);
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// request holds only the most recent send, so only that one is cancelled.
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
			// A local EventRequest with a fixed code, sent each time the fragment becomes visible;
			// it is separate from the request field cancelled in onDestroyView.
			EventRequest request = new EventRequest();
			request.send("22");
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
		// Example: with items [A, B, C], a refresh asks for UPDATE_NEWITEM anchored at A's ID and
		// the results go in front of A.
		if(listNewItemData != null && listNewItemData.size() != 0){
			NewsItemType = UPDATE_NEWITEM; 
			mNewsID = listNewItemData.get(0).ID_;
		}

		setTelegram();

	}
	@Override
	public void onLoadMore()
	{
		
		if(listNewItemData != null && listNewItemData.size() == 0){
			//when request first time -> load all data
			NewsItemType = UPDATE_ALL;
		}else{
			//when load more -> load the items after the last one
			NewsItemType = UPDATE_AFTERITEM;
			mNewsID = listNewItemData.get(listNewItemData.size()-1).ID_;
		}

		setTelegram();
	}
	private void setTelegram()
	{
		// A request is sent only when showType equals this value; for any other value nothing is
		// sent.
		if (showType.equals("公告")) {
			// Replaces the previous request in the field, which is what onDestroyView cancels.
			request = new StockBulletinListRequest();
				request.send(stkID,NewsItemType, mNewsID, new IResponseCallback()
				{
					@Override
					public void callback(Response response)
					{
						StockBulletinListResponse news = (StockBulletinListResponse) response;
						final ArrayList<StockBulletinItem> teleList = news.list;
						final String count = news.count;
						final String overpage= news.overPage;
						// overPage "true" throws away the loaded items and starts over with a full
						// load. The clear is posted to the UI thread.
						if(overpage != null && overpage.equals("true")){
							NewsItemType = UPDATE_ALL;
							mNewsID = "";
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									listNewItemData.clear();
									listAdapter.notifyDataSetChanged();
								}
							});
							// Sends the full reload right away; the clear was posted to mHandler
							// first, so it runs before the onLoad post from the reload's reply.
							setTelegram();
						}else if(count != null && count.equals("0")){
							// A count of "0", compared as a string, ends the refresh and shows the
							// no-data footer.
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									xListViewV2.stopRefresh();
									xListViewV2.haveNoDataFooter();
								}
							});
							
						}else{
							
							if (teleList.size() > 0){
								onLoad(teleList);
							}else{
								stopLoad();
							}
						}
						
					}
					// Errors are logged and the refresh and load-more indicators are stopped.
					@Override
					public void exception(int code, String msg)
					{
						Log.e("hci", "exception EastNewsContentFragmentBigNewsInStock 269: " + msg);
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
		// Same visible result as the count "0" branch, used when the reply holds an empty list.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				xListViewV2.stopRefresh();
				xListViewV2.haveNoDataFooter();
			}
		});
	}
	private void onLoad(final ArrayList<StockBulletinItem> teleList)
	{
		final String date = CommonUtility.pullRefreshDateFormat.format(new Date());
		// The mode and date are captured before posting, so the runnable uses the values in force
		// when this reply arrived even if NewsItemType changes first.
		final boolean prepend = NewsItemType == UPDATE_NEWITEM;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (prepend) {
					// Example: with [A, B] and new items [X, Y], a refresh gives [X, Y, A, B]; a
					// load more gives [A, B, X, Y].
					listNewItemData.addAll(0, teleList);
				} else {
					listNewItemData.addAll(teleList);
				}
				listAdapter.notifyDataSetChanged();
				xListViewV2.stopRefresh();
				xListViewV2.stopLoadMore();
				xListViewV2.setRefreshTime(date);
			}
		});
	}
	
}
