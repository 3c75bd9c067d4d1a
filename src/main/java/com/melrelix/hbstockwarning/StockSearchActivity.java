/*
 * Lets the user look up securities by typing a code, name or letters, and hands the chosen one
 * back or opens its detail screen. On start the list shows saved search history from
 * StockDBHelper. If there is none, it shows a recommended list fetched from the server. Each text
 * change after the user starts typing sends a search request stamped with the current time. Only a
 * response whose echoed stamp is newer than requestTime replaces stockSearchResultList, so slower,
 * older replies are dropped. Focus toggles in the rows go through StockFocusUtil, and its callback
 * writes the follow flag back onto the bean.
 */
package com.melrelix.hbstockwarning;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.bean.QueryRecommendedResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StockSearchBean;
import com.melrelix.hbstockwarning.dbhelper.StockDBHelper;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.OptionalStockJudgeUtil;
import com.melrelix.hbstockwarning.tools.StockFocusListener;
import com.melrelix.hbstockwarning.tools.StockFocusUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.Tools;
import com.melrelix.hbstockwarning.view.ClearableEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 股票搜索界面
 */
public class StockSearchActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the detail screen; onActivityResult reads follow_state back only for this
	 * code.
	 */
	public static final int DETAIL_REQUEST_CODE = 10001;
	/**
	 * Passed as the result code, not a request code, when a tradable stock is picked in
	 * CATEGORY_TRADE mode.
	 */
	public static final int TRADE_REQUEST_CODE = 10000;

	private static final String TAG = "StockSearchActivity";

	private Button cancelBtn;

	private ClearableEditText cEditText;
	// 搜索结果ListView
	private ListView stockSearchListView;
	private int footViewHeight;

	private View footView, headerLayout, noFundView, netErrorView;
	private TextView clearHistoryTxt, footTipsTxt;

	private StockSearchAdapter adapter;

	private InputMethodManager imm;

	private String searchStr;

	/**
	 * Holds the newest accepted response flag or the time the list was last reset locally; a
	 * search response is applied only if its flag is strictly greater.
	 */
	private long requestTime;// 接口访问时间，用于排重
	private TextView mSystemRecommend;

	private boolean isFisrtTime = true;

	public static enum SearchType {
		TYPE_NONE, TYPE_CODE, TYPE_NAME, TYPE_LOGOGRAM
	}

	/**
	 * Changed by updateSearchType only while the type is TYPE_NONE or the text is empty, so once
	 * set, it keeps the type of the first typed characters.
	 */
	private SearchType mSearchType = SearchType.TYPE_NONE;

	public enum SearchCategory {
		/** 综合查询股票 */
		CATEGORY_MARKET,
		/** 交易--买入或卖出股票 */
		CATEGORY_TRADE,
		/** 我的条件单 */
		CATEGORY_CONDITION_TRADE,
	}

	/** 股票或基金模式，true表示股票模式，false表示基金模式 */
	private boolean focusIsStock = true;

	/**
	 * Decides what an item click does; stays CATEGORY_MARKET unless the launching intent carries a
	 * "category" extra.
	 */
	private SearchCategory mSearchCategory = SearchCategory.CATEGORY_MARKET;

	/**
	 * The row last clicked; onActivityResult updates its follow flag after the detail screen
	 * returns.
	 */
	private StockBean selectedBean;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_stock_search;
	}

	@Override
	protected void initFields() {
		Intent intent = getIntent();
		// getSerializableExtra is cast straight to SearchCategory, so callers must put an enum
		// value under "category".
		if (intent.hasExtra("category"))
			mSearchCategory = (SearchCategory) intent
					.getSerializableExtra("category");
	}

	@Override
	protected void initPageView() {
		mSystemRecommend = (TextView) findViewById(R.id.txt_label_system_recommend);

		ViewGroup titleview = (ViewGroup) findViewById(R.id.headpart);
		cancelBtn = (Button) titleview.findViewById(R.id.s_btn_cancel);
		cEditText = (ClearableEditText) titleview.findViewById(R.id.s_edittext);
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(savedInstanceState);
		init();
	}

	@Override
	protected boolean checkGesturePwdLockValid() {
		// Returns false for this screen from the base class's gesture-lock check.
		return false;
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			onAfterTextChanged(s);
		}
	};

	/**
	 * Adapter rows call this with the row's bean; mFocusToggleButton has already been set to that
	 * row's button by the click handler. setShouldChange(true) is called before each add or cancel
	 * request.
	 */
	private StockFocusListener mStockFocusListener = new StockFocusListener() {

		@Override
		public void onStockFocused(StockBean bean) {
			StockFocusUtil.setShouldChange(true);

			mStockFocusUtil.addFocusStock(bean, mFocusToggleButton);
		}

		@Override
		public void onDeleteStockFocus(StockBean bean) {
			StockFocusUtil.setShouldChange(true);
			mStockFocusUtil.cancelFocusStock(bean, mFocusToggleButton);

		}

	};
	/**
	 * True if the screen was built in guest mode; onResume uses it to refresh follow flags once a
	 * login has happened.
	 */
	private boolean isGuestModeInited;
	private Handler mHandler = new Handler();
	/**
	 * Polls once a second until the focused-stock list is non-empty, then re-marks each result's
	 * follow flag from it and redraws. If the focused list stays empty, the polling repeats until
	 * onDestroy removes it.
	 */
	private Runnable UpdateViewTask = new Runnable() {
		public void run() {
			if (OptionalStockJudgeUtil.getInstance().getOptionList()
					.size() > 0) {
				HBECLog.v(TAG, "StockSearchActivity 已获取 自选股列表");
				if (stockSearchResultList != null) {
					int _size = stockSearchResultList.size();
					for (int i = 0; i < _size; i++) {
						StockBean bean = stockSearchResultList.get(i);
						HBECLog.v(TAG, "StockSearchActivity bean.getCodeExchangeLowCase() = " + bean.getCodeExchangeLowCase()
								+ " isStockFocused = " + OptionalStockJudgeUtil.getInstance().isStockFocused(bean.getCodeExchangeLowCase()));
						// Follow is stored as 1 or 0, keyed by the lower-case code and exchange
						// form.
						bean.setFollow(OptionalStockJudgeUtil.getInstance().isStockFocused(bean.getCodeExchangeLowCase())? 1 : 0);
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				HBECLog.v(TAG, "StockSearchActivity 自选股列表==0");
				mHandler.postDelayed(UpdateViewTask, 1000);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// 游客变为登陆是时候，自选股更新
		if(isGuestModeInited && UnifyDataController.isLoggingStatus() && adapter != null) {
			isGuestModeInited = UnifyDataController.isGuestMode();
			mHandler.postDelayed(UpdateViewTask, 10);
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the one-second polling so the task cannot run against a finished activity.
		mHandler.removeCallbacks(UpdateViewTask);
		super.onDestroy();
	}

	private void init() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Created before initContentView, so the adapter and listeners never see a null list;
		// initData replaces it with the history list.
		stockSearchResultList = new ArrayList<StockBean>();

		initContentView();

		setViewListener();

		// Read after setup so onResume can detect a later switch from guest to logged in.
		isGuestModeInited = UnifyDataController.isGuestMode();

	}

	private void initContentView() {
		// Clears any previous pick so onActivityResult has no stale bean.
		selectedBean = null;

		noFundView = findViewById(R.id.view_no_fund);
		stockSearchListView = (ListView) findViewById(R.id.s_listview);
		// 删除ListView
		footView = getLayoutInflater().inflate(
				R.layout.list_delete_footerview, null);
		// The footer is measured before it is attached so its height is known. This lets
		// updateFootTipTxt hide it with a negative top padding of exactly that height.
		Tools.measureView(footView);
		footView.invalidate();
		// Footer rows are not selectable, so item clicks only reach real results.
		stockSearchListView.addFooterView(footView, null, false);
		footViewHeight = footView.getMeasuredHeight();
		footTipsTxt = (TextView) footView.findViewById(R.id.s_txt_foot_tip);

		// header提示布局
		headerLayout = findViewById(R.id.search_nick_layout);
		clearHistoryTxt = (TextView) findViewById(R.id.txt_clear);

		// NET Error view
		netErrorView = findViewById(R.id.neterror_view);

		// 初始化listView的adapter
		adapter = new StockSearchAdapter(this);
	}

	private void setViewListener() {
		cancelBtn.setOnClickListener(this);
		footView.setOnClickListener(this);
		netErrorView.setOnClickListener(this);
		adapter.setStockFocusListener(mStockFocusListener);
		// mFocusToggleButton is still null here; the actual button is passed on each add or cancel
		// call instead.
		mStockFocusUtil = new StockFocusUtil(getActivity(), mFocusToggleButton,
				mStockFocusCallback);

		cEditText.addTextChangedListener(textWatcher);
		// While the field's text differs from searchStr, touches move the cursor to the end of
		// searchStr and are consumed. On finger-up the keyboard is also shown.
		cEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bResult = false;
				if (searchStr != null)
					if (!searchStr.equals(cEditText.getText().toString())) {
						cEditText.setSelection(searchStr.length());
						if (event.getAction() == MotionEvent.ACTION_UP) {
							imm.showSoftInput(v, 0);
							cEditText.setSelection(searchStr.length());
						}
						bResult = true;
					}

				return bResult;
			}
		});

		stockSearchListView.setAdapter(adapter);
		// A touch on the list takes focus from the search box and closes the keyboard; returning
		// false lets the list still scroll and handle clicks.
		stockSearchListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					cEditText.clearFocus();
					stockSearchListView.requestFocus();
					hideSoftView();
				}
				return false;
			}
		});

		stockSearchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is used directly on the adapter; the footer is added with
						// isSelectable false, so it never reaches here.
						selectedBean = adapter.getItem(position);

						switch (mSearchCategory) {
						case CATEGORY_MARKET:
							processForMarketCategory(position);
							break;
						case CATEGORY_TRADE:
							processForTradeCategory();
							break;
						case CATEGORY_CONDITION_TRADE:
							processForConditionTradeCategory();
							break;

						default:
							break;
						}

						// Runs after the switch whatever the branch did, including the early
						// returns for halted stocks or indexes. It also runs after finish(), since
						// finish only schedules the close.
						saveStockToSqtData(selectedBean);// 存入SqtData数据库

					}
				});

		initData();

		clearHistoryTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSearchHistory();
			}
		});
	}

	/**
	 * Saves a clone whose code is rewritten to code_exchange, e.g. "600000" on exchange "SH" is
	 * stored as "600000_SH". The clicked bean itself is left unchanged. Clone failure is only
	 * printed.
	 */
	private void saveStockToSqtData(StockBean sb) {
		try {
			StockBean savaBean = (StockBean) sb.clone();
			savaBean.setCode(sb.getCode() + "_" + sb.getExchange());
			StockDBHelper.getInstance(getBaseContext()).insert(savaBean);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	private void hideSoftView() {
		imm.hideSoftInputFromWindow(stockSearchListView.getWindowToken(), 0);
	}

	/**
	 * With saved history, shows it. Otherwise hides the header, shows the recommendation label and
	 * requests the recommended list. Also re-run when the network-error view is tapped.
	 */
	private void initData() {
		stockSearchResultList = getSearchHistory();

		updateFootTipTxt(false, null);

		if (stockSearchResultList.size() > 0) {
			stockSearchResultList.clear();
			// The history is queried a second time and copied into the list instead of reusing the
			// first query result.
			stockSearchResultList.addAll(getSearchHistory());
			updateSearchResultListView();

		} else {
			updateHeaderTips(false);
			mSystemRecommend.setVisibility(View.VISIBLE);
			getSixSystemStockData();

		}
	}

	private void processForTradeCategory() {
		// Halted stocks cannot be traded; the screen stays open and no result is set.
		if (selectedBean.isHaltState()) {
			T.showShort(getActivity(),
					R.string.suspended_stock_cannot_traded);
			return;
		}

		// 5 为指数类证券
		if (selectedBean.getSecurityType() == StockBean.TYPE_INDEX) {
			T.showShort(getActivity(), "指数无法进行交易");
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("stockdata", selectedBean);
		// TRADE_REQUEST_CODE is used as the result code here, so the caller must compare
		// resultCode with it rather than RESULT_OK.
		setResult(StockSearchActivity.TRADE_REQUEST_CODE, intent);
		finish();
	}

	/**
	 * Unlike the trade branch, halted stocks are allowed through; only index securities are
	 * blocked.
	 */
	private void processForConditionTradeCategory() {
		if (selectedBean.getSecurityType() == StockBean.TYPE_INDEX) {
			T.showShort(getActivity(), "指数无法进行交易");
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("stockdata", selectedBean);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void processForMarketCategory(int position) {
		redirectToStockDetail(selectedBean);
	}

	/**
	 * Requests the recommended list; userId is appended only when non-empty. The loading dialog
	 * shown here is dismissed by either listener below.
	 */
	private void getSixSystemStockData() {
		showLoadingDialog();
		StringBuffer urlSixStock = new StringBuffer(UrlConnectHelper.service_path);
		urlSixStock.append("stockService.queryRecommendedStocks");
		String userId = UnifyDataController.getUserId();
		if (StringUtils.isNotEmpty(userId)) {
			urlSixStock.append("?userId=" + userId);
		}
		
		HBECLog.i("http", "SixStock URL = " + urlSixStock.toString());
		HttpUtils.getInstance(this).get(urlSixStock.toString(),
				sixStockSuccessListener, sixStockErrorListener);

	}

	/**
	 * Shows both a short toast and the network-error view. Tapping that view retries through
	 * initData.
	 */
	public void onNetError() {
		T.showShort(getActivity(), "未能连接到网络,请检查网络设置");

		HBECLog.i(TAG, "onNetError ");
		T.showNetError(getActivity(), "");
		netErrorView.setVisibility(View.VISIBLE);
	}

	public void onNetOK() {

		HBECLog.i(TAG, "onNetError ");

		if (netErrorView.getVisibility() != View.GONE) {
			netErrorView.setVisibility(View.GONE);
		}
	}

	// 获取页面按钮点击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.neterror_view:
			initData();
			break;
		// The footer is matched by this id, and taps only arrive while updateFootTipTxt has left
		// it clickable.
		case R.id.s_footview:
			// 点击删除搜索记录按钮
			showDeleteDialog();
			break;
		case R.id.s_btn_cancel:
			cancelBtnFunction();
			break;

		}
	}

	/**
	 * Empty text gives TYPE_NONE, all digits give TYPE_CODE and all letters give TYPE_LOGOGRAM.
	 * Anything mixed, such as "600a" or Chinese characters, gives TYPE_NAME.
	 */
	private void updateSearchType(String text) {

		if (text.length() == 0) {
			mSearchType = SearchType.TYPE_NONE;
		} else if (StringUtils.isNum(text)) {
			mSearchType = SearchType.TYPE_CODE;
		} else if (StringUtils.isLetter(text)) {
			mSearchType = SearchType.TYPE_LOGOGRAM;
		} else {
			mSearchType = SearchType.TYPE_NAME;
		}

	}

	/**
	 * Used while the cancel button does not show the txt_cancel text. It keeps only the text
	 * before the cursor. For "abcd" with the cursor at 2, searchStr becomes "ab".
	 */
	private void daoWithEditText(String sb) {
		int i = cEditText.getSelectionStart();
		HBECLog.i("sjc", "index = " + i);
		String sbStr = sb.substring(0, i);
		HBECLog.i("sjc", "sbStr = " + sbStr);
		// An empty prefix with non-empty text means the cursor was at position 0. Instead of
		// clearing, the cursor is moved to the end of searchStr.
		if (sbStr.equals("") && !cEditText.getText().toString().equals("")) {
			cEditText.setSelection(searchStr.length());
		} else {
			if (!sbStr.equals(searchStr)) {
				searchStr = sbStr;
				cancelBtn.setText(R.string.txt_cancel);
				// Setting the text fires afterTextChanged again. The cancel button now shows
				// txt_cancel, so that second pass runs a normal search for the new prefix.
				cEditText.setText(searchStr);
				cEditText.setSelection(searchStr.length());
			}
		}
	}

	/** 取消按钮方法 */
	private void cancelBtnFunction() {
		hideSoftView();
		finish();
	}

	/**
	 * The background step only builds a code_exchange clone and always returns true. The detail
	 * screen is opened with the original bean and DETAIL_REQUEST_CODE, so follow changes come back
	 * through onActivityResult.
	 */
	private void redirectToStockDetail(final StockBean bean) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					StockBean sb = (StockBean) bean.clone();
					sb.setCode(sb.getCode() + "_" + sb.getExchange());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				startActivityForResult(
						FinanceDetailActivity.getLaunchIntent(getActivity(),
								bean), DETAIL_REQUEST_CODE);
				if (!result) {
					T.showDShort(
							getBaseContext(),
							new StringBuilder().append(bean.getName())
									.append("插入数据库失败").toString());
					HBECLog.e(TAG,
							new StringBuilder().append(bean.getName())
									.append("插入数据库失败").toString());
				}
			}
		}.execute((Void) null, (Void) null, (Void) null);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// followState defaults to the bean's current value, so a missing extra means no change and
		// no redraw.
		if (requestCode == DETAIL_REQUEST_CODE && resultCode == RESULT_OK
				&& data != null) {
			int followState = data.getIntExtra("follow_state",
					selectedBean.getFollow());
			if (followState != selectedBean.getFollow()) {
				selectedBean.setFollow(followState);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private List<StockBean> stockSearchResultList;

	private ToggleButton mFocusToggleButton;

	/**
	 * Binds StockBean rows with name, exchange plus code and upper-case abbreviation. The part
	 * matching the current query is coloured red. An optional focus toggle is kept in sync with
	 * the focused-stock list.
	 */
	public class StockSearchAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;// 获取系统布局加载器

		private StockFocusListener focusListener;
		private List<StockBean> mList;
		private String currentStr;
		/**
		 * When false, the focus toggle in each row is hidden.
		 */
		private boolean isShowBtn;

		public StockSearchAdapter(Context c) {
			this.mContext = c;
			this.inflater = LayoutInflater.from(c);// 获取系统布局加载器
			// Starts empty so getCount is 0 until setDataList supplies a list.
			mList = new ArrayList<StockBean>(0);
			isShowBtn = true;
		}

		public StockSearchAdapter(Context c, boolean isShow) {
			this.mContext = c;
			this.inflater = LayoutInflater.from(c);// 获取系统布局加载器
			mList = new ArrayList<StockBean>(0);

			isShowBtn = isShow;
		}

		public void setStockFocusListener(StockFocusListener focuslistener) {
			this.focusListener = focuslistener;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public StockBean getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Every view state set below is reset on each bind so a reused row
			// never shows the previous bean.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.search_list_item_layout, null);

				convertView.setBackgroundResource(R.drawable.listitem_bg_sel);
			}

			StockBean bean = getItem(position);

			if (bean != null) {
				final ToggleButton focusBtn = (ToggleButton) convertView
						.findViewById(R.id.s_btn_focus);
				if (isShowBtn) {
					// The toggle uses the selected state, not the checked state. It is re-read
					// from the focused-stock list on every bind.
					focusBtn.setSelected(OptionalStockJudgeUtil.getInstance().isStockFocused(bean.getCodeExchangeLowCase()));
					final StockBean tempBean = bean;
					// The listener is reinstalled on each bind so a recycled button acts on its
					// current bean. The button is flipped at once, and onFoucsFailed flips it back
					// if the request fails.
					focusBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							focusBtn.setSelected(!focusBtn.isSelected());
							// Remembered on the activity so the focus callbacks can reach the
							// button that was tapped.
							mFocusToggleButton = focusBtn;
							if (focusBtn.isSelected()) {
								onStockFocused(tempBean);
							} else {
								onStockUnFocused(tempBean);
							}

						}
					});
				} else {
					focusBtn.setVisibility(View.GONE);
				}

				TextView txtName = (TextView) convertView
						.findViewById(R.id.s_txt_name);
				TextView txtCode = (TextView) convertView
						.findViewById(R.id.s_txt_code);
				TextView txtLogogram = (TextView) convertView
						.findViewById(R.id.s_txt_logogram);
				TextView txtHalfState = (TextView) convertView
						.findViewById(R.id.list_item_name_haltState);

				if (bean.isHaltState()) {
					txtHalfState.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the row layout the same whether or not the
					// halt label shows.
					txtHalfState.setVisibility(View.INVISIBLE);
				}

				hightLightTextViewPartialContent(txtName, bean.getName());
				hightLightTextViewPartialContent(txtCode, bean.getExchangAndCode());
				// getLogogram is called without a null check before toUpperCase, so every bean
				// needs a non-null abbreviation.
				hightLightTextViewPartialContent(txtLogogram, bean.getLogogram().toUpperCase());
			}
			return convertView;
		}

		private void onStockFocused(StockBean bean) {
			if (focusListener != null)
				focusListener.onStockFocused(bean);
		}

		private void onStockUnFocused(StockBean bean) {
			if (focusListener != null)
				focusListener.onDeleteStockFocus(bean);
		}

		/**
		 * Keeps the caller's list by reference. Later clear or addAll on that list changes what
		 * the adapter shows once it is notified.
		 */
		public void setDataList(List<StockBean> pList, String str) {
			this.mList = pList;
			this.currentStr = str;
			notifyDataSetChanged();
		}

		/**
		 * Colours the part of content that matches currentStr in red. A null content leaves the
		 * TextView unchanged, and a null query shows plain text.
		 */
		private void hightLightTextViewPartialContent(TextView tv, String content) {
			if (content == null) {
				return;
			}
			if (currentStr != null) {
				// For these single symbols, the red span always starts at index 0 and covers
				// currentStr.length() characters, whenever content contains the symbol anywhere.
				if (currentStr.equals("*") || currentStr.equals("?") || currentStr.equals("!")
						|| currentStr.equals("+") || currentStr.equals("(") || currentStr.equals(")") 
						|| currentStr.equals("@") || currentStr.equals("%") || currentStr.equals("#") 
						|| currentStr.equals("$") || currentStr.equals("^") || currentStr.equals("&") 
						|| currentStr.equals("=") || currentStr.equals(".")) {
					if (content.contains(currentStr)) {
						SpannableStringBuilder ssb = new SpannableStringBuilder(content);
						ssb.setSpan(new ForegroundColorSpan(Color.RED), 0 + 0,
								currentStr.length() + 0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						tv.setText(ssb);
					} else {
						tv.setText(content);
					}
				} else {
					// 按字面匹配输入内容，忽略大小写
					Pattern p = Pattern.compile(Pattern.quote(currentStr), Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(content);
					if (m.find()) {
						int index = content.toLowerCase().indexOf(currentStr.toLowerCase());
						SpannableStringBuilder ssb = new SpannableStringBuilder(content);
						ssb.setSpan(new ForegroundColorSpan(Color.RED), index,
								currentStr.length() + index,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						tv.setText(ssb);
					} else {
						tv.setText(content);
					}
				}
			} else {
				tv.setText(content);
			}
		}
	}

	/**
	 * Always returns a new empty list and reads no state.
	 */
	public static List<StockBean> getSearchResults() {
		return new ArrayList<StockBean>();
	}

	/**
	 * Passes searchStr so rows highlight the query, and scrolls to the top. An empty list stamps
	 * requestTime with now, so older in-flight search replies are dropped. It also hides the
	 * footer and shows the no-result view.
	 */
	private void updateSearchResultListView() {
		adapter.setDataList(stockSearchResultList, searchStr);
		stockSearchListView.setSelection(0);
		if (stockSearchResultList == null
				|| stockSearchResultList.size() == 0) {
			requestTime = Calendar.getInstance().getTimeInMillis();
			footView.setVisibility(View.INVISIBLE);
			noFundView.setVisibility(View.VISIBLE);// 显示
		} else if (stockSearchResultList.size() >= 1) {
			updateFootTipTxt(false, null);
		}
		if (isFisrtTime) {
			isFisrtTime = false;

		}
	}

	private void updateHeaderTips(boolean isShow) {

		if (isShow) {
			headerLayout.setVisibility(View.VISIBLE);
		} else {
			headerLayout.setVisibility(View.GONE);
		}
		// Any header change also hides the recommendation label, so it shows only until the first
		// list update.
		if (mSystemRecommend.getVisibility() != View.GONE) {
			mSystemRecommend.setVisibility(View.GONE);
		}

	}

	/**
	 * 更新FootView的提示文字，并根据提示文字是否响应点击事件，改变footView的可点击状态
	 * 
	 * @param isFlush
	 *            true:显示footView，false:隐藏footView
	 * @param name
	 *            提示内容
	 */
	public void updateFootTipTxt(boolean isFlush, String name) {

		// Any footer update hides the empty-result view first.
		if (noFundView.getVisibility() != View.GONE) {
			noFundView.setVisibility(View.GONE);
		}

		if (!isFlush) {

			footView.setVisibility(View.GONE);
			// A negative top padding equal to the measured height collapses the footer, so the
			// list shows no gap.
			footView.setPadding(0, -footViewHeight, 0, 0);
		} else {
			if (footView.getVisibility() != View.VISIBLE) {
				footView.setVisibility(View.VISIBLE);
				footView.setPadding(0, 0, 0, 0);
			}

			// The footer is clickable only while it shows the delete-history text. A clickable
			// footer opens showDeleteDialog. name must be non-null when isFlush is true.
			if (!name.equals(getResources().getString(
					R.string.delete_search_history))) {
				footView.setClickable(false);
			} else {
				if (!footView.isClickable()) {
					footView.setClickable(true);
				}
			}
			footTipsTxt.setText(name);
		}
	}

	/**
	 * 更新FootView的提示文字，并根据提示文字是否响应点击事件，改变footView的可点击状态
	 * 
	 * @param isFlush
	 *            true:显示footView，false:隐藏footView
	 * @param res
	 *            提示内容
	 */
	public void updateFootTipTxt(boolean isFlush, int res) {

		if (noFundView.getVisibility() != View.GONE) {
			noFundView.setVisibility(View.GONE);
		}

		if (!isFlush) {

			footView.setVisibility(View.GONE);
			footView.setPadding(0, -footViewHeight, 0, 0);
		} else {
			if (footView.getVisibility() != View.VISIBLE) {
				footView.setVisibility(View.VISIBLE);
				footView.setPadding(0, 0, 0, 0);
			}

			if (!getResources().getString(res).equals(
					getResources().getString(R.string.delete_search_history))) {
				footView.setClickable(false);
			} else {
				if (!footView.isClickable()) {
					footView.setClickable(true);
				}
			}
			footTipsTxt.setText(res);
		}
	}

	// 获取数据库中最近搜索结果的列表
	public List<StockBean> getSearchHistory() {
		// Marks follow as 1 for history items found in the focused list. The lookup uses the
		// exchange-and-code form, while UpdateViewTask uses the lower-case code-exchange form.
		List<StockBean> list = StockDBHelper.getInstance(this).queryAll();
		for (StockBean sb : list) {
			if (OptionalStockJudgeUtil.getInstance().isStockFocused(sb.getExchangAndCode())) {
				sb.setFollow(1);
			}

		}
		return list;
	}

	/**
	 * 显示对话框
	 */
	private void showDeleteDialog() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.delete_message)
				.setTitle(R.string.delete_tips)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the confirm button clears history. The header's clear text
								// calls deleteSearchHistory directly, without this dialog.
								deleteSearchHistory();
								dialog.dismiss();
							}
						}).create().show();
	}

	/** 删除最近搜索信息 */
	private void deleteSearchHistory() {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// The database is cleared off the main thread. The list is then reloaded on the
				// main thread in onPostExecute, which shows it empty with the no-history footer.
				StockDBHelper.getInstance(getBaseContext()).clear();
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				stockSearchResultList = getSearchHistory();
				updateSearchResultListView();
				updateFootTipTxt(true, getString(R.string.no_history_record));
				updateHeaderTips(false);
				T.showShort(getBaseContext(), "已清空历史");
			}
		}.execute((Void) null, (Void) null, (Void) null);
	}

	/**
	 * 搜索EditText内容发生改变的处理
	 * 
	 * @param s
	 *            text
	 */
	private void onAfterTextChanged(Editable s) {
		// Runs after every edit, including the programmatic setText in daoWithEditText.
		HBECLog.i("sjc", s.toString() + ", length = " + s.toString().length());

		if (mSearchType == SearchType.TYPE_NONE || s.toString().length() == 0) {
			updateSearchType(s.toString());
			HBECLog.i("sjc", "mSearchType = " + mSearchType);
		}
		// The cancel button text works as a mode flag. While it shows txt_cancel, the text is
		// searched directly; otherwise daoWithEditText trims it to the cursor first.
		if (cancelBtn.getText().toString()
				.equals(getResources().getString(R.string.txt_cancel))) {
			searchStr = s.toString();
			if (searchStr.length() > 0) {
				onStockSearch(searchStr);
			} else {
				// Clearing the box brings back history in place and stamps requestTime. A search
				// reply still in flight is then older and gets discarded.
				stockSearchResultList.clear();
				stockSearchResultList.addAll(getSearchHistory());
				requestTime = Calendar.getInstance().getTimeInMillis();
				updateSearchResultListView();
				if (stockSearchResultList.size() > 0) {
					updateHeaderTips(true);
				} else {
					updateFootTipTxt(true,
							getString(R.string.no_history_record));
				}
			}
		} else {
			daoWithEditText(s.toString());
		}

	}

	/**
	 * The key is URL-encoded as UTF-8, and the userId is appended even when empty. The "flag"
	 * header carries the send time in milliseconds, and searchSuccessListener compares the echoed
	 * flag with requestTime.
	 */
	private synchronized void onStockSearch(String str) {

		StringBuffer urlSearch = new StringBuffer(UrlConnectHelper.service_path);
		urlSearch.append("stockService.searchVarietySecurity");
		String userId = UnifyDataController.getUserId();
		urlSearch.append("?userId=" + userId);

		try {
			urlSearch.append("&key=" + URLEncoder.encode(str, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HBECLog.i("http", "StockSearch URL = " + urlSearch.toString());
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("flag", String.valueOf(Calendar.getInstance().getTimeInMillis()));
		try {
			// An exception from compiling the URL as a pattern or from issuing the request is only
			// logged, and no request is sent.
			Pattern.compile(urlSearch.toString(), Pattern.CASE_INSENSITIVE);

			HttpUtils.getInstance(this).get(urlSearch.toString(), header,
					searchSuccessListener, searchErrorListener);
		} catch (Exception e) {
			HBECLog.e("http", "Pattern URL = " + urlSearch.toString());
		}
	}

	private Response.Listener<String> searchSuccessListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> response) {

		}

		@Override
		public void onResponse(String response) {

			if (response != null) {
				HBECLog.i("http", searchStr + " search onResponse = "
						+ response);
				// The same JSON is parsed twice: as StockBean for result, flag and the security
				// list, and as StockSearchBean for the type list.
				StockBean retData = JsonUtils.fromJson(response,
						StockBean.class);
				StockSearchBean retType = JsonUtils.fromJson(response,
						StockSearchBean.class);
				if (retData != null && retData.getResult() == 1
						&& retData.getData() != null) {
					// Long.parseLong expects the echoed flag to be a numeric string. Example:
					// requests sent at 1000 and 1005. If the 1005 reply lands first, requestTime
					// becomes 1005 and the 1000 reply fails the greater-than test.
					long searchFlag = Long.parseLong(retData.getFlag());
					if (searchFlag > requestTime) {// 没有过期，刷新
						requestTime = searchFlag;
						stockSearchResultList = retData.getData();
						if (retType != null) {
							typeResultList = retType.getData();
						}
						if (stockSearchResultList != null
								&& stockSearchResultList.size() > 0) {
							updateHeaderTips(false);
							if (noFundView.getVisibility() == View.VISIBLE) {
								noFundView.setVisibility(View.GONE);
							}

						} else {

							if (noFundView.getVisibility() != View.VISIBLE) {
								noFundView.setVisibility(View.VISIBLE);
							}

						}

						updateSearchResultListView();
						requestTime = searchFlag;
					} else {// 数据已经过时，更新丢弃
						HBECLog.e("search", "股票搜索数据,数据已过时，被覆盖！！！");
					}
				} else {
					HBECLog.e("Http", "股票搜索数据，Json解析错误");
				}
			}
		}
	};
	/**
	 * Search failures are only logged; the list keeps its current contents.
	 */
	private Response.ErrorListener searchErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			HBECLog.e("Http", "股票搜索数据解析错误,e.getStackTrace() = "
					+ error.getStackTrace());
			HBECLog.e("Http", "股票搜索数据解析错误， e.getMessage() = "
					+ error.getMessage());
			HBECLog.e("Http", "股票搜索数据，网络解析错误");
		}
	};

	/**
	 * 6支推荐股票请求回调
	 */
	private Response.Listener<String> sixStockSuccessListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> response) {
		}

		@Override
		public void onResponse(String response) {
			// Any reply, even an empty one, closes the loading dialog and hides the network-error
			// view.
			dismissLoadingDialog();
			onNetOK();
			if (!StringUtils.isEmpty(response)) {
				HBECLog.i("http", "SixStock onResponse = " + response);
				QueryRecommendedResponse retData = JsonUtils.fromJson(response,
								QueryRecommendedResponse.class);
				if (retData != null && retData.getResult() == 1
						&& retData.getData() != null) {
					// Recommended stocks replace the list only when the result code is 1 and data
					// is present. Otherwise the screen keeps what it already showed.
					stockSearchResultList = retData.getData();
					updateSearchResultListView();

					updateFootTipTxt(false, null);
				}
			}
		}
	};

	private Response.ErrorListener sixStockErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			HBECLog.e("Http", "6支推荐股票数据解析错误,e.getStackTrace() = "
					+ error.getStackTrace());
			HBECLog.e("Http", "6支推荐股票数据解析错误， e.getMessage() = "
					+ error.getMessage());
			HBECLog.e("Http", "6支推荐股票，网络解析错误");
			dismissLoadingDialog();
			// The error view is shown only when the device reports no connection; server-side
			// errors are only logged.
			if (!MyApplication.getInstance().isNetworkConnected()) {
				onNetError();
			}
		}
	};
	/** 搜索结果类型 */
	private List<StockSearchBean> typeResultList;

	private StockFocusUtil mStockFocusUtil;

	/**
	 * Called by StockFocusUtil after a focus add or cancel. On success, the button's selected
	 * state becomes the bean's follow flag (1 or 0). On failure, the optimistic flip made in the
	 * adapter is undone.
	 */
	StockFocusUtil.StockFocusCallback mStockFocusCallback = new StockFocusUtil.StockFocusCallback() {

		@Override
		public void onFoucsSucc(StockBean stockInfo, final ToggleButton btn) {
			if (btn.isSelected()) {
				stockInfo.setFollow(1);
			} else {
				stockInfo.setFollow(0);
			}
			adapter.notifyDataSetChanged();
			HBECLog.e("search", "onFoucsSucc "+ stockInfo.getName());
		}

		@Override
		public void onFoucsFailed(StockBean stockInfo, final ToggleButton btn) {
			btn.setSelected(!btn.isSelected());
		}

	};

}
