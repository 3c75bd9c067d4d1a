/*
 * Shows triggered condition orders (TYPE_TRIGGERED) in a pull-to-refresh list from
 * ConditionalOrderFragment. Pulling down refreshes the list and pulling up loads more. Each row's
 * left swipe menu is relabelled 重发 with a repeat icon, and tapping it opens
 * ConditionTradeCreateActivity with that order. The right menu remembers the row and its warnId,
 * then shows the delete dialog. deleteItem then sends a GET, and the listeners either report
 * failure or drop the remembered row and reload when less than a page remains.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.TextView;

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
 * 预警页，记录页，条件单已触发
 * 
 */
public class ConditionalOrderTriggeredFragment extends ConditionalOrderFragment {
	/**
	 * Row whose deletion is in flight, shared by rightMenuFunction and onDeleteSucc. It is
	 * overwritten if another row is chosen before the reply arrives.
	 */
	private ConditionOrderBean mDeleteItemBean;
	@Override
	protected void setCustomFragmentFiled() {
		strategyState = TYPE_TRIGGERED;
		mEmptyMsg = "暂无已触发的条件交易记录";
		mDialogContentTips = "确定删除此笔条件单？";
	}
	
	@Override
	protected void initViewListener() {
		super.initViewListener();
		// BOTH allows pull-down and pull-up, and OnRefreshListener2 delivers each direction to its
		// own callback.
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
			
			// Left-menu label, also used to tell whether a row view has already been restyled.
			private final static String LeftMenuTxt = "重发";
			@Override
			protected void updateItemView(ViewHolder holder, ConditionOrderBean bean) {
				holder.tv_icoll_stockname.setText(bean.getStockName());
				holder.tv_icoll_stockcode.setText(bean.getStockCode());
				holder.tv_icoll_num.setText(bean.getEntrustAmount()+"");
				holder.tv_icoll_price.setText(bean.getEntrustPriceStr());
				// This runs on every bind, so setLeftMenu has to stay cheap for rows that are
				// already styled.
				setLeftMenu(holder.tv_table_item_left);
			}

			@Override
			protected void leftMenuFunction(ConditionOrderBean bean) {
				Intent intent = new Intent(getActivity(), ConditionTradeCreateActivity.class);
				intent.putExtra("CondiorderListItem", bean.toCondiorderListItem());
				intent.putExtra("type", true);
				startActivity(intent);
			}

			@Override
			protected void rightMenuFunction(ConditionOrderBean bean) {
				mDeleteItemBean = bean;
				// The id goes into the request and the bean goes to onDeleteSucc, so both are
				// stored before the dialog appears.
				mDeleteItemId = bean.getWarnId()+"";
				showDeleteDialog();
			}
			
			private void setLeftMenu(TextView leftMenu) {
				// List rows are recycled, so a view may already show the label; comparing the text
				// skips the drawable lookup for those rows.
				if (!leftMenu.getText().equals(LeftMenuTxt)) {
					leftMenu.setText(LeftMenuTxt);
					Drawable leftDrawable = getResources().getDrawable(R.drawable.ct_icon_repeat);
					// setCompoundDrawables draws with the drawable's own bounds, so the bounds are
					// set first; without them the icon would not appear.
					leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
					leftMenu.setCompoundDrawables(leftDrawable, null, null, null);
				}
			}
		};
		mSlideListView.getRefreshableView().setAdapter(mSlideListAdapter);
		mSlideListAdapter.setArrayList(mList);
	}
	
	private String getDeleteUrl(String wandId) {
		// A warnId of 7 gives "conditionTradeService.delete?warnId=7".
		return "conditionTradeService.delete"+"?warnId="+wandId;
	}
	
	protected Listener<String> deleteSuccListener = new Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			// Non-empty bodies count as success and are not parsed; an empty body goes down the
			// same failure path as a Volley error.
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
		// Guards against a reply that arrives when no row is pending.
		if(mDeleteItemBean != null){
			mList.remove(mDeleteItemBean);
			mSlideListAdapter.notifyDataSetChanged();
			mDeleteItemBean = null;
			
			//刷新
			resetListView();
			// If the list held exactly ONE_PAGE_ITEM_COUNT rows, one deletion leaves it short of a
			// page, which triggers refreshContentData.
			if(mSlideListAdapter.getCount() < ONE_PAGE_ITEM_COUNT){
				refreshContentData();
			}
		}
	}
	
	@Override
	protected void deleteItem() {
		// 请求
		RequestShellBean requestShellBean = new RequestShellBean(getDeleteUrl(mDeleteItemId), 
				deleteSuccListener, deleteErrorListener);
		// The request goes through the static MainActivity.mactivity, not through getActivity().
		HttpRequestUtils.doGet(MainActivity.mactivity, requestShellBean);
	}

}
