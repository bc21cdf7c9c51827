/*
 * Answers HTTP requests from an in-memory Db built from the seed on each start, sending each
 * request through a route table in the order routes were registered. For each request, serve
 * builds a Req (query string, plus a form or multipart body) and takes the first route whose
 * method and raw path match; GET routes also answer HEAD. Path variables are decoded into the
 * request, and the handler runs while holding the Db lock. Routes that need a token first check
 * that token and any maintenance check-up. A handler's JSON result goes out as a 200 envelope; no
 * match gives a 404 and an exception gives a 500, both as text.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (the API, e-book, chat and web-page hosts), which cannot be had.
 * A program of its own: it serves, on the loopback address and the port of the system property
 * {@code stub.port} (default 18080), every endpoint the app calls, each answer computed from the
 * seed file {@code /server/seed.json} and the request. State lives in memory, per started server.
 * <p>
 * Start: {@code java -cp <classes>:gson.jar -Dstub.port=18080 server.StubServer}; tests call
 * {@link #start(int)} / {@link #stop()}, and {@link #creditCoins(String, int, int)} is the only way
 * to give a member coins (there is no HTTP path for it).
 */
public final class StubServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** Header names the app's okhttp client sends (Util.getHeader) and the web view's extra headers (Util.getDalvatixHeader). */
	static final String H_AUTH = "Authorization";
	static final String H_MB_NO = "X-Mb-No";
	static final String H_DEVICE = "X-Device-Id";
	static final String H_WEB_TOKEN = "X-Web-Token";

	private static HttpServer http;
	static Db db;

	private StubServer() {
	}

	public static void main(String[] args) throws IOException {
		int port = start(Integer.getInteger("stub.port", 18080));
		System.out.println("stub server listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port
				+ "/ (api /api/, epub /epub/, chat /sms/, web pages and images at the root)");
	}

	/** Starts a server with fresh state from the seed; port 0 picks a free port. Returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
		db = new Db(loadSeed());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", StubServer::serve);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
			http = null;
		}
	}

	public static synchronized int port() {
		return http == null ? -1 : http.getAddress().getPort();
	}

	/** Test-only: adds coins (coupons and rubies) to a member. Nothing over HTTP can do this. */
	public static void creditCoins(String mbNo, int coupon, int ruby) {
		synchronized (db) {
			Db.Member m = db.members.get(mbNo);
			if (m == null) throw new IllegalArgumentException("no member " + mbNo);
			m.coupon += coupon;
			m.ruby += ruby;
		}
	}

	/** Test-only: adds coupons to a member. */
	public static void creditCoins(String mbNo, int coupon) {
		creditCoins(mbNo, coupon, 0);
	}

	/** Test-only: a member's balance as {coupon, ruby}. */
	public static int[] balance(String mbNo) {
		synchronized (db) {
			Db.Member m = db.members.get(mbNo);
			return m == null ? null : new int[]{m.coupon, m.ruby};
		}
	}

	/** Test-only: makes every issued app token stale, so the next call answers code "401". */
	public static void expireTokens() {
		synchronized (db) {
			db.tokens.replaceAll((k, v) -> 0L);
		}
	}

	/** Test-only: puts the service into maintenance (code "999" with this check-up), or ends it with null. */
	public static void setCheckup(String title, String content) {
		synchronized (db) {
			if (title == null) {
				db.checkup = null;
			} else {
				db.checkup = new JsonObject();
				db.checkup.addProperty("title", title);
				db.checkup.addProperty("content", content);
			}
		}
	}

	static JsonObject loadSeed() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/server/seed.json")) {
			if (in == null) throw new IOException("seed /server/seed.json not on the class path");
			return GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
		}
	}

	// ---------------------------------------------------------------- routing

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static final class Route {
		final String method;
		final Pattern pattern;
		final List<String> names = new ArrayList<>();
		final boolean auth;
		final Handler handler;

		Route(String method, String path, boolean auth, Handler handler) {
			this.method = method;
			this.auth = auth;
			this.handler = handler;
			Matcher m = Pattern.compile("\\{(\\w+)(\\*?)}").matcher(path);
			StringBuilder re = new StringBuilder();
			int last = 0;
			while (m.find()) {
				re.append(Pattern.quote(path.substring(last, m.start()))).append(m.group(2).isEmpty() ? "([^/]*)" : "(.+)");
				names.add(m.group(1));
				last = m.end();
			}
			re.append(Pattern.quote(path.substring(last))).append("/?");
			pattern = Pattern.compile(re.toString());
		}
	}

	private static final List<Route> ROUTES = new ArrayList<>();

	/** A route that needs a valid app token (the API, e-book and chat hosts). */
	static void api(String method, String path, Handler h) {
		ROUTES.add(new Route(method, path, true, h));
	}

	/** A route open without a token (token issue, web pages, images, files). */
	static void open(String method, String path, Handler h) {
		ROUTES.add(new Route(method, path, false, h));
	}

	static {
		Api.routes();
		Web.routes();
	}

	private static void serve(HttpExchange ex) {
		Out out;
		try {
			Req r = new Req(ex);
			out = null;
			for (Route rt : ROUTES) {
				if (!rt.method.equals(r.method) && !(rt.method.equals("GET") && r.method.equals("HEAD"))) continue;
				Matcher m = rt.pattern.matcher(r.rawPath);
				if (!m.matches()) continue;
				for (int i = 0; i < rt.names.size(); i++) r.vars.put(rt.names.get(i), decode(m.group(i + 1)));
				Object res;
				synchronized (db) {
					r.db = db;
					if (rt.auth && !db.tokenValid(r.token())) {
						res = r.fail("401", "인증 토큰이 없거나 만료되었습니다.");
					} else if (rt.auth && db.checkup != null) {
						JsonObject o = r.fail("999", "서비스 점검 중입니다.");
						o.add("checkup", db.checkup);
						res = o;
					} else {
						res = rt.handler.handle(r);
					}
				}
				out = res instanceof Out ? (Out) res : Out.json((JsonElement) res);
				break;
			}
			if (out == null) out = Out.text(404, "no such endpoint: " + r.method + " " + r.path);
		} catch (Exception e) {
			out = Out.text(500, "stub server error: " + e);
		}
		try {
			for (Map.Entry<String, String> h : out.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
			ex.getResponseHeaders().set("Content-Type", out.type);
			boolean head = ex.getRequestMethod().equals("HEAD");
			ex.sendResponseHeaders(out.status, head ? -1 : out.body.length);
			if (!head) {
				try (OutputStream os = ex.getResponseBody()) {
					os.write(out.body);
				}
			}
		} catch (IOException ignored) {
		} finally {
			ex.close();
		}
	}

	// ---------------------------------------------------------------- request and response

	/** A reply that is not a JSON envelope: a page, an image, a file. */
	static final class Out {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new HashMap<>();

		Out(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Out json(JsonElement e) {
			return new Out(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
		}

		static Out text(int status, String s) {
			return new Out(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Out html(String s) {
			return new Out(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One request: path, query and form/multipart fields (repeated parts kept in order), files, headers. */
	static final class Req {
		final String method, path, rawPath;
		final Headers headers;
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> vars = new HashMap<>();
		Db db;

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			rawPath = ex.getRequestURI().getRawPath();
			path = decode(rawPath);
			headers = ex.getRequestHeaders();
			parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = headers.getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, ct);
			} else if (ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parseForm(String q) {
			if (q == null || q.isEmpty()) return;
			for (String kv : q.split("&")) {
				if (kv.isEmpty()) continue;
				int i = kv.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
				String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
				params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
			}
		}

		private void parseMultipart(byte[] body, String ct) {
			Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
			if (!bm.find()) return;
			byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
				start += 2; // CRLF after the delimiter
				int next = indexOf(body, delim, start);
				if (next < 0) break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (nm.find()) {
					String name = nm.group(1);
					if (fm.find()) {
						files.put(name, data);
						params.computeIfAbsent(name, x -> new ArrayList<>()).add(fm.group(1));
					} else {
						params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
				return i;
			}
			return -1;
		}

		/** First value of a query/form field, "" when absent. */
		String p(String k) {
			List<String> l = params.get(k);
			return l == null || l.isEmpty() || l.get(0) == null ? "" : l.get(0).trim();
		}

		/** Every value of a repeated field. */
		List<String> all(String k) {
			List<String> l = params.get(k);
			return l == null ? Collections.emptyList() : l;
		}

		String v(String k) {
			String s = vars.get(k);
			return s == null ? "" : s;
		}

		String h(String k) {
			String s = headers.getFirst(k);
			return s == null ? "" : s.trim();
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** Scheme and host the client used, for the absolute URLs of images and pages. */
		String base() {
			String host = h("Host");
			return "http://" + (host.isEmpty() ? "localhost:" + port() : host);
		}

		/** The app token of the Authorization header ("Bearer <token>"). */
		String token() {
			String a = h(H_AUTH);
			return a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : a;
		}

		/** The member the request acts for: the X-Mb-No header the app sends when logged in, else a mb_no / user_no field. */
		Db.Member member() {
			String no = h(H_MB_NO);
			if (no.isEmpty()) no = p("mb_no");
			if (no.isEmpty()) no = p("user_no");
			return db.members.get(no);
		}

		JsonObject ok(JsonElement result) {
			return env(true, "200", "", result);
		}

		JsonObject fail(String code, String message) {
			return env(false, code, message, null);
		}

		JsonObject env(boolean status, String code, String message, JsonElement result) {
			JsonObject o = new JsonObject();
			o.addProperty("type", "");
			o.addProperty("status", status);
			o.addProperty("code", code);
			o.addProperty("message", message == null ? "" : message);
			o.addProperty("token", token());
			if (result != null) o.add("result", result);
			return o;
		}
	}

	/** A path piece as sent (percent-encoded; "+" is a plus there). */
	static String decode(String raw) {
		return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- small JSON helpers

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static void put(JsonObject o, String k, Object v) {
		if (v == null) return;
		if (v instanceof JsonElement) o.add(k, (JsonElement) v);
		else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
		else if (v instanceof Integer) o.addProperty(k, (Integer) v);
		else if (v instanceof List) o.add(k, arr((List<?>) v));
		else o.addProperty(k, String.valueOf(v));
	}

	static JsonArray arr(List<?> l) {
		JsonArray a = new JsonArray();
		for (Object x : l) {
			if (x instanceof JsonElement) a.add((JsonElement) x);
			else a.add(String.valueOf(x));
		}
		return a;
	}

	static String s(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static boolean b(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).getAsBoolean();
	}

	static int i(JsonObject o, String k) {
		return o != null && o.has(k) ? o.get(k).getAsInt() : 0;
	}

	static List<String> strs(JsonObject o, String k) {
		List<String> l = new ArrayList<>();
		if (o != null && o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsString());
		return l;
	}
}
