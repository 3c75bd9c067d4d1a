/*
 * Serves as a MainActivity page for users without a linked securities account. It shows a
 * three-image ad pager with indicator dots, an open-account button and a relate-account button. On
 * resume it queries the account-opening state, which is forced to 0 for guests, and stores it in
 * the static MyApplication.acountopenstate_result. dataShowRefresh_Always then maps that state to
 * the button's label, colour and clickability. On a foreground refresh, an already related user is
 * handed back to the parent through switchThirdFragmentContent. Otherwise the user's securities
 * info is fetched, its account stored in UnifyDataController, and the opening state queried again.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.RelateSecuritiesAccountActivity;
import com.melrelix.hbstockwarning.StockSearchActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.adapter.ViewPageViewAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.base.OnHBRefreshListener;
import com.melrelix.hbstockwarning.bean.AccountOpenStateQueryDataRsp;
import com.melrelix.hbstockwarning.bean.BaseResultBean;
import com.melrelix.hbstockwarning.bean.UserInfoResponse;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.jalvirex.android.cjhx_jj.activities.HomeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 关联证券账户及开户引导页面
 */
public class RelatingAccountFragment extends BaseFragment implements View.OnClickListener, OnHBRefreshListener {
	private final static String TAG = "RelatingAccountFragment";
	private  HBTitleView headpart;
	private ViewPager mViewPager;
	private Button mBtnOpenAccount,mBtnRelateAccount;
	private TextView txt_account_related,txt_no_realte_acount;
	private ViewPageViewAdapter mViewPageAdapter;
	/**
	 * Set in onAttach by casting the host, so attaching this fragment to any activity other than
	 * MainActivity throws a ClassCastException.
	 */
	private MainActivity parentactivity;
	/**
	 * Sizes indicateView, views and drawables; each of the three indicate_ ids and ad drawables is
	 * assigned by hand in initView, so a page count change must be matched there.
	 */
	private final static int NUM = 3;
	private View[] indicateView = new View[NUM];
	private View[] views = new View[NUM];	
	private int[] drawables = new int[NUM];
	
	/**
	 * Codes for the account-opening state parsed from the server's state string.
	 * dataShowRefresh_Always maps each code to a button look, and onClick uses codes 4 and 5 to
	 * pick a special action.
	 */
	static public final int ACCOUNTOPEN_STATE_NONE = 0;
	static public final int ACCOUNTOPEN_STATE_SUBMIT_NOT_COMPLETED = 1;
	static public final int ACCOUNTOPEN_STATE_PENDINT_TO_AUDIT = 2;
	static public final int ACCOUNTOPEN_STATE_AUDIT_FAIL = 3;
	static public final int ACCOUNTOPEN_STATE_CHECK_FAIL = 4;
	static public final int ACCOUNTOPEN_STATE_CHECK_OK = 5;
	
	@Override
	public void onAttach(Activity activity) {
		this.setCustomTitleEnableFlg(true);
		super.onAttach(activity);
		parentactivity = (MainActivity)activity;
	}
	
	/**
	 * Re-queries the opening state on every resume, so the buttons follow progress made elsewhere,
	 * for example in the account-opening flow.
	 */
	@Override
	public void onResumePage() {
		// NOTE: 此处不加LoadingDialog.ShowDialog
		getAccoutOpenState();
	}
	
	@Override
	protected int initLayoutID() {
		return R.layout.fragment_relating_open;
	}

	@Override
	protected String getFragmentClassTag() {
		return TAG;
	}
	
	@Override
	public void onHBRefresh(boolean isforeground) {
		HBECLog.i(TAG, "mainviewPager onHBRefresh " + isforeground);
		if (isforeground) {
			boolean isRelatedAccount = UnifyDataController.IsRelatedAccount();
			HBECLog.i(TAG, "isforeground true isRelatedAccount " + isRelatedAccount);
			if (isRelatedAccount) {
				parentactivity.switchThirdFragmentContent();
			} else {
				getUserSecurityInfo();
			}
		}
	}
	
	/**
	 * @description 跳转到搜索页面
	 */
	protected void redirectToSearchActivity() {
		Intent intent = new Intent(getActivity(),StockSearchActivity.class);
		getActivity().startActivity(intent);
	}
	
