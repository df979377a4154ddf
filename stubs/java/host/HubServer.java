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
		// Accounts joined since start, by e-mail (lower case): {user name, md5 password, age}.
		// join_check_info(email | username): "100" free; "200" taken, resultmsg "code|text".
		// join(username, email, password, age): "100" joined; "210" e-mail or name taken; "220" a
		// missing or malformed field, with the lists errorcode and errormsg ("code|text").
		final Map<String, String[]> accounts = new HashMap<String, String[]>();
		CALLS.put("join_check_info", p -> {
			synchronized (accounts) {
				if (p.containsKey("email")) {
					return accounts.containsKey(p.get("email").toLowerCase())
							? "{\"result\":\"200\",\"resultmsg\":\"201|This e-mail address is already in use.\"}"
							: "{\"result\":\"100\",\"resultmsg\":\"100|Available\"}";
				}
				for (String[] a : accounts.values()) {
					if (a[0].equalsIgnoreCase(p.get("username"))) {
						return "{\"result\":\"200\",\"resultmsg\":\"202|This user name is already in use.\"}";
					}
				}
				return p.containsKey("username") ? "{\"result\":\"100\",\"resultmsg\":\"100|Available\"}"
						: "{\"result\":\"220\",\"resultmsg\":\"220|Nothing to check.\"}";
			}
		});
		CALLS.put("join", p -> {
			String name = p.get("username"), email = p.get("email"), pw = p.get("password"), age = p.get("age");
			String code = null, text = null;
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				code = "221"; text = "The e-mail address is not valid.";
			} else if (name == null || name.trim().isEmpty()) {
				code = "222"; text = "The user name is missing.";
			} else if (pw == null || !pw.matches("[0-9a-f]{32}")) {
				code = "223"; text = "The password is not valid.";
			} else if (!"0".equals(age) && !"1".equals(age)) {
				code = "224"; text = "The age group is missing.";
			}
			if (code != null) {
				return "{\"result\":\"220\",\"errorcode\":[\"" + code + "\"],\"errormsg\":[\"" + code + "|" + text + "\"]}";
			}
			synchronized (accounts) {
				boolean taken = accounts.containsKey(email.toLowerCase());
				for (String[] a : accounts.values()) {
					taken |= a[0].equalsIgnoreCase(name);
				}
				if (taken) {
					return "{\"result\":\"210\",\"resultmsg\":\"210|This e-mail address or user name is already in use.\"}";
				}
				accounts.put(email.toLowerCase(), new String[] { name, pw, age });
				return "{\"result\":\"100\",\"resultmsg\":\"100|Welcome, you have joined.\"}";
			}
		});
		// ---- friend calls ----
		// Two hub users: "1001" (Slugger) and "1002" (Pitcher, who has already asked this player).
		// friend_request(friend_id): "100" sent; "301" sent before; "302" the user asked first; "303" no such user.
		final Map<String, String> friendNames = new HashMap<String, String>();
		friendNames.put("1001", "Slugger");
		friendNames.put("1002", "Pitcher");
		final java.util.Set<String> requested = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
		CALLS.put("friend_request", p -> {
			String id = p.get("friend_id");
			String name = friendNames.get(id);
			if (name == null) {
				return "{\"result\":\"303\",\"resultmsg\":\"303|There is no such user.\"}";
			} else if (id.equals("1002")) {
				return "{\"result\":\"302\",\"resultmsg\":\"302|" + name + " has already sent you a friend request.\","
						+ "\"friend_name\":\"" + name + "\",\"request_date\":\"2012-05-01\"}";
			} else if (!requested.add(id)) {
				return "{\"result\":\"301\",\"resultmsg\":\"301|You have already asked " + name + ".\",\"friend_name\":\""
						+ name + "\"}";
			}
			return "{\"result\":\"100\"}";
		});
		// GET /profile_image/<user id>: the user's picture, a 24x24 PNG of one colour, made here; 404 for others.
		final java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		final java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		byte[] pixels = new byte[24 * (1 + 24 * 3)];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (byte) (i % 73 == 0 ? 0 : new int[] {0x30, 0x80, 0xE0}[(i % 73 - 1) % 3]);
		}
		java.util.zip.Deflater deflater = new java.util.zip.Deflater();
		deflater.setInput(pixels);
		deflater.finish();
		byte[] idat = new byte[pixels.length + 64];
		idat = java.util.Arrays.copyOf(idat, deflater.deflate(idat));
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		for (Object[] chunk : new Object[][] {{"IHDR", new byte[] {0, 0, 0, 24, 0, 0, 0, 24, 8, 2, 0, 0, 0}},
				{"IDAT", idat}, {"IEND", new byte[0]}}) {
			byte[] data = (byte[]) chunk[1];
			byte[] type = ((String) chunk[0]).getBytes(StandardCharsets.US_ASCII);
			png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
			crc.reset();
			crc.update(type);
			crc.update(data);
			png.write(type);
			png.write(data);
			png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
		}
		com.sun.net.httpserver.HttpHandler profileImage = exchange -> {
			boolean known = friendNames.containsKey(exchange.getRequestURI().getPath().substring("/profile_image/".length()));
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(known ? 200 : 404, known ? png.size() : -1);
			try (OutputStream os = exchange.getResponseBody()) {
				if (known) {
					png.writeTo(os);
				}
			}
		};
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", HubServer::handle);
		server.createContext("/profile_image/", profileImage);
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
