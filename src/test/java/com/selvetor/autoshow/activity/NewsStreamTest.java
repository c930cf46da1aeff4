/*
 * Tests the News tab's stream of slots. openNews builds MainScreenListActivity and idles until
 * every source in SOURCES has been requested and the row count has held for 2 s; rows renders each
 * row as its view type and texts. The first test checks that config.json is requested before any
 * source, then the configuration values, the row type pattern and chosen rows. It also covers
 * Trove's visitor, profile and signed channel requests. The others check that a recycled row shows
 * its new item's source and picture, and that an Instagram error under mcc006 leaves only its own
 * slots empty.
 */
package com.selvetor.autoshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Content;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import host.StartRun;

/** The News tab fetches the remote configuration, then every source fills its slots. */
public class NewsStreamTest extends AppTest {

	/** The last request of each source of stubs/data/config.json. */
	private static final String[] SOURCES = {"GET /content/mobile/channels/102", "GET /content/mobile/channels/201",
			"GET /vmix/apis/collection.php", "GET /imagecache/getty/", "GET /instagram/v1/tags/concepts/",
			"GET /youtube/feeds/api/playlists/PLconcepts", "GET /ticker/tweets.json"};

	/**
	 * Starts the News screen as the tab screen does and idles until every source has answered and the
	 * rows stay the same for 2 s.
	 */
	public static MainScreenListActivity openNews() {
		int from = server.log().size();
		MainScreenListActivity news = Robolectric.buildActivity(MainScreenListActivity.class).setup().get();
		// settled[0] is when a source was last missing or the count last changed, settled[1] that
		// count; the -1 makes the first poll set the clock. An array so the lambda can update it.
		long[] settled = {0, -1};
		idleUntil(() -> {
			boolean asked = true;
			for (String source : SOURCES) {
				asked &= !since(from, source).isEmpty();
			}
			int rows = AutoShow.mediaManager.getCount();
			// Any change restarts the window, e.g. 20 rows at t and 24 at t + 1 s moves the start
			// to t + 1 s; the wait ends only after 2 s with all sources asked and the count
			// unchanged.
			if (!asked || rows != settled[1]) {
				settled[0] = System.currentTimeMillis();
				settled[1] = rows;
			}
			return System.currentTimeMillis() - settled[0] > 2000;
		});
		return news;
	}

