/*
 * Holds process-wide state shared by the app's pages: a lazily created Volley request queue, push
 * registration, cached server replies and condition-order lists, and many public static flags and
 * counters. onCreate runs the superclass start-up, records the instance for getInstance, applies
 * optional address overrides from system properties, then starts JPush. Cached responses sit in
 * plain fields with getters and setters. The condition-order lists live in maps keyed by list
 * index and scope, and their getters return the stored lists themselves, so callers edit the cache
 * in place.
 */
package com.melrelix.hbstockwarning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.drateto.core.network.Network;
import com.elroro.phone.DratetoApplication;
import com.melrelix.android.upgrade.VersionUpdateTask;
import com.melrelix.hbstockwarning.bean.CondiorderDoneMsgListItem;
import com.melrelix.hbstockwarning.bean.CondiorderEntrustListItem;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.MyPropertyAccountInfoDataResponse;
import com.melrelix.hbstockwarning.bean.MyPropertyAccountSimpleDataRsp;
import com.melrelix.hbstockwarning.bean.MyPropertyHoldingDataResponse;
import com.melrelix.hbstockwarning.bean.OptionalListResponse;
import com.melrelix.hbstockwarning.bean.TransHistoryListRsp;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.JPushUtil;
import com.melrelix.hbstockwarning.tools.SPUtils;
import android.view.View;

/**
 * 应用入口: 行情 SDK 的启动 (DratetoApplication), 请求队列, 推送, 以及各页面共用的内存数据与标志.
 */
public class MyApplication extends DratetoApplication {

	/**
	 * Also the Volley tag put on every request sent through addToRequestQueue;
	 * cancelPendingRequests cancels by it, so requests added to getRequestQueue() directly are not
	 * cancelled unless given this tag.
	 */
	private static final String TAG = "MyApplication";

	/**
	 * Set in onCreate; before that getInstance returns null and setDeviceId skips saving.
	 */
	private static MyApplication instance;

	/** 调试开关 */
	public static boolean isDebug = false;
	/** 是否显示调试用 Toast */
	public static boolean isShowDToast = false;
	/** 设置页是否提供环境切换 */
	public static boolean isOpenEnvironmnetExchange = false;

	/** 推送的设备号 (JPush registration id) */
	public static String deviceId = "";

	/** 未读消息数: 价格预警, 涨跌幅预警, 指数预警, 条件单 */
	public static int pricewarning_unreadmsg_counts = 0;
	public static int changeratewarning_unreadmsg_counts = 0;
	public static int stockindexwarning_unreadmsg_counts = 0;
	public static int condiorder_unreadmsg_counts = 0;
	/** 新收到的消息数 */
	public static int pricewarning_newmsg_counts = 0;
	public static int changeratewarning_newmsg_counts = 0;
	public static int stockindexwarning_newmsg_counts = 0;
	public static int condiorder_newmsg_counts = 0;

	/** 手势密码 */
	public static boolean gesturePwd_init_doneflg = false;
	public static boolean gesturepwd_init_after_logined_flg = false;
	/** Home 键进入后台 */
	public static boolean homeKeyGotoBackgroud_flg = false;
	public static boolean homeKeyGotoBackgroud_pwdverify_flg = false;
	public static long homeKeyGotoBackgroud_timeclk = 0;
	/** 从后台回来, 超过这个时长 (毫秒) 才重新验证手势密码 */
	public static long homeKeyBackResume_GesturePwdVerify_minDelayClks = 30 * 1000;

	/** 自选股有变动 / 需要刷新 */
	public static boolean optional_isChange = false;
	public static boolean optional_isUpate = false;
	/** 推送打开了消息列表, 需要刷新 */
	public static boolean jpushinvoke_msglist_isUpate = false;

	/** 缓存需要清除的标志 (退出登录等) */
	public static boolean optionallist_clear_flg = false;
	public static boolean mypropertyaccountinfo_clear_flg = false;
	public static boolean mypropertyaccountsimple_clear_flg = false;
	public static boolean mypropertyholding_clear_flg = false;
	public static boolean transhistorylist_clear_flg = false;

	/** 开户状态查询结果 */
	public static int acountopenstate_result = -1;

	/**
	 * Created on first use by getRequestQueue.
	 */
	private RequestQueue mRequestQueue;
	private View mCurrTitleView;

