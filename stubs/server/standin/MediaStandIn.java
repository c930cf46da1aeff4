/*
 * Stand-in for the outside media APIs: VMIX collections (vmix/apis/collection.php), Instagram tag media
 * (instagram/v1/tags/<tag>/media/recent) and YouTube GData Atom
 * feeds (youtube/feeds/api/users/<user>/uploads, youtube/feeds/api/playlists/<id>).
 * Data: vmix/clients.json, vmix/collections/<id>.json, instagram/clients.json, instagram/media.json,
 * youtube/feeds.json of the data folder.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class MediaStandIn extends StandInHandler {

	private static final Pattern TAG = Pattern.compile("/instagram/v1/tags/([^/]+)/media/recent");
	private static final Pattern UPLOADS = Pattern.compile("/youtube/feeds/api/users/([^/]+)/uploads");
	private static final Pattern PLAYLIST = Pattern.compile("/youtube/feeds/api/playlists/([^/]+)");

	MediaStandIn(File dataDir, String baseUrl) {
		super(dataDir, baseUrl);
	}

	void install(HttpServer server) {
		server.createContext("/vmix/", this);
		server.createContext("/instagram/", this);
		server.createContext("/youtube/", this);
	}

	@Override
	void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws Exception {
		Matcher tag = TAG.matcher(path);
		Matcher uploads = UPLOADS.matcher(path);
		Matcher playlist = PLAYLIST.matcher(path);
		if (path.equals("/vmix/apis/collection.php")) {
			vmix(exchange, query);
		} else if (tag.matches()) {
			instagram(exchange, tag.group(1), query);
		} else if (uploads.matches() || playlist.matches()) {
			youtube(exchange, uploads.matches() ? uploads.group(1) : null, playlist.matches() ? playlist.group(1) : null, query);
		} else {
			reply(exchange, 404, error("no such call: " + path));
		}
	}

	/**
	 * action=getCollectionMedias of collection_id for a known atoken: the collection's media ordered by the
	 * "order" field (default date_created), order_method DESC (default) or ASC, limit items from start.
	 */
	private void vmix(HttpExchange exchange, Map<String, String> query) throws Exception {
		if (!contains(json("vmix/clients.json").getJSONArray("atokens"), query.get("atoken"))) {
			reply(exchange, 403, error("invalid atoken"));
			return;
		}
		if (!"getCollectionMedias".equals(query.get("action"))) {
			reply(exchange, 400, error("unknown action " + query.get("action")));
			return;
		}
		JSONObject collection = json("vmix/collections/" + query.get("collection_id") + ".json");
		if (collection == null) {
			reply(exchange, 404, error("unknown collection " + query.get("collection_id")));
			return;
		}
		final String order = query.containsKey("order") ? query.get("order") : "date_created";
		List<JSONObject> media = objects(collection.getJSONArray("media"));
		Comparator<JSONObject> byOrder = Comparator.comparing((JSONObject m) -> m.optString(order));
		Collections.sort(media, "ASC".equalsIgnoreCase(query.get("order_method")) ? byOrder : byOrder.reversed());
		int start = Math.max(0, Math.min(media.size(), number(query, "start", 0)));
		int end = Math.min(media.size(), start + Math.max(0, number(query, "limit", 20)));
		reply(exchange, 200, new JSONObject().put("collection_id", query.get("collection_id"))
				.put("total", media.size()).put("media", new JSONArray(media.subList(start, end))));
	}

	/**
	 * Media carrying the tag (any case), newest created_time first, at most count (default 20), for a
	 * known client_id; an unknown one gets meta.code 400.
	 */
	private void instagram(HttpExchange exchange, String tag, Map<String, String> query) throws Exception {
		if (!contains(json("instagram/clients.json").getJSONArray("client_ids"), query.get("client_id"))) {
			reply(exchange, 400, new JSONObject().put("meta", new JSONObject().put("code", 400)
					.put("error_type", "OAuthParameterException").put("error_message", "The client_id provided is invalid")));
			return;
		}
		List<JSONObject> tagged = new ArrayList<JSONObject>();
		for (JSONObject media : objects(json("instagram/media.json").getJSONArray("data"))) {
			if (contains(media.getJSONArray("tags"), tag.toLowerCase(Locale.US))) {
				tagged.add(media);
			}
		}
		Collections.sort(tagged, Comparator.comparingLong((JSONObject m) -> m.optLong("created_time")).reversed());
		int count = Math.max(0, Math.min(tagged.size(), number(query, "count", 20)));
		// Instagram's answer also carries a pagination object that points to the next page. This
		// stub sends none, so a client only ever sees the first count items.
		reply(exchange, 200, new JSONObject().put("meta", new JSONObject().put("code", 200))
				.put("data", new JSONArray(tagged.subList(0, count))));
	}

	/**
	 * An Atom video feed: the user's uploads newest first, or the playlist's videos in its order; GData's
	 * start-index (from 1) and max-results (default 25) page it. An unknown user or playlist is a 404.
	 */
	private void youtube(HttpExchange exchange, String user, String playlistId, Map<String, String> query) throws Exception {
		JSONObject feeds = json("youtube/feeds.json");
		List<JSONObject> videos = new ArrayList<JSONObject>();
		String title;
		String author;
		if (user != null) {
			JSONObject owner = feeds.getJSONObject("users").optJSONObject(user);
			if (owner == null) {
				reply(exchange, 404, "text/plain; charset=UTF-8", "User not found");
				return;
			}
			for (JSONObject video : objects(feeds.getJSONArray("videos"))) {
				if (video.getString("author").equals(user)) {
					videos.add(video);
				}
			}
			Collections.sort(videos, Comparator.comparing((JSONObject v) -> v.optString("published")).reversed());
			title = "Uploads by " + owner.getString("name");
			author = user;
		} else {
			JSONObject playlist = feeds.getJSONObject("playlists").optJSONObject(playlistId);
			if (playlist == null) {
				reply(exchange, 404, "text/plain; charset=UTF-8", "Playlist not found");
				return;
			}
			JSONArray ids = playlist.getJSONArray("videos");
			for (int i = 0; i < ids.length(); i++) {
				for (JSONObject video : objects(feeds.getJSONArray("videos"))) {
					if (video.getString("id").equals(ids.getString(i))) {
						videos.add(video);
					}
				}
			}
			title = playlist.getString("title");
			author = playlist.getString("author");
		}
		int start = Math.max(1, number(query, "start-index", 1));
		// max-results has no upper limit here, while the GData API refused values above 50.
		int end = Math.min(videos.size(), start - 1 + Math.max(0, number(query, "max-results", 25)));
		String self = baseUrl + exchange.getRequestURI().toString().substring(1);
		StringBuilder atom = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n<feed xmlns='http://www.w3.org/2005/Atom'"
				+ " xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/' xmlns:media='http://search.yahoo.com/mrss/'"
				+ " xmlns:yt='http://gdata.youtube.com/schemas/2007' xmlns:gd='http://schemas.google.com/g/2005'>\n");
		// Unlike GData feeds, the feed carries no openSearch:itemsPerPage element, only
		// totalResults and startIndex.
		atom.append("<id>").append(xml(self)).append("</id>\n<updated>")
				.append(videos.isEmpty() ? "1970-01-01T00:00:00.000Z" : videos.get(0).getString("published")).append("</updated>\n")
				.append("<title type='text'>").append(xml(title)).append("</title>\n")
				.append("<link rel='self' type='application/atom+xml' href='").append(xml(self)).append("'/>\n")
				.append("<author><name>").append(xml(author)).append("</name></author>\n")
				.append("<openSearch:totalResults>").append(videos.size()).append("</openSearch:totalResults>\n")
				.append("<openSearch:startIndex>").append(start).append("</openSearch:startIndex>\n");
		for (int i = start - 1; i < end; i++) {
			JSONObject video = videos.get(i);
			String description = xml(video.getString("description"));
			atom.append("<entry>\n<id>").append(xml(baseUrl + "youtube/feeds/api/videos/" + video.getString("id"))).append("</id>\n")
					.append("<published>").append(video.getString("published")).append("</published>\n")
					.append("<updated>").append(video.getString("published")).append("</updated>\n")
					.append("<category scheme='http://schemas.google.com/g/2005#kind' term='http://gdata.youtube.com/schemas/2007#video'/>\n")
					.append("<title type='text'>").append(xml(video.getString("title"))).append("</title>\n")
					.append("<content type='text'>").append(description).append("</content>\n")
					.append("<link rel='alternate' type='text/html' href='").append(xml(video.getString("url"))).append("'/>\n")
					.append("<author><name>").append(xml(video.getString("author"))).append("</name></author>\n")
					.append("<media:group>\n<media:title type='plain'>").append(xml(video.getString("title"))).append("</media:title>\n")
					.append("<media:description type='plain'>").append(description).append("</media:description>\n");
			for (JSONObject thumbnail : objects(video.getJSONArray("thumbnails"))) {
				atom.append("<media:thumbnail url='").append(xml(thumbnail.getString("url"))).append("' width='")
						.append(thumbnail.getInt("width")).append("' height='").append(thumbnail.getInt("height")).append("'/>\n");
			}
			atom.append("<yt:videoid>").append(xml(video.getString("id"))).append("</yt:videoid>\n</media:group>\n");
			if (playlistId != null) {
				atom.append("<yt:position>").append(i + 1).append("</yt:position>\n");
			}
			atom.append("</entry>\n");
		}
		reply(exchange, 200, "application/atom+xml; charset=UTF-8", atom.append("</feed>\n").toString());
	}

	private static boolean contains(JSONArray array, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}
}
