package com.selvetor.autoshow.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.AppConfiguration;
import com.selvetor.autoshow.common.ConnectionUtil;
import com.selvetor.autoshow.common.InstagramJSONParser;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.util.MediaOrder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fetches recent media for each configured Instagram tag and passes each result to
 * AutoShow.mediaManager. The value returned from loadInBackground is the photos field, not the
 * fetched lists.
 */
public class InstagramTaskLoader extends AsyncTaskLoader<List<? extends Media>> {
	private static final String TAG = InstagramTaskLoader.class.getSimpleName();
	private List<Photo> allPhotosList;

	private static final String INSTAGRAM_SEARCH_CONTEXT_URL = "/media/recent?client_id=";
	private List<? extends Media> photos;
	private String clientId;
	private Context context;

	public InstagramTaskLoader(Context context, String clientId) {
		super(context);
		this.clientId = clientId;
		this.context = context;
	}

	/**
	 * This function will load the Instagram photos in background.
	 */
	@Override
	public List<? extends Media> loadInBackground() {
		try {
			AppLogger.d(TAG, ">>>>>>>>Getting Instagram photos");
			// Search terms are loaded one after another in configured order
			boolean MERGE_ON = false;
			// Merging is switched on by any directive that starts with "merge", in any case. Only
			// "mergeOR" and "mergeAND" actually combine lists. Any other "merge..." value
			// publishes the empty list created below.
			if (AppConfiguration.getInstance(context)
					.getINSTAGRAM_DIRECTIVE()
					.toLowerCase(Locale.US).startsWith("merge")) {
				MERGE_ON = true;
			}
			String[] instagramSearchTermsTreatment = AutoShow.appConfig
					.getINSTAGRAM_SEARCH_TERMS_TREATMENT();
			Iterator<String> searchTermIter = AppConfiguration.getInstance(
					context).getINSTAGRAM_SEARCH_TERMS().iterator();
			// counter selects the treatment for each term and marks the first term for mergeAND.
			// Without merging, the treatment array needs an entry for every search term. Otherwise
			// the outer catch ends the loop and skips the remaining terms.
			int counter = 0;
			while (searchTermIter.hasNext()) {
				StringBuffer serverURL = new StringBuffer();
				String searchTerm = searchTermIter.next();
				serverURL.append(AutoShow.appConfig.getURL_PREFIX_INSTAGRAM()).append(searchTerm)
						.append(INSTAGRAM_SEARCH_CONTEXT_URL)
						.append(clientId);
				String instagramJSONResponse = ConnectionUtil.getUrl(serverURL
						.toString());
				InstagramJSONParser parser = new InstagramJSONParser();
				List<Photo> instagramPhotos = parser
						.getPhotosFromJSONString(instagramJSONResponse);
				if (MERGE_ON)
				{
					// allPhotosList is a field, so it is created only once per loader and survives
					// later loads.
					if (allPhotosList == null)
						allPhotosList = new ArrayList<Photo>();
					// Results of all search terms are merged into one list
					if (AppConfiguration.getInstance(context)
							.getINSTAGRAM_DIRECTIVE()
							.equalsIgnoreCase("mergeOR"))
						_mergeOR(instagramPhotos);
					else if (
							AppConfiguration.getInstance(context)
									.getINSTAGRAM_DIRECTIVE()
									.equalsIgnoreCase("mergeAND")) {
						// The copy matters because _mergeAND clears allPhotosList in place.
						if (counter == 0) {
							// The first search term seeds the intersection
							allPhotosList = new ArrayList<Photo>(instagramPhotos);
							Collections.sort(allPhotosList);
						} else
							_mergeAND(instagramPhotos);
					}
				}
				else
				{
					// Large photo type unless the treatment is "small"
					int currentMediaType = MediaManager.TYPE_PHOTOS_LARGE;
					if (instagramSearchTermsTreatment[counter]
							.equalsIgnoreCase("small")) {
						currentMediaType = MediaManager.TYPE_PHOTOS_SMALL;
					}
					MediaOrder mediaOrder = new MediaOrder();
					mediaOrder.mediaType = "photo";
					mediaOrder.mediaProvider = "instagram";
					mediaOrder.mediaSource = searchTerm;
					AutoShow.mediaManager.redoMediaList(instagramPhotos, mediaOrder,
							currentMediaType);
				}
				counter++;
			}
			// The merged list is published once, after all terms, and its source is the directive
			// name.
			if (MERGE_ON) {
				// The merged list uses the treatment of the first search term
				int currentMediaType = MediaManager.TYPE_PHOTOS_LARGE;
				if (instagramSearchTermsTreatment[0]
						.equalsIgnoreCase("small")) {
					currentMediaType = MediaManager.TYPE_PHOTOS_SMALL;
				}
				MediaOrder mediaOrder = new MediaOrder();
				mediaOrder.mediaType = "photo";
				mediaOrder.mediaProvider = "instagram";
				mediaOrder.mediaSource = AppConfiguration.getInstance(context).getINSTAGRAM_DIRECTIVE();
				AutoShow.mediaManager.redoMediaList(allPhotosList, mediaOrder,
						currentMediaType);
			}

		} catch (Exception e) {
			// Any failure here stops the terms that have not been processed yet. The stack trace
			// is logged as text.
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			AppLogger.e(TAG, "loadInBackground " + result.toString());
		}
		AppLogger.d(TAG, ">>>>>>>>Downloading Instagram photos completed");
		return photos;
	}

