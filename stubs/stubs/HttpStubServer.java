/*
 * Stand-in for the game's HTTP servers (start page, update check, exit configure, downloads, reports), which are
 * not rebuilt. It listens on 127.0.0.1 and is made the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so every
 * request the code sends, whatever host it names, comes here and none leaves this machine. It answers by path
 * with what the run or test that started it gave it (404 else), and keeps the URLs it got, unquoted, and their
 * queries as they came.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpStubServer {
	private final HttpServer server;
	private final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	private final List<String> requests = new ArrayList<String>();
	private final List<String> rawQueries = new ArrayList<String>();

	public HttpStubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				synchronized (requests) {
					URI uri = exchange.getRequestURI();
					requests.add(uri.getScheme() + "://" + uri.getAuthority() + uri.getPath()
							+ (uri.getQuery() == null ? "" : "?" + uri.getQuery()));
					rawQueries.add(uri.getRawQuery());
					requests.notifyAll();
				}
				byte[] body = answers.get(exchange.getRequestURI().getPath());
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream os = exchange.getResponseBody();
					os.write(body);
					os.close();
				}
				exchange.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Answers GETs of this path with the body. */
	public void answer(String path, byte[] body) {
		answers.put(path, body);
	}

	public void answer(String path, String body) {
		answer(path, body.getBytes(StandardCharsets.UTF_8));
	}

	/** The URLs requested so far. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** The queries of the URLs requested so far, quoted as they came. */
	public List<String> rawQueries() {
		synchronized (requests) {
			return new ArrayList<String>(rawQueries);
		}
	}

	/** Waits up to timeoutMillis for a request whose URL contains the text; null when none came. */
	public String awaitRequest(String text, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (requests) {
			while (true) {
				for (String request : requests) {
					if (request.contains(text)) {
						return request;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				requests.wait(left);
			}
		}
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
