/*
 * Shows the current user's revocable orders in a pull-to-refresh list, keeps it updated by
 * polling, and lets the user revoke an order through a confirmation dialog. initFields builds one
 * request bean bound to mRefreshSuccessListener and mErrorListener, and process makes the first
 * call to getRevokingDataList, which sends the GET. A successful parse hands the orders to
 * RevokeAdapter and schedules mRefreshTask five seconds later, and that task fetches again, so
 * polling continues only while responses succeed. In the adapter, a tap on a row's icon goes
 * through processRevokeAction, showRevokeDialog and revokeEntrust to the POST handled by
 * mRevokeSuccListener. onResume starts the polling timer, and onDestroy and onSaveInstanceState
 * cancel it.
 */
package com.melrelix.hbstockwarning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.bean.OrderBean;
import com.melrelix.hbstockwarning.bean.OrderItemViewHold;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.bean.RevokeOrderResponse;
import com.melrelix.hbstockwarning.bean.SimpleResponse;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.Tools;
import com.melrelix.hbstockwarning.view.EnvokeDialog;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RevokeOrderlistActivity extends BaseActivity {
	
	private HBTitleView mTitleView;

	private String mRequestUrl;
	/**
	 * Built once in initFields and reused for every fetch, including pulls, retries and polls, so
	 * the userId sent is the one read when the page was initialised.
	 */
	private RequestShellBean mRequestBean;
	private HashMap<String, String> mParam;

	private ViewHold mViewHold;
	/**
	 * Starts out shared with the adapter; each successful response replaces this reference with
	 * the parsed list, and setDataList passes the new list to the adapter.
	 */
	private List<OrderBean>  OrderList = new ArrayList<OrderBean>();
	private Gson mGson;
	
	private RevokeAdapter mRevokeAdapter;
	public static final String TAG = "RevokeOrderlistActivity";

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_revoke_orderlist;
	}

	@Override
	protected void initFields() {
		mParam = new HashMap<String, String>();	
		mParam.put("userId", UnifyDataController.getUserId());
		
		mRequestUrl = "orderService.queryRevokingRecord";
		// The same success and error listeners handle every fetch of this request, whether it
		// comes from the first load, a pull, a retry tap or a poll.
		mRequestBean = new RequestShellBean(mRequestUrl, mParam, mRefreshSuccessListener, mErrorListener, false);
		
		mGson = new Gson();
		mViewHold = new ViewHold();
		mRevokeAdapter = new RevokeAdapter(getActivity(), OrderList);
	}

	@Override
	protected void initPageView() {
		initHeadView();
		
		mViewHold.PRListView = (PullRefreshListView)findViewById(R.id.pull_refresh_listview);	
		// Only pull-to-refresh is used; the listener's onLoadMore does nothing.
		mViewHold.PRListView.forbidLoadMore();

		mViewHold.TVEmpty = (TextView)findViewById(R.id.txt_empty);
	}
	
	protected void initHeadView() {
		mTitleView = (HBTitleView) findViewById(R.id.headpart);
		mTitleView.setTitle("撤单");
		mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initPageViewListener() {
		mViewHold.PRListView.setOnItemClickListener(mItemClickListener );
		mViewHold.PRListView.setOnRefreshListener(mRefreshListener );
		mViewHold.PRListView.setAdapter(mRevokeAdapter);
	}

	
	@Override
	protected void process(Bundle savedInstanceState) {
		Tools.disableScrollMode(mViewHold.PRListView);
		// The blocking loading dialog appears only while nothing is listed yet; stopTitlePorgress
		// dismisses it when the request ends either way.
		if (OrderList.size()==0) {
			showLoadingDialog();
		}
		getRevokingDataList();
	}
	
	@Override
	protected boolean getGesturePwdGuardflg() {
		return true;
	}
	
// 初始化数据
	private void getRevokingDataList() {
		startTitlePorgress();
		// A false return means no request went out, so the error state is shown at once instead of
		// waiting for the error listener.
		boolean isNetOK = HttpRequestUtils.doGet(getActivity(), mRequestBean);
		if (!isNetOK) {
			onDataError();
		}
	}
	
	/**
	 * Polling is cancelled here, so after a failure a new fetch starts only from a tap on the
	 * error text or a pull on the list.
	 */
	private void onDataError() {
		stopTitlePorgress();
		stopRefresh();
		mViewHold.TVEmpty.setText(R.string.net_error_click_try_again);
		mViewHold.TVEmpty.setVisibility(View.VISIBLE);
		mViewHold.TVEmpty.setOnClickListener(mErrorTextClickListener );
	}
	
	private void onDataEmpty() {
		mViewHold.TVEmpty.setText(R.string.no_revoke_order);
		// Clearing the listener stops the empty message from behaving like the tappable retry text
		// left by an earlier error.
		mViewHold.TVEmpty.setOnClickListener(null );
		mViewHold.TVEmpty.setVisibility(View.VISIBLE);
	}
	
	
	private void startTitlePorgress() {
		mTitleView.startProgressShow();
	}
	
	
	private void stopTitlePorgress() {
		// Both progress indicators end together, so one call covers the first load and later
		// refreshes.
		dismissLoadingDialog();
		mTitleView.stopProgressShow();
	}
	

	

/*****************************************************
 * 
 * listener define
 *
 *****************************************************/
	
	protected PullRefreshListView.OnRefreshListener mRefreshListener = new PullRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The pull header closes before the fetch starts; from then on the title-bar progress
			// is the only sign that a request is running.
			mViewHold.PRListView.onRefreshComplete();
			getRevokingDataList();
		}

		@Override
		public void onLoadMore() {

		}
	};

	protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list counts its header as row 0. For example, a tap on the first order arrives
			// as position 1 and becomes adapter index 0.
			position = position -1;       // 去掉添加的header
			redirectToTradeInfoDetailActivity(mRevokeAdapter.getItem(position));
		}
	};
	
	
	private View.OnClickListener mErrorTextClickListener = new View.OnClickListener() {				
		@Override
		public void onClick(View v) {
			getRevokingDataList();
		}
	};
	
	
	protected Response.Listener<String> mRefreshSuccessListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// An empty body ends the progress but schedules no further poll, so updates stop until
			// the user pulls or the page resumes.
			if(StringUtils.isEmpty(response)) {
				stopTitlePorgress();
			}else {
				HBECLog.v(TAG, "RevokeOrderlistActivity response : " + response);
				RevokeOrderResponse respnse = mGson.fromJson(response, RevokeOrderResponse.class); 
				// The list counts as valid only when the inner result equals 1 and an order list
				// is present; any other payload just stops the progress and leaves the current
				// rows and the polling stopped.
				if(respnse != null && respnse.getData() != null && respnse.getData().getResult() == 1
						&& respnse.getData().getData() != null) {			
					OrderList = respnse.getData().getData();
					if (OrderList.size()>0) {
						mViewHold.TVEmpty.setVisibility(View.GONE);
					}else {
						onDataEmpty();
					}
						
					mRevokeAdapter.setDataList(OrderList);
					HBECLog.v(TAG, "RevokeOrderlistActivity 可撤单数量 : " + OrderList.size());
					
					stopTitlePorgress();
					// The next poll is scheduled only from here, 5000 ms after a successful
					// response, which chains the fetches.
					startRefresh();
				}else {
					stopTitlePorgress();
				}
			}
		}

		@Override
		public void onHeaders(Map<String, String> response) {
			
		}
	};
	
	protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			stopTitlePorgress();
			onDataError();
			HBECLog.e("http", "RevokeOrderlistActivity == e.getStackTrace() = " + e.getStackTrace());
			HBECLog.e("http", "RevokeOrderlistActivity == e.getMessage() = " + e.getMessage());
		}
	};
	
	/**
	 * Renders each order row and owns the whole revoke flow: state colour, icon visibility,
	 * confirmation dialog, POST and the result toast.
	 */
	class RevokeAdapter extends BaseAdapter{
		
		private Context context;
		private LayoutInflater inflater;
		private List<OrderBean> list;
		private Handler handler = new Handler();
		private EnvokeDialog mEnvokeDialog;

		
		public RevokeAdapter(Context c) {
			this.context = c;
			inflater = LayoutInflater.from(this.context);
			list = new ArrayList<OrderBean>();
		}

		public RevokeAdapter(Context c, List<OrderBean> orderList) {
			this(c);
			// Keeps the caller's list reference instead of copying it, so the empty list created
			// by the other constructor is dropped.
			this.list = orderList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public OrderBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = null;
			if(convertView == null) {
				convertView = this.getInflaterView();
			}
			
			item = convertView;
			// A recycled view must come from getInflaterView, because only those views carry an
			// OrderItemViewHold tag.
			OrderItemViewHold hold = (OrderItemViewHold)item.getTag();
			OrderBean bean = this.getItem(position);
			setViewContent(hold, bean);
			return item;
		}

		private View getInflaterView() {
			View convertView = this.inflater.inflate(R.layout.revoke_order_listview_item, null);
			convertView.setBackgroundResource(R.drawable.listitem_bg_sel);
			
			OrderItemViewHold hold = new OrderItemViewHold();
			hold.ViewItem = convertView.findViewById(R.id.item);
			hold.TxtSection = (TextView)convertView.findViewById(R.id.txt_section);
			hold.TxtName = (TextView)convertView.findViewById(R.id.txt_name);
			hold.TxtCode = (TextView)convertView.findViewById(R.id.txt_code);
			hold.TxtDate = (TextView)convertView.findViewById(R.id.txt_date);
			hold.TxtAmount = (TextView)convertView.findViewById(R.id.txt_amount);
			hold.TxtAmountLabel = (TextView)convertView.findViewById(R.id.txt_amount_label);
			hold.TxtPrice = (TextView)convertView.findViewById(R.id.txt_price);
			hold.TxtPriceLabel = (TextView)convertView.findViewById(R.id.txt_price_label);
			hold.TxtState = (TextView)convertView.findViewById(R.id.txt_state);
			hold.ImageTradeStyleIcon = (ImageView)convertView.findViewById(R.id.imageview_tradestyle_icon);
			hold.ImageFunctionIcon = (ImageView)convertView.findViewById(R.id.iamgeview_function);

			convertView.setTag(hold);
			return convertView;
		}
		
		private void setViewContent(OrderItemViewHold viewHold, final OrderBean orderBean) {
			viewHold.TxtName.setText(orderBean.getName());
			viewHold.TxtCode.setText(orderBean.getCode());
			viewHold.TxtDate.setText(orderBean.getDateHMS(true));
			viewHold.TxtAmount.setText(orderBean.getAmount(true) + "");
			viewHold.TxtPrice.setText(orderBean.getPrice(true) + "");
			viewHold.TxtAmountLabel.setText(R.string.label_entrust_amount);
			viewHold.TxtPriceLabel.setText(R.string.entrust_price);
			
			daoWithState(viewHold.TxtState, orderBean);
			viewHold.ImageTradeStyleIcon.setImageResource(AppUtil.getTradeOritationIcon(orderBean.getEntrustType()));
			
			// For result codes 99 and 7 the icon is hidden. INVISIBLE keeps its space, so rows
			// stay aligned. Every other row gets a new listener bound to its own bean, which
			// replaces the one left by the row this view showed before.
			if(orderBean.getEntrustResultCode() == 99 || orderBean.getEntrustResultCode() == 7) {
				viewHold.ImageFunctionIcon.setVisibility(View.INVISIBLE);
			}else {
				viewHold.ImageFunctionIcon.setVisibility(View.VISIBLE);
				viewHold.ImageFunctionIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						processRevokeAction(orderBean);
					}
				});
			}
		}
		
		protected void daoWithState(TextView tv, OrderBean orderBean) {
			// The state text comes from the server message. Codes 0, 1, 2 and 5 turn it blue, code
			// 99 turns it red, and other codes leave the colour unchanged.
			tv.setText(orderBean.getEntrustResultMsg());
			
			if(isRevokable(orderBean)) {
				tv.setTextColor(getResources().getColor(R.color.c_blue01));
			}
			
			if(orderBean.getEntrustResultCode() == 99) {
				tv.setTextColor(getResources().getColor(R.color.red));
			}
			
		}
		
		
		private boolean isRevokable(OrderBean orderBean) {
			int entrustResultCode = orderBean.getEntrustResultCode();			
			return entrustResultCode == 0 ||
				entrustResultCode == 1 ||
				entrustResultCode == 2 ||
				entrustResultCode == 5;
		}

		private void processRevokeAction(OrderBean ob) {
			// Whether an order was already revoked is decided from its message text, not its
			// result code. An order without a message is refused with a toast.
			if(ob == null || StringUtils.isEmpty(ob.getEntrustResultMsg())) {
				T.showShort(getActivity(), "异常订单,无法撤单");
				return;
			}
			
			String resultMsg = ob.getEntrustResultMsg();
			if(isRevoked(resultMsg)) {
				T.showShort(getActivity(), "此订单已撤销");
			}else if(isRevoking(resultMsg)) {
				T.showShort(getActivity(), "此订单已在撤单中");
			}else {
				showRevokeDialog(ob);
			}
		}
		
		private boolean isRevoked(String state) {
			return "已撤单".equals(state);
		}
		
		private boolean isRevoking(String state) {
			return "撤单中".equals(state);
		}
		
		private void showRevokeDialog(final OrderBean ob) {
			// One dialog is created lazily and reused. Its confirm listener is replaced on every
			// show, so it always revokes the order that was tapped last.
			if(this.mEnvokeDialog == null) {
				initRevokeDialog();
			}
			
			mEnvokeDialog.setRightButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					revokeEntrust(ob);
				}
			});
			
			int transacNum = ob.getTransacAmount();
			// Worked example: entrust amount 1000 and traded amount 300 give unTransacNum 700, so
			// the text names 300 shares traded and 700 to cancel.
			int unTransacNum = ob.getEntrustAmount() - transacNum;
			mEnvokeDialog.setDiloagContent("此委托单已部分成交" + transacNum + "股，选择撤单将撤销尚未成交的" + unTransacNum + "股");
			mEnvokeDialog.show();
		}
		
		private void initRevokeDialog() {
			this.mEnvokeDialog = new EnvokeDialog(getActivity());
			mEnvokeDialog.setLeftButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mEnvokeDialog.dismiss();
				}
			});
		}
		
		/**
		 * Sends the order's exchange and entrust code as form parameters to the revokeEntrust
		 * service on the configured server, with the loading dialog shown while it runs.
		 */
		protected void revokeEntrust(final OrderBean ob) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("exchange", ob.getExchange());
			params.put("entrustCode", ob.getEntrustCode() + "");
			
			showLoadingDialog();
			HttpUtils.getInstance(getActivity()).post(UrlConnectHelper.getServer() + "orderService.revokeEntrust",
					params,
					this.mRevokeSuccListener,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError e) {
							showFrailedToast();
						}
					});
		}
		
		
		private Response.Listener<String> mRevokeSuccListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(StringUtils.isEmpty(response)) {
					showFrailedToast();
				}else {
					HBECLog.i(TAG, "RevokeOrderlistActivity mRevokeSuccListener response = " + response);
					Gson gson = new Gson();
					final SimpleResponse revikeResponse = gson.fromJson(response, SimpleResponse.class);
					if(revikeResponse != null && revikeResponse.getData() != null) {
						// Any result of 0 or more counts as accepted. After 1000 ms the
						// confirmation dialog closes and the server message is shown, but only
						// when a message is present. This listener does not reload the list.
						if(revikeResponse.getData().getResult() >= 0) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(!StringUtils.isEmpty(revikeResponse.getData().getMessage())) {
										mEnvokeDialog.dismiss();
										T.showLong(getActivity(), revikeResponse.getData().getMessage());
									}
								}
							}, 1000);															
						}else {
							showFrailedToast();
						}
					}else {
						showFrailedToast();
					}
				}
			}

			@Override
			public void onHeaders(Map<String, String> response) {
				
			}
		};
		
		
		private void showFrailedToast() {
			// Both failure paths end the loading dialog and show a toast, but leave the
			// confirmation dialog open so the user can try again.
			dismissLoadingDialog();
			T.showDShort(this.context, "撤单失败");
		}
		
		
		public void setDataList(List<OrderBean>  OrderList) {
			// A null list is ignored, so the rows already shown stay in place.
			if(OrderList != null) {
				list = OrderList;
				notifyDataSetChanged();
			}
		}
	}