	private OptionalListResponse mOptionalListResp;
	private MyPropertyAccountInfoDataResponse mMyPropertyAccountInfoDataResponse;
	private MyPropertyHoldingDataResponse mMyPropertyHoldingDataResponse;
	private MyPropertyAccountSimpleDataRsp mMypropertyaccountsimple_DataRsp;
	private TransHistoryListRsp mTranshistorylistrsp;

	/** 条件单列表: 0 监控中, 2 历史; 按 (全部 / 单只股票) 分开 */
	private final Map<String, List<CondiorderListItem>> mCondiorderAllList = new HashMap<String, List<CondiorderListItem>>();
	/** 条件单当日委托: 1; 按 (全部 / 单只股票) 分开 */
	private final Map<String, List<CondiorderEntrustListItem>> mCondiorderEntrustList = new HashMap<String, List<CondiorderEntrustListItem>>();
	/**
	 * Keyed by list index alone, unlike the two maps above, which use key(index, isAll).
	 */
	private final Map<Integer, List<CondiorderDoneMsgListItem>> mCondiorderDoneMsgList = new HashMap<Integer, List<CondiorderDoneMsgListItem>>();
	/**
	 * Per-index counts; an index never set reads as 0, and clsCondiorderAll_ListData empties all
	 * of them.
	 */
	private final Map<Integer, Integer> mCondiorderNetworkListCount = new HashMap<Integer, Integer>();
	/**
	 * True until a caller sets it false; clrMsglistData sets it back to true.
	 */
	private boolean mMsglistGetFlg_Forfirst = true;
	/**
	 * Notification ids in arrival order, without duplicates.
	 */
	private final List<Integer> mNewReceivedMsgIdList = new ArrayList<Integer>();

	@Override
	public void onCreate() {
		// super.onCreate runs first so the superclass start-up is done before anything below;
		// since Application.onCreate runs before any activity is created, the address overrides
		// are in place before pages start.
		super.onCreate();
		instance = this;
		useStandInServers();
		JPushInterface.init(this);
	}

	/** The setting (system properties set by the stand-in servers) points the app at them. */
	private void useStandInServers() {
		// When standin.api is set, all five UrlConnectHelper addresses are rebuilt from it by
		// plain concatenation, so the value must end with its own separator: "A/" gives "A/html/",
		// "A/headimage/" and "A/version/". An unset property leaves the existing addresses
		// untouched.
		String api = System.getProperty("standin.api");
		if (api != null) {
			UrlConnectHelper.service_path = api;
			UrlConnectHelper.html_service_path = api + "html/";
			UrlConnectHelper.head_image_path = api + "headimage/";
			UrlConnectHelper.VERSION_URL = api + "version/";
			UrlConnectHelper.accountstate_query_service_path = api;
		}
		String quote = System.getProperty("standin.quote");
		if (quote != null) {
			// The AUTH and ECHO entries are each replaced by a one-element array holding only this
			// address.
			Network.getInstance().server.put(Network.AUTH, new String[] { quote });
			Network.getInstance().server.put(Network.ECHO, new String[] { quote });
		}
		String update = System.getProperty("standin.update");
		if (update != null) {
			// The query path is appended directly, e.g. "U/" gives "U/appUpdateService?".
			VersionUpdateTask.VERSION_UPDATE_INFO_INQUIRE_URL = update + "appUpdateService?";
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/** 请求参数 _t_ */
	public String get_T_() {
		return "HBStockWarning";
	}

	public static String getDeviceId(android.content.Context context) {
		// An empty cache is refilled from SPUtils under "jpush_device_id"; if nothing is stored it
		// stays "" and is read again on the next call.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = (String) SPUtils.get(context, "jpush_device_id", "");
		}
		return deviceId;
	}

	public static void setDeviceId(String id) {
		// null is stored as ""; the value is persisted only once onCreate has set instance, and
		// before that it lives in memory alone.
		deviceId = id == null ? "" : id;
		if (instance != null) {
			SPUtils.put(instance, "jpush_device_id", deviceId);
		}
	}

	public boolean isNetworkConnected() {
		return GetPhoneState.isNetworkAvailable(this);
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Built with the application context, so the queue is tied to the process rather than
			// to a page.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(TAG);
		}
	}

