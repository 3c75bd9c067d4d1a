/*
 * Stand-in for the update service that com.melrelix.android.upgrade.VersionUpdateTask asks for
 * the newest version, and that the update kit downloads from.
 *
 *   POST /appUpdateService?terminalType=ANDROID_OPEN_<channel>
 *        (headers CUSTOM_HEADER: hbec, ANOTHER_CUSTOM_HEADER: baosteel)
 *        -> {"result":1,"message":"","data":[{version record}]}, or result 0 for an unknown terminal
 *   GET  /download/<package>  -> the package bytes; "Range: bytes=N-" gives 206 and the rest
 *
 * Version records start from versions.json beside this class; publish() changes one.
 */
package standin.update;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class UpdateService implements HttpHandler {

	/** One published version of a terminal type. */
	public static final class Version {
		public int id;
		public String terminal_min_version;
		public String terminal_last_version;
		public String terminal_msg;
		public String created_date;
		public String modified_date;
		/** file name of the package under /download/ */
		@com.google.gson.annotations.SerializedName("package")
		public String packageName;
		public int package_size;
	}

	private static final Map<String, Version> VERSIONS = new LinkedHashMap<>();
	private static final List<String> QUERIED = new ArrayList<>();
	private static final List<String> RANGES = new ArrayList<>();

	static {
		try (Reader r = new InputStreamReader(UpdateService.class.getResourceAsStream("versions.json"),
				StandardCharsets.UTF_8)) {
			JsonObject all = new Gson().fromJson(r, JsonObject.class);
			for (String type : all.keySet()) {
				VERSIONS.put(type, new Gson().fromJson(all.get(type), Version.class));
			}
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Publishes a new version for a terminal type (the new package gets its own file name). */
	public static synchronized void publish(String terminalType, String minVersion, String lastVersion, String msg) {
		Version v = VERSIONS.computeIfAbsent(terminalType, t -> new Version());
		v.id++;
		v.terminal_min_version = minVersion;
		v.terminal_last_version = lastVersion;
		v.terminal_msg = msg;
		v.packageName = "hbtyb_" + lastVersion + ".apk";
		if (v.package_size == 0) {
			v.package_size = 65536;
		}
	}

	/** Terminal types asked for so far, oldest first. */
	public static synchronized List<String> queried() {
		return new ArrayList<>(QUERIED);
	}

	/** Range headers of the downloads so far ("" for none). */
	public static synchronized List<String> downloadRanges() {
		return new ArrayList<>(RANGES);
	}

	/** The bytes of a package: its name repeated up to its size. */
	public static byte[] packageBytes(String packageName, int size) {
		// The bytes served here are the package name repeated up to the recorded size, not a real
		// Android package archive; the actual update service serves genuine package files under
		// /download/.
		byte[] name = packageName.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[size];
		for (int i = 0; i < size; i++) {
			out[i] = name[i % name.length];
		}
		return out;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/appUpdateService")) {
				query(exchange);
			} else if (path.startsWith("/download/")) {
				download(exchange, path.substring("/download/".length()));
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} finally {
			exchange.close();
		}
	}

	private void query(HttpExchange exchange) throws IOException {
		if (!"hbec".equals(exchange.getRequestHeaders().getFirst("CUSTOM_HEADER"))
				|| !"baosteel".equals(exchange.getRequestHeaders().getFirst("ANOTHER_CUSTOM_HEADER"))) {
			exchange.sendResponseHeaders(403, -1);
			return;
		}
		String type = param(exchange.getRequestURI().getRawQuery(), "terminalType");
		Map<String, Object> answer = new LinkedHashMap<>();
		List<Map<String, Object>> data = new ArrayList<>();
		synchronized (UpdateService.class) {
			QUERIED.add(type);
			Version v = type == null ? null : VERSIONS.get(type);
			if (v == null) {
				answer.put("result", 0);
				answer.put("message", "unknown terminal type: " + type);
			} else {
				Map<String, Object> bean = new LinkedHashMap<>();
				bean.put("id", v.id);
				bean.put("appFileSize", String.format("%.2fM", v.package_size / 1048576.0));
				bean.put("created_date", v.created_date);
				bean.put("modified_date", v.modified_date);
				bean.put("terminal_type", type);
				bean.put("terminal_min_version", v.terminal_min_version);
				bean.put("terminal_last_version", v.terminal_last_version);
				bean.put("terminal_msg", v.terminal_msg);
				bean.put("terminal_update_url", "http://" + exchange.getLocalAddress().getHostString() + ":"
						+ exchange.getLocalAddress().getPort() + "/download/" + v.packageName);
				data.add(bean);
				answer.put("result", 1);
				answer.put("message", "");
			}
		}
		answer.put("data", data);
		byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	private void download(HttpExchange exchange, String name) throws IOException {
		Version found = null;
		synchronized (UpdateService.class) {
			for (Version v : VERSIONS.values()) {
				if (name.equals(v.packageName)) {
					found = v;
				}
			}
			String range = exchange.getRequestHeaders().getFirst("Range");
			RANGES.add(range == null ? "" : range);
		}
		if (found == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] bytes = packageBytes(found.packageName, found.package_size);
		int from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Integer.parseInt(range.substring(6, range.length() - 1));
		}
		if (from > bytes.length) {
			exchange.sendResponseHeaders(416, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if (from > 0) {
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
		}
		int length = bytes.length - from;
		exchange.sendResponseHeaders(from > 0 ? 206 : 200, length == 0 ? -1 : length);
		if (length > 0) {
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes, from, length);
			}
		}
	}

	private static String param(String query, String name) throws IOException {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}
}
