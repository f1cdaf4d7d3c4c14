// Stand-in for the app's two servers, on 127.0.0.1: the login page (GetDataFromPost.aspx) and the
// 台灣簡訊王 SMS gateway (kotsmsapi-1.php). Whoever starts it gives it the accounts; it has no
// real users. The gateway keeps each message it accepts, its text decoded, in `messages`.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
	public static final String LOGIN_PAGE = "/GetDataFromPost.aspx";
	public static final String GATEWAY_PAGE = "/kotsmsapi-1.php";
	private static final Charset BIG5 = Charset.forName("Big5");

	/** Each accepted message as { dstaddr, smbody }. */
	public final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());
	private final Map<String, String> accounts;
	private final HttpServer server;
	private int lastMessageId = 0;

	public StubServer(Map<String, String> accounts) throws IOException {
		this.accounts = accounts;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(LOGIN_PAGE, exchange -> {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.US_ASCII), StandardCharsets.UTF_8);
			answer(exchange, knows(form.get("UserID"), form.get("UserPWD")) ? "1" : "0");
		});
		server.createContext(GATEWAY_PAGE, exchange -> {
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery(), BIG5);
			if (!knows(query.get("username"), query.get("password"))) {
				answer(exchange, "kmsgid=-2");
				return;
			}
			int id;
			synchronized (this) {
				id = ++lastMessageId;
			}
			messages.add(new String[] { query.get("dstaddr"), query.get("smbody") });
			answer(exchange, "kmsgid=" + id + "\r\n");
		});
		server.start();
	}

	public String url(String page) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + page;
	}

	public void stop() {
		server.stop(0);
	}

	private boolean knows(String user, String password) {
		return user != null && password != null && password.equals(accounts.get(user));
	}

	private static Map<String, String> parse(String encoded, Charset charset) {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded == null)
			return fields;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), charset),
						URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
