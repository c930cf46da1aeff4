/*
 * Switches the tab activity to its "Twitter" tab and checks which activity that tab holds. Without
 * a login it holds the ticker activity, with one row of the server's tweets. After a login it
 * holds the tweet list, whose compose button in the tab activity's own window shows the tweet
 * window. Tabs are reached by tag through the static tabHost, and their activities through the
 * local activity manager.
 */
package com.selvetor.autoshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.engine.TwitterAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import host.StartRun;

/** The Twitter tab, before and after the Twitter login. */
public class TwitterTabTest extends TwitterAppTest {

	@Test
	public void notLoggedInTheTabShowsTheTickerOfServerTweets() throws Exception {
		// Paused before setup, because setup already idles the main looper and an endless ticker
		// would keep it busy.
		ShadowChoreographer.setPaused(true); // the ticker slides without end (see framesUntil)
		AutoShowTabActivity tabs = Robolectric.buildActivity(AutoShowTabActivity.class).setup().get();
		// The News tab fetches the server's cached tweets; then the user opens the Twitter tab.
		framesUntil(1, () -> TwitterDataStore.getInstance().getTweetsForTickerView() != null);
		AutoShowTabActivity.tabHost.setCurrentTabByTag("Twitter");
		Activity twitter = tabs.getLocalActivityManager().getActivity("Twitter");
		assertEquals(TwitterTabActivity.class, twitter.getClass());

		ListView ticker = (ListView) twitter.findViewById(R.id.list_view);
		// The ticker is one row, whatever the number of tweets in it.
		assertEquals(1, ticker.getAdapter().getCount());
		// Child views exist only after layout, which needs frames to pass while the choreographer
		// is paused.
		framesUntil(1, () -> ticker.getChildCount() == 1 && StartRun.texts(ticker.getChildAt(0))
				.contains("\"Late hours Friday and Saturday: halls open until 10 p.m.\""));
	}

	@Test
	public void loggedInTheTabShowsTheTweetListWithTheTwitterTitleBar() throws Exception {
		// Logged in before the tabs are built, so the Twitter tab chooses the tweet list.
		logIn();
		AutoShowTabActivity tabs = Robolectric.buildActivity(AutoShowTabActivity.class).setup().get();
		AutoShowTabActivity.tabHost.setCurrentTabByTag("Twitter");
		Activity twitter = tabs.getLocalActivityManager().getActivity("Twitter");
		assertEquals(TwitterListViewActivity.class, twitter.getClass());

		// The compose button is looked up in the tab activity's window, not in the child activity.
		View compose = tabs.getWindow().findViewById(R.id.composeButton);
		assertEquals(View.INVISIBLE, twitter.findViewById(R.id.linearLayoutTweetWindowBk).getVisibility());
		assertTrue(compose.performClick());
		assertEquals(View.VISIBLE, twitter.findViewById(R.id.linearLayoutTweetWindowBk).getVisibility());
	}
}
