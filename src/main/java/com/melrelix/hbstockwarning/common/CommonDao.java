/*
 * Sends the app's GET requests for the followed-stock list and for warning strategies and reminder
 * messages. Every method that sends a request builds a map whose only entry is "flag" set to the
 * caller's domain string. It passes that map and the caller's Volley listeners to
 * HttpUtils.getInstance(act).get, and puts the command arguments in the URL itself. Some methods
 * build that argument as a plain query string and others as hand-built single-quoted JSON-like
 * text. The user id comes from UnifyDataController at call time, results reach the listeners
 * asynchronously, and no method returns data.
 */
package com.melrelix.hbstockwarning.common;

import android.app.Activity;

import com.android.volley.Response;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.OptionalQueryBean;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.updateBean;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;

import java.util.HashMap;
import java.util.List;

public class CommonDao {
	/**
	 * Key prefixes for URL arguments: followIds takes a bracketed list, followId a single number.
	 */
	public static final String userid_prifex = "userId=";
	public static final String followId_prifex = "followId=";
	public static final String followIds_prifex = "followIds=";
	/**
	 * 获取自选股列表
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public static void getFollowStockList(
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, String domain, Activity act) {
		// Without login info this only logs a message, so no request is made and neither listener
		// is ever called.
		if (UnifyDataController.getLoginInfo() == null) {
			HBECLog.i("login", "请重新登录");
		} else {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// The domain travels in the parameter map, not in the URL string.
			paramMap.put("flag", domain);
			HttpUtils.getInstance(act).get(UrlConnectHelper.service_path
					+ "followStockService.query", paramMap, listener, errorListener);
		}
	}

	/**
	 * 删除自选股
	 * 
	 * @param followId
	 * @param listener
	 * @param errorListener
	 */
	public static void unFollowStock(int followId,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, String domain, Activity act) {
		// A single id is wrapped as a one-element list, e.g. followId 42 gives "followIds=[42]".
		String cmdparms = followIds_prifex + "[" + followId + "]";
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("flag", domain);
		HttpUtils.getInstance(act).get(UrlConnectHelper.service_path
				+ "followStockService.unfollow?" + cmdparms, paramMap,
				listener, errorListener);

	}
	
	/**
	 * 自选股置顶
	 * 
	 * @param followId
	 * @param listener
	 * @param errorListener
	 */
	public static void stickFollowStock(int followId,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, String domain, Activity act) {
		// The stick call takes a bare id, e.g. 42 gives "followId=42".
		String cmdparms = followId_prifex + followId;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("flag", domain);
		HttpUtils.getInstance(act).get(UrlConnectHelper.service_path
				+ "followStockService.stickStock?" + cmdparms, paramMap, listener,
				errorListener);

	}
	
	public static void deleteFollowStock(String deviceId, String userId, String securityType, String followStatus, String codes, 
			Response.Listener<String> listener, Response.ErrorListener errorListener, String domain, Activity act){
		// The bean holds device, user, type and status; codes is appended directly after the
		// serialized JSON, so any separator or key it needs must already be in codes.
		OptionalQueryBean freeFundBean = new OptionalQueryBean();
		freeFundBean.setDeviceId(deviceId);
		freeFundBean.setUserId(userId);
		freeFundBean.setSecurityType(securityType);
		freeFundBean.setFollowStatus(followStatus);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("flag", domain);
		// Logs the same JSON text that goes into the URL.
		HBECLog.d("toJson", JsonUtils.toJson(freeFundBean));
		HttpUtils.getInstance(act).get(UrlConnectHelper.service_path + "stockService.deleteFunds?portalfreefund=" + JsonUtils.toJson(freeFundBean)
				+ codes, paramMap, listener, errorListener);
	}


	public static void batchSetupStrategy(String deviceId,
			List<HashMap> warnList, Response.Listener<String> listener,
			Response.ErrorListener errorListener, String flagDomain,
			Activity activity) {
		// The bean holds both device id and list, but only the serialized list is placed in the
		// URL after "list=".
		updateBean updateBean =new updateBean();
		updateBean.setDeviceId(deviceId);
		updateBean.setList(warnList);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("flag", flagDomain);
		HttpUtils.getInstance(activity).get(
				UrlConnectHelper.service_path
						+ "warnStrategyService.setUpStrategy?list="
						+ JsonUtils.toJson(updateBean.getList()), paramMap,
				listener, errorListener);
	}
	