	/** 当前页面的标题栏 (HBTitleView) */
	@SuppressWarnings("unchecked")
	public <V extends View> V getCurrTitleView() {
		// The cast is unchecked: the caller's declared type is not verified here, and a wrong one
		// fails with ClassCastException where the result is assigned. Returns null until
		// setCurrTitleView is called.
		return (V) mCurrTitleView;
	}

	public void setCurrTitleView(View titleView) {
		mCurrTitleView = titleView;
	}

	/** 订阅指数预警的推送标签 */
	public void initIndexTags_ForJpushPubsub(Set<String> tags) {
		JPushUtil.setIndexTags_ForJpushPubsub(this, tags);
	}

	public void addNewReceived_MsgIdListData(int notifyId) {
		// contains compares boxed ids by value, with a linear scan.
		if (!mNewReceivedMsgIdList.contains(notifyId)) {
			mNewReceivedMsgIdList.add(notifyId);
		}
	}

	public List<Integer> getNewReceived_MsgListData() {
		// Returns the live list, so callers see later additions and can change it.
		return mNewReceivedMsgIdList;
	}

	public OptionalListResponse getOptionalListResp() {
		return mOptionalListResp;
	}

	public void setOptionalListResp(OptionalListResponse resp) {
		mOptionalListResp = resp;
	}

	public void clearOptionalResultDatalist() {
		// Same effect as setOptionalListResp(null).
		mOptionalListResp = null;
	}

	public MyPropertyAccountInfoDataResponse getMyPropertyAccountInfoDataResponse() {
		return mMyPropertyAccountInfoDataResponse;
	}

	public void setMyPropertyAccountInfoDataResponse(MyPropertyAccountInfoDataResponse resp) {
		mMyPropertyAccountInfoDataResponse = resp;
	}

	public MyPropertyHoldingDataResponse getMyPropertyHoldingDataResponse() {
		return mMyPropertyHoldingDataResponse;
	}

	public void setMyPropertyHoldingDataResponse(MyPropertyHoldingDataResponse resp) {
		mMyPropertyHoldingDataResponse = resp;
	}

	public MyPropertyAccountSimpleDataRsp getMypropertyaccountsimple_DataRsp() {
		return mMypropertyaccountsimple_DataRsp;
	}

	public void setMypropertyaccountsimple_DataRsp(MyPropertyAccountSimpleDataRsp resp) {
		mMypropertyaccountsimple_DataRsp = resp;
	}

	public TransHistoryListRsp getTranshistorylistrsp() {
		return mTranshistorylistrsp;
	}

	public void setTranshistorylistrsp(TransHistoryListRsp resp) {
		mTranshistorylistrsp = resp;
	}

	/** 清空消息列表的缓存 (退出登录) */
	public void clrMsglistData() {
		// Clears only the done-message lists and new-message ids; the condition-order and entrust
		// lists and network counts stay (clsCondiorderAll_ListData clears those).
		mCondiorderDoneMsgList.clear();
		mNewReceivedMsgIdList.clear();
		mMsglistGetFlg_Forfirst = true;
	}

	public boolean isMsglistGet_Forfirst() {
		return mMsglistGetFlg_Forfirst;
	}

	public void setMsglistGetFlg_Forfirst(boolean flg) {
		mMsglistGetFlg_Forfirst = flg;
	}

	private static String key(int index, boolean isAll) {
		// Separates the all-stocks and single-stock copies of each list, e.g. index 2 with isAll
		// true gives "2/all".
		return index + (isAll ? "/all" : "/single");
	}

	private static <E> List<E> listOf(Map<String, List<E>> map, String key) {
		// A missing list is created and stored, so getters never return null and an addAll on the
		// result lands in the cache.
		List<E> list = map.get(key);
		if (list == null) {
			list = new ArrayList<E>();
			map.put(key, list);
		}
		return list;
	}

	private static <E> void removeLast(List<E> list, int count) {
		// Stops once the list is empty, so a count larger than the size just empties it (size 3,
		// count 5 leaves 0); a count of zero or less removes nothing.
		for (int i = 0; i < count && !list.isEmpty(); i++) {
			list.remove(list.size() - 1);
		}
	}

