// Stand-in for the Twitter web service that the app reaches through twitter4j: the OAuth 1.0a
// sign-in (request token, a sign-in page whose approve and refuse links send the browser back to
// the app's callback, access token) and the REST v1.1 calls the app makes (statuses/user_timeline,
// lists/statuses, search/tweets, statuses/update, statuses/retweet, favorites/create and
// favorites/destroy, account/verify_credentials). Signatures are not checked: a call only needs an
// access token this stand-in issued, and approval always signs in the data's "account". A status
// carries only its id, text, created_at and favorited, and its user's id, name, screen_name and
// profile_image_url (a picture the stand-in server draws); a search adds the search_metadata
// object twitter4j requires, empty. A second retweet of one status fails, and so does a status
// the account has already posted. Users, lists and tweets come from <data folder>/twitter/tweets.json
// and then live in memory, so a posted tweet, a retweet or a favourite shows in later reads.
// Everything is served under /twitter/.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterStandIn {

	private final File dataDir;

	public TwitterStandIn(File dataDir) {
		this.dataDir = dataDir;
	}

	/**
	 * Serves /twitter/ on the stand-in server (on loopback, at the port its address gives) with the
	 * data as it is now.
	 */
	public void install(HttpServer server) throws IOException {
		server.createContext("/twitter/", new Handler(dataDir, "http://127.0.0.1:" + server.getAddress().getPort() + "/"));
	}

	/**
	 * Points every twitter4j ConfigurationBuilder made after this call at the stand-in under
	 * baseUrl (which ends in "/"): the REST calls and the OAuth sign-in.
	 */
	public static void pointTwitter4j(String baseUrl) {
		String root = baseUrl + "twitter/";
		System.setProperty("twitter4j.restBaseURL", root + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", root + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authenticationURL", root + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", root + "oauth/access_token");
	}

	private static final class Handler extends StandInHandler {

		private static final String FORM = "application/x-www-form-urlencoded";
		private static final DateTimeFormatter DATE =
				DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).withZone(ZoneOffset.UTC);
		private static final Pattern RETWEET = Pattern.compile("/twitter/1\\.1/statuses/retweet/(\\d+)\\.json");

		/** Users by lower-case screen name. */
		private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
		/** Lower-case member screen names of each list, by "owner/slug" in lower case. */
		private final Map<String, Set<String>> lists = new HashMap<String, Set<String>>();
		/** The data's tweets (id, user's screen name, text, created_at as an instant), newest first. */
		private final List<JSONObject> tweets = new ArrayList<JSONObject>();
		private final Set<Long> favourites = new HashSet<Long>();
		private final Set<Long> retweeted = new HashSet<Long>();
		/** Callback of each request token, and the verifier of each approved one. */
		private final Map<String, String> callbacks = new HashMap<String, String>();
		private final Map<String, String> verifiers = new HashMap<String, String>();
		private final Set<String> accessTokens = new HashSet<String>();
		private final SecureRandom random = new SecureRandom();
		private final JSONObject account;

		Handler(File dataDir, String baseUrl) throws IOException {
			super(dataDir, baseUrl);
			try {
				JSONObject data = json("twitter/tweets.json");
				for (JSONObject user : objects(data.getJSONArray("users"))) {
					users.put(lower(user.getString("screen_name")), user);
				}
				account = users.get(lower(data.getString("account")));
				for (JSONObject list : objects(data.getJSONArray("lists"))) {
					Set<String> members = new HashSet<String>();
					for (int i = 0; i < list.getJSONArray("members").length(); i++) {
						members.add(lower(list.getJSONArray("members").getString(i)));
					}
					lists.put(lower(list.getString("owner") + "/" + list.getString("slug")), members);
				}
				tweets.addAll(objects(data.getJSONArray("tweets")));
			} catch (JSONException e) {
				throw new IOException("twitter/tweets.json: " + e.getMessage(), e);
			}
			tweets.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
		}

		/**
		 * The query, the form body and the OAuth header's parameters (oauth_token, oauth_callback,
		 * oauth_verifier) are read as one.
		 */
		@Override
		synchronized void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws Exception {
			Map<String, String> params = query;
			params.putAll(form(body));
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization != null && authorization.startsWith("OAuth ")) {
				params.putAll(form(authorization.substring(6).replace("\"", "").replaceAll(",\\s*", "&")));
			}
			String token = params.get("oauth_token");
			Matcher retweet = RETWEET.matcher(path);
			if (path.equals("/twitter/oauth/request_token")) {
				String requestToken = newToken();
				callbacks.put(requestToken, params.get("oauth_callback"));
				// The reply lacks the oauth_callback_confirmed=true that Twitter's request-token
				// reply carries. The callback is stored as sent, so a request without
				// oauth_callback stores null, and its later sign-in gets the 403 of signIn.
				reply(exchange, 200, FORM, "oauth_token=" + requestToken + "&oauth_token_secret=" + newToken());
			} else if (path.matches("/twitter/oauth/(authenticate|approve|deny)")) {
				signIn(exchange, path.substring(path.lastIndexOf('/') + 1), token);
			} else if (path.equals("/twitter/oauth/access_token")) {
				if (verifiers.get(token) == null || !verifiers.get(token).equals(params.get("oauth_verifier"))) {
					reply(exchange, 401, error("Invalid request token or verifier."));
					return;
				}
				callbacks.remove(token);
				verifiers.remove(token);
				String accessToken = newToken();
				accessTokens.add(accessToken);
				// Twitter's access-token reply also carries user_id and screen_name, but this one
				// gives only the token and its secret.
				reply(exchange, 200, FORM, "oauth_token=" + accessToken + "&oauth_token_secret=" + newToken());
			} else if (!accessTokens.contains(token)) {
				reply(exchange, 401, error("Invalid or expired token."));
			} else if (path.equals("/twitter/1.1/statuses/user_timeline.json")) {
				// Twitter falls back to the signed-in user's timeline when neither screen_name nor
				// user_id is given. Here user_id is ignored, and a missing screen_name matches no
				// tweet, so the reply is an empty array.
				reply(exchange, 200, statuses(params, t -> t.optString("user").equalsIgnoreCase(params.get("screen_name"))));
			} else if (path.equals("/twitter/1.1/lists/statuses.json")) {
				// Only owner_screen_name and slug name a list here. A call by list_id, which
				// Twitter also accepts, looks up the key "null/null" and gets the 404.
				Set<String> members = lists.get(lower(params.get("owner_screen_name") + "/" + params.get("slug")));
				if (members == null) {
					reply(exchange, 404, error("no such list"));
					return;
				}
				reply(exchange, 200, statuses(params, t -> members.contains(lower(t.optString("user")))));
			} else if (path.equals("/twitter/1.1/search/tweets.json")) {
				// every word of q must be a word of the text
				Set<String> terms = words(params.get("q"));
				reply(exchange, 200, new JSONObject().put("statuses", statuses(params, t -> words(t.optString("text")).containsAll(terms)))
						.put("search_metadata", new JSONObject()));
			} else if (path.equals("/twitter/1.1/statuses/update.json")) {
				String text = params.get("status");
				if (text == null || text.trim().isEmpty()) {
					reply(exchange, 403, error("Missing required parameter: status."));
					return;
				}
				for (JSONObject tweet : tweets) {
					if (tweet.getString("user").equalsIgnoreCase(account.getString("screen_name")) && tweet.getString("text").equals(text)) {
						reply(exchange, 403, error("Status is a duplicate."));
						return;
					}
				}
				reply(exchange, 200, status(post(text)));
			} else if (retweet.matches()) {
				JSONObject target = tweet(retweet.group(1));
				if (target == null) {
					reply(exchange, 404, error("No status found with that ID."));
				} else if (!retweeted.add(target.getLong("id"))) {
					reply(exchange, 403, error("You have already retweeted this Tweet."));
				} else {
					// Twitter answers a retweet with a status whose retweeted_status holds the
					// original. Here the reply is a plain new tweet of the account, "RT @user: "
					// plus the original text, with no link back to it.
					reply(exchange, 200, status(post("RT @" + target.getString("user") + ": " + target.getString("text"))));
				}
			} else if (path.equals("/twitter/1.1/favorites/create.json") || path.equals("/twitter/1.1/favorites/destroy.json")) {
				JSONObject target = tweet(params.get("id"));
				if (target == null) {
					reply(exchange, 404, error("No status found with that ID."));
					return;
				}
				if (path.endsWith("create.json")) {
					// Twitter refuses to favourite a status twice, but here a repeated create
					// still answers 200.
					favourites.add(target.getLong("id"));
				} else {
					favourites.remove(target.getLong("id"));
				}
				reply(exchange, 200, status(target));
			} else if (path.equals("/twitter/1.1/account/verify_credentials.json")) {
				reply(exchange, 200, user(account));
			} else {
				reply(exchange, 404, error("no such call: " + path));
			}
		}

		/**
		 * The sign-in page (step "authenticate") with its approve and refuse links; approval and
		 * refusal send the browser to the request token's callback.
		 */
		private void signIn(HttpExchange exchange, String step, String token) throws IOException {
			String callback = callbacks.get(token);
			if (callback == null) {
				reply(exchange, 403, "text/plain; charset=UTF-8", "This sign-in request is unknown or was already used.");
			} else if (step.equals("authenticate")) {
				String query = "?oauth_token=" + token;
				reply(exchange, 200, "text/html; charset=UTF-8", "<!DOCTYPE html>\n<html><head><title>Authorize access</title></head>\n<body>\n"
						+ "<p>An application asks to use your account <b>@" + xml(account.optString("screen_name")) + "</b>.</p>\n"
						+ "<p><a id=\"allow\" href=\"/twitter/oauth/approve" + query + "\">Authorize app</a></p>\n"
						+ "<p><a id=\"cancel\" href=\"/twitter/oauth/deny" + query + "\">Cancel</a></p>\n</body></html>\n");
			} else if (step.equals("approve")) {
				String verifier = String.valueOf(1000000 + random.nextInt(9000000));
				verifiers.put(token, verifier);
				redirect(exchange, callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			} else {
				callbacks.remove(token);
				redirect(exchange, callback + "?denied=" + token);
			}
		}

		private static void redirect(HttpExchange exchange, String location) throws IOException {
			exchange.getResponseHeaders().set("Location", location);
			reply(exchange, 302, "text/plain; charset=UTF-8", "");
		}

		/** The newest tweets that pass, at most count of the query (default 20), as statuses. */
		private JSONArray statuses(Map<String, String> params, Predicate<JSONObject> passes) throws JSONException {
			JSONArray statuses = new JSONArray();
			for (JSONObject tweet : tweets) {
				// Only count is read, and it has no upper limit. since_id, max_id and Twitter's
				// other paging parameters are ignored, and Twitter would cap count (200 for a
				// timeline).
				if (statuses.length() < number(params, "count", 20) && passes.test(tweet)) {
					statuses.put(status(tweet));
				}
			}
			return statuses;
		}

		private JSONObject status(JSONObject tweet) throws JSONException {
			return new JSONObject().put("id", tweet.getLong("id")).put("text", tweet.getString("text"))
					.put("created_at", DATE.format(Instant.parse(tweet.getString("created_at"))))
					.put("favorited", favourites.contains(tweet.getLong("id")))
					.put("user", user(users.get(lower(tweet.getString("user")))));
		}

		private JSONObject user(JSONObject user) throws JSONException {
			String name = user.getString("screen_name");
			return new JSONObject().put("id", user.getLong("id")).put("name", user.getString("name")).put("screen_name", name)
					.put("profile_image_url", baseUrl + "pictures/twitter/" + name + "_normal.png?w=48&h=48");
		}

		/** A new tweet of the account, now. */
		private JSONObject post(String text) throws JSONException {
			long id = tweets.isEmpty() ? 1 : tweets.get(0).getLong("id") + 1;
			JSONObject tweet = new JSONObject().put("id", id).put("user", account.getString("screen_name")).put("text", text)
					.put("created_at", Instant.now().toString());
			tweets.add(0, tweet);
			return tweet;
		}

		private JSONObject tweet(String id) {
			for (JSONObject tweet : tweets) {
				if (String.valueOf(tweet.optLong("id")).equals(id)) {
					return tweet;
				}
			}
			return null;
		}

		/** The text's words in lower case: runs of letters, digits, "_", "#" and "@". */
		private static Set<String> words(String text) {
			return new HashSet<String>(Arrays.asList(lower(text).split("[^\\p{L}\\p{N}_#@]+")));
		}

		private String newToken() {
			return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
		}

		private static String lower(String text) {
			return text.toLowerCase(Locale.US);
		}
	}
}
