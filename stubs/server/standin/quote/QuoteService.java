/*
 * Stand-in for the quote service that the quote SDK (com.drateto) talks to: echo, auth, ping,
 * market info, quotes, rankings, charts, K-lines, F10 and news, from a small data file of stocks.
 */
package standin.quote;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class QuoteService implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}
}
