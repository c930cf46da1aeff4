/*
 * Tests what the tab screen does on resume, given two times in "autoshow-preferences":
 * refreshTime, when the screen was left, and filterTimeOut. The test writes them while the screen
 * is stopped, then restarts it and checks which one is cleared to 0 and whether every source in
 * SOURCES is requested again. In the cases shown, 5 minutes away with a 16-minute-old filter
 * clears only the filter. 16 minutes away with a 14-minute-old filter reloads each source once and
 * clears refreshTime, keeping the filter.
 */
package com.selvetor.autoshow.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Test;

/** Back on the News tab after a while, the stream loads again and the filter resets. */
public class RefreshTest extends TabScreenTest {

	private static final long MINUTE = 60 * 1000;
	private static final String[] SOURCES = {"/content/mobile/channels/101?", "/content/mobile/channels/201?", "/vmix/",
			"/imagecache/getty/", "/youtube/feeds/api/playlists/", "/instagram/v1/tags/concepts/", "/ticker/"};

	/** Every source has asked the stand-in since the mark. */
	private static boolean loaded(int mark) {
		return Arrays.stream(SOURCES).allMatch(source -> !since(mark, "GET " + source).isEmpty());
	}

	@Test
	public void returnAfterTheRefreshTimeLoadsAgainAndAfterTheFilterTimeResetsIt() {
		startTabs();
		SharedPreferences prefs = news().getSharedPreferences("autoshow-preferences", Context.MODE_PRIVATE);
		int mark = server.log().size();

		// Back 5 minutes after leaving, with the filter set 16 minutes ago: the filter resets only.
		tabs.pause().stop();
		long left = System.currentTimeMillis() - 5 * MINUTE;
		// left - 11 minutes is 16 minutes before now.
		prefs.edit().putLong("refreshTime", left).putLong("filterTimeOut", left - 11 * MINUTE).commit();
		tabs.restart().resume();
		idle();
		assertEquals(0, prefs.getLong("filterTimeOut", -1));
		// An unchanged refreshTime means no reload was started on this return.
		assertEquals(left, prefs.getLong("refreshTime", -1));

		// Back 16 minutes after leaving: every source loads again; the filter is younger, it stays.
		tabs.pause().stop();
		left = System.currentTimeMillis() - 16 * MINUTE;
		// left + 2 minutes is 14 minutes before now.
		prefs.edit().putLong("refreshTime", left).putLong("filterTimeOut", left + 2 * MINUTE).commit();
		tabs.restart().resume();
		idleUntil(() -> loaded(mark));
		for (String source : SOURCES) {
			// Exactly one request per source since the mark, which was taken before the first
			// return, so that return fetched none and this one fetched each once.
			assertEquals(source, 1, since(mark, "GET " + source).size());
		}
		assertEquals(0, prefs.getLong("refreshTime", -1));
		assertEquals(left + 2 * MINUTE, prefs.getLong("filterTimeOut", -1));
	}
}
