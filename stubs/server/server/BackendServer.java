/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine that
 * serves the API the app calls, with the envelopes the app parses. State lives in memory, seeded
 * from data.json beside this file; users, sessions and what they change are kept as the app calls.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {

	/** One endpoint. */
	public interface Api {
		void handle(Call call) throws Exception;
	}

	/** What a session keeps between calls (the cookie names it). */
	public static final class Session {
		public final String id;
		/** Mobile of the logged-in user, or null. */
		public String mobile;
		public final Map<String, Object> values = new ConcurrentHashMap<>();

		Session(String id) {
			this.id = id;
		}
	}

	/** One request and its answer. */
	public static final class Call {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final Session session;
		public final Store store;
		final byte[] body;
		String contentType;
		/** The Host the request came in on, for absolute links in answers. */
		String host;
		int status = 200;
		byte[] answer = new byte[0];
		/** The request's Cookie header, and the cookies the answer sets (name=value). */
		String cookies;
		final List<String> newCookies = new ArrayList<>();

		Call(String method, String path, Map<String, String> params, Session session, Store store, byte[] body, String contentType) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.session = session;
			this.store = store;
			this.body = body;
			this.contentType = contentType;
		}

		/** A parameter from the query or the form body, or "" where it is missing. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		/** The logged-in user of this session, or null. */
		public com.google.gson.JsonObject user() {
			return session.mobile == null ? null : store.users.get(session.mobile);
		}

		/** "http://host:port" of this server as the client reached it. */
		public String base() {
			return "http://" + host;
		}

		/** The raw request body (a multipart upload, for instance). */
		public byte[] body() {
			return body;
		}

		public String requestContentType() {
			return contentType;
		}

		/** Answers with JSON: a JsonElement, a Map, a List or any object Gson writes. */
		public void json(Object value) {
			this.contentType = "application/json; charset=utf-8";
			this.answer = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
		}

		public void html(String page) {
			this.contentType = "text/html; charset=utf-8";
			this.answer = page.getBytes(StandardCharsets.UTF_8);
		}

		/** The action envelope {"status":1|0,"info":...}. */
		public void result(boolean ok, String info) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("status", ok ? 1 : 0);
			map.put("info", info);
			json(map);
		}

		public void notFound() {
			status = 404;
			result(false, "not found");
		}

		/** A cookie the request carries, or null. */
		public String cookie(String name) {
			return BackendServer.cookie(cookies, name);
		}

		/** Sets a cookie of its own (kept by the client beside the session's). */
		public void setCookie(String name, String value) {
			newCookies.add(name + "=" + value);
		}
	}

	static final Gson GSON = new Gson();
	private static final String COOKIE = "PHPSESSID";

	public final Store store;
	private final Map<String, Api> routes = new HashMap<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final HttpServer http;

	private BackendServer(int port) throws IOException {
		store = Store.load();
		Catalog.register(routes);
		Accounts.register(routes, store);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** Starts a server on 127.0.0.1 at the port (0 takes a free one). */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			byte[] body = readAll(exchange.getRequestBody());
			Map<String, String> params = new HashMap<>();
			parseQuery(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(body, StandardCharsets.UTF_8), params);
			}
			Session session = session(exchange);
			String path = exchange.getRequestURI().getPath();
			Call call = new Call(exchange.getRequestMethod(), path, params, session, store, body, type);
			String host = exchange.getRequestHeaders().getFirst("Host");
			call.host = host != null ? host : "127.0.0.1:" + port();
			call.cookies = exchange.getRequestHeaders().getFirst("Cookie");
			Api api = routes.get(path);
			if (api == null) {
				call.notFound();
			} else {
				try {
					api.handle(call);
				} catch (Exception e) {
					e.printStackTrace();
					call.status = 500;
					call.result(false, "server error: " + e);
				}
			}
			if (!sessions.containsKey(session.id) && (session.mobile != null || !session.values.isEmpty())) {
				// a new session is kept (and its cookie set) only once it holds something, so an anonymous call
				// that crosses a login can't hand the client a new, logged-out session
				sessions.put(session.id, session);
				exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session.id + "; Path=/");
			}
			for (String cookie : call.newCookies) {
				exchange.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/");
			}
			System.out.println("[backend] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + call.status);
			exchange.getResponseHeaders().add("Content-Type", call.contentType == null ? "application/json; charset=utf-8" : call.contentType);
			exchange.sendResponseHeaders(call.status, call.answer.length == 0 ? -1 : call.answer.length);
			if (call.answer.length > 0) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(call.answer);
				}
			}
		} finally {
			exchange.close();
		}
	}

	private Session session(HttpExchange exchange) {
		String id = cookie(exchange.getRequestHeaders().getFirst("Cookie"), COOKIE);
		if (id != null && sessions.containsKey(id)) {
			return sessions.get(id);
		}
		return new Session(UUID.randomUUID().toString().replace("-", ""));
	}

	private static String cookie(String cookies, String name) {
		if (cookies != null) {
			for (String part : cookies.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(name)) {
					return pair[1];
				}
			}
		}
		return null;
	}

	static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Starts the server by hand: port from the first argument, else 8080. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer server = start(port);
		System.out.println("[backend] serving on http://127.0.0.1:" + server.port());
	}
}
