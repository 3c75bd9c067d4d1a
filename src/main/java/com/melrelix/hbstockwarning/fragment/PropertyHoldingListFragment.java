/*
 * Shows the user's current security holdings in a pull-to-refresh list whose rows can slide open
 * to reveal a trade button. A resume, a pull-down or a 5-second timer tick calls
 * getMyPropertyHoldingListData, which posts a request. The success listener parses the reply with
 * Gson and stores it in the application object. Both listeners then call dataShowRefresh_Always,
 * which reads that stored response, or the application's clear flag, and hands the holdings to
 * setMyPropertyInfodata to fill the adapter's list. The isRefreshRequest flag stops new requests
 * while one is pending, and the timer runs only between startRefresh and stopRefresh.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.OrdinaryTradeActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.adapter.SlideItemBaseAdpter;
import com.melrelix.hbstockwarning.adapter.SlideItemBaseAdpter.SlideItemViewHolder;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.MyPropertyHoldingDataResponse;
import com.melrelix.hbstockwarning.bean.MyPropertyHoldingDataResponse.MyPropertyHoldingInfoData;
import com.melrelix.hbstockwarning.bean.MyPropertyHoldingDataResponse.stockHoldingItem;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.HorizontalNoScrollView;
import com.melrelix.hbstockwarning.view.PullRefreshListView;
import com.melrelix.hbstockwarning.view.PullRefreshListView.OnRefreshListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 持仓信息列表页
 */
public class PropertyHoldingListFragment extends BaseFragment {
	private final static String TAG = "PropertyHoldingListFragment";

	/**
	 * Shared with MyAdapter.getView, which overwrites it on every call with the row view it builds
	 * or reuses.
	 */
	private View convertView;

	private PullRefreshListView mMyPropertyListView;

	private MyAdapter mMyPropertyListAdapter;
	/**
	 * Read directly by MyAdapter; setMyPropertyInfodata either swaps in the response's holdList
	 * object or clears this list, and the next notifyDataSetChanged redraws from it.
	 */
	private List<stockHoldingItem> mMyPropertyListObjects = new ArrayList<stockHoldingItem>();

	/**
	 * Hint view shown instead of the list when the server returns an empty holdList.
	 */
	private View emptyhint_part;

