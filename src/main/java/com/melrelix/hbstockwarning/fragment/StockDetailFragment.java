/*
 * Drives the detail screen for one security: it shows the quote, the five-level order book and a
 * chart, plus, for stocks only, a three-page pager of news, brief and holder pages under the
 * quote. Quote data arrives through a GET request whose success listener replaces mStockBean and
 * calls updateStockInfo, which repaints the text fields and the order book. A handler-posted
 * runnable repeats the fetch and chart update every five seconds while the page is visible and the
 * security is not halted; onPause stops it and marks the page off so late responses are ignored.
 * The bottom buttons lead to trading, condition orders and a popup menu for follow and warning
 * actions, all gated on guest mode. Scroll callbacks show a hovering copy of the pager tabs once
 * the tab row scrolls past the top, and the pager height is recomputed so each page fills the
 * space above the bottom bar.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.CondiOrderAllListActivity;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.OrdinaryTradeActivity;
import com.melrelix.hbstockwarning.PWDInputActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockDetailActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.WarningSettingActivity;
import com.melrelix.hbstockwarning.adapter.FragmentViewPagerAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StockDetailResponse;
import com.melrelix.hbstockwarning.bean.StockStradeBean;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.ScreenUtil;
import com.melrelix.hbstockwarning.tools.StockFocusUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.TradeNopermissionDialogUtil;
import com.melrelix.hbstockwarning.view.BuySellFiveView;
import com.melrelix.hbstockwarning.view.ChartControlIndicator;
import com.melrelix.hbstockwarning.view.ElasticScrollView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the scroll listener so onScroll can toggle the hovering tab bar; implements the click
 * listener for the four bottom action buttons.
 */
public class StockDetailFragment extends BaseFragment implements View.OnClickListener,ElasticScrollView.MyOnScrollListener {

	private static final String TAG = "StockDetailFragment";
	/**
	 * Page indexes of the pager; they must match the order fragments are added to mFragmentList in
	 * initFundamentField, since both setviewPageItem and the pager use them as positions.
	 */
	public static final int Fundamental_Index_news = 0;
	public static final int Fundamental_Index_Brief = 1;
	public static final int Fundamental_Index_Holder = 2;
	
	private List<StockStradeBean> buyList;
	private List<StockStradeBean> sellList;
	
	/**
	 * Starts as an empty bean so that initListData and updateStockInfo can read it before the
	 * first response; it is replaced by setBundle and by each successful response.
	 */
	private StockBean mStockBean = new StockBean();
	private String baseServiceUrl;
	
	private String code;
	private String name;
	private int mSecurityType;
	private StockFocusUtil mStockFocusUtil;
	/**
	 * Overwritten in initView with three decimals for funds and two for every other type, so
	 * prices use that precision from then on.
	 */
	private DecimalFormat mDecimalFormat = AppUtil.ChangeFormat;

	private StockDetailActivity mStockDetailActivity;
	private ChartControlIndicator mChart;
	
	private TextView txtPrice; //当前价格
	private TextView txtChangePrice;
	private TextView txtChangePercent;
	private TextView txtPreviousPrice;
	private TextView txtOpenPrice;
	private TextView txtTotalNum;  //总手
	private TextView txtTotalAmt;  //金额
	private TextView txtUpPrice;
	private TextView txtLowPrice;
	private TextView txtWave;
	private TextView txtNetValue;
	private TextView txtTotalMarketVal;
	private TextView txtDiscountRate;
	private TextView txtIopv;
	private TextView txtEarningsMultiple;
	/**
	 * Gates the response listener: false after onPause, so a response arriving while the screen is
	 * hidden does not touch the views.
	 */
	private boolean isPageOn;
	private ElasticScrollView mScrollView;
	private View mFundContentLayout;
	private View mTotalMarketValLayout;
	private View mFundamentalLayout;
	private TextView dtl_btn_buy;
	private TextView dtl_btn_sell;
	private TextView dtl_btn_conditrade;
	private TextView dtl_btn_more;
	Handler handler = new Handler();
	
	private ViewHold mViewHold;
	/**
	 * Colour preference read from settings in initView; true (the default) means a rise is shown
	 * in red and a fall in green, false swaps them.
	 */
	private boolean isRedShowChangeUp;
	private ArrayList<Fragment> mFragmentList;
	private GridView gridView;
	private List<Map<String, Object>> popmenulist;
	private float prePrice;
	/**
	 * Space between the tab row and the bottom bar, computed in resetViewPagerHeight; zero until
	 * layout has given the views real positions.
	 */
	private int windowHeight = 0;
	/**
	 * These three values and bottomLayoutTop are captured once by gettop from laid-out views and
	 * then reused by onScroll and the height calculation.
	 */
	public float hoverAreaLayoutHeight;  //hoverArea高度
	public float hoverAreaTopDistance;   //hoverArea顶到顶部距离
	public int hoverAreaLayoutTopDistance;
	private int bottomLayoutTop = 0;
	private LinearLayout bottom_layout;
	/**
	 * Set by setNetIsError; the next pull-to-refresh consumes it to fetch the system time instead
	 * of refreshing the quote.
	 */
	public boolean isNetError = false;
	public static final int Request_Code_WarningSetting = 10001;
	/**
	 * Set when leaving for the condition order list; onResumePage clears it and fetches the quote
	 * once on return.
	 */
	private boolean isFromWarnSetting = false;
	private boolean isHaltState = false;
	public static final int Request_Code_SingleCondiOrder = 10002;
	
	/**
	 * Scroll offset of the tab area, cached on the first tab switch so later switches can scroll
	 * back to the tabs without remeasuring.
	 */
	private int scrollViewY ;
	
	/**
	 * Restarts the five-second refresh each time the page becomes visible, and makes one immediate
	 * fetch when returning from the condition order screen.
	 */
	@Override
	public void onResumePage() {
		isPageOn = true;
		startRefresh();
		
		if(isFromWarnSetting){
			isFromWarnSetting = false;
			getStockInfo();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Marked visible before attaching so responses are accepted from the very start.
		isPageOn = true;
		super.onAttach(activity);
	}

  	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_stock_detail;
	}

