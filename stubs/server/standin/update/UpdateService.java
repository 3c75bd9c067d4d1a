/*
 * Stand-in for the update service that com.melrelix.android.upgrade.VersionUpdateTask asks for
 * the newest version, and that the update kit downloads from.
 */
package standin.update;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class UpdateService implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}
}
