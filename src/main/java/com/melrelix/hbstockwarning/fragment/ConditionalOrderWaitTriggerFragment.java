/*
 * Lists condition orders waiting to trigger (TYPE_WAITTRIGGER) and reloads them whenever
 * onResumePage runs and on pull-down; there is no pull-up paging. Rows show each order with the
 * condition text in blue. The left menu opens ConditionTradeCreateActivity, and the right menu
 * stores the row and its warnId before showing the delete dialog. deleteItem sends a GET for that
 * id. On a non-empty reply the row is removed locally, the footer view is removed and the list is
 * reset, with no reload.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
 * 预警页，记录页，条件单待触发
 * 
 */
public class ConditionalOrderWaitTriggerFragment extends ConditionalOrderFragment {
	/**
	 * Row pending deletion; it holds only the most recently chosen row until onDeleteSucc clears
	 * it.
	 */
	private ConditionOrderBean mDeleteItemBean;

	@Override
	public void onResumePage() {
		// The list reloads in full on every resume, since it has no paging that would need to keep
		// its position.
		refreshContentData();
	}	
	
	@Override
	protected void setCustomFragmentFiled() {
		strategyState = TYPE_WAITTRIGGER;
		mEmptyMsg = "暂无待触发的条件交易记录";
		mDialogContentTips = "确定删除此笔条件单？";
	}
	
	@Override
	protected void initViewListener() {
		super.initViewListener();
		// Only pull-down is enabled, so the single-callback OnRefreshListener is enough and there
		// is no load-more path.
		mSlideListView.setMode(Mode.PULL_FROM_START);
		mSlideListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//刷新整个数据
				refreshContentData();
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
				// The colour is set on each bind, not once, so every reused row view gets the blue
				// condition text.
				holder.tv_icoll_condition.setTextColor(getResources().getColor(R.color.c_blue01));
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
				// The id feeds the request and the bean feeds onDeleteSucc, so both are stored
				// before the dialog appears.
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
		HttpRequestUtils.doGet(MainActivity.mactivity, requestShellBean);
	}

	private String getDeleteUrl(String wandId) {
		// A warnId of 5 gives "conditionTradeService.delete?warnId=5".
		return "conditionTradeService.delete"+"?warnId="+wandId;
	}
	
	protected Listener<String> deleteSuccListener = new Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			// Any non-empty body is success; an empty one is handled like a Volley error.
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
		// Without a pending row, a late reply leaves the list untouched.
		if(mDeleteItemBean != null){
			mList.remove(mDeleteItemBean);
			mSlideListAdapter.notifyDataSetChanged();
			mDeleteItemBean = null;
			
			// No refill request follows here: the footer is removed and the list reset, and the
			// remaining rows stay until the next pull or resume.
			removeFooterView();
			resetListView();
		}
	}
	
	public int getItemCount() {
		// Returns -1 when mList is null, so a missing list can be told apart from an empty one,
		// which returns 0.
		return (mList == null ? -1 : mList.size());
	}
}
