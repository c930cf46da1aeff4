/*
 * Feeds one channel page, holding a showable document and a link-only document, to
 * getChannelArticlesFromJson and checks the Content that each becomes.
 */
package com.selvetor.autoshow.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.UserChannel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The article rules of a channel page: thumbnail, showable content, authors, channel. */
public class IcurrentTranslatorUtilTest extends AppTest {

	@Test
	public void articlesTakeTheFirstImageShowableContentAndAuthors() throws Exception {
		// org.json accepts the single-quoted keys and strings used here.
		JSONObject page = new JSONObject("{'channel': {'id': 101, 'label': 'Show News'}, 'documents': ["
				+ "{'id': 'd1', 'title': '<b>Opening</b> day', 'fetchDate': '1', 'shortLead': 'Lead', 'url': 'http://a/1',"
				+ " 'usageRights': 'Showable', 'content': 'One\\nTwo', 'author': ['Ann', 'Bo'],"
				+ " 'image': ['pics/a.jpg', 'pics/b.jpg'], 'source': {'rid': 'r1', 'name': 'Desk'}},"
				+ "{'id': 'd2', 'title': 'Second', 'fetchDate': '2', 'shortLead': 'Lead', 'url': 'http://a/2',"
				+ " 'usageRights': 'linkOnly', 'content': 'Hidden', 'source': {'rid': 'r2', 'name': 'Wire'}}]}");
		// Channel 101 is the one asked for, and its label becomes the channel name.
		List<UserChannel> channels = IcurrentTranslatorUtil.getChannelArticlesFromJson("channel", page, 101);
		assertEquals(1, channels.size());
		assertEquals("Show News", channels.get(0).getChannelName());
		List<Content> articles = channels.get(0).getArticles();
		assertEquals(2, articles.size());

		Content shown = articles.get(0);
		assertEquals("Opening day", shown.getTitle());
		// Of the two images only the first is kept, as a full URL on the image host. The thumbnail
		// inserts _tl before the extension, so pics/a.jpg becomes pics/a_tl.jpg.
		assertEquals(Arrays.asList("http://images.newsreader.example/pics/a.jpg"), shown.getImageUrl());
		assertEquals("http://images.newsreader.example/pics/a_tl.jpg", shown.getThumbnailUrl());
		// Each newline in the content becomes two line breaks.
		assertEquals("One<br/><br/>Two", shown.getFullContent());
		assertTrue(shown.isCustomDisplay());
		// Each author is followed by one space, so Ann and Bo give "Ann Bo ".
		assertEquals("Ann Bo ", shown.getAuthor());
		assertEquals("101", shown.getChannelId());
		assertEquals(0, shown.getIndex());

		Content linked = articles.get(1);
		// A linkOnly document gets no content, no custom display, no thumbnail and no author; its
		// index is still its place in documents.
		assertNull(linked.getFullContent());
		assertFalse(linked.isCustomDisplay());
		assertNull(linked.getThumbnailUrl());
		assertNull(linked.getAuthor());
		assertEquals(1, linked.getIndex());
	}
}
