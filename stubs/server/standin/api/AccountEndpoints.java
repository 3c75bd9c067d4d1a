/*
 * Part of the stand-in API server: the endpoints of one part of the app, answered from this
 * class's own state.
 *
 * Account part: password, nickname, avatar, trade password, related securities account, push
 * settings, the warning messages (list, delete, mark read), the terminal version
 * and the heartbeat.
 */
package standin.api;

import static standin.api.TradeEndpoints.answer;
import static standin.api.TradeEndpoints.gateway;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

public final class AccountEndpoints {
	private AccountEndpoints() {
	}

	/** A securities account at the broker: customer number, trade password, shareholder accounts. */
	static final class SecAccount {
		final String customerNo;
		final String tradePassword;

		SecAccount(String customerNo, String tradePassword) {
			this.customerNo = customerNo;
			this.tradePassword = tradePassword;
		}
	}

	/** One warning message as the app lists it (MessagesListItemBean). */
	public static final class Message {
		int remindId;
		String userId;
		int securityType;
		String strategyType;
		String strategyState = "1";
		String stockCode;
		String stockName;
		String exchange;
		String warnValue;
		String upOrDown;
		String title;
		String alert;
		String createdDate;
		transient boolean read;
	}

	/** One push setting row (PushBean): per user or per device. */
	static final class PushSetting {
		int setId;
		int jpushType;
		String userId;
		String deviceId;
		String deviceVersion;
		String deviceType;
		String deviceAlias;
	}

	/** The broker's securities accounts (customer number -> account). */
	static final Map<String, SecAccount> SEC_ACCOUNTS = new ConcurrentHashMap<>();
	/** userId -> related customer number. */
	static final Map<String, String> RELATED = new ConcurrentHashMap<>();
	/** Uploaded images: key -> JPEG bytes. */
	static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
	static final List<Message> MESSAGES = new CopyOnWriteArrayList<>();
	static final List<PushSetting> PUSH_SETTINGS = new CopyOnWriteArrayList<>();
	static final AtomicInteger IDS = new AtomicInteger(1000);
	static final AtomicInteger HEARTBEATS = new AtomicInteger();

	/** The terminal versions the server announces (warnTerminalInfoService). */
	static final String SHIPPED_VERSION = "1.0.0";
	static volatile String minVersion = SHIPPED_VERSION;
	static volatile String lastVersion = SHIPPED_VERSION;
	static volatile String versionMsg = "";

	static {
		SEC_ACCOUNTS.put("880001", new SecAccount("880001", "135790"));
		SEC_ACCOUNTS.put("880002", new SecAccount("880002", "246802"));
	}

	static void register(ApiServer api) {
		api.on("mobileAccountService.retrievePassword", AccountEndpoints::retrievePassword);
		api.on("accountService.updateNicknameByIdService", AccountEndpoints::updateNickname);
		api.on("uploadService.uploadImgService", AccountEndpoints::uploadImage);
		api.on("accountService.updateAccountService", AccountEndpoints::updateAccount);
		api.on("stockAccountService.verifyTradePassword", AccountEndpoints::verifyTradePassword);
		api.on("stockAccountService.connectSecurityAccount", AccountEndpoints::connectSecurityAccount);
		api.on("stockAccountService.findAccountInfo", AccountEndpoints::findAccountInfo);
		api.on("warnSettingService.find", AccountEndpoints::findPushSetting);
		api.on("warnSettingService.update", AccountEndpoints::updatePushSetting);
		api.on("warnSettingService.updateDeviceALias", AccountEndpoints::updateDeviceAlias);
		api.on("warnRemindService.findPage", AccountEndpoints::listMessages);
		api.on("warnRemindService.list", AccountEndpoints::listMessages);
		api.on("warnRemindService.deleteByType", AccountEndpoints::deleteMessages);
		api.on("warnRemindService.updateMessageStatus", AccountEndpoints::markMessagesRead);
		api.on("warnTerminalInfoService.getMobileTerminalInfo", AccountEndpoints::terminalInfo);
		api.on("hbec/healthCheck.htm", call -> {
			HEARTBEATS.incrementAndGet();
			return answer(1, "ok");
		});
	}

	// ---- answers ----

	/**
	 * {result:"1", message, data}: the result travels as a string, because the app re-reads the
	 * "flag" replies through a Map, where a JSON number would come back as "1.0".
	 */
	private static Map<String, Object> withData(int result, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", String.valueOf(result));
		m.put("message", result == 1 ? "" : "failed");
		m.put("data", data);
		return m;
	}

