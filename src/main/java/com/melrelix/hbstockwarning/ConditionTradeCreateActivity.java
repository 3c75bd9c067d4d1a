/*
 * Drives the screen for creating or editing a conditional stock order. It reads an order item from
 * the launching Intent and chooses a condition type, then shows the single fragment for that type
 * as page 0 of a ViewPager managed by FragmentViewPagerAdapter. The type string is matched against
 * entries of ChangeConditionalDialog.ConditionTypes in two parallel if-chains: one builds the
 * initial fragment list and the other swaps the displayed fragment. While isOpne is true, quotes
 * are re-requested every 5000 ms on mHandler, gated by refreshOK, and the latest price and held
 * cost price are pushed into mCurrentFragment. The ViewPager height is recomputed on resume, on
 * focus gain, on a type switch and when a fragment flips its content.
 */
package com.melrelix.hbstockwarning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.adapter.FragmentViewPagerAdapter;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.bean.SingleStockQueryResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.conditionfragment.BatchesBuyConditionFragment;
import com.melrelix.hbstockwarning.conditionfragment.BatchesSellConditionFragment;
import com.melrelix.hbstockwarning.conditionfragment.ChangeConditionFragment;
import com.melrelix.hbstockwarning.conditionfragment.ConditionBaseFragment;
import com.melrelix.hbstockwarning.conditionfragment.InflectionPointBuyConditionFragment;
import com.melrelix.hbstockwarning.conditionfragment.InflectionPointSellConditionFragment;
import com.melrelix.hbstockwarning.conditionfragment.PriceConditionFragment;
import com.melrelix.hbstockwarning.conditionfragment.RangTradeFragment;
import com.melrelix.hbstockwarning.conditionfragment.StopLossAndProfitConditionFragment;
import com.melrelix.hbstockwarning.conditionfragment.TimeConditionFragment;
import com.melrelix.hbstockwarning.dialog.CancelSaveCondiorderDialog;
import com.melrelix.hbstockwarning.fragment.WebviewFragment;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StockTransverter;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.ChangeConditionalDialog;
import com.melrelix.hbstockwarning.view.ConditionOrderStockDisplayView;
import com.melrelix.hbstockwarning.view.CustomViewPager;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.MySpinnerView;
import com.drateto.core.QuoteItem;
import com.drateto.core.request.QuoteRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.QuoteResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.Strings;

public class ConditionTradeCreateActivity extends BaseActivity
{
    /**
     * Prefix for every HBECLog message written by this activity.
     */
    public static final String TAG = "ConditionTradeCreateActivity";
    /**
     * stockCode, stockName and stockExchange come from the Intent item and are replaced when
     * another stock is picked in onActivityResult; an empty stockCode blocks both network queries
     * and every poll request.
     */
    protected String stockCode;
    protected String stockName;
    protected String stockExchange;
    /**
     * Gate for polling: RefreshTask sends a request only when this is true and clears it first, so
     * at most one polled quote request is outstanding. The quote callbacks and mErrorListener set
     * it back. It starts false, so polling waits until the direct request from initConditions has
     * reported back.
     */
    protected boolean refreshOK;
    /**
     * True while the page is in the foreground. RefreshTask reschedules itself only while this
     * holds; onPause, onStop, finish and a halted stock set it false.
     */
    private boolean isOpne;
    /**
     * Copied onto each quote StockBean in getTradingInformation before the bean is displayed.
     */
    protected int mSecurityType;
    /**
     * Last known price, taken from a quote or from a picked StockBean. showFragmentByConditionType
     * hands it to the fragment for ConditionTypes[0] to [3]; other types receive a price only from
     * the next quote.
     */
    protected float showCurrentBuyPrice;
    /**
     * Cost price from the holdings query. initConditions resets it to 0, so a value from the
     * previous stock is not carried over while the new query runs.
     */
    private float mHoldCostPrice;
    
    /**
     * Static so that showShadeView and hideShadeView can be called without an instance; it holds
     * the shade view found by the most recent initPageView.
     */
    private static View mShadeView;
    
    protected String mCurrentConditionType; //当前类型条件单
    /**
     * Also serialized into mFragmentArgus under "OrderInfo". It stays null when the Intent carries
     * no item, and onActivityResult replaces it when a different stock is chosen.
     */
    public CondiorderListItem mChangeOrderItem; //当前修改条件单的数据结构
    protected ConditionOrderStockDisplayView cosdv_acoc_stockinfor;
    /**
     * Cancel-confirmation dialog. Either button sets it back to null after dismissing it, so a
     * repeated tap finds null and does nothing.
     */
    private CancelSaveCondiorderDialog dialog;
    
    /**
     * Defaults to "新建条件单"; analysisIntentData switches it to "修改条件单" for an item with a positive
     * warn ID. setTitle reads it.
     */
    protected String activityTitle;
    protected HBTitleView mTitleView;
    protected MySpinnerView mConditionTypeSpinner;	//条件单类型选择器
    protected View mTypeChooseLayout; //条件单类型选择布局节点
    protected CustomViewPager mViewPager;
    public List<Fragment> fragments;			//Fragment列表
    protected ScrollView mScrollView; //窗口滚动布局
    protected TextView mLabelConditionType; //顶部的条件单类型文件描述
    public FragmentViewPagerAdapter adapter;			//Fragment的控制器
    
    protected boolean isConditionChangeOrder; //是否是条件单修改单
    protected int mWarnId; //修改条件单的ID
    protected boolean isSingleStock; //是否是单个股票
    /**
     * One Bundle handed to every condition fragment through setArguments, so all fragments share
     * this same instance and its "OrderInfo" entry.
     */
    protected Bundle mFragmentArgus;
    
