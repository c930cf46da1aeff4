/*
 * Checks the logged-in user's tweet list from end to end. It checks which configured tweets show
 * and that the rows run newest first. It then pulls to refresh and expects the same rows back once
 * fresh timeline and search requests have gone out. It also checks that the store's own refresh
 * leaves the ticker at the same size and that the back button finishes the activity. Each network
 * step takes the size of the server's request log first, so that since(...) looks only at requests
 * made after that point.
 */
package com.selvetor.autoshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.engine.TwitterAppTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The tweet list of the configured handles, lists and searches; pull to refresh; back. */
@Config(qualifiers = "mcc001")
public class TweetListTest extends TwitterAppTest {

	@Test
	public void theListShowsTheConfiguredTweetsNewestFirstRefreshesOnAPullAndGoesBack() throws Exception {
		TwitterListViewActivity tweets = openTweetList();
		ListView list = (ListView) tweets.findViewById(R.id.list_view);
		// rows() starts below the pull header and gives one line per tweet, so the contains checks
		// below match whole quoted tweet texts.
		String rows = rows(list);
		assertTrue(rows, rows.contains("\"Family day: under-12s get in free with a paying adult. #autoshow\""));
		// motorcitydesk's tweets pass only with one of its filter tags
		assertTrue(rows, rows.contains("\"Live now: the #panel on city parking and the next ten years of car ownership.\""));
		// The untagged tweet of the same handle must be missing, which shows that the tag filter
		// ran.
		assertFalse(rows, rows.contains("Lunch break. The food trucks on the east lawn take cards only."));
		assertTrue(rows, rows.contains("\"Charging etiquette reminder: unplug and move on when you hit 80%.\""));
		assertTrue(rows, rows.contains("\"Ride-along in the small van: quiet, stiff ride, big doors. Full notes tonight. #evweek\""));
		assertFalse(rows, rows.contains("Packed up the long lens for today."));
		// The app's own date pattern is parsed with Locale.US, so day and month names read the
		// same whatever the machine's locale.
		SimpleDateFormat shown = new SimpleDateFormat(tweets.getString(R.string.date_format_common), Locale.US);
		Date previous = null;
		// Index 0 is the pull header, which has no time text. Equal times pass, because only a
		// date later than the one before it fails.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Date date = shown.parse(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.timeText)).getText().toString());
			assertFalse(rows, previous != null && date.after(previous));
			previous = date;
		}

		// Taken before the pull, so the checks below see only the requests the refresh made.
		int before = server.log().size();
		pull(list);
		// The refresh counts as done only when the header is back to its idle text and the search
		// request has been logged. Checking just one of the two could pass too early.
		idleUntil(() -> ((TextView) list.findViewById(R.id.pull_to_refresh_text)).getText().toString().equals("Tap to refresh…")
				&& !since(before, "GET /twitter/1.1/search/tweets.json?q=%23concepts").isEmpty());
		assertFalse(since(before, "GET /twitter/1.1/statuses/user_timeline.json?screen_name=showfloornews").isEmpty());
		// The server returns the same tweets, so a refresh that appended rows instead of replacing
		// them would fail here.
		assertEquals(rows, rows(list));

		// the store's own refresh replaces the ticker's tweets, as the pull replaced the list's
		TwitterDataStore store = TwitterDataStore.getInstance();
		// The size before the refresh. The wait ends only when the refresh has requested again and
		// the ticker holds the same number of tweets, so replaced tweets pass and appended ones do
		// not.
		int ticker = store.getTweetsForTickerView().size();
		int again = server.log().size();
		store.refreshData();
		idleUntil(() -> !since(again, "GET /twitter/1.1/search/tweets.json?q=%23concepts").isEmpty()
				&& store.getTweetsForTickerView().size() == ticker);

		// performClick is true only if a click listener was set on the back button.
		assertTrue(tweets.getWindow().findViewById(R.id.back_button).performClick());
		assertTrue(tweets.isFinishing());
	}
}
