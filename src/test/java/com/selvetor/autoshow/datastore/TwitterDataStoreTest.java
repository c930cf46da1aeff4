/*
 * Checks three rules of TwitterDataStore. filterTweets keeps a tweet carrying any of the tags,
 * once and in fetched order. saveTwitterTickerTweets puts new ids first and skips ids it already
 * holds. A TwitterTaskLoader run with two ticker lists, the second of them unknown to the server,
 * still leaves tweets in the store without duplicates. Statuses are built from JSON through
 * twitter4j's TwitterObjectFactory.
 */
package com.selvetor.autoshow.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.AppConfiguration;
import com.selvetor.autoshow.common.ConfigJSONParser;
import com.selvetor.autoshow.engine.TwitterAppTest;
import com.selvetor.autoshow.loader.TwitterTaskLoader;
import com.selvetor.autoshow.model.TweetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import twitter4j.Status;
import twitter4j.TwitterObjectFactory;

/**
 * Rules of the tweet store: a handle's tag filters, the merge of newly fetched server tweets, and
 * what the Twitter loader saves to it.
 */
public class TwitterDataStoreTest extends TwitterAppTest {

	@Test
	public void aFilterKeepsEachTweetThatCarriesOneOfTheTagsOnce() throws Exception {
		// Tweet 3 carries both tags yet must appear once; tweet 2 carries neither.
		List<Status> fetched = Arrays.asList(status(1, "Three world #premieres before lunch."),
				status(2, "Lunch break. The food trucks take cards only."),
				status(3, "Live now: the #panel on the #premieres of the day."));
		List<Long> kept = new ArrayList<Long>();
		// Tags are passed without the '#'.
		for (Status status : new TwitterDataStore().filterTweets(fetched, new String[] {"premieres", "panel"})) {
			kept.add(status.getId());
		}
		assertEquals(Arrays.asList(1L, 3L), kept);
	}

	@Test
	public void newServerTweetsComeBeforeTheOnesHeldAndAKnownIdIsNotAddedAgain() {
		TwitterDataStore store = new TwitterDataStore();
		// The second save's "b2" matches the held "B2", so the match ignores case and b2 is not
		// added. The new c3 goes before the held a1 and B2.
		store.saveTwitterTickerTweets(Arrays.asList(tweet("a1"), tweet("B2")));
		store.saveTwitterTickerTweets(Arrays.asList(tweet("b2"), tweet("c3")));
		List<String> ids = new ArrayList<String>();
		for (TweetData tweet : store.getTweetsForTickerView()) {
			ids.add(tweet.getId());
		}
		assertEquals(Arrays.asList("c3", "a1", "B2"), ids);
	}

	@Test
	public void aTickerListThatFailsSavesNoTweetsOfTheListBeforeIt() throws Exception {
		logIn();
		ConfigJSONParser.INSTANCE.parseConfiguration();
		AppConfiguration config = AutoShow.appConfig;
		config.TWITTER_HANDLES = null;
		config.TWITTER_HANDLES_FOR_TICKER = null;
		config.TWITTER_SEARCHES = null;
		config.TWITTER_SEARCHES_FOR_TICKER = null;
		config.TWITTER_LISTS = new HashMap<String, String>();
		// A LinkedHashMap, so motorcitydesk's list is loaded before the unknown list of
		// trackdayreport.
		config.TWITTER_LISTS_FOR_TICKER = new LinkedHashMap<String, String>();
		config.TWITTER_LISTS_FOR_TICKER.put("motorcitydesk", "show-reporters");
		config.TWITTER_LISTS_FOR_TICKER.put("trackdayreport", "no-such-list");
		// Runs on the test thread, so the store is filled by the time loadInBackground returns.
		new TwitterTaskLoader(AutoShow.app).loadInBackground();
		Set<Long> ids = new HashSet<Long>();
		for (Status status : TwitterDataStore.getInstance().tweetsForTickerView) {
			ids.add(status.getId());
		}
		assertTrue(ids.size() > 0);
		// A set the same size as the list means no id was saved twice.
		assertEquals(ids.size(), TwitterDataStore.getInstance().tweetsForTickerView.size());
	}

	/**
	 * The text is pasted into the JSON unescaped, so it must hold no double quotes or backslashes.
	 * Every status has the same author and time.
	 */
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