	/** Reads a JSON-ish model parameter ({'userId':12,...}, single quotes, unquoted values). */
	static JsonObject model(String text) {
		if (text == null || text.isEmpty()) {
			return new JsonObject();
		}
		JsonReader reader = new JsonReader(new StringReader(text));
		reader.setLenient(true);
		JsonElement e = JsonParser.parseReader(reader);
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String userOf(ApiServer.Call call, String given) {
		return given != null && !given.isEmpty() && !"null".equals(given) ? given : call.userId;
	}

	private static int intOf(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ---- password, nickname, avatar ----

	static Object retrievePassword(ApiServer.Call call) {
		String phone = call.get("phoneNo");
		String newPwd = call.get("newPassword");
		String old = call.get("oldPassword");
		if (newPwd == null || newPwd.length() < 6 || !newPwd.equals(call.get("confirmPassword"))) {
			return gateway(0, "新密码格式不正确或两次输入不一致", null);
		}
		SessionEndpoints.User user = SessionEndpoints.byPhone(phone);
		if (user == null) {
			return gateway(0, "该手机号未注册", null);
		}
		if (old != null && !old.equals(user.password())) {
			return gateway(0, "原登录密码错误", null);
		}
		user.setPassword(newPwd);
		return gateway(1, "密码修改成功", null);
	}

	static Object updateNickname(ApiServer.Call call) {
		SessionEndpoints.User user = SessionEndpoints.byId(userOf(call, call.get("id")));
		String nickname = call.get("nickname");
		Map<String, Object> code = new LinkedHashMap<>();
		if (user == null || nickname == null || nickname.trim().isEmpty() || nickname.length() > 20) {
			code.put("success", 0);
			code.put("msg", "昵称不合法");
		} else {
			user.setNickname(nickname.trim());
			code.put("success", 1);
			code.put("msg", "修改成功");
		}
		Map<String, Object> m = answer(1, "");
		m.put("data", code);
		return m;
	}

	static Object uploadImage(ApiServer.Call call) {
		String key = call.get("key");
		String data = call.get("data");
		if (key == null || data == null) {
			return withData(0, "");
		}
		byte[] jpeg = Base64.getMimeDecoder().decode(data);
		if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8) {
			return withData(0, "");
		}
		IMAGES.put(key, jpeg);
		return withData(1, key);
	}

	static Object updateAccount(ApiServer.Call call) {
		JsonObject account = model(call.get("account"));
		String headKey = str(account, "headPicKey");
		SessionEndpoints.User user = call.userId != null ? SessionEndpoints.byId(call.userId)
				: SessionEndpoints.byPhone(str(account, "phone"));
		if (user == null || headKey == null || !IMAGES.containsKey(headKey)) {
			return answer(0, "头像更新失败");
		}
		user.setHeadPicKey(headKey);
		return answer(1, "头像更新成功");
	}

	// ---- securities account ----

	static Object verifyTradePassword(ApiServer.Call call) {
		String customerNo = call.get("customerNo");
		SecAccount acc = customerNo == null ? null : SEC_ACCOUNTS.get(customerNo);
		if (acc == null || (call.userId != null && !customerNo.equals(RELATED.get(call.userId)))) {
			return gateway(0, "账户未关联", null);
		}
		if (!acc.tradePassword.equals(call.get("tradePassword"))) {
			return gateway(0, "交易密码错误", null);
		}
		return gateway(1, "", null);
	}

	static Object connectSecurityAccount(ApiServer.Call call) {
		if (call.userId == null) {
			return gateway(0, "请先登录", null);
		}
		SecAccount acc = SEC_ACCOUNTS.get(String.valueOf(call.get("customerNo")));
		if (acc == null || !acc.tradePassword.equals(call.get("tradePassword"))) {
			return gateway(0, "客户号或交易密码错误", null);
		}
		RELATED.put(call.userId, acc.customerNo);
		return gateway(1, "关联成功", null);
	}

	static Object findAccountInfo(ApiServer.Call call) {
		String user = userOf(call, call.get("userId"));
		String customerNo = user == null ? null : RELATED.get(user);
		Map<String, Object> vo = null;
		if (customerNo != null) {
			vo = new LinkedHashMap<>();
			vo.put("secCustomerNo", customerNo);
			vo.put("tags", new ArrayList<String>());
			vo.put("hasShAStockAccount", true);
			vo.put("hasSzAStockAccount", true);
			vo.put("hasConditionTradePermission", CondiOrderEndpoints.hasPermission(user));
		}
		return gateway(1, "", vo);
	}

	/** The customer number related to a user, or null (for the other parts' endpoints). */
	public static String relatedCustomerNo(String userId) {
		return userId == null ? null : RELATED.get(userId);
	}

	/** Registers a user at once (what a finished registration leaves), for setting up a scene. */
	public static String newUser(String phone, String password) {
		return SessionEndpoints.addUser(phone, password).userId();
	}

	/** An uploaded image (head picture) by key, or null. */
	public static byte[] image(String key) {
		return key == null ? null : IMAGES.get(key);
	}

	// ---- push settings ----

	private static PushSetting settingFor(String userId, String deviceId, boolean create) {
		for (PushSetting s : PUSH_SETTINGS) {
			if (userId != null ? userId.equals(s.userId) : deviceId != null && deviceId.equals(s.deviceId)) {
				return s;
			}
		}
		if (!create) {
			return null;
		}
		PushSetting s = new PushSetting();
		s.setId = IDS.incrementAndGet();
		s.userId = userId;
		s.deviceId = deviceId;
		PUSH_SETTINGS.add(s);
		return s;
	}

	static Object findPushSetting(ApiServer.Call call) {
		JsonObject m = model(call.get("model"));
		String user = str(m, "userId");
		String device = str(m, "deviceId");
		if (user == null && device == null) {
			return answer(0, "参数错误");
		}
		PushSetting s = settingFor(user, device, true);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("setId", s.setId);
		row.put("jpushType", s.jpushType);
		List<Object> data = new ArrayList<>();
		data.add(row);
		return withData(1, data);
	}

	static Object updatePushSetting(ApiServer.Call call) {
		JsonObject m = model(call.get("model"));
		int setId = intOf(str(m, "setId"), -1);
		int type = intOf(str(m, "jpushType"), -1);
		if (type < 0 || type > 4) {
			return answer(0, "推送类型错误");
		}
		for (PushSetting s : PUSH_SETTINGS) {
			if (s.setId == setId) {
				s.jpushType = type;
				if (str(m, "userId") != null && !"null".equals(str(m, "userId"))) {
					s.userId = str(m, "userId");
				}
				if (str(m, "deviceId") != null) {
					s.deviceId = str(m, "deviceId");
				}
				s.deviceVersion = str(m, "deviceVersion");
				s.deviceType = str(m, "deviceType");
				return answer(1, "");
			}
		}
		return answer(0, "设置不存在");
	}

	/** The push alias of a user's device (LoginManager sends it at every login). */
	static Object updateDeviceAlias(ApiServer.Call call) {
		JsonObject m = model(call.get("model"));
		String user = str(m, "userId");
		String device = str(m, "deviceId");
		if (user == null || device == null || str(m, "deviceAlias") == null) {
			return answer(0, "参数错误");
		}
		PushSetting s = settingFor(user, device, true);
		s.deviceId = device;
		s.deviceType = str(m, "deviceType");
		s.deviceVersion = str(m, "deviceVersion");
		s.deviceAlias = str(m, "deviceAlias");
		return answer(1, "");
	}

	/** The push alias stored for a user's device, or null. */
	public static String deviceAlias(String userId, String deviceId) {
		PushSetting s = settingFor(userId, null, false);
		return s == null || !deviceId.equals(s.deviceId) ? null : s.deviceAlias;
	}

	/** The jpushType saved for a user (4 = push refused), or -1 when none. */
	public static int pushType(String userId) {
		PushSetting s = settingFor(userId, null, false);
		return s == null ? -1 : s.jpushType;
	}

	// ---- messages ----

	/** Index warnings have securityType 5; the others are listed by strategyType. */
	private static boolean matches(Message msg, String user, int securityType, String strategyType) {
		if (!msg.userId.equals(user)) {
			return false;
		}
		if (securityType == 5) {
			return msg.securityType == 5;
		}
		return msg.securityType != 5 && strategyType != null && strategyType.equals(msg.strategyType);
	}

	private static Map<String, Object> view(Message msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("remindId", msg.remindId);
		m.put("securityType", msg.securityType);
		m.put("stockName", msg.stockName);
		m.put("stockCode", msg.stockCode);
		m.put("exchange", msg.exchange);
		m.put("warnValue", msg.warnValue);
		m.put("strategyType", msg.strategyType);
		m.put("strategyState", msg.strategyState);
		m.put("createdDate", msg.createdDate);
		m.put("createdDateFormat", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(Long.parseLong(msg.createdDate))));
		m.put("alert", msg.alert);
		m.put("title", msg.title);
		m.put("upOrDown", msg.upOrDown);
		return m;
	}

