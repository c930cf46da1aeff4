/*
 * Loads videos from each configured YouTube user's uploads feed or playlist feed through the GData
 * client, turns each feed entry into a Video, and submits the results to the shared media manager.
 * When the YOUTUBE_DIRECTIVE setting is "mergeOR", every feed is merged into allVideosList,
 * de-duplicated by default URL and sorted, then submitted once. With any other directive, each
 * feed is submitted on its own with its own treatment and source. allVideosList is also the cached
 * result used by deliverResult, onStartLoading and onReset, so the merge step and the loader
 * lifecycle share it.
 */
package com.selvetor.autoshow.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.gdata.client.youtube.YouTubeService;
import com.google.gdata.data.media.mediarss.MediaDescription;
import com.google.gdata.data.media.mediarss.MediaThumbnail;
import com.google.gdata.data.youtube.PlaylistEntry;
import com.google.gdata.data.youtube.PlaylistFeed;
import com.google.gdata.data.youtube.VideoEntry;
import com.google.gdata.data.youtube.VideoFeed;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.AppConfiguration;
import com.selvetor.autoshow.common.DateFormatter;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.Video;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.util.MediaOrder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YoutubeVideoTaskLoader extends AsyncTaskLoader<List<? extends Media>>{

	private static final String TAG = "YoutubeVideoTaskLoader";

	private Context context;

	/**
	 * Holds the last delivered result and, in mergeOR mode, the merge accumulator.
	 */
	private List<Video> allVideosList;

	private static final String YOUTUBE_PREFIX_PLAYLISTS = "/playlists/";
	private static final String YOUTUBE_PREFIX_UPLOADS = "/users/";
	private static final String YOUTUBE_SUFFIX_UPLOADS = "/uploads";

	public YoutubeVideoTaskLoader(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This is where the bulk of our work is done. This function is called in a
	 * background thread and should generate a new set of data to be published
	 * by the loader.
	 */
	@Override
	public List<? extends Media> loadInBackground() {
		List<Video> videoList = null;
		try 
		{
			AppLogger.d(TAG, ">>>>>>>>Getting videos");

			List<String> userNames = AutoShow.appConfig.getYOUTUBE_USER_NAMES();
			String[] userPlayListIds = AutoShow.appConfig.getYOUTUBE_USER_PLAY_LISTS();
			String[] userNamesTreatment = AutoShow.appConfig.getYOUTUBE_USER_NAMES_TREATMENT();
			// userPlayListIds and userNamesTreatment are read at the same index as userNames, so
			// each needs at least as many entries.
			for (int i = 0; i < userNames.size(); i++) 
			{

				videoList = new ArrayList<Video>();
				YouTubeService service = new YouTubeService(null);

				String playListId = userPlayListIds[i];
				// A value of "all" in any case, or an id shorter than two characters after
				// trimming (such as "" or "x"), selects the user's uploads feed instead of a
				// playlist.
				if(playListId.equalsIgnoreCase("all") || playListId.trim().length() < 2) {
					StringBuffer userUploadsURL = getUserUploadsURL(userNames.get(i));
					AppLogger.d(TAG, ">>>>>>>> Accessing Youtube " + userUploadsURL);
					VideoFeed videoFeed = service.getFeed(new URL(userUploadsURL.toString()),VideoFeed.class);

					List<VideoEntry> videos = videoFeed.getEntries();
					for (VideoEntry entry : videos) {
						Video video = new Video();
						video.setId(entry.getId());
						// Locale.US keeps the upper-casing independent of the device locale.
						video.setTitle(entry.getTitle().getPlainText().toUpperCase(Locale.US));

						MediaDescription desc = entry.getMediaGroup().getDescription();
						// An entry without a description gets an empty string rather than null.
						String _desc = "";
						if (desc != null)
						{
							_desc = desc.getPlainTextContent();
						}

						video.setDescription(_desc);

						String defaultURL = entry.getLink("alternate", "text/html").getHref();
						video.setDefaultUrl(defaultURL);
						// sortDate keeps the raw published string, while updated holds
						// DateFormatter's result for that string read with the pattern below.
						String publishDate = entry.getPublished().toString();
						video.sortDate = publishDate;

						publishDate =  (DateFormatter.getFormattedDate(publishDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").toString());
						video.setUpdated(publishDate);

						List<MediaThumbnail> thumbs = entry.getMediaGroup().getThumbnails();
						// The first thumbnail whose URL contains mqdefault.jpg is kept; if none
						// matches, no thumbnail URL is set.
						for (MediaThumbnail thumb : thumbs) {
							String thumbNailURL = thumb.getUrl();

							if(thumbNailURL.contains("mqdefault.jpg")) {
								video.setThumbnailURL(thumbNailURL);
								break;
							}
						}

						videoList.add(video);
					}
				} else {
					// Playlist entries are mapped into Video exactly as uploads entries are above.
					StringBuffer playListURL = getPlayListsURL(userPlayListIds[i]);
					AppLogger.d(TAG, ">>>>>>>> Accessing Youtube " + playListURL);

					PlaylistFeed playListfeed = service.getFeed(new URL(playListURL.toString()),PlaylistFeed.class);

					List<PlaylistEntry> videos = playListfeed.getEntries();
					for (PlaylistEntry entry : videos) {
						Video video = new Video();
						video.setId(entry.getId());

						video.setTitle(entry.getTitle().getPlainText().toUpperCase(Locale.US));
						MediaDescription desc = entry.getMediaGroup().getDescription();
						String _desc = "";
						if (desc != null) 
						{
							_desc = desc.getPlainTextContent();
						}

						video.setDescription(_desc);

						String defaultURL = entry.getLink("alternate", "text/html").getHref();
						video.setDefaultUrl(defaultURL);
						String publishDate = entry.getPublished().toString();
						video.sortDate = publishDate;

						publishDate =  (DateFormatter.getFormattedDate(publishDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").toString());
						video.setUpdated(publishDate);

						List<MediaThumbnail> thumbs = entry.getMediaGroup().getThumbnails();
						for (MediaThumbnail thumb : thumbs) {

							String thumbNailURL = thumb.getUrl();
							if(thumbNailURL.contains("mqdefault.jpg"))
							{
								video.setThumbnailURL(thumbNailURL);
								break;
							}
						}

						videoList.add(video);
					}
				}
				// The directive is read from AppConfiguration.getInstance(context) on every
				// iteration and compared case-sensitively with "mergeOR".
				if(AppConfiguration.getInstance(context).getYOUTUBE_DIRECTIVE().equals("mergeOR"))
				{

					// allVideosList may still hold the previously delivered result, and in that
					// case this feed is merged into it.
					if(allVideosList == null) {
						allVideosList = new ArrayList<Video>();
					}
					 _mergeOR(videoList);
				}
				else
				{
					int currentMediaType = MediaManager.TYPE_VIDEOS_LARGE;
					if(userNamesTreatment[i].equalsIgnoreCase("small")) {
						currentMediaType = MediaManager.TYPE_VIDEOS_SMALL;
					}
					MediaOrder mediaOrder = new MediaOrder();
					mediaOrder.mediaType = "video";
					mediaOrder.mediaProvider = "youtube";
					// The ids that select the uploads feed above use the user name as the
					// source; a playlist id is used as it stands.
					if(playListId.equalsIgnoreCase("all") || playListId.trim().length() < 2) {
						mediaOrder.mediaSource = userNames.get(i);
					} else {
						mediaOrder.mediaSource = userPlayListIds[i];
					}
					AutoShow.mediaManager.redoMediaList(videoList, mediaOrder, currentMediaType);
				}
			}
			// The merged list is submitted once, using the first user's treatment for all feeds
			// and the directive string as its source.
			if(AppConfiguration.getInstance(context).getYOUTUBE_DIRECTIVE().equals("mergeOR"))
			{
				int currentMediaType = MediaManager.TYPE_VIDEOS_LARGE;
				if(userNamesTreatment[0].equalsIgnoreCase("small")) {
					currentMediaType = MediaManager.TYPE_VIDEOS_SMALL;
				}
				MediaOrder mediaOrder = new MediaOrder();
				mediaOrder.mediaType = "video";
				mediaOrder.mediaProvider = "youtube";
				mediaOrder.mediaSource = AppConfiguration.getInstance(context).getYOUTUBE_DIRECTIVE();
				AutoShow.mediaManager.redoMediaList(allVideosList, mediaOrder, currentMediaType);
			}
		}
		catch(Exception e) 
		{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			Log.e("YoutubeVideoTaskLoader", "loadInBackground " + writer.toString());
		}
		AppLogger.d(TAG, ">>>>>>>>Done with videos");
		// Returns only the list built for the last feed processed, which is not the merged list in
		// mergeOR mode. It is null when no user names are configured, and after an exception it is
		// the partly filled list of the failing feed.
		return videoList;
	}
	/**
	 * Appends mediaList and rebuilds allVideosList from a map keyed by default URL, so for a
	 * repeated URL the later entry wins. For example, 3 cached videos plus 2 new ones sharing one
	 * URL leave 4. The map loses the order, so the list is then sorted by Video's natural
	 * ordering; allVideosList must be non-null before the call.
	 */
	void _mergeOR(List<Video> mediaList)
	{
		AppLogger.d(TAG, "Merging (OR) " + allVideosList.size() + " with " + mediaList.size());
		allVideosList.addAll( mediaList );
		Map<String, Video> resultMap = new HashMap<String, Video>();

		// Drop duplicates by their default URL
		Iterator<Video> iter = allVideosList.iterator();
		while(iter.hasNext())
		{
			Video v = iter.next();
			resultMap.put( v.getDefaultUrl(), v);
		}
		allVideosList = new ArrayList<Video>(resultMap.values());
		Collections.sort( allVideosList );
	}

	/**
	 * For a user name foo this gives the YouTube prefix followed by /users/foo/uploads.
	 */
	private StringBuffer getUserUploadsURL(String userName) {
		StringBuffer playListURL = new StringBuffer();
		playListURL.append(AutoShow.appConfig.getURL_PREFIX_YOUTUBE())
		.append(YOUTUBE_PREFIX_UPLOADS)
		.append(userName)
		.append(YOUTUBE_SUFFIX_UPLOADS);

		return playListURL;
	}
	private StringBuffer getPlayListsURL(String id) {
		StringBuffer playListURL = new StringBuffer();
		playListURL.append(AutoShow.appConfig.getURL_PREFIX_YOUTUBE())
		.append(YOUTUBE_PREFIX_PLAYLISTS)
		.append(id);

		return playListURL;
	}


	/* Runs on the UI thread */
	@Override
	public void deliverResult(List<? extends Media> data) {
		if (data != null) {
			// The unchecked cast assumes the list holds Video objects, and the delivered list
			// replaces whatever allVideosList held, including a merged list.
			allVideosList = (List<Video>) data;
			if (isStarted()) {
				super.deliverResult(allVideosList);
			}
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		if (allVideosList != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(allVideosList);
		}

		if (takeContentChanged() || allVideosList == null) {
			// If the data has changed since the last time it was loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
		// Clearing and nulling allVideosList also empties the merge accumulator, so the next
		// mergeOR load starts from nothing.
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// Release the cached videos.
		if (allVideosList != null) {
			allVideosList.clear();
		}
		allVideosList = null;
	}
}
