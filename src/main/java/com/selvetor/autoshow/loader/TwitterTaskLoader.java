/*
 * Fetches tweets in the background from configured account timelines, user lists and hashtag
 * searches, and pushes each batch into the shared TwitterDataStore for the list view, the ticker
 * view or both. loadInBackground walks six source groups in a fixed order and reuses one statuses
 * variable. Each fetch helper either replaces that variable with fresh results or hands it back
 * unchanged, and the list is cleared after every source. A source named in both a main setting and
 * its ticker setting is fetched once and saved to both views, and the ticker-only passes skip it.
 * The lifecycle methods cache the last delivered list and deliver it again when the loader
 * restarts.
 */
package com.selvetor.autoshow.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.engine.TwitterContext;
import com.selvetor.autoshow.model.TwitterUser;
import com.selvetor.autoshow.util.AppLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import twitter4j.Paging;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;

public class TwitterTaskLoader extends AsyncTaskLoader<List<Status>> {

	private static final String TAG = "TwitterTaskLoader";

	/**
	 * Last delivered result: deliverResult sets it, onStartLoading delivers it again, and onReset
	 * releases it.
	 */
	private List<Status> searchTweets;

	/**
	 * String-keyed map of TwitterUser objects, emptied by clearData.
	 */
	HashMap<String, TwitterUser> userIdToUserObject = new HashMap<String, TwitterUser>();
	
	public TwitterTaskLoader(Context context) {
		super(context);
	}

	public void clearData() {
		this.userIdToUserObject.clear();
	}

	/**
	 * This is where the bulk of our work is done. This function is called in a
	 * background thread and should generate a new set of data to be published
	 * by the loader.
	 */
	@Override
	public List<Status> loadInBackground() {

		AppLogger.d(TAG, "loading tweets in Background started." );

		List<Status> statuses = new ArrayList<Status>();
		// The array settings and the ticker list map are null-checked before use, but twitterLists
		// and filtersForHandles are dereferenced directly, so they must be non-null.
		String[] twitterHandles = AutoShow.appConfig.getTWITTER_HANDLES();
		String[] twitterHandlesForTicker = AutoShow.appConfig.getTWITTER_HANDLES_FOR_TICKER();
		String[] twitterSearches = AutoShow.appConfig.getTWITTER_SEARCHES();
		String[] twitterSearchesForTicker = AutoShow.appConfig.getTWITTER_SEARCHES_FOR_TICKER();
		Map<String,String> twitterLists = AutoShow.appConfig.getTWITTER_LISTS();
		Map<String,String> twitterListsForTicker = AutoShow.appConfig.getTWITTER_LISTS_FOR_TICKER();
		Map<String,String[]> filtersForHandles = AutoShow.appConfig.getTWITTER_HANDLE_TWEETS_FILTERS();
		
		if(twitterHandles != null) {
			for(String currentHandle : twitterHandles)
			{
				// When a fetch fails or is skipped, the helper hands back the list it was given.
				// The clear() at the end of the previous iteration left that list empty, so the
				// previous handle's tweets are not saved again.
				statuses = getUserTimeline(statuses, currentHandle);
				// Filters are looked up by the exact handle string, and a handle with no entry
				// keeps all its tweets.
				String[] filters = filtersForHandles.get(currentHandle);
				if(filters != null) {
					statuses = TwitterDataStore.getInstance().filterTweets(statuses, filters);
				}
				TwitterDataStore.getInstance().saveListViewStatuses(statuses);
				// A handle also listed for the ticker is saved there from this same fetch, so the
				// ticker-only loop below does not fetch it again.
				if(twitterHandlesForTicker != null && Arrays.asList(twitterHandlesForTicker).contains(currentHandle)){
					TwitterDataStore.getInstance().saveTickerViewStatuses(statuses);
				}
				statuses.clear();
			}
		}
		

		if(twitterHandlesForTicker != null) {
			for(String currentHandle : twitterHandlesForTicker)
			{
				// Only handles absent from the main handle list are fetched here, because the
				// others already reached the ticker in the first loop.
				if(twitterHandles == null || !Arrays.asList(twitterHandles).contains(currentHandle)){
					statuses = getUserTimeline(statuses, currentHandle);
					String[] filters = filtersForHandles.get(currentHandle);
					if(filters != null) {
						statuses = TwitterDataStore.getInstance().filterTweets(statuses, filters);
					}
					TwitterDataStore.getInstance().saveTickerViewStatuses(statuses);
				}
				statuses.clear();
			}
		}

		for (Entry<String, String> currentEntry : twitterLists.entrySet()) {
			statuses = getUserListStatuses(statuses, currentEntry.getKey(), currentEntry.getValue());
			TwitterDataStore.getInstance().saveListViewStatuses(statuses);

			// A list goes to the ticker only when the ticker map holds the same owner with the
			// same list name; a matching owner alone is not enough.
			if(twitterListsForTicker != null && isEntryInMap(currentEntry, twitterListsForTicker)){
				TwitterDataStore.getInstance().saveTickerViewStatuses(statuses);
			}
			statuses.clear();
		}

		if(twitterListsForTicker != null) {
			for (Entry<String, String> currentEntry : twitterListsForTicker.entrySet()) {
				// For example, with twitterLists {a=news} and ticker lists {a=sport}, the entry
				// a=sport is not in the main map, so it is fetched here for the ticker only.
				if(!isEntryInMap(currentEntry, twitterLists)){
					statuses = getUserListStatuses(statuses, currentEntry.getKey(), currentEntry.getValue());
					TwitterDataStore.getInstance().saveTickerViewStatuses(statuses);
				}
				statuses.clear();
			}
		}
		
		if(twitterSearches != null) {
			for(String currentHashtag : twitterSearches)
			{
				statuses = searchForHashTag(statuses, currentHashtag);
				TwitterDataStore.getInstance().saveListViewStatuses(statuses);
				if(twitterSearchesForTicker != null && Arrays.asList(twitterSearchesForTicker).contains(currentHashtag)){
					TwitterDataStore.getInstance().saveTickerViewStatuses(statuses);
				}
				statuses.clear();
			}
		}
		if(twitterSearchesForTicker != null) {
			for(String currentHashtag : twitterSearchesForTicker)
			{
				// As with handles, a search term already in twitterSearches reached the ticker in
				// the previous loop and is not searched twice.
				if(twitterSearches == null || !Arrays.asList(twitterSearches).contains(currentHashtag)){
					statuses = searchForHashTag(statuses, currentHashtag);
					TwitterDataStore.getInstance().saveTickerViewStatuses(statuses);
				}
				statuses.clear();
			}
		}

		// Every source pass ends by clearing statuses, so the list logged and returned here is
		// empty; the tweets reach the views only through the data store.
		AppLogger.d(TAG, "************ Tweets (twittersearch) retrieved: " 	+ statuses.size());
		return statuses;
	}
	