	public List<CondiorderListItem> getCondiorderAll_ListData(int index, boolean isAll) {
		// Returns the stored list itself, created empty on first request.
		return listOf(mCondiorderAllList, key(index, isAll));
	}

	public void setCondiorderAll_ListData(int index, List<CondiorderListItem> list, boolean isAll) {
		// Stores a copy, so later changes to the caller's list do not reach the cache; null stores
		// an empty list.
		mCondiorderAllList.put(key(index, isAll), list == null ? new ArrayList<CondiorderListItem>()
				: new ArrayList<CondiorderListItem>(list));
	}

	public void addCondiorderAll_ListData(int index, List<CondiorderListItem> list, boolean isAll) {
		if (list != null) {
			// Appends to the stored list, creating it if needed; a null list changes nothing.
			listOf(mCondiorderAllList, key(index, isAll)).addAll(list);
		}
	}

	public List<CondiorderEntrustListItem> getCondiorderEntrust_ListData(int index, boolean isAll) {
		return listOf(mCondiorderEntrustList, key(index, isAll));
	}

	public void setCondiorderEntrust_ListData(int index, List<CondiorderEntrustListItem> list, boolean isAll) {
		mCondiorderEntrustList.put(key(index, isAll), list == null ? new ArrayList<CondiorderEntrustListItem>()
				: new ArrayList<CondiorderEntrustListItem>(list));
	}

	public void addCondiorderEntrust_ListData(int index, List<CondiorderEntrustListItem> list, boolean isAll) {
		if (list != null) {
			listOf(mCondiorderEntrustList, key(index, isAll)).addAll(list);
		}
	}

	/** 去掉列表 index (0 监控, 1 当日委托, 2 历史) 末尾的 count 条 */
	public void removeLastItems_FromCondiorder_AllListData(int index, int count, boolean isAll) {
		// Index 1 lives in the entrust map and every other index in the condition-order map, e.g.
		// (1, 2, true) drops the last two items of "1/all" in mCondiorderEntrustList.
		if (index == 1) {
			removeLast(getCondiorderEntrust_ListData(index, isAll), count);
		} else {
			removeLast(getCondiorderAll_ListData(index, isAll), count);
		}
	}

	/** 清空条件单列表缓存 (全部或单只股票的) */
	public void clsCondiorderAll_ListData(boolean isAll) {
		// Removes indices 0 to 2 of the chosen scope from both maps and keeps the other scope's
		// lists; the network counts are cleared for every index regardless of isAll.
		for (int index = 0; index < 3; index++) {
			mCondiorderAllList.remove(key(index, isAll));
			mCondiorderEntrustList.remove(key(index, isAll));
		}
		mCondiorderNetworkListCount.clear();
	}

	public int getCondiorderlistdata_Networklistcount(int index) {
		Integer count = mCondiorderNetworkListCount.get(index);
		return count == null ? 0 : count;
	}

	public void setCondiorderlistdata_Networklistcount(int index, int count) {
		mCondiorderNetworkListCount.put(index, count);
	}

	public List<CondiorderDoneMsgListItem> getCondiorderDoneMsg_ListData(int index) {
		// Same create-on-miss rule as listOf, with the integer index as key.
		List<CondiorderDoneMsgListItem> list = mCondiorderDoneMsgList.get(index);
		if (list == null) {
			list = new ArrayList<CondiorderDoneMsgListItem>();
			mCondiorderDoneMsgList.put(index, list);
		}
		return list;
	}

	public void setCondiorderDoneMsg_ListData(int index, List<CondiorderDoneMsgListItem> list) {
		// Stores a copy; null becomes an empty list.
		mCondiorderDoneMsgList.put(index, list == null ? new ArrayList<CondiorderDoneMsgListItem>()
				: new ArrayList<CondiorderDoneMsgListItem>(list));
	}

	public void addCondiorderDoneMsg_ListData(int index, List<CondiorderDoneMsgListItem> list) {
		if (list != null) {
			getCondiorderDoneMsg_ListData(index).addAll(list);
		}
	}

	public void removeLastItems_FromCondiorderDoneMsg_ListData(int index, int count) {
		// Same removal rule as removeLast, on the list for this index.
		removeLast(getCondiorderDoneMsg_ListData(index), count);
	}
}
