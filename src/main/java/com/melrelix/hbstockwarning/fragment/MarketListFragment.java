/*
 * Drives the market overview screen: a three-cell grid of index quotes sits above an expandable
 * list of four ranked groups, which are industry gainers, concept gainers, leading gainers and
 * leading losers. getMarketData fires four independent requests. Each callback writes its own slot
 * in bigStockList or stockDataList and then redraws, either through mUIUpdateHandler or by
 * notifying the list adapter. While the page is in the foreground, a runnable on handler refetches
 * every 5 seconds, and a pull-to-refresh restarts that cycle. Clicks on group headers or their
 * "more" links open a fuller ranking page, chosen by group index.
 */
package com.melrelix.hbstockwarning.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.MarketMoreActivity;
import com.melrelix.hbstockwarning.MarketTypeActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.adapter.MarketListViewAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.base.OnHBRefreshListener;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StocksTypeBean;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.AppConstantUtil;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.ColorForUpDownHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StockDataSimulateFactory;
import com.melrelix.hbstockwarning.tools.StockFocusListener;
import com.melrelix.hbstockwarning.tools.StockFocusUtil;
import com.melrelix.hbstockwarning.tools.StockTransverter;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.MyExpandableListView;
import com.melrelix.hbstockwarning.view.NoScrollGridView;
import com.drateto.core.QuoteItem;
import com.drateto.core.request.CateRankingRequest;
import com.drateto.core.request.QuoteRequest;
import com.drateto.core.response.CateRankingResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.QuoteResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketListFragment extends BaseFragment implements
		OnHBRefreshListener {
	private static String TAG = "MarketListFragment";

	/**
	 * Static, so every instance shares it. initLayoutID and onDataChanged set it to true, and
	 * updateViewState clears it.
	 */
	private static boolean isDataChanged = true;
	private MyGridViewAdapter gridViewAdapter;
	private MyExpandableListView marketListView;
	private NoScrollGridView marketIndexGridView;
	/**
	 * The three index quotes behind the grid, in the order 000001.sh, 399001.sz, 399006.sz, which
	 * the grid click handler relies on. It starts as simulated data.
	 */
	private List<StockBean> bigStockList;
	/**
	 * One list per group, where the index matches the titles position: 0 industry, 1 concept, 2
	 * gainers, 3 losers. Callbacks replace entries with set(), so the slots must exist beforehand.
	 */
	private List<List<StockBean>> stockDataList;
	private List<String> headerList;
	private MarketListViewAdapter marketlistViewAdapter;

	private List<View.OnClickListener> mListViewHeadClickListeners;
	/**
	 * Cached "red_show_up" preference. It selects the arrow drawables in getChangeShowDrawableId
	 * and is compared against the stored value in updateViewState.
	 */
	private boolean isRedShowChangeUp;

	/**
	 * Set when a pull refresh starts, so the background step can pad the total to 1500 ms.
	 */
	private long updateStartTime = 0;
	private StockFocusUtil mStockFocusUtil;

	/**
	 * True on the timer path and false on the pull-refresh path, then passed on to
	 * RequestShellBean through getData.
	 */
	private boolean isRefresh;

	/**
	 * The array order fixes each group index. That index is used for headers, header click
	 * listeners, mhandler's msg.what and the "type" extra.
	 */
	private String[] titles = { "行业涨幅榜", "概念涨幅榜", "领涨股票", "领跌股票" };
	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		public void run() {
			// The runnable reposts itself before any check, so the 5-second cycle continues even
			// when this tick is skipped or throws. Only stopRefresh ends it.
			try {
				// 循环调自身事件
				handler.postDelayed(this, 5000);
				// Outside ChartRefreshHelper's refresh window, or while offline, no fetch happens,
				// but the next tick is already queued.
				if (!ChartRefreshHelper.isRefreshTime()
						|| (!NetUtils.isConnected(getActivity()))) {
					HBECLog.i(TAG, "StockT 非自动刷新时间");
					return;
				}

				updateViews();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onDetach() {
		super.onDetach();
	}

	public static void onDataChanged() {
		isDataChanged = true;
	}

	@Override
	public void onResumePage() {
	}

	@Override
	public void onPausePage(Object... params) {
		// Stopping the timer here means no periodic requests run while the page is paused.
		super.onPausePage(params);
		stopRefresh();
	}

	@Override
	protected int initLayoutID() {
		onDataChanged();
		return R.layout.fragment_marketlist;
	}

	@Override
	protected void initFields() {
		// Five empty slots are made so that set(0..3) in the callbacks never goes past the list
		// size.
		stockDataList = new ArrayList<List<StockBean>>();
		stockDataList.add(new ArrayList<StockBean>());
		stockDataList.add(new ArrayList<StockBean>());
		stockDataList.add(new ArrayList<StockBean>());
		stockDataList.add(new ArrayList<StockBean>());
		stockDataList.add(new ArrayList<StockBean>());

		bigStockList = StockDataSimulateFactory.getThreeTape();

		headerList = new ArrayList<String>();
		for (int i = 0; i < titles.length; i++) {
			headerList.add(titles[i]);
		}

		// The listeners must exist before setExpandableListView hands them to the list adapter.
		setListViewHeadClickListeners();
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected void initView(View view) {
		// SPUtils returns an Object, which is cast to boolean. The default is true.
		isRedShowChangeUp = (boolean) SPUtils.get(getActivity(), "red_show_up",
				true);

		marketListView = (MyExpandableListView) view
				.findViewById(R.id.m_listview);

		View headview_index = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_market_headview, null);
		marketIndexGridView = (NoScrollGridView) headview_index
				.findViewById(R.id.gv_fmh_index);
		marketListView.addHeaderView(headview_index);// 加入头

		marketListView.setHeaderView(getActivity().getLayoutInflater().inflate(
				R.layout.m_listview_group_layout, marketListView, false));
		// The list reports header clicks to mhandler, with msg.what holding the group index.
		marketListView.setHandler(mhandler);

		mStockFocusUtil = new StockFocusUtil(mBaseActivity, null);

	}

	@Override
	protected void initViewListener() {
		gridViewAdapter = new MyGridViewAdapter(getActivity());
		marketIndexGridView.setAdapter(gridViewAdapter);
		// Until the first quote response arrives, the grid shows the simulated beans.
		gridViewAdapter.setDataList(bigStockList);

		marketIndexGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Before opening the detail page, the bean's exchange, name and code are
						// overwritten with fixed identities for positions 0 to 2. Whatever the
						// quote reply filled in, the detail page gets the index identity. Every
						// position is also marked as an index.
						StockBean bean = bigStockList.get(position);
						if (position == 0) {
							bean.setExchange("sh");
							bean.setName("上证指数");
							bean.setCode("000001");
						} else if (position == 1) {
							bean.setExchange("sz");
							bean.setName("深证成指");
							bean.setCode("399001");
						} else if (position == 2) {
							bean.setExchange("sz");
							bean.setName("创业板指");
							bean.setCode("399006");
						}
						bean.setSecurityType(StockBean.TYPE_INDEX);
						redirectToStockDetailActivity(bean);
					}
				});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// The adapter has to exist before data arrives, because every callback ends by notifying
		// marketlistViewAdapter.
		setExpandableListView();
		getMarketData(false);
		
		marketListView.setHeadViewIsShow(true);
	}

	@Override
	public void onHBRefresh(boolean isforeground) {
		// Entering the foreground starts the timer, and leaving it stops the timer.
		if (isforeground) {
			startRefresh();
		} else {
			stopRefresh();
		}
	}

	void startRefresh() {
		// Removing any pending runnable first keeps repeated calls from queuing two loops, which
		// would double the refresh rate. A fetch runs at once, and the next one follows 5 seconds
		// later.
		stopRefresh();
		updateViews();
		handler.postDelayed(runnable, 5000);
	}

	void stopRefresh() {
		handler.removeCallbacks(runnable);
	}

	public void updateViews() {
		isRefresh = true;
		getMarketData(isRefresh);
	}

	public void updateViewState() {
		if (isDataChanged) {

			isDataChanged = false;
		}

		// If the stored colour preference differs from the cached one, the cached flag flips and
		// the grid redraws, so arrows and colours follow the new setting.
		if (isRedShowChangeUp != (boolean) SPUtils.get(getActivity(),
				"red_show_up", true)) {
			isRedShowChangeUp = !isRedShowChangeUp;
			gridViewAdapter.notifyDataSetChanged();
		}
	}

	private void getMarketData(boolean isRefersh) {
		// Records the fetch time as a locale string in a shared static field.
		AppConstantUtil.lastUpdateTime = new Date().toLocaleString();

		// 获取上证指数，深证成指，创业板指
		getIndexData();
		// 获取行业涨幅榜和概念涨幅榜
		getData("stockService.queryIndustryConceptChange", null,
				typeStockSuccessListener, typeErrorListener, isRefersh);
		// 获取领涨股票榜
		getUpList();
		// 获取领跌股票榜
		getFullList();

	}

	/**
	 * A single quote request fetches all three indexes. The codes and the exchange list match by
	 * position. Exceptions are ignored, and a null item list leaves the grid unchanged.
	 */
	private void getIndexData() {
		QuoteRequest request = new QuoteRequest();
		request.send("000001.sh,399001.sz,399006.sz", "sh,sz,sz",new IResponseCallback() {

					@Override
					public void exception(int exception, String message) {
					}

					@Override
					public void callback(
							com.drateto.core.response.Response baseResponse) {
						QuoteResponse response = (QuoteResponse) baseResponse;

						ArrayList<QuoteItem> dataList = response.quoteItems;

						if (dataList != null) {

							setThreeStockList(StockTransverter
									.transverterListQuoteItemToStockBean(dataList));
							mUIUpdateHandler.sendEmptyMessage(0);

						}
					}

				});
	}

	/**
	 * Each callback sends message 0 here instead of touching views itself, so the redraw runs on
	 * this handler's looper. msg.what is ignored, and every message refreshes both the grid and
	 * the list.
	 */
	private Handler mUIUpdateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The list is handed to the adapter again because setThreeStockList may have replaced
			// the bigStockList object, while the adapter keeps a reference to the old one.
			gridViewAdapter.setDataList(bigStockList);
			marketlistViewAdapter.notifyDataSetChanged();
		}
	};

	// 领涨
	private void getUpList() {
		// The converted result replaces group 2 outright. This differs from setTypeStockList,
		// which keeps the old rows when a reply is empty.
		CateRankingRequest upRankingRequest = new CateRankingRequest();
		upRankingRequest.send("/cateranking", "SHSZ1001", "-1", new IResponseCallback() {

					@Override
					public void callback(
							com.drateto.core.response.Response baseResponse) {
						CateRankingResponse cateRankingResponse = (CateRankingResponse) baseResponse;

						ArrayList<QuoteItem> list = cateRankingResponse.list;
						stockDataList.set(2, StockTransverter
								.transverterListQuoteItemToStockBean(list));

						mUIUpdateHandler.sendEmptyMessage(0);
					}

					@Override
					public void exception(int code, String message) {
						HBECLog.e(TAG, "arg0 = " + code + " arg1 = " + message);

					}

				});
	}

	// 领跌
	private void getFullList() {
		// Fills group 3 the same way from the "/revcateranking" path. Errors are dropped without
		// logging.
		CateRankingRequest downRankingRequest = new CateRankingRequest();
		downRankingRequest.send("/revcateranking", "SHSZ1001", "-1", new IResponseCallback() {

					@Override
					public void callback(
							com.drateto.core.response.Response baseResponse) {
						CateRankingResponse cateRankingResponse = (CateRankingResponse) baseResponse;
						ArrayList<QuoteItem> list = cateRankingResponse.list;
						stockDataList.set(3, StockTransverter
								.transverterListQuoteItemToStockBean(list));
						mUIUpdateHandler.sendEmptyMessage(0);
					}

					@Override
					public void exception(int arg0, String arg1) {

					}

				});
	}

	/**
	 * Only the industry/concept request goes through this path. It shows the progress indicator,
	 * which the success or error listener hides again. The request is sent with the static
	 * MainActivity.mactivity as its context.
	 */
	private void getData(String url, HashMap<String, String> params,
			Response.Listener<String> successListener, Response.ErrorListener errorListener,
			boolean isRefersh) {
		startProgressShow();

		RequestShellBean requestShellBean = new RequestShellBean(url, params,
				successListener, errorListener, isRefersh);
		HttpRequestUtils.doGet(MainActivity.mactivity, requestShellBean);

	}

	/**
	 * If exactly three quotes arrive, the new list is adopted. Otherwise each returned quote
	 * overwrites the same position. For example, two quotes update positions 0 and 1, position 2
	 * keeps its previous value, and an empty list changes nothing.
	 */
	private void setThreeStockList(List<StockBean> list) {
		int size = list.size();
		if (size == 3) {
			bigStockList = list;
		} else {
			for (int i = 0; i < size; i++) {
				bigStockList.set(i, list.get(i));
			}
		}
	}

	private void setTypeStockList(StocksTypeBean.StocksTypeBeanData stocksTypeBeanData) {
		// Each half is replaced only when it is non-null and non-empty, so a failed or empty half
		// keeps the rows already shown. The adapter is notified either way.
		if (stocksTypeBeanData.getIndustry() != null) {
			// 有数据返回不为空才赋值.
			if (stocksTypeBeanData.getIndustry().size() > 0) {
				stockDataList.set(0, stocksTypeBeanData.getIndustry());
			}
		}
		if (stocksTypeBeanData.getConcept() != null) {
			// 有数据返回不为空才赋值.
			if (stocksTypeBeanData.getConcept().size() > 0) {
				stockDataList.set(1, stocksTypeBeanData.getConcept());
			}
		}
		marketlistViewAdapter.notifyDataSetChanged();
	}

	private void setExpandableListView() {
		// The adapter receives the header click listeners, the list view, the focus helper and a
		// two-decimal format alongside the data.
		marketlistViewAdapter = new MarketListViewAdapter(getActivity(),
				mListViewHeadClickListeners, marketListView, mStockFocusUtil,
				AppUtil.TwoDecimalFormat);
		marketlistViewAdapter.setDataList(headerList, stockDataList);
		marketlistViewAdapter.setStockFocusListener(mFocusListener);
		marketListView.setAdapter(marketlistViewAdapter);
		// Every group is expanded up front, so all four rankings show their rows without a tap.
		for (int i = 0; i < headerList.size(); i++) {
			marketListView.expandGroup(i);
		}
		marketListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						StockBean bean = marketlistViewAdapter.getChild(
								groupPosition, childPosition);
						if (bean != null) {
							redirectToStockDetailActivity(bean);
						}
						// Returning false does not mark the click as consumed.
						return false;
					}

				});

		marketListView.setonRefreshListener(new MyExpandableListView.OnRefreshListener() {
			// 刷新
			@Override
			public void onRefresh() {

				// onRefreshComplete runs right after execute rather than when the task ends, so
				// the pull header closes at once while the progress indicator stays visible.
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected void onPreExecute() {
						updateStartTime = System.currentTimeMillis();
						startProgressShow();

					}

					@Override
					protected Boolean doInBackground(Void... params) {
						isRefresh = false;
						getMarketData(isRefresh);

						long costTime = System.currentTimeMillis()
								- updateStartTime;
						// costTime covers only the time spent calling getMarketData. For example,
						// if that took 200 ms, the thread sleeps 1300 ms so the task lasts at
						// least 1.5 s. At 1500 ms or more, there is no sleep.
						long waitTime = 1500 - costTime;
						if (waitTime > 0) {
							try {
								Thread.sleep(waitTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						return true;
					}

					protected void onPostExecute(Boolean result) {
						if (result) {
							// Restarting the timer makes the next automatic tick come 5 s after
							// the pull refresh. startRefresh also fetches immediately, so a pull
							// refresh ends with a second fetch of all four sources.
							stopRefresh();
							startRefresh();
						}

					}
				}.execute(null, null, null);

				marketListView.onRefreshComplete();
			}

		});
	}

	/**
	 * Grid adapter for the index cells. It holds the list it is given rather than a copy.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		Context mContext;
		List<StockBean> dataList = new ArrayList<StockBean>(3);
		LayoutInflater inflater;

		public MyGridViewAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public StockBean getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell view is reused, and only a null convertView inflates a new layout.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.m_gridview_item_layout, null);
			}
			StockBean bean = getItem(position);

			// The colour comes from the change direction and amount, through the shared helper.
			int color = ColorForUpDownHelper.getChangeShowColorId(
					getActivity(), bean.isChangeUp(), bean.getChanges());

			TextView nameTxt = (TextView) convertView
					.findViewById(R.id.stock_name_txt);
			if (StringUtils.isNotEmpty(bean.getName())) {
				nameTxt.setText(bean.getName());// 设置名称
			}
			TextView indexTxt = (TextView) convertView
					.findViewById(R.id.txt_shmet_index);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.image__shmet_index);
			TextView valueTxt = (TextView) convertView
					.findViewById(R.id.txt_price_change_value);
			TextView ratioTxt = (TextView) convertView
					.findViewById(R.id.txt_price_change_ratio);

			View v_mgvil_leftline = convertView
					.findViewById(R.id.v_mgvil_leftline);
			// A left divider appears on every cell except the first in each row of three.
			// Positions 1 and 2 show it, and position 0 hides it.
			if (position % 3 != 0) {
				v_mgvil_leftline.setVisibility(View.VISIBLE);
			} else {
				v_mgvil_leftline.setVisibility(View.GONE);
			}

			// 填充数据.
			if (bean.getCurrentPriceMarket() > 0) {
				// A current price above zero counts as having data. Otherwise the no-data string
				// is shown, but only when the bean has a name.
				indexTxt.setText(mTwoDecimalFormat.format(bean
						.getCurrentPriceMarket()));
				indexTxt.setTextColor(color);

				imageView
						.setBackgroundResource(getChangeShowDrawableId(bean
								.isChangeUp()));
				// A zero change hides the arrow with INVISIBLE rather than GONE, so the cell
				// layout does not shift.
				if (bean.getChanges() == 0) {
					imageView.setVisibility(View.INVISIBLE);
				} else {
					if (imageView.getVisibility() != View.VISIBLE) {
						imageView.setVisibility(View.VISIBLE);
					}
				}

				// Only positive changes get an explicit "+", since the format already prints "-"
				// for negatives. For example, 12.3 becomes "+12.30".
				StringBuffer sb = new StringBuffer();
				if (bean.getChanges() > 0) {
					sb.append("+");
				}
				sb.append(mTwoDecimalFormat.format(bean.getChanges()));
				valueTxt.setText(sb.toString());

				// The buffer is reused for the ratio. For an up move it keeps its first character,
				// which is the "+" when the change is positive. Otherwise it is cleared. delete
				// clamps the end to the length, so passing capacity is accepted. With a 1.05
				// percent gain, the result is "+1.05%".
				if (bean.isChangeUp()) {
					sb.delete(1, sb.capacity());
				} else {
					sb.delete(0, sb.capacity());
				}
				sb.append(mTwoDecimalFormat.format(bean.getChangesPercent()));
				sb.append("%");
				ratioTxt.setText(sb.toString());
			} else {
				// A cell with no name and no price keeps whatever text its layout or recycled view
				// already holds.
				if (StringUtils.isNotEmpty(bean.getName())) {
					indexTxt.setText(R.string.no_data_string);
					valueTxt.setText(R.string.no_data_string);
					ratioTxt.setText(R.string.no_data_string);
					// 无数据底色显示
					indexTxt.setTextColor(color);
					imageView.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		public void setDataList(List<StockBean> pList) {
			dataList = pList;
			notifyDataSetChanged();
		}
	}

	/**
	 * "#0.00" forces at least one integer digit and exactly two decimals. For example, 0.5 becomes
	 * "0.50".
	 */
	private DecimalFormat mTwoDecimalFormat = new DecimalFormat("#0.00");

	private int getChangeShowDrawableId(boolean isChangeUp) {
		int drawableId;
		// With red meaning "up", gains get a red up arrow and losses a green down arrow. With the
		// setting off, the colours swap: a green up arrow and a red down arrow.
		if (isRedShowChangeUp == true) {// red up
			if (isChangeUp == true) {
				drawableId = R.drawable.red_up_arrow;
			} else {
				drawableId = R.drawable.green_down_arrow;
			}
		} else {
			if (isChangeUp == true) {
				drawableId = R.drawable.green_up_arrow;
			} else {
				drawableId = R.drawable.red_down_arrow;
			}
		}
		return drawableId;
	}

	private void redirectToStockDetailActivity(StockBean bean) {
		// Opens the detail page. The new page slides in from the left, and the old page has no
		// exit animation.
		startActivity(FinanceDetailActivity.getLaunchIntent(getActivity(), bean));
		
		//界面切换动画
		getActivity().overridePendingTransition(R.anim.slide_left_in,0);
	}

	/**
	 * 行业概念跳转
	 * 
	 * @param title
	 * @param type
	 */
	private void redirectToMoreActivity(String title, int type) {
		// When offline, only a toast is shown and no page opens.
		if (!NetUtils.isConnected(super.activity)) {
			T.showShort(super.activity, "网络不给力，请检查网络连接");
		} else {
			Intent intent = new Intent();
			// The type decides the target page: 0 and 1 open MarketTypeActivity, and 2 and 3 open
			// MarketMoreActivity. Both pages receive the title and the type as extras.
			if (type < 2) {
				// 行业概念更多页 mtype 0,1
				intent = new Intent(getActivity(), MarketTypeActivity.class);
			} else {
				// 领涨榜和领跌榜更多页 mtype 2,3
				intent = new Intent(getActivity(), MarketMoreActivity.class);
			}
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putInt("type", type);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/** ******设置查看更多事件响应************ */
	private View.OnClickListener getLabelMoreClickListener(final String title,
			final int type) {
		// The title and type are captured once per group, so each listener always opens the same
		// ranking.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				redirectToMoreActivity(title, type);
			}
		};
	}

	/**
	 * Builds one listener per title, using the title's index as the type. The list adapter
	 * receives them in the same order.
	 */
	private void setListViewHeadClickListeners() {
		mListViewHeadClickListeners = new ArrayList<View.OnClickListener>();
		for (int i = 0; i < titles.length; i++) {
			mListViewHeadClickListeners.add(getLabelMoreClickListener(
					titles[i], i));
		}
	}

	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what must be a valid titles index, 0 to 3, or the array access throws.
			redirectToMoreActivity(titles[msg.what], msg.what);
		};
	};

	// 自选股添加与删除
	private StockFocusListener mFocusListener = new StockFocusListener() {
		// Each add or cancel first calls StockFocusUtil.setShouldChange(false). Cancel wraps the
		// single bean in an array because cancelFocusStock takes an array.
		@Override
		public void onStockFocused(StockBean stockBean) {
			StockFocusUtil.setShouldChange(false);
			mStockFocusUtil.addFocusStock(stockBean);

		}

		@Override
		public void onDeleteStockFocus(StockBean stockBean) {
			StockFocusUtil.setShouldChange(false);
			mStockFocusUtil.cancelFocusStock(new StockBean[] { stockBean });
		}
	};

	// 访问行业概念
	private Response.Listener<String> typeStockSuccessListener = new Response.Listener<String>() {
		// Hides progress, then parses the reply. A null body, a failed parse, a result other than
		// 1 or missing data is logged and ignored, leaving the previous rows in place.
		@Override
		public void onResponse(String json) {
			stopProgressShow();
			if (json == null) {
				return;
			}
			HBECLog.i(TAG, "typeStock = " + json);
			StocksTypeBean typeStockBean = JsonUtils.fromJson(json,
					StocksTypeBean.class);
			if (typeStockBean == null || (1 != typeStockBean.getResult())
					|| typeStockBean.getData() == null) {
				HBECLog.e(TAG, "行业概念涨幅数据解析错误");
				return;
			}
			HBECLog.i(TAG, "StockName = " + typeStockBean.getData().toString());

			setTypeStockList(typeStockBean.getData());

		}

		@Override
		public void onHeaders(Map<String, String> headers) {

		}

	};
	// 行业概念
	private Response.ErrorListener typeErrorListener = new Response.ErrorListener() {
		// A network or parse error hides progress and logs. Groups 0 and 1 keep their last data.
		@Override
		public void onErrorResponse(VolleyError e) {
			stopProgressShow();
			HBECLog.e(TAG, "行业概念涨幅数据解析错误,e.getStackTrace() = "
					+ e.getStackTrace());
			HBECLog.e(TAG, "行业概念涨幅数据解析错误， e.getMessage() = " + e.getMessage());
		}
	};

}
