/*
 * Invite server stand-in. The real invite server is a game's server that is not part of this code and is
 * not rebuilt: this small HTTP server (JDK com.sun.net.httpserver) answers InviteFriend's request on this
 * machine, 127.0.0.1 port 80 (the code's test URL names no port). The hosts file stubs/hosts, given to the
 * test JVM in the pom (-Djdk.net.hosts.file), points the code's test host name test-server.example here.
 * The host launcher starts it.
 *
 * Protocol (as com.daldavel.utility.invitefriend.InviteFriend sends it): POST /common/recommend/request.c2s
 * with a JSON body {appid, ver, udid, language, type} and the header C2S_DATA_VERIFY, the lower-case hex
 * SHA-1 of that body. The answer is one JSON object: {"title", "body"} when the body reads and the header
 * matches; else {"result"} alone, without title and body.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class InviteServer {
	/** The port of the code's test URL, http://test-server.example. */
	public static final int PORT = 80;

	private static HttpServer server;

	private InviteServer() {
	}

	/** Starts the server once per process; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/common/recommend/request.c2s", InviteServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
		}
		byte[] out = answer(body.toByteArray(), exchange.getRequestHeaders().getFirst("C2S_DATA_VERIFY"))
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** The invite's title and text for the request, or a result code without them. */
	static String answer(byte[] body, String verify) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
				hex.append(String.format("%02x", b));
			}
			if (!hex.toString().equals(verify)) {
				return "{\"result\":\"401\"}";
			}
			JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
			String app = request.getString("appid");
			String type = request.getString("type");
			JSONObject invite = new JSONObject();
			if (type.equals("sms")) {
				invite.put("title", "Invite");
				invite.put("body", "Play " + app + " with me! Get it from your app store.");
			} else if (type.equals("email")) {
				invite.put("title", "Come and play " + app);
				invite.put("body", "Hello,\n\nI am playing " + app + " and would like you to join me.\n"
						+ "Get it from your app store.");
			} else {
				return "{\"result\":\"402\"}";
			}
			return invite.toString();
		} catch (Exception e) {
			return "{\"result\":\"400\"}";
		}
	}
}
