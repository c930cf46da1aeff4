// Stand-in for the Twitter web service that the app reaches through twitter4j: the OAuth 1.0a
// sign-in (request token, a sign-in page with approve and refuse links, access token) and the
// REST v1.1 calls the app makes (user timelines, list timelines, search, update, retweet,
// favourites, verify_credentials). A plain sign-in stand-in: OAuth signatures are not checked, a
// call only needs a token, and approval always signs in the data's "account". Users, lists and
// tweets come from <data folder>/twitter/tweets.json and then live in memory, so a posted tweet,
// a retweet or a favourite shows in later reads. Profile pictures are drawn from the screen name.
// Everything is served under /twitter/ on the stand-in server's HttpServer.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class TwitterStandIn {
	private static final String PREFIX = "/twitter/";
	/** The app's twitter_callback_url, for a request token that names no callback. */
	private static final String APP_CALLBACK = "autoshow-oauth://twitter-callback";
	private static final DateTimeFormatter TWITTER_DATE =
			DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).withZone(ZoneOffset.UTC);
	private static final Pattern HASHTAG = Pattern.compile("(?<![\\w#])#(\\w+)");
	private static final Pattern MENTION = Pattern.compile("(?<![\\w@])@(\\w+)");
	private static final Pattern LINK = Pattern.compile("https?://\\S+");
	private static final Pattern PROFILE_IMAGE = Pattern.compile("profile_images/(\\w+)_normal\\.png");

	private final Map<Long, User> usersById = new LinkedHashMap<Long, User>();
	private final Map<String, User> usersByName = new HashMap<String, User>();
	/** Member ids of each list, by "owner/slug" in lower case. */
	private final Map<String, Set<Long>> lists = new HashMap<String, Set<Long>>();
	/** All tweets by id; ids grow with time, so the descending map is newest first. */
	private final TreeMap<Long, Tweet> tweets = new TreeMap<Long, Tweet>();
	private final Map<String, RequestToken> requestTokens = new HashMap<String, RequestToken>();
	private final SecureRandom random = new SecureRandom();
	private final User account;
	private long lastId;

	public TwitterStandIn(File dataDir) {
		File file = new File(new File(dataDir, "twitter"), "tweets.json");
		Map<String, Object> root;
		try {
			root = Json.object(Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Object o : Json.array(root.get("users"))) {
			Map<String, Object> u = Json.object(o);
			User user = new User(Json.number(u.get("id")), (String) u.get("screen_name"), (String) u.get("name"),
					(String) u.get("description"), (String) u.get("location"),
					Json.number(u.get("followers_count")), Json.number(u.get("friends_count")),
					Instant.parse((String) u.get("created_at")));
			usersById.put(user.id, user);
			usersByName.put(lower(user.screenName), user);
		}
		account = userNamed((String) root.get("account"));
		if (root.get("lists") != null) {
			for (Object o : Json.array(root.get("lists"))) {
				Map<String, Object> l = Json.object(o);
				User owner = userNamed((String) l.get("owner"));
				Set<Long> members = new HashSet<Long>();
				for (Object name : Json.array(l.get("members"))) {
					members.add(userNamed((String) name).id);
				}
				lists.put(lower(owner.screenName) + "/" + lower((String) l.get("slug")), members);
			}
		}
		for (Object o : Json.array(root.get("tweets"))) {
			Map<String, Object> t = Json.object(o);
			Tweet tweet = new Tweet(Json.number(t.get("id")), userNamed((String) t.get("user")).id,
					(String) t.get("text"), Instant.parse((String) t.get("created_at")), null, null);
			tweet.retweetCount = (int) Json.number(t.get("retweet_count"));
			tweet.favoriteCount = (int) Json.number(t.get("favorite_count"));
			tweets.put(tweet.id, tweet);
			lastId = Math.max(lastId, tweet.id);
		}
	}

	public void install(HttpServer server) {
		server.createContext(PREFIX, this::handle);
	}

	/**
	 * Points every twitter4j ConfigurationBuilder made after this call at the stand-in under
	 * baseUrl (which ends in "/"): the REST calls and the OAuth sign-in.
	 */
	public static void pointTwitter4j(String baseUrl) {
		String root = baseUrl + "twitter/";
		System.setProperty("twitter4j.restBaseURL", root + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", root + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", root + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", root + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", root + "oauth/access_token");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Request req = new Request(exchange);
			Reply reply;
			synchronized (this) {
				try {
					reply = route(req);
				} catch (NumberFormatException e) {
					reply = error(400, 44, "A parameter is invalid.");
				}
			}
			if (reply.location != null) {
				exchange.getResponseHeaders().set("Location", reply.location);
			}
			if (reply.contentType != null) {
				exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			}
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) {
				OutputStream out = exchange.getResponseBody();
				out.write(reply.body);
			}
		} finally {
			exchange.close();
		}
	}

	private Reply route(Request req) throws IOException {
		String path = req.path;
		if (path.equals("oauth/request_token")) {
			return requestToken(req);
		} else if (path.equals("oauth/authorize") || path.equals("oauth/authenticate")) {
			return signInPage(req);
		} else if (path.equals("oauth/approve")) {
			return approve(req);
		} else if (path.equals("oauth/deny")) {
			return deny(req);
		} else if (path.equals("oauth/access_token")) {
			return accessToken(req);
		}
		Matcher image = PROFILE_IMAGE.matcher(path);
		if (image.matches() && usersByName.containsKey(lower(image.group(1)))) {
			return new Reply(200, "image/png", profileImage(usersByName.get(lower(image.group(1))).screenName), null);
		}
		if (path.startsWith("1.1/") && path.endsWith(".json")) {
			return rest(req, path.substring(4, path.length() - 5));
		}
		return error(404, 34, "Sorry, that page does not exist.");
	}

	// ---- OAuth 1.0a sign-in

	private Reply requestToken(Request req) {
		if (empty(req.oauth("oauth_consumer_key"))) {
			return error(401, 32, "Could not authenticate you.");
		}
		String callback = req.oauth("oauth_callback");
		if (empty(callback) || callback.equals("oob")) {
			callback = APP_CALLBACK;
		}
		RequestToken token = new RequestToken(newToken(), newToken(), callback);
		requestTokens.put(token.token, token);
		return form("oauth_token", token.token, "oauth_token_secret", token.secret,
				"oauth_callback_confirmed", "true");
	}

	private Reply signInPage(Request req) {
		RequestToken token = requestTokens.get(req.param("oauth_token"));
		if (token == null) {
			return html(403, "<p>This sign-in request is unknown or was already used.</p>");
		}
		String query = "?oauth_token=" + encode(token.token);
		return html(200, "<p>An application asks to use your account <b>@" + escape(account.screenName)
				+ "</b> (" + escape(account.name) + ").</p>\n"
				+ "<p><a id=\"allow\" href=\"" + PREFIX + "oauth/approve" + query + "\">Authorize app</a></p>\n"
				+ "<p><a id=\"cancel\" href=\"" + PREFIX + "oauth/deny" + query + "\">Cancel</a></p>");
	}

	private Reply approve(Request req) {
		RequestToken token = requestTokens.get(req.param("oauth_token"));
		if (token == null) {
			return html(403, "<p>This sign-in request is unknown or was already used.</p>");
		}
		token.verifier = String.valueOf(1000000 + random.nextInt(9000000));
		token.userId = account.id;
		return redirect(token.callback, "oauth_token=" + encode(token.token)
				+ "&oauth_verifier=" + encode(token.verifier));
	}

	private Reply deny(Request req) {
		RequestToken token = requestTokens.remove(req.param("oauth_token"));
		if (token == null) {
			return html(403, "<p>This sign-in request is unknown or was already used.</p>");
		}
		return redirect(token.callback, "denied=" + encode(token.token));
	}

	private Reply accessToken(Request req) {
		String tokenValue = req.oauth("oauth_token");
		RequestToken token = tokenValue == null ? null : requestTokens.get(tokenValue);
		if (token == null || token.verifier == null || !token.verifier.equals(req.oauth("oauth_verifier"))) {
			return error(401, 32, "Invalid request token or verifier.");
		}
		requestTokens.remove(tokenValue);
		User user = usersById.get(token.userId);
		// The access token starts with the user id, as Twitter's do, so it names its user.
		return form("oauth_token", user.id + "-" + newToken(), "oauth_token_secret", newToken(),
				"user_id", String.valueOf(user.id), "screen_name", user.screenName);
	}

	// ---- REST v1.1

	private Reply rest(Request req, String call) {
		String oauthToken = req.oauth("oauth_token");
		User viewer = null;
		if (oauthToken != null && oauthToken.indexOf('-') > 0) {
			try {
				viewer = usersById.get(Long.parseLong(oauthToken.substring(0, oauthToken.indexOf('-'))));
			} catch (NumberFormatException e) {
				viewer = null;
			}
		}
		if (viewer == null) {
			return error(401, 89, "Invalid or expired token.");
		}
		boolean post = req.method.equals("POST");
		if (call.equals("statuses/user_timeline") && !post) {
			User owner = viewer;
			if (req.param("user_id") != null) {
				owner = usersById.get(Long.parseLong(req.param("user_id")));
			} else if (req.param("screen_name") != null) {
				owner = usersByName.get(lower(req.param("screen_name")));
			}
			if (owner == null) {
				return error(404, 34, "Sorry, that page does not exist.");
			}
			List<Tweet> found = new ArrayList<Tweet>();
			for (Tweet t : tweets.descendingMap().values()) {
				if (t.userId == owner.id) {
					found.add(t);
				}
			}
			return json(statuses(page(found, req, 20, 200), viewer, req));
		} else if (call.equals("lists/statuses") && !post) {
			Set<Long> members = lists.get(lower(req.param("owner_screen_name")) + "/" + lower(req.param("slug")));
			if (members == null) {
				return error(404, 34, "Sorry, that page does not exist.");
			}
			List<Tweet> found = new ArrayList<Tweet>();
			for (Tweet t : tweets.descendingMap().values()) {
				if (members.contains(t.userId)) {
					found.add(t);
				}
			}
			return json(statuses(page(found, req, 20, 200), viewer, req));
		} else if (call.equals("search/tweets") && !post) {
			return search(req, viewer);
		} else if (call.equals("statuses/update") && post) {
			return update(req, viewer);
		} else if (call.startsWith("statuses/retweet/") && post) {
			return retweet(Long.parseLong(call.substring("statuses/retweet/".length())), viewer, req);
		} else if (call.equals("favorites/create") && post) {
			Tweet target = original(req.param("id"));
			if (target == null) {
				return error(404, 144, "No status found with that ID.");
			}
			if (!target.favoritedBy.add(viewer.id)) {
				return error(403, 139, "You have already favorited this status.");
			}
			return json(status(target, viewer, req));
		} else if (call.equals("favorites/destroy") && post) {
			Tweet target = original(req.param("id"));
			if (target == null || !target.favoritedBy.remove(viewer.id)) {
				return error(404, 144, "No status found with that ID.");
			}
			return json(status(target, viewer, req));
		} else if (call.equals("account/verify_credentials") && !post) {
			return json(user(viewer, req));
		}
		return error(404, 34, "Sorry, that page does not exist.");
	}

	/** Every word of q must be a word of the text; "#tag" only matches the hashtag itself. */
	private Reply search(Request req, User viewer) {
		String q = req.param("q");
		if (empty(q)) {
			return error(400, 25, "Query parameters are missing.");
		}
		List<String> terms = new ArrayList<String>();
		for (String term : q.trim().split("\\s+")) {
			terms.add(lower(term));
		}
		List<Tweet> found = new ArrayList<Tweet>();
		for (Tweet t : tweets.descendingMap().values()) {
			Set<String> words = new HashSet<String>();
			for (String word : lower(t.text).split("[^\\p{L}\\p{N}_#@]+")) {
				words.add(word);
				words.add(word.replaceFirst("^[#@]+", ""));
			}
			if (words.containsAll(terms)) {
				found.add(t);
			}
		}
		List<Tweet> result = page(found, req, 15, 100);
		int count = Math.max(1, Math.min(100, req.intParam("count", 15)));
		long maxId = result.isEmpty() ? req.longParam("max_id", 0) : result.get(0).id;
		long sinceId = req.longParam("since_id", 0);
		Map<String, Object> meta = new LinkedHashMap<String, Object>();
		meta.put("completed_in", 0.001);
		meta.put("max_id", maxId);
		meta.put("max_id_str", String.valueOf(maxId));
		boolean more = false;
		for (Tweet t : found) {
			more |= !result.isEmpty() && t.id < result.get(result.size() - 1).id && t.id > sinceId;
		}
		if (more) {
			meta.put("next_results", "?max_id=" + (result.get(result.size() - 1).id - 1) + "&q=" + encode(q)
					+ "&count=" + count + "&include_entities=1");
		}
		meta.put("query", encode(q));
		meta.put("refresh_url", "?since_id=" + maxId + "&q=" + encode(q) + "&include_entities=1");
		meta.put("count", count);
		meta.put("since_id", sinceId);
		meta.put("since_id_str", String.valueOf(sinceId));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("statuses", statuses(result, viewer, req));
		answer.put("search_metadata", meta);
		return json(answer);
	}

	private Reply update(Request req, User viewer) {
		String text = req.param("status");
		if (empty(text) || text.trim().isEmpty()) {
			return error(403, 170, "Missing required parameter: status.");
		}
		for (Tweet t : tweets.values()) {
			if (t.userId == viewer.id && t.retweetOf == null && t.text.equals(text)) {
				return error(403, 187, "Status is a duplicate.");
			}
		}
		Long inReplyTo = null;
		if (req.param("in_reply_to_status_id") != null && tweets.containsKey(req.longParam("in_reply_to_status_id", 0))) {
			inReplyTo = req.longParam("in_reply_to_status_id", 0);
		}
		Tweet tweet = new Tweet(++lastId, viewer.id, text, Instant.now(), null, inReplyTo);
		tweets.put(tweet.id, tweet);
		return json(status(tweet, viewer, req));
	}

	private Reply retweet(long id, User viewer, Request req) {
		Tweet target = original(String.valueOf(id));
		if (target == null) {
			return error(404, 144, "No status found with that ID.");
		}
		if (retweetBy(target, viewer) != null) {
			return error(403, 327, "You have already retweeted this Tweet.");
		}
		String text = "RT @" + usersById.get(target.userId).screenName + ": " + target.text;
		Tweet tweet = new Tweet(++lastId, viewer.id, text, Instant.now(), target.id, null);
		tweets.put(tweet.id, tweet);
		return json(status(tweet, viewer, req));
	}

	/** The tweet with that id, or the tweet it retweets. */
	private Tweet original(String id) {
		Tweet tweet = id == null ? null : tweets.get(Long.parseLong(id));
		if (tweet != null && tweet.retweetOf != null) {
			tweet = tweets.get(tweet.retweetOf);
		}
		return tweet;
	}

	private Tweet retweetBy(Tweet target, User user) {
		for (Tweet t : tweets.values()) {
			if (t.userId == user.id && t.retweetOf != null && t.retweetOf == target.id) {
				return t;
			}
		}
		return null;
	}

	/** count, since_id, max_id and page over a newest-first list. */
	private static List<Tweet> page(List<Tweet> newestFirst, Request req, int defaultCount, int maxCount) {
		int count = Math.max(1, Math.min(maxCount, req.intParam("count", defaultCount)));
		long sinceId = req.longParam("since_id", 0);
		long maxId = req.longParam("max_id", Long.MAX_VALUE);
		int page = Math.max(1, req.intParam("page", 1));
		List<Tweet> window = new ArrayList<Tweet>();
		for (Tweet t : newestFirst) {
			if (t.id > sinceId && t.id <= maxId) {
				window.add(t);
			}
		}
		int from = Math.min(window.size(), (page - 1) * count);
		return new ArrayList<Tweet>(window.subList(from, Math.min(window.size(), from + count)));
	}

	// ---- v1.1 JSON shapes

	private List<Object> statuses(List<Tweet> list, User viewer, Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Tweet t : list) {
			out.add(status(t, viewer, req));
		}
		return out;
	}

	private Map<String, Object> status(Tweet t, User viewer, Request req) {
		Tweet original = t.retweetOf == null ? t : tweets.get(t.retweetOf);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("created_at", TWITTER_DATE.format(t.createdAt));
		m.put("id", t.id);
		m.put("id_str", String.valueOf(t.id));
		if ("extended".equals(req.param("tweet_mode"))) {
			m.put("full_text", t.text);
			m.put("display_text_range", Arrays.asList(0, t.text.codePointCount(0, t.text.length())));
		} else {
			m.put("text", t.text);
		}
		m.put("truncated", false);
		m.put("entities", entities(t.text));
		m.put("source", "web");
		Tweet repliedTo = t.inReplyTo == null ? null : tweets.get(t.inReplyTo);
		User repliedUser = repliedTo == null ? null : usersById.get(repliedTo.userId);
		m.put("in_reply_to_status_id", repliedTo == null ? null : repliedTo.id);
		m.put("in_reply_to_status_id_str", repliedTo == null ? null : String.valueOf(repliedTo.id));
		m.put("in_reply_to_user_id", repliedUser == null ? null : repliedUser.id);
		m.put("in_reply_to_user_id_str", repliedUser == null ? null : String.valueOf(repliedUser.id));
		m.put("in_reply_to_screen_name", repliedUser == null ? null : repliedUser.screenName);
		m.put("user", user(usersById.get(t.userId), req));
		m.put("geo", null);
		m.put("coordinates", null);
		m.put("place", null);
		m.put("contributors", null);
		if (original != t) {
			m.put("retweeted_status", status(original, viewer, req));
		}
		m.put("is_quote_status", false);
		int retweets = original.retweetCount;
		for (Tweet other : tweets.values()) {
			if (other.retweetOf != null && other.retweetOf == original.id) {
				retweets++;
			}
		}
		m.put("retweet_count", retweets);
		m.put("favorite_count", original.favoriteCount + original.favoritedBy.size());
		m.put("favorited", original.favoritedBy.contains(viewer.id));
		m.put("retweeted", retweetBy(original, viewer) != null);
		m.put("lang", "en");
		return m;
	}

	private Map<String, Object> entities(String text) {
		List<Object> hashtags = new ArrayList<Object>();
		Matcher matcher = HASHTAG.matcher(text);
		while (matcher.find()) {
			Map<String, Object> tag = new LinkedHashMap<String, Object>();
			tag.put("text", matcher.group(1));
			tag.put("indices", Arrays.asList(matcher.start(), matcher.end()));
			hashtags.add(tag);
		}
		List<Object> mentions = new ArrayList<Object>();
		matcher = MENTION.matcher(text);
		while (matcher.find()) {
			User mentioned = usersByName.get(lower(matcher.group(1)));
			if (mentioned != null) {
				Map<String, Object> mention = new LinkedHashMap<String, Object>();
				mention.put("screen_name", mentioned.screenName);
				mention.put("name", mentioned.name);
				mention.put("id", mentioned.id);
				mention.put("id_str", String.valueOf(mentioned.id));
				mention.put("indices", Arrays.asList(matcher.start(), matcher.end()));
				mentions.add(mention);
			}
		}
		List<Object> urls = new ArrayList<Object>();
		matcher = LINK.matcher(text);
		while (matcher.find()) {
			Map<String, Object> url = new LinkedHashMap<String, Object>();
			url.put("url", matcher.group());
			url.put("expanded_url", matcher.group());
			url.put("display_url", matcher.group().replaceFirst("^https?://", ""));
			url.put("indices", Arrays.asList(matcher.start(), matcher.end()));
			urls.add(url);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("hashtags", hashtags);
		m.put("symbols", new ArrayList<Object>());
		m.put("user_mentions", mentions);
		m.put("urls", urls);
		return m;
	}

	private Map<String, Object> user(User u, Request req) {
		int statusesCount = 0;
		int favouritesCount = 0;
		for (Tweet t : tweets.values()) {
			if (t.userId == u.id) {
				statusesCount++;
			}
			if (t.favoritedBy.contains(u.id)) {
				favouritesCount++;
			}
		}
		String image = "http://" + req.host + PREFIX + "profile_images/" + u.screenName + "_normal.png";
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", u.id);
		m.put("id_str", String.valueOf(u.id));
		m.put("name", u.name);
		m.put("screen_name", u.screenName);
		m.put("location", u.location);
		m.put("description", u.description);
		m.put("url", null);
		m.put("protected", false);
		m.put("followers_count", u.followers);
		m.put("friends_count", u.friends);
		m.put("listed_count", 0);
		m.put("created_at", TWITTER_DATE.format(u.createdAt));
		m.put("favourites_count", favouritesCount);
		m.put("utc_offset", null);
		m.put("time_zone", null);
		m.put("geo_enabled", false);
		m.put("verified", false);
		m.put("statuses_count", statusesCount);
		m.put("lang", null);
		m.put("profile_background_color", "C0DEED");
		m.put("profile_image_url", image);
		m.put("profile_image_url_https", image);
		m.put("profile_link_color", "1DA1F2");
		m.put("profile_text_color", "333333");
		m.put("default_profile", true);
		m.put("default_profile_image", false);
		m.put("following", false);
		return m;
	}

	/** A 48x48 PNG: a mirrored 5x5 pattern in a colour, both taken from the name's MD5. */
	private static byte[] profileImage(String screenName) throws IOException {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(lower(screenName).getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		int colour = ((hash[0] & 0x7f) << 16) | ((hash[1] & 0x7f) << 8) | (hash[2] & 0x7f);
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				int col = Math.min(4, Math.max(0, (x - 4) / 8));
				int row = Math.min(4, Math.max(0, (y - 4) / 8));
				boolean inside = x >= 4 && x < 44 && y >= 4 && y < 44;
				boolean on = inside && ((hash[3 + row] >> Math.min(col, 4 - col)) & 1) == 1;
				image.setRGB(x, y, on ? colour : 0xF0F0F0);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- replies

	private static Reply json(Object value) {
		return new Reply(200, "application/json;charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8), null);
	}

	private static Reply error(int status, int code, String message) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("code", code);
		e.put("message", message);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("errors", Arrays.asList((Object) e));
		return new Reply(status, "application/json;charset=utf-8", Json.write(m).getBytes(StandardCharsets.UTF_8), null);
	}

	private static Reply form(String... pairs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(encode(pairs[i])).append('=').append(encode(pairs[i + 1]));
		}
		return new Reply(200, "application/x-www-form-urlencoded", sb.toString().getBytes(StandardCharsets.UTF_8), null);
	}

	private static Reply html(int status, String body) {
		String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Authorize access</title></head>\n<body>\n"
				+ body + "\n</body></html>\n";
		return new Reply(status, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
	}

	private static Reply redirect(String callback, String query) {
		return new Reply(302, null, new byte[0], callback + (callback.contains("?") ? "&" : "?") + query);
	}

	private User userNamed(String screenName) {
		User user = screenName == null ? null : usersByName.get(lower(screenName));
		if (user == null) {
			throw new IllegalArgumentException("tweets.json names an unknown user: " + screenName);
		}
		return user;
	}

	private String newToken() {
		byte[] bytes = new byte[24];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	private static String lower(String value) {
		return value == null ? null : value.toLowerCase(Locale.US);
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- model

	private static final class User {
		final long id;
		final String screenName;
		final String name;
		final String description;
		final String location;
		final int followers;
		final int friends;
		final Instant createdAt;

		User(long id, String screenName, String name, String description, String location, long followers,
			 long friends, Instant createdAt) {
			this.id = id;
			this.screenName = screenName;
			this.name = name;
			this.description = description;
			this.location = location;
			this.followers = (int) followers;
			this.friends = (int) friends;
			this.createdAt = createdAt;
		}
	}

	private static final class Tweet {
		final long id;
		final long userId;
		final String text;
		final Instant createdAt;
		final Long retweetOf;
		final Long inReplyTo;
		/** Counts from the data, before this run's retweets and favourites. */
		int retweetCount;
		int favoriteCount;
		final Set<Long> favoritedBy = new HashSet<Long>();

		Tweet(long id, long userId, String text, Instant createdAt, Long retweetOf, Long inReplyTo) {
			this.id = id;
			this.userId = userId;
			this.text = text;
			this.createdAt = createdAt;
			this.retweetOf = retweetOf;
			this.inReplyTo = inReplyTo;
		}
	}

	private static final class RequestToken {
		final String token;
		final String secret;
		final String callback;
		String verifier;
		long userId;

		RequestToken(String token, String secret, String callback) {
			this.token = token;
			this.secret = secret;
			this.callback = callback;
		}
	}

	private static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;
		final String location;

		Reply(int status, String contentType, byte[] body, String location) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
			this.location = location;
		}
	}

	/** One request: path below /twitter/, query and form parameters, and the OAuth header's. */
	private static final class Request {
		final String method;
		final String path;
		final String host;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, String> oauth = new HashMap<String, String>();

		Request(HttpExchange exchange) throws IOException {
			method = exchange.getRequestMethod().toUpperCase(Locale.US);
			path = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
			String hostHeader = exchange.getRequestHeaders().getFirst("Host");
			host = hostHeader != null ? hostHeader
					: "127.0.0.1:" + exchange.getLocalAddress().getPort();
			parse(exchange.getRequestURI().getRawQuery());
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization != null && authorization.regionMatches(true, 0, "OAuth ", 0, 6)) {
				for (String part : authorization.substring(6).split(",")) {
					int eq = part.indexOf('=');
					if (eq > 0) {
						String value = part.substring(eq + 1).trim();
						if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
							value = value.substring(1, value.length() - 1);
						}
						oauth.put(decode(part.substring(0, eq).trim()), decode(value));
					}
				}
			}
		}

		private void parse(String query) {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
				} else if (!pair.isEmpty()) {
					params.put(decode(pair), "");
				}
			}
		}

		String param(String name) {
			return params.get(name);
		}

		/** An OAuth parameter from the Authorization header, else from the query or form. */
		String oauth(String name) {
			return oauth.containsKey(name) ? oauth.get(name) : params.get(name);
		}

		int intParam(String name, int otherwise) {
			return params.containsKey(name) ? Integer.parseInt(params.get(name)) : otherwise;
		}

		long longParam(String name, long otherwise) {
			return params.containsKey(name) ? Long.parseLong(params.get(name)) : otherwise;
		}
	}

	/** Just enough JSON: objects, arrays, strings, numbers, true, false and null. */
	private static final class Json {
		private final String text;
		private int pos;

		private Json(String text) {
			this.text = text;
		}

		static Object parse(String text) {
			Json json = new Json(text);
			Object value = json.value();
			json.skipSpace();
			if (json.pos != text.length()) {
				throw json.fail("text after the value");
			}
			return value;
		}

		@SuppressWarnings("unchecked")
		static Map<String, Object> object(Object value) {
			return (Map<String, Object>) value;
		}

		@SuppressWarnings("unchecked")
		static List<Object> array(Object value) {
			return (List<Object>) value;
		}

		/** A JSON number as a long; absent is 0. */
		static long number(Object value) {
			return value == null ? 0 : ((Number) value).longValue();
		}

		private Object value() {
			skipSpace();
			if (pos >= text.length()) {
				throw fail("value expected");
			}
			char c = text.charAt(pos);
			if (c == '{') {
				pos++;
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				skipSpace();
				if (peek('}')) {
					return map;
				}
				do {
					skipSpace();
					String key = string();
					skipSpace();
					expect(':');
					map.put(key, value());
					skipSpace();
				} while (peek(','));
				expect('}');
				return map;
			} else if (c == '[') {
				pos++;
				List<Object> list = new ArrayList<Object>();
				skipSpace();
				if (peek(']')) {
					return list;
				}
				do {
					list.add(value());
					skipSpace();
				} while (peek(','));
				expect(']');
				return list;
			} else if (c == '"') {
				return string();
			} else if (text.startsWith("true", pos)) {
				pos += 4;
				return Boolean.TRUE;
			} else if (text.startsWith("false", pos)) {
				pos += 5;
				return Boolean.FALSE;
			} else if (text.startsWith("null", pos)) {
				pos += 4;
				return null;
			}
			int start = pos;
			while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
				pos++;
			}
			String number = text.substring(start, pos);
			if (number.isEmpty()) {
				throw fail("unexpected character");
			}
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
		}

		private String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (pos < text.length() && text.charAt(pos) != '"') {
				char c = text.charAt(pos++);
				if (c == '\\') {
					char e = text.charAt(pos++);
					switch (e) {
					case 'n': sb.append('\n'); break;
					case 't': sb.append('\t'); break;
					case 'r': sb.append('\r'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
					default: sb.append(e);
					}
				} else {
					sb.append(c);
				}
			}
			expect('"');
			return sb.toString();
		}

		private void skipSpace() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private boolean peek(char c) {
			if (pos < text.length() && text.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!peek(c)) {
				throw fail("'" + c + "' expected");
			}
		}

		private IllegalArgumentException fail(String what) {
			return new IllegalArgumentException("JSON: " + what + " at offset " + pos);
		}

		static String write(Object value) {
			StringBuilder sb = new StringBuilder();
			write(value, sb);
			return sb.toString();
		}

		private static void write(Object value, StringBuilder sb) {
			if (value == null || value instanceof Boolean || value instanceof Number) {
				sb.append(value);
			} else if (value instanceof Map) {
				sb.append('{');
				boolean first = true;
				for (Map.Entry<String, Object> entry : object(value).entrySet()) {
					sb.append(first ? "" : ",");
					write(entry.getKey(), sb);
					sb.append(':');
					write(entry.getValue(), sb);
					first = false;
				}
				sb.append('}');
			} else if (value instanceof List) {
				sb.append('[');
				boolean first = true;
				for (Object item : array(value)) {
					sb.append(first ? "" : ",");
					write(item, sb);
					first = false;
				}
				sb.append(']');
			} else {
				String s = value.toString();
				sb.append('"');
				for (int i = 0; i < s.length(); i++) {
					char c = s.charAt(i);
					if (c == '"' || c == '\\') {
						sb.append('\\').append(c);
					} else if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
				sb.append('"');
			}
		}
	}
}
