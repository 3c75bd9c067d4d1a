/*
 * Runs a trading screen that puts a buy page and a sell page in a two-page ViewPager and keeps the
 * title's buy/sell toggle matched to the page shown. On start it checks for a stored trade
 * password. If there is none it opens the password screen; otherwise it queries the buyable and
 * sellable quantities for the stock passed in the intent. Each successful response replaces the
 * stock bean and feeds both fragments: through their init methods the first time, through their
 * update methods after that. Price and amount edits on one page are copied to the other, and a
 * positive price edit triggers a new query. While the screen is resumed, a Handler task repeats
 * the query every five seconds.
 */
package com.melrelix.hbstockwarning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.adapter.FragmentViewPagerAdapter;
import com.melrelix.hbstockwarning.bean.QueryAvailabelNumResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.fragment.TradeBaseFragment;
import com.melrelix.hbstockwarning.fragment.TradeBuyFragment;
import com.melrelix.hbstockwarning.fragment.TradeSellFragment;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.TradeNopermissionDialogUtil;
import com.melrelix.hbstockwarning.tools.TradePwdController;
import com.melrelix.hbstockwarning.view.HBCenterTwoButtonTittleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.Strings;

/**
 * 普通交易，买入和卖出合并在一起，作为交易主界面
 *
 */
public class OrdinaryTradeActivity extends BaseActivity {
	public final static String TAG = "OrdinaryTradeActivity";
	/** 是否从明细界面跳转进来的 */
	public final static String Intent_IS_FROM_DEATAILACTIVITY = "isFromDetailActivity";
	private HBCenterTwoButtonTittleView mTitleView;
	private ViewPager mViewPager;
	/**
	 * Price sent with the quantity query. It is set from the stock's current price at init and
	 * from each positive synced price, and the five-second refresh reuses it.
	 */
	private float mRefreshRequestPrice;
	/**
	 * Index 0 holds the buy fragment and index 1 the sell fragment; the sync switches and
	 * setViewPagerItem depend on this order.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>(2);
	private StockBean mStockBean;
	TradeBuyFragment mBuyFragment;
	TradeSellFragment mSellFragment;

	/**
	 * Set once a no-permission result arrives; after that, any key release closes the screen in
	 * onKeyUp.
	 */
	private boolean isHasNoTradepermission;
	/**
	 * Starts true and is cleared by the first response without data, so at most one error toast is
	 * shown for the whole screen.
	 */
	private boolean isShwoErrorMsg;
	/**
	 * Chooses between the init and update display paths for the next successful response; it is
	 * reset to true when a new stock arrives through onActivityResult.
	 */
	private boolean isInitState;
	/**
	 * Buyable quantity from the last response, passed to the buy fragment; mVendibleNum goes to
	 * the sell fragment.
	 */
	private long mBuyableNum;
	private long mVendibleNum;
	private View mBaseLayout;
	/**
	 * 进入普通交易买入界面
	 */
	public static Intent getBuyIntent(Context mContext) {
		Intent intent = new Intent(mContext, OrdinaryTradeActivity.class);
		// Value 0 selects the buy page and 1 the sell page; getInitTradeStyle reads it back.
		intent.putExtra("_trade_style", 0);
		return intent;
	}

	/**
	 * 进入普通交易卖出界面
	 */
	public static Intent getSellIntent(Context mContext) {
		Intent intent = new Intent(mContext, OrdinaryTradeActivity.class);
		intent.putExtra("_trade_style", 1);
		return intent;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_trade;
	}

	@Override
	protected int getStatusColor() {
		return R.color.app_title_background;
	}

	@Override
	protected void initFields() {
		// The handler is created here because the password redirect, the refresh loop and the
		// input hiding all post through it.
		mHandler = new Handler();
		mGson = new Gson();
		//表示是否没有权限
		isHasNoTradepermission = false;
		//用于判断是否显示错误信息，只显示一次
		isShwoErrorMsg = true;
		isInitState = true;
		// The intent is read before the fragments are built, so both fragments receive the
		// incoming stock bean, which may be null.
		analyseIntentData(getIntent());
		initViewPageFragments();
	}

	/**
	 * 初始化逻辑 Adapter中的Fragments
	 */
	private void initViewPageFragments() {
		mBuyFragment = TradeBuyFragment.getFragment(mStockBean);
		mSellFragment = TradeSellFragment.getFragment(mStockBean);
		fragments.add(mBuyFragment);
		fragments.add(mSellFragment);
	}