	/**
	 * No separate title view is supplied; the header is the HBTitleView inside the layout, set up
	 * by initHeadView.
	 */
	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected void initView(View view) {
		initHeadView(view);
		
		// 以下为页面
		Resources r = this.getResources();
    	
		mBtnOpenAccount = (Button) view.findViewById(R.id.btn_open_account);
		mBtnRelateAccount = (Button) view.findViewById(R.id.btn_relating_account);
		txt_account_related = (TextView) view.findViewById(R.id.txt_account_related);
		txt_no_realte_acount = (TextView) view.findViewById(R.id.txt_no_realte_acount);
		
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		
		// 设置3个小白点对象数组，及资源ID数组
		indicateView[0] = view.findViewById(R.id.indicate_0);
		indicateView[1] = view.findViewById(R.id.indicate_1);
		indicateView[2] = view.findViewById(R.id.indicate_2);
		drawables[0] = R.drawable.ad01;
		drawables[1] = R.drawable.ad02;
		drawables[2] = R.drawable.ad03;
		// Inflates one pager page per drawable with no parent, leaving ViewPageViewAdapter to
		// attach the pages. views must be filled here before initViewListener builds the adapter.
		for(int i = 0; i < NUM; i++){
			View iv = getActivity().getLayoutInflater().inflate(R.layout.guide0_viewpage_content, null);
			ImageView adImageview = (ImageView)iv.findViewById(R.id.g0_image_view);
			adImageview.setImageDrawable(r.getDrawable(drawables[i]));
			views[i] = iv;
		}
		
	}
	
	@Override
	protected void initViewListener() {
		mBtnOpenAccount.setOnClickListener(this);
		mBtnRelateAccount.setOnClickListener(this);
		
		mViewPageAdapter = new ViewPageViewAdapter(views);
		mViewPager.setAdapter(mViewPageAdapter);
		// Keeps the indicator dots in step with the page the user swipes to.
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}
	
