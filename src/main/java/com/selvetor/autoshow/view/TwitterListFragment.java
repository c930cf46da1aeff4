/*
 * Shows the data store's tweets in a pull to refresh list, with pictures loaded by an
 * ImageFetcher. onCreate sets up the fetcher and its shared cache, onCreateView builds the
 * adapter, and onActivityCreated connects the pull gesture to the host activity when the host
 * implements the callback. updateView refreshes the rows, stamps the refresh time and closes the
 * pull header. The fetcher follows the same resume, pause and destroy steps as in the other list
 * fragments.
 */
package com.selvetor.autoshow.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.adapter.TwitterScreenListAdapter;
import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.pulltorefresh.PullToRefreshListView;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.imageutils.ImageCache;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

import java.text.DateFormat;
import java.util.Date;

/**
 * The tweet list of the data store's detail-view tweets, in a pull to refresh list; a pull asks
 * the hosting activity for fresh data.
 */
public class TwitterListFragment extends Fragment {

	/**
	 * Implemented by the hosting activity. refreshData runs on every pull; the header is closed by
	 * onRefreshComplete inside updateView.
	 */
	public interface TwitterListFragmentCallback {

		void refreshData();

	}

	private static final String TAG = "TwitterListFragment";
	/**
	 * Cast to PullToRefreshListView in onActivityCreated and updateView, so the list_view in
	 * pull_refresh_list must be one, or a ClassCastException follows.
	 */
	public ListView listView;
	private TwitterScreenListAdapter mAdapter;
	private ImageFetcher mImageFetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Same cache name and FragmentManager as ListFragment, so both share one retained cache;
		// the first creator sets its memory size.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "autoshow");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
		mImageFetcher = new ImageFetcher(getActivity(), displayMetrics.widthPixels);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pull_refresh_list, container, false);
		listView = (ListView) v.findViewById(R.id.list_view);
		mAdapter = new TwitterScreenListAdapter(getActivity(), mImageFetcher);
		listView.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so listView is already set when the listener is attached.
		super.onActivityCreated(savedInstanceState);
		// A pull refreshes only when the host activity implements the callback.
		if (TwitterListFragmentCallback.class.isInstance(getActivity())) {
			final TwitterListFragmentCallback callback = (TwitterListFragmentCallback) getActivity();
			((PullToRefreshListView) listView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					AppLogger.d(TAG, "Pulled to refresh");
					callback.refreshData();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared on resume so loads started from now on run again.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only this fetcher loses its cache; the retained cache stays for other fragments.
		mImageFetcher.closeCache();
	}

	/**
	 * Shows the tweets just fetched, records the time as the last refresh and closes the pull to
	 * refresh header with it.
	 */
	public void updateView() {
		mAdapter.notifyDataSetChanged();
		// The time is formatted in the default locale, with a medium date and a short time. It is
		// stored in a static field, so it is shared with every other reader of TwitterDataStore.
		TwitterDataStore.lastRefresh = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
				.format(new Date());
		((PullToRefreshListView) listView).onRefreshComplete(TwitterDataStore.lastRefresh);
	}
}
