/*
 * Holds login and account state for the whole process in static fields. setLoginInfo stores the
 * login response and marks the user as logged on, and it saves the user id through SPUtils when a
 * root activity is registered. clearData resets the login, the account and the flag, and deletes
 * the trade password. Most getters treat a missing login or account as absent and return false or
 * "" instead of throwing.
 */
package com.melrelix.hbstockwarning;

import com.melrelix.hbstockwarning.bean.APILoginResponse;
import com.melrelix.hbstockwarning.bean.AccountVo;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.TradePwdController;

/**
 * 统一管理本地的业务单例数据
 */
public class UnifyDataController {

	private static AccountVo mAccount = null;
	private static APILoginResponse mLogin = null;
	/**
	 * Used as the context for saving the user id; setRootActivity must be called before
	 * setLoginInfo, or the id is not saved.
	 */
	private static BaseActivity mRootActivity;

	public static APILoginResponse getLoginInfo() {
		return mLogin;
	}

	public static void setLoginInfo(APILoginResponse alr) {
		mLogin = alr;
		// Marks the user as logged on before the id is read, so the state changes even when no
		// user id can be stored.
		setLoggedOnMode(true);
		String userID= getUserId();
		if (null!=userID&&mRootActivity!=null) {
			SPUtils.put(mRootActivity, "user_id", userID);
		}
	}

	public static AccountVo getAccount() {
		// Creates an empty account on demand, so this getter never returns null, while the has*
		// checks read mAccount directly and report false until an account exists.
		if (mAccount == null) {
			mAccount = new AccountVo();
		}
		return mAccount;
	}

	public static boolean hasSecCustomerNo() {
		return mAccount == null ? false : StringUtils.isNotEmpty(mAccount
				.getSecCustomerNo());
	}

	public static void setAccount(AccountVo account) {
		mAccount = account;
	}

	public static boolean hasTradeAccount() {
		if (mAccount == null) {
			return false;
		} else {
			// True if the account has either an SH or an SZ A-share account.
			return hasShAStockAccount() || hasSzAStockAccount();
		}
	}

	public static boolean hasShAStockAccount() {
		return mAccount == null ? false : mAccount.isHasShAStockAccount();
	}

	public static boolean hasSzAStockAccount() {
		return mAccount == null ? false : mAccount.isHasSzAStockAccount();
	}

	public static String get_B_() {
		String ret = "";
		try {
			// Any exception, including one from a null login, is swallowed and leaves the result
			// as "".
			ret = getLoginInfo().get_b_();
		} catch (Exception e) {
		}
		return ret;
	}

	public static String get_E_() {
		String ret = "";
		try {
			ret = getLoginInfo().get_e_();
		} catch (Exception e) {
		}
		return ret;
	}

	public static String getNickName() {
		String ret = "";
		try {
			ret = getLoginInfo().getApiUserInfo().getServerSideData()
					.getUb_nickname();
		} catch (Exception e) {
		}
		return ret;
	}

	public static String getUserId() {
		String ret = "";
		// Uses explicit null checks rather than a catch, returning "" when the login or its user
		// info is missing.
		if (null != mLogin && null != mLogin.getApiUserInfo()) {
			ret = mLogin.getApiUserInfo().getUserId();
		}
		return ret;
	}

	public static String getUserPhone() {
		String ret = "";
		if (null != mLogin && null != mLogin.getApiUserInfo()
				&& null != mLogin.getApiUserInfo().getServerSideData()) {
			ret = mLogin.getApiUserInfo().getServerSideData().getUb_phone();
		}
		return ret;
	}

	public static String getUserNickName() {
		String ret = "";
		if (null != mLogin && null != mLogin.getApiUserInfo()
				&& null != mLogin.getApiUserInfo().getServerSideData()) {
			ret = mLogin.getApiUserInfo().getServerSideData().getUb_nickname();
		}
		return ret;
	}

	// ============================================================================================================

	// 用户是否缺失交易权限
	public static boolean isLackTradePermission() {
		// The inverse of hasTradeAccount: true when there is no account, or when the account has
		// neither exchange account.
		return null == mAccount
				|| (!mAccount.isHasShAStockAccount() && !mAccount
						.isHasSzAStockAccount());
	}

	// 判断是否开启了条件交易
	public static boolean hasConditionTradePermission() {
		return mAccount == null ? false : mAccount
				.isHasConditionTradePermission();
	}

	// 设置条件交易权限
	public static void setConditionTradePermission(
			boolean hasConditionTradePermission) {
		// Needs an account to exist first, set through setAccount or created by getAccount.
		mAccount.setHasConditionTradePermission(hasConditionTradePermission);
	}

	// ======帐户退出时清除数据=====================================================================================
	/**
	 * 账户退出登录时清除数据
	 */
	public static void clearData() {
		// The root activity reference is kept, so a later login can still save its user id.
		mAccount = null;
		mLogin = null;
		setLoggedOnMode(false);
		TradePwdController.deleteTradePWD();//交易密码控制类,删除交易密码
	}

	// ==========主APP界面的引用===================================
	/**
	 * 设置并保存主界面的引用
	 * 
	 * @param baseActitvity
	 */
	public static void setRootActivity(BaseActivity baseActitvity) {
		mRootActivity = baseActitvity;
	}

	public static BaseActivity getRootActivity() {
		return mRootActivity;
	}

	// ==================================================================================

	/**
	 * 用户是否已关联证券帐户
	 */
	public static boolean IsRelatedAccount() {
		boolean isRelatedAccount = false;
		AccountVo account = mAccount;
		// Counts as linked only when logged on, an account exists, and its securities customer
		// number is non-empty.
		if (!isGuestMode() && null != account) {
			isRelatedAccount = hasSecCustomerNo(); // 判断交易客户号不为空
		}
		return isRelatedAccount;
	}

	/**
	 * 用户是否未关联证券帐户
	 */
	public static boolean IsNotRelatedAccount() {
		return !IsRelatedAccount();
	}

	/**
	 * 是否为未登录状态
	 */
	public static boolean isGuestMode() {// true =未登录(游客模式)，false=已登录
		// Logs on every call, so frequent checks add log lines.
		HBECLog.i("UnifyDataController", " isGuestMode:" + !isLoggedOn);
		return !isLoggedOn;
	}

	/**
	 * 是否为登录状态
	 */
	public static boolean isLoggingStatus() { // true=已登录，false=未登录(游客)
		HBECLog.i("UnifyDataController", " isLoggedOn:" + isLoggedOn);
		return isLoggedOn;
	}

	/**
	 * @param loggedOn 设置是否为登录状态
	 */
	public static void setLoggedOnMode(boolean loggedOn) {
		isLoggedOn = loggedOn;
	}

	/**
	 * Starts false; setLoginInfo sets it true and clearData sets it false.
	 */
	private static boolean isLoggedOn = false;

}
