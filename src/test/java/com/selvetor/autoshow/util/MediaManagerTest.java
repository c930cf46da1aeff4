/*
 * Configures fixed and repeat media orders, lets MediaManager build its slots, then loads media
 * per source with redoMediaList and reads the rows back as a string of type codes. Only filled
 * slots become rows. Each load fills the slots whose order matches its source, ignoring case.
 */
package com.selvetor.autoshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.AppConfiguration;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.model.Video;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The News stream's slots: fixed entries, then the repeat entries cycled up to VAR_MAX_MEDIA_CELLS, filled per source. */
public class MediaManagerTest extends AppTest {

	private static MediaOrder order(String type, String provider, String source) {
		MediaOrder order = new MediaOrder();
		order.mediaType = type;
		order.mediaProvider = provider;
		order.mediaSource = source;
		return order;
	}

	private static List<Media> items(Media... media) {
		List<Media> list = new ArrayList<Media>();
		for (Media m : media) {
			list.add(m);
		}
		return list;
	}

	/**
	 * Joins each row's type into one string, so "222" means three rows of type 2.
	 */
	private static String rows(MediaManager manager) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < manager.getCount(); i++) {
			rows.append(manager.getTypeForPosition(i));
		}
		return rows.toString();
	}

	@Test
	public void slotsAreOrderedAndFilledPerSource() {
		AppConfiguration config = AutoShow.appConfig;
		config.MEDIA_ORDERING_FIXED.add(order("news", "trove", "101"));
		config.MEDIA_ORDERING_FIXED.add(order("photo", "vmix", "5001"));
		config.MEDIA_ORDERING_REPEAT.add(order("news", "trove", "101"));
		config.MEDIA_ORDERING_REPEAT.add(order("video", "youtube", "all"));
		config.MAX_MEDIA_CELLS = 6;
		MediaManager manager = AutoShow.mediaManager;
		manager.initialize();
		// The slots exist but none is filled yet, so there are no rows.
		assertEquals(0, manager.getCount());

		// Slots: news, photo, news, video, news, video. Five news items fill the three news slots, case ignored.
		Content first = new Content();
		manager.redoMediaList(items(first, new Content(), new Content(), new Content(), new Content()),
				order("NEWS", "Trove", "101"), MediaManager.TYPE_NEWS_SMALL);
		// Only three news slots exist, so two of the five items go unused, and the first item
		// takes the first slot.
		assertEquals("222", rows(manager));
		assertSame(first, manager.getMedia(0));
		manager.redoMediaList(items(new Video()), order("video", "youtube", "all"), MediaManager.TYPE_VIDEOS_LARGE);
		manager.redoMediaList(items(new Photo()), order("photo", "vmix", "5001"), MediaManager.TYPE_PHOTOS_LARGE);
		// No slot is ordered for photos from the source other, so this load adds no row.
		manager.redoMediaList(items(new Photo()), order("photo", "vmix", "other"), MediaManager.TYPE_PHOTOS_SMALL);
		// Five rows: three news, the photo and one video. The second video slot stays empty,
		// because only one video was loaded.
		assertEquals("23252", rows(manager));

		// A new load of a source starts again at its first slot.
		Content fresh = new Content();
		manager.redoMediaList(items(fresh), order("news", "trove", "101"), MediaManager.TYPE_NEWS_LARGE);
		assertSame(fresh, manager.getMedia(0));
		// The first news row now holds the new item with its new type, while the other two news
		// slots keep their earlier items.
		assertEquals("13252", rows(manager));

		// Fewer cells than fixed entries: the fixed slots only.
		config.MAX_MEDIA_CELLS = 1;
		// initialize must run again after the limit changes, because the slots are built there.
		manager.initialize();
		manager.redoMediaList(items(new Content(), new Content()), order("news", "trove", "101"), MediaManager.TYPE_NEWS_LARGE);
		assertEquals("1", rows(manager));
	}

	/** mcc001: twitter_tab_on = 0, the ticker cell takes the first slot. */
	@Test
	@Config(qualifiers = "mcc001")
	public void tickerSlotComesFirstWithoutTheTwitterTab() {
		AutoShow.appConfig.MEDIA_ORDERING_FIXED.add(order("photo", "vmix", "5001"));
		MediaManager manager = AutoShow.mediaManager;
		manager.initialize();
		manager.redoMediaList(items(new Photo()), order("photo", "vmix", "5001"), MediaManager.TYPE_PHOTOS_SMALL);
		// The ticker row comes before the fixed photo slot, and its media is the manager's
		// twitterMedia.
		assertEquals("04", rows(manager));
		assertSame(manager.twitterMedia, manager.getMedia(0));
	}
}
