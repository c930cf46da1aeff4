/*
 * Shows one media list from MediaManager through MainScreenListAdapter, loading its pictures with
 * an ImageFetcher. onCreate reads the list id and builds the fetcher with its cache, and
 * onCreateView builds the adapter that shares that fetcher. Resume and pause switch the fetcher's
 * early exit off and on, pause also flushes the disk cache, and destroy closes it. getItem,
 * getItemViewType, setSelection and updateView pass straight through to the adapter or the list
 * view, so they need onCreateView to have run first.
 */
package com.selvetor.autoshow.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.adapter.MainScreenListAdapter;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.util.imageutils.ImageCache;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

/**
 * The stream list. Declared in a layout it has no arguments and shows the default list; made
 * through newInstance it shows the list given, e.g. the single-row twitter ticker list.
 */
public class ListFragment extends ViewFragment {
	private static final String TAG = "ListFragment";
	private static final String LIST_ID_EXTRA = "list_id";
	private int mListId = MediaManager.DEFAULT_LIST;
	private ListView mListView;
	private MainScreenListAdapter mAdapter;
	private ImageFetcher mImageFetcher;

	public static ListFragment newInstance(int listId) {
		ListFragment f = new ListFragment();

		final Bundle args = new Bundle();
		args.putInt(LIST_ID_EXTRA, listId);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance always puts the key, so getInt finds it whenever arguments exist.
		mListId = getArguments() != null ? getArguments().getInt(LIST_ID_EXTRA) : MediaManager.DEFAULT_LIST;

		// Cells span the screen width, so pictures are loaded at about that size.
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The cache name and FragmentManager are the same as TwitterListFragment's, so both share
		// one retained ImageCache and disk folder. The first fragment to create it sets the memory
		// size.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "autoshow");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
		// The screen width in pixels is the requested size for both sides of each picture.
		mImageFetcher = new ImageFetcher(getActivity(), displayMetrics.widthPixels);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.d(TAG, "in onCreateView() for list " + mListId);
		View v = inflater.inflate(R.layout.list, container, false);
		mListView = (ListView) v.findViewById(R.id.list_view);
		mAdapter = new MainScreenListAdapter(getActivity(), mImageFetcher, mListId);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(getItemClickListener(mListId));
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused, queued loads give up, and the disk trim is scheduled.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The fetcher loses its cache, but the retained cache itself survives; a new instance gets
		// it back through findOrCreateCache.
		mImageFetcher.closeCache();
	}

	@Override
	public Media getItem(int position, int positionInList) {
		// positionInList is not used; only the adapter position counts.
		return mAdapter.getItem(position);
	}

	@Override
	public int getItemViewType(int position, int positionInList) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public void setSelection(int position) {
		mListView.setSelection(position);
	}

	/**
	 * Rebuilds the rows from the media manager's current state.
	 */
	@Override
	public void updateView() {
		mAdapter.notifyDataSetChanged();
	}
}
