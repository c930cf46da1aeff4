/*
 * Caches the last non-null list a subclass's loadInBackground produces and runs the loader cycle
 * around it. Start delivers the cache and reloads when there is none or the content changed; stop
 * cancels the running load; reset cancels and drops the cache.
 */
package com.selvetor.autoshow.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.selvetor.autoshow.model.Media;

import java.util.List;

/**
 * Keeps the delivered photos and the start, stop and reset handling shared by the photo loaders;
 * subclasses supply loadInBackground.
 */
public abstract class BasePhotoTaskLoader extends AsyncTaskLoader<List<? extends Media>> {
    /**
     * This is where the photos will be saved.
     */
    protected List<? extends Media> photos;

    public BasePhotoTaskLoader(Context context) {
        super(context);
    }

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    @Override
    public void deliverResult(List<? extends Media> photoList) {
        // A null result is ignored, so the previously delivered list stays in place.
        if (photoList != null) {
            // Kept even while stopped, so the next onStartLoading can hand it over without
            // loading.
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
            // forceLoad runs loadInBackground off the main thread, and its result comes back
            // through deliverResult.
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
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();
        // The cleared list is the same object delivered to clients, so a client still holding it
        // sees it empty.
        if (photos != null) {
            photos.clear();
        }
        photos = null;
    }
}
