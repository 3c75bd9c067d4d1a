/*
 * Shows a paged, pull-to-refresh list of report items for one stock and opens a detail screen when
 * a row is tapped. onCreate reads the stock ID and show type from the arguments, and onCreateView
 * builds the list and posts the first load-more. onRefresh and onLoadMore each pick a paging mode
 * and an anchor ID before setTelegram sends the request. Its callback either restarts from an
 * empty list, shows a no-data footer, or passes rows to onLoad, which merges them into
 * listNewItemData on the handler's thread.
 */
package com.drateto.function.StockChartActivityPackage.StockNewsPackage;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drateto.core.StockReportItem;
import com.drateto.core.request.EventRequest;
import com.drateto.core.request.StockReportListRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.StockReportListResponse;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.IRedirectFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class ListSearchInStock extends BaseFragment  implements XListView.IXListViewListener
{
	private String stkID;
	private boolean isEastFinanceListMain;
	private ItemAdapterSearchInStock listAdapter;
	private String showType;
	/**
	 * Backing list shared with the adapter; it is changed only inside runnables posted to
	 * mHandler.
	 */
	private ArrayList<StockReportItem> listNewItemData = new ArrayList<StockReportItem>();
	/**
	 * Anchor ID sent with each request: the first item's ID on refresh, the last item's ID on
	 * load-more, and empty after an overpage reset.
	 */
	private String mNewsID;
	private static final int UPDATE_ALL = -1;
	/**
	 * Paging mode sent with each request. It starts at 0, which matches none of the three
	 * constants.
	 */
	private int NewsItemType = 0;
	private XListView rootView;
	private XListView xListViewV2;
	private static final int UPDATE_AFTERITEM = 5;
	private static final int UPDATE_NEWITEM = 6;

	private String mActionbarTitle;

	private Handler mHandler = new Handler();

	public ListSearchInStock(){}

	/**
	 * Holds the most recently sent request so onDestroyView can cancel it.
	 */
	private StockReportListRequest request;

	/**
	 * Must be set before any row is tapped, because onItemClick calls it without a null check.
	 */
	private IRedirectFunction mRedirectFunction;
	
	public void setIRedirectFunction(IRedirectFunction function)
	{
		mRedirectFunction = function;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// showType must be present, because setTelegram calls equals on it.
		isEastFinanceListMain = getArguments().getBoolean("isEastFinanceListMain");
		showType = getArguments().getString("showType");
		stkID = getArguments().getString("stkId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) 
	{
		rootView = (XListView) inflater.inflate(R.layout.fragment_east_news_content_instock, container,
				false);
		xListViewV2 = (XListView) rootView.findViewById(R.id.xlistView);
		xListViewV2.setPullLoadEnable(true);

		listAdapter = new ItemAdapterSearchInStock(getActivity(), listNewItemData);
		String date = CommonUtility.pullRefreshDateFormat.format(new Date());
		xListViewV2.setRefreshTime(date);

		xListViewV2.setAdapter(listAdapter);
		// The posted call runs after this method returns, so the listener registered below is
		// already in place when load-more starts.
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				xListViewV2.startLoadMore();
			}

		});
		xListViewV2.setXListViewListener(this);

		xListViewV2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Bundle lConfig = new Bundle();

				// The tapped position is one ahead of the data index, so position 1 reads item 0.
				// A null field is sent as "-".
				lConfig.putString("TitleName", listNewItemData.get(position-1).ReportTitle != null ? listNewItemData.get(position-1).ReportTitle : "-");
				lConfig.putString("Date", listNewItemData.get(position-1).PUBDATE_ != null ? listNewItemData.get(position-1).PUBDATE_ : "-");
				lConfig.putString("name", listNewItemData.get(position-1).STOCKNAME_ != null ? listNewItemData.get(position-1).STOCKNAME_ : "-");
				lConfig.putString("Source", listNewItemData.get(position-1).ComName != null ? listNewItemData.get(position-1).ComName : "-");
				lConfig.putString("DetailID", listNewItemData.get(position-1).ID_ != null ? listNewItemData.get(position-1).ID_ : "-");
				
				lConfig.putString("TYPE", "Report");
				
				mRedirectFunction.redirectToNewsDetailActivity(lConfig);
			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Only the last request sent is cancelled. Requests replaced during an overpage restart
		// are no longer referenced here.
		if(request != null)
			request.cancel();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// The event request is sent each time the fragment becomes visible, and never when it is
		// hidden.
		if(isVisibleToUser != true){
			return;
		}

		EventRequest request = new EventRequest();
		request.send("23");
	}

	@Override
	public void onRefresh()
	{
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				xListViewV2.setPullLoadEnable(true);
			}

		});

		// A refresh anchors on the newest (first) item. With an empty list, the type and ID keep
		// whatever values the previous request left.
		if(listNewItemData!=null && listNewItemData.size()!=0){NewsItemType = UPDATE_NEWITEM;mNewsID=listNewItemData.get(0).ID_;};

		setTelegram();
	}

	@Override
	public void onLoadMore()
	{
		// An empty list asks for everything. Otherwise the last row's ID is the anchor; for
		// example, with 20 rows the anchor is item 19's ID.
		if(listNewItemData!=null && listNewItemData.size()==0){NewsItemType = UPDATE_ALL;}
		else {NewsItemType = UPDATE_AFTERITEM;mNewsID= listNewItemData.get(listNewItemData.size()-1).ID_ ;};

		setTelegram();
	}

	private void setTelegram()
	{
		// Any other showType sends nothing, so the list's refresh and load indicators are left
		// running.
		if(showType.equals("研报"))
		{
			request = new StockReportListRequest();
			request.send(stkID, NewsItemType, mNewsID, new IResponseCallback()
					{

						@Override
						public void callback(Response response) 
						{
							StockReportListResponse news = (StockReportListResponse)response;
							ArrayList<StockReportItem> teleList = news.list;
							String count = news.count;
							String overpage = news.overPage;
							// The clear is posted before the new request is sent, so it runs
							// before that request's rows are posted to the same handler.
							if(overpage!=null && overpage.equals("true"))
							{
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

								setTelegram();
							} else if(count!=null && count.equals("0"))
							{
								// A count of "0" ends the refresh and shows the no-data footer.
								// The existing rows are kept.
								activity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										xListViewV2.stopRefresh();
										xListViewV2.haveNoDataFooter();
									}
								});
							} else if(teleList.size()<=0)
							{
								// An empty list with a nonzero count takes the same path as a zero
								// count.
								stopLoad();
							} else
							{
								onLoad(teleList);
							}
						}

						@Override
						public void exception(int code, String message) 
						{
							// On failure both indicators are stopped and the list is left
							// unchanged.
							Log.e("hci", "exception EastNewsContentFragmentBigNewsInStock 269: " + message);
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

	private void stopLoad()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				xListViewV2.stopRefresh();
				xListViewV2.haveNoDataFooter();
			}
		});
	}

	private void onLoad(final ArrayList<StockReportItem> teleList)
	{
		String date = CommonUtility.pullRefreshDateFormat.format(new Date());
		// The mode is read before posting, so a later change to NewsItemType cannot change how
		// these rows are merged.
		final boolean isNewer = NewsItemType == UPDATE_NEWITEM;

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Rows are added on the handler's thread, which is the thread that created the
				// fragment. A refresh places newer items at the top.
				if(isNewer)
					listNewItemData.addAll(0, teleList);
				else
					listNewItemData.addAll(teleList);
				listAdapter.notifyDataSetChanged();

				xListViewV2.stopRefresh();
				xListViewV2.stopLoadMore();
				xListViewV2.setRefreshTime(date);

			}

		});
	}
}