	@Override
	protected void initPageView() {
		mTitleView = (HBCenterTwoButtonTittleView) findViewById(R.id.headpart);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mBaseLayout = findViewById(R.id.base_layout);
	}

	@Override
	protected void initPageViewListener() {
		mTitleView.setOnEntrustDirectionChangedListener(mDirectionChangedLisener);
		// 设置ViewPager适配器和滑动事件
		setViewpager();
		setSynchronizationListener();
	}

	private HBCenterTwoButtonTittleView.OnEntrustDirectionChangedListener mDirectionChangedLisener = new HBCenterTwoButtonTittleView.OnEntrustDirectionChangedListener() {
		@Override
		public void onEntrustDirectionChanged(boolean isEntrustBuy) {
			if (isEntrustBuy) { // 买入
				setViewPagerItem(0);
			} else { // 卖出
				setViewPagerItem(1);
			}
		}
	};

	/**
	 * 将价格同步到另一个页面
	 */
	private void onPriceSynchronization(int index, float value) {
		// The index is the page the user edited, and the value goes to the other page; an index
		// other than 0 or 1 does nothing.
		switch (index) {
		case 0:
			((TradeBaseFragment) fragments.get(1)).setPriceWithNoSynchronization(value);
			break;
		case 1:
			((TradeBaseFragment) fragments.get(0)).setPriceWithNoSynchronization(value);
			break;
		}
	}

	/**
	 * 将数量同步到另一个页面
	 */
	private void onAmountSynchronization(int index, float value) {
		switch (index) {
		case 0:
			((TradeBaseFragment) fragments.get(1)).setAmountWithNoSynchronization(value);
			break;
		case 1:
			((TradeBaseFragment) fragments.get(0)).setAmountWithNoSynchronization(value);
			break;
		}
	}

	private TradeBaseFragment.OnSynchronizationListener mPriceSynchronizationListenr = new TradeBaseFragment.OnSynchronizationListener() {
		@Override
		public void onSynchronization(float changeValue) {
			// The page that raised the change is taken to be the page currently shown.
			int currentItem = mViewPager.getCurrentItem();
			HBECLog.i(" currentItem = " + currentItem+" changeValue = "+changeValue);
			onPriceSynchronization(currentItem, changeValue);
			updateTotalMoneyDisplay(changeValue);
			// A price of 0 or below only updates the displayed totals; mRefreshRequestPrice keeps
			// its old value and no query is sent.
			if(changeValue > 0)
			{
			    mRefreshRequestPrice = changeValue;
			    refreshStockHoldInfo();
			}
		}
	};

	private TradeBaseFragment.OnSynchronizationListener mAmountSynchronizationListenr = new TradeBaseFragment.OnSynchronizationListener() {
		@Override
		public void onSynchronization(float changeValue) {
			int currentItem = mViewPager.getCurrentItem();
			HBECLog.i(" currentItem = " + currentItem+" changeValue = "+changeValue);
			onAmountSynchronization(currentItem, changeValue);
		}
	};

	/**
	 * 设置同步接口
	 */
	private void setSynchronizationListener() {
		// Both fragments share the same two listeners, which tell them apart only by the pager's
		// current item.
		for (Fragment f : fragments) {
			((TradeBaseFragment) f).setPriceSynchronizationListener(mPriceSynchronizationListenr);
			((TradeBaseFragment) f).setAmountSynchronizationListener(mAmountSynchronizationListenr);
		}
	}

	private void updateTotalMoneyDisplay(float price) {
		for (Fragment f : fragments) {
			((TradeBaseFragment) f).updateTotalMoneyDisplay(price);
		}
	}

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			// Swipes and the title toggle both go through setViewPagerItem, so the title always
			// follows the page.
			setViewPagerItem(index);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * The title state changes only for index 0 or 1.
	 */
	private void setViewPagerItem(int index) {
		mViewPager.setCurrentItem(index);
		if(index == 0)
		{
			mTitleView.showBuyState();
		}
		else if(index == 1)
		{
			mTitleView.showSellState();
		}
	}