	/**
	 * Union keyed by thumbnail URL. When URLs collide, the photo from the newer list replaces the
	 * existing one. For example, [a, b] merged with [b', c] gives {a, b', c}. HashMap loses the
	 * order, so the list is sorted again. allPhotosList must be non-null.
	 */
	void _mergeOR(List<Photo> list)
	{

		AppLogger.d(TAG, "Merging (OR) " + allPhotosList.size() + " with " + list.size());
		allPhotosList.addAll(list);
		Map<String, Photo> photoMap = new HashMap<String, Photo>();
		Iterator<Photo> iter=allPhotosList.iterator();
		while (iter.hasNext()) {
			Photo p = iter.next();
			photoMap.put(p.getThumbnailImageUrl(), p);
		}
		allPhotosList = new ArrayList<Photo> (photoMap.values());
		Collections.sort(allPhotosList);
	}

	/**
	 * Intersection keyed by thumbnail URL. The surviving entries come from the new list. For
	 * example, {a, b} with [b', c] gives [b']. Duplicates inside the new list are all kept.
	 * allPhotosList must be non-null.
	 */
	void _mergeAND(List<Photo> list)
	{

		AppLogger.d(TAG, "Merging (AND) " + allPhotosList.size() + " with " + list.size());
		Map<String, Photo> photoMap = new HashMap<String, Photo>();
		Iterator<Photo> iter=allPhotosList.iterator();
		while (iter.hasNext()) {
			Photo p = iter.next();
			photoMap.put(p.getThumbnailImageUrl(), p);
		}

		allPhotosList.clear();
		iter= list.iterator();
		while (iter.hasNext()) {
			Photo p = iter.next();
			if (photoMap.get(p.getThumbnailImageUrl()) != null)
				allPhotosList.add(p);
		}
		Collections.sort(allPhotosList);
	}

	    /* Android API */

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    @Override
    public void deliverResult(List<? extends Media> photoList) {
        // A null result is ignored, so the previously delivered list stays in place.
        if (photoList != null) {
            photos = photoList;

            if (isStarted()) {
                // If the Loader has been started, we can deliver its result
                super.deliverResult(photos);
            }
        }
    }

    /**
     * Handles a request to start the Loader. This gets called every time the
     * Loader is being requested.
     */
    @Override
    protected void onStartLoading() {
        if (photos != null) {
            // Deliver any previously loaded data immediately
            deliverResult(photos);
        }

        // Load again if the content changed or there is no data yet
        if (takeContentChanged() || photos == null) {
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
        if (photos != null) {
            photos.clear();
        }
        photos = null;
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
