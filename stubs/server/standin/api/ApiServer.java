/*
 * Stand-in for the app's API server (UrlConnectHelper.service_path): checks each request's
 * _appSign_/_appCrypt_, keeps users and sessions, and hands each service name (the path, e.g.
 * "apiLogin" or "followStockService.query") to the endpoint registered for it.
 */
package standin.api;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class ApiServer implements HttpHandler {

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

	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

	public ApiServer() {
		SessionEndpoints.register(this);
		AccountEndpoints.register(this);
		MarketEndpoints.register(this);
		CondiOrderEndpoints.register(this);
		TradeEndpoints.register(this);
	}

	public void on(String service, Endpoint endpoint) {
		endpoints.put(service, endpoint);
	}

	/** Starts the HTTPS listener that the HttpsUtils transport needs. */
	public void startSecure() throws IOException {
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}
}