	@Override
	protected void initFields() {
		// Reset so the first tab switch recomputes the tab area offset.
		scrollViewY = 0;
		mViewHold = new ViewHold();
		//初始化股票详细参数：code，name
		code = getArguments().getString("code");
		name = getArguments().getString("name");
		 
		// Must run after code is read, because the brief and holder page URLs embed it.
		initFundamentField();
	}
	
	FundamentalBriefFragment mBriefFragment;
	FundamentalBriefFragment mHolderFragment;
	
	/**
	 * Builds the three pager pages in index order. The news page gets mhandler so it can ask this
	 * fragment to resize the pager; the brief and holder pages load a server page for this code
	 * and keep a reference back here with their own index.
	 */
	private void initFundamentField(){
		FundamentalNewsFragment mNewsFragment = new FundamentalNewsFragment();
		mNewsFragment.sethandler(mhandler);
		Bundle newsArgs = new Bundle();
		newsArgs.putString("code", code);
		newsArgs.putString("name", name);
		mNewsFragment.setArguments(newsArgs);
		
		mBriefFragment = new FundamentalBriefFragment();
		Bundle briefArgs = new Bundle();
		// Example: for code 600000 the brief page loads the HTML server base followed by
		// news/profiles?stockCode=600000.
		briefArgs.putString("url", UrlConnectHelper.getHTMLServer() + "news/profiles"+ "?stockCode=" + code);
		mBriefFragment.setArguments(briefArgs);
		mBriefFragment.setDetailFragment(this, Fundamental_Index_Brief);
		
		mHolderFragment = new FundamentalBriefFragment();
		Bundle holderArgs = new Bundle();
		holderArgs.putString("url", UrlConnectHelper.getHTMLServer() + "news/shareholder"+ "?stockCode=" + code);
		mHolderFragment.setArguments(holderArgs);
		mHolderFragment.setDetailFragment(this, Fundamental_Index_Holder);
		
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(mNewsFragment);
		mFragmentList.add(mBriefFragment);
		mFragmentList.add(mHolderFragment);
	}
	
	/**
	 * Switches the pager to page i and keeps both tab rows in step. Checking the inline button and
	 * its hovering twin together means whichever row is visible shows the same tab.
	 */
	private void setviewPageItem(int i){
		switch(i){ 
			case Fundamental_Index_news:
				mViewHold.RBFmilNews.setChecked(true);
				mViewHold.HRBFmilNews.setChecked(true); 
				break;
			case Fundamental_Index_Brief:
				mViewHold.RBFmilBrief.setChecked(true);
				mViewHold.HRBFmilBrief.setChecked(true);
				// A page that failed to load is resized to the available window height so its
				// error view fills the space.
				if (mBriefFragment.isLoadFailed()){
					mBriefFragment.resetLayoutParam(windowHeight);
				}
				break;
			case Fundamental_Index_Holder:
				mViewHold.RBFmilHolder.setChecked(true);
				mViewHold.HRBFmilHolder.setChecked(true);
				if (mHolderFragment.isLoadFailed()){
					mHolderFragment.resetLayoutParam(windowHeight);
				}
				break;
			default:
				break;
		}
		// The tab area offset is only read once; if layout has not happened yet,
		// hoverAreaTopDistance is still zero and the cache stays at zero, so the next switch tries
		// again.
		if(scrollViewY == 0){
			gettop();
			scrollViewY = (int) hoverAreaTopDistance;
		}
		// The hover bar is only visible when the user has scrolled past the tabs; scrolling back
		// to the tab area then shows the new page from its top instead of mid-content.
		if(mViewHold.hoverView.getVisibility() == View.VISIBLE){
			mScrollView.scrollTo(0,scrollViewY);
		}
		
		mScrollView.requestFocus();
		// Changing the page fires onPageSelected, which calls this method again with the same
		// index; ViewPager does not report a page change when the index is unchanged, so there is
		// no loop.
		mViewHold.FmilViewPage.setCurrentItem(i,true);
	}
	
	@Override
	protected void initView(View view) {
		// Read before any price is coloured, since getChangeShowColorId depends on it.
		isRedShowChangeUp = (Boolean) SPUtils.get(getActivity(), "red_show_up", true);
		mScrollView = (ElasticScrollView) view.findViewById(R.id.m_scrollview);
		
		// The quote content lives in a separate layout added as the child of the elastic scroll
		// view; the buttons and hover bar stay in the fragment's base view.
		View inflateView = getActivity().getLayoutInflater().inflate(R.layout.fragment_stockdetail_content, null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT); 
		inflateView.setLayoutParams(p);
		mScrollView.addChild(inflateView);
		
		// Security type and halt flag must be read before initInflateView, because showOrHideViews
		// chooses the fund, stock or fundamental areas from mSecurityType.
		mSecurityType = getArguments().getInt("securityType",0);
		isHaltState = getArguments().getBoolean("isHaltState",false);
		initInflateView(inflateView, view);
		
		// Example: a fund price of 1.2345 shows with three decimals and a stock price with two.
		if(mSecurityType == StockBean.TYPE_FUND){
			mDecimalFormat = AppUtil.ThreeDecimalFormat;
		}else{
			mDecimalFormat = AppUtil.TwoDecimalFormat;
		}
		
		// The chart must be found before initBaseData, because initListData passes the order book
		// to mChart.
		mChart = (ChartControlIndicator) inflateView.findViewById(R.id.indicator);
		mChart.setSecurityType(mSecurityType);
		mChart.showTimesChartOnly(mSecurityType);
		
		// Capacity five matches the five order book levels per side filled in initListData.
		buyList = new ArrayList<StockStradeBean>(5);
		sellList = new ArrayList<StockStradeBean>(5);
		
		// Fills the order book from the still-empty bean so the chart has both lists before any
		// data arrives.
		initBaseData();
		
		mScrollView.setMyOnScrollListener(this); //便于处理滚动悬浮
	}
	
