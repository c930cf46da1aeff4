/*
 * Builds tweets through the setters, then checks how the content setter cleans text and how
 * compareTo orders tweets by their parsed date rather than by the date string.
 */
package com.selvetor.autoshow.model;

import static org.junit.Assert.assertEquals;

import com.selvetor.autoshow.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Rules of a tweet as the ticker holds it: its text as shown, and its order by date. */
public class TweetDataTest extends AppTest {

	@Test
	public void contentIsTrimmedAndUnescapedAndTweetsOrderNewestDateFirst() {
		TweetData older = tweet("Mon, 13 Jan 2025 08:01 AM", "  Parking &amp; shuttles: &quot;Lot B&quot; is full ");
		TweetData newer = tweet("Tue, 14 Jan 2025 11:45 AM", "Design awards shortlist is out.");
		TweetData sameTime = tweet("Tue, 14 Jan 2025 11:45 AM", "Late hours on Friday.");
		// The outer spaces are trimmed and the quote entity becomes a plain quote. The ampersand
		// entity becomes an ampersand with a space on each side, which next to the spaces already
		// there gives two on each side.
		assertEquals("Parking  &  shuttles: \"Lot B\" is full", older.getContent());

		// Friday comes after Monday and Tuesday, though its name sorts first
		TweetData newest = tweet("Fri, 17 Jan 2025 09:00 AM", "Last day: the halls close at six.");
		List<TweetData> tweets = new ArrayList<TweetData>(Arrays.asList(older, newest, newer));
		Collections.sort(tweets);
		assertEquals(Arrays.asList(newest, newer, older), tweets);
		// Two tweets with the same date compare equal, whatever their text.
		assertEquals(0, newer.compareTo(sameTime));
	}

	private static TweetData tweet(String date, String text) {
		TweetData tweet = new TweetData();
		tweet.setDate(date);
		tweet.setContent(text);
		return tweet;
	}
}