    protected ConditionBaseFragment mCurrentFragment; //当前被显示的条件单类型Fragment对象
    protected PriceConditionFragment mPriceConditionFragment; //价格条件单
    protected ChangeConditionFragment mChangeConditionFragment; //涨跌幅条件单
    protected TimeConditionFragment mTimeConditionFragment; //时间条件单
    protected StopLossAndProfitConditionFragment mStopLossAndProfitConditionFragment; //止盈止损条件单类型
    protected RangTradeFragment mRangTradeFragment; //区间交易条件单类型
    protected InflectionPointBuyConditionFragment mInflectionPointBuyConditionFragment; //拐点买入条件单类型
    protected InflectionPointSellConditionFragment mInflectionPointSellConditionFragment; //拐点卖出条件单类型
    protected BatchesBuyConditionFragment mBatchesBuyConditionFragment; //分批建仓条件单类型
    protected BatchesSellConditionFragment mBatchesSellConditionFragment; //分批出货条件单类型
    /**
     * Runs RefreshTask. It is created without a Looper argument, so it posts to the looper of the
     * thread that runs initFields.
     */
    protected Handler mHandler;
    
    protected ChangeConditionalDialog mConditionalTypeChooseDialog;   //条件单类型选择器弹出对话框
    
    
    /**
     * Opens the page for a new order. No "type" extra is added, so isConditionChangeOrder ends up
     * false and the type spinner stays enabled. The slide-in is paired with slide_bottom_out in
     * finish().
     */
    public static void startMe(Activity activity, CondiorderListItem orderInfo)
    {
        Intent intent = new Intent(activity, ConditionTradeCreateActivity.class);
        intent.putExtra("CondiorderListItem", orderInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }
    
    /**
     * Passes isOrderChange as the "type" extra; when it is true, process() disables the type
     * spinner.
     */
    public static void startMeForChange(Activity activity, boolean isOrderChange, CondiorderListItem orderInfo)
    {
        Intent intent = new Intent(activity, ConditionTradeCreateActivity.class);
        intent.putExtra("type", isOrderChange);
        intent.putExtra("CondiorderListItem", orderInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_condition_trade;
    }

    /**
     * Order matters: the defaults for type and title are set first so that analysisIntentData can
     * override them, and mFragmentArgus is filled afterwards so it carries the item read from the
     * Intent, or null if there was none.
     */
    @Override
    protected void initFields()
    {
        isOpne = true;
        mHandler = new Handler();
        // ConditionTypes[0] is the starting type. It is kept unless the Intent item has a warn ID
        // above 0.
        mCurrentConditionType = ChangeConditionalDialog.ConditionTypes[0];
        activityTitle = "新建条件单";
        
        analysisIntentData(getIntent());
        
        mFragmentArgus = new Bundle();
        mFragmentArgus.putSerializable("OrderInfo", mChangeOrderItem);
    }
    
    /**
     * 分析Intent传递数据    
     */
    private void analysisIntentData(Intent i)
    {
        // hasExtra guards the read, so the default of true is never used; a missing "type" means a
        // new order.
        if (i.hasExtra("type")) {
            isConditionChangeOrder = i.getBooleanExtra("type", true);
        } else {
        	isConditionChangeOrder = false;
        }
        
        // A null item leaves the stock fields null, isSingleStock false and mChangeOrderItem null.
        CondiorderListItem item = (CondiorderListItem) i.getSerializableExtra("CondiorderListItem");
        if (item != null)
        {
            mChangeOrderItem = item;
            // A non-blank stock code marks the order as bound to one stock; process() then makes
            // the stock display non-clickable.
            if (!StringUtils.isBlank(item.getStockCode())) {
                isSingleStock = true;
                stockCode = item.getStockCode();
                stockName = item.getStockName();
                stockExchange = item.getExchange();
                mSecurityType = item.getSecurityType();
                mWarnId = item.getWarnId();
                // Only a positive warn ID counts as an existing order. For example, warnId 0 keeps
                // type ConditionTypes[0] and the title "新建条件单", while warnId 12 takes the item's
                // own type and the title "修改条件单". cancelSave applies the same test.
                if (mWarnId > 0)
                {
                    mCurrentConditionType = item.getCondtionType();
                    HBECLog.v(TAG, TAG + "条件单改单  mCurrentConditionType = " + mCurrentConditionType);
                    activityTitle = "修改条件单";
                }
            } else {
            	isSingleStock = false;
            }
        }
    }

    /**
     * Looks up the views that later steps rely on. mTitleView, mTypeChooseLayout and mScrollView
     * are handed to each fragment when it is created, and cosdv_acoc_stockinfor and
     * mConditionTypeSpinner feed gettop's height math.
     */
    @Override
    protected void initPageView()
    {
    	//设置TitleView
        setTitle();
        
        // Written to the static field, so the static show/hide methods act on this instance's
        // view.
        mShadeView = findViewById(R.id.shade_view);
        
        //股票信息显示控件
        cosdv_acoc_stockinfor = (ConditionOrderStockDisplayView) findViewById(R.id.cosdv_acoc_stockinfor);
        mConditionTypeSpinner  = (MySpinnerView) findViewById(R.id.msv_cbfl_order);
        mTypeChooseLayout  = findViewById(R.id.codition_type_choose_layout);
        
        //获取当前ViewPager对象
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        
        //窗口滚动控件
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        
        mLabelConditionType = (TextView)findViewById(R.id.txt_title_condition_type);
    }

    /**
     * A single shared ClickListener serves both views and dispatches on the view ID.
     */
    @Override
    protected void initPageViewListener() {
    	//条件单选择控件添加监听
    	mConditionTypeSpinner.setOnClickListener(ClickListener);
    	
    	//常见问题
    	mLabelConditionType.setOnClickListener(ClickListener);
    }
    
    /**
     * Built lazily on the first spinner click. On a choice, the type field and the spinner text
     * are updated before the fragment swap, because showFragmentByConditionType reads
     * mCurrentConditionType for the height reset.
     */
    private void initChangeConditionalDialog() {
    	//初始化条件选择框
        mConditionalTypeChooseDialog = new ChangeConditionalDialog(getActivity(),mCurrentConditionType);                
        mConditionalTypeChooseDialog.setConditionInfoListener(new ChangeConditionalDialog.ConditionListener() {

            @Override
            public void onClick(String conditionInfo) 
            {                    
            	mCurrentConditionType = conditionInfo;
            	//设置条件类型
            	mConditionTypeSpinner.setTxt(conditionInfo);
            	//显示条件类型对应的条件单fragment
                showFragmentByConditionType(conditionInfo);
            }
        });
	}
    
    /**
     * Order matters. setFragmentList must create the adapter before any show method uses it.
     * initConditions starts the queries and polling. showFragmentByConditionType then sets
     * mCurrentFragment, which the Save button and the quote updates use.
     */
    @Override
    protected void process(Bundle savedInstanceState)
    {
    	//设置单个股票信息
        if (mChangeOrderItem.getStockName() != null && !mChangeOrderItem.getStockName().equals("")){
            // Displays the item's name, code and security type right away; the price is filled in
            // when the first quote arrives.
            cosdv_acoc_stockinfor.displayStockInfo(new StockBean(mChangeOrderItem.getStockName(), mChangeOrderItem.getStockCode(), mChangeOrderItem.getSecurityType()));
        }
        
        //显示当前条件单类型
        mConditionTypeSpinner.setTxt(mCurrentConditionType);
        
        //如果是修改条件单
        if (isConditionChangeOrder) {
        	//禁用该按钮
            mConditionTypeSpinner.setSpinnerEnabled(false);
            mConditionTypeSpinner.setClickable(false);
            mConditionTypeSpinner.setEnabled(false);
        }
        
        //如果是单只股票的条件单 则禁用股票选择
        if (isSingleStock) {
        	// Only clickability is removed from the stock display, which blocks picking a
        	// different stock.
        	cosdv_acoc_stockinfor.setClickable(false);
        }
        
        setFragmentList();
        
        //查询股票数据并开始定时刷新
        initConditions();
        
        //根据条件单类型显示条件单Fragment
        showFragmentByConditionType(mCurrentConditionType);
    }
    
    /**
     * 初始化Fragment
     */
    protected void setFragmentList() {
        // Builds a one-element list holding the fragment for the current type; a type that matches
        // no branch leaves the list empty. Each branch creates a fresh fragment, which the
        // matching show method later reuses because its field is then non-null. Only index 0 is
        // used from then on, since the show methods replace item 0 through the adapter.
        fragments = new ArrayList<Fragment>();
        
	    //根据条件单显示当前条件单 并添加到list里面去,添加完之后委托给适配器控制
        if (mCurrentConditionType.equals(ChangeConditionalDialog.ConditionTypes[5]))
        {
            HBECLog.v(TAG, TAG + " 显示价格条件单");
            initPriceConditionFragment();
            fragments.add(mPriceConditionFragment);
        }
        else if(mCurrentConditionType.equals(ChangeConditionalDialog.ConditionTypes[6]))
        {
            HBECLog.v(TAG, TAG + " 显示涨跌幅条件单");
            initChangeConditionFragment();
            fragments.add(mChangeConditionFragment);
        }else if (mCurrentConditionType.equals(ChangeConditionalDialog.ConditionTypes[7]))
        {
            HBECLog.v(TAG, TAG + " 显示时间条件单");
            initTimeConditionFragment();
            fragments.add(mTimeConditionFragment);
        }else if (mCurrentConditionType.equals(ChangeConditionalDialog.ConditionTypes[8]))
        {
            HBECLog.v(TAG, TAG + " 显示止盈止损条件单");
            initStopLossAndProfitConditionFragment();
            fragments.add(mStopLossAndProfitConditionFragment);
        }else if(mCurrentConditionType.equals(ChangeConditionalDialog.ConditionTypes[4])) //区间交易
        {
            HBECLog.v(TAG, TAG + " 显示区间交易条件单");
            initRangeTradeFragment();
            fragments.add(mRangTradeFragment);
        }else if(mCurrentConditionType.equals(ChangeConditionalDialog.ConditionTypes[0]))
        {
            HBECLog.v(TAG, TAG + " 显示区拐点买入条件单");
            initInflectionPointBuyConditionFragment();
            fragments.add(mInflectionPointBuyConditionFragment);
        }else if(mCurrentConditionType.equals(ChangeConditionalDialog.ConditionTypes[1]))
        {
            HBECLog.v(TAG, TAG + " 显示区拐点卖出条件单");
            initInflectionPointSellConditionFragment();
            fragments.add(mInflectionPointSellConditionFragment);
        }else if(mCurrentConditionType.equals(ChangeConditionalDialog.ConditionTypes[2]))
        {
            HBECLog.v(TAG, TAG + " 显示区分配建仓条件单");
            batchesBuyConditionFragment();
            fragments.add(mBatchesBuyConditionFragment);
        }else if(mCurrentConditionType.equals(ChangeConditionalDialog.ConditionTypes[3]))
        {
            HBECLog.v(TAG, TAG + " 显示区分配出货条件单");
            batchesSellConditionFragment();
            fragments.add(mBatchesSellConditionFragment);
        }
	        
        // The adapter receives the ViewPager and this list together; later swaps go through
        // adapter.updateViewPagerItem.
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
    }
    
    /**
     * 设置自定义标题
     */
    protected void setTitle()
    {
        // "取消" opens the cancel confirmation rather than closing the page. "保存" delegates to
        // mCurrentFragment.showSaveDialog, which relies on process() having set the current
        // fragment.
        mTitleView = (HBTitleView) findViewById(R.id.hbtv_acoc);
        mTitleView.setTitle(activityTitle);

        //设置左标题栏
        mTitleView.setLiftText("取消", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                cancelSave();
            }
        });
        
        //设置右标题栏
        mTitleView.setConditionRightText("保存", new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                //当前Fragment显示保存对话框
                mCurrentFragment.showSaveDialog();
            }
        });
    }
    
    //条件单类型选择与常见问题的点击监听
    private View.OnClickListener ClickListener = new View.OnClickListener() {

        // The FAQ label opens a web view page with a left slide-in. The spinner creates the type
        // dialog on first use and reopens it each time after that.
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.txt_title_condition_type:
                Intent intent = WebviewFragment.setStartIntent(getActivity(), "常见问题", "http://static.help.example/m/faq/index.html", true);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_in, 0);
                break;
            case R.id.msv_cbfl_order: //条件单类型选择

                //初始化条件选择框
                if (mConditionalTypeChooseDialog == null) {
                	initChangeConditionalDialog();
                }
                
                // The current type is passed again on every opening, so the dialog reflects a type
                // that changed since its last use.
                mConditionalTypeChooseDialog.setConditionInfo(mCurrentConditionType);
                mConditionalTypeChooseDialog.show();
                break;

            default:
                break;
            }
        }
    };
    
    /**
     * After super.finish(), isOpne is cleared so that a RefreshTask already running does not post
     * itself again. stopRefresh removes any pending run, and the exit slide mirrors the entry
     * animation.
     */
    @Override
    public void finish()
    {
        super.finish();
        
        isOpne = false;
        stopRefresh();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }
    
    @Override
    protected boolean checkGesturePwdLockValid() {
    	return false;
    }
    
    /**
     * isOpne is cleared before super.onPause(), and the pending RefreshTask is removed directly;
     * onResume restarts polling.
     */
    @Override
    protected void onPause() {
        isOpne = false;
        super.onPause();
        
        mHandler.removeCallbacks(RefreshTask);
    }
    
    @Override
    protected void onStop() {
        isOpne = false;
        super.onStop();
        
        stopRefresh();
    }
    
    /**
     * Polling restarts even when stockCode is empty; RefreshTask then only reschedules itself. The
     * intro activity opens on every resume for as long as the "condiorder_used" preference reads
     * false, with false as the default.
     */
    @Override
    protected void onResume()
    {
        isOpne = true;
        super.onResume();
        
        startRefresh();
        
        HBECLog.v(TAG, TAG + " ====onResume() ");
        if (mViewPager != null) {
            resetViewPagerHeight(mViewPager.getCurrentItem());
        }
        
        boolean isused = (Boolean) SPUtils.get(this, "condiorder_used", false);
        if (!isused) {
            Intent intent = new Intent(getActivity(), CondiOrderIntroActivity.class);
            startActivity(intent);
        }
    }
    
    /**
     * The current fragment handles the key first; if it returns true, the event is consumed and b
     * stays true. Otherwise Back opens the cancel confirmation instead of closing the page, and
     * other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean b = true;
        if (mCurrentFragment == null || !mCurrentFragment.onKeyDown(keyCode, event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                b = true;
                cancelSave();
            } else {
                b = super.onKeyDown(keyCode, event);
            }
        }
        
        return b;
    }

    /**
     * redirectTag is set on the stock display for every result, before the request code is
     * checked. Request code 10000 with RESULT_OK carries the picked StockBean under "stockdata".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //标记ConditionOrderStockDisplayView的redirectTag
        cosdv_acoc_stockinfor.redirectTag = true;
        
        if (requestCode == 10000)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (data != null) {
                    showTitleLoading();
                    //取消未完成的请求
                    ((MyApplication)getApplication()).cancelPendingRequests();
                    
                    StockBean mStockBean = (StockBean) data.getSerializableExtra("stockdata");
                    
                    //如果选择了不同的股票，更新股票信息
                    if((stockCode == null || !stockCode.equals(mStockBean.getCode())))
                    {
                        stockCode = mStockBean.getCode();
                        stockName = mStockBean.getName();
                        stockExchange = mStockBean.getExchange();
                        showCurrentBuyPrice = mStockBean.getCurrentPrice();
                        cosdv_acoc_stockinfor.displayStockInfo(mStockBean);
                        
                        mSecurityType = mStockBean.getSecurityType();
                        
                        if (mCurrentFragment != null)
                        {
                        	// The item is rebuilt from only the picked type, code, exchange and
                        	// name, replacing the earlier item. It is stored in mFragmentArgus so
                        	// the shared arguments match.
                        	mChangeOrderItem = new CondiorderListItem(mSecurityType, stockCode, stockExchange, stockName);
                    		//设置修改后的条件单信息
                    		mCurrentFragment.setValue(mChangeOrderItem);
                    		//显示条件单设置界面
                    		mCurrentFragment.showConditionSetView();

                    		mFragmentArgus.putSerializable("OrderInfo", mChangeOrderItem);
                        }

        				// Clears all fragment state, resets the cost price, queries the new stock
        				// and restarts polling.
        				initConditions();
                    }
                }
            }
        }
    }
    
    /**
     * Recomputes the ViewPager height each time the window gains focus; losing focus changes
     * nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if(mCurrentConditionType != null)
            {
                resetViewPagerHeight(ChangeConditionalDialog.getIndex(mCurrentConditionType));
            }
        }
    }
    
    //----------------------以下是数据请求相关的方法--------------------
    
    protected void initConditions()
    {
    	//清空当前Fragment状态
    	clearFragments();
    	
        // Runs after clearFragments. The cost price is reset before the holdings query so a stale
        // value is not shown. The quote request and the holdings request are sent back to back
        // without waiting, and startRefresh schedules the first poll 5000 ms later.
        mHoldCostPrice = 0;
        getStockDataInfo();
        getStocdHoldInfo();   // 查询用户当前的持仓成本价
        
        startRefresh();
    }
    
    /**
     * 清空当前Fragment状态   
     */
    protected void clearFragments()
    {
    	// Fragments are kept across type switches, so every one created so far is cleared, not
    	// just the one on screen.
    	if (mPriceConditionFragment != null) mPriceConditionFragment.clearCurrentState();
    	if (mChangeConditionFragment != null)  mChangeConditionFragment.clearCurrentState();
    	if (mTimeConditionFragment != null)  mTimeConditionFragment.clearCurrentState();
    	if (mStopLossAndProfitConditionFragment != null)  mStopLossAndProfitConditionFragment.clearCurrentState();
    	if (mRangTradeFragment != null)  mRangTradeFragment.clearCurrentState();
    	if (mInflectionPointBuyConditionFragment != null)  mInflectionPointBuyConditionFragment.clearCurrentState();
    	if (mInflectionPointSellConditionFragment != null)  mInflectionPointSellConditionFragment.clearCurrentState();
    	if (mBatchesBuyConditionFragment != null)  mBatchesBuyConditionFragment.clearCurrentState();
    	if (mBatchesSellConditionFragment != null)  mBatchesSellConditionFragment.clearCurrentState();
    }
    
    /**
     * 根据条件类型显示条件单Fragment   
     */
    private void showFragmentByConditionType(String type)
    {
    	// The item receives the current stock code first, so each fragment's setValue sees it. An
    	// unmatched type leaves mCurrentFragment unchanged. After the swap, the height is reset
    	// and the held cost price and save-button state are pushed into the new fragment.
    	if (mChangeOrderItem != null) {
    		mChangeOrderItem.setStockCode(stockCode); //设置当前股票代码
    	}
    	
    	if (type.equals(ChangeConditionalDialog.ConditionTypes[5]))
        {
            HBECLog.v(TAG, TAG + " 显示价格条件单");
            showPriceConditionFragment();
        }
        else if(type.equals(ChangeConditionalDialog.ConditionTypes[6]))
        {
            HBECLog.v(TAG, TAG + " 显示涨跌幅条件单");
            showChangeConditionFragment();
        }
        else if(type.equals(ChangeConditionalDialog.ConditionTypes[7]))
        {
            HBECLog.v(TAG, TAG + " 显示时间条件单");
            showTimeConditionFragment();
        }
        else if(type.equals(ChangeConditionalDialog.ConditionTypes[8]))
        {
            HBECLog.v(TAG, TAG + " 显示止盈止损条件单");
            showStopLossAndProfitConditionFragment();
        }
        else if(type.equals(ChangeConditionalDialog.ConditionTypes[4])) //区间交易
        {
            HBECLog.v(TAG, TAG + " 显示区间交易条件单");
            showRangeTradeFragment();
        }
        else if(type.equals(ChangeConditionalDialog.ConditionTypes[0]))
        {
            HBECLog.v(TAG, TAG + " 显示拐点买入条件单");
            showInflectionPointBuyConditionFragment();
            
            // For the four types [0] to [3], the last known price is pushed at once. The other
            // types wait for the next quote.
            if (mCurrentFragment != null) {
                mCurrentFragment.setCurrentPrice(showCurrentBuyPrice);
            }
        }else if(type.equals(ChangeConditionalDialog.ConditionTypes[1]))
        {
            HBECLog.v(TAG, TAG + " 显示拐点卖出条件单");
            showInflectionPointSellConditionFragment();
            
            if (mCurrentFragment != null) {
                mCurrentFragment.setCurrentPrice(showCurrentBuyPrice);
            }
        }
        else if(type.equals(ChangeConditionalDialog.ConditionTypes[2]))
        {
            HBECLog.v(TAG, TAG + " 显示分批建仓条件单");
            showBatchesBuyConditionFragment();
            
            if (mCurrentFragment != null) {
                mCurrentFragment.setCurrentPrice(showCurrentBuyPrice);
            }
        }
        else if(type.equals(ChangeConditionalDialog.ConditionTypes[3]))
        {
            HBECLog.v(TAG, TAG + " 显示分批出货条件单");
            showBatchesSellConditionFragment();
            
            if (mCurrentFragment != null) {
                mCurrentFragment.setCurrentPrice(showCurrentBuyPrice);
            }
        }
        
        if(mCurrentConditionType != null)
        {
        	resetViewPagerHeight(ChangeConditionalDialog.getIndex(mCurrentConditionType));
        }
        
        if (mCurrentFragment != null) {
        	mCurrentFragment.setHoldCostPricePrice(mHoldCostPrice);
        	mCurrentFragment.controlSaveBtn();
        }
    }
    
	/**
	 * Shared pattern for every show method: create lazily, load the item, then replace page 0.
	 * adapter.updateViewPagerItem receives the outgoing mCurrentFragment, so the field may be
	 * reassigned only after that call.
	 */
	protected void showPriceConditionFragment()
	{
	    if(mPriceConditionFragment == null) initPriceConditionFragment();
	    //设置修改后的条件单信息
	    mPriceConditionFragment.setValue(mChangeOrderItem);
	    //更新viewPage的子项
	    adapter.updateViewPagerItem(mCurrentFragment, mPriceConditionFragment, 0);
	    //更新当前显示	Fragment
	    mCurrentFragment = mPriceConditionFragment;
	}
	
	/**
	 * Shared pattern for every init method: each new fragment gets the common flip listener, the
	 * shared argument Bundle and the title and type-choose views.
	 */
	protected void initPriceConditionFragment()
	{
	    mPriceConditionFragment = new PriceConditionFragment();
	    mPriceConditionFragment.setFlipListener(mFlipListener);
	    mPriceConditionFragment.setArguments(mFragmentArgus);
	    mPriceConditionFragment.setTitleAndTypeChooseView(mTitleView, mTypeChooseLayout);
	}
	
	protected void showChangeConditionFragment()
	{
	    if(mChangeConditionFragment == null) initChangeConditionFragment();
	    //设置修改后的条件单信息
        mChangeConditionFragment.setValue(mChangeOrderItem);
        //更新viewPage的子项
        adapter.updateViewPagerItem(mCurrentFragment, mChangeConditionFragment, 0);
	    //更新当前显示	Fragment
	    mCurrentFragment = mChangeConditionFragment;
	}
	
	protected void initChangeConditionFragment()
	{
	    mChangeConditionFragment = new ChangeConditionFragment();
	    mChangeConditionFragment.setFlipListener(mFlipListener);
	    mChangeConditionFragment.setArguments(mFragmentArgus);
	    mChangeConditionFragment.setTitleAndTypeChooseView(mTitleView, mTypeChooseLayout);
	}
	
	protected void showTimeConditionFragment()
	{
	    if(mTimeConditionFragment == null) initTimeConditionFragment();
	    //设置修改后的条件单信息
        mTimeConditionFragment.setValue(mChangeOrderItem);
        //更新viewPage的子项
        adapter.updateViewPagerItem(mCurrentFragment, mTimeConditionFragment, 0);
	    //更新当前显示	Fragment
	    mCurrentFragment = mTimeConditionFragment;
	}
	
	protected void initTimeConditionFragment()
	{
	    mTimeConditionFragment = new TimeConditionFragment();
	    mTimeConditionFragment.setFlipListener(mFlipListener);
	    mTimeConditionFragment.setArguments(mFragmentArgus);
	    mTimeConditionFragment.setTitleAndTypeChooseView(mTitleView, mTypeChooseLayout);
	}
	
	protected void showStopLossAndProfitConditionFragment()
	{
	    if(mStopLossAndProfitConditionFragment == null) initStopLossAndProfitConditionFragment();
	    //设置修改后的条件单信息
        mStopLossAndProfitConditionFragment.setValue(mChangeOrderItem);
        //更新viewPage的子项
        adapter.updateViewPagerItem(mCurrentFragment, mStopLossAndProfitConditionFragment, 0);
	    //更新当前显示	Fragment
	    mCurrentFragment = mStopLossAndProfitConditionFragment;
	}
	
	protected void initStopLossAndProfitConditionFragment()
	{
	    mStopLossAndProfitConditionFragment = new StopLossAndProfitConditionFragment();
	    mStopLossAndProfitConditionFragment.setFlipListener(mFlipListener);
	    mStopLossAndProfitConditionFragment.setArguments(mFragmentArgus);
	    mStopLossAndProfitConditionFragment.setTitleAndTypeChooseView(mTitleView, mTypeChooseLayout);
	}
	
	protected void showRangeTradeFragment()
    {
        if(mRangTradeFragment == null) initRangeTradeFragment();
        //设置修改后的条件单信息
        mRangTradeFragment.setValue(mChangeOrderItem);
        //更新viewPage的子项
        adapter.updateViewPagerItem(mCurrentFragment, mRangTradeFragment, 0);
        //更新当前显示 Fragment
        mCurrentFragment = mRangTradeFragment;
    }
    
    protected void initRangeTradeFragment()
    {
        mRangTradeFragment = new RangTradeFragment();
        mRangTradeFragment.setFlipListener(mFlipListener);
        mRangTradeFragment.setArguments(mFragmentArgus);
        // This range-trade fragment is the one that also receives the page's ScrollView.
        mRangTradeFragment.setTitleAndTypeChooseView(mTitleView, mTypeChooseLayout, mScrollView);
    }
    
    protected void showInflectionPointBuyConditionFragment()
    {
        if(mInflectionPointBuyConditionFragment == null) initInflectionPointBuyConditionFragment();
        //设置修改后的条件单信息
        mInflectionPointBuyConditionFragment.setValue(mChangeOrderItem);
        //更新viewPage的子项
        adapter.updateViewPagerItem(mCurrentFragment, mInflectionPointBuyConditionFragment, 0);
        //更新当前显示 Fragment
        mCurrentFragment = mInflectionPointBuyConditionFragment;
    }
    
    protected void initInflectionPointBuyConditionFragment()
    {
        mInflectionPointBuyConditionFragment = new InflectionPointBuyConditionFragment();
        mInflectionPointBuyConditionFragment.setFlipListener(mFlipListener);
        mInflectionPointBuyConditionFragment.setArguments(mFragmentArgus);
        mInflectionPointBuyConditionFragment.setTitleAndTypeChooseView(mTitleView, mTypeChooseLayout);
    }
    
    protected void showInflectionPointSellConditionFragment()
    {
        if(mInflectionPointSellConditionFragment == null) initInflectionPointSellConditionFragment();
        //设置修改后的条件单信息
        mInflectionPointSellConditionFragment.setValue(mChangeOrderItem);
        //更新viewPage的子项
        adapter.updateViewPagerItem(mCurrentFragment, mInflectionPointSellConditionFragment, 0);
        //更新当前显示 Fragment
        mCurrentFragment = mInflectionPointSellConditionFragment;
    }
    
    protected void initInflectionPointSellConditionFragment()
    {
        mInflectionPointSellConditionFragment = new InflectionPointSellConditionFragment();
        mInflectionPointSellConditionFragment.setFlipListener(mFlipListener);
        mInflectionPointSellConditionFragment.setArguments(mFragmentArgus);
        mInflectionPointSellConditionFragment.setTitleAndTypeChooseView(mTitleView, mTypeChooseLayout);
    }
    
    protected void showBatchesBuyConditionFragment()
    {
        if(mBatchesBuyConditionFragment == null) batchesBuyConditionFragment();
        //设置修改后的条件单信息
        mBatchesBuyConditionFragment.setValue(mChangeOrderItem);
        //更新viewPage的子项
        adapter.updateViewPagerItem(mCurrentFragment, mBatchesBuyConditionFragment, 0);
        //更新当前显示 Fragment
        mCurrentFragment = mBatchesBuyConditionFragment;
    }
    
    /**
     * Creates and wires the batch-buy fragment in the same way as the other init methods.
     */
    protected void batchesBuyConditionFragment()
    {
        mBatchesBuyConditionFragment = new BatchesBuyConditionFragment();
        mBatchesBuyConditionFragment.setFlipListener(mFlipListener);
        mBatchesBuyConditionFragment.setArguments(mFragmentArgus);
        mBatchesBuyConditionFragment.setTitleAndTypeChooseView(mTitleView, mTypeChooseLayout);
    }
    
    protected void showBatchesSellConditionFragment()
    {
        if(mBatchesSellConditionFragment == null) batchesSellConditionFragment();
        //设置修改后的条件单信息
        mBatchesSellConditionFragment.setValue(mChangeOrderItem);
        //更新viewPage的子项
        adapter.updateViewPagerItem(mCurrentFragment, mBatchesSellConditionFragment, 0);
        //更新当前显示 Fragment
        mCurrentFragment = mBatchesSellConditionFragment;
    }
    
    protected void batchesSellConditionFragment()
    {
        mBatchesSellConditionFragment = new BatchesSellConditionFragment();
        mBatchesSellConditionFragment.setFlipListener(mFlipListener);
        mBatchesSellConditionFragment.setArguments(mFragmentArgus);
        mBatchesSellConditionFragment.setTitleAndTypeChooseView(mTitleView, mTypeChooseLayout);
    }
	
	protected void showTitleLoading()
	{
	    // Null-safe, because the quote callbacks may call it before setTitle has run.
	    if (mTitleView != null) mTitleView.startProgressShow();
	}
    
    protected void stopTitleLoading()
    {
        if (mTitleView != null) mTitleView.stopProgressShow();
    }
    
    /**
     * Both flip callbacks recompute the ViewPager height, passing the pager's current item,
     * whenever a fragment flips its content.
     */
    protected ConditionBaseFragment.FlipListener mFlipListener = new ConditionBaseFragment.FlipListener()
	{
		@Override
		public void flipChanged()
		{
			// 条件单内容翻转后重新设定 ViewPage 高度
			resetViewPagerHeight(mViewPager.getCurrentItem());
		}
		
		@Override
		public void flipChangedToend()
		{
			// 条件单内容翻转后重新设定 ViewPage 高度
			resetViewPagerHeight(mViewPager.getCurrentItem());
		}
	};
	
	/**
	 * Available height from gettop, recomputed on every resetViewPagerHeight call.
	 */
	private int windowHeight=0;
	/**
	 * 重新设定 ViewPage 高度   
	 * 取窗口可用高度与当前Fragment View测量高度中的较大值作为ViewPage高度
	 */
	public void resetViewPagerHeight(final int position)
	{
		//重置窗口高度,默认窗口除顶部布局外的区域大小
        windowHeight=gettop();
        
        //当前view的高度,如果布局大于窗口高度，采用布局高度
        int measurHeight = windowHeight;
        // The height is the larger of the available height and the measured height of page 0's
        // view. measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size. For
        // example, with 1200 available, a view measuring 1500 gives 1500 and one measuring 900
        // gives 1200. A view not yet created keeps 1200.
        View view = fragments.get(0).getView();
        if (view != null) {
            view.measure(0, 0); 
            if (view.getMeasuredHeight() > windowHeight) {
                measurHeight = view.getMeasuredHeight();
            }
        }
        
        //获取窗口高度以后，重置ViewPage高度
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        //如果是4.4以下版本 需要去除状态栏的高度
        if (Build.VERSION.SDK_INT < 19 && !ChangeConditionalDialog.ConditionTypes[4].equals(mCurrentConditionType)) {
            //获取状态栏高度
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int topHeight  = frame.top;
            measurHeight -= topHeight;
        }
        params.height = measurHeight;
        mViewPager.setLayoutParams(params);
	}
	
	/**
	 * These three fields are written on each gettop call.
	 */
	private int bottomLayoutTop=0;
	private int windowsHeight=0;
	private int topLayoutBottom=0;
	/**
	 * Returns the display height minus the stock display's bottom, also minus the spinner's bottom
	 * while the type-choose layout is not GONE. For example, 1920, 300 and 120 give 1500, or 1620
	 * when the layout is GONE.
	 */
	private int gettop()
    {
        WindowManager wm =getWindowManager(); 
        windowsHeight = wm.getDefaultDisplay().getHeight();
        topLayoutBottom = cosdv_acoc_stockinfor.getBottom();
        bottomLayoutTop = mConditionTypeSpinner.getBottom();
        
        if(mTypeChooseLayout.getVisibility()== View.GONE)
        {
            return windowsHeight-topLayoutBottom;
        } else {
            return windowsHeight-topLayoutBottom-bottomLayoutTop;
        }
    }
	
	/**
	 * A new dialog is built on each call. Its wording depends on mWarnId > 0, the same test that
	 * marks an edited order. The left button only dismisses it; the right button dismisses it and
	 * finishes the page.
	 */
	private void cancelSave()
	{
	    dialog = new CancelSaveCondiorderDialog(getActivity(),R.style.ConditionConfirmationDialog);
        if(mWarnId>0){
            dialog.setTitle("放弃条件单修改", "您的修改操作未保存，确定要放弃保存对这笔条件单的修改？");
        }else{
            dialog.setTitle("是否放弃条件单新建", "您的条件单设置尚未保存，\n是否要放弃新建这笔条件单？");
        }
        dialog.setLeftButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog.setRightButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                    finish();
                }
            }
        });
        
        dialog.show();
	}
	
	//------------------------------------查询数据相关方法------------------
	private void getStocdHoldInfo()
    {
        // Skipped when stockCode is empty. Code and exchange are appended as query parameters of a
        // GET request; successes go to mStockHoldInfoSuccListener and failures to mErrorListener.
        if (!StringUtils.isEmpty(stockCode)) {
            StringBuffer urlStockData = new StringBuffer("securityFinanceService.queryHoldPosition");
            urlStockData.append("?stockCode=" + stockCode);
            urlStockData.append("&exchange=" + stockExchange);
            
            RequestShellBean requestShellBean = new RequestShellBean(urlStockData.toString(), mStockHoldInfoSuccListener, mErrorListener, false);
            HttpRequestUtils.doGet(getActivity(), requestShellBean);
            HBECLog.v(TAG, TAG + " 获取 当前持仓成本价 " + urlStockData.toString());
        }
    }
	
	/**
	 * Parses the body with Gson. An empty body or null data leaves mHoldCostPrice unchanged, which
	 * is 0 after initConditions. Otherwise the cost price is stored and pushed to the current
	 * fragment.
	 */
	private Response.Listener<String> mStockHoldInfoSuccListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String result)
        {
            if(!StringUtils.isEmpty(result)){
                HBECLog.v(TAG, TAG + " 获取 当前持仓成本价 response = "+result);
                
                SingleStockQueryResponse response = new Gson().fromJson(result, SingleStockQueryResponse.class);
                if (response != null && response.getData() != null)
                {
                    mHoldCostPrice = response.getData().getCostPrice();
                    
                    mCurrentFragment.setHoldCostPricePrice(mHoldCostPrice);
                }
            }
        }
        
        @Override
        public void onHeaders(Map<String, String> arg0) {}
    };
    
    /**
     * Error handler for the holdings request. It sets refreshOK back to true so the next poll can
     * query again, and dismisses the loading dialog.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError arg0)
        {
            refreshOK = true;
            dismissLoadingDialog();
        }
    };
    
    /**
     * Sends one quote request keyed by the lower-cased "code.exchange" pair, with the lower-cased
     * exchange as the second argument. For example, code "600000" with exchange "SH" gives
     * "600000.sh" and "sh". UI and field updates are posted through runOnUiThread.
     */
    protected void getStockDataInfo()
    {
        if (!StringUtils.isEmpty(stockCode)) {
            QuoteRequest request = new QuoteRequest();
            request.send(Strings.toLowerCase(stockCode + "." + stockExchange),
                    Strings.toLowerCase(stockExchange), new IResponseCallback()
                    {
                        @Override
                        public void exception(int arg0, String arg1) {
                            HBECLog.e(TAG, TAG + " 上证的请求数据 失败");
                            // On failure, the title progress stops and refreshOK is reset so
                            // polling can retry.
                            getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    stopTitleLoading();
                                    refreshOK = true;
                                }
                            });
                        }

                        @Override
                        public void callback(com.drateto.core.response.Response arg0) {
                            // The response is cast directly to QuoteResponse; a null item list is
                            // only logged.
                            QuoteResponse response = (QuoteResponse) arg0;
                            final ArrayList<QuoteItem> dataList = response.quoteItems;
                            
                            if (dataList != null) {
                                getActivity().runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Runs on the main thread: it ends both loading indicators
                                        // and reopens the poll gate before applying the quote.
                                        dismissLoadingDialog();
                                        stopTitleLoading();
                                        refreshOK = true;
                                        
                                        List<StockBean> list = StockTransverter.transverterListQuoteItemToStockBean(dataList);
                                        // Only the first converted item is used, since the request
                                        // asks for a single code. An empty list from the converter
                                        // is skipped.
                                        if (!list.isEmpty()) getTradingInformation(list.get(0));
                                    }
                                });
                            } else {
                                HBECLog.e(TAG, TAG + " 上证的请求数据 dataList == null");
                            }
                        }
                    });
        }
    }
    
    /**
     * 同步股票数据 
     * 
     * @param sbean
     */
    protected void getTradingInformation(StockBean sbean)
    {
        // A null bean is ignored.
        if (sbean != null)
        {
            //停牌的股票停止定时刷新
            if (sbean.isHaltState()) {
                isOpne = false;
                mHandler.removeCallbacks(RefreshTask);
            }
            
            // The price is stored even when it is 0, but it reaches the fragment and the display
            // only when positive. A quote at 0 therefore keeps the previous on-screen price, while
            // showCurrentBuyPrice becomes 0.
            showCurrentBuyPrice = sbean.getCurrentPrice(); //存储当前股票数值 
            // The bean is stamped with the security type known from the Intent or the picker
            // before it is displayed.
            sbean.setSecurityType(mSecurityType);
            if (mCurrentFragment != null && showCurrentBuyPrice > 0)
            {
                mCurrentFragment.setCurrentPrice(showCurrentBuyPrice); //设置当前页面的股票最新价格
            }
            
            if (sbean.getCurrentPrice() > 0)
            {
                cosdv_acoc_stockinfor.displayStockInfo(sbean); //显示股票信息
            }
        }
    }
    
    /**
     * Each run queues the next one 5000 ms ahead before doing its work, so polling continues as
     * long as isOpne holds, whether or not a request is sent.
     */
    protected Runnable RefreshTask = new Runnable()
    {
        public void run()
        {
            if (isOpne)
            {
                mHandler.postDelayed(RefreshTask, 5000);
                if (refreshOK && StringUtils.isNotEmpty(stockCode))
                {
                    // The flag is set back to true by the quote callback's UI runnable, by
                    // exception() or by mErrorListener. A quote request that ends with a null item
                    // list never resets it, so polling keeps ticking but sends no further
                    // requests.
                    refreshOK = false;
                    getStockDataInfo();
                }
            }
        }
    };
    
    //开启定时刷新任务
    public void startRefresh()
    {
        // stopRefresh runs first so that only one RefreshTask is ever pending; the first run comes
        // 5000 ms later.
        stopRefresh();
        mHandler.postDelayed(RefreshTask, 5000);
    }

    //关闭定时刷新任务
    public void stopRefresh()
    {
        // Removes only queued runs; one already executing still reschedules itself if isOpne is
        // true.
        mHandler.removeCallbacks(RefreshTask);
    }
    
    /**显示遮罩层
     */
    public static void showShadeView()
    {
        // Static and null-safe; it acts on the shade view from the most recent initPageView.
        if(mShadeView != null) mShadeView.setVisibility(View.VISIBLE);
    }
    
    /**隐藏遮罩层
     */
    public static void hideShadeView()
    {
        // Same as showShadeView, but hides the view with GONE so it takes no layout space.
        if(mShadeView != null) mShadeView.setVisibility(View.GONE);
    }

    /**获取当前条件类型
     */
    public String getCurrentConditionType()
    {
        // Returns the type last set by initFields, analysisIntentData or the type dialog.
        return mCurrentConditionType;
    }
}
