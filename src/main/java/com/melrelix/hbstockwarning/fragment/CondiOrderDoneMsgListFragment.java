/*
 * Shows the server's list of done condition-order messages as the single page of a ViewPager, with
 * the list data cached in the application object under index 0. A reload from onResumePage,
 * process, page selection, the empty hint or pull-to-refresh goes through getDoneListList, which
 * posts a paged request. mDoneListSuccListener merges the returned page into the cache, and
 * dataShowRefresh_Always then rebinds the adapter, toggles the empty hint and shows or hides the
 * "清空" title action. That action opens a confirm dialog whose confirm button calls remindDelete to
 * empty the list on the server, and each accepted page load also posts a mark-as-read request. The
 * isDoneListRequesting flag keeps list requests from overlapping and is cleared by both list
 * listeners.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.CondiOrderMsgListActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.SingleStockCondiOrderActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.adapter.ViewPageViewAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.CondiOrderMsgItemViewHold;
import com.melrelix.hbstockwarning.bean.CondiorderDoneMsgListDataResponse;
import com.melrelix.hbstockwarning.bean.CondiorderDoneMsgListItem;
import com.melrelix.hbstockwarning.bean.ResponseBean3;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.ActivityManager;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.JPushUtil;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.PullRefreshListView;
import com.melrelix.hbstockwarning.view.PushForbidDialog;

import java.util.List;
import java.util.Map;

public class CondiOrderDoneMsgListFragment extends BaseFragment {
	public static final String TAG = "CondiOrderMsgListFragment";

	private ViewPager mViewPager;

	private CondiOrderMsgListActivity mBase;
	/**
	 * Set by refreshData(true); the next successful list response clears it and only compares the
	 * server total instead of merging the page.
	 */
	private boolean isDoneListAutoRefresh = false;
	/**
	 * Guard against overlapping list requests; getDoneListList drops calls while it is true.
	 */
	private boolean isDoneListRequesting = false;

	private View emptyview;

	private SimpleAdapter mDoneListAdapter;

	private PullRefreshListView mDoneListView;

	/**
	 * Page array for ViewPageViewAdapter; slot 0 is filled with the list view in initView, before
	 * setViewPage reads it.
	 */
	private View[] views = new View[1];
	private ViewPageViewAdapter mPagerAdapter;
	private MyApplication myapp;
	private PushForbidDialog mDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a CondiOrderMsgListActivity, or this cast throws; mBase
		// supplies msgclass and the context for notification clearing.
		mBase = (CondiOrderMsgListActivity) activity;
		myapp = getMyApplication();
	}



	@Override
	public void onResumePage() {
		HBECLog.i(TAG, "onResumePage");

		getDoneListList(false);
		// Redraws from the cached list right away, before the page-1 request started above
		// answers; the response redraws again.
		dataShowRefresh_Always();
		JPushUtil.clsNotifyIdByPushType(mBase, MessagesFragment.MSGCLASS_CONDIORDER);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_condiorder_msglist;
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected void initFields() {
	}

	@Override
	protected void initView(View view) {
		initHeadView(view);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		emptyview = view.findViewById(R.id.empty_hint);

		mDoneListView = new PullRefreshListView(activity);
		// true selects done mode, in which getView skips updating a per-row click handler
		// position.
		mDoneListAdapter = new SimpleAdapter(getActivity(), true);
		mDoneListView.setBackgroundResource(R.color.c_grey07);
		mDoneListView.setSelector(R.color.c_white02);
		mDoneListView.setAdapter(mDoneListAdapter);

		views[0] = mDoneListView;
	}

	@Override
	protected void initViewListener() {
		mDoneListView.setOnRefreshListener(mDoneListRefreshListener);
		mDoneListView.setOnItemClickListener(mDoneListItemClickListener);
		emptyview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean consumed = false;

				// Only ACTION_DOWN reloads and consumes the event; other actions return false and
				// pass through.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					HBECLog.i(TAG, "emptyview_Todo onTouch ACTION_DOWN");
					refreshData(false);
					consumed = true;
				}

				return consumed;
			}
		});

		// Must run after initView has put the list view into views[0], since the adapter is built
		// from that array.
		setViewPage();
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		HBECLog.i(TAG, "process msgclass:" +  mBase.msgclass);
		HBECLog.i(TAG, "process newnotifyid:" + mBase.newnotifyid);
		// A second load requested while this one is pending is dropped by the isDoneListRequesting
		// guard.
		getDoneListList(false);
	}

	private void initHeadView(View view) {
		headpart = (HBTitleView) view.findViewById(R.id.headpart);
		headpart.setTitle(R.string.conditinal_orders_warning);
		headpart.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 没有其他页面时回到主页
				if (ActivityManager.getActivityManager().getActivityStackSize() == 0) {
					HBECLog.i(TAG, "getActivityStackSize 0");
					Intent mainIntent = new Intent(mBaseActivity,
							MainActivity.class);
					mainIntent.putExtra("index", MainActivity.MESSAGES_FRAGMENT_INDEX);
					mBaseActivity.startActivity(mainIntent);
				}

				mBaseActivity.finish();
			}
		});

		// Initial clear action; dataShowRefresh_Always removes it for a null or empty list and
		// restores it once rows exist.
		headpart.setRightText("清空", clrmsg_onclickls);

		headpart.setFastMenuEnabled(false);
	}

	private void showClearMsgDialog() {
		HBECLog.d(TAG,"showClearMsgDialog");
		// The dialog is built once and reused; its button listeners refer to the same mDialog
		// field.
		if (mDialog == null) {
			mDialog = new PushForbidDialog(mBaseActivity);
			mDialog.setDiloagTitle(R.string.d_clear_msg_tip);
			mDialog.setDiloagContent(R.string.d_clear_msg);
			mDialog.setCheckBoxVisibility(View.GONE);
			mDialog.setImageIcon(R.drawable.d_clear_msg_icon);
			mDialog.setLeftButton(-1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.setRightButton(R.drawable.d_btn_sure_sel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming sends the server request to empty the list, then closes the
					// dialog; the result arrives in mMsgListDelete_Successlistener.
					remindDelete();
					mDialog.dismiss();
				}
			});
		}
		mDialog.show();
	}

	private void setViewPage() {
		mPagerAdapter = new ViewPageViewAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}

	// 根据已处理消息列表的数据刷新显示
	private void dataShowRefresh_Always() {
		HBECLog.d(TAG,"dataShowRefresh_Always");
		// Does nothing while the page is hidden, so the list is only rebound by a later call made
		// while it shows.
		if (isShowingPage) {
			List<CondiorderDoneMsgListItem> targetlistdata = getMyApplication().getCondiorderDoneMsg_ListData(0);
			emptyview.setVisibility(View.GONE);

			// A null cache means no page has been stored yet: the list is hidden, the empty hint
			// stays gone and the clear action is removed; an empty list instead shows the empty
			// hint.
			if (targetlistdata == null) {
				HBECLog.d(TAG,"targetlistdata == null");
				mDoneListView.setVisibility(View.INVISIBLE);
				headpart.setRightText(0, null);
			} else if (targetlistdata.size() == 0) {
				HBECLog.d(TAG,"targetlistdata.size() == 0");
				emptyview.setVisibility(View.VISIBLE);
				headpart.setRightText(0, null);
			} else {
				HBECLog.d(TAG,"targetlistdata.size()> 0");
				mDoneListView.setVisibility(View.VISIBLE);
			
				setListdata(mDoneListAdapter, targetlistdata);
				headpart.setRightText("清空", clrmsg_onclickls);
				HBECLog.d(TAG, "emptyview.setVisibility getCount:" + mDoneListAdapter.getCount());
			}
		}
	}

	private View.OnClickListener clrmsg_onclickls = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks the cached list, not the adapter, so the dialog opens only when the cache has
			// at least one message.
			List<CondiorderDoneMsgListItem> retlist = myapp.getCondiorderDoneMsg_ListData(0);
			if (retlist != null && !retlist.isEmpty()) {
				showClearMsgDialog();
			} else {
				T.showShort(mBaseActivity, "消息列表为空");
			}
		}
	};

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Selecting any page reloads page 1 of the list.
			setviewPageItem(position);
		}
	};

	private void setviewPageItem(int index) {
		HBECLog.i(TAG, "setviewPageItem index:" + index);
		// There is only one page, so only index 0 is handled.
		switch (index) {
		case 0:
			mViewPager.setCurrentItem(0);
			break;
		}

		refreshData(false);
	}

	/**
	 * This reloads with ismore false, so it requests page 1.
	 * The loading dialog is shown only while the page is visible.
	 */
	public void refreshData(int index)
	{HBECLog.d(TAG,"refreshData index:"+index);
		refreshData(false);

		if(isShowingPage)
		{
			HBECLog.i(TAG, "now refresh ing");
			// The loading dialog is dismissed by either list response listener.
			LoadingDialog.ShowDialog(getActivity(), R.string.refreshing_data);
		}
	}

	/**
	 * Setting the auto flag makes the next successful response only compare the server total
	 * instead of merging data. The flag is cleared when that response arrives.
	 */
	public void refreshData(boolean is_autorefresh)
	{
		HBECLog.i(TAG, "refreshData");

		if(is_autorefresh)
		{
			isDoneListAutoRefresh = true;
		}

		// Always requests page 1; the auto flag only changes how the answer is handled.
		getDoneListList(false);
	}


	/**
	 * Server page size; pageNum_Done is the next page to request and old_networklistcount the last
	 * server total seen outside an auto refresh.
	 */
	private int pageSize_Done= 30;
	private int pageNum_Done = 1;
	private boolean hasNextPage_Done=false;
	private int old_networklistcount;

	private void getDoneListList(boolean ismore) {
		HBECLog.d(TAG, " getDoneListList");
		// With a request in flight or no user id, nothing is sent and neither the progress display
		// nor the flag changes.
		if (isDoneListRequesting || StringUtils.isEmpty(UnifyDataController.getUserId())) {
			HBECLog.d(TAG, " isDoneListRequesting true now");
		}
		else {
			startProgressShow();

			isDoneListRequesting = true;

			// A plain reload restarts at page 1; load-more reuses pageNum_Done, which advances
			// only after a full page arrives.
			if(!ismore)
			{
				pageNum_Done=1;
			}

			String userId = UnifyDataController.getUserId();

			// The pager parameter is an inline literal; for page 2 it reads
			// pager={'pageNo':2,'pageSize':30}.
			HttpUtils.getInstance(getActivity()).post(
					UrlConnectHelper.getServer()
							+ "warnRemindService.listConditionMsg?"
							+ "userId=" + userId
							+ "&pager={'pageNo':" + pageNum_Done
							+ ",'pageSize':" + pageSize_Done
							+ "}",
					null, mDoneListSuccListener, mDoneListErrorListener);
		}
	}

	private Response.Listener<String> mDoneListSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {

		}

		@Override
		public void onResponse(String response) {
			boolean hasMore=true;

			HBECLog.i(TAG, " mDoneListSuccListener response = " + response);

			// Cleared before handling so the reload started in the auto-refresh branch below is
			// not dropped by the guard.
			isDoneListRequesting = false;

			if (response!= null) {
				try {
					CondiorderDoneMsgListDataResponse baseResponse = new Gson().fromJson(response, CondiorderDoneMsgListDataResponse.class);

					// A page is accepted only when the application object, response and data exist
					// and the result string is "1"; otherwise it falls through to the redraw at
					// the end.
					if ((myapp != null) && (baseResponse != null) && (baseResponse.getData() != null)
							&& baseResponse.getResult().equals("1")) {
						if (baseResponse.getData().getList() != null) {
							List<CondiorderDoneMsgListItem> localpagelist= myapp.getCondiorderDoneMsg_ListData(0);

							int locallistcount=(localpagelist == null)?0:localpagelist.size() ;

							List<CondiorderDoneMsgListItem> newpagelist = baseResponse.getData().getList();
							int newpageno       = baseResponse.getData().pageNo;
							int newpagesize     = baseResponse.getData().pageSize;
							int networklistcount = baseResponse.getData().count;
							// Uses the cache size before this page is merged; for example 30 local
							// items against a server count of 45 gives true.
							hasNextPage_Done=(locallistcount<networklistcount);

							HBECLog.i(TAG, " mDoneListSuccListener newpageno:" + newpageno + "  newpagesize:" + newpagesize +
									"  newpagelen:" + newpagelist.size()+"  networklistcount:"+ networklistcount +
									"  locallistcount:"+ locallistcount +
									"  pageNum_Done:"+ pageNum_Done +
									"  pageSize_Done:"+ pageSize_Done
							);

							// If the server total differs from the last one seen, the cache is
							// dropped and page 1 reloaded; either way the return skips the merge
							// and the dismissal and redraw at the end of this method.
							if(isDoneListAutoRefresh)
							{
								isDoneListAutoRefresh = false;
								if(networklistcount != old_networklistcount) {
									HBECLog.e(TAG,"networklist changed  call getDoneListList for refreshalldata" );
									myapp.setCondiorderDoneMsg_ListData(0, null); //清空数据
									getDoneListList(false);
								}
								return;
							}
							// Recorded only for non-auto responses, so the next auto refresh
							// compares against the last real load.
							old_networklistcount=networklistcount;

							// The answer must be for the page that was requested; a mismatch only
							// shows a toast.
							if(newpageno == pageNum_Done )
							{
								// Page 1 replaces the whole cache.
								if(pageNum_Done==1)
								{myapp.setCondiorderDoneMsg_ListData(0, newpagelist);}
								else if(hasNextPage_Done)
								{
									// Drops items already held for the current page before
									// appending it; with page 2, size 30 and 45 cached, diff is
									// 15, so the short page 2 loaded earlier is replaced.
									int diff= locallistcount - (pageNum_Done - 1)*pageSize_Done;
									// 去掉本地已有的当前页数据，再追加新页
									if(diff>0)
									{
										myapp.removeLastItems_FromCondiorderDoneMsg_ListData(0, diff);
									}
									myapp.addCondiorderDoneMsg_ListData(0, newpagelist);
								}

								// Uses the pre-merge count, so when the cache was empty this block
								// is skipped and neither the page number nor load-more completion
								// changes.
								if(locallistcount>0)
								{
									hasNextPage_Done=(locallistcount < networklistcount) ;
									// Advances only after a full page, so a short last page is
									// requested again and replaced by the diff step above.
									if(newpagelist.size()>=newpagesize)
									{
										pageNum_Done++;
									}

									// Completes the load-more state 100 ms later, always passing
									// hasMore as true.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											mDoneListView.onLoadMoreComplete(hasMore);
											firstPage_DoneFlg_Done=true;
										}
									}, 100);
								}
							}
							else
							{
								T.show(mBase,"加载更多数据有问题",0);
							}
							// Sent after every accepted non-auto page, including a page-number
							// mismatch.
							clsUnReadStaus_CondiMsg();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					HBECLog.e(TAG, "mDoneListSuccListener error");
				}
			}

			// Also reached after a parse exception, since the catch above is inside the null
			// check.
			LoadingDialog.dismissDialog();
			stopProgressShow();
			dataShowRefresh_Always();

		}
	};

	private Response.ErrorListener mDoneListErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			HBECLog.e("Http", TAG + e.getStackTrace());
			HBECLog.e("Http", TAG + e.getMessage());
			HBECLog.e("Http", TAG + e);

			LoadingDialog.dismissDialog();
			stopProgressShow();
			dataShowRefresh_Always();
			// Ends the load-more state and clears the guard so the next reload can be sent.
			mDoneListView.onLoadMoreComplete(true);

			isDoneListRequesting = false;
		}
	};

	// refresh listview
	private PullRefreshListView.OnRefreshListener mDoneListRefreshListener = new PullRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			HBECLog.d(TAG, "onRefresh");
			if (StringUtils.isEmpty(UnifyDataController.getUserId())) {
				// The refresh indicator is ended at once in both branches, without waiting for the
				// response.
				mDoneListView.onRefreshComplete();
			} else {
				getDoneListList(false);
				mDoneListView.onRefreshComplete();
			}
		}

		@Override
		public void onLoadMore() {
			HBECLog.d(TAG, "onLoadMore");
			// Requests pageNum_Done as it stands, without resetting it to 1.
			getDoneListList(true);
		}
	};

	private boolean firstPage_DoneFlg_Done = false;


	private Handler mHandler = new Handler();

	private AdapterView.OnItemClickListener mDoneListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int mitem,
								long id) {
			// Subtracts one from the clicked position before indexing the adapter, so position 1
			// opens item 0.
			int item = mitem - 1;
			HBECLog.d(TAG, "onItemClick pos:" + item);
			CondiorderDoneMsgListItem focusitem = mDoneListAdapter.getItem(item);
			gotoQuotation(focusitem);

		}
	};

	public void remindDelete() {
		HBECLog.d(TAG,	"remindDelete");
		// Shows the loading dialog, which either delete listener dismisses.
		LoadingDialog.ShowDialog(getActivity(), R.string.refreshing_data);

		String userId = UnifyDataController.getUserId();  // "统一用户id"

		HttpUtils.getInstance(getActivity()).post(
				UrlConnectHelper.getServer()
						+ "warnRemindService.emptyConditionMsg?"
						+ "userId=" + userId,
				null,
				mMsgListDelete_Successlistener, mMsgListDelete_ErrorListener);
	}

	// 清空消息请求返回
	private Response.Listener<String> mMsgListDelete_Successlistener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> map) {
		}

		@Override
		public void onResponse(String response) {
			HBECLog.i("CondiOrderDoneMsgListFragment", "listener onResponse " + response);

			stopProgressShow();
			LoadingDialog.dismissDialog();

			ResponseBean3 rb3 = JsonUtils.fromJson(response,
					ResponseBean3.class);

			// A data value above zero counts as success.
			int dataflg = rb3.getData();

			if (dataflg > 0) {
				//处理消息数据列表
				List<CondiorderDoneMsgListItem> retlist = myapp.getCondiorderDoneMsg_ListData(0);
				if (retlist != null) {
					// Clears the cached list in place rather than replacing it, so the redraw
					// below finds an empty non-null list and shows the empty hint.
					retlist.clear();
				}

				// Clears the pending notifications for the message class the host activity was
				// opened with.
				JPushUtil.clsNotifyIdByPushType(mBase, mBase.msgclass);

				dataShowRefresh_Always();

				T.showDLong(getActivity(), "消息已清空");
			} else {
				T.showDLong(getActivity(), "消息清空失败");
			}
		}

	};

	private Response.ErrorListener mMsgListDelete_ErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			HBECLog.e("CondiOrderDoneMsgListFragment", volleyError.getMessage());
			// The toast is shown only while the fragment is still attached when the error arrives.
			Activity act = getActivity();
			if (act != null) {
				T.showShort(act, act.getString(
						R.string.net_not_strong));
			}

			LoadingDialog.dismissDialog();
			stopProgressShow();
			dataShowRefresh_Always();
		}
	};


	/**
	 * Posts the mark-as-read request; a successful answer zeroes the shared unread counter.
	 */
	public void clsUnReadStaus_CondiMsg()
	{
		HBECLog.d(TAG,	"clsUnReadStaus_CondiMsg");
		String userId = UnifyDataController.getUserId();  // "统一用户id"

		HttpUtils.getInstance(getActivity()).post(
				UrlConnectHelper.getServer()
						+ "warnRemindService.markAsRead?"
						+ "userId=" + userId,
				null,
				mClrUnreadStatus_SuccListener, mClrUnreadStatus_ErrorListener);
	}


	private Response.Listener<String> mClrUnreadStatus_SuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			HBECLog.i(TAG, "mClrUnreadStatus_SuccListener onResponse ");

			if (response != null) {
				HBECLog.i(TAG,"mClrUnreadStatus_SuccListener onResponse  = " + response);

				try {
					ResponseBean3 rb3 = JsonUtils.fromJson(response,
							ResponseBean3.class);

					int dataflg = rb3.getData();

					// Parse failures are only logged, leaving the counter unchanged.
					if (dataflg > 0) {
						clearUnread_CondiOrderMsgCount() ;
					}
				} catch (Exception e) {
					HBECLog.e(TAG,"CondiOrderMsgListFragmentmClrUnreadStatus_SuccListener error");
				}
			}
		}
	};

	private Response.ErrorListener mClrUnreadStatus_ErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			HBECLog.e("Http", TAG + e.getStackTrace());
			HBECLog.e("Http", TAG + e.getMessage());
			HBECLog.e("Http", TAG + e);

		}
	};

	/**
	 * Holds a row position for the two dialog buttons, whose clicks are only logged; the adapter
	 * argument is not kept.
	 */
	public class ButtClickHandler implements View.OnClickListener {
		private int pos;

		public ButtClickHandler(SimpleAdapter adapter, int index) {
			pos = index;
		}

		public void setPosIndex(int index) {
			pos = index;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.d_btn_left:
					// 取消条件单
					HBECLog.i(TAG, "cancel condiorde with index " + pos);
					break;

				case R.id.d_btn_right:
					// 启动条件单
					HBECLog.i(TAG, "envoke condiorde with index " + pos);
					break;
			}
		}
	}

	private void clearUnread_CondiOrderMsgCount()
	{
			// Static field, so the reset is seen by every reader of MyApplication.
			MyApplication.condiorder_unreadmsg_counts = 0;
	}


	/**
	 * Binds the cached items to rows; getCount returns 0 until setListData supplies a list.
	 */
	public class SimpleAdapter extends BaseAdapter {
		private Context mContext;
		private List<CondiorderDoneMsgListItem> mList;
		private boolean isCondiOrderMsgDone;
		private String keywordstr;

		public SimpleAdapter(Context context, boolean isCondiOrderMsgDone) {
			this.mContext = context;
			this.isCondiOrderMsgDone = isCondiOrderMsgDone;
			// The fail-reason keyword is read once and reused for every row.
			this.keywordstr = context.getResources().getString(R.string.fail_reason_keyword);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CondiOrderMsgItemViewHold hold = null;

			// Inflates a row only when none is recycled and keeps its views in a holder in the
			// tag, so reused rows skip the lookups.
			if (convertView == null) {
				hold = new CondiOrderMsgItemViewHold();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.condiorder_donemsglist_item, null);

				hold.txtName = (TextView) convertView.findViewById(R.id.txtName);
				hold.txtCode = (TextView) convertView.findViewById(R.id.txtCode);
				hold.txtConditionOrder_TriggerDateTime = (TextView) convertView.findViewById(R.id.txtConditionOrder_TriggerDateTime);
				hold.txtMsg = (TextView) convertView.findViewById(R.id.txtMsg);
				hold.txtConditionOrder_Typelabel = (TextView) convertView.findViewById(R.id.txtConditionOrder_Typelabel);
				hold.txtConditionOrder_Content = (TextView) convertView.findViewById(R.id.txtConditionOrder_CondiInfo);
				hold.divider_line = convertView.findViewById(R.id.divider_line);

				convertView.setTag(hold);
			} else {
				hold = (CondiOrderMsgItemViewHold) convertView.getTag();
			}

			CondiorderDoneMsgListItem item = getItem(position);

			if (!isCondiOrderMsgDone && hold.clkHandler != null) {
				hold.clkHandler.setPosIndex(position);
			}

			hold.txtConditionOrder_TriggerDateTime.setText(item.getCreatedDateFormat());
			hold.txtName.setText(item.stockName);
			// Appends the exchange after a dot when present, so code 000001 with exchange X shows
			// as 000001.X.
			hold.txtCode.setText(item.stockCode +
					((item.exchange == null)? "":("."+item.exchange))
			);

			if(hold.txtMsg != null)
			{
				hold.txtMsg.setText(item.getAlert());
			}

			// 类型标签
			hold.txtConditionOrder_Typelabel.setText(getStrageTypeHintStrId_ByStrageType(item.strategyType,
							item.upOrDown));

			setMsgContent(hold.txtConditionOrder_Content, item);

			// The last row hides its divider.
			hold.divider_line.setVisibility((position == getCount() - 1)  ? View.GONE:View.VISIBLE);

			return convertView;

		}

		@Override
		public CondiorderDoneMsgListItem getItem(int position) {
			return mList.get(position);
		}

		public void setListData(List<CondiorderDoneMsgListItem> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void setMsgContent(TextView textview, CondiorderDoneMsgListItem item)
		{
			String msg = "";
			if(textview != null)
			{
				msg = (item.alert!=null) ? (item.alert) : "";

				int index = msg.indexOf(keywordstr);
				// Only a keyword found after position 0 is highlighted; absent or leading keywords
				// give plain text.
				if(index > 0)
				{
					SpannableString spnnablestr = new SpannableString(msg);  
					ForegroundColorSpan fgcolorspan = new ForegroundColorSpan(Color.RED);  
					// Colors from the keyword to the end; for alert "abcde" with keyword "c"
					// (index 2) characters 2 to 4 turn red.
					spnnablestr.setSpan(fgcolorspan, index, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					textview.setText(spnnablestr);
				}
				else
				{
					textview.setText(msg);
				}
			}
		}
	}


	private void setListdata(SimpleAdapter adapter,
							 List<CondiorderDoneMsgListItem> list) {
		HBECLog.d(TAG, "setListdata size:" + list.size());
		if (MyApplication.isDebug) {
			for (CondiorderDoneMsgListItem item : list) {
			}
		}

		// The adapter keeps the passed list itself, then is told to redraw.
		adapter.setListData(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Maps a strategy type code to a label resource; unknown codes keep no_data_string.
	 */
	private int getStrageTypeHintStrId_ByStrageType(String typestr, int upOrDown) {
		int hintstrid = R.string.no_data_string;

		int type = CondiStrJoinHelper.getStrategyType(typestr);

		switch (type) {
			case 1:
				hintstrid = R.string.price_condition;
				break;

			case 3:
				hintstrid = R.string.change_condition;
				break;

			case 5:
				hintstrid = R.string.time_condition;
				break;

			case 6:
				hintstrid = R.string.lossprofit_condition;
				break;

			case 7:
				// upOrDown 0 selects the buy label and any other value the sell label, so type 7
				// with upOrDown 1 shows the turning-point sell label.
				hintstrid = (upOrDown == 0) ? R.string.turnpointbuy_condition : R.string.turnpointsell_condition;
				break;

			case 8:
				hintstrid = (upOrDown == 0) ? R.string.batchtradebuy_condition : R.string.batchtradesell_condition;
				break;

			case 9:
				hintstrid = R.string.gridtrade_condition;
				break;
		}

		return hintstrid;
	}

	/**
	 * 条件单详细页入口
	 * @param item
	 */
	private void gotoQuotation(CondiorderDoneMsgListItem item){
		HBECLog.d(TAG,"gotoQuotation ");
		// Only a positive warnId opens the detail page; otherwise the click does nothing.
		if(item.warnId > 0){
			SingleStockCondiOrderActivity.startMe(mBaseActivity,item.warnId);
		}
	}


}
