/*
 * Stand-in for the servers the app talks to: the app's API server, the quote service and the
 * update service. One program on loopback ports, started by the tests and by the start command;
 * the system properties it sets are the setting that MyApplication reads to point the app here.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.api.ApiServer;
import standin.quote.QuoteService;
import standin.update.UpdateService;

public final class StandInServers {
	/** Base URL of the quote service, e.g. http://127.0.0.1:40001 */
	public static final String QUOTE = "standin.quote";
	/** Base URL of the API server, ending in '/' */
	public static final String API = "standin.api";
	/** Base URL of the update service, ending in '/' */
	public static final String UPDATE = "standin.update";

	private static boolean started;
	/** Requests being answered now, on any of the servers. */
	private static final AtomicInteger answering = new AtomicInteger();

	private StandInServers() {
	}

	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		System.setProperty(QUOTE, "http://127.0.0.1:" + serve(new QuoteService()));
		ApiServer api = new ApiServer();
		System.setProperty(API, "http://127.0.0.1:" + serve(api) + "/");
		api.startSecure();
		System.setProperty(UPDATE, "http://127.0.0.1:" + serve(new UpdateService()) + "/");
		started = true;
	}

	private static int serve(HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", counted(handler));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in " + handler.getClass().getSimpleName());
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server.getAddress().getPort();
	}

	/** The handler, counted while it answers, so that a test can wait until the app's requests are answered. */
	public static HttpHandler counted(HttpHandler handler) {
		return exchange -> {
			answering.incrementAndGet();
			try {
				handler.handle(exchange);
			} finally {
				answering.decrementAndGet();
			}
		};
	}

	/** True while one of the servers is answering a request. */
	public static boolean answering() {
		return answering.get() > 0;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("quote  " + System.getProperty(QUOTE));
		System.out.println("api    " + System.getProperty(API));
		System.out.println("update " + System.getProperty(UPDATE));
		Thread.currentThread().join();
	}
}
