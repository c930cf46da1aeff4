/*
 * Stand-in for the publisher's own servers: the content server (channel pages, SOTU profiles, event log,
 * saved articles) under content/, the identity server (visitor registration, plain sign-in) under id/,
 * the Twitter ticker cache under ticker/ and the push notification server under notification/.
 * Data: content/channels/<id>.json and ticker/tweets.json of the data folder.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class PublisherStandIn extends StandInHandler {

	private static final Pattern CHANNEL = Pattern.compile("/content/mobile/channels/([^/]+)");
	private static final Pattern SAVED = Pattern.compile("/content/mobile/saved/([^/]+)");

	/** uid -> visid of every SOTU profile registered */
	private final Map<String, String> profiles = new LinkedHashMap<String, String>();
	/** uid -> ids of the articles that user saved */
	private final Map<String, Set<String>> saved = new HashMap<String, Set<String>>();
	/** device ids and "provider:username" keys seen before */
	private final Set<String> known = new LinkedHashSet<String>();

	PublisherStandIn(File dataDir, String baseUrl) {
		super(dataDir, baseUrl);
	}

	void install(HttpServer server) {
		server.createContext("/content/", this);
		server.createContext("/id/", this);
		server.createContext("/ticker/", this);
		server.createContext("/notification", this);
	}

	@Override
	synchronized void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws Exception {
		String method = exchange.getRequestMethod();
		Matcher channel = CHANNEL.matcher(path);
		Matcher article = SAVED.matcher(path);
		if (channel.matches() && method.equals("GET")) {
			channelPage(exchange, channel.group(1), query);
		} else if (path.equals("/content/mobile/profiles") && method.equals("POST")) {
			String uid = query.get("uid");
			if (uid == null) {
				reply(exchange, 400, new JSONObject().put("status", "error").put("error", "uid missing"));
				return;
			}
			profiles.put(uid, query.get("visid"));
			reply(exchange, 200, new JSONObject().put("status", "ok").put("uid", uid).put("profiles", profiles.size()));
		} else if (path.equals("/content/mobile/events") && method.equals("POST")) {
			postEvents(exchange, body);
		} else if (article.matches() && (method.equals("POST") || method.equals("DELETE"))) {
			saveArticle(exchange, method, article.group(1), query.get("uid"));
		} else if (path.equals("/id/identity/visitor/visitorRegisterDevice.json") && method.equals("POST")) {
			String deviceId = new JSONObject(body).optString("device_id");
			if (deviceId.isEmpty()) {
				reply(exchange, 400, error("device_id missing"));
				return;
			}
			JSONObject visitor = new JSONObject().put("id", "vis" + digest(deviceId)).put("device_id", deviceId)
					.put("is_new", known.add(deviceId));
			reply(exchange, 200, new JSONObject().put("visitors", new JSONObject().put("wapoVisitor", visitor)));
		} else if (path.equals("/id/identity/login/loginRegisterDevice.json") && method.equals("POST")) {
			JSONObject request = new JSONObject(body);
			String provider = request.optString("provider");
			JSONObject credentials = request.optJSONObject("credentials");
			String userName = credentials == null ? "" : credentials.optString("username");
			if (provider.isEmpty() || userName.isEmpty()) {
				reply(exchange, 400, error("provider and credentials.username are required"));
				return;
			}
			JSONObject login = new JSONObject().put("id", provider.toLowerCase(Locale.US) + digest(provider + ":" + userName))
					.put("provider", provider).put("username", userName).put("is_new", known.add(provider + ":" + userName));
			reply(exchange, 200, new JSONObject().put("login", login));
		} else if (path.equals("/ticker/tweets.json") && method.equals("GET")) {
			ticker(exchange, query);
		} else if (path.equals("/notification") && method.equals("POST")) {
			notification(exchange, body);
		} else {
			reply(exchange, 404, error("no such call: " + method + " " + path));
		}
	}

	/**
	 * One page of the channel's documents, newest fetchDate first: nitems (default 10) from startitem
	 * (default 0), nItemsMeal = all documents of the channel, starred = saved by the uid asking.
	 */
	private void channelPage(HttpExchange exchange, String id, Map<String, String> query) throws Exception {
		JSONObject channel = json("content/channels/" + id + ".json");
		if (channel == null) {
			reply(exchange, 404, error("unknown channel " + id));
			return;
		}
		List<JSONObject> documents = objects(channel.getJSONArray("documents"));
		Collections.sort(documents, Comparator.comparingLong((JSONObject d) -> d.optLong("fetchDate")).reversed());
		int start = Math.max(0, number(query, "startitem", 0));
		int end = Math.min(documents.size(), start + Math.max(0, number(query, "nitems", 10)));
		Set<String> starred = savedBy(query.get("uid"));
		JSONArray page = new JSONArray();
		for (int i = start; i < end; i++) {
			JSONObject document = documents.get(i);
			page.put(document.put("starred", starred.contains(document.getString("id"))));
		}
		reply(exchange, 200, new JSONObject().put("channel", channel.getJSONObject("channel"))
				.put("nItemsMeal", documents.size()).put("startitem", start).put("documents", page));
	}

	/**
	 * POST takes the events of the form field "events" ({"userid", "events": [...]}).
	 */
	private void postEvents(HttpExchange exchange, String body) throws Exception {
		String posted = form(body).get("events");
		if (posted == null) {
			reply(exchange, 400, error("form field events missing"));
			return;
		}
		int received = new JSONObject(posted).getJSONArray("events").length();
		reply(exchange, 200, new JSONObject().put("status", "ok").put("received", received));
	}

	/**
	 * POST saves, DELETE unsaves an article of one of the channels for the uid; an unknown article, or an
	 * unsave of an article not saved, answers an error.
	 */
	private void saveArticle(HttpExchange exchange, String method, String id, String uid) throws Exception {
		if (article(id) == null) {
			reply(exchange, 404, error("unknown article " + id));
			return;
		}
		Set<String> ids = saved.computeIfAbsent(String.valueOf(uid), key -> new LinkedHashSet<String>());
		if (method.equals("POST")) {
			ids.add(id);
		} else if (!ids.remove(id)) {
			reply(exchange, 404, error("article " + id + " is not saved"));
			return;
		}
		reply(exchange, 200, new JSONObject().put("status", "ok").put("id", id).put("saved", ids.size()));
	}

	private Set<String> savedBy(String uid) {
		Set<String> ids = saved.get(String.valueOf(uid));
		return ids == null ? Collections.<String>emptySet() : ids;
	}

	/**
	 * The document of that id in any channel of the data folder, or null.
	 */
	private JSONObject article(String id) throws Exception {
		File[] files = new File(dataDir, "content/channels").listFiles();
		for (File file : files == null ? new File[0] : files) {
			for (JSONObject document : objects(json("content/channels/" + file.getName()).getJSONArray("documents"))) {
				if (document.getString("id").equals(id)) {
					return document;
				}
			}
		}
		return null;
	}

	/**
	 * The cached tweets, newest created_at first, at most count (default all).
	 */
	private void ticker(HttpExchange exchange, Map<String, String> query) throws Exception {
		final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		List<JSONObject> tweets = objects(json("ticker/tweets.json").getJSONArray("tweets"));
		Map<JSONObject, Long> times = new HashMap<JSONObject, Long>();
		for (JSONObject tweet : tweets) {
			times.put(tweet, format.parse(tweet.getString("created_at")).getTime());
		}
		Collections.sort(tweets, Comparator.comparingLong((JSONObject t) -> times.get(t)).reversed());
		int count = Math.max(0, Math.min(tweets.size(), number(query, "count", tweets.size())));
		reply(exchange, 200, new JSONObject().put("tweets", new JSONArray(tweets.subList(0, count))));
	}

	/**
	 * POST notification takes the form's regId when the registrar made it for the configured
	 * NOTIFICATION_SENDER_ID (the GCMRegistrar stand-in's ids begin "<sender>:"); any other id is refused.
	 */
	private void notification(HttpExchange exchange, String body) throws Exception {
		String regId = form(body).get("regId");
		String sender = json("config.json").optString("NOTIFICATION_SENDER_ID");
		if (regId == null || !regId.startsWith(sender + ":")) {
			reply(exchange, 403, "text/plain; charset=UTF-8", "not an id of sender " + sender + ": " + regId);
		} else {
			reply(exchange, 200, "text/plain; charset=UTF-8", "registered " + regId);
		}
	}

	/**
	 * First 16 hex digits of the SHA-1 of the text: the same text always gives the same id.
	 */
	static String digest(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%040x", new BigInteger(1, hash)).substring(0, 16);
	}
}
