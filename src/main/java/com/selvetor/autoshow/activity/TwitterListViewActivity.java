/*
 * Shows the tweet list fragment, with a custom title bar when Twitter is not a tab. On the first
 * visit ever, it asks TwitterDataStore to refresh through this activity's loader manager. The
 * isRefreshInProgress flag blocks overlapping refreshes until onRefreshComplete clears it. compose
 * opens a TweetView for posting a tweet.
 */
package com.selvetor.autoshow.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.pulltorefresh.PullToRefreshListView;
import com.selvetor.autoshow.server.EventLogging;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.GoogleEventTracker;
import com.selvetor.autoshow.view.TweetView;
import com.selvetor.autoshow.view.TwitterListFragment;

public class TwitterListViewActivity extends FragmentActivity implements
		TwitterDataStore.TwitterDataStoreRefreshCallback, TwitterListFragment.TwitterListFragmentCallback {
	private static final String TAG = "TwitterListViewActivity";
	private TwitterListFragment viewFragment;
	TweetView mTweetView;
	/**
	 * Set by refreshData and cleared in onRefreshComplete, so a second request while a fetch runs
	 * is ignored.
	 */
	boolean isRefreshInProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.d(TAG, "in onCreate()");
		// A custom title must be requested before setContentView, and its layout can only be set
		// after it, which is why the check is split around that call.
		if (!AutoShow.appConfig.getTWITTER_TAB_ON()) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		setContentView(R.layout.twitter_detail_view);
		if (!AutoShow.appConfig.getTWITTER_TAB_ON()) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.twitter_nav_bar);
		}
		if (AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()) {
			GoogleEventTracker.logEvent(AutoShow.app.getBaseContext(), "View",
					"Tweets", "", 0L);
		} else {
			EventLogging.getInstance().logEvent(
					new Event("VIEW_TWEETS", "-1", null, null));
		}
		FragmentManager fm = this.getSupportFragmentManager();
		viewFragment = (TwitterListFragment) fm
				.findFragmentById(R.id.fragment_id);

		SharedPreferences prefs = getSharedPreferences(
				"autoshow-preferences", 0);
		boolean firstTimeVisitToTwitterList = prefs.getBoolean(
				"firstTimeVisitToTwitterList", true);
		// The refresh runs automatically only on the first visit. Later visits show whatever the
		// fragment already holds until the user refreshes.
		if (firstTimeVisitToTwitterList) {
			refreshData();
			// record the fact that the twitter activity has been started at
			// least once
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstTimeVisitToTwitterList", false);
			editor.commit();
		}
	}

	@Override
	public void refreshData() {
		// The callback is registered before init, so the store can report completion back to this
		// activity.
		if (!isRefreshInProgress) {
			isRefreshInProgress = true;
			TwitterDataStore.getInstance().setTwitterDataStoreRefreshCallback(
					this);
			TwitterDataStore.getInstance().init(
					this.getSupportLoaderManager(), this.getBaseContext());
		}
	}

	public void goBack(View v) {
		finish();
	}

	/**
	 * When Twitter is a tab, back presses are ignored because super is never called.
	 */
	public void onBackPressed() {
		if (!AutoShow.appConfig.getTWITTER_TAB_ON()) {
			finish();
		}
	}

	public void compose(View v) {
		if (AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()) {
			GoogleEventTracker.logEvent(AutoShow.app.getBaseContext(), "Tweet",
					"Compose", "", 0L);
		} else {
			EventLogging.getInstance().logEvent(
					new Event("COMPOSE_TWEET", "-1", null, null));
		}
		mTweetView = new TweetView(
				(ViewGroup) findViewById(R.id.linearLayoutTweetWindowBk),
				getBaseContext());
		mTweetView.prepareViewFor(TweetView.ViewType.PostType);
		mTweetView.showView();
	}

	@Override
	public void onRefreshComplete(boolean isDataFetched) {
		// When nothing new was fetched, the pull-to-refresh list is still told to stop its spinner
		// and is given the store's last refresh time.
		if (isDataFetched) {
			viewFragment.updateView();
		} else {
			((PullToRefreshListView) viewFragment.listView)
					.onRefreshComplete(TwitterDataStore.lastRefresh);
		}
		isRefreshInProgress = false;
	}
}