	static Object listMessages(ApiServer.Call call) {
		JsonObject m = model(call.get("model"));
		String user = userOf(call, str(m, "userId"));
		int securityType = intOf(str(m, "securityType"), 0);
		String strategyType = str(m, "strategyType");
		int pageNo = Math.max(1, intOf(str(m, "pageNo"), 1));
		int pageSize = Math.max(1, intOf(str(m, "pageSize"), 30));
		List<Message> hits = new ArrayList<>();
		for (Message msg : MESSAGES) {
			if (user != null && matches(msg, user, securityType, strategyType)) {
				hits.add(0, msg);
			}
		}
		List<Object> page = new ArrayList<>();
		for (int i = (pageNo - 1) * pageSize; i < hits.size() && i < pageNo * pageSize; i++) {
			page.add(view(hits.get(i)));
		}
		return withData(1, page);
	}

	static Object deleteMessages(ApiServer.Call call) {
		String user = userOf(call, call.get("userId"));
		int securityType = intOf(call.get("securityType"), 0);
		String strategyType = call.get("strategyType");
		if (user == null) {
			return withData(0, false);
		}
		MESSAGES.removeIf(msg -> matches(msg, user, securityType, strategyType));
		return withData(1, true);
	}

	static Object markMessagesRead(ApiServer.Call call) {
		String user = userOf(call, call.get("userId"));
		int securityType = intOf(call.get("securityType"), 0);
		String strategyType = call.get("strategyType");
		if (user == null) {
			return withData(0, false);
		}
		for (Message msg : MESSAGES) {
			if (matches(msg, user, securityType, strategyType)) {
				msg.read = true;
			}
		}
		return withData(1, true);
	}