	/**
	 * 隐藏输入框
	 */
	private void hideInput(Context context, final View view) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}, 0);
	}

	/**
	 * 设置ViewPager适配器
	 */
	private void setViewpager() {
		new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
		// The offscreen limit equals the page count of two, so both fragments stay alive and the
		// page not shown can still receive sync calls.
		mViewPager.setOffscreenPageLimit(fragments.size());
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// With no password, the query is skipped; onActivityResult later either finishes the
		// screen or calls initStockHoldInfo.
		if (doWithPWDAvailable()) {
			initStockHoldInfo();
		}
	}

	private int getInitTradeStyle() {
		int _tradeStyle = 0;
		// Falls back to 0 (buy) when the extra is absent.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("_trade_style")) {
			_tradeStyle = bundle.getInt("_trade_style", 0);
		}
		return _tradeStyle;
	}

	private boolean doWithPWDAvailable() {
		String password = TradePwdController.getTradePWD();
		if (StringUtils.isEmpty(password)) {
			// The redirect is posted rather than called directly, so it runs after process has
			// returned.
			mHandler.post(mOpenPwdInputTask);
			return false;
		}
		return true;
	}

	Runnable mOpenPwdInputTask = new Runnable() {

		@Override
		public void run() {
			redirectToPwdInputActivity();
		}
	};

	private void redirectToPwdInputActivity() {
		Intent intent = new Intent(OrdinaryTradeActivity.this, PWDInputActivity.class);
		startActivityForResult(intent, PWDInputActivity.RquestCode);
	}

	protected void analyseIntentData(Intent intent) {
		// A null result means no stock was passed, and every query and display path checks
		// hasStockData first.
		mStockBean = (StockBean) intent.getSerializableExtra("stockdata");
	}

	public boolean hasStockData() {
		return mStockBean != null;
	}

	private void updateStockDisplayInfo() {
		if (hasStockData()) {
			mBuyFragment.updateStockDisplay(mStockBean, mBuyableNum);
			mSellFragment.updateStockDisplay(mStockBean, mVendibleNum);
		}
	}

	private void initStockDisplayInfo() {
		isInitState = false;
		if (hasStockData()) {
			mBuyFragment.initStockDisplay(mStockBean, mBuyableNum);
			mSellFragment.initStockDisplay(mStockBean, mVendibleNum);
		}
	}

	private void initStockHoldInfo() {
		// Each init, including one after returning from another screen, resets the page to the
		// style given in the launch intent.
		setViewPagerItem(getInitTradeStyle());
		mBaseLayout.setVisibility(View.VISIBLE);
		if (hasStockData()) {
		    // The first query uses the stock's current price as the request price.
		    mRefreshRequestPrice = mStockBean.getCurrentPrice();
			getStockHoldInfo(mRefreshRequestPrice, true);
		}
	}

	private void refreshStockHoldInfo() {
		if (hasStockData()) {
			getStockHoldInfo(mRefreshRequestPrice,false);
		}
	}

	/**
	 * Only initStockHoldInfo passes true for the loading dialog; price-sync and timer refreshes
	 * run without it. The exchange is uppercased and left out when empty, and the price is left
	 * out when it is not positive.
	 */
	private void getStockHoldInfo(float price,boolean isShowDialog) {
	    if(isShowDialog){
	        showLoadingDialog();
	    }
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stockCode", mStockBean.getCode());
		if (StringUtils.isNotEmpty(mStockBean.getExchange())) {
			params.put("exchange", Strings.toUpperCase(mStockBean.getExchange()));
		}
		if (price > 0) {
			params.put("price", ""+price);
		}
		HBECLog.i("http", " 查询可买数量==> url = " + UrlConnectHelper.getServer() + "stockExchangeService.queryAvailableNum ");
		HBECLog.i(TAG, "getStockHoldInfo ==> params + " + params);
		HttpUtils.getInstance(this).post(UrlConnectHelper.getServer() + "stockExchangeService.queryAvailableNum ", params,
				mHoldInfoSuccListener, mErrorListener);
	}

	/**
	 * Stops the auto refresh so no more queries run behind the dialog.
	 */
	private void showNopermissionDialog(int type) {
		isHasNoTradepermission = true;
		TradeNopermissionDialogUtil.showNoPermissionDialog(getActivity(), type);
		stopRefresh();
	}

	private Gson mGson;

	private Response.Listener<String> mHoldInfoSuccListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			dismissLoadingDialog();
			// An empty response is ignored after the dialog is dismissed.
			if (!StringUtils.isEmpty(response)) {

				HBECLog.i(TAG, " mHoldInfoSuccListener response = " + response);
				QueryAvailabelNumResponse resultRsponse = mGson.fromJson(response, QueryAvailabelNumResponse.class);
				if (resultRsponse != null && resultRsponse.getData() != null) {
					// Result codes -5 and -6 both open the no-permission dialog and end handling
					// of this response.
					if (resultRsponse.getData().getResult() == -5 || resultRsponse.getData().getResult() == -6) {
						showNopermissionDialog(-10);
						return ;
					}
					if (resultRsponse.getData().getData() != null) {

						showPageContent(resultRsponse.getData().getData());
					} else {
						String msg = resultRsponse.getData().getMessage();
						HBECLog.i(TAG, msg);
						// The flag is cleared before the message is checked, so an empty first
						// message still uses up the one toast.
						if (isShwoErrorMsg) {
							isShwoErrorMsg = false;
							if (StringUtils.isNotEmpty(msg)) {
								T.showShort(getActivity(), msg);
							}
						}
					}
				}
			}
		}

		@Override
		public void onHeaders(Map<String, String> headers) {
		}
	};

	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError e) {
			HBECLog.e("Http", TAG + e.getStackTrace());
			HBECLog.e("Http", TAG + e.getMessage());
			HBECLog.e("Http", TAG + e);
			// Errors are only logged and the dialog dismissed; the next timer tick or price change
			// sends the query again.
			dismissLoadingDialog();
		}
	};

	private void showPageContent(QueryAvailabelNumResponse.QueryAvailabelNumBean bean) {
		mBuyableNum = bean.getBuyableNum();
		mVendibleNum = bean.getVendibleNum();
		// The market data from the response becomes the new bean. Code, name, exchange and
		// security type are copied over from the old bean, so they carry across every refresh.
		StockBean sbean = bean.getStockMarket();
		//赋值StockBean的基本信息
		sbean.setCode(mStockBean.getCode());
		sbean.setName(mStockBean.getName());
		sbean.setExchange(mStockBean.getExchange());
		sbean.setSecurityType(mStockBean.getSecurityType());
		mStockBean = sbean;
		// The first response after an init goes to initStockDisplayInfo, which clears isInitState;
		// later responses go to the update path.
		if(isInitState){
			initStockDisplayInfo();
		}else{
			updateStockDisplayInfo();
		}
	}

	private Handler mHandler;

	/**
	 * The task reschedules itself every 5000 ms whether or not it queried, and queries only when
	 * ChartRefreshHelper.isTradeTime() is true; it runs until stopRefresh removes it.
	 */
	private Runnable RefreshTask = new Runnable() {

		@Override
		public void run() {
			HBECLog.i(TAG, "自动刷新交易界面数据");
			if (ChartRefreshHelper.isTradeTime()) {
				refreshStockHoldInfo();
			}
			mHandler.postDelayed(RefreshTask, 5000L);
		}
	};

	private void startRefresh() {
		// Removing first keeps repeated resumes from scheduling two loops.
		stopRefresh();
		mHandler.postDelayed(RefreshTask, 5000L);
	}

	private void stopRefresh() {
		mHandler.removeCallbacks(RefreshTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startRefresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopRefresh();
	}

	@Override
	protected boolean checkGesturePwdLockValid() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both fragments are re-enabled for any result, whichever screen returned it.
		mBuyFragment.enabelRedirectToSearch();
		mSellFragment.enabelRedirectToSearch();
		// RESULT_CANCELED from the password-entry screen closes the trade screen, since no query
		// can run without a trade password.
		if (requestCode == PWDInputActivity.RquestCode && resultCode == RESULT_CANCELED) {
			finish();
		} else {
			// A new stock was chosen. The flag is reset so the next response takes the init path,
			// and the fragments are shown the new bean with the old quantities until the query
			// returns.
			if (resultCode != RESULT_CANCELED && data != null && data.hasExtra("stockdata")) {
				isInitState = true;
				analyseIntentData(data);
				updateStockDisplayInfo();
				initStockHoldInfo();
			} else {
				// Other results, such as a successful password entry, rerun the init query with
				// the current stock.
				initStockHoldInfo();
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Once permission is missing, any key release dismisses the dialog through the util and
		// closes the screen.
		if (isHasNoTradepermission) {
			TradeNopermissionDialogUtil.onTradeDialogDismiss(getActivity());
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Every close, including the ones from password cancel and missing permission, uses this
		// exit animation.
		overridePendingTransition(0, R.anim.slide_right_out_fast);
	}
}