	/**
	 * Linear scan that reports whether map holds an entry equal to the given one in both key and
	 * value.
	 */
	private boolean isEntryInMap(Entry<String, String> entry, Map<String,String> map) {
		boolean retVal = false;
		for (Entry<String, String> currentEntry : map.entrySet()) {
			if(currentEntry.getKey().equals(entry.getKey()) && currentEntry.getValue().equals(entry.getValue())){
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Builds a new Twitter client from the shared TwitterContext configuration for each call.
	 * Returns the given list unchanged when the handle is null or empty or the call throws; the
	 * stack trace is logged, not rethrown.
	 */
	private List<Status> getUserTimeline(List<Status> statuses,
			String twitterHandle) {

		if(twitterHandle != null && !twitterHandle.isEmpty())
		{
			try {
				Twitter twitter = new TwitterFactory(TwitterContext.INSTANCE.getConfiguration()).getInstance();

				statuses = twitter.getUserTimeline(twitterHandle);

			} catch (Exception e) {
				Writer writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				e.printStackTrace(printWriter);
				Log.e("TwitterTaskLoaderloadInBackground ", writer.toString());
			}
		}
		return statuses;
	}

	/**
	 * Reads the first page of the list named listName owned by twitterHandle. It has the same
	 * fallback as getUserTimeline, and only the handle is checked for emptiness.
	 */
	private List<Status> getUserListStatuses(List<Status> statuses,
			String twitterHandle, String listName) {
		
		if(twitterHandle != null && !twitterHandle.isEmpty())
		{
			try {
				Twitter twitter = new TwitterFactory(TwitterContext.INSTANCE.getConfiguration()).getInstance();

				statuses = twitter.getUserListStatuses(twitterHandle, listName, new Paging(1));

			} catch (Exception e) 
			{
				Writer writer=new StringWriter();
				PrintWriter printWriter=new PrintWriter(writer);
				e.printStackTrace(printWriter);
				Log.e("TwitterTaskLoaderloadInBackground ", writer.toString());
			}
		}
		return statuses;
	}

	private List<Status> searchForHashTag(List<Status> statuses,
			String hashTag) {
		
		if(hashTag != null && !hashTag.isEmpty())
		{
			try {
				Twitter twitter = new TwitterFactory(TwitterContext.INSTANCE.getConfiguration()).getInstance();
				// Config entries omit the '#': an entry of android becomes the query #android, and
				// at most 30 tweets are requested.
				String qrySearch = "#" + hashTag;
				Query query = new Query(qrySearch);
				query.count(30);
				QueryResult result = twitter.search(query);
				statuses = result.getTweets();

			} catch (Exception e) {
				Writer writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				e.printStackTrace(printWriter);
				Log.e("TwitterTaskLoaderloadInBackground ", writer.toString());
			}
		}
		return statuses;
	}

	/* Runs on the UI thread */
	@Override
	public void deliverResult(List<Status> data) {
		// A null result is ignored and the previous cache is kept. Otherwise the result is cached
		// even while the loader is stopped, so onStartLoading can deliver it later.
		if (data != null) {
			searchTweets = data;
			if (isStarted()) {
				super.deliverResult(data);
			}
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		if (searchTweets != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(searchTweets);
		}

		// Delivering the cache first and then reloading lets the UI show earlier tweets while a
		// fresh load runs.
		if (takeContentChanged() || searchTweets == null) {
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
		// The running load is cancelled before the cache is dropped, and the null cache makes the
		// next onStartLoading force a new load.
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// Release the cached tweets.
		if (searchTweets != null) {
			searchTweets.clear();
		}
		searchTweets = null;
	}
}
