/*
 * Checks the engine's HTTP helpers against a local HttpServer. The helpers report results through
 * engine log lines, which the tests compare with the expected call sequence. Only log lines
 * written after the game has started are compared.
 */
package jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldavel.homerunbattle2.GameRun;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private HttpServer server;
	private String base;
	private int mark;

	/** Starts the game, and a server for /text, /file (100000 bytes), /key (50 bytes) and /post (answers "ok:" + body if C2S-VERIFY is its SHA-1); others 404. */
	@Before
	public void startGameAndServer() throws Exception {
		GameRun.start();
		// The mark is the log's length after startup, so log() shows only the lines these tests
		// cause.
		mark = GameRun.log().length();
		// Port 0 lets the system choose a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				String path = x.getRequestURI().getPath();
				ByteArrayOutputStream in = new ByteArrayOutputStream();
				InputStream is = x.getRequestBody();
				// The request body is read in full before anything else, since /post needs it.
				for (int c; (c = is.read()) != -1; ) in.write(c);
				byte[] body = path.equals("/text") ? "one\ntwo".getBytes()
						: path.equals("/file") ? new byte[100000] : path.equals("/key") ? new byte[50]
						: path.equals("/post") && in.toString("UTF-8").length() > 0 && Natives.calcSHA1(in.toString("UTF-8")).equals(x.getRequestHeaders().getFirst("C2S-VERIFY"))
						? ("ok:" + in.toString("UTF-8")).getBytes("UTF-8") : null;
				// A length of -1 sends no body, as this 404 needs. The /post path also answers 404
				// when the body is empty or the C2S-VERIFY header does not equal calcSHA1 of the
				// body.
				x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				OutputStream os = x.getResponseBody();
				if (body != null) os.write(body);
				os.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private HttpURLConnection open(String path) throws Exception {
		return (HttpURLConnection) new URL(base + path).openConnection();
	}

	private String log() {
		return GameRun.log().substring(mark);
	}

	/** Sum of the lengths the engine was handed by calls named name. */
	private int received(String name) {
		int sum = 0;
		// Adds up the second number in each line such as "Recv(len=65536, 65536)".
		for (Matcher m = Pattern.compile(name + "\\(len=\\d+, (\\d+)\\)").matcher(log()); m.find(); ) sum += Integer.parseInt(m.group(1));
		return sum;
	}

	@Test
	public void engineRequestsAndDownloadsReachTheServer() throws Exception {
		// The returned text loses its line break: "one\ntwo" comes back as "onetwo".
		assertEquals("onetwo", Natives.GetFromHTTP(base + "/text"));
		Natives.HTTPURLConnection_Get(open("/text"), 7);
		Natives.HTTPURLConnection_Post(open("/post"), "{\"score\":12}", 3);
		assertEquals("HTTPURLConnectionResponse(7, 200)\nHTTPURLConnectionData(7, onetwo)\nHTTPURLConnectionFinalize(7)\n"
				+ "HTTPURLConnectionPostFinalize(200, ok:{\"score\":12}, 3)\n", log());
		ResourceDownload.HTTPStartFileRecv(base + "/file");
		// The 100000-byte file arrives in chunks, the first of which is 65536 bytes.
		assertTrue(log(), log().contains("FileSize(100000)\nRecv(len=65536, ") && log().endsWith("Finish()\n"));
		assertEquals(100000, received("Recv"));
		assertTrue(ResourceDownload.HTTPStartFileRecvKeyData(base + "/key"));
		assertEquals(50, received("RecvKeyData"));
	}

	/** Failures: empty text, code only (500 when nothing answers), null post data, download error codes, false. */
	@Test
	public void failuresAreReportedToTheEngine() throws Exception {
		assertEquals("", Natives.GetFromHTTP(base + "/missing"));
		Natives.HTTPURLConnection_Get(open("/missing"), 8);
		// An empty post body is refused by the handler with 404, and the engine receives null
		// data.
		Natives.HTTPURLConnection_Post(open("/post"), "", 4);
		ResourceDownload.HTTPStartFileRecv(base + "/missing");
		ResourceDownload.HTTPStartFileRecv("no url");
		// With the server stopped, connection 9 gets no answer and is reported as code 500.
		server.stop(0);
		Natives.HTTPURLConnection_Get(open("/text"), 9);
		assertEquals("HTTPURLConnectionResponse(8, 404)\nHTTPURLConnectionFinalize(8)\nHTTPURLConnectionPostFinalize(404, null, 4)\n"
				+ "FileSize(0)\nError(3)\nError(0)\nHTTPURLConnectionResponse(9, 500)\nHTTPURLConnectionFinalize(9)\n", log());
		assertFalse(ResourceDownload.HTTPStartFileRecvKeyData(base + "/key"));
	}
}