	private void initHeadView(View view){
		headpart = (HBTitleView) view.findViewById(R.id.headpart);
		headpart.setTitle(R.string.my_property);
		headpart.setLeftImg(R.drawable.search_btn_sel, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				redirectToSearchActivity();
			}
		});
		headpart.setFastMenuEnabled(true, mBaseActivity);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open_account:
			// Holds whatever setAccountOpenStateResult or the guest reset last stored, which may
			// be stale until the current query returns.
			int result = MyApplication.acountopenstate_result;
			if (result == ACCOUNTOPEN_STATE_CHECK_FAIL) {// 4 审核失败，拨打客服电话
				Intent intent = new Intent();   
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:4000000000"));
				startActivity(intent);
			} else if(result == ACCOUNTOPEN_STATE_CHECK_OK){ //5 审核通过，获取用户证券账号信息
				// The request is sent before the dialog is replaced; the dialog is dismissed on
				// the error path and on the success paths that redraw the buttons.
				getUserSecurityInfo();
				LoadingDialog.deleteLoadingDialog();
				LoadingDialog.ShowDialog(getActivity(), R.string.refreshing_data);
			} else { // 其他情况下都导入kaihu
				// Reached by codes 0, 1 and 3 and by unknown codes. Code 2 cannot click here,
				// because dataShowRefresh_Always removes the listener for it.
				redirectKaihuActivity();
			}
			break;
		case R.id.btn_relating_account:
			redirectAccountRelateActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @description 跳转到开户Activity
	 */
	private void redirectKaihuActivity() {
		if (UnifyDataController.isGuestMode()) {// 游客模式需要注册的界面
            boolean isGoToKaiHuAfterRegister = true;
            // The flag asks the registration flow to continue into account opening once
            // registration is done.
            LoginActivity.showRegisterActivity(getActivity(), isGoToKaiHuAfterRegister);
		} else {
			HBECLog.d(TAG, "==============redirectKaihuActivity");
            Intent intent = new Intent(getActivity(),HomeActivity.class);
            startActivity(intent);
		}
	}
	
	/**
	 * @description 跳转到关联资金账号的Activity
	 */
	private void redirectAccountRelateActivity(){
		HBECLog.d(TAG, " redirectAccountRelateActivity ");
		if (UnifyDataController.isGuestMode()) {//游客模式需要进行登录
			LoginActivity.showLoginActivity(getActivity());
			MyApplication.gesturepwd_init_after_logined_flg = true;
		} else {
			Intent intent = new Intent(getActivity(),RelateSecuritiesAccountActivity.class);
			// Request code 1000 identifies this launch in any result delivered back to the
			// fragment.
			startActivityForResult(intent,1000);
		}
	}
	
	private void setIndicate(int showIndex){
		// Example: showIndex 1 sets dot 1 on and dots 0 and 2 off; an index outside 0..2 turns
		// every dot off.
		for(int i = 0; i < NUM; i++){
			if(i == showIndex){
				indicateView[i].setBackgroundResource(R.drawable.page_indicator_on);
			}else{
				indicateView[i].setBackgroundResource(R.drawable.page_indicator_off);
			}
		}
	}
	
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int position) {
			setIndicate(position);
		}
	};
	
	private void dataShowRefresh_Always(){
		HBECLog.d(TAG, "dataShowRefresh_Always");
		// Does nothing unless the page is showing and no account is linked, so a callback arriving
		// after the page has left leaves the views untouched.
		if (isShowingPage && !UnifyDataController.IsRelatedAccount()) {
			int state_result = MyApplication.acountopenstate_result;
			HBECLog.i(TAG, "dataShowRefresh_Always: acountopenstate_strresult " + state_result);
			// These defaults (open-account label, clickable, blue) stay in force for code 0 and
			// for any unknown code.
			int textid = R.string.btn_open_account;
			boolean enable_clk_flg = true;
			boolean process_fail_flg = false;
			switch (state_result) {
				case ACCOUNTOPEN_STATE_NONE:
					textid = R.string.btn_open_account;
					break;
				case ACCOUNTOPEN_STATE_SUBMIT_NOT_COMPLETED:
					textid = R.string.btn_continue_to_open_account;
					break;
				case ACCOUNTOPEN_STATE_PENDINT_TO_AUDIT:
					textid = R.string.btn_accountopen_pending_to_audit;
					enable_clk_flg = false;
					break;
				case ACCOUNTOPEN_STATE_AUDIT_FAIL:
					textid = R.string.btn_accountopen_audit_fail;
					break;
				case ACCOUNTOPEN_STATE_CHECK_FAIL:
					textid = R.string.btn_accountopen_check_fail;
					process_fail_flg = true;
					break;
				case ACCOUNTOPEN_STATE_CHECK_OK:
					textid = R.string.btn_accountopen_check_ok;
					break;
				default:
					break;
			}
			// Red is used for the check-failed state and blue for the rest; the pending state then
			// overrides this with gray.
			mBtnOpenAccount.setBackgroundResource(process_fail_flg?R.drawable.btn_red01:R.drawable.btn_blue01);
			if (ACCOUNTOPEN_STATE_PENDINT_TO_AUDIT == state_result) {
				mBtnOpenAccount.setBackgroundResource(R.drawable.btn_gray01);
			}
			// For the pending-audit state the listener is removed as well as the button being
			// disabled.
			mBtnOpenAccount.setOnClickListener(enable_clk_flg?this:null);
			mBtnOpenAccount.setEnabled(enable_clk_flg);
			mBtnOpenAccount.setText(textid);
			// Guests get the register-or-login label, and the two hint texts become INVISIBLE,
			// which keeps their layout space.
			boolean text_accountrelated_showflg = UnifyDataController.isGuestMode()?false:true;
			mBtnRelateAccount.setText(text_accountrelated_showflg?R.string.btn_quickly_relating : R.string.quickly_register_or_long);
			txt_account_related.setVisibility(text_accountrelated_showflg?View.VISIBLE:View.INVISIBLE);
			txt_no_realte_acount.setVisibility(text_accountrelated_showflg?View.VISIBLE:View.INVISIBLE);
		}
	}
	
	private void getAccoutOpenState(){
		HBECLog.d(TAG, "getAccoutOpenState");
		if (UnifyDataController.isGuestMode()) {
			// Guests always get code 0 and an immediate redraw without any network request.
			MyApplication.acountopenstate_result = ACCOUNTOPEN_STATE_NONE;
			LoadingDialog.dismissDialog();
			dataShowRefresh_Always();
		} else {
			// 获取手机号
			String phonenum = SPUtils.getSavedName(getActivity());
			HBECLog.i(TAG, "phonenum:" + phonenum);
			// With no saved phone number no request is made, so the buttons keep their current
			// look.
			if(!StringUtils.isEmpty(phonenum)){
				String queryurl = UrlConnectHelper.accountstate_query_service_path + "ServiceAction/com.clientIdSynch.action.qqStockOpenAccAction?";
				// The phone number is appended as the mobileNo query value; the "flag" header tags
				// the request for HttpUtils.
				String params = "step=queryAccStat&mobileNo="+phonenum;
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("flag", "getaccoutopenstate");
				HttpUtils.getInstance(mBaseActivity).get(queryurl+params, header, mGetAcountOpenStateSuccListener, mErrorListener);
			}
		}
	}
	
	private Response.Listener<String> mGetAcountOpenStateSuccListener = new Response.Listener<String>() {
		
		@Override
		public void onHeaders(Map<String, String> arg0) {}
		
		@Override
		public void onResponse(String response) {
			LoadingDialog.dismissDialog();
			if (response != null) {
				HBECLog.i(TAG, " mGetAcountOpenStateSuccListener response = " + response);
				AccountOpenStateQueryDataRsp baseResponse = new Gson().fromJson(response, AccountOpenStateQueryDataRsp.class);
				// The state is updated only when errorNo is 0 and results and data are present.
				// Otherwise the previous state is kept and the buttons are redrawn with it.
				if (baseResponse != null &&
						baseResponse.getErrorNo() == 0 
						&&
						baseResponse.getResults() != null
						&&
						baseResponse.getResults().getData() != null) {
					setAccountOpenStateResult(baseResponse.getResults().getData().getState());
				}
			}
			LoadingDialog.dismissDialog();
			dataShowRefresh_Always();
		}
	};
	
	/**
	 * On a network failure the buttons are redrawn with the last known state.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError e) {
			HBECLog.i(TAG, " mGetAcountOpenStateErrorListener ");
			HBECLog.e(TAG, "" + e.getStackTrace());
			HBECLog.e(TAG, "" + e.getMessage());
			HBECLog.e(TAG, "" + e);
			LoadingDialog.dismissDialog();
			dataShowRefresh_Always();
		}
	};
		
	private void setAccountOpenStateResult(String acountopenstate_strresult){
		HBECLog.i(TAG, " setAccountOpenStateResult acountopenstate_strresult = " + acountopenstate_strresult);
		// An empty string, or one that is not a number, leaves the stored value unchanged. For
		// example, "5" stores 5 and shows the check-OK label, while "x5" only logs a stack trace.
		if (!StringUtils.isEmpty(acountopenstate_strresult)) {
			try {
				MyApplication.acountopenstate_result = Integer.parseInt(acountopenstate_strresult);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	// 获取用户证券账号信息
	public void getUserSecurityInfo(){
		String url = UrlConnectHelper.getServer()+ "stockAccountService.findAccountInfo";
		// Sent with null params; the account is identified by whatever session HttpUtils sends.
		HttpUtils.getInstance(getActivity()).post(url, null, mUserInfoSuccListener, mUserInfoErrorListener);
	}

	private Response.Listener<String> mUserInfoSuccListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> arg0) {
		}

		@Override
		public void onResponse(String response) {
			if (!StringUtils.isEmpty(response)) {
				HBECLog.i("http", "RelatingAccountFragment 证券账号信息mUserInfoSuccListener response = " + response);
				BaseResultBean baseResponse = new Gson().fromJson(
						response, BaseResultBean.class);
				// The body is parsed twice: first as BaseResultBean to check that result equals
				// "1", then as UserInfoResponse to read the account data.
				if(baseResponse != null && "1".equals(baseResponse.getResult())){
					UserInfoResponse userRes = new Gson().fromJson(
							response, UserInfoResponse.class);
					// 将证券账号信息存入UnifyDataController
					if (userRes.getUserData() != null) {
						UnifyDataController.setAccount(userRes.getUserData().getAccountVo());
					}
					if (UnifyDataController.IsRelatedAccount()) {
						LoadingDialog.dismissDialog();
						RelatingAccountFragment.this.dataShowRefresh_Always();
					}
				}
				// Runs for any non-empty body, even when the result is not "1", so the
				// opening-state buttons are always refreshed afterwards.
				getAccoutOpenState();
			}
		}

	};
	
	private Response.ErrorListener mUserInfoErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError e) {
			HBECLog.i(TAG, " mUserSecurityInfoErrorListener ");
			HBECLog.e(TAG, "" + e.getStackTrace());
			HBECLog.e(TAG, "" + e.getMessage());
			HBECLog.e(TAG, "" + e);
			// Closes the dialog shown by the open-account click and redraws with the current
			// state.
			LoadingDialog.dismissDialog();
			dataShowRefresh_Always();
		}
	};
		
}
