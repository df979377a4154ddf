/*
 * Hub server stand-in. The real hub server is a sign-in service that is not part of this code and is
 * not rebuilt: this small HTTP server (JDK com.sun.net.httpserver) answers the hub client's calls from
 * memory, on this machine, at the address that the manifest's meta-data com.daldavel.hub.SERVER_URL
 * names. The host launcher and the tests that need it start it.
 *
 * Protocol (as com.daldavel.hub.rosemary.Rosemary sends it): POST /<call> with an
 * application/x-www-form-urlencoded body; the answer is one JSON object.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public final class HubServer {
	/** The port of the manifest's com.daldavel.hub.SERVER_URL. */
	public static final int PORT = 18765;

	interface Call {
		String answer(Map<String, String> params);
	}

	static final Map<String, Call> CALLS = new HashMap<String, Call>();
	private static HttpServer server;

	private HubServer() {
	}

	/** Starts the server once per process; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		// ---- join calls ----
		// ---- friend calls ----
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", HubServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring(1);
		Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
		String body = scanner.hasNext() ? scanner.next() : "";
		Call c = CALLS.get(call);
		byte[] out = (c == null ? "{\"result\":404}" : c.answer(parse(body))).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	static Map<String, String> parse(String body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