	/**
	 * Loads quote data passed in by the activity. The bundle must hold a StockBean under
	 * "stockdata", and initView must already have run because mChart is used. The name field is
	 * not taken from the bean, so the title still comes from the bean itself in updateStockInfo.
	 */
	public void setBundle(Bundle bundle){
		mStockBean = (StockBean)bundle.getSerializable("stockdata");
		code = mStockBean.getCode();
		mSecurityType = mStockBean.getSecurityType();
		prePrice = mStockBean.getPreviousPrice();
		// The previous close is handed to the chart with the code, presumably as its baseline for
		// the intraday chart.
		mChart.setCode(code, prePrice, baseServiceUrl, mStockBean);
		mChart.showChart();
		// The focus helper is only created here, so addFollow and deleteFollow do nothing before
		// setBundle has run.
		mStockFocusUtil = new StockFocusUtil(mStockDetailActivity, null, mFocusCallback);
		updateStockInfo();
		LoadingDialog.deleteLoadingDialog();
		// The loading dialog is closed before refreshing starts, so periodic updates run without
		// it.
		startRefresh();
	}

	private void initBaseData() {
		isPageOn = true;
		mStockDetailActivity = (StockDetailActivity)getActivity();
		// Service path used as the request base in getStockInfo and passed to the chart in
		// setBundle.
		baseServiceUrl = "structuredFundService.queryRealTimeQuotes";
		initListData();
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(savedInstanceState);
		
		// The adapter receives the pager and page list; the page change listener below keeps the
		// tabs and the height in step with swipes.
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getFragmentManager(), 
				mViewHold.FmilViewPage, mFragmentList);
		