	@Override
	public void onAttach(Activity activity) {
		HBECLog.d(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		HBECLog.d(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onResumePage() {
		// Sends a fresh request, then at once draws whatever response the application already
		// holds so the page is not blank while waiting, then arms the polling timer.
		HBECLog.d(TAG, "onResumePage");
		getMyPropertyHoldingListData();
		dataShowRefresh_Always();
		startRefresh();
	}

	@Override
	public void onPausePage(Object... params) {
		HBECLog.d(TAG, "onPausePage");
		super.onPausePage(params);
		// Stops the polling timer so no requests are posted while the page is hidden.
		stopRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any pending timer post so the runnable does not run after the fragment is
		// destroyed.
		stopRefresh();
	}

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_propertyholdingpage;
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected void initView(View view) {
		initHeadView(view);
		emptyhint_part = view.findViewById(R.id.holdinglistempty_hint);
		mMyPropertyListView = (PullRefreshListView) view
				.findViewById(R.id.pullrefresh_listview);
		// Load-more is turned off, and onLoadMore below does nothing.
		mMyPropertyListView.setLoadingMore_DisableFlg(true);
		mMyPropertyListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				HBECLog.d(TAG, "onRefresh");
				getMyPropertyHoldingListData();
				// The pull header is closed right after the request is sent, not when the reply
				// arrives; if a request is already pending, no new one is sent.
				mMyPropertyListView.onRefreshComplete();
			}

			@Override
			public void onLoadMore() {
				HBECLog.d(TAG, "onLoadMore");

			}
		});
		mMyPropertyListAdapter = new MyAdapter(getActivity(),
				mMyPropertyListView);
		mMyPropertyListView.setAdapter(mMyPropertyListAdapter);
		mMyPropertyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HBECLog.d(TAG, "mMyPropertyListView onItemClick");

						// 执行的是个人持仓单击等效应
						boolean clralllideon_flg = mMyPropertyListAdapter
								.checkClrAllSlideOn();
						if (clralllideon_flg == false) {
							mMyPropertyListAdapter.clrAllSlideOnFlg();
							mMyPropertyListAdapter.notifyDataSetChanged();
						} else {
							stockHoldingItem item = (stockHoldingItem) mMyPropertyListAdapter
									.getItem(position);
							redirectToStockDetailActivity(item);
						}
					}
				});

	}

	@Override
	protected void initViewListener() {
	}

	private void initHeadView(View view) {
		headpart = (HBTitleView) view.findViewById(R.id.headpart);
		if (headpart != null) {
			headpart.setTitle(R.string.my_propertylist);
			headpart.setLeftImg(R.drawable.fhjt, new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The back arrow closes the host activity, not just this fragment.
					mBaseActivity.finish();
				}
			});
			headpart.setFastMenuEnabled(true, mBaseActivity);
		}
	}

	/**
	 * 跳转到证券明细行情页面
	 * 
	 * @param dataObject
	 */
	private void redirectToStockDetailActivity(stockHoldingItem dataObject) {
		// A null item is ignored and nothing is launched.
		if (null != dataObject) {
			Intent intent = FinanceDetailActivity
					.getLaunchIntent(getActivity(), dataObject.code,
							dataObject.exchange, dataObject.name,
							dataObject.securityType);
			startActivity(intent);
			// Plays slide_left_in for the new page, with no exit animation for this one.
			getActivity().overridePendingTransition(R.anim.slide_left_in, 0);
		}
	}

	/**
	 * True from the moment a request is sent until a listener clears it; while it is true, resume,
	 * pull-down and timer calls send nothing.
	 */
	protected boolean isRefreshRequest = false;

	private void getMyPropertyHoldingListData() {
		HBECLog.d(TAG, " getMyPropertyHoldingListData");
		if (isRefreshRequest == false) {
			// The progress indicator is shown only when a request is really sent; both listeners
			// hide it.
			startProgressShow();
			isRefreshRequest = true;
			// The request is posted with an empty parameter map.
			HashMap<String, String> params = new HashMap<String, String>();
			HttpUtils.getInstance(getActivity()).post(
					UrlConnectHelper.getServer()
							+ "securityFinanceService.queryHoldPositions",
					params, mMyPropertyHoldingListSuccListener, mErrorListener);
		}
	}

	/**
	 * With data, replaces the list, loads the colour setting and shows either the list or the
	 * empty hint. With null data or a null holdList, it empties the list and keeps the list view
	 * visible with the hint hidden.
	 */
	private void setMyPropertyInfodata(MyPropertyHoldingInfoData dataobjinfo) {
		HBECLog.d(TAG, "setMyPropertyInfodata");
		if (dataobjinfo != null && dataobjinfo.holdList != null) {
			mMyPropertyListObjects = dataobjinfo.holdList;
			boolean redup = (Boolean) SPUtils.get(activity, "red_show_up", true);
			// Must run before notifyDataSetChanged, because UPCOLOR and DOWNCOLOR are set only
			// here and getView colours profit values with them.
			mMyPropertyListAdapter.setRedUpShowFlg(redup);
			HBECLog.i(TAG, "emptyhint_part show:"
					+ mMyPropertyListObjects.isEmpty());
			emptyhint_part
					.setVisibility(mMyPropertyListObjects.isEmpty() ? View.VISIBLE
							: View.GONE);

			mMyPropertyListView
					.setVisibility(mMyPropertyListObjects.isEmpty() ? View.GONE
							: View.VISIBLE);
			mMyPropertyListAdapter.notifyDataSetChanged();
			HBECLog.d(TAG, "setMyPropertyInfodata end");
		} else {
			// The list is cleared in place when present, so the adapter keeps reading the same
			// object.
			if (mMyPropertyListObjects != null) {
				mMyPropertyListObjects.clear();
			} else {
				mMyPropertyListObjects = new ArrayList<stockHoldingItem>();
			}

			// In the no-data case the empty hint stays hidden even though nothing is listed.
			emptyhint_part.setVisibility(View.GONE);
			mMyPropertyListView.setVisibility(View.VISIBLE);
			mMyPropertyListAdapter.notifyDataSetChanged();
		}
	}

	private Listener<String> mMyPropertyHoldingListSuccListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {
			// Cleared before parsing so the next resume, pull or timer tick can send again.
			isRefreshRequest = false;
			if (null != response) {
				Gson gson = new Gson();
				MyPropertyHoldingDataResponse mresult = gson.fromJson(response,
						MyPropertyHoldingDataResponse.class);
				// Only a reply with result 1 and non-null data replaces the stored response;
				// otherwise the previous stored response stays and is redrawn below.
				if (mresult != null && mresult.getData() != null
						&& mresult.getData().result == 1) {
					MyPropertyHoldingInfoData dataobjinfo = mresult.getData().data;
					if (dataobjinfo != null) {
						// Kept in the application object, where dataShowRefresh_Always reads it
						// back.
						getMyApplication().setMyPropertyHoldingDataResponse(
								mresult);
					}
				}
			}
			HBECLog.i(TAG, "mMyPropertyHoldingListSuccListener  onResponse ok");
			// Redraws from the stored response whether or not this reply was accepted.
			dataShowRefresh_Always();
			stopProgressShow();
		}

		@Override
		public void onHeaders(Map<String, String> headers) {

		}
	};

	private ErrorListener mErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error != null) {
				HBECLog.e("Http", TAG + error.getStackTrace());
				HBECLog.e("Http", TAG + error.getMessage());
				HBECLog.e("Http", TAG + error);
			}

			// The "network weak" toast shows only if a request was pending and the fragment is
			// still attached to an activity.
			if (isRefreshRequest == true && getActivity() != null) {
				isRefreshRequest = false;
				T.showShort(getActivity(), getActivity().getString(R.string.net_not_strong));
			}
			stopProgressShow();
			// On failure the list is redrawn from the last stored response, so old holdings stay
			// on screen.
			dataShowRefresh_Always();
		}
	};

	/**
	 * Delay in milliseconds between timer polls, so 5000 means one poll every 5 seconds.
	 */
	private static final int REFRESH_DELAYTIME = 5000;

	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				HBECLog.d(TAG, "run");
				// Reposts itself before fetching, so an exception from the fetch, caught below,
				// does not stop the polling loop.
				handler.postDelayed(this, REFRESH_DELAYTIME);
				getMyPropertyHoldingListData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	void startRefresh() {
		HBECLog.i(TAG, "startRefresh");
		// The timer starts only when ChartRefreshHelper.isRefreshTime() is true; later ticks
		// repost without checking it again.
		if (ChartRefreshHelper.isRefreshTime())
			handler.postDelayed(runnable, REFRESH_DELAYTIME);
	}

	void stopRefresh() {
		HBECLog.i(TAG, "stopRefresh");
		// Removes every pending post of the runnable, which ends the polling loop.
		handler.removeCallbacks(runnable);
	}

	private void dataShowRefresh_Always() {
		HBECLog.d(TAG, "dataShowRefresh_Always");
		// Does nothing unless the page is showing, so replies that arrive while it is hidden are
		// stored but not drawn.
		if (isShowingPage && getMyApplication() != null) {
			MyPropertyHoldingDataResponse mresult = getMyApplication()
					.getMyPropertyHoldingDataResponse();

			// The clear flag is used once: it is reset and the list emptied, and the stored
			// response is ignored on this pass.
			if (getMyApplication().mypropertyholding_clear_flg == true) {
				getMyApplication().mypropertyholding_clear_flg = false;
				HBECLog.i(TAG, "mypropertyholding_clear_flg true");
				setMyPropertyInfodata(null);

			} else {
				// If no response or data is stored, the list keeps what it shows.
				if (mresult != null && mresult.getData() != null) {
					MyPropertyHoldingInfoData dataobjinfo = mresult.getData().data;
					if (dataobjinfo != null) {
						setMyPropertyInfodata(dataobjinfo);
					}
				}
			}
		}
	}

	/**
	 * 入口跳转到交易页
	 * 
	 * @param stockdata
	 */
	private void redirectToTradeActivity(StockBean stockdata) {
		// Opens the buy page with the holding passed as the "stockdata" extra.
		Intent intent = OrdinaryTradeActivity.getBuyIntent(getActivity());
		intent.putExtra("stockdata", stockdata);
		startActivity(intent);

	}

	/**
	 * Called by the trade button; builds a StockBean from the row's name, code, securityType and
	 * exchange.
	 */
	private void MyHoldingListTradeItem(int index) {
		stockHoldingItem item = (stockHoldingItem) mMyPropertyListAdapter
				.getItem(index);
		if (item != null) {
			StockBean stockdata = new StockBean(item.name, item.code,
					item.securityType, item.exchange);
			redirectToTradeActivity(stockdata);
		}
	}

	/**
	 * Reads the fragment's mMyPropertyListObjects directly, so it sees the current list at each
	 * redraw.
	 */
	public class MyAdapter extends SlideItemBaseAdpter {

		@Override
		public int getCount() {
			return mMyPropertyListObjects == null ? 0 : mMyPropertyListObjects
					.size();
		}

		@Override
		public Object getItem(int position) {
			// The position must be below getCount().
			return mMyPropertyListObjects.get(position);
		}

		private boolean redshowup_flg;
		/**
		 * Colour resource ids left at 0 until setRedUpShowFlg runs; the constructor does not set
		 * them.
		 */
		private int UPCOLOR;
		private int DOWNCOLOR;
		private int MIDCOLOR = R.color.c_black01;

		public MyAdapter(Activity mBase, PullRefreshListView listview) {
			super(mBase, listview);
			redshowup_flg = true;
			// Sets how far a row slides open, from the dimension delete_action_len.
			super.setScrollDistanceDim(R.dimen.delete_action_len);
		}

		public void setRedUpShowFlg(boolean flg) {
			redshowup_flg = flg;
			// With flg true, gains are red and losses green; with false, the two colours swap.
			UPCOLOR = redshowup_flg ? R.color.c_red01 : R.color.c_green01;
			DOWNCOLOR = !redshowup_flg ? R.color.c_red01 : R.color.c_green01;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View mconvertView, ViewGroup parent) {
			ButtonViewHolder vh;
			convertView = mconvertView;
			if (convertView != null) {
				// A reused row brings its holder back through the view tag.
				vh = (ButtonViewHolder) convertView.getTag();
			} else {
				HorizontalNoScrollView slideall = (HorizontalNoScrollView) mContext
						.getLayoutInflater().inflate(
								R.layout.myholding_list_slideitem, null);
				convertView = slideall;
				View body = slideall.findViewById(R.id.slidebody_part);
				View body0 = slideall.findViewById(R.id.slidebody0_part);
				ImageView funcbutt = (ImageView) slideall
						.findViewById(R.id.function_butt);

				View butt = slideall.findViewById(R.id.slidebutt_part);
				vh = new ButtonViewHolder(slideall, body, funcbutt, butt);
				// The handler keeps this holder and reads vh.index when clicked, not a position
				// fixed at creation.
				vh.buttclickHandler = new SlideButtClickHandler(this,
						(ButtonViewHolder) vh);
				vh.ViewItem = body.findViewById(R.id.item);
				vh.name_txt = (TextView) body0.findViewById(R.id.name_txt);
				vh.code_txt = (TextView) body0.findViewById(R.id.code_txt);
				vh.cost_txt = (TextView) body0.findViewById(R.id.cost_txt);
				vh.profitpercent_txt = (TextView) body0
						.findViewById(R.id.profitpercent_txt);
				vh.profit_txt = (TextView) body0.findViewById(R.id.profit_txt);
				vh.marketvalue_txt = (TextView) body0
						.findViewById(R.id.marketvalue_txt);
				vh.amount_txt = (TextView) body0.findViewById(R.id.amount_txt);
				vh.trade_butt = convertView.findViewById(R.id.trade_butt);
				vh.function_butt = funcbutt;
				/* 加监听用于单击空白区域取消本项滑动状态 */
				if (vh.trade_butt != null)
					vh.trade_butt.setOnClickListener(vh.buttclickHandler);

				if (vh.slidebody_part != null)
					vh.slidebody_part.setOnClickListener(vh.buttclickHandler);

				convertView.setTag(vh);
			}

			initBaseSlideScrollItem(vh, position);

			// Rows not marked as slid open are reset: the flag is cleared, the function button
			// shows its default icon and the scroll is cleared. This stops a recycled view from
			// keeping another row's slid state.
			if (checkSlideOn(position) == false) {
				vh.slideitemonstate_flg = false;
				vh.function_butt.setVisibility(View.VISIBLE);
				vh.slidescroll_all.clearScroll();
				vh.function_butt.setImageResource(R.drawable.function_icon);
			}

			stockHoldingItem item = (stockHoldingItem) getItem(position);

			vh.ViewItem.setVisibility(View.VISIBLE);
			vh.name_txt.setText(item.name);
			// Code "600000" with exchange "SH" shows "600000.SH"; with a null exchange only the
			// code is shown.
			vh.code_txt
					.setText(item.code
							+ (item.exchange == null ? "" : "."
									+ item.exchange));

			DecimalFormat curr_decimalformat = AppUtil.TwoDecimalFormat;
			// Funds use the three-decimal format for the cost price; all other types use two
			// decimals.
			if (item.securityType == StockBean.TYPE_FUND) {
				curr_decimalformat = AppUtil.ThreeDecimalFormat;
			}
			if (item.marketValue != null) {
				// Market value always uses the two-decimal format, whatever the security type.
				String marketvalues_str = AppUtil.TwoDecimalFormat
						.format(item.marketValue);
				vh.marketvalue_txt.setText(marketvalues_str);
			}
			if (item.cost != null) {
				vh.cost_txt.setText(curr_decimalformat.format(item.costPrice));
			}
			if (item.profit != null) {

				// compareTo returning 1 means the value is above zero, which gets a leading "+";
				// zero and negative values are formatted as they are.
				if (item.profit.compareTo(BigDecimal.ZERO) == 1) {
					vh.profit_txt.setText("+"
							+ AppUtil.TwoDecimalFormat.format(item.profit));
				} else {
					vh.profit_txt.setText(AppUtil.TwoDecimalFormat
							.format(item.profit));
				}
				// Above zero uses UPCOLOR, below zero DOWNCOLOR, and exactly zero MIDCOLOR
				// (black).
				int profitcolorid = MIDCOLOR;
				if (item.profit.compareTo(BigDecimal.ZERO) == 1) {
					profitcolorid = UPCOLOR;
				} else if (item.profit.compareTo(BigDecimal.ZERO) == -1) {
					profitcolorid = DOWNCOLOR;
				}
				vh.profit_txt
						.setTextColor(getActivity().getResources().getColor(
								profitcolorid));
			}

			if (item.profitPercent != null) {
				// Same sign and colour rules as profit, with "%" appended.
				StringBuilder sb = new StringBuilder();
				if (item.profitPercent.compareTo(BigDecimal.ZERO) == 1) {
					sb.append("+");
				}
				sb.append(AppUtil.TwoDecimalFormat.format(item.profitPercent)
						+ "%");
				vh.profitpercent_txt.setText(sb.toString());
				int changecolorid = MIDCOLOR;
				if (item.profitPercent.compareTo(BigDecimal.ZERO) == 1) {
					changecolorid = UPCOLOR;
				} else if (item.profitPercent.compareTo(BigDecimal.ZERO) == -1) {
					changecolorid = DOWNCOLOR;
				}
				vh.profitpercent_txt.setTextColor(getActivity().getResources()
						.getColor(changecolorid));
			} else {
				// A missing percentage shows "--" in the middle colour.
				vh.profitpercent_txt.setTextColor(getActivity().getResources()
						.getColor(MIDCOLOR));
				vh.profitpercent_txt.setText("--");
			}
			// Shows held amount over sellable amount, for example 1000 and 600 as "1000/600".
			vh.amount_txt.setText(String.valueOf(item.amount) + "/"
					+ String.valueOf(item.sellAvailable));
			return convertView;
		}

		/**
		 * Row holder; getView fills its views when it builds a new row.
		 */
		public class ButtonViewHolder extends SlideItemViewHolder {
			public View ViewItem;
			public TextView name_txt;
			public TextView code_txt;
			public TextView profitpercent_txt;
			public TextView profit_txt;
			public TextView amount_txt;
			public TextView marketvalue_txt;
			public TextView cost_txt;
			public View trade_butt;
			public SlideButtClickHandler buttclickHandler;

			public ButtonViewHolder(HorizontalNoScrollView slideall,
					View slidebody_part, ImageView functionbutt_part,
					View slidebutt_part) {
				super(slideall, slidebody_part, functionbutt_part,
						slidebutt_part);

			}
		}

		/**
		 * Attached to both the row body and the trade button of a row.
		 */
		public class SlideButtClickHandler implements OnClickListener {

			private ButtonViewHolder vh;
			private PullRefreshListView ls;

			public SlideButtClickHandler(SlideItemBaseAdpter adapter,
					ButtonViewHolder vh) {

				this.ls = adapter.mListView;
				this.vh = vh;
			}

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.slidebody_part:
					HBECLog.i("SlideItemBaseAdpter", "SlideButtClickHandler slideall_part: index "
							+ vh.index);
					HBECLog.i("SlideItemBaseAdpter", "will performItemClick slideitemonstate_flg: "
							+ vh.slideitemonstate_flg);
					// A body tap is passed on as a list item click only when the row is not slid
					// open, which runs the fragment's item click listener.
					if (vh.slideitemonstate_flg == false) {
						ls.performItemClick(ls, vh.index, 0);
						HBECLog.i("SlideItemBaseAdpter", "SlideItemBaseAdpter setSelection " + vh.index);
					}
					break;
				case R.id.trade_butt:
					HBECLog.i("SlideItemBaseAdpter", "SlideButtClickHandler trade butt: index "
							+ vh.index);
					// Closes this row's slide before opening the trade page.
					MyAdapter.this.clrSlideScrollItemState(vh);
					MyHoldingListTradeItem(vh.index);
					break;
				}
			}
		}
	}
}
