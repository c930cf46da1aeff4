/*
 * Tests the Live tab's play overlay. By default a tap starts a VIEW intent for the server's
 * live/stream.m3u8 and logs VIEW_LIVE_PLAY; under mcc002 a confirm dialog comes first. When no
 * activity can handle the stream nothing starts and no play event is logged, and under mcc003 the
 * tab is absent. Events are read back through eventsPosted, which pauses the tab screen so the app
 * posts its batches.
 */
package com.selvetor.autoshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.selvetor.autoshow.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import host.StartRun;

/** The Live tab. */
public class LiveTabTest extends TabScreenTest {

	@Test
	public void playOpensTheLiveStreamAtOnce() {
		// Mark taken before the screen starts, so every event batch this test causes is scanned.
		int mark = server.log().size();
		startTabs();
		openTab("Live").findViewById(R.id.imageOverlay).performClick();
		Intent play = nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(server.baseUrl() + "live/stream.m3u8", play.getDataString());
		eventsPosted(mark, "VIEW_LIVE_PLAY");
	}

	@Test
	@Config(qualifiers = "mcc002")
	public void playAsksFirstAndCancelPlaysNothing() {
		int mark = server.log().size();
		startTabs();
		LiveTabActivity live = (LiveTabActivity) openTab("Live");
		live.findViewById(R.id.imageOverlay).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Open the live stream in the video player?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the cancel's work run before checking that nothing started.
		idle();
		assertNull(nextStarted());

		live.findViewById(R.id.imageOverlay).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(server.baseUrl() + "live/stream.m3u8", nextStarted().getDataString());
		String posted = eventsPosted(mark, "VIEW_LIVE_PLAY");
		// First and last index being equal means VIEW_LIVE_PLAY occurs once across the posted
		// batches, so the cancelled tap logged none.
		assertEquals(posted, posted.indexOf("VIEW_LIVE_PLAY"), posted.lastIndexOf("VIEW_LIVE_PLAY"));
	}

	@Test
	public void noPlayerForTheStreamLogsNoPlay() throws Exception {
		int mark = server.log().size();
		startTabs();
		// With checkActivities on, Robolectric refuses intents that no registered activity
		// resolves, as on a device with no player.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		openTab("Live").findViewById(R.id.imageOverlay).performClick();
		assertNull(nextStarted());
		// a play event, had the tap logged one, is held well within this
		Thread.sleep(500);
		// The quotes make the plain VIEW_LIVE event the one waited for, since VIEW_LIVE_PLAY alone
		// would not contain "VIEW_LIVE" in quotes.
		String posted = eventsPosted(mark, "\"VIEW_LIVE\"");
		assertFalse(posted, posted.contains("VIEW_LIVE_PLAY"));
	}

	@Test
	@Config(qualifiers = "mcc003")
	public void liveSwitchedOffHasNoLiveTab() {
		startTabs();
		// Three tabs, the Live tab missing.
		assertEquals("\"News\" \"Twitter\" \"Info\" ", StartRun.texts(tabs.get().getTabWidget()));
	}
}