	/**
	 * 风控信号设置
	 * @param stockCode
	 * @param listener
	 * @param errorListener
	 */
	public static void selRemind(String stockCode, int securityType,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, String flagDomain,
			Activity activity) {		
		// getUserIdParam closes the stockCode quote and leaves the userId quote open, which the
		// following "','" closes; e.g. stockCode "600000", user 7, type 1 gives
		// {'stockCode':'600000','userId':'7','securityType':1}.
		String model = "{" + "'stockCode':" + "'" + stockCode+getUserIdParam()
						+ "','" + "securityType':" + securityType + "}";
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("flag", flagDomain);
		HttpUtils.getInstance(activity).get(
				UrlConnectHelper.service_path + "warnStrategyService.find?model="
					+ model, paramMap, listener, errorListener);
	}

	/**
	 * 风控信号查询
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public static void selRemindMessage(int securityType,int strategyType, int page,
			int pagesize, Response.Listener<String> listener,
			Response.ErrorListener errorListener, String flagDomain,
			Activity activity) {
		// Builds text such as {'userId':7,'pageNo':1,'pageSize':20,...}; here userId is unquoted,
		// unlike in selRemind.
		StringBuilder stringBuilder = new StringBuilder();
		String cmdstr = "";
		stringBuilder.append("{");
		stringBuilder.append("'userId':");
		stringBuilder.append(UnifyDataController.getUserId());
		stringBuilder.append(",'pageNo':");
		stringBuilder.append(page);
		stringBuilder.append(",'pageSize':");
		stringBuilder.append(pagesize);
		// The index type switches both the key and the endpoint: securityType goes to findPage,
		// and any other type sends strategyType to list, e.g.
		// {'userId':7,'pageNo':1,'pageSize':20,'strategyType':3}.
		if(securityType==StockBean.TYPE_INDEX){
			stringBuilder.append(",'securityType':");
			stringBuilder.append(securityType);
			cmdstr="warnRemindService.findPage?model=";
		}else{
			stringBuilder.append(",'strategyType':");
			stringBuilder.append(strategyType);
			cmdstr="warnRemindService.list?model=";
		}
		stringBuilder.append("}");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("flag", flagDomain);
		HttpUtils.getInstance(activity).get(UrlConnectHelper.service_path + cmdstr
				+ stringBuilder.toString(), paramMap, listener, errorListener);
	}

	
	/**
	 * 通知消息按类型删除
	 * 
	 * @param securityType
	 * @param strategyType
	 * @param listener
	 * @param errorListener
	 */
	public static void remindDeleteByType(int securityType,int strategyType,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, String flagDomain,
			Activity activity) {
		// Plain query string with the same branch rule as selRemindMessage, e.g.
		// "userId=7&strategyType=3" for a non-index type.
		StringBuilder sb = new StringBuilder();
		sb.append("userId=");
		sb.append(UnifyDataController.getUserId());
		if(securityType==StockBean.TYPE_INDEX){
			sb.append("&securityType=");
			sb.append(securityType);
		}else{
			sb.append("&strategyType=");
			sb.append(strategyType);
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("flag", flagDomain);
		HttpUtils.getInstance(activity).get(UrlConnectHelper.service_path
				+ "warnRemindService.deleteByType?" + sb.toString(), paramMap,
				listener, errorListener);
	}

	/**
	 * 通知消息按类型设为已读
	 * 
	 * @param securityType
	 * @param strategyType
	 * @param listener
	 * @param errorListener
	 */
	public static void clsUnreadMsgStatusByType(int securityType,int strategyType,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, String flagDomain,
			Activity activity) {
		// Same arguments as remindDeleteByType, sent to the message-status endpoint instead.
		StringBuilder sb = new StringBuilder();
		sb.append("userId=");
		sb.append(UnifyDataController.getUserId());
		if(securityType==StockBean.TYPE_INDEX){
			sb.append("&securityType=");
			sb.append(securityType);
		}else{
			sb.append("&strategyType=");
			sb.append(strategyType);
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("flag", flagDomain);
		HttpUtils.getInstance(activity).get(UrlConnectHelper.service_path
				+ "warnRemindService.updateMessageStatus?" + sb.toString(), paramMap,
				listener, errorListener);
	}	
	
	/**
	 * Returns a fragment meant to sit inside a single-quoted value. It starts by closing the
	 * preceding quote and ends with an open quote, which the caller must close, as selRemind does.
	 */
	public static String getUserIdParam() {
		return "','userId':'"+UnifyDataController.getUserId();
	}
}
