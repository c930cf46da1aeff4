/*
 * Checks getAllArticles and getChannelIdAsString. getAllArticles joins the articles in channel
 * order and skips channel 102, which has no list, and channel 103, whose list is empty. That gives
 * 101's a1, a2 and then 104's b1. getChannelIdAsString gives the id as decimal text, and "" for id
 * -1 or a null channel.
 */
package com.selvetor.autoshow.common;

import static org.junit.Assert.assertEquals;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.UserChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The channel rules the news sources rest on: articles gathered, channel ids as text. */
public class ChannelUtilTest extends AppTest {

	@Test
	public void articlesOfEveryChannelInOrderAndIdsAsText() {
		Content a1 = article("a1"), a2 = article("a2"), b1 = article("b1");
		List<UserChannel> channels = Arrays.asList(channel(101, a1, a2), new UserChannel(102, "No list", false),
				channel(103), channel(104, b1));
		assertEquals(Arrays.asList(a1, a2, b1), ChannelUtil.getAllArticles(channels));

		assertEquals("101", ChannelUtil.getChannelIdAsString(channels.get(0)));
		assertEquals("", ChannelUtil.getChannelIdAsString(new UserChannel(-1, "None", false)));
		assertEquals("", ChannelUtil.getChannelIdAsString(null));
	}

	/**
	 * Gives each channel its own ArrayList copy, not the fixed-size view that Arrays.asList
	 * returns.
	 */
	private static UserChannel channel(int id, Content... articles) {
		UserChannel channel = new UserChannel(id, "Channel " + id, false);
		channel.setArticles(new ArrayList<Content>(Arrays.asList(articles)));
		return channel;
	}

	private static Content article(String id) {
		Content article = new Content();
		article.setContentId(id);
		return article;
	}
}
