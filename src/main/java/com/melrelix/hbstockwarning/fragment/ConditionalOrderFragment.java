/*
 * Abstract base for a paged list of conditional orders filtered by a strategy state, shown in a
 * pull-to-refresh slide list. setCustomFragmentFiled runs last in initFields so a subclass can
 * override the defaults there; subclasses also supply the adapter and deleteItem. process creates
 * the list and makes the first refresh. Each request fills the findPage query with strategyState
 * and pageNo, and the chosen listener either replaces mList (refresh) or appends to it (load
 * more), then updates pageNo and mHasNextPage and stops the title progress. mList is shared by the
 * adapter and item clicks.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshSlidePinnedSectionListView;
import com.melrelix.hbstockwarning.ConditionOrderDetailActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.adapter.ConditionSlideListAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.ConditionOrderBean;
import com.melrelix.hbstockwarning.bean.ConditionalOrderResponse;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.ExitDialog;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ConditionalOrderFragment extends BaseFragment implements OnItemClickListener {
	public static final String TAG = "ConditionalOrderFragment";

	/**
	 * Values sent as the query's strategyState; TYPE_WAITTRIGGER also enables the footer check in
	 * setFooterView.
	 */
	public static final int TYPE_ROUGHNOTBOOK = 0;
	public static final int TYPE_WAITTRIGGER = 1;
	public static final int TYPE_TRIGGERED = 3;
	/**
	 * Named booleans: Succ and Failed go to onRequestEnd, and Refresh and LoadMore pick the
	 * response listener.
	 */
	public static final boolean Succ = true;
	public static final boolean Failed = false;
	public static final boolean Refresh = true;
	public static final boolean LoadMore = false;
	public static final int ONE_PAGE_ITEM_COUNT = 8;
	/**
	 * Filled with strategyState then pageNo; page size is fixed at 8 in the text, matching
	 * ONE_PAGE_ITEM_COUNT, so changing one needs the other. E.g. state 1, page 2 gives
	 * ?strategyState=1&pager={'pageNo':2,'pageSize':8}.
	 */
	public static final String URLParams = "?strategyState=%d&pager={'pageNo':%d,'pageSize':8}";

	protected String mRequestParams;

	protected int strategyState;
	/**
	 * Next page to request: reset to 1 on refresh and set to the server's page number plus one
	 * after each success.
	 */
	protected int pageNo;
	protected boolean mHasNextPage;

	protected PullToRefreshSlidePinnedSectionListView mSlideListView;
	
	protected List<ConditionOrderBean> mList;
	protected ConditionSlideListAdapter mSlideListAdapter;

	protected View mEmptyView;
	protected View mFooterView;
	protected HBTitleView mTitleView;

    protected String mEmptyMsg;

    protected String mDeleteItemId;
    protected Handler mHandler = new Handler();
    protected Gson mGson = new Gson();
    protected ExitDialog mDeleteDialog;
	protected String mDialogContentTips = "";
	/**
	 * Tracks whether mFooterView is attached, so it is added or removed at most once.
	 */
	protected boolean isFooterViewAdded;

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_conditionalorder;
	}

	@Override
	protected void initFields() {
		pageNo = 1;
		mHasNextPage = true;
		mRequestParams = "conditionTradeService.findPage" + URLParams;
		setCustomFragmentFiled();
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	public void setTitleView(HBTitleView titleView) {
		mTitleView = titleView;
	}

	/**
	 * 初始化控件视图
	 * 
	 * @param baseView
	 *            初始化布局
	 */
	@Override
	protected void initView(View baseView) {
		mSlideListView = (PullToRefreshSlidePinnedSectionListView) baseView.findViewById(R.id.prlv_fco);
		// Empty and footer views are inflated with no parent; the list attaches them later.
		mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.wait_condition_list_footer_view, null);
	}

	/**
	 * 添加监听器
	 */
	@Override
	protected void initViewListener() {
		mSlideListView.setOnItemClickListener(this);
	}

	/**
	 * fragment处理主要逻辑
	 */
	@Override
	protected void process(Bundle savedInstanceState) {
		mList = new ArrayList<>();
		setSlideListView();
		refreshContentData();
	}

	protected ListView getListView() {
		return mSlideListView.getRefreshableView();
	}

	protected void setSlideListView() {
		mSlideListView.setEmptyView(mEmptyView);
		setEmptyViewLabel();
		mSlideListView.setDividerDrawable(getResources().getDrawable(R.color.Line_grey01));
		setListAdapter();
	}

	protected abstract void setListAdapter();

	protected abstract void setCustomFragmentFiled();

	protected void setEmptyViewLabel() {
		((TextView) mEmptyView.findViewById(R.id.hint_txt)).setText(mEmptyMsg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions are shifted by one against mList, so position 1 opens mList.get(0).
		redirectToOrderDetailActivity(mList.get(position - 1));
	}

	protected void redirectToOrderDetailActivity(ConditionOrderBean bean) {
		Intent intent = new Intent(getActivity(), ConditionOrderDetailActivity.class);
		intent.putExtra("Conditional_Item", bean);
		startActivity(intent);
		// The detail screen slides in from the bottom, with no exit animation for this one.
		getActivity().overridePendingTransition(R.anim.slide_bottom_in, 0);
	}

	private void setFooterView(ConditionalOrderResponse response) {
		// Only the waiting-trigger list gets the footer, when the returned count equals the active
		// limit (e.g. count 10, limit 10); once they differ it is removed. This runs only after a
		// refresh.
		if (strategyState == TYPE_WAITTRIGGER && !isFooterViewAdded && response.getData().getCount() == response.getData().getActiveLimit()) {
			addFooterView();
		} else if (isFooterViewAdded && response.getData().getCount() != response.getData().getActiveLimit()) {
			removeFooterView();
		}
	}

	protected void addFooterView() {
		getListView().addFooterView(mFooterView);
		isFooterViewAdded = true;
	}

	protected void removeFooterView() {
		if (isFooterViewAdded) {
			getListView().removeFooterView(mFooterView);
			isFooterViewAdded = false;
		}
	}

	protected void onRequestSucc(ConditionalOrderResponse response) {
		mHasNextPage = response.getData().isHasNextPage();
		HBECLog.v(TAG, strategyState + TAG + " mHasNextPage = " + mHasNextPage);
		// Taken from the server's page number, e.g. page 2 returned sets pageNo to 3.
		pageNo = response.getData().getPageNo() + 1;
		onRequestEnd(Succ);
	}

	protected void onRequestFailed() {
		onRequestEnd(Failed);
	}

	protected void onRequestEnd(boolean isSucc) {
		// The same cleanup runs on success or failure: the pull animation ends, the rows reset and
		// the title progress stops.
		mSlideListView.onRefreshComplete();
		resetListView();
		stopTitleLoadingProgress();
	}

	@Override
	public void onResumePage() {
		refreshContentData();
		resetListView();
	}

    public void refreshContentData() {
        // A refresh always restarts at page 1.
        pageNo = 1;
        getContentData(Refresh);
    }

	protected void loadMoreContentData() {
		getContentData(LoadMore);
		// This flag comes from the previous response, since the new request has not returned yet.
		if (!mHasNextPage)
			T.showShort(getActivity(), "没有更多数据加载了");
	}

	protected void getContentData(boolean isRefresh) {
		// The listener is chosen by mode and one error listener is shared; the progress starts
		// after dispatch and stops in onRequestEnd.
		RequestShellBean requestShellBean = new RequestShellBean(getConditionalOrderUrl(), getSuccListener(isRefresh), orderListErrorListener, false);
		HttpRequestUtils.doGet(MainActivity.mactivity, requestShellBean);
		startTitleLoadingProgress();
	}

	protected Response.ErrorListener orderListErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			onRequestFailed();
		}
	};

	protected String getConditionalOrderUrl() {
		// An empty template gives an empty URL.
		return StringUtils.isEmpty(mRequestParams) ? "" : String.format(mRequestParams, strategyState,
				pageNo);
	}

	protected Response.Listener<String> getSuccListener(boolean refresh) {
		return refresh ? orderListSuccessListener : orderListMoreSuccessListener;
	}

	protected Response.Listener<String> orderListSuccessListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String reponse) {
			HBECLog.v(TAG, strategyState + TAG + " reponse = " + reponse);
			// An empty body, a result other than 1, or missing data or list all count as failure
			// and leave the current list as it is.
			if (StringUtils.isEmpty(reponse)) {
				onRequestFailed();
			} else {
				ConditionalOrderResponse response = mGson.fromJson(reponse, ConditionalOrderResponse.class);
				if (response != null && response.getResult() == 1 && response.getData() != null && response.getData().getList() != null) {
					// The old list is emptied, then mList becomes the server's list and goes to
					// the adapter, so the adapter and item clicks read the same object.
					getDataList().clear();
					mList = response.getData().getList();
					mSlideListAdapter.setArrayList(mList);
					onRequestSucc(response);
					setFooterView(response);
				} else {
					onRequestFailed();
				}
			}
		}
	};

	protected Response.Listener<String> orderListMoreSuccessListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String reponse) {
			HBECLog.v(TAG, strategyState + TAG + " reponse = " + reponse);
			if (StringUtils.isEmpty(reponse)) {
				onRequestFailed();
			} else {
				ConditionalOrderResponse response = mGson.fromJson(reponse, ConditionalOrderResponse.class);
				if (response != null && response.getResult() == 1 && response.getData() != null && response.getData().getList() != null) {
					// Load-more appends to the same mList the adapter holds and only notifies it;
					// the footer is not rechecked here.
					mList.addAll(response.getData().getList());
					mSlideListAdapter.notifyDataSetChanged();
					onRequestSucc(response);
				} else {
					onRequestFailed();
				}
			}
		}
	};

	protected void startTitleLoadingProgress() {
		if (mTitleView != null)
			mTitleView.startProgressShow();
	}

	protected void stopTitleLoadingProgress() {
		if (mTitleView != null)
			mTitleView.stopProgressShow();
	}

	protected List<ConditionOrderBean> getDataList() {
		// Created on demand, so callers never get null.
		if (mList == null)
			mList = new ArrayList<ConditionOrderBean>();
		return mList;
	}

	protected abstract void deleteItem();

	protected void showDeleteDialog() {
		if (mDeleteDialog == null)
			initDeleteDialog();
		mDeleteDialog.show();
	}

	protected void initDeleteDialog() {
		mDeleteDialog = new ExitDialog(getActivity());
		mDeleteDialog.setImageIcon(R.drawable.cancel_icon);
		mDeleteDialog.setDiloagTitle("条件单删除");
		// The tip is read once when the dialog is first built; later changes to mDialogContentTips
		// do not reach an existing dialog.
		mDeleteDialog.setDiloagContent(mDialogContentTips);
		mDeleteDialog.mTxtContent.setGravity(Gravity.CENTER);
		mDeleteDialog.setLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteDialog.dismiss();
			}
		});
		mDeleteDialog.setRightButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The subclass's delete runs first, then the dialog closes.
				deleteItem();
				mDeleteDialog.dismiss();
			}
		});
	}

	public void resetListView() {
		// Resets the inner list view of the pull-to-refresh control, used after each request ends
		// and on resume.
		mSlideListView.getRefreshableView().reset();
	}
}
