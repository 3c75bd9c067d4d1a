/*
 * Lists condition-order drafts (strategy state TYPE_ROUGHNOTBOOK) in a pull-to-refresh list from
 * ConditionalOrderFragment, with a swipe menu on each row. Pulling down reloads the list and
 * pulling up loads more. The left menu opens ConditionTradeCreateActivity on the chosen order. The
 * right menu stores the row in mDeleteItemBean and its id in mDeleteItemId, then shows the delete
 * dialog. deleteItem sends a GET with that id; the listeners then either report failure or remove
 * the stored row locally and reload when less than a page remains.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.melrelix.hbstockwarning.ConditionTradeCreateActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.adapter.ConditionSlideListAdapter;
import com.melrelix.hbstockwarning.bean.ConditionOrderBean;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.util.Map;

/**
 * 预警页，记录页，条件单草稿
 * 
 */
public class ConditionalOrderRoughNoBookFragment extends ConditionalOrderFragment{
	/**
	 * Row waiting for the server to delete it. The right menu sets it and onDeleteSucc clears it,
	 * so it only ever holds the latest row chosen.
	 */
	ConditionOrderBean mDeleteItemBean;
	
	@Override
	protected void setCustomFragmentFiled() {
		// These settings configure the base fragment: strategyState picks this tab's kind of
		// order, and the two strings are the empty-list text and the delete confirmation prompt.
		strategyState = TYPE_ROUGHNOTBOOK;
		mEmptyMsg = "暂无条件单草稿";
		mDialogContentTips = "确定删除此草稿？";
	}
	
	@Override
	protected void initViewListener() {
		super.initViewListener();
		// BOTH turns on pull-down and pull-up, and OnRefreshListener2 is the listener type that
		// gets a separate callback for each direction.
		mSlideListView.setMode(Mode.BOTH);
		mSlideListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新整个数据
				refreshContentData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多数据
				loadMoreContentData();
			}
		});
	}
	
	@Override
	protected void setListAdapter() {
		mSlideListAdapter = new ConditionSlideListAdapter(getActivity(), R.layout.item_conditionalorder_lv, mList,mSlideListView) {
			
			@Override
			protected void updateItemView(ViewHolder holder, ConditionOrderBean bean) {
				holder.tv_icoll_stockname.setText(bean.getStockName());
				holder.tv_icoll_stockcode.setText(bean.getStockCode());
				holder.tv_icoll_num.setText(bean.getEntrustAmount()+"");
				holder.tv_icoll_price.setText(bean.getEntrustPriceStr());
			}

			@Override
			protected void leftMenuFunction(ConditionOrderBean bean) {
				Intent intent = new Intent(getActivity(), ConditionTradeCreateActivity.class);
				// The editor reads the order from the extra key "CondiorderListItem" and the change
				// mode from "type", so both keys must match what it expects.
				intent.putExtra("CondiorderListItem", bean.toCondiorderListItem());
				intent.putExtra("type", true);
				startActivity(intent);
			}

			@Override
			protected void rightMenuFunction(ConditionOrderBean bean) {
				// Both values are kept because the request needs the id, while onDeleteSucc needs
				// the object to remove from mList.
				mDeleteItemBean = bean;
				mDeleteItemId = bean.getWarnId()+"";
				showDeleteDialog();
			}
		};
		mSlideListView.getRefreshableView().setAdapter(mSlideListAdapter);
		mSlideListAdapter.setArrayList(mList);
	}
	
	@Override
	protected void deleteItem() {
		// 请求
		RequestShellBean requestShellBean = new RequestShellBean(getDeleteUrl(mDeleteItemId), 
				deleteSuccListener, deleteErrorListener);
		// The request is a GET, and getDeleteUrl puts the id in the query string.
		HttpRequestUtils.doGet(MainActivity.mactivity, requestShellBean);
	}

	private String getDeleteUrl(String wandId) {
		// A warnId of 42 gives "conditionTradeService.delete?warnId=42"; the path is relative and
		// no base URL is added here.
		return "conditionTradeService.delete"+"?warnId="+wandId;
	}
	
	protected Listener<String> deleteSuccListener = new Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			// Any non-empty body counts as success and is not parsed; an empty body takes the same
			// failure path as a Volley error.
			if(StringUtils.isEmpty(response)){
				onRequestFailed();
			}else{
				onDeleteSucc();
			}
		}
	};
	
	protected ErrorListener deleteErrorListener= new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			onRequestFailed();
		}
	};
	
	private void onDeleteSucc(){
		// A null bean means no deletion is pending, so a reply that arrives with nothing pending
		// changes nothing.
		if(mDeleteItemBean != null){
			mList.remove(mDeleteItemBean);
			// The row is dropped locally instead of reloading everything, so the adapter must be
			// told after mList changes.
			mSlideListAdapter.notifyDataSetChanged();
			mDeleteItemBean = null;
			
			//刷新
			resetListView();
			// Refill check: if the list held exactly ONE_PAGE_ITEM_COUNT rows, one deletion leaves
			// one less than a page, so refreshContentData reloads the data.
			if(mSlideListAdapter.getCount() < ONE_PAGE_ITEM_COUNT){
				refreshContentData();
			}
		}
	}
	
}
