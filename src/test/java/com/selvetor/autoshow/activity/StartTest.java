/*
 * Tests the launch. The application is MyApplication, and the PollWatchActivity splash starts the
 * next activity no sooner than 1.4 s after being built. That activity is the tab screen, with
 * News, Live, Twitter and Info tabs, a top bar logo in its window and an ad that loaded.
 */
package com.selvetor.autoshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabWidget;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.R;
import com.selvetor.capitalinsight.MyApplication;
import com.selvetor.capitalinsight.PollWatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.StartRun;

/** The start, from the launcher's splash to the tab screen. */
public class StartTest extends AppTest {

	@Test
	public void splashOpensTheTabScreenWithItsTabsTitleAndAd() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

		long shown = System.currentTimeMillis();
		Robolectric.buildActivity(PollWatchActivity.class).setup();
		// peekNextStartedActivity leaves the intent in place, so startNext below can still take
		// it.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// At least 1400 ms between building the splash and its next start.
		assertTrue(System.currentTimeMillis() - shown >= 1400);

		AutoShowTabActivity tabs = startNext(AutoShowTabActivity.class);
		// tabHost is static on AutoShowTabActivity, read here instead of through the instance.
		TabWidget widget = AutoShowTabActivity.tabHost.getTabWidget();
		assertEquals(4, widget.getTabCount());
		assertEquals("\"News\" \"Live\" \"Twitter\" \"Info\" ", StartRun.texts(widget));
		assertNotNull(tabs.getWindow().findViewById(R.id.topBarLogo));

		idle();
		assertTrue(((com.google.ads.AdView) tabs.findViewById(R.id.adView)).getText().length() > 0);
		assertEquals(false, AutoShowTabActivity.failedToReceiveAd);
	}
}