	/** Each row of the list as "type: texts". */
	public static List<String> rows(MainScreenListActivity news) {
		ListView list = (ListView) news.findViewById(R.id.list_view);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The leading digit is the row's view type, which the type string and filters below
			// read with charAt(0) and startsWith.
			rows.add(adapter.getItemViewType(i) + ": " + StartRun.texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	@Test
	public void theConfigurationComesFirstThenEverySourceFillsItsSlotsInTheConfiguredOrder() {
		int from = server.log().size();
		List<String> rows = rows(openNews());

		List<String> requests = since(from, "");
		// Position of the first config.json request in the full list; each source's first request
		// must come after it.
		int config = requests.indexOf(since(from, "GET /config.json").get(0));
		for (String source : SOURCES) {
			assertTrue(source, requests.indexOf(since(from, source).get(0)) > config);
		}
		assertEquals("Lakeside Auto Show", AutoShow.appConfig.getOFFICIAL_SOURCE_LABEL());
		assertEquals(server.baseUrl() + "youtube/feeds/api", AutoShow.appConfig.getURL_PREFIX_YOUTUBE());

		// 32 slots (VAR_MAX_MEDIA_CELLS): 8 fixed, then the 8 repeat entries three times; the playlist
		// has 3 videos for its 4 slots.
		StringBuilder types = new StringBuilder();
		for (String row : rows) {
			types.append(row.charAt(0));
		}
		// 16 + 8 + 7 = 31 digits for 32 slots: the last repeat lacks its final 6.
		assertEquals(rows.toString(), "1352434614233546" + "14233546" + "1423354", types.toString());
		String[] fixed = {"CLOSING WEEKEND: LATE HOURS AND FAMILY PRICING", "Final polish before the doors open",
				"DESIGN AWARDS HIGHLIGHTS", "ANALYSTS RAISE FULL-YEAR SALES FORECAST",
				"Award winner close-up #concepts #autoshow", "AWARDS NIGHT", "Winners gather for the group photo.",
				"CONCEPT CARS OF THE SHOW"};
		for (int i = 0; i < fixed.length; i++) {
			assertTrue(rows.get(i), rows.get(i).contains("\"" + fixed[i] + "\""));
		}
		// Row 0 is type 1 and opens with the SHOW NEWS header text.
		assertTrue(rows.get(0), rows.get(0).startsWith("1: \"SHOW NEWS\" "));
		// Getty and Reuters interleaved, the longer feed (Getty) first.
		assertTrue(rows.get(1), rows.get(1).contains("\"GETTY IMAGES\""));
		assertTrue(rows.get(11), rows.get(11).contains("\"Visitors stream into Hall A as the show opens\" ")
				&& rows.get(11).contains("\"REUTERS\""));
		// Instagram (mergeOR): both tags merged, newest first, a photo tagged only "concepts" among them.
		assertTrue(rows.get(17), rows.get(17).contains("\"Concept wing doors up #concepts\""));

		// Trove: the visitor registers with the device id, the SOTU profile follows, channels are signed.
		String device = ((TelephonyManager) AutoShow.app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// The device id from the app's TelephonyManager must appear in the visitor registration
		// body.
		String visitor = since(from, "POST /id/identity/visitor/visitorRegisterDevice.json {").get(0);
		assertTrue(visitor, visitor.contains("\"device_id\":\"" + device + "\""));
		String profile = since(from, "POST /content/mobile/profiles?").get(0);
		// The profile request must follow the visitor request and carry uid and visid values
		// starting with "vis".
		assertTrue(profile, requests.indexOf(profile) > requests.indexOf(visitor) && profile.contains("uid=vis")
				&& profile.contains("visid=vis"));
		String channel = since(from, "GET /content/mobile/channels/101?").get(0);
		// Every part must appear in the query of the first channel 101 request.
		for (String part : new String[] {"api_sig=", "ts=", "client_id=standin-trove-client", "uid=vis", "startitem=0", "nitems=10"}) {
			assertTrue(channel, channel.contains(part));
		}
		// YouTube: the playlist's third video, published at noon.
		assertTrue(rows.get(23), rows.get(23).contains("\"WING DOORS AND LIGHT BARS\"")
				&& rows.get(23).contains("\"Wed, 15 Jan 2025 12:00 PM\""));
	}

	@Test
	public void aRecycledNewsRowShowsTheSourceAndPictureOfItsNewItem() {
		ListView list = (ListView) openNews().findViewById(R.id.list_view);
		ListAdapter adapter = list.getAdapter();
		View cell = null;
		Set<String> sources = new LinkedHashSet<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only type 1 rows are rendered here, so one view can be passed back as convertView
			// each time.
			if (adapter.getItemViewType(i) == 1) {
				Content item = (Content) adapter.getItem(i);
				if (cell == null) {
					// the first row's item has no picture
					item.setThumbnailUrl(null);
				}
				// The first call gets null and builds a view; each later call recycles the
				// previous row's view.
				cell = adapter.getView(i, cell, list);
				String source = item.getSourceName();
				assertEquals(source, ((TextView) cell.findViewById(R.id.sourceText)).getText().toString());
				sources.add(source);
				// A null thumbnail must give the image view zero width and any other a non-zero
				// width; the title labels a failure.
				assertEquals(item.getTitle(), item.getThumbnailUrl() == null,
						cell.findViewById(R.id.imageView).getLayoutParams().width == 0);
			}
		}
		// More than one source proves the recycled view took each new item's source, not just kept
		// the first.
		assertTrue(sources.toString(), sources.size() > 1);
	}

	/** mcc006: an instagram_client_id the stand-in does not know; it answers meta.code 400. */
	@Test
	@Config(qualifiers = "mcc006")
	public void instagramErrorLeavesItsSlotsEmptyAndTheRestShown() {
		int from = server.log().size();
		List<String> rows = rows(openNews());

		// The request with the mcc006 client id must have been made, so the empty slots come from
		// its error.
		assertFalse(since(from, "GET /instagram/v1/tags/autoshow/media/recent?client_id=t1-unknown-client").isEmpty());
		int news = 0;
		int videos = 0;
		for (String row : rows) {
			assertFalse(row, row.contains("\"INSTAGRAM\""));
			news += row.startsWith("1:") || row.startsWith("2:") ? 1 : 0;
			videos += row.startsWith("5:") || row.startsWith("6:") ? 1 : 0;
		}
		// These match the default pattern: its 1s and 2s total 4 + 4 = 8 and its 5s and 6s 4 + 3 =
		// 7, so the Instagram error removes no other source's rows.
		assertEquals(8, news);
		assertEquals(7, videos);
	}
}
