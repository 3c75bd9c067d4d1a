/*
 * Runs the login sequence against the API and reports the outcome through a LoginCallback. login
 * sends the credentials as a GET. On a result of "1", the listener stores the login info, saves
 * the credentials, registers a push alias and reloads the followed-stock cache. It then requests
 * the stock account info, and that reply's listener is what calls onLoginSucc. A rejected login
 * calls onLoginFailed, while empty replies, parse errors and network errors from the login or
 * account request call onLoginError.
 */
package com.melrelix.hbstockwarning.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.APILoginResponse;
import com.melrelix.hbstockwarning.bean.AccountVo;
import com.melrelix.hbstockwarning.bean.BaseResultBean;
import com.melrelix.hbstockwarning.bean.OptionStockListResponse;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.UserInfoResponse;
import com.melrelix.hbstockwarning.common.CommonDao;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.JPushUtil;
import com.melrelix.hbstockwarning.tools.OptionalStockJudgeUtil;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoginManager {
	public static final String TAG = "LoginManager";
	private Context mContext;
	private Handler mHandler;
	private LoginCallback mLoginCallback;
	private String mName;
	private String mPassword;
	private boolean isShowToast;
	private boolean isShowGestureSettingPage;
	private boolean isClearSavedData;

	public LoginManager(Context context) {
		mContext = context;
		// Callback that ignores all three outcomes, for callers that only want the side effects of
		// login.
		mLoginCallback = new LoginCallback() {
			@Override
			public void onLoginSucc() {

			}

			@Override
			public void onLoginFailed() {

			}

			@Override
			public void onLoginError() {

			}
		};
		// Handler on the context's main looper, used only to post toasts.
		mHandler = new Handler(context.getMainLooper());
		this.isShowToast = true;
		this.isShowGestureSettingPage = true;
		this.isClearSavedData = false;
	}

	/**
	 * Unlike the first constructor, this one leaves isShowGestureSettingPage at its default of
	 * false.
	 */
	public LoginManager(Context context, LoginCallback callback) {
		mContext = context;
		mLoginCallback = callback;
		mHandler = new Handler(context.getMainLooper());
		this.isShowToast = true;
		this.isClearSavedData = false;
	}

	public LoginManager(Context context, LoginCallback callback, boolean isShowToast) {
		mContext = context;
		mLoginCallback = callback;
		mHandler = new Handler(context.getMainLooper());
		this.isShowToast = isShowToast;
		this.isClearSavedData = false;
	}

	private Context getContext() {
		return mContext;
	}

	/**
	 * Replays the credentials saved by the last accepted login. If none are saved, nothing is sent
	 * and no callback fires.
	 */
	public void login() {
		String name = SPUtils.getSavedName(getContext());
		String pwd = SPUtils.getSavedPwd(getContext());
		login(name, pwd);
	}

	/**
	 * An empty name or password returns at once without any callback. The credentials are kept in
	 * fields so that they can be persisted once the server accepts them.
	 */
	public void login(String name, String pwd) {
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(pwd)) {
			return;
		}

		HBECLog.i(TAG, "login ===> name=" + name);

		mName = name;
		mPassword = pwd;

		String loginUrl = "apiLogin?username=" + name +
				"&password=" + pwd;
		HBECLog.i("http", "LoginManager loginUrl = apiLogin?username=" + name + "&password=***");

		RequestShellBean request = new RequestShellBean(loginUrl, mLoginSuccListener, mErrorListener, false);
		HttpRequestUtils.doGet(getContext(), request);

	}

	/**
	 * 重新登录，清除手势密码状态
	 */
	private void clearGesturePwdSetting() {
		SPUtils.put(getContext(), "key_gesturepwd_checked", false);
		boolean foregroud_login_flg;
		// This is an exact class comparison, so a subclass of LoginActivity counts as not being in
		// the foreground.
		if (getContext().getClass() == LoginActivity.class) {
			foregroud_login_flg = true;
		} else {
			foregroud_login_flg = false;
		}
		HBECLog.i(TAG, "clearGesturePwdSetting foregroud_login_flg:" + foregroud_login_flg);
		if (foregroud_login_flg) {
			// Reached only when the context is LoginActivity, so the Activity casts hold.
			SPUtils.remove((Activity) getContext(), "gesturepwdverify_remaining_times");
			SPUtils.remove((Activity) getContext(), "gesture_pwd");
			SPUtils.remove((Activity) getContext(), "gesturepwd_enable");
			MyApplication.homeKeyGotoBackgroud_pwdverify_flg = false;
		}
	}

	private Response.Listener<String> mLoginSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> response) {

		}

		@Override
		public void onResponse(String response) {
			// An empty body counts as an error, not as a rejected login.
			if (StringUtils.isEmpty(response)) {
				mLoginCallback.onLoginError();
			} else {
				HBECLog.i("http", "LoginManager api login response = " + response);
				try {
					BaseResultBean brb = new Gson().fromJson(response, BaseResultBean.class);
					// A result of "1" means success. If the result field is missing, equals throws
					// and the catch reports onLoginError.
					if (brb != null && brb.getResult().equals("1")) {
						clearGesturePwdSetting();
						APILoginResponse apiLoginInfo = new Gson().fromJson(response, APILoginResponse.class);
						// The follow-up requests run after setLoginInfo, and getUserSecurityInfo
						// builds its URL from UnifyDataController.getUserId().
						UnifyDataController.setLoginInfo(apiLoginInfo);
						saveNameAndPwd();
						setPushAlias(apiLoginInfo.getApiUserInfo().getUserId());

						// This method casts the context to Activity. With any other context, the
						// ClassCastException lands in the catch below, onLoginError fires and the
						// account request is never sent.
						getUserOptionalStockList();
						getUserSecurityInfo();

					} else {
						// The message is shown only when present, but onLoginFailed is called
						// either way.
						if(StringUtils.isNotEmpty(brb.getMessage())){	
							showLoginFailMessage(brb.getMessage());
						}
						mLoginCallback.onLoginFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					HBECLog.e("http", "LoginManager api login response 数据异常!!! ");
					mLoginCallback.onLoginError();
				}
			}
		}
	};
	
	/**
	 * Posting to the main-looper handler lets the toast be shown from whichever thread delivered
	 * the reply. Nothing is shown when isShowToast is false.
	 */
	private void showLoginFailMessage(final String failMsg){
		if(isShowToast){
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					T.showShort(getContext(), failMsg);
				}
			});
		}
	}

	/**
	 * Shared by the login and account-info requests, so onLoginError may come from either step.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mLoginCallback.onLoginError();
		}
	};

	private void setPushAlias(final String userId) {
        // The tag set stays empty unless MyApplication.isDebug, in which case it holds one test
        // tag.
        final Set<String> tagSet = new HashSet<String>();
        if (MyApplication.isDebug) {
            tagSet.add("qqcg_test1");
        }
		final String alias = getAlais(userId);
		JPushUtil.updateCustomNotificationBuilder(mContext);

        JPushInterface.setAliasAndTags(mContext, alias, tagSet, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String alias, Set<String> tags) {
				// The alias is uploaded whatever result code arg0 reports.
				HBECLog.i("JPush", "别名设置成功arg0 -->  = " + arg0 + "  alias = " + alias);

				// 上传 alias
				uploadPushAlias(userId, alias);
			}
		});
	}

	/**
	 * 获取推送平台的alias
	 * 
	 * @param userId
	 * @return
	 */
	private String getAlais(String userId) {
		// Prefix plus user id, cut to 20 characters: a 25-character id gives "HB" followed by its
		// first 18 characters.
		String alias = "HB" + userId;
		HBECLog.i("JPush", "JPush alias after md5 -->  = " + alias);
		if (alias.length() > 20) {
			HBECLog.i("JPush", "alias alias.substring(0, 20) -->  = " + alias.substring(0, 20));
			alias = alias.substring(0, 20);
		}
		return alias;
	}

	private void uploadPushAlias(String userId, String alias) {

		HBECLog.i("http", "uploadPushAlias userId:" + userId);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("deviceId", MyApplication.getDeviceId(mContext));
		paramMap.put("deviceType", "android");
		paramMap.put("userId", userId);
		paramMap.put("deviceAlias", alias);
		paramMap.put("deviceVersion", GetPhoneState.getVersionName(mContext));

		// The device id, type, user id, alias and app version go as one JSON object in the model
		// query parameter. The alias listeners only log or ignore the reply, so a failed upload
		// does not affect login.
		String model = "?model=" + new Gson().toJson(paramMap);
		String url = UrlConnectHelper.getServer() + "warnSettingService.updateDeviceALias" + model;
		HBECLog.i("http", "推送别名上传 alias url -->  = " + url);
		HttpUtils.getInstance(getContext()).get(url, mAliasSuccListener, mAliasErrorListener);
	}

	private Response.Listener<String> mAliasSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> response) {

		}

		@Override
		public void onResponse(String response) {
			if (!StringUtils.isEmpty(response)) {
				HBECLog.i("http", "LoginManager push alias response = " + response);
			}
		}
	};

	private Response.ErrorListener mAliasErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	/**
	 * 用户信息
	 */
	
	private Response.Listener<String> mUserInfoSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> response) {

		}

		@Override
		public void onResponse(String response) {
			// An empty body reports onLoginError.
			if (StringUtils.isEmpty(response)) {
				mLoginCallback.onLoginError();
			} else {
				HBECLog.i("http", "LoginManager 证券账号信息mUserInfoSuccListener response = " + response);
				try {
				BaseResultBean baseResponse = new Gson().fromJson(response, BaseResultBean.class);
				// A result of "1" caches the account and registers its tags with both
				// MyApplication and JPush. Any other result, or a parse error, still falls through
				// to onLoginSucc below.
				if(baseResponse != null && baseResponse.getResult().equals("1")){
					UserInfoResponse userRes = new Gson().fromJson(response, UserInfoResponse.class);
					AccountVo accoutinfo = userRes.getUserData().getAccountVo();
					UnifyDataController.setAccount(accoutinfo);

					if(accoutinfo != null && MyApplication.getInstance() != null) {
						MyApplication.getInstance().initIndexTags_ForJpushPubsub(accoutinfo.getTags());
						JPushUtil.setIndexTags_ForJpushPubsub(mContext, accoutinfo.getTags());
					}

				}
				} catch (Exception e) {
					e.printStackTrace();
					HBECLog.e("http", "LoginManager 证券账号信息 response 数据异常!!! ");
				}
				
				// Reached for every non-empty reply, so login counts as successful even when the
				// account info could not be read.
				mLoginCallback.onLoginSucc();
			}
		}
	};
	
	public void getUserSecurityInfo(){
		// The user id goes in the query string, and the post body argument is null.
		String url = UrlConnectHelper.getServer() + "stockAccountService.findAccountInfo" + "?userId=" + UnifyDataController.getUserId();
		HttpUtils.getInstance(getContext()).post(url, null, mUserInfoSuccListener, mErrorListener);
	}
	
	/**
	 * Credentials are persisted only after the server accepts them, so login() later replays the
	 * last accepted pair.
	 */
	private void saveNameAndPwd() {
		saveName();
		savePwd();
	}

	private void saveName() {
		SPUtils.savedName(mContext, mName);
	}

	private void savePwd() {
		SPUtils.savedPwd(mContext, mPassword);
	}

	/**
	 * onLoginSucc fires after the account-info reply. onLoginFailed fires on a rejected login, and
	 * onLoginError on empty replies, parse errors or network errors.
	 */
	public interface LoginCallback {
		void onLoginSucc();

		void onLoginFailed();

		void onLoginError();
	}

	public boolean isShowGestureSettingPage() {
		return isShowGestureSettingPage;
	}

	public void setShowGestureSettingPage(boolean isShowGestureSettingPage) {
		this.isShowGestureSettingPage = isShowGestureSettingPage;
	}
	
	/***
	 * 登录时获取自选列表，用于判断股票是否已经是自选股
	 */
	private void getUserOptionalStockList(){
        CommonDao.getFollowStockList(new Response.Listener<String>() {

            @Override
            public void onHeaders(Map<String, String> response) {

            }

            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                	HBECLog.i("http", "LoginManager login 获取自选股列表 response = " + response);
                	Gson mGson = new Gson();
        			OptionStockListResponse response2 = null;
        			response2 = mGson.fromJson(response, OptionStockListResponse.class);
        			if(response2 != null && response2.getData() != null) {
        				// The cache is cleared only when the reply parses with data, so an empty
        				// or dataless reply keeps the previous list.
        				OptionalStockJudgeUtil.getInstance().clearList();
        				ArrayList<StockBean> list = response2.getData();
        				for(StockBean stock : list) {
        					// The key joins code and exchange with a dot, so code 600000 and
        					// exchange SH give "600000.SH", paired with the follow id.
        					OptionalStockJudgeUtil.OptionJudgeBean bean = new OptionalStockJudgeUtil.OptionJudgeBean(stock.getCode() + "." + stock.getExchange(), stock.getFollowId());
        					OptionalStockJudgeUtil.getInstance().addOptionCodeMarket(bean);
        				}
        			}
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        }, "getUserOptionalStockList", (Activity) getContext());
	}

	public boolean isClearSavedData() {
		return isClearSavedData;
	}

	public void setClearSavedData(boolean isClearSavedData) {
		this.isClearSavedData = isClearSavedData;
	}

}
