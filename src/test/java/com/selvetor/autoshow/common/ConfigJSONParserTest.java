/*
 * Feeds ConfigJSONParser.setUrls keys that are empty, mistyped or out of range, and checks what
 * each field of the shared AutoShow.appConfig ends up holding. Fields are set beforehand to values
 * unlike any parsed value, so a kept value can be told from a parsed one. The JSON uses single
 * quotes, which org.json's JSONObject accepts.
 */
package com.selvetor.autoshow.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

/** The remote configuration's rules: a key missing, empty or unusable keeps the value the configuration already has. */
public class ConfigJSONParserTest extends AppTest {

	@Test
	public void unusableValuesKeepTheDefault() throws Exception {
		AppConfiguration config = AutoShow.appConfig;
		// OFFICIAL_SOURCE_LABEL has no key at all, and LARGE_NEWS_LABEL gets an empty string; both
		// must keep these values.
		config.OFFICIAL_SOURCE_LABEL = "kept label";
		config.LARGE_NEWS_LABEL = "kept news";
		config.TROVE_CHANNEL_IDS_ON = true;
		config.VMIX_COLLECTION_IDS_ON = false;
		config.YOUTUBE_USER_NAMES_ON = true;
		config.INSTAGRAM_SEARCH_TERMS_ON = true;
		config.TROVE_CHANNEL_IDS = new String[] {"7"};
		config.VMIX_COLLECTION_IDS = new String[] {"8"};
		config.MAX_MEDIA_CELLS = 20;
		config.INSTAGRAM_DIRECTIVE = "mergeAND";

		// Switches: '0' reads false and 'yes' reads true, while '' keeps true and the number 0
		// reads false. An empty array keeps ["7"], a bare string keeps ["8"], and 0 cells keeps
		// 20.
		ConfigJSONParser.INSTANCE.setUrls(new JSONObject("{"
				+ "'VAR_LARGE_NEWS_LABEL': '',"
				+ "'VAR_TROVE_CHANNEL_IDS_ON': '0', 'VAR_VMIX_COLLECTION_IDS_ON': 'yes',"
				+ "'VAR_YOUTUBE_USER_NAMES_ON': '', 'VAR_INSTAGRAM_SEARCH_TERMS_ON': 0,"
				+ "'VAR_TROVE_CHANNEL_IDS': [], 'VAR_VMIX_COLLECTION_IDS': '5001',"
				+ "'VAR_MAX_MEDIA_CELLS': 0, 'REFRESH_TIME': 'soon', 'FILTER_TIME_OUT': -5, 'VAR_OVERLAY_COUNT': '3',"
				+ "'FAVICONS_DISPLAYED': 'maybe',"
				+ "'VAR_MEDIA_TYPE_LABEL_COLOR': [1, '0.5', 0],"
				+ "'VAR_YOUTUBE_USER_NAMES': {'userNames': ['lakesidetv'], 'directive': 'none'},"
				+ "'VAR_INSTAGRAM_SEARCH_TERMS': {'searchTerms': ['autoshow']},"
				+ "'VAR_MEDIA_ORDERING_FIXED': [{'type': 'news', 'provider': 'trove'},"
				+ "  {'type': 'photo', 'provider': 'vmix', 'src': '5001'}]}"), config);

		assertEquals("kept label", config.getOFFICIAL_SOURCE_LABEL());
		assertEquals("kept news", config.getLARGE_NEWS_LABEL());
		assertFalse(config.getTROVE_CHANNEL_IDS_ON());
		assertTrue(config.getVMIX_COLLECTION_IDS_ON());
		assertTrue(config.getYOUTUBE_USER_NAMES_ON());
		assertFalse(config.getINSTAGRAM_SEARCH_TERMS_ON());
		assertArrayEquals(new String[] {"7"}, config.getTROVE_CHANNEL_IDS());
		assertArrayEquals(new String[] {"8"}, config.getVMIX_COLLECTION_IDS());
		assertEquals(20, config.getMAX_MEDIA_CELLS());
		// The text 'soon' and the negative -5 both end as 15. The text '3' is read as the number
		// 3.
		assertEquals(15, config.getREFRESH_TIME());
		assertEquals(15, config.getFILTER_TIME_OUT());
		assertEquals(3, config.getOVERLAY_COUNT());
		assertTrue(config.getFAVICONS_DISPLAYED());
		// Each component is scaled by 255, and text numbers are accepted: 1 gives 255, '0.5' gives
		// 127.5 and 0 gives 0.
		assertEquals(Arrays.asList(255f, 127.5f, 0f), Arrays.asList(config.getMEDIA_TYPE_LABEL_COLOR()));
		// No directive: the terms are dropped and the directive stays.
		assertEquals(Collections.emptyList(), config.getINSTAGRAM_SEARCH_TERMS());
		assertEquals("mergeAND", config.getINSTAGRAM_DIRECTIVE());
		// The entry without "src" is skipped, the next one read.
		assertEquals(1, config.getMEDIA_ORDERING_FIXED().size());
		assertEquals("vmix", config.getMEDIA_ORDERING_FIXED().get(0).mediaProvider);
	}

	@Test
	public void withoutTheYoutubeAndInstagramObjectsTheLaterKeysAreStillRead() throws Exception {
		AppConfiguration config = AutoShow.appConfig;
		config.YOUTUBE_USER_NAMES = Arrays.asList("kept");
		ConfigJSONParser.INSTANCE.setUrls(new JSONObject("{'VAR_OVERLAY_COUNT': 2,"
				+ "'VAR_MEDIA_ORDERING_FIXED': [{'type': 'news', 'provider': 'trove', 'src': '101'}]}"), config);
		assertEquals(Arrays.asList("kept"), config.getYOUTUBE_USER_NAMES());
		assertEquals(2, config.getOVERLAY_COUNT());
		assertEquals(1, config.getMEDIA_ORDERING_FIXED().size());
	}
}
