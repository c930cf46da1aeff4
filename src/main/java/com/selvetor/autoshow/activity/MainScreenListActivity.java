/*
 * Runs the app's main screen. onCreate shows a progress dialog when the device is online, logs the
 * view, and parses the configuration on a background task. When parsing completes,
 * afterConfiguration builds the help pager and starts one loader per enabled source. Each finished
 * loader clears the application-wide refresh flag, refreshes the list fragment and dismisses the
 * dialog. onPause stores two timestamps in shared preferences, and onResume compares them against
 * configured minute limits to clear the filter stamp or restart every enabled loader. The help
 * overlay pager and onClick share mPager and the configured overlay count.
 */
package com.selvetor.autoshow.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.AutoShowGlobals;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.common.ConfigJSONParser;
import com.selvetor.autoshow.common.NetworkUtil;
import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.engine.TwitterContext;
import com.selvetor.autoshow.loader.InstagramTaskLoader;
import com.selvetor.autoshow.loader.PhotoTaskLoader;
import com.selvetor.autoshow.loader.TrovePhotosTaskLoader;
import com.selvetor.autoshow.loader.TroveTaskLoader;
import com.selvetor.autoshow.loader.TwitterServerCacheLoader;
import com.selvetor.autoshow.loader.VmixTaskLoader;
import com.selvetor.autoshow.loader.YoutubeVideoTaskLoader;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.TweetData;
import com.selvetor.autoshow.server.EventLogging;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.AppRater;
import com.selvetor.autoshow.util.GoogleEventTracker;
import com.selvetor.autoshow.view.ViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the main media list. It parses the configuration off the UI thread, then starts one
 * loader per enabled media source and refreshes the list fragment as each one finishes. The loader
 * IDs of AutoShowGlobals must match across afterConfiguration, _restartLoaders, onCreateLoader
 * and onLoadFinished.
 */