/*****************************************************
 * 
 * view hold
 *
 *****************************************************/	
	
	private class ViewHold {
		PullRefreshListView PRListView;
		TextView TVEmpty;
	}
	
	
	
	private void redirectToTradeInfoDetailActivity(OrderBean bean) {
		Intent intent = new Intent(getActivity(), TradeInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		// The detail page receives the whole order as a Serializable, plus an isentrust flag set
		// to true.
		bundle.putSerializable("orderbean", bean);
		bundle.putBoolean("isentrust", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
/*****************************************************
 * 
 * start refresh
 *
 *****************************************************/
	
	Handler mHandler = new Handler();
	/**
	 * Runs on the main thread through mHandler, so the fetch and its callbacks touch views on the
	 * UI thread.
	 */
	Runnable mRefreshTask = new Runnable() {
		public void run() {
			getRevokingDataList();
		}
	};

	private void startRefresh() {
		// Removing any pending task first means at most one poll is queued, even if a resume and a
		// successful response both call this within five seconds.
		stopRefresh();
		this.mHandler.postDelayed(mRefreshTask, 5000 );
	}
	
	private void stopRefresh() {
		this.mHandler.removeCallbacks(mRefreshTask);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume queues a fetch five seconds later, on top of the one process starts when
		// the page is created.
		startRefresh();
	}
	
	@Override
	protected void onStop() {
		// Polling is not paused here, so scheduled fetches keep running while the page is stopped
		// until onSaveInstanceState or onDestroy cancels them.
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling on destroy keeps a queued task from fetching for, and updating, a destroyed
		// page.
		stopRefresh();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stopRefresh();
	}

}
