/*
 * Builds the settings screen: it shows the signed-in user's name, phone and avatar (or guest
 * placeholders), keeps the screen-on toggle, cache size, version label and red update dot in sync
 * with stored values, and routes each row tap to a page, dialog or action. Taps all go through
 * onClick, which sends guests to login for protected rows and otherwise builds an Intent handed to
 * daoWithRedirectIntent. Logging out, whether from the exit dialog or a backend environment
 * switch, runs through logOut, which clears stored credentials, shared app data and the push
 * alias. Sharing shows a button panel, calls ShareSDK, and receives the result through this
 * fragment's PlatformActionListener callbacks.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.melrelix.hbstockwarning.AccountSettingActivity;
import com.melrelix.hbstockwarning.GesturePwdActivity;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppCacheUtil;
import com.melrelix.hbstockwarning.tools.AsynImageLoader;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.JPushUtil;
import com.melrelix.hbstockwarning.tools.OptionalStockJudgeUtil;
import com.melrelix.hbstockwarning.tools.PerformanceStatisticsTest;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.ScreenControllUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.ToastT;
import com.melrelix.hbstockwarning.tools.VersionUpdateTask;
import com.melrelix.hbstockwarning.tools.VersionUpdateTask.IUpdateCallback;
import com.melrelix.hbstockwarning.view.EnvironmentChangePopWindow;
import com.melrelix.hbstockwarning.view.ExitDialog;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;

/**更多
 * 
 *
 */
public class SettingMoreFragment extends BaseFragment implements OnClickListener, PlatformActionListener {

	/**
	 * Log tag shared by every HBECLog call in this fragment.
	 */
	public static final String TAG="SettingMoreFragment";
	/** 跳转到个人账户请求码 */
	public static final int REQUEST_ACCOUNT_SETTING = 10000;

	/**
	 * Row views found in initView; initViewListener dereferences them, so it needs initView to
	 * have run first or it throws NullPointerException.
	 */
	private View mPushView;
	private View mGesturePwdView;
	private View mExitView;
	private View mAboutView;
	private View mShareView;
	private View mUpShowView;
	/** 账户 */
	private View mAccountView;
	/** 清除缓存 */
	private View mClearCacheView;
	/** 免责声明 */
	private View mStatementView;
	/** 版本升级 */
	private View mVersionCheckView;
	/** 常见问题 */
	private View mCommonQuestionView;
	/**
	 * Looks up the same view id as mShareView, so both fields hold one row and it gets this
	 * fragment as click listener twice.
	 */
	private View mSetting_share;
	/**环境变更*/
	private View changeEnvironmentView;
	
	/**分享按钮列表部分*/
	private View sharebuttlist_part;
	/**分享按钮列表*/
	private View sharebutt_list;
	
	/**
	 * Label that tracks the up-color preference, refreshed by updateViewState on each
	 * onResumePage.
	 */
	private TextView cacheTxt;
	/**
	 * Shows "V" plus the version name; mTxtAppVersion shows the same name with a "Version "
	 * prefix.
	 */
	private TextView versionTxt;
	private TextView upColorTxt;
	/** 手机屏幕保持常亮开启状态 */
	private ToggleButton screenSetTBtn;
	
	/**
	 * Avatar view, filled by setUserHeadPhoto on resume, after account editing and in guest mode.
	 */
	private ImageView mHeadImgview;
	/** 用户头像Url*/
	private String mHeadPhotUrl;
	/**用户名*/
	private TextView mTxtUserName;
	/**用户手机号码*/
	private TextView mTxtUserPhone;
	/**App版本*/
	private TextView mTxtAppVersion;
	/**
	 * Title bar whose back icon finishes the host activity.
	 */
	private HBTitleView mTitleView;
	
	/**退出时弹出的对话框*/
	private ExitDialog mExitDialog;
	
	/**环境变更弹出菜单*/
	private EnvironmentChangePopWindow mEnvironChangePopWindow;
	
	/**
	 * Red dot next to the version row, shown or hidden by the checkUpdate callback.
	 */
	private ImageView ivNew;
	
	/**
	 * True while the share panel is visible; showShareButtlist only acts when the requested state
	 * differs, and onBackPressed reads it to close the panel first.
	 */
	private boolean sharebuttlist_showflg=false;

