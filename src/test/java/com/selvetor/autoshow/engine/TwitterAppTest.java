/*
 * Base of the Twitter tests. logIn runs twitter4j's OAuth flow against the server set in
 * TwitterContext's configuration: it asks for a request token, follows the sign-in page's "allow"
 * link through follow, trades the returned verifier for an access token and saves it.
 * openTweetList builds on logIn and waits for the first load. pull and rows act on the resulting
 * list, and framesUntil advances frames while it waits.
 */
package com.selvetor.autoshow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.activity.TwitterListViewActivity;
import com.selvetor.autoshow.common.ConfigJSONParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

import host.StartRun;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

/**
 * Base of the Twitter tests: the user's part at the stand-in's sign-in page, and the tweet list as
 * the user opens and pulls it.
 */
public abstract class TwitterAppTest extends AppTest {

	/**
	 * Follows the sign-in page's link with that id, as the WebView would, and returns where the
	 * server sends the browser: the app's callback.
	 */
	protected static Uri follow(String pageUrl, String linkId) throws Exception {
		String html;
		// The sign-in page is read whole as UTF-8 so the link can be searched for in it.
		try (InputStream in = new URL(pageUrl).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The id must come right before href with double quotes, and linkId goes into the pattern
		// as it is, so it must contain no regex characters.
		Matcher link = Pattern.compile("<a id=\"" + linkId + "\" href=\"([^\"]+)\"").matcher(html);
		assertTrue(html, link.find());
		// The href is resolved against the page's URL, so relative links work.
		HttpURLConnection click = (HttpURLConnection) new URL(new URL(pageUrl), link.group(1)).openConnection();
		// Redirects stay off so the 302 and its Location, the app's callback, can be read instead
		// of followed.
		click.setInstanceFollowRedirects(false);
		assertEquals(302, click.getResponseCode());
		Uri callback = Uri.parse(click.getHeaderField("Location"));
		assertTrue(callback.toString().startsWith(TwitterContext.CALLBACK_URL));
		return callback;
	}

	/** Logs in at the stand-in as a user would and saves the access token it issues, as the login does. */
	protected static void logIn() throws Exception {
		// Built from TwitterContext's configuration, so the tokens come from the same server the
		// app uses.
		Twitter twitter = new TwitterFactory(TwitterContext.INSTANCE.getConfiguration()).getInstance();
		RequestToken request = twitter.getOAuthRequestToken(TwitterContext.CALLBACK_URL);
		// The verifier the server issues travels in the callback's query, and the access-token
		// request needs it.
		Uri callback = follow(request.getAuthenticationURL(), "allow");
		TwitterContext.INSTANCE.saveAccessToken(
				twitter.getOAuthAccessToken(request, callback.getQueryParameter("oauth_verifier")));
	}

	/** The logged-in user's tweet list, opened once the configuration is read (as the News tab does at start) and loaded. */
	protected static TwitterListViewActivity openTweetList() throws Exception {
		logIn();
		// Parsed after the login and before the activity is built, so the list loads with the
		// served configuration.
		ConfigJSONParser.INSTANCE.parseConfiguration();
		TwitterListViewActivity tweets = Robolectric.buildActivity(TwitterListViewActivity.class).setup().get();
		View updated = tweets.findViewById(R.id.pull_to_refresh_updated_at);
		// The updated-at text becoming visible marks the first load as finished.
		idleUntil(() -> updated.getVisibility() == View.VISIBLE);
		return tweets;
	}

	/** The user scrolls to the top of the tweet list and pulls its header down past its height. */
	protected static void pull(ListView list) {
		// Row 0 must be on screen, and the idle lays the list out, before the gesture can pull the
		// header.
		list.setSelection(0);
		idle();
		long now = SystemClock.uptimeMillis();
		// The finger goes down at y 10, moves to 300 and 600, and lifts at 600: a 590-pixel pull
		// at a fixed x of 100. All four events share one timestamp.
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300},
				{MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			list.onTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
		}
	}

	/** The texts of the tweet list's rows, one line each, below the pull to refresh header. */
	protected static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		// Starts at 1 to skip the header. Passing null builds a fresh row view each time, so every
		// row is read whether or not it is on screen.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			rows.append(StartRun.texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return rows.toString();
	}

	/**
	 * As idleUntil, with that many display frames of 16 ms passing at each try. A test that shows
	 * the ticker, which slides without end, first pauses the frames (ShadowChoreographer.setPaused):
	 * else Robolectric runs them within every idle and idling never ends.
	 */
	protected static void framesUntil(int frames, BooleanSupplier condition) {
		// Each try moves the main looper's clock on by frames × 16 ms before it checks the
		// condition.
		idleUntil(() -> {
			for (int i = 0; i < frames; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
			return condition.getAsBoolean();
		});
	}
}
