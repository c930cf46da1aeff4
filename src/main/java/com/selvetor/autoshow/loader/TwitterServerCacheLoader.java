package com.selvetor.autoshow.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.ConnectionUtil;
import com.selvetor.autoshow.common.DateFormatter;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.TweetData;
import com.selvetor.autoshow.util.AppLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible to load the list of tweets from the server
 * cache in background.
 */
public class TwitterServerCacheLoader extends AsyncTaskLoader<List<? extends Media>> {

    private static final String TAG = TwitterServerCacheLoader.class.getSimpleName();
    /**
     * This is where the searchTweets will be saved.
     */
    private List<? extends Media> searchTweets;

    public TwitterServerCacheLoader(Context context) {
        super(context);
    }

    /**
     * This function will load the list of searchTweets in background.
     */
    @Override
    public List<? extends Media> loadInBackground() {
        AppLogger.d(TAG,">>>>>>>>Getting tweets from server");
        // This list is returned even after a failure. Tweets parsed before the error are still
        // delivered, and a failed fetch yields an empty list.
        List<TweetData> tweets = new ArrayList<TweetData>();
        try {
            String tweetTickerJSON = ConnectionUtil.getUrl(AutoShow.appConfig.getTWITTER_SERVER_CACHE_TICKER_URL());
            JSONObject json = new JSONObject(tweetTickerJSON);

            // Expects a top-level object with a "tweets" array. Every entry needs id_str, text,
            // from_user, created_at and profile_image_url. A missing key throws and drops that
            // entry and all the entries after it.
            JSONArray tweetArray = json.getJSONArray("tweets");

            for (int i = 0; i < tweetArray.length(); i++) {
                JSONObject tweetJson = tweetArray.getJSONObject(i);
                TweetData tweet = new TweetData();
                tweet.setId(tweetJson.getString("id_str"));
                tweet.setContent(tweetJson.getString("text"));
                tweet.setAuthor(tweetJson.getString("from_user"));
                String dateCreated = tweetJson.getString("created_at");
                // Dates of five characters or fewer are kept as received. Longer ones are parsed
                // with the pattern "EEE, dd MMM yyyy HH:mm:ss Z" and then reformatted. A parse
                // failure ends the loop through the catch.
                if (dateCreated != null && dateCreated.length() > 5) {
                    dateCreated = DateFormatter.getFormattedDate(DateFormatter.getFormattedDate(dateCreated, "EEE, dd MMM yyyy HH:mm:ss Z").toString()).toString();
                }
                tweet.setDate(dateCreated);
                tweet.setImageUrl(tweetJson.getString("profile_image_url"));
                tweets.add(tweet);
            }
        } catch (Exception e) {
            Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            AppLogger.e(TAG,  "loadInBackground " + result.toString());
        }
        return tweets;

    }
    /* Android API */

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    @Override
    public void deliverResult(List<? extends Media> tweets) {
        // A null result is ignored, so the previously delivered list stays in place.
        if (tweets != null) {
            searchTweets = tweets;

            if (isStarted()) {
                // If the Loader has been started, we can deliver its result
                super.deliverResult(tweets);
            }
        }
    }

    /**
     * Handles a request to start the Loader. This gets called every time the
     * Loader is being requested.
     */
    @Override
    protected void onStartLoading() {
        if (searchTweets != null) {
            // Deliver any previously loaded data immediately
            deliverResult(searchTweets);
        }

        // Load again if the content changed or there is no data yet
        if (takeContentChanged() || searchTweets == null) {
            forceLoad();
        }

    }
    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        super.onReset();
        // Cancels any load in progress. clear() empties the same list object that was delivered to
        // clients.
        onStopLoading();
        if (searchTweets != null) {
            searchTweets.clear();
        }
        searchTweets = null;
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

}