	/**
	 * Hook called when this page comes back into view; it refreshes only the up-color label.
	 */
	@Override
	public void onResumePage() {
		// The user may have changed the color scheme on the UpColorSettingFragment page, so the
		// label is reread here.
		updateViewState();
	}

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_setting_more;
	}

	/**
	 * Only looks up views and wires the two share-panel containers; every other listener is
	 * attached in initViewListener.
	 */
	@Override
	protected void initView(View view) {
		this.initHeadView(view);
		mPushView = view.findViewById(R.id.setting_push);
		mGesturePwdView=view.findViewById(R.id.modify_gesturepwd_statement);
		mExitView = view.findViewById(R.id.setting_exit);
		mAboutView = view.findViewById(R.id.setting_about);
		mShareView = view.findViewById(R.id.setting_share);
		mUpShowView = view.findViewById(R.id.setting_up_color);
		mAccountView = view.findViewById(R.id.setting_account);
		mClearCacheView=view.findViewById(R.id.setting_delete_cache);
		mStatementView = view.findViewById(R.id.setting_statement);
		mVersionCheckView=view.findViewById(R.id.setting_version);
		mCommonQuestionView = view.findViewById(R.id.setting_common_question);
		mSetting_share=view.findViewById(R.id.setting_share);
		
		changeEnvironmentView = view.findViewById(R.id.setting_exchange_environment);
		
		sharebuttlist_part = view.findViewById(R.id.sharebuttlist_part);
		// Tapping the panel's outer area closes it (see the sharebuttlist_part case in onClick),
		// while tapping the inner list is swallowed so it does not close.
		sharebuttlist_part.setOnClickListener(this);
		sharebutt_list = view.findViewById(R.id.sharebutt_list);
		sharebutt_list.setOnClickListener(this);
		
		upColorTxt=(TextView) view.findViewById(R.id.txt_show_solution);
		cacheTxt=(TextView) view.findViewById(R.id.txt_cache);
		versionTxt=(TextView) view.findViewById(R.id.txt_version);
		
		ivNew=(ImageView) view.findViewById(R.id.iv_red_dot);
		
		screenSetTBtn = (ToggleButton) view.findViewById(R.id.btn_toggle);
		mHeadImgview=(ImageView) view.findViewById(R.id.imgview_head);
		mTxtUserName=(TextView) view.findViewById(R.id.txt_user_name);
		mTxtUserPhone=(TextView) view.findViewById(R.id.txt_user_phone);
		mTxtAppVersion=(TextView) view.findViewById(R.id.txt_app_version);
	}

	/**
	 * Returns null because the title bar is found in the layout by initHeadView instead.
	 */
	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected void initFields() {
		// Caches the avatar URL for the logged-in user; onActivityResult reuses this field, and
		// onLoggedOnMode overwrites it.
		mHeadPhotUrl = getHeadPhotoImageUrl();
	}

	@Override
	protected void initViewListener() {
		mPushView.setOnClickListener(this);		
		mGesturePwdView.setOnClickListener(this);
		mExitView.setOnClickListener(this);
		mAboutView.setOnClickListener(this);
		mShareView.setOnClickListener(this);
		mUpShowView.setOnClickListener(this);
		mAccountView.setOnClickListener(this);
		mStatementView.setOnClickListener(this);
		mClearCacheView.setOnClickListener(this);
		mVersionCheckView.setOnClickListener(this);
		mCommonQuestionView.setOnClickListener(this);
		mSetting_share.setOnClickListener(this);
		changeEnvironmentView.setOnClickListener(this);
		// The toggle uses its own checked-change listener instead of the shared onClick so it can
		// persist the new state.
		screenSetTBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
		// Restores the screen-on toggle from the "hold_screen_bright" preference with false as
		// default; if its listener is already attached, a changed value fires it and reapplies the
		// screen setting.
		screenSetTBtn.setChecked((Boolean) SPUtils.get(getActivity(), "hold_screen_bright", false));
		cacheTxt.setText(AppCacheUtil.getCacheSize(getActivity().getPackageManager()));

		// Starts the version check with false as the second argument; the red dot is updated only
		// when its callback arrives.
		checkUpdate();

		versionTxt.setText("V"+GetPhoneState.getVersionName(mBaseActivity));
		mTxtAppVersion.setText("Version "+GetPhoneState.getVersionName(mBaseActivity));
		// The environment-switch row stays only when the application flag allows it; otherwise it
		// is removed from the layout.
		if(!MyApplication.isOpenEnvironmnetExchange){
			changeEnvironmentView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 手机屏幕常亮状态切换开关监听器
	 */
	private OnCheckedChangeListener mOnCheckedChangeListener  = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				SPUtils.put(getActivity(), "hold_screen_bright", true);
				ScreenControllUtil.openScreenAlawysBright(getActivity());
			}else{
				SPUtils.put(getActivity(), "hold_screen_bright", false);
				ScreenControllUtil.closeScreenAlawysBright();
			}
		}
	};

	/**
	 * Asks VersionUpdateTask whether a newer version exists and mirrors the answer in the red dot:
	 * true shows ivNew, false hides it.
	 */
	private void checkUpdate() {
		VersionUpdateTask.checkAppVersion(getActivity(), false, new IUpdateCallback() {
			@Override
			public void UpdateCallback(boolean isUpdate) { 
				HBECLog.v(TAG,  TAG+" UpdateCallback ==> isUpdate = "+isUpdate);
				if (isUpdate) {
					// 检测到版本更新
					ivNew.setVisibility(View.VISIBLE);
				} else {
					ivNew.setVisibility(View.GONE);
				}
			}
		});
		
		
	}


	/**
	 * Picks guest or logged-in presentation on each resume, so a login or logout done elsewhere
	 * shows up when returning.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (UnifyDataController.isGuestMode()) {
			onGuestMode();
		} else {
			onLoggedOnMode();
		}
	}
	
	/**
	 * Writes the phone only when login info exists; otherwise the label keeps whatever text it
	 * had, such as the guest hint.
	 */
	private void setUserPhone(){
		if(UnifyDataController.getLoginInfo()!=null){
			mTxtUserPhone.setText("账号名："+UnifyDataController.getUserPhone());
		}
	}

	/**
	 * 初始化标题
	 */
	protected void initHeadView(View view) {
		mTitleView=(HBTitleView) view.findViewById(R.id.headpart);
		mTitleView.setTitle("设置");
		mTitleView.setLeftImg(R.drawable.fhjt, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
	}
	
	
	/**
	 * Loads the avatar asynchronously as a round image, with me_nologged_head as the fallback
	 * drawable.
	 */
	private void setUserHeadPhoto(String url) {
		AsynImageLoader.getInstance().showRoundImageAsyn(mHeadImgview,url,R.drawable.me_nologged_head); 
	}

	/**
	 * 获取头像URL
	 * 
	 * @return
	 */
	public static String getHeadPhotoImageUrl() {
		String imageurl;
		if((UnifyDataController.getLoginInfo()!= null)
				&&(UnifyDataController.getLoginInfo().getApiUserInfo()!= null)
				&&(UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData()!= null) ) {
			String headPicKey = UnifyDataController.getLoginInfo().getApiUserInfo()
					.getServerSideData().getUb_headPicKey();
			HBECLog.v("http",  "  headPicKey Url ===" + UrlConnectHelper.head_image_path + headPicKey);

			if ((!StringUtils.isEmpty(headPicKey)) && (headPicKey.equals("null") == false)) {
				HBECLog.v("http",  "  headPicKey Url ===" + UrlConnectHelper.head_image_path + headPicKey);
				imageurl=UrlConnectHelper.head_image_path + headPicKey;
			}
			else{
				imageurl=UrlConnectHelper.head_image_path;
			}
		}else{
			imageurl=UrlConnectHelper.head_image_path;
		}
		return imageurl;
	}

	@Override
	public void onClick(View v) {
		// Guests tapping account, gesture password or push settings are sent to login instead, and
		// the after-login gesture init flag is cleared before returning.
		if (isShouldDirectTologgin(v.getId())) {
			LoginActivity.showLoginActivity(getActivity());
			MyApplication.gesturepwd_init_after_logined_flg=false;
			HBECLog.i(TAG, " onClick return");
			return;
		}
		// Each case either sets intent (with isForresult and requestCode for the account page) or
		// does its work inline; cases that leave intent null end in a no-op in
		// daoWithRedirectIntent.
		Intent intent = null;
		boolean isForresult = false;
		int requestCode = -1;
		switch (v.getId()) {
		case R.id.setting_push:
			intent = setIntent("推送设置",
					PushSettingFragment.class.getName());
			break;
		case R.id.setting_account:
			isForresult = true;
			requestCode = SettingMoreFragment.REQUEST_ACCOUNT_SETTING;
			// Started for result so onActivityResult can refresh the name, phone and avatar after
			// editing.
			intent = new Intent(getActivity(), AccountSettingActivity.class);				
			break;
		case R.id.modify_gesturepwd_statement:
			intent = setIntent("手势密码设置",
					GesturePwdSettingFragment.class.getName());
			break;
		case R.id.setting_up_color:			
			intent = setIntent("涨跌显示",
					UpColorSettingFragment.class.getName());
			break;
		case R.id.setting_delete_cache:
			showClearCacheDialog();
			break;
		case R.id.setting_version:	
			// Shows "already latest" only when a check result exists and says no update; when no
			// result has arrived yet, or an update exists, the upgrade page opens.
			if(VersionUpdateTask.getUpdateBean()!=null&&!VersionUpdateTask.getUpdateBean().isUpdate()){
				T.showLong(mBaseActivity, "当前已是最新版本，请尽情使用！");	
			}else{
				intent = setIntent("版本升级", VersionUpgradeFragment.class.getName());
			}		
			break;
		case R.id.setting_statement:
			// The web page URL is passed through a static setter on WebviewFragment before the
			// intent is built, unlike the common-question row, which passes it as an extra.
			WebviewFragment.setUrl("http://www.broker.example/mobile/intro/disclaimer");
			intent = setIntent("免责声明",WebviewFragment.class.getName());
			break;
		case R.id.setting_about:
			WebviewFragment.setUrl("http://www.broker.example/mobile/intro/about");
			intent = setIntent("关于",WebviewFragment.class.getName());
			break;
		case R.id.setting_share:
			showShareButtlist(true);
			break;
		case R.id.setting_common_question:
			intent = setIntent("常见问题",
					WebviewFragment.class.getName(), "http://static.broker.example/m/qianqian/faq3.1/index.html");
			break;
		case R.id.setting_exit:
			showEixtDialog();
			break;
		case R.id.setting_exchange_environment:
			showEnvironmentChooseDialog();
			break;
		// The share-panel and share-button cases return early, so they never reach the redirect
		// step.
		case R.id.sharebuttlist_part:
			HBECLog.i(TAG, "sharebuttlist_part clicked");
			showShareButtlist(false);
			return;
		case R.id.sharebutt_list:
			HBECLog.i(TAG, "sharebutt_list clicked");
			return;
		case R.id.shareto_weixin_butt:
		case R.id.shareto_weixinzone_butt:
		case R.id.shareto_qqzone_butt:
		case R.id.shareto_weibo_butt:
			// Hides the panel before sharing, so it is already closed when the share UI or the
			// result toast appears.
			showShareButtlist(false);
			shareAppTo(v.getId());
			return;
		default:			
			break;
		}
		daoWithRedirectIntent(intent, isForresult, requestCode);
	}

	/**
	 * 是否应该直接登录
	 * 
	 * @param itemId
	 */
	private boolean isShouldDirectTologgin(int itemId) {
		// True only in guest mode and only for the three rows that need an account; every other
		// row works for guests.
		return UnifyDataController.isGuestMode()
				&& (itemId ==R.id.setting_account||itemId==R.id.modify_gesturepwd_statement||itemId==R.id.setting_push);
	}
	/**
	 * 显示环境选择对话框
	 */
	private void showEnvironmentChooseDialog() {
		// The popup is built lazily once and reused; button enabled states are reset on every
		// show.
		if(mEnvironChangePopWindow==null){
			initPopWinddow();
		}
		setEnvironmentChooseDialogButtonState();
		// Centers the popup over the host activity's base_layout view, which must exist in the
		// activity's layout.
		mEnvironChangePopWindow.showAtLocation((View) getActivity().findViewById(R.id.base_layout), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 初始化弹出框上的按钮
	 */
	private void initPopWinddow() {
		// The popup's buttons are reused for the three environments: take_photo is production,
		// pick_photo simulation, cancel test.
		mEnvironChangePopWindow = new EnvironmentChangePopWindow(getActivity(), PopWindowItemClickListener);
		mEnvironChangePopWindow.btn_take_photo.setText("生产环境");
		mEnvironChangePopWindow.btn_pick_photo.setText("仿真环境");
		mEnvironChangePopWindow.btn_cancel.setText("测试环境");
	}
	/**
	 * 为弹出框上的按钮添加监听器
	 */
	private OnClickListener PopWindowItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismisses first, so the popup is already gone if the switch logs the user out.
			mEnvironChangePopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				doEnvironmentExchange(UrlConnectHelper.ENVIRONMENT_PRODUCT);
				break;
			case R.id.btn_pick_photo:
				doEnvironmentExchange(UrlConnectHelper.ENVIRONMENT_SIMULATION);
				break;
			case R.id.btn_cancel:
				doEnvironmentExchange(UrlConnectHelper.ENVIRONMENT_TEST);
				break;
			// This extra button prints performance statistics and does not switch environments.
			case R.id.btn_print:
				PerformanceStatisticsTest.getInstance().printPerformanceInfo();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 根据缓存的状态设置弹出的环境选择列表上的按钮状态
	 */
	private void setEnvironmentChooseDialogButtonState() {
		// Disables the button for the stored environment so it cannot be chosen again. With
		// nothing stored (-1) the default case matches the simulation case, so only the pick_photo
		// button is disabled.
		int current_environment = (Integer) SPUtils.get(getActivity(), "invironment", -1);
		switch (current_environment) {
		case UrlConnectHelper.ENVIRONMENT_PRODUCT:
			mEnvironChangePopWindow.btn_take_photo.setEnabled(false);
			mEnvironChangePopWindow.btn_pick_photo.setEnabled(true);
			mEnvironChangePopWindow.btn_cancel.setEnabled(true);
			break;
		case UrlConnectHelper.ENVIRONMENT_SIMULATION:
			mEnvironChangePopWindow.btn_take_photo.setEnabled(true);
			mEnvironChangePopWindow.btn_pick_photo.setEnabled(false);
			mEnvironChangePopWindow.btn_cancel.setEnabled(true);
			break;
		case UrlConnectHelper.ENVIRONMENT_TEST:
			mEnvironChangePopWindow.btn_take_photo.setEnabled(true);
			mEnvironChangePopWindow.btn_pick_photo.setEnabled(true);
			mEnvironChangePopWindow.btn_cancel.setEnabled(false);
			break;
		default:
			mEnvironChangePopWindow.btn_take_photo.setEnabled(true);
			mEnvironChangePopWindow.btn_pick_photo.setEnabled(false);
			mEnvironChangePopWindow.btn_cancel.setEnabled(true);
			break;
		}
	}

	/**
	 * 切换环境
	 * @param evt 环境参数 1 生产环境2 仿真环境3 测试环境
	 */
	private void doEnvironmentExchange(int evt) {
		int current_environment = (Integer) SPUtils.get(getActivity(), "invironment", -1);
		// Nothing happens when the choice equals the stored value; with nothing stored (-1), any
		// choice differs and triggers the switch.
		if (current_environment != evt) {
			// Switches the URL helper, persists the choice under "invironment", then logs out,
			// since the current session belongs to the old backend.
			UrlConnectHelper.setEnvironment(evt);
			SPUtils.put(getActivity(), "invironment", evt);
			logOut();
		}
	}

	/**
	 * 时否带返回数据直接转向新页
	 * 
	 * @param intent 新页的Intent
	 * @param isForresult true:带返回数据转向
	 * @param requestCode 返回请求数据的请求码
	 */
	private void daoWithRedirectIntent(Intent intent, boolean isForresult,
			int requestCode) {
		HBECLog.i(TAG, " daoWithRedirectIntent isForresult:"+isForresult+" requestCode:"+requestCode);
		// A null intent, from rows handled inline, starts nothing.
		if (intent != null) {
			if (isForresult) {
				redirectToOtherPageForResule(intent, requestCode);
			} else {

				redirectToOhterPage(intent);
			}
		}
	}

	/**
	 * 直接转向新页
	 * 
	 * @param intent
	 */
	private void redirectToOhterPage(Intent intent) {
		startActivity(intent);
	}

	/**
	 * 带返回数据转向新页
	 * 
	 * @param intent
	 * @param requestCode
	 */
	private void redirectToOtherPageForResule(Intent intent,
			int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 生成intent
	 * 
	 * @param title
	 *            标题
	 * @param clsName
	 *            全类名
	 * @return intent
	 */
	private Intent setIntent(String title, String clsName) {
		// Every sub-page opens in UniversalActivity, which receives the page title and the
		// fragment class name in the "title" and "class" extras.
		Intent intent = new Intent(getActivity(), UniversalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("class", clsName);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 生成intent
	 * 
	 * @param title
	 *            标题
	 * @param clsName
	 *            全类名
	 * @param url
	 *            webview参数URL
	 * @return intent
	 */
	private Intent setIntent(String title, String clsName, String url) {
		// Same as the two-argument version, plus a "url" extra for the hosted web fragment.
		Intent intent = new Intent(getActivity(), UniversalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putString("class", clsName);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 更新涨跌变色状态
	 */
	private void updateViewState() {
		// Defaults to true, so red-for-up is shown until the preference is set to false.
		Boolean redUp = (Boolean) SPUtils.get(getActivity(), "red_show_up", true);
		if (redUp) {
			upColorTxt.setText(R.string.show_up_by_red);
		} else {
			upColorTxt.setText(R.string.show_up_by_green);
		}
	}

	private void showClearCacheDialog() {
		// Despite its name, no dialog is shown: a size string of exactly "0 M" shows "no cache",
		// otherwise the cache is trimmed immediately.
		if (AppCacheUtil.getCacheSize(getActivity().getPackageManager()).equals(
				"0 M")) {
				T.showShort(getActivity(), "暂无缓存");
		} else {
			boolean trimCache = AppCacheUtil.trimCache(getActivity());
			if (trimCache) {
				// Only a successful trim resets the label to "0 M", so the next tap reports no
				// cache; a failed trim changes nothing and shows no message.
				cacheTxt.setText("0 M");
				T.showShort(getActivity(), "清理完毕");
			}
		}
	}
	
	
	/**
	 * The exit dialog is built once and reused for later taps.
	 */
	private void showEixtDialog() {
		if (mExitDialog == null) {
			initExitDialog();
		}
		mExitDialog.show();
	}
	
	private void initExitDialog() {
		mExitDialog = new ExitDialog(getActivity());
		mExitDialog.setLeftButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mExitDialog.dismiss();
			}
		});
		// The right button confirms: it logs out, then closes the dialog; the left button only
		// closes it.
		mExitDialog.setRightButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logOut();
				mExitDialog.dismiss();
			}
		});
	}
	/**
	 * 退出登录
	 */
	private void logOut() {

		// Switches the screen to guest presentation first, then clears the gesture password,
		// stored credentials and shared app data, and empties the optional stock list.
		onGuestMode();
		clearGesturePwdSetting();
		clearCurrentUserInfo();
		OptionalStockJudgeUtil.getInstance().clearList();
		// Rebinds push to a throwaway alias, "temp" followed by the current milliseconds, so the
		// device stops receiving pushes under the old user's alias.
		setJPushAlias("temp" + System.currentTimeMillis());
		
		
	}
	/**
	 * 更新jpush的设定
	 * @param alias
	 */
	private void setJPushAlias(final String alias) {
		// Runs the JPush alias call on an AsyncTask worker thread with null tags; the callback
		// only logs the result, and the task's result value is null.
		new AsyncTask<Boolean, Boolean, Boolean>() {
			@Override
			protected Boolean doInBackground(Boolean... voids) {
				JPushInterface.setAliasAndTags(getActivity(), alias, null,
						new TagAliasCallback() {
							@Override
							public void gotResult(int responseCode,
									String alias, Set<String> tags) {
								HBECLog.v("JPush", "setJPushAlias callback alias = "
										+ alias);
							}
						});
				return null;
			}
		}.execute(null, null, null);
	}

	/**
	 * Removes all three gesture keys, so the next user starts with no gesture password and the
	 * init warning enabled again.
	 */
	private void clearGesturePwdSetting() {
		SPUtils.remove(getActivity(), "gesturepwd_enable");
		SPUtils.remove(getActivity(), "gesture_pwd");
		SPUtils.remove(getActivity(), "gesture_pwd_init_warn_disable");
	}

	private void clearCurrentUserInfo() {
		// Drops the stored password, the unified login data and the application's cached account,
		// optional-stock and message data, and cancels the notification with id 0.
		SPUtils.remove(getActivity(), "user_pwd");
		UnifyDataController.clearData();
		getMyApplication().setMyPropertyAccountInfoDataResponse(null);
		getMyApplication().clearOptionalResultDatalist();
		getMyApplication().clrMsglistData();
		JPushUtil.cancelNewNotification(getActivity(), 0);
		// Sets the clear flags on the application object for the optional list, account info,
		// holdings and trade history.
		getMyApplication().optionallist_clear_flg=true;
		getMyApplication().mypropertyaccountinfo_clear_flg=true;
		getMyApplication().mypropertyaccountsimple_clear_flg=true;
		getMyApplication().mypropertyholding_clear_flg=true;
		getMyApplication().transhistorylist_clear_flg=true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts on the account page's request code whatever the result code is, and reuses the
		// cached mHeadPhotUrl instead of computing it again.
		if(REQUEST_ACCOUNT_SETTING == requestCode){		
			setNickName();
			setUserPhone();
			setUserHeadPhoto(mHeadPhotUrl);
		}
	}

	private void setNickName() {
		if (UnifyDataController.getLoginInfo() != null) {
			// Reads the nickname through API user info and server data; only getLoginInfo is
			// checked for null here.
			String userName= UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData().getUb_nickname();
			mTxtUserName.setText(userName);
		}
	}
	
	/**
	 * Shows the unlogged name, a login hint in place of the phone, the default avatar, and hides
	 * the exit row since there is nothing to log out of.
	 */
	private void onGuestMode() {
		mTxtUserName.setText(R.string.txt_unlogged);
		mTxtUserPhone.setText(R.string.experience_more_logged_on);
		setUserHeadPhoto("");	
		mExitView.setVisibility(View.GONE);
	}

	private void onLoggedOnMode() {
		// Recomputes the avatar URL on every resume so a changed head picture key is picked up.
		mHeadPhotUrl = getHeadPhotoImageUrl();		
		setNickName();
		setUserPhone();
		setUserHeadPhoto(mHeadPhotUrl);		
		mExitView.setVisibility(View.VISIBLE);	
		// Reads the stored gesture password; any non-empty value counts as existing, and the
		// result is logged.
		String objstr = (String) SPUtils.get(getActivity(), "gesture_pwd", "");
		boolean is_gesturepwd_existed=false;
		if (objstr != null && objstr.length() > 0) {
			is_gesturepwd_existed=true;
		}
		HBECLog.i(TAG, "gesturepwd:" + objstr+" is_gesturepwd_existed:"+is_gesturepwd_existed);

		if (is_gesturepwd_existed == false) {
			if (UnifyDataController.IsRelatedAccount()) {
			}
		}
	}
	

	/**
	 * 显示或隐藏分享按钮列表
	 * 
	 * @param bflg true:显示按钮列表,false:隐藏按钮列表
	 */
	private void showShareButtlist(boolean bflg){
		HBECLog.i(TAG, " showShareButtlist flg: " + bflg);
		// Repeated calls with the same value do nothing, so listeners are attached only when the
		// panel goes from hidden to shown.
		if(sharebuttlist_showflg!=bflg){
			sharebuttlist_showflg=bflg;
			sharebuttlist_part.setVisibility(bflg?View.VISIBLE:View.GONE);		
			if(sharebuttlist_showflg){
				View shareto_weixin_butt=sharebuttlist_part.findViewById(R.id.shareto_weixin_butt);
				shareto_weixin_butt.setOnClickListener(this);

				View shareto_weixinzone_butt=sharebuttlist_part.findViewById(R.id.shareto_weixinzone_butt);
				shareto_weixinzone_butt.setOnClickListener(this);

				View shareto_qqzone_butt=sharebuttlist_part.findViewById(R.id.shareto_qqzone_butt);
				shareto_qqzone_butt.setOnClickListener(this);
				// The QZone and Weibo buttons are hidden each time the panel opens, so only the
				// two Wechat buttons can be tapped.
				shareto_qqzone_butt.setVisibility(View.GONE);

				View shareto_weibo_butt=sharebuttlist_part.findViewById(R.id.shareto_weibo_butt);
				shareto_weibo_butt.setOnClickListener(this);
				shareto_weibo_butt.setVisibility(View.GONE);
				
				}
		}
	}

	/**
	 * Share settings kept in fields: the platform name picked by shareAppTo, and the title, text,
	 * image URL and link sent with each share.
	 */
	private String channalname="";
	private String imagefilename="appshareicon.png";
	private String imageshare_url="http://static.broker.example/app_dl/s/g/qianqianShare.png";
	private String title="钱钱炒股，投资从未如此轻松";
	private String sharetextstr="做最聪明的股票玩家，在[最适合懒人]的钱钱炒股";
	private String sharewebsiteaddr="http://static.broker.example/m/stock.htm";
	/**
	 * Holds the id of the last share button tapped; it is set at the start of shareAppTo.
	 */
	private int currsharebuttid=0;

	/**
	 * Maps the button id to a ShareSDK platform name; any other id clears validflg and nothing is
	 * shared.
	 */
	private void shareAppTo(int buttid) {
		currsharebuttid=buttid;
		boolean validflg=true;

		switch (buttid) {
			case R.id.shareto_weixin_butt:
				channalname=Wechat.NAME;
				break;
			case R.id.shareto_weixinzone_butt:
				channalname=WechatMoments.NAME;
				break;
			case R.id.shareto_qqzone_butt:
				channalname=QZone.NAME;
				break;
			case R.id.shareto_weibo_butt:
				channalname=SinaWeibo.NAME;
				break;
			default:
				validflg=false;
				break;
		}
		HBECLog.d(TAG, " shareAppTo channalname: "+channalname);

		if(validflg){
			try {
				HBECLog.i(TAG, "will call ShareSDK.initSDK ");
				// The SDK is initialised before getPlatform on every share.
				ShareSDK.initSDK(mBaseActivity);
				Platform platform = ShareSDK.getPlatform(channalname);
				Platform.ShareParams sp=null;
				// Both Wechat targets share a web page with title, text, the launcher icon decoded
				// as a bitmap, and the site link. QZone uses a title URL, a remote image URL and
				// site fields. The final else is the Weibo case, which sends only text and an
				// image URL.
				if(R.id.shareto_weixinzone_butt == buttid){
					sp=new WechatMoments.ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle(title);
					sp.setText(sharetextstr);
					Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
					sp.setImageData(bmp);
					sp.setUrl(sharewebsiteaddr);
				}
				else if(R.id.shareto_weixin_butt == buttid){
					sp=new Wechat.ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle(title);
					sp.setText(sharetextstr);
					Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
					sp.setImageData(bmp);
					sp.setUrl(sharewebsiteaddr);
				}
				else if(R.id.shareto_qqzone_butt== buttid){
					sp=new QZone.ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle(title);
					sp.setTitleUrl(sharewebsiteaddr);
					sp.setText(sharetextstr);
					sp.setImageUrl(imageshare_url);
					sp.setSiteUrl(sharewebsiteaddr);
					sp.setSite(sharewebsiteaddr);
				}
				else{
					sp=new SinaWeibo.ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText(sharetextstr );
					sp.setImageUrl(imageshare_url);
				}
				if(sp!=null){
					// Results come back to this fragment's onComplete, onError or onCancel.
					platform.setPlatformActionListener(this);
					HBECLog.i(TAG, "will call share ");
					platform.share(sp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		HBECLog.d(TAG, "shareAppTo onComplete:");
		// Posts the toast to the main looper because the share result may arrive on another
		// thread, and the activity field is checked again when the runnable runs.
		Handler handler = new Handler(activity.getMainLooper());
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (activity != null) {
					ToastT.show(activity, "分享成功", Toast.LENGTH_SHORT);
				}
			}
		};
		handler.post(run);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable t) {
		HBECLog.d(TAG, "shareAppTo onError:");
		t.printStackTrace();
		// Matches the exact exception class rather than subclasses: a missing Wechat client gets
		// its own message, every other error a generic failure toast.
		if (t.getClass() == WechatClientNotExistException.class) {
			Handler handler = new Handler(activity.getMainLooper());
			Runnable run = new Runnable() {
				@Override
				public void run() {
					if (activity != null) {
						ToastT.show(activity, "微信客户端未安装，分享失败", Toast.LENGTH_SHORT);
					}
				}
			};
			handler.post(run);
		} else {
			Handler handler = new Handler(activity.getMainLooper());
			Runnable run = new Runnable() {
				@Override
				public void run() {
					if (activity != null) {
						ToastT.show(activity, "分享失败", Toast.LENGTH_SHORT);
					}
				}
			};
			handler.post(run);
		}
	}

	/**
	 * Cancelling only logs, with no toast.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		HBECLog.d(TAG, "shareAppTo onCancel:");
	}

	@Override
	public boolean onBackPressed() {
		HBECLog.i(TAG, "onBackPressed sharebuttlist_showflg:"+sharebuttlist_showflg);
		if(sharebuttlist_showflg){
			showShareButtlist(false);
			return true;
		}
		else{
			return super.onBackPressed();
		}
	}
	/**
	 * Copies an asset into the app's files directory in 1024-byte chunks and returns the
	 * destination path, or an empty string if opening, reading or writing throws.
	 */
	private String copyAssetfileToDisk(String assetfilename) {
		String destpath="";
		String filepath = getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/" + assetfilename;
		File file = new File(filepath);
		try {
			InputStream myInput;
			myInput= getActivity().getAssets().open(assetfilename);
			OutputStream myOutput = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length = myInput.read(buffer);
			while(length != -1)
			{
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
			destpath=filepath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		HBECLog.i(TAG, "copyAssetfileToDisk destpath:"+destpath);
		return destpath;
	}

	/**
	 * 转向到手势设置页
	 */
	private void gotoGesturePwdInitActivity() {
		HBECLog.d(TAG, "gotoGesturePwdInitActivity");
		boolean init_warn_disable = (Boolean) SPUtils.get(getActivity(), "gesture_pwd_init_warn_disable", false);
		if (!init_warn_disable) {
			Intent intent = new Intent(getActivity(), GesturePwdActivity.class);
			intent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_INIT);
			intent.putExtra("skip_enableflg", true);
			intent.putExtra("backtoexit_flg", true);
			getActivity().startActivity(intent);
		}
	}
}
