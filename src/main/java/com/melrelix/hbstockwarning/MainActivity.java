package com.melrelix.hbstockwarning;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelix.hbstockwarning.adapter.FragmentViewPagerAdapter;
import com.melrelix.hbstockwarning.base.OnHBRefreshListener;
import com.melrelix.hbstockwarning.fragment.MarketBoardFragment;
import com.melrelix.hbstockwarning.fragment.MessagesFragment;
import com.melrelix.hbstockwarning.fragment.OptionalFragment;
import com.melrelix.hbstockwarning.fragment.PropertyMainFragment;
import com.melrelix.hbstockwarning.fragment.RelatingAccountFragment;
import com.melrelix.hbstockwarning.receiver.HeartBeatReceiver;
import com.melrelix.hbstockwarning.receiver.HomeKeyEventReceiver;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.JPushUtil;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.ScreenControllUtil;
import com.melrelix.hbstockwarning.tools.ScreenUtil;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.VersionUpdateTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "MainActivity";
	public static final int MAIN_ACTIVITY_REQUEST = 1000;
	public static final int MAIN_ACTIVITY_CONNECT_SUCC = 1001;
	public static final int MAIN_ACTIVITY_RELATE_ACCOUNT = 1002;

	public static boolean Is_Show_Account_Realate = false;
	public static boolean Is_Show_Today_Entrust_List = false;
	public static int zt = 1;

	public static final int OPTIONAL_FRAGMENT_INDEX = 0;
	public static final int MARKET_FRAGMENT_INDEX = 1;
	public static final int PROPERTY_FRAGMENT_INDEX = 2;
	public static final int MESSAGES_FRAGMENT_INDEX = 3;

	/** 定义变量 **/
	public PropertyMainFragment mPropertyMainFragment;
	private RelatingAccountFragment mRelatingAccountFragment;
	private MessagesFragment mMessagesFragment;
	private MarketBoardFragment mMarketFragment;
	private OptionalFragment mOptionalFragment;

	public static MainActivity mactivity;

	private ImageView navigation_hq;
	private ImageView navigation_zx;
	private ImageView navigation_zc;
	private ImageView navigation_xx;
	private TextView unreadmsg_totalcount_txt;
    private Context context;
	
    public ViewPager mViewPager;
	public List<Fragment> fragments;
	public FragmentViewPagerAdapter adapter;
	
	private boolean isShowPropertyMainFragment=false;
	private boolean isShowRelatingAccountFragment=false;
	
	private int mDefaultFragmentIndex;
	private int mPreShowFragmentIndex;

	private boolean isRelatedAccount;

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int index) {
			HBECLog.i(TAG, "mPageChangeListener onPageSelected: " + index);
			updateViewPageItemShow(index);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			HBECLog.i(TAG, "mPageChangeListener onPageScrolled: " + arg0);
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			HBECLog.i(TAG, "mPageChangeListener onPageScrollStateChanged: " + state);
		}
	};

	// 正在显示的页面
	private int mainviewpageer_foreground_index = -1;

	private View shadepageView;
	private String shade_keyname;
	private RelativeLayout mainlayoutView;
	private PopupWindow popupWindow;

	private long exitTime = 0;
	private boolean mIsForeground = false;
	private HomeKeyEventReceiver    homeReceiver;
	
	private PendingIntent mHeartBeatIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		HBECLog.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// This static holds the newest instance, so code elsewhere reaches whichever MainActivity
		// was created last.
		mactivity = this;

		ScreenUtil.getDisplayMetrics(this);

		Intent intent = getIntent();
		boolean  isfromfastmenu = intent.getBooleanExtra("isfromfastmenu", false);
		boolean  isfromlogin = intent.getBooleanExtra("isfromlogin", false);
		boolean  is_enable = (Boolean)SPUtils.get(getActivity(), "gesturepwd_enable", false);
		
		String objstr = (String)SPUtils.get(getActivity(), "gesture_pwd", "");
		boolean  is_gesturepwd_existed; 
		// An empty stored gesture password counts as not set.
		if((objstr != null) && (objstr.length() > 0)){
			is_gesturepwd_existed = true;
		}
		else{
			is_gesturepwd_existed = false;			
		}
		isRelatedAccount = UnifyDataController.IsRelatedAccount();
		
		HBECLog.d(TAG, "onCreate isfromlogin:"+isfromlogin+" isRelatedAccount:"+isRelatedAccount
				+" is_enable:"+is_enable+" is_gesturepwd_existed:"+is_gesturepwd_existed);
		if(isfromlogin){
			if(isfromfastmenu){
				Is_Show_Account_Realate = true;
			}
		}
		else{
			if(isfromfastmenu){
				Is_Show_Account_Realate = true;
			}
			else{
				// A gesture password that exists, is enabled and is used by a non-guest clears the
				// init-done flag on a normal launch that did not come from login or the fast menu.
				if(is_gesturepwd_existed && is_enable && !UnifyDataController.isGuestMode()
						&& MyApplication.gesturePwd_init_doneflg){
					MyApplication.gesturePwd_init_doneflg = false;
				}
			}
		}
	}
	
	@Override
	protected void onRestart() {
		
	    HBECLog.d(TAG, "onRestart");
	    super.onRestart();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_main;
	}

	@Override
	protected void initFields() {
		
		isRelatedAccount = UnifyDataController.IsRelatedAccount();
		mDefaultFragmentIndex = judeShouldShowMsgFragment(getIntent()) ? MESSAGES_FRAGMENT_INDEX : OPTIONAL_FRAGMENT_INDEX;
		setGesturePwdGuardflg(true);
	}

	@Override
	protected void initPageView() {
		
		context = this;
		
		mainlayoutView = (RelativeLayout) findViewById(R.id.mainlayoutView);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		
		navigation_hq = (ImageView) findViewById(R.id.navigation_hq);
	    navigation_zx = (ImageView) findViewById(R.id.navigation_zx);
	    navigation_zc = (ImageView) findViewById(R.id.navigation_zc);
	    navigation_xx = (ImageView) findViewById(R.id.navigation_xx);
	    unreadmsg_totalcount_txt = (TextView) findViewById(R.id.unreadmsg_totalcount_txt);
	    
	    findViewById(R.id.navigation_ll_hq).setOnClickListener(this);
		findViewById(R.id.navigation_ll_zx).setOnClickListener(this);
		findViewById(R.id.navigation_ll_zc).setOnClickListener(this);
		findViewById(R.id.navigation_ll_xx).setOnClickListener(this);
		
		// The order of adds must match the *_FRAGMENT_INDEX constants, because the list is indexed
		// by them. Slot 2 holds either the property or the relating-account fragment, depending on
		// whether an account is related.
		fragments = new ArrayList<Fragment>();
		fragments.add(mOptionalFragment = new OptionalFragment());
		fragments.add(mMarketFragment = new MarketBoardFragment());
		
		if(isRelatedAccount){
			isShowPropertyMainFragment = true;
			fragments.add(mPropertyMainFragment = new PropertyMainFragment());
		}
		else{
			isShowRelatingAccountFragment = true;
			fragments.add(mRelatingAccountFragment = new RelatingAccountFragment());
		}
		fragments.add(mMessagesFragment = new MessagesFragment());

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
		// The optional tab's button is marked selected at the start because the default index is
		// OPTIONAL_FRAGMENT_INDEX.
		setNavigationButtonBackground(R.id.navigation_ll_zx);
		
		// An intent with "index" equal to 3 opens the messages tab directly, both at launch and
		// from onNewIntent.
		if(judeShouldShowMsgFragment(getIntent())) {
			HBECLog.i(TAG, "oncreat getIntent() ==== > " + getIntent().getIntExtra("index", -1));
            switchToMessageFragment();
        }

		homeReceiver = new HomeKeyEventReceiver();
		
		// 检测新版本
		HBECLog.i(TAG, "checkAppVersion");
		VersionUpdateTask.checkAppVersion(this);
	}

	@Override
	protected void initPageViewListener() {
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
		registerScreenBrightRecevier();

		UnifyDataController.setRootActivity(this);
		
		startHeartBeatAlarm();
		
		// 测试
		if(MyApplication.isDebug){
			printPhoneInfo();
		}
		
		// A limit of 4 is at least the three other pages, so no tab is ever destroyed when it
		// leaves the screen.
		mViewPager.setOffscreenPageLimit(4);
		
		setviewPageItem(mDefaultFragmentIndex);
		
		checkAndShowShadePageForIndex(mDefaultFragmentIndex);
		mainviewpageer_foreground_index = mDefaultFragmentIndex;
	}

	@Override
	protected void onPause() {
		
		HBECLog.d(TAG, " onPause "+mainviewpageer_foreground_index);
		super.onPause();
		mIsForeground = false;
		// The index in front at pause time is remembered so that onResume can rebuild the third
		// tab if the account binding changed while the user was away.
		mPreShowFragmentIndex = mainviewpageer_foreground_index;

		popupHandler.removeMessages(0);
		
		controlPageRefresh();
	}

	@Override
	protected void onResume() {
		
		HBECLog.d(TAG, " onResume " + mPreShowFragmentIndex);
		super.onResume();
		mIsForeground = true;
		
		dismissLoadingDialog();
		
		// Both flags are one-shot requests from other screens: each is cleared before it is acted
		// on so a later resume does not jump to the third tab again.
		if (Is_Show_Account_Realate) {
			Is_Show_Account_Realate = false;
			setviewPageItem(PROPERTY_FRAGMENT_INDEX);
		}
		
		if (Is_Show_Today_Entrust_List) {
			Is_Show_Today_Entrust_List = false;
			setviewPageItem(PROPERTY_FRAGMENT_INDEX);
		}

		isRelatedAccount = UnifyDataController.IsRelatedAccount();
		// Only a user who left from the third tab gets that tab's content switched between the
		// property page and the relating-account entry page.
		if(mPreShowFragmentIndex == PROPERTY_FRAGMENT_INDEX){
			// 切换界面
			switchThirdFragmentContent();
		}
		
		controlPageRefresh();
		
		refreshTotalCountShow_ForMsgTab();
	}

	private void controlPageRefresh() {
		
		try{
			HBECLog.d(TAG, "onResume foreground_index:"+mainviewpageer_foreground_index);
			// 控制页面刷新。
			OnHBRefreshListener foreground_refresh_ls = null;
			if(mainviewpageer_foreground_index > -1){
				foreground_refresh_ls = (OnHBRefreshListener) fragments.get(mainviewpageer_foreground_index);
			}
			
			if(foreground_refresh_ls != null){
				foreground_refresh_ls.onHBRefresh(mIsForeground);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void registerScreenBrightRecevier() {
		
		registerReceiver(homeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		boolean on_screen = (Boolean) SPUtils.get(this, "hold_screen_bright", false);
		if (on_screen) {
			ScreenControllUtil.openScreenAlawysBright(this);
		}
	}

	/** 切换财富管理界面 **/ 
	public void switchThirdFragmentContent(){
		
		// The two booleans track which fragment currently sits at index 2, so each swap happens
		// once and a repeated resume with the same state does nothing.
		if(UnifyDataController.isLoggingStatus() && UnifyDataController.IsRelatedAccount() && 
				isShowRelatingAccountFragment){
			
			HBECLog.d(TAG,"  切换资产界面**********==================== ");
			switchToPropertyFragment();
			isShowPropertyMainFragment = true;
			isShowRelatingAccountFragment=false;
		}
		else if(!UnifyDataController.IsRelatedAccount() || UnifyDataController.isGuestMode()){
			if(isShowPropertyMainFragment){
				HBECLog.d(TAG, " 切换绑定账号入口界面==================== ");
				switchToRelatingAccountFragment();
				isShowPropertyMainFragment=false;
				isShowRelatingAccountFragment=true;
			}
		}
	}
	
	@Override
	protected void onDestroy() {

		HBECLog.d(TAG, " onDestroy ");
		super.onDestroy();

		// The receiver registered in process() is unregistered here, and the heartbeat alarm is
		// cancelled so it does not outlive the activity.
		ScreenControllUtil.closeScreenAlawysBright();
		unregisterReceiver(homeReceiver);
		cancelHeartBeatAlarm();
		
		MyApplication.optional_isChange = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		HBECLog.i(TAG, "onNewIntent() ==== > " + getIntent().getIntExtra("index", -1));
		// getIntent() is logged before setIntent, so the log shows the old intent's index and not
		// the new one.
		setIntent(intent);
		if(judeShouldShowMsgFragment(getIntent())) {
            switchToMessageFragment();
        }
		else{
			if(MyApplication.gesturepwd_init_after_logined_flg){
				MyApplication.gesturepwd_init_after_logined_flg = false;
				gotoGesturePwdInitActivity();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
	
	/** 设置页面项目 **/
	public void setviewPageItem(int item) {

		HBECLog.d(TAG, "setviewPageItem newindex:" + item+" foreground_index:"+mainviewpageer_foreground_index);
		// setCurrentItem only moves the pager; the button images and refresh hand-over happen
		// later in updateViewPageItemShow when the page-change listener fires. Choosing the tab
		// already in front does nothing.
		if (mainviewpageer_foreground_index != item) {
			switch (item) {
			case OPTIONAL_FRAGMENT_INDEX:
				mViewPager.setCurrentItem(OPTIONAL_FRAGMENT_INDEX, false);
				break;
			case MARKET_FRAGMENT_INDEX:
				mViewPager.setCurrentItem(MARKET_FRAGMENT_INDEX, false);
				break;
			case PROPERTY_FRAGMENT_INDEX:
				mViewPager.setCurrentItem(PROPERTY_FRAGMENT_INDEX, false);
				if (isRelatedAccount){
					HBECLog.d("PropertyMainFragment", "PropertyMainFragment 显示资产界面");
					// The property fragment's page is resumed by hand because, with the offscreen
					// limit of 4, all tabs stay alive and it gets no lifecycle call on a tab
					// switch. This field is null when the pager started with the relating-account
					// fragment and no switch has happened since.
					mPropertyMainFragment.onResumePage();
				}
				else{
					HBECLog.d("PropertyMainFragment", "PropertyMainFragment isRelatedAccount = "+isRelatedAccount);
				}
				break;
			case MESSAGES_FRAGMENT_INDEX:
				mViewPager.setCurrentItem(MESSAGES_FRAGMENT_INDEX, false);
				break;
			}
		}
	}

	public void refreshUnReadMsgCountShow(int pushtype) {
		
		HBECLog.d(TAG, "refreshUnReadMsgCountShow pushtype"+pushtype);
		if(mMessagesFragment != null){
			mMessagesFragment.refreshUnreadmsgCountShow();
		}
	}

	public void refreshTotalCountShow_ForMsgTab(){
		
		HBECLog.d(TAG, "refreshTotalCountShow_ForMsgTab");
		if(unreadmsg_totalcount_txt != null){
			
			// In guest mode the four counters are forced to zero. A total over 99 shows "99+" with
			// the wider background drawable.
			int total = MyApplication.pricewarning_unreadmsg_counts
					+ MyApplication.changeratewarning_unreadmsg_counts
					+ MyApplication.stockindexwarning_unreadmsg_counts
					+ MyApplication.condiorder_unreadmsg_counts;
			if(UnifyDataController.isGuestMode()){
				total = 0;
			}
			HBECLog.i(TAG, "unreadmsg_totalcount_txt total:"+total);

			unreadmsg_totalcount_txt.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
			if(total > 0){
				unreadmsg_totalcount_txt.setBackgroundResource(total > 99 ? 
							 R.drawable.unreadmsg_plus : R.drawable.unreadmsg);

				if(total > 99){
					unreadmsg_totalcount_txt.setText("99+");
				} else{
					unreadmsg_totalcount_txt.setText(String.valueOf(total));
				}
			}else{
				//程序内无消息，清除通知栏消息
				JPushUtil.cancelNewNotification(getActivity(), 0);
			}
		}
	}
	
	private void updateViewPageItemShow(int index) {
		HBECLog.d(TAG, "updateViewPageItemShow newindex:"
				+ index+" foreground_index:"+mainviewpageer_foreground_index);

		// The foreground index is compared here, so a page selection that repeats the current tab
		// changes neither the buttons nor any refresh state.
		if (mainviewpageer_foreground_index != index) {
			switch (index) {
			case OPTIONAL_FRAGMENT_INDEX:
				setNavigationButtonBackground(R.id.navigation_ll_zx);
				break;

			case MARKET_FRAGMENT_INDEX:
				setNavigationButtonBackground(R.id.navigation_ll_hq);
				break;

			case PROPERTY_FRAGMENT_INDEX:
				setNavigationButtonBackground(R.id.navigation_ll_zc);
				break;

			case MESSAGES_FRAGMENT_INDEX:
				setNavigationButtonBackground(R.id.navigation_ll_xx);
				break;
			}
			
			// The old tab is told to stop refreshing before the new one starts, so at most one tab
			// refreshes at a time. The foreground index moves only once the new tab's listener is
			// non-null, so a failed cast leaves the index on the old tab.
			try{
				OnHBRefreshListener oldforeground_refresh_ls = null;
				if(mainviewpageer_foreground_index > -1){
					oldforeground_refresh_ls = (OnHBRefreshListener) fragments.get(mainviewpageer_foreground_index);
				}
				
				OnHBRefreshListener foreground_refresh_ls = (OnHBRefreshListener) fragments.get(index);
				
				HBECLog.i(TAG, "mainviewPager focuschange oldforeground_refresh_ls");
				if(oldforeground_refresh_ls != null){
					HBECLog.i(TAG, "mainviewPager focuschange will onHBRefresh oldindex:"+mainviewpageer_foreground_index);
					oldforeground_refresh_ls.onHBRefresh(false);
				}
				
				HBECLog.i(TAG, "mainviewPager focuschange foreground_refresh_ls");
				if(foreground_refresh_ls != null){
					HBECLog.i(TAG, "mainviewPager focuschange will onHBRefresh newindex:"+index);
					
					// An exception from the new tab's refresh is caught here so that the guide
					// page and the foreground index update still run.
					try{
						foreground_refresh_ls.onHBRefresh(mIsForeground);
					}catch(Exception e){
						HBECLog.e(TAG, "Exception");
						e.printStackTrace();
					}
					
					// 显示新手引导页面
					checkAndShowShadePageForIndex(index);
					mainviewpageer_foreground_index = index;
					
					HBECLog.i(TAG, "mainviewpageer_foreground_index："+mainviewpageer_foreground_index);
				}
			}catch(Exception e){
				HBECLog.e(TAG, "Exception");
				e.printStackTrace();
			}
		}
	}

	/**
	 * The back key is handled in onKeyDown, so this runs only for back events that reach it, such
	 * as closing the guide popup.
	 */
	@Override
	public void onBackPressed() {
		
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {

		HBECLog.i(TAG, "onClick viewid:" + v.getId());
		
		int index = -1;
		
		switch (v.getId()) {
		
		case R.id.navigation_ll_zx:
			index = OPTIONAL_FRAGMENT_INDEX;
			MobclickAgent.onEvent(getActivity(),"HMFollow");
			break;
			
		case R.id.navigation_ll_hq:
			index = MARKET_FRAGMENT_INDEX;
			MobclickAgent.onEvent(getActivity(),"HMMarket");
			break;
			
		case R.id.navigation_ll_zc:
			index = PROPERTY_FRAGMENT_INDEX;
			MobclickAgent.onEvent(getActivity(),"HMAssets");
			break;
			
		case R.id.navigation_ll_xx:
			index = MESSAGES_FRAGMENT_INDEX;
			MobclickAgent.onEvent(getActivity(),"HMMessage");
			break;
		}
		
		if(index > -1){
			setviewPageItem(index);
		}
	}

	void setNavigationButtonBackground(int bid) {

		switch (bid) {
		
		case R.id.navigation_ll_zx:
			navigation_hq.setImageResource(R.drawable.hq);
			navigation_zx.setImageResource(R.drawable.zxselected);
			navigation_zc.setImageResource(R.drawable.zc);
			navigation_xx.setImageResource(R.drawable.xx);
			break;
			
		case R.id.navigation_ll_hq:
			navigation_xx.setImageResource(R.drawable.xx);
			navigation_zx.setImageResource(R.drawable.zxnormal);
			navigation_zc.setImageResource(R.drawable.zc);
			navigation_hq.setImageResource(R.drawable.hqselected);
			break;
			
		case R.id.navigation_ll_zc:
			navigation_xx.setImageResource(R.drawable.xx);
			navigation_zx.setImageResource(R.drawable.zxnormal);
			navigation_zc.setImageResource(R.drawable.zcselected);
			navigation_hq.setImageResource(R.drawable.hq);
			break;
			
		case R.id.navigation_ll_xx:
			navigation_hq.setImageResource(R.drawable.hq);
			navigation_zx.setImageResource(R.drawable.zxnormal);
			navigation_zc.setImageResource(R.drawable.zc);
			navigation_xx.setImageResource(R.drawable.xxselected);
			break;
		}
	}

	/**
	 * 判断是否要显示消息fragment
	 * @param intent
	 * @return
	 */
	private boolean judeShouldShowMsgFragment(Intent intent) {
		
		boolean flg = false;
		if(MESSAGES_FRAGMENT_INDEX == intent.getIntExtra("index", -1)) {
            flg = true;
        }
		HBECLog.d(TAG, "judeShouldShowMsgFragment flg:"+flg);
        return flg;
    }

    /** 切换到消息面板 **/
    private void switchToMessageFragment() {

        setNavigationButtonBackground(R.id.navigation_ll_xx);
        mViewPager.setCurrentItem(MESSAGES_FRAGMENT_INDEX);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			// A first back press within 2000 ms of the last one exits; otherwise it shows a toast
			// and starts the 2-second window. System.exit ends the whole process, not only this
			// activity.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				T.show(getApplicationContext(), R.string.txt_exit,Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		HBECLog.i("MainActivity onActivityResult requestCode = " + requestCode+ " resultCode = " + resultCode);
		// A result of MAIN_ACTIVITY_CONNECT_SUCC puts the property fragment into slot 2 but does
		// not switch tabs. MAIN_ACTIVITY_RELATE_ACCOUNT then moves the pager to that tab.
		if (resultCode == MAIN_ACTIVITY_CONNECT_SUCC) {

			isRelatedAccount = true;
			// 切换界面
			switchToPropertyFragment();
		}
		
		// 跳转资产
		if(resultCode == MAIN_ACTIVITY_RELATE_ACCOUNT) {
			setviewPageItem(PROPERTY_FRAGMENT_INDEX);
		}
	}
	
	@Override
	public boolean getGesturePwdGuardflg() {	// 是否使用手势密码锁定
		// The lock applies only while the third tab is in front and an account is related; other
		// tabs and the relating-account entry page are never guarded.
		return (mainviewpageer_foreground_index == PROPERTY_FRAGMENT_INDEX)
				&& isRelatedAccount;
	}

    //绑定账号之后
	private void switchToPropertyFragment() {

		if(mPropertyMainFragment == null){
			mPropertyMainFragment = new PropertyMainFragment();
		}
		
		// The fragment at slot 2 is replaced inside the adapter. The fragments list keeps its old
		// entry, so fragments.get(2) may still return the fragment that was swapped out.
		adapter.updateViewPagerItem(fragments.get(PROPERTY_FRAGMENT_INDEX), mPropertyMainFragment, PROPERTY_FRAGMENT_INDEX);
	}

	
	//绑定账号之前
    private void switchToRelatingAccountFragment() {
    	
    	if(mRelatingAccountFragment == null){
    		mRelatingAccountFragment = new RelatingAccountFragment();
    	}
    	
		adapter.updateViewPagerItem(fragments.get(PROPERTY_FRAGMENT_INDEX),
				mRelatingAccountFragment, PROPERTY_FRAGMENT_INDEX);
	}
    
    /**
	 * 根据页面index判断是否显示引导页面
	 * @param foreground_index  当前页面index
	 */
	protected void checkAndShowShadePageForIndex(int foreground_index) {
		HBECLog.d(TAG, "checkAndShowShadePageForIndex foreground_index:"+foreground_index);
		if(initShadePageForIndex(foreground_index) == false) {
			HBECLog.d(TAG, "initShadePageForIndex false");
			return;
		}
		
		if(mainlayoutView != null) {
			// 加监听事件
			View all_part = shadepageView.findViewById(R.id.all_part);
			all_part.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HBECLog.i(TAG, "ShadePage ok_butt click");
					if(popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});

			// Any guide already on screen is dismissed first, so only one popup exists at a time.
			if(popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			// The popup covers the whole screen and is focusable; the empty background drawable
			// lets a touch outside it or the back key dismiss it. Tapping anywhere in all_part
			// also closes it.
			popupWindow = new PopupWindow(shadepageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			int[] location=new int[2];
			shadepageView.getLocationOnScreen(location);
			// The popup is shown 100 ms later through the handler instead of right away. It is
			// dropped if the activity is no longer in the foreground, and onPause removes any
			// pending show.
			popupHandler.sendEmptyMessageDelayed(0, 100);
			// The guide is marked as shown as soon as it is scheduled, even if the handler later
			// skips showing it, so each guide is offered at most once.
			setShadeShownFlg(shade_keyname, true);
		}
	}
	private Handler popupHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if(popupWindow!=null&&mIsForeground){
						popupWindow.showAtLocation(mainlayoutView, Gravity.NO_GRAVITY, 0, 0);
						popupWindow.update();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	// 返回true表示有需要显示的引导页面，否则表示当前index无需引导显示，或则由于缓存原因，已显示过引导页面。
	private boolean initShadePageForIndex(int foreground_index) {
		boolean result = false;
		boolean flg = true;
		int layoutid = 0;
		shade_keyname = null;

		switch (foreground_index) {
		case OPTIONAL_FRAGMENT_INDEX:
			shade_keyname = "optional_guide_shown";
			layoutid = R.layout.envelop_optionalhint_layout;
			break;
		case MARKET_FRAGMENT_INDEX:
			shade_keyname = "market_guide_shown";
			layoutid = R.layout.envelop_markethint_layout;
			break;
		case PROPERTY_FRAGMENT_INDEX:
			if(!isRelatedAccount){
				shade_keyname = "property_guide_shown";
				layoutid = R.layout.envelop_propertyhint_layout;
			}else {
				return result;
			}
			break;
		default:
			flg = false;
			break;
		}
		HBECLog.i(TAG,
				"shade_keyname:" + shade_keyname + " flg:" + flg
						+ " layoutid:" + layoutid);
		if (flg && (shade_keyname == null || !getShadeShownFlg(shade_keyname))
				&& layoutid != 0) {
			shadepageView = getLayoutInflater().inflate(layoutid, null);
			result = true;
		}
		return result;
	}

	private boolean getShadeShownFlg(String keyname) {
		boolean Shadeshownflg = (Boolean)  SPUtils.get(getActivity(), keyname, false);
		HBECLog.d(TAG, "Shadeshownflg = " + Shadeshownflg);
		return Shadeshownflg;	
	}
	
	private void setShadeShownFlg(String keyname, boolean flg) {
		HBECLog.d(TAG, "setShadeShownFlg: " + flg);
	    SPUtils.put(getActivity(), keyname, flg);
	}
	
	private void startHeartBeatAlarm(){
		
		// Any earlier alarm for the same PendingIntent is cancelled before a new one is set, so
		// only one heartbeat repeats at a time.
		cancelHeartBeatAlarm();
		HBECLog.d("HeartBeatReceiver", "===============startHeartBeatAlarm()");
		
        // 获取闹钟管理的实例
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 设置频率
        long repeatTime = 1000 * 60 * 10 ;
        long startTime = SystemClock.elapsedRealtime() ;
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime += repeatTime, repeatTime, getHearBeatIntent());
	}
	
	private void cancelHeartBeatAlarm(){
		
		AlarmManager alarm =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(getHearBeatIntent());
    }
	
	/**
	 * The PendingIntent is built once and cached, so start and cancel always use the same intent
	 * with the same action and request code 0.
	 */
	private PendingIntent getHearBeatIntent() {
    	
		if(mHeartBeatIntent == null) {
			Intent intent = new Intent(this, HeartBeatReceiver.class);
			intent.setAction("com.melrelix.hbstockwarning.action.HEART_BEART");
			mHeartBeatIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		}

		return mHeartBeatIntent;
	}
	
	private void printPhoneInfo(){
		HBECLog.i("JPush", "IP = " + GetPhoneState.getLocalIpAddress());
		HBECLog.i("JPush", "Model = " + GetPhoneState.getModel());
		HBECLog.i("JPush", "phone num = " + GetPhoneState.getPhoneNum(this));
		HBECLog.i("JPush", "MAC = " + GetPhoneState.getLocalMacAddress(this));
		HBECLog.i("JPush", "deviceInfo = " + GetPhoneState.getDeviceInfo(this));
	}
	
	private void gotoGesturePwdInitActivity() {
    	
		HBECLog.d(TAG, "gotoGesturePwdInitActivity");
		// The user can turn off the gesture-password setup prompt with this stored flag. Mode 1
		// with backtoexit_flg set opens the setup screen so that backing out of it exits.
		boolean init_warn_disable = (Boolean)  SPUtils.get(getActivity(), "gesture_pwd_init_warn_disable",false);
        if(!init_warn_disable){
			Intent intent = new Intent(getActivity(), GesturePwdActivity.class);
			intent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_INIT);
			intent.putExtra("skip_enableflg", true);
			intent.putExtra("backtoexit_flg", true);
			getActivity().startActivity(intent);
        }
	}
}
