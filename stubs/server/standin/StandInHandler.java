/*
 * Stand-in part shared by the stand-in servers (replaces nothing by itself): reads the data folder with
 * ${base} replaced by the server's own base URL, parses queries and form bodies, and writes replies.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class StandInHandler implements HttpHandler {

	static final String JSON = "application/json; charset=UTF-8";

	final File dataDir;
	final String baseUrl;

	StandInHandler(File dataDir, String baseUrl) {
		this.dataDir = dataDir;
		this.baseUrl = baseUrl;
	}

	/**
	 * Answers one request; path is the full request path, query the decoded query, body the request body.
	 */
	abstract void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws Exception;

	public final void handle(HttpExchange exchange) throws IOException {
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			answer(exchange, exchange.getRequestURI().getPath(), form(exchange.getRequestURI().getRawQuery()), body);
		} catch (Exception e) {
			reply(exchange, 500, "text/plain; charset=UTF-8", e.toString());
		} finally {
			exchange.close();
		}
	}

	/**
	 * The data file's text with every ${base} replaced, or null when the file does not exist.
	 */
	String text(String name) throws IOException {
		File file = new File(dataDir, name);
		if (!file.isFile()) {
			return null;
		}
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${base}", baseUrl);
	}

	JSONObject json(String name) throws IOException, JSONException {
		String text = text(name);
		return text == null ? null : new JSONObject(text);
	}

	/**
	 * Decodes "a=1&b=2" (a query or a form body) into an ordered map; null gives an empty map.
	 */
	static Map<String, String> form(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static int number(Map<String, String> query, String key, int fallback) {
		try {
			return Integer.parseInt(query.get(key));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static List<JSONObject> objects(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", message);
	}

	static void reply(HttpExchange exchange, int status, Object json) throws IOException {
		reply(exchange, status, JSON, json.toString());
	}

	static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		reply(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Escapes text for an XML element or attribute.
	 */
	static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}
}
