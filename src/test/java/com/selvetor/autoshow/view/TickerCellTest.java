/*
 * Opens the News screen with the choreographer paused and steps frames until the first list row,
 * the ticker cell, shows an expected tweet. It covers the anonymous path, which reads the server's
 * cached tweets, and the signed-in path, which reads the configured timelines, list and search.
 */
package com.selvetor.autoshow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.activity.MainScreenListActivity;
import com.selvetor.autoshow.engine.TwitterAppTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The Twitter ticker cell at the top of the News stream when there is no Twitter tab. */
@Config(qualifiers = "mcc001")
public class TickerCellTest extends TwitterAppTest {

	@Test
	public void notLoggedInTheTickerSlidesThroughTheServerCachedTweets() throws Exception {
		ListView list = news();
		// The server sends its cached tweets newest first; the ticker starts with the first.
		framesUntil(1, () -> panelText(list).equals("Late hours Friday and Saturday: halls open until 10 p.m."));
		// The anonymous ticker asks the server for up to twenty cached tweets.
		assertTrue(server.log().stream().anyMatch(line -> line.contains("/ticker/tweets.json?count=20")));
		// Each tweet holds about five seconds, then another of the cached tweets slides in.
		String cached = new String(Files.readAllBytes(Paths.get("stubs/data/ticker/tweets.json")), StandardCharsets.UTF_8);
		// Matching the text inside quotes in the stub file means the whole panel text is one
		// cached tweet, not just part of one.
		framesUntil(40, () -> !panelText(list).startsWith("Late hours") && cached.contains("\"" + panelText(list) + "\""));
	}

	@Test
	public void loggedInTheTickerShowsTheNewestOfTheConfiguredTimelinesListsAndSearches() throws Exception {
		logIn();
		int before = server.log().size();
		ListView list = news();
		// The ticker's sources: its handles, its list and its search.
		framesUntil(1, () -> !since(before, "GET /twitter/1.1/statuses/user_timeline.json?screen_name=trackdayreport").isEmpty()
				&& since(before, "GET /twitter/1.1/lists/statuses.json").toString().contains("slug=show-reporters")
				&& !since(before, "GET /twitter/1.1/search/tweets.json?q=%23concepts").isEmpty());
		// Both handles are read, each with its own timeline request.
		assertFalse(since(before, "GET /twitter/1.1/statuses/user_timeline.json?screen_name=showfloornews").isEmpty());
		// The list's newest tweet is newer than the handles' and the search's own.
		framesUntil(1, () -> panelText(list).equals("Charging etiquette reminder: unplug and move on when you hit 80%."));
		// The first row has view type 0, the ticker cell's type.
		assertEquals(0, list.getAdapter().getItemViewType(0));
	}

	private static ListView news() {
		ShadowChoreographer.setPaused(true); // the ticker slides without end (see framesUntil)
		MainScreenListActivity news = Robolectric.buildActivity(MainScreenListActivity.class).setup().get();
		return (ListView) news.findViewById(R.id.list_view);
	}

	private static String panelText(ListView list) {
		// The panel is the first child's text view. With no rows yet, or no such view, the text is
		// empty, so the waits keep stepping frames instead of failing.
		TextView text = list.getChildCount() == 0 ? null : (TextView) list.getChildAt(0).findViewById(R.id.textViewTweetText);
		return text == null ? "" : text.getText().toString();
	}
}