public class MainScreenListActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<List<? extends Media>>,
		View.OnClickListener, TwitterDataStore.TwitterDataStoreRefreshCallback {
	private static final String TAG = "MainScreenListActivity";
	/**
	 * Built in displayHelpImage, so it stays null until configuration parsing has finished.
	 */
	private ImagePagerAdapter mAdapter;
	/**
	 * Assigned only in displayHelpImage; onClick reads its current page to step through the help
	 * overlays.
	 */
	private HelpViewPager mPager;
	private ViewFragment viewFragment;
	/**
	 * Stays null when there was no connection at creation; every dismiss checks for null first.
	 */
	ProgressDialog progressDialog;
	public static final int ITEM_REQUEST_CODE = 200;
	/**
	 * Set in onCreate so that the first onResume, which follows creation directly, skips the
	 * timeout checks and clears it.
	 */
	private boolean justCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Showing progress dialog only if connected to internet
		if (NetworkUtil.getInstance().isConnected(this)) {
			// The two trailing flags make the dialog indeterminate and cancelable by the user.
			progressDialog = ProgressDialog.show(this, "", "Loading...", true,
					true);
		}
		if (AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()) {
			GoogleEventTracker.logEvent(getBaseContext(), "View", "AllNews",
					"", 0L);
		} else {
			EventLogging.getInstance().logEvent(
					new Event("VIEW_ALL_NEWS", "-1", null, null));
		}

		AppLogger.d(TAG, "in onCreate()");
		justCreated = true;
		setContentView(R.layout.main);
		FragmentManager fm = this.getSupportFragmentManager();
		// The list fragment comes from the main layout, so this lookup must follow setContentView.
		viewFragment = (ViewFragment) fm.findFragmentById(R.id.fragment_id);

		// Parse Configuration and do all the other activities after the
		// configuration is
		// parsed
		new ConfigurationTask().execute();
	}

	/**
	 * Do all the initializations after the Configuration Parsing is completed
	 */
	private void afterConfiguration() {
		// This runs on the UI thread from ConfigurationTask.onPostExecute. Every flag read here
		// comes from the parsed configuration, so it must not run before parsing finishes.
		displayHelpImage();
		// Print media config values into the log
		debugConfigValuesForMedia();
		// The media manager is re-initialized here, before any loader starts, and again in
		// _restartLoaders.
		AutoShow.mediaManager.initialize();
		// When Twitter is authenticated, TwitterDataStore fetches tweets through this activity's
		// loader manager. Otherwise the ticker loader reads them from the server cache. The
		// refresh callback is registered only when the Twitter tab is off, so onRefreshComplete
		// refreshes this list only in that mode.
		if (TwitterContext.INSTANCE.isTwitterAuthenticated()) {
			TwitterDataStore.getInstance().init(
					this.getSupportLoaderManager(), this.getBaseContext());
			if (!AutoShow.appConfig.getTWITTER_TAB_ON()) {
				TwitterDataStore.getInstance()
						.setTwitterDataStoreRefreshCallback(this);
			}
		} else {
			// initLoader reuses a loader that already exists under this ID and hands back its last
			// result; _restartLoaders uses restartLoader to force new fetches.
			this.getSupportLoaderManager().initLoader(
					AutoShowGlobals.TWITTER_TICKER_LOADER, null, this);
		}
		if (AutoShow.appConfig.getTROVE_CHANNEL_IDS_ON()) {
			this.getSupportLoaderManager().initLoader(
					AutoShowGlobals.NEWS_LOADER, null, this);
		}

		if (AutoShow.appConfig.getVMIX_COLLECTION_IDS_ON()) {
			this.getSupportLoaderManager().initLoader(
					AutoShowGlobals.VMIX_PICTURE_LOADER, null, this);
		}

		if (AutoShow.appConfig.getYOUTUBE_USER_NAMES_ON()) {
			this.getSupportLoaderManager().initLoader(
					AutoShowGlobals.VIDEO_LOADER, null, this);
		}

		if (AutoShow.appConfig.getSERVER_IMAGE_CACHE_NAMES_ON()) {
			this.getSupportLoaderManager().initLoader(AutoShowGlobals.REUTERS_GETTY_PICTURE_LOADER,
					null, this);
		}

		if (AutoShow.appConfig.getINSTAGRAM_SEARCH_TERMS_ON()) {
			this.getSupportLoaderManager().initLoader(
					AutoShowGlobals.INSTAGRAM_PHOTO_LOADER, null, this);
		}

		if (AutoShow.appConfig.getTROVE_IMAGE_CHANNEL_IDS_ON()) {
			this.getSupportLoaderManager().initLoader(
					AutoShowGlobals.TROVE_PHOTOS_LOADER, null, this);
		}

		// The rating prompt and push registration run each time a configuration parse completes.
		AppRater.app_launched(this);
		((AutoShow) getApplication()).registerForPush();
	}

	@Override
	public Loader<List<? extends Media>> onCreateLoader(int id, Bundle args) {
		// An ID not matched by any case returns null, so each ID passed to initLoader or
		// restartLoader needs a case here.
		AsyncTaskLoader loader = null;
		switch(id) {
		case AutoShowGlobals.TWITTER_TICKER_LOADER: {
			loader = new TwitterServerCacheLoader(this);
			break;
		}
		case AutoShowGlobals.NEWS_LOADER: {
			loader = new TroveTaskLoader(this, 0);
			break;
		}
		case AutoShowGlobals.VMIX_PICTURE_LOADER: {
			loader = new VmixTaskLoader(this);
			break;
		}
		case AutoShowGlobals.REUTERS_GETTY_PICTURE_LOADER: {
			loader = new PhotoTaskLoader(this);
			break;
		}
		case AutoShowGlobals.INSTAGRAM_PHOTO_LOADER: {
			// The client ID is read from the parsed configuration, which is why loaders are only
			// created after ConfigurationTask finishes.
			loader= new InstagramTaskLoader(this, AutoShow.appConfig.getINSTAGRAM_CLIENT_ID());
			break;
		}
		case AutoShowGlobals.VIDEO_LOADER: {
			loader = new YoutubeVideoTaskLoader(this);
			break;
		}
		case AutoShowGlobals.TROVE_PHOTOS_LOADER:{
			loader = new TrovePhotosTaskLoader(this, 0);
			break;
		}
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<? extends Media>> loader,
			List<? extends Media> mediaList) {
		AppLogger.d(TAG,
				"Loader ID " + loader.getId() + " results length "
						+ mediaList.size());
		// Used only in the debug log of updateView; it stays null for the Twitter ticker. Both the
		// server cache and the Trove photo loaders log "picture".
		String mediaType = null;
		switch(loader.getId()) {
		case AutoShowGlobals.TWITTER_TICKER_LOADER: {
			List<TweetData> tweets = new ArrayList<TweetData>();
			for(final Media media : mediaList) {
				// The ticker loader must deliver only TweetData; each item is cast, and any other Media
				// type throws ClassCastException.
				tweets.add((TweetData) media);
			}
			TwitterDataStore.getInstance().saveTwitterTickerTweets(tweets);
			break;
		}
		case AutoShowGlobals.NEWS_LOADER: {
			mediaType = "news";
			break;
		}
		case AutoShowGlobals.VMIX_PICTURE_LOADER: {
			mediaType = "official_picture";
			break;
		}
		case AutoShowGlobals.REUTERS_GETTY_PICTURE_LOADER: {
			mediaType = "picture";
			break;
		}
		case AutoShowGlobals.INSTAGRAM_PHOTO_LOADER: {
			mediaType = "instagram_picture";
			break;
		}
		case AutoShowGlobals.VIDEO_LOADER: {
			mediaType = "video";
			break;
		}
		case AutoShowGlobals.TROVE_PHOTOS_LOADER:{
			mediaType = "picture";
			break;
		}
		}
		((AutoShow) getApplication()).setRefreshInProgress(false);
		updateView(mediaType);
		// Dismissed when the first loader finishes, not after all of them.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * mediaType affects only the log line. runOnUiThread runs at once on the UI thread and
	 * otherwise posts the update to it.
	 */
	public void updateView(String mediaType) {
		final String dbgStr = mediaType;
		runOnUiThread(new Runnable() {
			public void run() {
				AppLogger.d(TAG, "Notify data set called for >>>>>>>>> "
						+ dbgStr);
				viewFragment.updateView();
			}
		});
	}

	@Override
	public void onLoaderReset(Loader<List<? extends Media>> loader) {
		// Resets the loader when the LoaderManager drops its data.
		loader.reset();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mode 0 is private. Both stamps get the same current time, so onResume measures elapsed
		// time from the moment the screen was left.
		SharedPreferences settings = getSharedPreferences(
				"autoshow-preferences", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("filterTimeOut", System.currentTimeMillis());
		editor.putLong("refreshTime", System.currentTimeMillis());
		editor.commit();
		
		//Dismiss Notification on application exit
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.selvetor.appstream.notificationAppOnPause"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.setTitle("Main");
		AppLogger.d(TAG, "in onResume()");
		NetworkUtil.getInstance().checkNetworkAvailability(this);
		// On the resume that directly follows onCreate, the configuration task starts the loaders,
		// so no timeout check is needed.
		if (justCreated) {
			AppLogger.d(TAG, "in onResume() as part of create, returning");
			justCreated = false;
		} else {
			SharedPreferences settings = this.getSharedPreferences(
					"autoshow-preferences", 0);
			long filterTimeMillis = settings.getLong("filterTimeOut", 0);
			long refreshTimeMillis = settings.getLong("refreshTime", 0);
			// Example: a FILTER_TIME_OUT of 30 gives 1,800,000 ms. Returning 40 minutes after
			// onPause gives 2,400,000 ms, which is more than the limit, so the filter stamp is
			// reset.
			long currentTimeMillis = System.currentTimeMillis();
			boolean refreshInProgress = ((AutoShow) getApplication())
					.isRefreshInProgress();
			// Reset the filter
			if ((currentTimeMillis - filterTimeMillis) > ((AutoShow.appConfig
					.getFILTER_TIME_OUT()) * 60 * 1000)) {
				_resetFilter();
			}

			// Force a refresh if the contents are too old.
			int refreshTime = AutoShow.appConfig.getREFRESH_TIME() * 60 * 1000;
			// Example: a REFRESH_TIME of 10 gives 600,000 ms, so 11 minutes away triggers a
			// restart. No restart starts while a previous one is still marked in progress.
			if (!refreshInProgress
					&& ((currentTimeMillis - refreshTimeMillis) > refreshTime)) {
				_restartLoaders("On refresh timeout elapsed");
			}
		}
	}

	/**
	 * Writing 0 marks the filter stamp as expired; the next onPause overwrites it with the current
	 * time.
	 */
	void _resetFilter() {
		SharedPreferences settings = this.getSharedPreferences(
				"autoshow-preferences", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("filterTimeOut", 0);
		editor.commit();
	}

	/**
	 * The in-progress flag is set before any loader restarts, so onResume will not start another
	 * round until a loader finishes. restartLoader discards any existing loader under the ID and
	 * starts a new fetch. Unlike afterConfiguration, this always registers the Twitter refresh
	 * callback when authenticated.
	 */
	void _restartLoaders(String cause) {
		SharedPreferences settings = this.getSharedPreferences(
				"autoshow-preferences", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("refreshTime", 0);
		editor.commit();
		((AutoShow) getApplication()).setRefreshInProgress(true);
		AppLogger.d(TAG, "Restarting loaders " + cause + " >>>>>>>>>>>>>>>>>>>>>");
		AutoShow.mediaManager.initialize();
		if (TwitterContext.INSTANCE.isTwitterAuthenticated()) {
			TwitterDataStore.getInstance().init(
					this.getSupportLoaderManager(), this.getBaseContext());
			TwitterDataStore.getInstance()
					.setTwitterDataStoreRefreshCallback(this);
		} else {
			this.getSupportLoaderManager().restartLoader(
					AutoShowGlobals.TWITTER_TICKER_LOADER, null, this);
		}
		if (AutoShow.appConfig.getTROVE_CHANNEL_IDS_ON()) {
			this.getSupportLoaderManager().restartLoader(
					AutoShowGlobals.NEWS_LOADER, null, this);
		}

		if (AutoShow.appConfig.getYOUTUBE_USER_NAMES_ON()) {
			this.getSupportLoaderManager().restartLoader(
					AutoShowGlobals.VIDEO_LOADER, null, this);
		}

		if (AutoShow.appConfig.getVMIX_COLLECTION_IDS_ON()) {
			this.getSupportLoaderManager().restartLoader(
					AutoShowGlobals.VMIX_PICTURE_LOADER, null, this);
		}

		if (AutoShow.appConfig.getSERVER_IMAGE_CACHE_NAMES_ON()) {
			this.getSupportLoaderManager().restartLoader(
					AutoShowGlobals.REUTERS_GETTY_PICTURE_LOADER, null, this);
		}

		if (AutoShow.appConfig.getINSTAGRAM_SEARCH_TERMS_ON()) {
			this.getSupportLoaderManager().restartLoader(
					AutoShowGlobals.INSTAGRAM_PHOTO_LOADER, null, this);
		}

		if (AutoShow.appConfig.getTROVE_IMAGE_CHANNEL_IDS_ON()) {
			this.getSupportLoaderManager().restartLoader(
					AutoShowGlobals.TROVE_PHOTOS_LOADER, null, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
		// A dialog that is still showing when the activity is destroyed is dismissed here.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart");
	}

	/**
	 * The pager holds one page per configured overlay. It keeps two pages on each side of the
	 * current one in memory and puts an 80-pixel gap between pages.
	 */
	private void displayHelpImage() {
		AppLogger.critical(TAG, "In display, overlay count = "
				+ AutoShow.appConfig.getOVERLAY_COUNT());
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				AutoShow.appConfig.getOVERLAY_COUNT());
		mPager = (HelpViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setPageMargin(80);
		mPager.setOffscreenPageLimit(2);

		SharedPreferences prefs = this.getSharedPreferences(
				"autoshow-preferences", 0);
		LinearLayout helpAssets = (LinearLayout) findViewById(R.id.helpAssets);
		// The preference defaults to true, so only the first visit shows the help overlay. After
		// the flag is stored as false, later visits leave helpAssets at its layout visibility.
		if (prefs.getBoolean("firstTimeVisitMain", true)) {
			helpAssets.setVisibility(View.VISIBLE);
			// record the fact that the app has been started at least once
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstTimeVisitMain", false);
			editor.commit();
		}
	}

	@Override
	public void onClick(View v) {
		LinearLayout helpAssets = ((LinearLayout) findViewById(R.id.helpAssets));

		// Example: with an overlay count of 4, pages 0 to 2 advance on click. A click on page 3
		// hides the overlay and, unless an ad failed to load, shows the tab activity's ad frame.
		if (mPager.getCurrentItem() == AutoShow.appConfig.getOVERLAY_COUNT() - 1) {
			helpAssets.setVisibility(View.INVISIBLE);
			if (!AutoShowTabActivity.failedToReceiveAd) {
				AutoShowTabActivity.tabHost.findViewById(R.id.adframe)
						.setVisibility(View.VISIBLE);
			}
		} else {
			mPager.setCurrentItem(mPager.getCurrentItem() + 1);
		}
	}

	@Override
	public void onRefreshComplete(boolean isDataFetched) {
		if (isDataFetched) {
			viewFragment.updateView();
		}
	}

	/**
	 * Page count is fixed at construction from the overlay count.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0, 1 and 2 map to help1, help2 and help3, and every higher position shows
			// help4. So an overlay count of 5 shows help4 on both pages 3 and 4.
			return position == 0 ? ImageHelpFragment
					.newInstance(R.layout.help1)
					: position == 1 ? ImageHelpFragment
							.newInstance(R.layout.help2)
							: position == 2 ? ImageHelpFragment
									.newInstance(R.layout.help3)
									: ImageHelpFragment
											.newInstance(R.layout.help4);
		}
	}

	/**
	 * Configuration parsing runs on a worker thread. onPostExecute runs on the UI thread, where
	 * afterConfiguration can touch views and loaders.
	 */
	private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			ConfigJSONParser.INSTANCE.parseConfiguration();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Do all the other activities after the configuration is parsed
			afterConfiguration();
		}
	}

	/**
	 * For each source, this logs the enabled flag, then each configured entry. Treatment and
	 * playlist arrays are logged only when that source's main list is non-empty; otherwise a
	 * single "No ...?" line appears.
	 */
	private void debugConfigValuesForMedia() {
		AppLogger.critical(TAG,
				"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		AppLogger.critical(TAG, "Overlay count = "
				+ AutoShow.appConfig.getOVERLAY_COUNT());

		AppLogger.critical(TAG, "Trove: ENABLED = "
				+ AutoShow.appConfig.getTROVE_CHANNEL_IDS_ON());
		String[] channelIDs = AutoShow.appConfig.getTROVE_CHANNEL_IDS();
		if (channelIDs != null && channelIDs.length >= 1) {
			for (int i = 0; i < channelIDs.length; ++i) {
				AppLogger.critical(TAG, channelIDs[i]);
			}
			String[] channelIDsTreatment = AutoShow.appConfig
					.getTROVE_CHANNEL_IDS_TREATMENT();
			if (channelIDsTreatment != null && channelIDsTreatment.length >= 1) {
				for (int i = 0; i < channelIDsTreatment.length; ++i) {
					AppLogger.critical(TAG, channelIDsTreatment[i]);
				}
			} else {
				AppLogger.critical(TAG, "No channel treatments?");
			}
		} else {
			AppLogger.critical(TAG, "No channels?");
		}

		AppLogger.critical(TAG, "ServerImageCache: ENABLED = "
				+ AutoShow.appConfig.getSERVER_IMAGE_CACHE_NAMES_ON());
		String[] searchKeys = AutoShow.appConfig
				.getSERVER_IMAGE_CACHE_NAMES();
		if (searchKeys != null && searchKeys.length >= 1) {
			for (int i = 0; i < searchKeys.length; ++i) {
				AppLogger.critical(TAG, searchKeys[i]);
			}
			String[] searchKeysTreatment = AutoShow.appConfig
					.getSERVER_IMAGE_CACHE_NAMES_TREATMENT();
			if (searchKeysTreatment != null && searchKeysTreatment.length >= 1) {
				for (int i = 0; i < searchKeysTreatment.length; ++i) {
					AppLogger.critical(TAG, searchKeysTreatment[i]);
				}
			} else {
				AppLogger.critical(TAG,
						"No server image search keys treatment?");
			}
		} else {
			AppLogger.critical(TAG, "No server image search keys?");
		}

		AppLogger.critical(TAG, "Instagram: ("
				+ AutoShow.appConfig.getINSTAGRAM_DIRECTIVE() + ") ENABLED = "
				+ AutoShow.appConfig.getINSTAGRAM_SEARCH_TERMS_ON());
		List<String> instagramSearchTerms = AutoShow.appConfig
				.getINSTAGRAM_SEARCH_TERMS();
		if (instagramSearchTerms != null && instagramSearchTerms.size() >= 1) {
			for (int i = 0; i < instagramSearchTerms.size(); ++i) {
				AppLogger.critical(TAG, instagramSearchTerms.get(i));
			}
			String[] instagramTreatment = AutoShow.appConfig
					.getINSTAGRAM_SEARCH_TERMS_TREATMENT();
			if (instagramTreatment != null && instagramTreatment.length >= 1) {
				for (int i = 0; i < instagramTreatment.length; ++i) {
					AppLogger.critical(TAG, instagramTreatment[i]);
				}
			} else {
				AppLogger.critical(TAG, "No instagram treatment?");
			}
		} else {
			AppLogger.critical(TAG, "No instagram search terms?");
		}

		AppLogger.critical(TAG, "Video: ("
				+ AutoShow.appConfig.getYOUTUBE_DIRECTIVE() + ") ENABLED = "
				+ AutoShow.appConfig.getYOUTUBE_USER_NAMES_ON());
		List<String> videoUserNames = AutoShow.appConfig.getYOUTUBE_USER_NAMES();
		if (videoUserNames != null && videoUserNames.size() >= 1) {
			for (int i = 0; i < videoUserNames.size(); ++i) {
				AppLogger.critical(TAG, videoUserNames.get(i));
			}
			String[] videoPlayLists = AutoShow.appConfig
					.getYOUTUBE_USER_PLAY_LISTS();
			if (videoPlayLists != null && videoPlayLists.length >= 1) {
				for (int i = 0; i < videoPlayLists.length; ++i) {
					AppLogger.critical(TAG, videoPlayLists[i]);
				}
			} else {
				AppLogger.critical(TAG, "No video play lists?");
			}
			String[] videoTreatment = AutoShow.appConfig
					.getYOUTUBE_USER_NAMES_TREATMENT();
			if (videoTreatment != null && videoTreatment.length >= 1) {
				for (int i = 0; i < videoTreatment.length; ++i) {
					AppLogger.critical(TAG, videoTreatment[i]);
				}
			} else {
				AppLogger.critical(TAG, "No video treatment?");
			}
		} else {
			AppLogger.critical(TAG, "No video user names?");
		}
		AppLogger.critical(TAG,
				"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
	}
}