	/**
	 * Records a warning message for a user (what the warning engine does when a strategy fires) and
	 * returns its remindId.
	 */
	public static int addMessage(String userId, int securityType, String strategyType, String stockCode,
			String stockName, String exchange, String warnValue, boolean up) {
		Message msg = new Message();
		msg.remindId = IDS.incrementAndGet();
		msg.userId = userId;
		msg.securityType = securityType;
		msg.strategyType = strategyType;
		msg.stockCode = stockCode;
		msg.stockName = stockName;
		msg.exchange = exchange;
		msg.warnValue = warnValue;
		msg.upOrDown = up ? "1" : "0";
		msg.title = stockName + "(" + stockCode + ")";
		msg.alert = stockName + (up ? "上涨至" : "下跌至") + warnValue;
		msg.createdDate = String.valueOf(System.currentTimeMillis());
		MESSAGES.add(msg);
		return msg.remindId;
	}

	/** Unread messages of a user matching a message class's types. */
	public static int unread(String userId, int securityType, String strategyType) {
		int n = 0;
		for (Message msg : MESSAGES) {
			if (!msg.read && matches(msg, userId, securityType, strategyType)) {
				n++;
			}
		}
		return n;
	}

	public static int messages(String userId) {
		int n = 0;
		for (Message msg : MESSAGES) {
			if (msg.userId.equals(userId)) {
				n++;
			}
		}
		return n;
	}

	// ---- version, heartbeat ----

	/** Sets the versions the server announces (a new release). */
	public static void release(String min, String last, String msg) {
		minVersion = min;
		lastVersion = last;
		versionMsg = msg;
		// The package itself is served by the update service.
		standin.update.UpdateService.publish("ANDROID", min, last, msg);
	}

	/** The upgrade page's release notes (UrlConnectHelper.VERSION_URL): the version announced last. */
	static String versionPage() {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>版本说明</title></head><body>"
				+ "<h3>最新版本 " + lastVersion + "</h3><p>" + (versionMsg.isEmpty() ? "当前已是最新版本" : versionMsg)
				+ "</p></body></html>";
	}

	static Object terminalInfo(ApiServer.Call call) {
		if (!"ANDROID".equals(call.get("terminalType"))) {
			return answer(0, "未知终端类型");
		}
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("terminalMinVersion", minVersion);
		v.put("terminalLastVersion", lastVersion);
		String base = System.getProperty("standin.update", "");
		v.put("terminalUpdateUrl", base + "download/hbtyb_" + lastVersion + ".apk");
		v.put("terminalMsg", versionMsg);
		// The request names no client version: the flags tell whether a release newer than the
		// shipped version exists / is required.
		v.put("isUpdate", !SHIPPED_VERSION.equals(lastVersion));
		v.put("isForceUpdate", !SHIPPED_VERSION.equals(minVersion));
		Map<String, Object> m = answer(1, "");
		m.put("data", v);
		return m;
	}

	public static int heartbeats() {
		return HEARTBEATS.get();
	}
}
