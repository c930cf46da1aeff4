package com.selvetor.autoshow.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.FeedParser;
import com.selvetor.autoshow.common.ReutersFeedParser;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.util.MediaOrder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * For each server cache name, loads a Reuters feed and a Getty feed, interleaves them, and passes
 * the result to AutoShow.mediaManager.
 */
public class PhotoTaskLoader extends AsyncTaskLoader<List<? extends Media>> {
    private static final String TAG = PhotoTaskLoader.class.getSimpleName();
    /**
     * This is where the photos will be saved.
     */
    private List<? extends Media> photos;
    /**
     * The context we need, passed in constructor.
     */
    private Context context;

    static boolean USE_SERVER_CACHE = true;

    public PhotoTaskLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This function will load the list of photos in background.
     */
    @Override
    public List<? extends Media> loadInBackground() {
        AppLogger.d("TaskLoaderStart", ">>>>>>>>Getting photos");
        List<Photo> photosR = new ArrayList<Photo>();
        List<Photo> photosG = new ArrayList<Photo>();
        List<Photo> photosCombined = new ArrayList<Photo>();

        // searchKeys and treatments are parallel arrays. This logging loop sits outside any try,
        // so a shorter treatments array throws out of loadInBackground before any feed loads.
        String[] searchKeys = AutoShow.appConfig.getSERVER_IMAGE_CACHE_NAMES();
        String[] searchKeysTreatments = AutoShow.appConfig.getSERVER_IMAGE_CACHE_NAMES_TREATMENT();
        for (int i=0; i < searchKeys.length; i++)
            AppLogger.critical(TAG, "**** " + searchKeys[i] + " " + searchKeysTreatments[i]);

        for (int i=0; i < searchKeys.length; i++) {
            try {
                StringBuffer s = new StringBuffer();
                s.append(AutoShow.appConfig.getURL_PREFIX_REUTERS());
                String urlSuffix = searchKeys[i];
                s.append(urlSuffix);
                s.append(".xml");
                AppLogger.d(TAG, ">>>>>>>> Loading Reuters " + s.toString());
                // Each feed has its own catch, so one provider failing still lets the other
                // provider's photos through. On failure, photosR keeps whatever it held before
                // this call.
                try {
                    FeedParser fp = new ReutersFeedParser(s.toString());
                    photosR = fp.parse();
                } catch (Throwable e) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter, true);
                    e.printStackTrace(printWriter);
                    printWriter.flush();
                    stringWriter.flush();
                    AppLogger.e(TAG, "Photo parser exception - Reuters "
                            + stringWriter.toString());
                }

                s = new StringBuffer();
                s.append(AutoShow.appConfig.getURL_PREFIX_GETTY());
                s.append(urlSuffix);
                s.append(".xml");
                AppLogger.d(TAG, ">>>>>>>> Loading Getty " + s.toString());
                try {
                    // The Getty URL is also read with ReutersFeedParser, so both feeds are
                    // expected in the same format.
                    FeedParser fp = new ReutersFeedParser(s.toString());
                    photosG = fp.parse();
                } catch (Throwable e) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter, true);
                    e.printStackTrace(printWriter);
                    printWriter.flush();
                    stringWriter.flush();
                    AppLogger.e(TAG, "Photo parser exception - Getty "
                            + stringWriter.toString());
                }

                // Interleave both feeds, starting with the longer one
                Iterator<Photo> iterOuter = photosR.iterator();
                Iterator<Photo> iterInner = photosG.iterator();
                // For example, Reuters [r1, r2] and Getty [g1, g2, g3] give g1, r1, g2, r2, g3.
                if (photosR.size() < photosG.size()) {
                    Iterator<Photo> tempIter = iterOuter;
                    iterOuter = iterInner;
                    iterInner = tempIter;
                }

                while (iterOuter.hasNext()) {
                    photosCombined.add(iterOuter.next());
                    if (iterInner.hasNext()) {
                        photosCombined.add(iterInner.next());
                    }
                }
                // This is a separate list, so clearing photosCombined below does not empty the
                // list just passed to the media manager.
                List<Media> photos1 = new ArrayList<Media>();
                Iterator<Photo> iter = photosCombined.iterator();
                while (iter.hasNext()) {
                    Photo photo = iter.next();
                    photos1.add(photo);
                }
                // Large photo type unless the treatment is "small"
                int currentMediaType = MediaManager.TYPE_PHOTOS_LARGE;
                if (searchKeysTreatments[i].equalsIgnoreCase("small")) {
                    currentMediaType = MediaManager.TYPE_PHOTOS_SMALL;
                }
                MediaOrder mediaOrder = new MediaOrder();
                mediaOrder.mediaType = "photo";
                // The interleaved Reuters and Getty list is published under the provider "getty".
                mediaOrder.mediaProvider = "getty";
                mediaOrder.mediaSource = searchKeys[i];
                AutoShow.mediaManager.redoMediaList(photos1, mediaOrder,
                        currentMediaType);
                // photosCombined is shared across keys. Without these clears, each key would
                // repeat the photos of earlier keys.
                photosCombined.clear();
                photosR.clear();
                photosG.clear();
            }
            catch (Exception e) {
                Writer result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);
                Log.e(TAG, "loadInBackground " + result.toString());
            }
        }
                AppLogger.d("TaskLoaderComplete", ">>>>>>>>Done with photos");
        // Normally empty here, because each completed key clears photosCombined.
        return photosCombined;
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
