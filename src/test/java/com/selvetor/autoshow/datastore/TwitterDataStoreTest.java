package com.selvetor.autoshow.datastore;

import static org.junit.Assert.assertEquals;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.model.TweetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import twitter4j.Status;
import twitter4j.TwitterObjectFactory;

/** Rules of the tweet store: a handle's tag filters, and the merge of newly fetched server tweets. */
public class TwitterDataStoreTest extends AppTest {

	@Test
	public void aFilterKeepsEachTweetThatCarriesOneOfTheTagsOnce() throws Exception {
		List<Status> fetched = Arrays.asList(status(1, "Three world #premieres before lunch."),
				status(2, "Lunch break. The food trucks take cards only."),
				status(3, "Live now: the #panel on the #premieres of the day."));
		List<Long> kept = new ArrayList<Long>();
		for (Status status : new TwitterDataStore().filterTweets(fetched, new String[] {"premieres", "panel"})) {
			kept.add(status.getId());
		}
		assertEquals(Arrays.asList(1L, 3L), kept);
	}

	@Test
	public void newServerTweetsComeBeforeTheOnesHeldAndAKnownIdIsNotAddedAgain() {
		TwitterDataStore store = new TwitterDataStore();
		store.saveTwitterTickerTweets(Arrays.asList(tweet("a1"), tweet("B2")));
		store.saveTwitterTickerTweets(Arrays.asList(tweet("b2"), tweet("c3")));
		List<String> ids = new ArrayList<String>();
		for (TweetData tweet : store.getTweetsForTickerView()) {
			ids.add(tweet.getId());
		}
		assertEquals(Arrays.asList("c3", "a1", "B2"), ids);
	}

	private static Status status(long id, String text) throws Exception {
		return TwitterObjectFactory.createStatus("{\"id\":" + id + ",\"text\":\"" + text
				+ "\",\"created_at\":\"Mon Jan 13 10:00:00 +0000 2025\",\"user\":{\"id\":201002,\"screen_name\":\"motorcitydesk\"}}");
	}

	private static TweetData tweet(String id) {
		TweetData tweet = new TweetData();
		tweet.setId(id);
		return tweet;
	}
}
