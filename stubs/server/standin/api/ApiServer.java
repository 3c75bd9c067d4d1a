/*
 * Stand-in for the app's API server (UrlConnectHelper.service_path): checks each request's
 * _appSign_/_appCrypt_, keeps users and sessions, and hands each service name (the path, e.g.
 * "apiLogin" or "followStockService.query") to the endpoint registered for it.
 *
 * Scheme (the app's PlatformCommonCrypt): _appCrypt_ = Base64(3DES/ECB/PKCS5Padding(q)) with the
 * shared 24-byte key, _appSign_ = lower-case hex SHA-1 of q, where q is the request's query string
 * ("a=1&b=2"). The decrypted q is merged over the clear form parameters. A request whose signature
 * does not match q is refused. A request that carries session tokens (_b_/_e_) which are no longer
 * valid gets {result:-1} (session expired), except on the services that need no login.
 *
 * Envelope helpers for the endpoint classes: result(...), baseResult(...), gateway(...),
 * sessionExpired().
 */
package standin.api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrelix.hbstockwarning.encrypt.PlatformCommonCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ApiServer implements HttpHandler {

	/** System property set by startSecure(): base URL of the HTTPS listener, ending in '/'. */
	public static final String HTTPS = "standin.api.https";

	/** One service name's answer: the object returned is sent back as JSON (Gson). */
	public interface Endpoint {
		Object answer(Call call) throws Exception;
	}

	/** One request as the endpoints see it. */
	public static final class Call {
		/** The clear form parameters merged with the decrypted _appCrypt_ query. */
		public final Map<String, String> params;
		/** The logged-in user's id from the session (_b_/_e_), or null. */
		public final String userId;

		public Call(Map<String, String> params, String userId) {
			this.params = params;
			this.userId = userId;
		}

		public String get(String key) {
			return params.get(key);
		}
	}

	/** Services answered without a valid session even when stale tokens come along. */
	private static final Set<String> NO_SESSION = Collections.unmodifiableSet(new java.util.HashSet<>(
			java.util.Arrays.asList("apiLogin", "mobileAccountService.sendVerifyCode",
					"mobileAccountService.checkVerifyCode", "mobileAccountService.regist",
					"mobileAccountService.retrievePassword", "warnTerminalInfoService.getMobileTerminalInfo")));

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final String KEYSTORE = "standin-api.p12";
	/** Path of the head pictures below the base URL (MyApplication sets head_image_path to it). */
	private static final String HEAD_IMAGES = "headimage/";
	/** Path of the upgrade page's release notes (MyApplication sets VERSION_URL to it). */
	private static final String VERSION_PAGE = "version/";
	private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

	private static volatile ApiServer current;

	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
	private final Map<String, Map<String, String>> lastForms = new ConcurrentHashMap<>();
	private volatile Map<String, String> lastForm = Collections.emptyMap();
	private volatile String lastService;
	private volatile int refused;
	private final Set<String> failing = ConcurrentHashMap.newKeySet();

	public ApiServer() {
		current = this;
		SessionEndpoints.register(this);
		AccountEndpoints.register(this);
		MarketEndpoints.register(this);
		CondiOrderEndpoints.register(this);
		TradeEndpoints.register(this);
	}

	/** The server last created (the one StandInServers runs). */
	public static ApiServer current() {
		return current;
	}

	public void on(String service, Endpoint endpoint) {
		endpoints.put(service, endpoint);
	}

	/** The form parameters of the last request exactly as they arrived (before decryption). */
	public Map<String, String> lastForm() {
		return lastForm;
	}

	/** The service name of the last request. */
	public String lastService() {
		return lastService;
	}

	/** The form parameters of the service's last request exactly as they arrived (before decryption), or null. */
	public Map<String, String> lastForm(String service) {
		return lastForms.get(service);
	}

	/** Makes the service's next request fail: HTTP 500 after 300 ms, as a slow broken server answers. */
	public void failNext(String service) {
		failing.add(service);
	}

	/** How many requests were refused for a missing or wrong signature. */
	public int refusedCount() {
		return refused;
	}

	/**
	 * Starts the HTTPS listener that the HttpsUtils transport needs (loopback, the certificate in
	 * standin-api.p12 beside this class, for 127.0.0.1), sets "standin.api.https" to its base URL and
	 * makes the JVM's default trust store the stand-in's keystore, so the platform trust manager
	 * that HttpsUtils delegates to accepts it.
	 */
	public void startSecure() throws IOException {
		try {
			File store = File.createTempFile("standin-api", ".p12");
			store.deleteOnExit();
			try (InputStream in = ApiServer.class.getResourceAsStream(KEYSTORE);
					OutputStream out = new FileOutputStream(store)) {
				if (in == null) {
					throw new IOException(KEYSTORE + " not found beside ApiServer");
				}
				in.transferTo(out);
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new java.io.FileInputStream(store)) {
				ks.load(in, KEYSTORE_PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KEYSTORE_PASSWORD);
			initJdkTlsGroups();
			SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
			ssl.init(kmf.getKeyManagers(), null, null);

			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", standin.StandInServers.counted(this));
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in ApiServer https");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", new String(KEYSTORE_PASSWORD));
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			System.setProperty(HTTPS, "https://127.0.0.1:" + server.getAddress().getPort() + "/");
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("HTTPS listener: " + e, e);
		}
	}

	/**
	 * The JDK's TLS reads its elliptic-curve groups once per JVM, from the first provider that has
	 * EC parameters. A test host may put Conscrypt first, whose EC parameters the JDK cannot read,
	 * which would break every later handshake of this listener; so they are read here with the
	 * JDK's own providers.
	 */
	private static void initJdkTlsGroups() throws ClassNotFoundException {
		java.security.Provider[] providers = java.security.Security.getProviders();
		java.security.Provider conscrypt = null;
		int position = 0;
		for (int i = 0; i < providers.length; i++) {
			if ("Conscrypt".equals(providers[i].getName())) {
				conscrypt = providers[i];
				position = i + 1;
			}
		}
		if (conscrypt != null) {
			java.security.Security.removeProvider(conscrypt.getName());
		}
		try {
			Class.forName("sun.security.ssl.NamedGroup", true, null);
		} finally {
			if (conscrypt != null) {
				java.security.Security.insertProviderAt(conscrypt, position);
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		if (path.startsWith(HEAD_IMAGES)) {
			serveHeadImage(exchange, path.substring(HEAD_IMAGES.length()));
			return;
		}
		if (path.equals(VERSION_PAGE)) {
			send(exchange, 200, "text/html;charset=UTF-8", AccountEndpoints.versionPage().getBytes(StandardCharsets.UTF_8));
			return;
		}
		Object answer;
		int status = 200;
		try {
			String service = path;
			Map<String, String> form = parseQuery(exchange.getRequestURI().getRawQuery(), true);
			form.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), true));
			lastForm = Collections.unmodifiableMap(new LinkedHashMap<>(form));
			lastService = service;
			lastForms.put(service, lastForm);
			if (failing.remove(service)) {
				Thread.sleep(300);
				throw new IOException("stand-in failure of " + service);
			}

			Map<String, String> params = new LinkedHashMap<>(form);
			String crypt = form.get("_appCrypt_");
			String sign = form.get("_appSign_");
			String q = crypt == null ? null : decrypt(crypt);
			if (q == null || sign == null || !sign.equalsIgnoreCase(sha1(q))) {
				refused++;
				status = 400;
				answer = result(0, "签名校验失败");
			} else {
				for (Map.Entry<String, String> kv : parseQuery(q, false).entrySet()) {
					// a clear form value is the same value, already URL-decoded; a value only in the
					// query is taken as the app wrote it, decoded only if it was URL-encoded
					if (!form.containsKey(kv.getKey())) {
						String v = kv.getValue();
						params.put(kv.getKey(), v.matches(".*%[0-9A-Fa-f]{2}.*") ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
					}
				}
				String b = form.get("_b_");
				String e = form.get("_e_");
				String userId = SessionEndpoints.userOf(b, e);
				boolean staleSession = b != null && !b.isEmpty() && userId == null;
				Endpoint endpoint = endpoints.get(service);
				if (endpoint == null) {
					status = 404;
					answer = result(0, "no such service: " + service);
				} else if (staleSession && !NO_SESSION.contains(service)) {
					answer = sessionExpired();
				} else {
					answer = endpoint.answer(new Call(params, userId));
				}
			}
		} catch (Exception e) {
			status = 500;
			answer = result(0, String.valueOf(e));
		}
		byte[] body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
		send(exchange, status, "application/json;charset=UTF-8", body);
	}

	/** Answers with the status and a body of the given type, and ends the exchange. */
	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}

	/** The head pictures (UrlConnectHelper.head_image_path + key), as uploaded through uploadService. */
	private static void serveHeadImage(HttpExchange exchange, String key) throws IOException {
		byte[] jpeg = AccountEndpoints.image(key);
		if (jpeg == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		} else {
			send(exchange, 200, "image/jpeg", jpeg);
		}
	}

	// ---- envelopes, for every part's endpoint classes ----

	/** BaseResponse: {result, message} (put "data" into the returned map when needed). */
	public static Map<String, Object> result(int result, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("message", message == null ? "" : message);
		return m;
	}

	/** BaseResponse with data: {result, message, data}. */
	public static Map<String, Object> result(int result, String message, Object data) {
		Map<String, Object> m = result(result, message);
		m.put("data", data);
		return m;
	}

	/** BaseResultBean: {result:"1" (a string), message[, data]}; data is left out when null. */
	public static Map<String, Object> baseResult(String result, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("message", message == null ? "" : message);
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	/** Gateway style: {result:"1", data:{result, message[, data]}}. */
	public static Map<String, Object> gateway(int result, String message, Object data) {
		Map<String, Object> inner = result(result, message);
		if (data != null) {
			inner.put("data", data);
		}
		return baseResult("1", "", inner);
	}

	/** The session-expired answer: {result:-1}; HttpUtils then logs in again silently. */
	public static Map<String, Object> sessionExpired() {
		return result(-1, "登录已失效，请重新登录");
	}

	// ---- the request scheme ----

	static String sha1(String q) throws Exception {
		byte[] d = MessageDigest.getInstance("SHA-1").digest(q.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte x : d) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/** The decrypted query string, or null if it is not a valid _appCrypt_. */
	static String decrypt(String crypt) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
					PlatformCommonCrypt.THREE_DES_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
			return new String(c.doFinal(Base64.getDecoder().decode(crypt)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** k=v&k=v; URL-decoded for form bodies, taken as is for the signed query (the app does not encode it). */
	static Map<String, String> parseQuery(String q, boolean urlEncoded) {
		Map<String, String> m = new LinkedHashMap<>();
		if (q == null || q.isEmpty()) {
			return m;
		}
		for (String pair : q.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			if (urlEncoded) {
				k = URLDecoder.decode(k, StandardCharsets.UTF_8);
				v = URLDecoder.decode(v, StandardCharsets.UTF_8);
			}
			m.put(k, v);
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