		mViewHold.FmilViewPage.setOnPageChangeListener(mPageChangeListener);
		// A limit of three keeps all three pages alive, so switching tabs does not reload the
		// web-backed pages.
		mViewHold.FmilViewPage.setOffscreenPageLimit(3);
		// Sizes the pager for the first page before the user interacts with it.
		resetViewPagerHeight(0);
		mScrollView.requestFocus();
		mScrollView.scrollTo(0, 0);
	}
	
	/**
	 * Swiping between pages goes through the same tab sync as tapping a tab, then the pager is
	 * resized to fit the selected page.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setviewPageItem(position);
			resetViewPagerHeight(position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	/**
	 * Builds the quote URL from the service path, code, security type and the user id when one
	 * exists, then hands the request to the HTTP helper. The result comes back asynchronously to
	 * stockDataSuccListener or mErrorListener; the task's return value is unused.
	 */
	private void getStockInfo() {
		 new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected void onPreExecute() {
					startProgressShow();
				}
				@Override
				protected Boolean doInBackground(Void...arg0) {
					StringBuffer strUrl = 
							new StringBuffer(UrlConnectHelper.service_path + baseServiceUrl);
					strUrl = new StringBuffer(baseServiceUrl);
					strUrl.append("?code=" + code);
					strUrl.append("&securityType=" + mSecurityType);
					// Without a logged-in user id the parameter is left out entirely rather than
					// sent empty.
					if (StringUtils.isNotEmpty(UnifyDataController.getUserId())) {
						strUrl.append("&" + "userId=" + UnifyDataController.getUserId());
					}
					strUrl.append("&" + "securityType=" + mSecurityType);
					HBECLog.i("http", "Test:股票详情 URL = " + strUrl.toString());
					// Both listeners are fields of this fragment, so every request updates the
					// same mStockBean.
					RequestShellBean requestShellBean = new RequestShellBean(strUrl.toString(),
							stockDataSuccListener, mErrorListener, false);
					HttpRequestUtils.doGet(StockDetailFragment.this.getActivity(),requestShellBean);
					return true;
				}
				@Override
				protected void onPostExecute(Boolean result) {
				}
	     }.execute(null,null,null);
		
	}
	private PopupWindow popupWindow;

	/**
	 * Each tab exists twice, inline and in the hover bar; both copies map to the same page index.
	 */
	View.OnClickListener mFundamentalClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_fmil_news:
			case R.id.hover_rb_fmil_news:
				setviewPageItem(Fundamental_Index_news);
				break;
			case R.id.rb_fmil_brief:
			case R.id.hover_rb_fmil_brief:
				setviewPageItem(Fundamental_Index_Brief);
				break;
			case R.id.rb_fmil_holder:
			case R.id.hover_rb_fmil_holder:
				setviewPageItem(Fundamental_Index_Holder);
				break;
			}
		}
	};
	/**
	 * Parses the quote response and repaints the screen. Nothing happens for a null body or when
	 * the page is not visible; a result code other than 1 or a missing data object leaves the
	 * current display as it is.
	 */
	private Response.Listener<String> stockDataSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> arg0) {
		}
		@Override
		public void onResponse(String response) {
			// isPageOn is false after onPause, so a response for a page the user has left is
			// dropped.
			if(response == null || !isPageOn){
				return ;
			}
			HBECLog.i(TAG, "股票详情 onResponse = " + response);
			if(mStockDetailActivity.headpart != null ){
				mStockDetailActivity.headpart.stopProgressShow();
			}
			StockDetailResponse data = JsonUtils.fromJson(response, StockDetailResponse.class);
			// result equal to 1 marks a successful parse; any other value is ignored without a
			// message.
			if(data != null && data.getResult() == 1 ){ //解析成功
				if(data.getData() != null ){ //有数据
					mStockBean = data.getData();
					// The response bean may lack identity fields, so name, code and type are
					// copied from this fragment before display.
					mStockBean.setName(name);
					mStockBean.setCode(code);
					mStockBean.setSecurityType(mSecurityType);
					updateStockInfo();
				}
			}
		}
	};
	/**
	 * On success the local follow flag flips between 1 and 0, whichever of add or delete was
	 * requested; failure leaves it unchanged.
	 */
	StockFocusUtil.StockFocusCallback mFocusCallback = new StockFocusUtil.StockFocusCallback() {
		@Override
		public void onFoucsSucc(StockBean stock, ToggleButton quickTrategyFavorite_btn) {
			int follow = mStockBean.getFollow();
			if (1 == follow) {
				mStockBean.setFollow(0);
			} else {
				mStockBean.setFollow(1);
			}
		}
		@Override
		public void onFoucsFailed(StockBean stock, ToggleButton quickTrategyFavorite_btn) {
		}
	};
	/**
	 * Stops the header spinner, shows a weak-network message and halts periodic refresh; refresh
	 * restarts on the next resume or pull-to-refresh.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if(mStockDetailActivity.headpart != null ){
				mStockDetailActivity.headpart.stopProgressShow();
			}
			HBECLog.e("Http", "股票详情网络解析错误");
			HBECLog.e("Http", "股票详情数据解析错误,e.getStackTrace() = " + error.getStackTrace());
			HBECLog.e("Http", "股票详情数据解析错误， e.getMessage() = " + error.getMessage());
			T.showShort(getActivity(), R.string.net_not_strong);
			stopRefresh();
		}
	};

	/**
	 * Any message from the news page resizes the pager for page 0, the news page's index.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			resetViewPagerHeight(0);
		}
	};

	/**
	 * Takes the quote views from the inflated content and the buttons and hover tab bar from the
	 * base view. The visibility of the fund, stock and fundamental areas is set here, from
	 * mSecurityType read just before.
	 */
	private void initInflateView(View view,View viewBase) {
		mFundContentLayout = view.findViewById(R.id.fund_contetn_layout);
		mTotalMarketValLayout = view.findViewById(R.id.layout_totalMarketVal);
		mFundamentalLayout = view.findViewById(R.id.fundamental_area);
		showOrHideViews();
		
		txtPrice = (TextView) view.findViewById(R.id.dtl_txt_price);
		txtChangePrice = (TextView) view.findViewById(R.id.dtl_txt_change);
		txtChangePercent = (TextView) view.findViewById(R.id.dtl_txt_changepercent);
		txtOpenPrice = (TextView) view.findViewById(R.id.dtl_txt_open_price);
		txtPreviousPrice = (TextView) view.findViewById(R.id.dtl_txt_previous_price);
		txtTotalNum = (TextView) view.findViewById(R.id.dtl_txt_total_num);
		txtTotalAmt = (TextView) view.findViewById(R.id.dtl_txt_totalAmt);
		txtUpPrice = (TextView) view.findViewById(R.id.dtl_txt_upprice);
		txtLowPrice = (TextView) view.findViewById(R.id.dtl_txt_lowprice);
		txtWave = (TextView) view.findViewById(R.id.dtl_txt_wave);
		
		txtNetValue = (TextView) view.findViewById(R.id.dtl_txt_net_worth);
		txtDiscountRate = (TextView) view.findViewById(R.id.dtl_txt_discount_rate);
		txtIopv = (TextView) view.findViewById(R.id.dtl_txt_iopv);
		
		txtTotalMarketVal = (TextView) view.findViewById(R.id.dtl_txt_totalMarketVal);
		txtEarningsMultiple = (TextView) view.findViewById(R.id.dtl_txt_earningsMultiple);
		mViewHold.FmilViewPage = (ViewPager) view.findViewById(R.id.fundamental_viewpager);
		mViewHold.RadioGroupView = view.findViewById(R.id.rdgrp_fmil);
		mViewHold.RBFmilNews = (RadioButton)view.findViewById(R.id.rb_fmil_news);
		mViewHold.RBFmilBrief = (RadioButton)view.findViewById(R.id.rb_fmil_brief);
		mViewHold.RBFmilHolder = (RadioButton)view.findViewById(R.id.rb_fmil_holder);
		
		bottom_layout = (LinearLayout) viewBase.findViewById(R.id.bottom_layout);
		
		dtl_btn_buy = (TextView)viewBase.findViewById(R.id.dtl_btn_buy);
		dtl_btn_sell = (TextView)viewBase.findViewById(R.id.dtl_btn_sell);
		dtl_btn_conditrade = (TextView)viewBase.findViewById(R.id.dtl_btn_conditrade);
		dtl_btn_more = (TextView)viewBase.findViewById(R.id.dtl_btn_more);
		
		mViewHold.hoverView = viewBase.findViewById(R.id.hover_rdgrp_fmil);
		mViewHold.HRBFmilNews = (RadioButton)viewBase.findViewById(R.id.hover_rb_fmil_news);
		mViewHold.HRBFmilBrief = (RadioButton)viewBase.findViewById(R.id.hover_rb_fmil_brief);
		mViewHold.HRBFmilHolder = (RadioButton)viewBase.findViewById(R.id.hover_rb_fmil_holder);
		mScrollView.onStartTemporaryDetach();
	}

	/**
	 * Repaints the quote from mStockBean. Price and change colours, the order book, title and
	 * previous close always update; when the current price is zero the rest is skipped, leaving
	 * the other fields as they were. Fields with a zero or negative value are also skipped,
	 * keeping their old text.
	 */
	private void updateStockInfo() {
		int color = getChangeShowColorId(mStockBean.isChangeUp(),
				mStockBean.getCurrentPrice());
		float curPrice = mStockBean.getCurrentPrice();
		// A zero price means there is no quote yet, so a no-data string is shown in its place.
		if (curPrice == 0) {
			txtPrice.setText(R.string.no_data_string);
		} else {
			txtPrice.setText(mDecimalFormat.format(mStockBean.getCurrentPrice()));
		}

		txtPrice.setTextColor(color);
		txtChangePrice.setTextColor(color);
		txtChangePercent.setTextColor(color);
		initListData();
		
		mStockDetailActivity.setTitleName(mStockBean.getName());
		mStockDetailActivity.setSubTitle();
		// Only a positive previous close is shown; otherwise the field keeps its text.
		if (mStockBean.getPreviousPrice() > 0) {
			txtPreviousPrice.setText(mDecimalFormat.format(mStockBean.getPreviousPrice()));
		}
		// Without a current price the change, volume and range values would mean nothing, so they
		// are left untouched.
		if (mStockBean.getCurrentPrice() == 0) {
			return;
		}

		// Only a positive change gets an explicit plus sign; a negative change already carries a
		// minus from the format, and zero prints unsigned. Example: a change of 0.12 and 1.5%
		// shows +0.12 and +1.50%.
		if (mStockBean.getChanges() > 0) {
			txtChangePrice.setText("+" + mDecimalFormat.format(mStockBean.getChanges()));
			txtChangePercent.setText("+" + AppUtil.TwoDecimalFormat.format(mStockBean.getChangesPercent()) + "%");
		}else{
			txtChangePrice.setText("" + mDecimalFormat.format(mStockBean.getChanges()));
			txtChangePercent.setText(AppUtil.TwoDecimalFormat.format(mStockBean.getChangesPercent()) + "%");
		}
		
		// Open, volume, amount, high and low are each written only when positive, so a zero from
		// the server does not blank an earlier value.
		if (mStockBean.getOpenPrice() > 0) {
			txtOpenPrice.setText(mDecimalFormat.format(mStockBean.getOpenPrice()));
		}
		if (mStockBean.getTotalNum() > 0) {
			// For an index the raw volume is divided by 100 before formatting, as
			// calculateTotalNum shows.
			txtTotalNum.setText(BuySellFiveView.getSumDiaplyStrWithHand(calculateTotalNum(mStockBean.getTotalNum())));
		}
		if (mStockBean.getTotalAmt() > 0){
			txtTotalAmt.setText(BuySellFiveView.getSumDiaplyStr(mStockBean.getTotalAmt()));
		}
		if (mStockBean.getUpPrice() > 0) {
			txtUpPrice.setText(mDecimalFormat.format(mStockBean.getUpPrice()));
		}
		if (mStockBean.getLowPrice() > 0) {
			txtLowPrice.setText(mDecimalFormat.format(mStockBean.getLowPrice()));
		}
		txtWave.setText(AppUtil.TwoDecimalFormat.format(mStockBean.getWave()) + "%");
		// Funds show net value, discount rate and IOPV; stocks show market value and the earnings
		// multiple; other types show neither block.
		if(mSecurityType == StockBean.TYPE_FUND){ //基金特有数据区域
			txtNetValue.setText(mStockBean.getNetValueString());
			txtDiscountRate.setText(mStockBean.getDiscountRate());
			if (mStockBean.getIOPV() > 0 ) {
				txtIopv.setText(mStockBean.getIOPVString());
			}
		}else if(mSecurityType == StockBean.TYPE_STOCK){
			txtTotalMarketVal.setText(mStockBean.getTotalMarketValString());
			txtEarningsMultiple.setText(mStockBean.getEarningsMultipleString());
		}
	}
	
	private void showOrHideViews() {
		// The fund and market value areas are only ever made visible here, never hidden again, and
		// the fundamental pager area is hidden for every type other than a stock.
		if(mSecurityType == StockBean.TYPE_FUND && mFundContentLayout.getVisibility() != View.VISIBLE ){
			mFundContentLayout.setVisibility(View.VISIBLE);
		}else if(mSecurityType == StockBean.TYPE_STOCK && mTotalMarketValLayout.getVisibility() != View.VISIBLE){
			mTotalMarketValLayout.setVisibility(View.VISIBLE);
		}
		//没有资讯栏目的个股不显示当前区
		if(mSecurityType != StockBean.TYPE_STOCK && mFundamentalLayout.getVisibility() != View.GONE){
			mFundamentalLayout.setVisibility(View.GONE);
		}
			
	}
	
	/**
	 * Example: an index volume of 250000 becomes 2500; other types pass through unchanged.
	 */
	private double calculateTotalNum(double toatalNum) {
		double result = toatalNum;
		if( mSecurityType == StockBean.TYPE_INDEX ){
			result = toatalNum / 100;
		}
		return result;
	}

	@Override
	protected void initViewListener() {
		// Pull-to-refresh either recovers from a recorded network error or refreshes the quote.
		// With the error flag set it clears it, asks the activity for the system time and only
		// stops the spinner; otherwise it fetches the quote, updates the chart and restarts the
		// five-second timer.
		mScrollView.setOnRefreshListener(new ElasticScrollView.OnRefreshListener() {
			public void onRefresh() {
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected void onPreExecute() {
						if(mStockDetailActivity.headpart != null ){
							mStockDetailActivity.headpart.startProgressShow();
						}
					}

					@Override
					protected Boolean doInBackground(Void... arg0) {
						// The flag is consumed here, so only one pull after an error takes the
						// recovery path.
						if(isNetError ){
							isNetError = false;
							mStockDetailActivity.getCurrentSystemTime();
						}else{
							return true;
						}
						return false;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (result) {
							updateViews();
							startRefresh();
						} else {
							if(mStockDetailActivity.headpart != null ){
								mStockDetailActivity.headpart.stopProgressShow();
							}
						}
					}

				}.execute(null, null, null);
			}
		});
		
		// All four bottom buttons share onClick, which first sends guests to login.
		dtl_btn_buy.setOnClickListener(this);
		dtl_btn_sell.setOnClickListener(this);
		dtl_btn_conditrade.setOnClickListener(this);
		dtl_btn_more.setOnClickListener(this);
		
		// Both the inline tab buttons and their hovering copies use the same listener so either
		// row switches pages.
		mViewHold.RBFmilNews.setOnClickListener(mFundamentalClickListener);
		mViewHold.RBFmilBrief.setOnClickListener(mFundamentalClickListener);
		mViewHold.RBFmilHolder.setOnClickListener(mFundamentalClickListener);
		
		mViewHold.HRBFmilNews.setOnClickListener(mFundamentalClickListener);
		mViewHold.HRBFmilBrief.setOnClickListener(mFundamentalClickListener);
		mViewHold.HRBFmilHolder.setOnClickListener(mFundamentalClickListener);
	}

	@Override
	public void onClick(View v) {
		// Guests are sent to login before any button acts, including opening the more menu.
		if( UnifyDataController.isGuestMode() ){
			LoginActivity.showLoginActivity(this.getActivity(), false);
			return;
		}
		switch (v.getId()) {
		case R.id.dtl_btn_buy:
			gotoStockTrade(true);
			MobclickAgent.onEvent(getActivity(), "DTBuy");
			break;
		case R.id.dtl_btn_sell:
			gotoStockTrade(false);
			MobclickAgent.onEvent(getActivity(), "DTSell");
			break;
		case R.id.dtl_btn_conditrade:
			gotoSingleCondiTrade();
			MobclickAgent.onEvent(getActivity(), "DTCondition");
			break;
		case R.id.dtl_btn_more:
			showStockOPPopup();
			break;
		}
	}
	
	private boolean hasNoAccount(){
		return !UnifyDataController.hasTradeAccount();
	}
	//提示没开户的对话框
	private void showOpenAccountDialog(){
		TradeNopermissionDialogUtil.showNoAccountRelateDialog(getActivity(),false);
	}

	/**
	 * Rebuilds the five buy and five sell levels from mStockBean and passes them to the chart. The
	 * buy list runs from level one to five and the sell list from five down to one. Clearing first
	 * keeps each list at exactly five entries on every refresh.
	 */
	private void initListData(){
		buyList.clear();
		buyList.add(new StockStradeBean("买一", mStockBean.getBuyOnePrice(), mStockBean.getBuyOneNum(), mStockBean.getSecurityType()));
		buyList.add(new StockStradeBean("买二", mStockBean.getBuyTwoPrice(), mStockBean.getBuyTwoNum(), mStockBean.getSecurityType()));
		buyList.add(new StockStradeBean("买三", mStockBean.getBuyThreePrice(), mStockBean.getBuyThreeNum(), mStockBean.getSecurityType()));
		buyList.add(new StockStradeBean("买四", mStockBean.getBuyFourPrice(), mStockBean.getBuyFourNum(), mStockBean.getSecurityType()));
		buyList.add(new StockStradeBean("买五", mStockBean.getBuyFivePrice(), mStockBean.getBuyFiveNum(), mStockBean.getSecurityType()));

		sellList.clear();
		sellList.add(new StockStradeBean("卖五", mStockBean.getSaleFivePrice(), mStockBean.getSaleFiveNum(), mStockBean.getSecurityType()));
		sellList.add(new StockStradeBean("卖四", mStockBean.getSaleFourPrice(), mStockBean.getSaleFourNum(), mStockBean.getSecurityType()));
		sellList.add(new StockStradeBean("卖三", mStockBean.getSaleThreePrice(), mStockBean.getSaleThreeNum(), mStockBean.getSecurityType()));
		sellList.add(new StockStradeBean("卖二", mStockBean.getSaleTwoPrice(), mStockBean.getSaleTwoNum(), mStockBean.getSecurityType()));
		sellList.add(new StockStradeBean("卖一", mStockBean.getSaleOnePrice(), mStockBean.getSaleOneNum(), mStockBean.getSecurityType()));
		
		//五档交易，加载数据
		mChart.setFivePriceData(buyList,sellList);
	}

	/**
	 * Cancels any pending run before posting, so repeated calls leave a single five-second chain
	 * rather than several. A halted security is never scheduled.
	 */
	void startRefresh() {
		if (! isStockHaltState()) {
			stopRefresh();
			handler.postDelayed(runnable, 5000);
		}
	}
	
	/**
	 * A null bean counts as not halted, so refresh can still start before data arrives.
	 */
	private boolean isStockHaltState() {
		return mStockBean == null ? false : mStockBean.isHaltState();
	}

	/**
	 * Removing the runnable ends the self-reposting chain, since each run reposts itself before
	 * doing its work.
	 */
	void stopRefresh() {
		HBECLog.i("StockDetailFragment", "stopRefresh----!!!");
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * Re-fetches the quote and updates the chart; the chart is skipped if initView has not yet
	 * found it.
	 */
	private void updateViews() {
		HBECLog.i("StockDetailFragment", "刷新界面");
		getStockInfo();
		if(mChart != null){
			mChart.updateChart();
		}
	}
	/**
	 * Runs every five seconds. It reposts itself first, so an exception in the update still leaves
	 * the chain going; the update itself only runs when the refresh helper reports a refresh time.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				handler.postDelayed(this, 5000);
				HBECLog.i("StockDetailFragment", "StockDetailFragment==>>>updateViews()============");
				if(ChartRefreshHelper.isRefreshTime()){
					updateViews();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// Refresh stops and responses are gated off before the activity is told to set its result.
		stopRefresh();
		isPageOn = false;
		mStockDetailActivity.setActivityResult();
	}
	
	/**
	 * 股票涨跌区域颜色设定
	 * 顺序：涨红 ---》 涨绿
	 */
	private int getChangeShowColorId(boolean isChangeUp,float number){
		// Picks the colour for price and change texts. Grey is used when the price is zero, the
		// security is halted or the change is zero; otherwise rise and fall get red or green
		// according to isRedShowChangeUp. Example: with the default preference, a rising stock is
		// red and a falling one green.
		Resources r = this.getActivity().getResources();
		int result = r.getColor(R.color.gLightGray);
		HBECLog.i(TAG, "getChangeShowColorId  isHaltState = " + isStockHaltState() + " mStockBean.getWave()" + mStockBean.getWave());
		if(number == 0 
				|| isStockHaltState()
				|| mStockBean == null 
				|| mStockBean.getChanges() == 0
				){
			result = r.getColor(R.color.gLightGray);
		}else{
			if(isRedShowChangeUp){
				result = isChangeUp ? r.getColor(R.color.cRed) : r.getColor(R.color.cGreen) ;
			}else{
				result = isChangeUp ? r.getColor(R.color.cGreen) : r.getColor(R.color.cRed) ;
			}
		}
		return result;
	}
	
	/**
	 * Opens the condition order list for this security after checking the bean and the network
	 * connection. The application's cached condition order list is cleared first, and
	 * isFromWarnSetting makes onResumePage fetch the quote once on return.
	 */
	private void redirectToOWActivity(){
		if(mStockBean == null ){
			HBECLog.i(TAG, "跳转出现问题");
		} else if (!NetUtils.isConnected(getActivity())) {
			T.showShort(getActivity(), R.string.net_not_strong);
		} else {
			isFromWarnSetting = true;
			this.getMyApplication().clsCondiorderAll_ListData(true);
			Intent it = new Intent(getActivity(), CondiOrderAllListActivity.class);
			// A null code is sent as an empty string rather than null.
			it.putExtra("stockCode", mStockBean.getCode() != null ? mStockBean.getCode() + "" : "");
			it.putExtra("stockName", mStockBean.getName());
			it.putExtra("exchange", mStockBean.getExchange());
			it.putExtra("securityType", mStockBean.getSecurityType());
			HBECLog.i(TAG, "intent:" + it.toString());
			// onActivityResult only refreshes for Request_Code_WarningSetting; the return from
			// this screen is handled by isFromWarnSetting instead.
			startActivityForResult(it,Request_Code_SingleCondiOrder);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		HBECLog.i(TAG, "onActivityResult()   requestCode:" + requestCode);
		if(requestCode == Request_Code_WarningSetting){
			updateViews();
		}
	}
	/**
	 * Opens the password input screen in trade style 1 with the whole bean; nothing happens when
	 * there is no bean.
	 */
	private void redirectToPwdInputActivity(){
		if(mStockBean != null ){
			Intent it = new Intent(getActivity(), PWDInputActivity.class);
			it.putExtra("_trade_style", 1);
			it.putExtra("stockdata", mStockBean);
			startActivity(it);
		}
	}
	
	/**
	 * The shared change flag is set so other screens can pick up the new follow list; the result
	 * comes back through mFocusCallback.
	 */
	private void addFollow(){
		HBECLog.i(TAG, "addFollow");
		if(mStockFocusUtil != null && mStockBean != null){
			StockFocusUtil.setShouldChange(true);
			mStockFocusUtil.addFocusStock(new StockBean[]{mStockBean}, null);
		}
	}

	private void deleteFollow(){
		HBECLog.i(TAG, "deleteFollow");
		StockFocusUtil.setShouldChange(true);
		if(mStockFocusUtil != null ){
			mStockFocusUtil.cancelFocusStock(new StockBean[]{mStockBean}, null);
		}
	}

	public String getBaseServiceUrl(){
		return baseServiceUrl;
	}

	/**
	 * Returns -1 when there is no bean, otherwise the bean's follow flag, which mFocusCallback
	 * sets to 0 or 1.
	 */
	public int getStockFollowState(){
		return mStockBean == null ? -1 : mStockBean.getFollow();
	}
	public void setNetIsError(){
		isNetError = true;
	}
	
	/**
	 * Captures the tab row height and position, the fundamental area top and the bottom bar top
	 * once. The capture repeats while the row height and area top are both zero, which covers
	 * calls made before layout.
	 */
	private void gettop(){
		if(hoverAreaLayoutHeight == 0 && hoverAreaTopDistance == 0){
			hoverAreaLayoutHeight = mViewHold.RadioGroupView.getHeight();
			hoverAreaTopDistance = mFundamentalLayout.getTop();
			bottomLayoutTop = bottom_layout.getTop();
			hoverAreaLayoutTopDistance = mViewHold.RadioGroupView.getTop();
		}
	}
	/**
	 * Shows the hover tab bar once the scroll reaches the fundamental area, and only for stocks,
	 * which are the only type with that area. Any scroll above that point hides it, since the else
	 * branch always holds there.
	 */
	@Override
	public void onScroll(int scrollY) {
		gettop();
		if(scrollY >= hoverAreaTopDistance){
			if (mViewHold.hoverView != null && mSecurityType == StockBean.TYPE_STOCK)
				mViewHold.hoverView.setVisibility(View.VISIBLE);
		}else if(scrollY <= hoverAreaTopDistance +hoverAreaLayoutHeight){
			if (mViewHold.hoverView != null)
			mViewHold.hoverView.setVisibility(View.GONE);
		}
	}
	/**
	 * Sets the pager height so the given page fills at least the space between the tab row and the
	 * bottom bar. Example: bottom bar top 1600, row height 100, row top 300 gives windowHeight
	 * 1200; a page measuring 900 gets 1200 and one measuring 1500 gets 1500.
	 */
	public void resetViewPagerHeight(int position){
		gettop();
		windowHeight = (int) (bottomLayoutTop - hoverAreaLayoutHeight - hoverAreaLayoutTopDistance);
		int h = 0;
		// Before layout all three positions are zero, so the display height is used instead.
		if(windowHeight == 0){
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			h = wm.getDefaultDisplay().getHeight();
		}else{
			h = windowHeight;
		}
		// getChildAt indexes the pager's current child views, which need not follow page order.
		View child = mViewHold.FmilViewPage.getChildAt(position);
		if (child != null) {
			int childWidthMeasureSpec = 0; 
			int childHeightMeasureSpec = 0; 
			// A spec of zero means unspecified mode, so the page reports its natural height.
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);  
			// With windowHeight still zero, this takes the page's measured height, replacing the
			// display height fallback.
			h = child.getMeasuredHeight()>windowHeight ? child.getMeasuredHeight() : windowHeight;
		}
		HBECLog.d(TAG, "h:" + h + "windowHeight:" + windowHeight);
		// The pager's layout params must be LinearLayout params, so its parent must be a
		// LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHold.FmilViewPage.getLayoutParams();
		params.height = h;
		mViewHold.FmilViewPage.setLayoutParams(params);
	}
	
	/**
	 * Passes the current space to the brief and holder pages; it is zero if called before
	 * resetViewPagerHeight has run after layout.
	 */
	public void setBriefFragmentWindowHeight(){
		mBriefFragment.setWindowHeight(windowHeight);
		mHolderFragment.setWindowHeight(windowHeight);
	}
	
	/**
	 * Holds the pager and both tab rows: the row inside the scrolling content and its copy in the
	 * hover bar of the base view.
	 */
	private class ViewHold{
		ViewPager FmilViewPage;  //FragmentViewPager
		RadioButton RBFmilNews;
		RadioButton RBFmilBrief;
		RadioButton RBFmilHolder;
		RadioButton HRBFmilNews;
		RadioButton HRBFmilBrief;
		RadioButton HRBFmilHolder;
		View RadioGroupView;  //融合在scrollview中的一组悬浮按钮
		View hoverView;//顶部悬浮按钮
	}

	private View popView;
	private Activity popupBaseActi;
	private View cancel_txt; //取消按钮区域
	private View envelop_txt; //弹窗外围区域
	
	/**
	 * Opens the more menu; it is rebuilt after each close so it reflects the current follow state.
	 */
	private void showStockOPPopup() {
		HBECLog.d(TAG, " showStockOPPopup");
		showPopupMenu();
	}
	private void gotoSingleCondiTrade(){
		HBECLog.d(TAG, " gotoSingleCondiTrade");
		redirectToOWActivity();
	}
	/**
	 * The trade screen intent is built from the activity alone, so no stock data is passed from
	 * here.
	 */
	private void gotoStockTrade(boolean isbuy){
		HBECLog.d(TAG, " gotoStockTrade isbuy:" + isbuy);
		Intent intent = isbuy ? OrdinaryTradeActivity.getBuyIntent(mStockDetailActivity) : OrdinaryTradeActivity.getSellIntent(mStockDetailActivity);
		mStockDetailActivity.startActivity(intent);
	}

	/**
	 * Builds the more menu popup over the given activity. Tapping outside the content or on cancel
	 * closes it, and tapping a grid item closes it and runs the action stored under that item's
	 * cmdid.
	 */
	private void initPopupWindow(Activity acti,StockBean stockbean) {
		HBECLog.d(TAG, " initPopupWindow");
		popupBaseActi = acti;
		popView = acti.getLayoutInflater().inflate(R.layout.popup_stockop_more, null);
		cancel_txt = popView.findViewById(R.id.cancel_txt);
		envelop_txt = popView.findViewById(R.id.envelop_txt);
		// The last argument makes the popup focusable; the background drawable is set so it can
		// take touches outside its content.
		popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,true); 
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.bottompopupmenu_animation);
		
		gridView = (GridView)popView.findViewById(R.id.gridview);
		
		envelop_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePopupMenu();
			}
		});
		
		cancel_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePopupMenu();
			}
		});
		
		// popmenulist is filled by initPopmenuAdapter and read by position in the item listener,
		// so the two stay in step.
		gridView.setAdapter(initPopmenuAdapter(stockbean));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items without a cmdid are ignored and the menu stays open.
				Object obj = popmenulist.get(position).get("cmdid");
				if(obj != null){
					closePopupMenu();
					gotoActivityByPopMenuId((Integer)obj);
				}
			}
		});
	}
	
	/**
	 * Command ids: 1 adds a follow, 2 removes it and 3 opens warning settings, as
	 * gotoActivityByPopMenuId dispatches them.
	 */
	private final int[] popmenu_cmdids = {1, 3};
	private final int[] popmenu_image_selids = {R.drawable.popmenu_addfollow_sel, R.drawable.popmenu_addwarn_sel};
	/**
	 * Builds the two menu entries. The first toggles the follow state: delete with cmdid 2 when
	 * the stock is followed, add with cmdid 1 otherwise; a null bean counts as not followed. The
	 * second always opens the warning settings with cmdid 3.
	 */
	private ListAdapter initPopmenuAdapter(StockBean stockbean) {
		popmenulist = new ArrayList<Map<String,Object>>();
		boolean isfollow = (stockbean == null) ? false : stockbean.isFollowed();
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", isfollow ? R.string.delfollow : R.string.addfollow );
		map1.put("image_selid", isfollow ? R.drawable.popmenu_delfollow_sel : R.drawable.popmenu_addfollow_sel);
		int cmdid = isfollow ? 2 : 1;
		map1.put("cmdid", cmdid);
		popmenulist.add(map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", R.string.addwarning);
		map2.put("image_selid", popmenu_image_selids[1]);
		map2.put("cmdid", popmenu_cmdids[1]);
		popmenulist.add(map2);
		SimpleAdapter sadapter = new SimpleAdapter(popupBaseActi, popmenulist, R.layout.popupmenu_item,
				new String[]{"name","image_selid"}, new int[]{R.id.name,R.id.image});
		return sadapter;
	}
	/**
	 * Creates the popup on first use from the activity and current bean, then shows it at screen
	 * height over the bottom bar's window.
	 */
	public void showPopupMenu() {
		HBECLog.d(TAG, " showPopupMenu popupWindow:" + (popupWindow != null));
		if (popupWindow == null && mStockDetailActivity != null) {
			initPopupWindow(mStockDetailActivity,mStockBean);
		}
		if (popupWindow != null) {
			DisplayMetrics dm = ScreenUtil.getDisplayMetrics(popupBaseActi);
			popupWindow.setHeight(dm.heightPixels);
			popupWindow.showAtLocation(bottom_layout, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * Dropping the window after dismissing forces showPopupMenu to rebuild it, so the follow entry
	 * matches the state at the next open.
	 */
	public void closePopupMenu() {
		HBECLog.d(TAG, " closePopupMenu "+" popupWindow:" + (popupWindow != null));
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}
	
	/**
	 * Guests are sent to login and the gesture password flag is cleared instead of running the
	 * command. Otherwise cmdid 1 adds a follow, 2 removes it and 3 opens warning settings; any
	 * other id does nothing.
	 */
	protected void gotoActivityByPopMenuId(int cmdid) {
		final boolean isguestmode_new = UnifyDataController.isGuestMode();
		HBECLog.d(TAG, " gotoActivityByPopMenuId:" + cmdid + " isguestmode_new:"+isguestmode_new);
		if ( UnifyDataController.isGuestMode()) {
			LoginActivity.showLoginActivity(mStockDetailActivity);
			MyApplication.gesturepwd_init_after_logined_flg = false;
			return;
		}
		
		switch (cmdid) {
		case 1:
			addFollow();
			break;
		case 2:
			deleteFollow();
			break;
		case 3:
			WarningSettingActivity.startMe(mStockDetailActivity, mStockBean);
			break;
		}
	}
}
