/*
 * Checks how each News-stream loader fills the media cells. The @Before method parses the served
 * configuration into the shared AutoShow.appConfig. Each test changes fields of it and then calls
 * load or fill. These restrict the ordering to one repeating source over 10 cells, re-initialize
 * AutoShow.mediaManager and run the loader synchronously. load then names every filled cell so the
 * order can be compared as one string.
 */
package com.selvetor.autoshow.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.common.AppConfiguration;
import com.selvetor.autoshow.common.ConfigJSONParser;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.model.Video;
import com.selvetor.autoshow.util.MediaOrder;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The News stream's source rules, each loader against the stand-in with the served configuration. */
public class SourceLoaderTest extends AppTest {

	private AppConfiguration config;

	@Before
	public void servedConfiguration() {
		ConfigJSONParser.INSTANCE.parseConfiguration();
		config = AutoShow.appConfig;
	}

	/** Loads one source into slots of the given source only. */
	private void fill(String type, String provider, String source, Runnable loader) {
		MediaOrder order = new MediaOrder();
		order.mediaType = type;
		order.mediaProvider = provider;
		order.mediaSource = source;
		// With no fixed entries and one repeating entry, every one of the 10 cells takes the given
		// source.
		config.MEDIA_ORDERING_FIXED.clear();
		config.MEDIA_ORDERING_REPEAT.clear();
		config.MEDIA_ORDERING_REPEAT.add(order);
		config.MAX_MEDIA_CELLS = 10;
		// Initialized after the configuration changes, so the cells are built from the new
		// ordering.
		AutoShow.mediaManager.initialize();
		loader.run();
	}

	/** As fill, and names what the slots show. */
	private String load(String type, String provider, String source, Runnable loader) {
		fill(type, provider, source, loader);
		StringBuilder names = new StringBuilder();
		List<Media> shown = AutoShow.mediaManager.allMedia;
		// A null media list gives an empty string.
		for (int i = 0; shown != null && i < shown.size(); i++) {
			Media media = shown.get(i);
			// A photo is named by its hosted page and a video by its default URL; anything else is
			// taken as Content and named by its title.
			String id = media instanceof Photo ? ((Photo) media).getHostedPage()
					: media instanceof Video ? ((Video) media).getDefaultUrl() : ((Content) media).getTitle();
			// The pattern keeps the text after the last '/' or '=' and drops a trailing slash: a
			// link ending in "/ig008/" gives "ig008". A title with neither character stays whole.
			names.append(id.replaceAll(".*[/=](.+?)/?$", "$1")).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void mergeDirectivesJoinTheTermsResults() {
		String clientId = AutoShow.app.getString(R.string.instagram_client_id);
		// "autoshow" and "concepts" share ig002 and ig008; newest first.
		assertEquals("ig008 ig007 ig006 ig005 ig003 ig004 ig002 ig001", load("photo", "instagram", "mergeOR",
				() -> new InstagramTaskLoader(AutoShow.app, clientId).loadInBackground()));
		// The directive is set in the configuration, and the order entry's source names it too.
		config.INSTAGRAM_DIRECTIVE = "mergeAND";
		assertEquals("ig008 ig002", load("photo", "instagram", "mergeAND",
				() -> new InstagramTaskLoader(AutoShow.app, clientId).loadInBackground()));
		// lakesidetv's uploads ("all") and the PLconcepts playlist, lsv02 in both.
		config.YOUTUBE_DIRECTIVE = "mergeOR";
		assertEquals("lsv04 mwk03 mwk01 lsv03 lsv01 lsv02", load("video", "youtube", "mergeOR",
				() -> new YoutubeVideoTaskLoader(AutoShow.app).loadInBackground()));
	}

	@Test
	public void unknownTroveChannelIsSkipped() {
		// Channel 999 is unknown and comes first. The loader must still request it, as the log
		// check shows, and then go on to load 102. Each id has a treatment at the same index.
		config.TROVE_CHANNEL_IDS = new String[] {"999", "102"};
		config.TROVE_CHANNEL_IDS_TREATMENT = new String[] {"large", "large"};
		int from = server.log().size();
		String rows = load("news", "trove", "102", () -> new TroveTaskLoader(AutoShow.app, 0).loadInBackground());
		assertTrue(rows, rows.startsWith("ANALYSTS RAISE FULL-YEAR SALES FORECAST CHARGING NETWORK MAPS 400 NEW SITES"));
		assertTrue(server.log().subList(from, server.log().size()).toString().contains("GET /content/mobile/channels/999?"));
	}

	@Test
	public void aVmixCollectionThatCannotBeFetchedLeavesTheNextOneLoaded() {
		// a pasted id with a trailing space: no request can be made for it
		config.VMIX_COLLECTION_IDS = new String[] {"5001 ", "5001"};
		config.VMIX_COLLECTION_IDS_TREATMENT = new String[] {"large", "large"};
		fill("photo", "vmix", "5001", () -> new VmixTaskLoader(AutoShow.app).loadInBackground());
		// A non-zero count shows the second id was loaded after the first failed.
		assertTrue(AutoShow.mediaManager.getCount() > 0);
	}
}
