/*
 * Tests the four-page help overlay shown over the News tab on the first visit, which taps page
 * through, and how it keeps the ad frame gone until dismissed. With no active network the ad
 * fails, so the frame stays gone after the help, and a second start skips the help. Taps go
 * through TabScreenTest.tap, which draws frames so the ViewPager's scroll actually runs. shown
 * finds the page on screen by matching a child's left edge to the pager's scroll.
 */
package com.selvetor.autoshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvetor.autoshow.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.StartRun;

/** The help overlay of the first visit. */
public class HelpOverlayTest extends TabScreenTest {

	@Test
	public void tapsPageThroughTheHelpThenShowTheAd() {
		MainScreenListActivity news = startTabs();
		View help = news.findViewById(R.id.helpAssets);
		ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		View adFrame = tabs.get().findViewById(R.id.adframe);
		// The overlay appears after the stream loads, so the test waits for it rather than
		// asserting at once.
		idleUntil(() -> help.getVisibility() == View.VISIBLE);
		assertEquals(4, pager.getAdapter().getCount());

		for (int page = 1; page <= 4; page++) {
			// Each page reads "Help n of 4" and the ad frame stays GONE while it shows; the fourth
			// tap ends the help.
			assertEquals("\"Help " + page + " of 4\nTap to continue\" ", shown(pager));
			assertEquals(View.GONE, adFrame.getVisibility());
			tap(pager);
		}
		// The dismissed overlay is INVISIBLE; on a later visit it is GONE from the start, as the
		// second test checks.
		assertEquals(View.INVISIBLE, help.getVisibility());
		assertEquals(View.VISIBLE, adFrame.getVisibility());
	}

	@Test
	public void failedAdStaysHiddenAndTheNextVisitHasNoHelp() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network makes the ad request fail, which the static failedToReceiveAd
		// records.
		shadowOf(network).setActiveNetworkInfo(null);
		MainScreenListActivity news = startTabs();
		ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		idleUntil(() -> news.findViewById(R.id.helpAssets).getVisibility() == View.VISIBLE);
		assertTrue(AutoShowTabActivity.failedToReceiveAd);
		for (int page = 1; page <= 4; page++) {
			tap(pager);
		}
		assertEquals(View.INVISIBLE, news.findViewById(R.id.helpAssets).getVisibility());
		assertEquals(View.GONE, tabs.get().findViewById(R.id.adframe).getVisibility());

		// The first screen is fully destroyed before the network returns, so the next start is a
		// second visit, now online.
		tabs.pause().stop().destroy();
		shadowOf(network).setActiveNetworkInfo(online);
		MainScreenListActivity again = startTabs();
		// Within one test the app's singletons and preferences persist, so this start counts as a
		// later visit and shows no help.
		assertEquals(View.GONE, again.findViewById(R.id.helpAssets).getVisibility());
		assertEquals(View.VISIBLE, tabs.get().findViewById(R.id.adframe).getVisibility());
	}

	/** The texts of the help page on screen. */
	private static String shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's horizontal
			// scroll; with no match, e.g. mid-scroll, the result is "".
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return StartRun.texts(pager.getChildAt(i));
			}
		}
		return "";
	}
}
