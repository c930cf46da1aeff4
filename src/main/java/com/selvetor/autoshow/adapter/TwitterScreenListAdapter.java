/*
 * Backs the tweet detail list. The row count comes from the TwitterDataStore singleton, and every
 * row is drawn by one TwitterTweetView helper that shares the given ImageFetcher. The
 * ArrayAdapter's own item list is never filled, and rows are drawn from their position alone.
 */
package com.selvetor.autoshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;
import com.selvetor.autoshow.view.TwitterTweetView;

public class TwitterScreenListAdapter extends ArrayAdapter<Media> {

    private static final String	TAG			        = "TwitterScreenListAdapter";

    private Context             mContext            = null;
	private TwitterTweetView twitterTweetView = null;

    public TwitterScreenListAdapter(Context context, ImageFetcher mImageFetcher) {
		super(context, 0);
		mContext        = context;
		twitterTweetView = new TwitterTweetView(mContext, mImageFetcher);
    }

    @Override
	public int getViewTypeCount() {
    	//Tweet
    	return 1;
    }
    
	@Override
	public int getCount() {
        // Re-read from the store on every call, so the count follows the store's current tweets
        // whenever the list asks again.
        return TwitterDataStore.getInstance().getTweetsForDetailView().size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.d(TAG, "++++++ getView(" + position + ") -> ");

		// With a single view type, every recycled convertView passed here was created by this same
		// helper.
		return twitterTweetView.getView(position, convertView, parent);
	}
}
