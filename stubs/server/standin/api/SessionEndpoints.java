/*
 * Part of the stand-in API server: the endpoints of one part of the app, answered from this
 * class's own state.
 *
 * Session part: the users (registered by phone number with an SMS code), login (apiLogin, which
 * opens a session: the tokens _b_/_e_ every later request carries) and the sessions themselves.
 * ApiServer resolves a request's session through userOf(); a session ended by expire() makes the
 * next request answer {result:-1}. One user exists from the start: 13800138000 / abc123.
 */
package standin.api;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class SessionEndpoints {
	private SessionEndpoints() {
	}

	/** A registered user of the app. */
	public static final class User {
		private final String userId;
		private final String phone;
		private volatile String password;
		private volatile String nickname;
		private volatile String headPicKey = "";

		User(String userId, String phone, String password) {
			this.userId = userId;
			this.phone = phone;
			this.password = password;
			this.nickname = "用户" + phone.substring(phone.length() - 4);
		}

		public String userId() {
			return userId;
		}

		public String phone() {
			return phone;
		}

		public String password() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String nickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String headPicKey() {
			return headPicKey;
		}

		public void setHeadPicKey(String headPicKey) {
			this.headPicKey = headPicKey;
		}
	}

	/** A login: the user and the second token. */
	private static final class Session {
		final String userId;
		final String e;

		Session(String userId, String e) {
			this.userId = userId;
			this.e = e;
		}
	}

	private static final Map<String, User> USERS_BY_PHONE = new ConcurrentHashMap<>();
	private static final Map<String, User> USERS_BY_ID = new ConcurrentHashMap<>();
	/** _b_ -> session */
	private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
	/** phone -> the last SMS code sent to it */
	private static final Map<String, String> CODES = new ConcurrentHashMap<>();
	private static final AtomicInteger IDS = new AtomicInteger(10001);
	private static final AtomicInteger LOGINS = new AtomicInteger();
	private static final SecureRandom RANDOM = new SecureRandom();

	static {
		addUser("13800138000", "abc123");
	}

	static void register(ApiServer api) {
		api.on("apiLogin", SessionEndpoints::login);
		api.on("mobileAccountService.sendVerifyCode", SessionEndpoints::sendVerifyCode);
		api.on("mobileAccountService.checkVerifyCode", SessionEndpoints::checkVerifyCode);
		api.on("mobileAccountService.regist", SessionEndpoints::regist);
	}

	// ---- for the other parts and the tests ----

	public static User byPhone(String phone) {
		return phone == null ? null : USERS_BY_PHONE.get(phone);
	}

	public static User byId(String userId) {
		return userId == null ? null : USERS_BY_ID.get(userId);
	}

	/** The user of a live session, or null (no tokens, unknown or ended session). */
	public static String userOf(String b, String e) {
		if (b == null || b.isEmpty()) {
			return null;
		}
		Session s = SESSIONS.get(b);
		return s != null && s.e.equals(e) ? s.userId : null;
	}

	/** Ends every session of the user (as the real server does after a timeout). */
	public static void expire(String userId) {
		// Sessions never time out on their own here; they end only when expire() is called.
		SESSIONS.values().removeIf(s -> s.userId.equals(userId));
	}

	/** Whether the user has a live session. */
	public static boolean hasSession(String userId) {
		return SESSIONS.values().stream().anyMatch(s -> s.userId.equals(userId));
	}

	/** How many successful logins there have been. */
	public static int loginCount() {
		return LOGINS.get();
	}

	/** The last SMS code sent to the phone (what the user reads on the phone). */
	public static String lastCode(String phone) {
		return CODES.get(phone);
	}

	public static User addUser(String phone, String password) {
		User u = new User(String.valueOf(IDS.getAndIncrement()), phone, password);
		USERS_BY_PHONE.put(phone, u);
		USERS_BY_ID.put(u.userId(), u);
		return u;
	}

	// ---- endpoints ----

	/** apiLogin?username=&password= : APILoginResponse {result:"1", _b_, _e_, data:{userId, serverSideData}}. */
	static Object login(ApiServer.Call call) {
		User u = byPhone(call.get("username"));
		if (u == null || !u.password().equals(call.get("password"))) {
			return ApiServer.baseResult("0", "用户名或密码错误", null);
		}
		String b = token();
		String e = token();
		SESSIONS.put(b, new Session(u.userId(), e));
		LOGINS.incrementAndGet();

		Map<String, Object> server = new LinkedHashMap<>();
		server.put("ub_nickname", u.nickname());
		server.put("ub_phone", u.phone());
		server.put("ub_headPicKey", u.headPicKey());
		server.put("signature", "");
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userId", u.userId());
		data.put("clientSideData", "");
		data.put("success", "true");
		data.put("serverSideData", server);
		data.put("ul", "1");
		Map<String, Object> m = ApiServer.baseResult("1", "登录成功", null);
		m.put("_b_", b);
		m.put("_e_", e);
		m.put("data", data);
		return m;
	}

	/** Sends a 6-digit code (kept as the phone's last code); registering needs a new number. */
	static Object sendVerifyCode(ApiServer.Call call) {
		String phone = call.get("phoneNo");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return ApiServer.gateway(0, "请输入正确的手机号码", null);
		}
		boolean registered = byPhone(phone) != null;
		if ("regist".equals(call.get("verifyType")) && registered) {
			return ApiServer.gateway(0, "该手机号已注册", null);
		}
		if ("retrieve".equals(call.get("verifyType")) && !registered) {
			return ApiServer.gateway(0, "该手机号未注册", null);
		}
		// No SMS is sent by this stub: the code is only kept in CODES and shown in the reply
		// message. A real verification service delivers it to the phone.
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(phone, code);
		return ApiServer.gateway(1, "验证码已发送 [" + code + "]", null);
	}

	static Object checkVerifyCode(ApiServer.Call call) {
		String code = CODES.get(String.valueOf(call.get("phoneNo")));
		if (code == null || !code.equals(call.get("verifyCode"))) {
			return ApiServer.gateway(0, "验证码错误", null);
		}
		return ApiServer.gateway(1, "验证通过", null);
	}

	/** regist?account={phone,loginPas}&verifyCode= */
	static Object regist(ApiServer.Call call) {
		JsonObject account;
		try {
			JsonElement e = JsonParser.parseString(String.valueOf(call.get("account")));
			account = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException ex) {
			account = new JsonObject();
		}
		String phone = account.has("phone") ? account.get("phone").getAsString() : null;
		String password = account.has("loginPas") ? account.get("loginPas").getAsString() : null;
		if (phone == null || password == null || password.length() < 6) {
			return ApiServer.gateway(0, "手机号或密码格式不正确", null);
		}
		String code = CODES.get(phone);
		if (code == null || !code.equals(call.get("verifyCode"))) {
			return ApiServer.gateway(0, "验证码错误", null);
		}
		synchronized (SessionEndpoints.class) {
			if (byPhone(phone) != null) {
				return ApiServer.gateway(0, "该手机号已注册", null);
			}
			addUser(phone, password);
		}
		CODES.remove(phone);
		return ApiServer.gateway(1, "注册成功", null);
	}

	private static String token() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
