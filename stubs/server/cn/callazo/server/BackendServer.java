/*
 * Stand-in for the lender's backend, which can't be had here: a small working replacement
 * of the server the app calls, on the JDK's com.sun.net.httpserver with Gson. It serves
 * AppclientUrl's paths under /app/, UpLoadClient's ossFile/uploadAD.do and ossFile/download.do,
 * and the pages the app's WebViews load, answering {"code":..,"message":..,"data":..} from
 * what it keeps in memory (Store). Starting data: seed.json beside this file.
 * By hand: see README.md; in tests: BackendServer.start(0) on a free port of 127.0.0.1.
 */
package cn.callazo.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

	/** One path's answer: a Reply for the JSON calls, or a Page (HTML, file bytes). */
	public interface Api {
		Object handle(Request request) throws Exception;
	}

	/** What the app sent: query and form fields, and the uploaded files of a multipart form. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String path) {
			this.path = path;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	/** A non-JSON answer. */
	public static class Page {
		final String type;
		final byte[] body;

		public Page(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		public static Page html(String html) {
			return new Page("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Thrown where a call needs a session whose token is not the account's current one. */
	public static class Expired extends Exception {
	}

	/** Thrown to answer a refused call with its code and message. */
	public static class Refused extends Exception {
		final int code;

		public Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static final Gson GSON = new Gson();

	public final Store store;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private HttpServer http;

	public BackendServer(Store store) {
		this.store = store;
		AccountApi.register(this);
		LoanApi.register(this);
		ApplicationApi.register(this);
		OrderApi.register(this);
		CommissionApi.register(this);
		MemberApi.register(this);
	}

	public void on(String path, Api api) {
		apis.put(path, api);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(Store.load());
		server.listen(port);
		return server;
	}

	public void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** The base address the app is pointed at (system property callazo.backend). */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public static Object ok(Object data) {
		return reply(0, "成功", data);
	}

	public static Object reply(int code, String message, Object data) {
		JsonObject json = new JsonObject();
		json.addProperty("code", code);
		json.addProperty("message", message);
		json.add("data", GSON.toJsonTree(data));
		return json;
	}

	private void serve(HttpExchange exchange) throws IOException {
		// a doubled slash in the path is folded, as most web servers do
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		path = path.startsWith("/app/") ? path.substring(5) : path.substring(1);
		Request request = new Request(path);
		byte[] body = readAll(exchange.getRequestBody());
		parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type, request);
		} else {
			parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
		}
		Api api = apis.get(path);
		Object answer;
		int status = 200;
		try {
			if (api == null) {
				status = 404;
				answer = reply(404, "no such path: " + path, null);
			} else {
				synchronized (store) {
					answer = api.handle(request);
				}
			}
		} catch (Expired e) {
			answer = reply(-1, "登录已过期，请重新登录", null);
		} catch (Refused e) {
			answer = reply(e.code, e.getMessage(), null);
		} catch (Exception e) {
			e.printStackTrace();
			answer = reply(1, "服务器异常: " + e, null);
		}
		Page page = answer instanceof Page ? (Page) answer
				: new Page("application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
		exchange.getResponseHeaders().set("Content-Type", page.type);
		exchange.sendResponseHeaders(status, page.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(page.body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void parseQuery(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** By hand: java ... cn.callazo.server.BackendServer [port] */
	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in at " + server.baseUrl());
	}
}
