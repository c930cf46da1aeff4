package com.selvetor.autoshow.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.ChannelUtil;
import com.selvetor.autoshow.common.DateFormatter;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.UserChannel;
import com.selvetor.autoshow.model.UserContext;
import com.selvetor.autoshow.server.ContentStore;
import com.selvetor.autoshow.server.IdentityLogin;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.util.MediaOrder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Loads each configured Trove channel and passes its articles, as Content objects, to
 * AutoShow.mediaManager as news.
 */
public class TroveTaskLoader extends AsyncTaskLoader<List<? extends Media>> {
	private static final String TAG = TroveTaskLoader.class.getSimpleName();
	/**
	 * This is where all the articles will be saved.
	 */
	private List<? extends Media> articles;
	/**
	 * This is my custom store class which we will use to load the content
	 * from the provided server.
	 */
	private ContentStore store;
	/**
	 * The current index of the cursor.
	 */
	private int cursorIndex;

	public TroveTaskLoader(Context context, int cursorIndex)
	{
		super(context);
		this.cursorIndex = cursorIndex;
	}

	@Override
	public List<? extends Media> loadInBackground() {

		AppLogger.d("TaskLoaderStart", ">>>>>>>>Getting news");

		String[] troveChannelIds = AutoShow.appConfig.getTROVE_CHANNEL_IDS();
		String[] troveChannelIdsTreatment = AutoShow.appConfig.getTROVE_CHANNEL_IDS_TREATMENT();

		// newsList is replaced for each channel, and the last value is what gets returned.
		List<Content> newsList = new ArrayList<Content>();
		for (int i=0; i < troveChannelIds.length; i++) {
			store = new ContentStore(
					AutoShow.app);
			try {
				List<UserChannel> userChannel = null;
				boolean useCache = false;
				AppLogger.d(TAG, "loadInBackground");
				AutoShow.userContext = UserContext.getInstance();

				new IdentityLogin(AutoShow.app);

				// Channel ids must be numeric strings. A NumberFormatException skips the channel.
				// The treatment array must be at least as long as the id array.
				store.setSelectedChannelId(Integer
						.parseInt(troveChannelIds[i]));
				store.setCursorIndex(cursorIndex);
				store.setAccessType("channel");


				userChannel = store.getContentFromServer(useCache);

				// Throwing sends a missing or empty channel to the catch, which skips it.
				if (userChannel == null || userChannel.isEmpty()) {
					throw new RuntimeException(
							"Unexpected error: unable to find user channel");
				}
				AppLogger.d(TAG, "Channel not empty");
				newsList = ChannelUtil.getAllArticles(userChannel);

				for (Content content : newsList) {
					// Locale.US keeps the upper-casing independent of the device locale.
					content.setTitle(content.getTitle().toUpperCase(Locale.US));
					content.setFetchDate(DateFormatter
							.getFormattedDate(content.getFetchDate())
							.toString());
				}
				AppLogger.d(TAG, "************ Article count: "
						+ newsList.size());

				// A separate list holding the same Content references, so clearing newsList below
				// leaves this list intact.
				List<Media> news= new ArrayList<Media>();
				Iterator<Content> iter = newsList.iterator();
				while (iter.hasNext()) {
					Content mContent = iter.next();
					news.add(mContent);
				}

				// Large news type unless the treatment is "small"
				int currentMediaType = MediaManager.TYPE_NEWS_LARGE;
				if (troveChannelIdsTreatment[i].equalsIgnoreCase("small")) {
					currentMediaType = MediaManager.TYPE_NEWS_SMALL;
				}
				MediaOrder mediaOrder = new MediaOrder();
				mediaOrder.mediaType = "news";
				mediaOrder.mediaProvider = "trove";
				mediaOrder.mediaSource = troveChannelIds[i];
				AutoShow.mediaManager.redoMediaList(news, mediaOrder,
						currentMediaType);
				// Because newsList is also the return value, the result is empty whenever the last
				// channel completes.
				newsList.clear();

			} catch (Exception e) {
				Writer result = new StringWriter();
				PrintWriter printWriter = new PrintWriter(result);
				e.printStackTrace(printWriter);
				Log.e("TroveTaskLoader", "loadInBackground " + result.toString());
			}
		}
		AppLogger.d("TaskLoaderComplete", ">>>>>>>>Done with news");
		return newsList;

	}
    /* Android API */

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    @Override
    public void deliverResult(List<? extends Media> articleList) {
        // A null result is ignored, so the previously delivered list stays in place.
        if (articleList != null) {
            articles = articleList;

            if (isStarted()) {
                // If the Loader has been started, we can deliver its result
                super.deliverResult(articles);
            }
        }
    }

    /**
     * Handles a request to start the Loader. This gets called every time the
     * Loader is being requested.
     */
    @Override
    protected void onStartLoading() {
        if (articles != null) {
            // Deliver any previously loaded data immediately
            deliverResult(articles);
        }

        // Load again if the content changed or there is no data yet
        if (takeContentChanged() || articles == null) {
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
        if (articles != null) {
            articles.clear();
        }
        articles = null;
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
