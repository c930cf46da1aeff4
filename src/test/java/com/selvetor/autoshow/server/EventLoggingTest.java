/*
 * Drives EventLogging through the tab screen, through direct logEvent and postEvents calls, and
 * through a local HTTP server that holds back its answer. It checks when events stay queued in the
 * private eventCache, when they are posted to the events endpoint, and when they go to the
 * analytics tracker instead. Requests are counted from a log size taken before each action, so
 * only the ones that action caused are seen. The checks wait with idleUntil, because logging and
 * posting finish off the test's thread.
 */
package com.selvetor.autoshow.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.activity.AutoShowTabActivity;
import com.selvetor.autoshow.common.ConfigJSONParser;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.model.UserContext;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** View, share and tweet events are queued and posted, signed, to EVENT_URL, or tracked. */
public class EventLoggingTest extends AppTest {

	/** The events held; read under the list's lock, as the app's threads change it meanwhile. */
	private static int held() {
		try {
			// eventCache is private and static, so it is read by reflection, and get takes null
			// for the instance.
			Field cache = EventLogging.class.getDeclaredField("eventCache");
			cache.setAccessible(true);
			return ((List<?>) cache.get(null)).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, so a match at the very end still counts;
		// "a,b," split on "," gives three pieces, which is two matches.
		return text.split(part, -1).length - 1;
	}

	@Test
	public void viewsArePostedSignedWhenTheTabScreenPauses() throws Exception {
		int from = server.log().size();
		ActivityController<AutoShowTabActivity> tabs = Robolectric.buildActivity(AutoShowTabActivity.class).setup();
		AutoShowTabActivity.tabHost.setCurrentTabByTag("Info");
		// Opening the tabs logs one view and switching to Info logs a second. While the screen is
		// in the foreground, both are held and nothing is posted.
		idleUntil(() -> held() == 2 && !since(from, "GET /content/mobile/channels/").isEmpty());
		assertTrue(since(from, "POST /content/mobile/events").isEmpty());

		// Pausing the screen flushes the queue: one post carries both views, and the queue is
		// empty after it.
		tabs.pause();
		idleUntil(() -> !since(from, "POST /content/mobile/events").isEmpty() && held() == 0);
		String post = since(from, "POST /content/mobile/events").get(0);
		// The signature is the first query parameter, and a timestamp follows it.
		assertTrue(post, post.startsWith("POST /content/mobile/events?api_sig=") && post.contains("&ts="));
		assertTrue(post, post.contains("\"eventName\":\"VIEW_ALL_NEWS\"") && post.contains("\"eventName\":\"VIEW_INFO\""));
		assertTrue(post, post.contains("\"instance_name\":\"capitalinsight\""));
	}

	@Test
	@Config(qualifiers = "mcc004")
	public void withTheTrackerOnViewsGoToTheAnalyticsTracker() throws Exception {
		// The tracker's size is taken first, so events it already held are skipped.
		int tracked = EasyTracker.getTracker().getEvents().size();
		Robolectric.buildActivity(AutoShowTabActivity.class).setup();
		AutoShowTabActivity.tabHost.setCurrentTabByTag("Info");
		idle();
		List<String> events = new ArrayList<String>();
		for (Tracker.Event event : EasyTracker.getTracker().getEvents().subList(tracked, EasyTracker.getTracker().getEvents().size())) {
			events.add(event.toString());
		}
		// Each view becomes one tracker event, and none is queued for posting.
		assertEquals("[com.selvetor.capitalinsight View/AllNews//0, com.selvetor.capitalinsight View/Info//0]", events.toString());
		assertEquals(0, held());
	}

	/** MAX_NUM_EVENTS is 5: up to six events are held; the seventh joins them and posts all seven. */
	@Test
	public void sixEventsAreHeldAndTheSeventhPostsAllOfThem() throws Exception {
		// the News tab's loader applies the configuration and signs the visitor in
		ConfigJSONParser.INSTANCE.parseConfiguration();
		AutoShow.userContext = UserContext.getInstance();
		new IdentityLogin(AutoShow.app);
		int from = server.log().size();
		EventLogging logging = EventLogging.getInstance();
		// nothing held: nothing to post
		assertTrue(logging.postEvents(AutoShow.app));

		for (int i = 1; i <= 6; i++) {
			// Even i gives SHARE_TWITTER and odd i gives COMPOSE_TWEET, so i = 2, 4 and 6 make
			// three shares among the six events.
			logging.logEvent(new Event(i % 2 == 0 ? "SHARE_TWITTER" : "COMPOSE_TWEET", "-1", null, null));
			final int n = i;
			// Each add is awaited before the next is logged; n is copied because the lambda needs
			// a final value.
			idleUntil(() -> held() == n);
		}
		ConnectivityManager network = (ConnectivityManager) AutoShow.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, postEvents returns false and drops nothing: all six stay held
		// and no request is sent.
		shadowOf(network).setActiveNetworkInfo(null);
		assertFalse(logging.postEvents(AutoShow.app));
		shadowOf(network).setActiveNetworkInfo(online);
		assertEquals(6, held());
		assertTrue(since(from, "POST /content/mobile/events").isEmpty());

		// The seventh event triggers one post of all seven, after which the queue is empty.
		logging.logEvent(new Event("VIEW_TWEETS", "-1", null, null));
		idleUntil(() -> since(from, "POST /content/mobile/events").size() == 1 && held() == 0);
		String post = since(from, "POST /content/mobile/events").get(0);
		assertEquals(post, 7, count(post, "\"eventName\":"));
		assertEquals(post, 3, count(post, "\"eventName\":\"SHARE_TWITTER\""));
		assertTrue(post, post.contains("\"eventName\":\"VIEW_TWEETS\""));
		// Every event carries the signed-in user's token as userid.
		assertTrue(post, post.contains("\"userid\":\"" + AutoShow.userContext.getToken() + "\""));
	}

	/** An event logged while a post is on its way is kept for the next post when the server accepts the first. */
	@Test
	public void anEventLoggedWhileAPostIsOnItsWayStaysHeld() throws Exception {
		ConfigJSONParser.INSTANCE.parseConfiguration();
		AutoShow.userContext = UserContext.getInstance();
		CountDownLatch received = new CountDownLatch(1);
		CountDownLatch answer = new CountDownLatch(1);
		// an event server that answers "ok" only when the test lets it
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			received.countDown();
			try {
				answer.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] ok = "{\"status\":\"ok\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, ok.length);
			exchange.getResponseBody().write(ok);
			exchange.close();
		});
		slow.start();
		try {
			// Pointing the server prefix at the slow server makes EventLogging post there.
			AutoShow.appConfig.NGN_SERVER_URL_PREFIX = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
			EventLogging logging = EventLogging.getInstance();
			logging.logEvent(new Event("VIEW_INFO", "-1", null, null));
			idleUntil(() -> held() == 1);
			// postEvents returns true before the server has answered, so the post is still in
			// flight when the second event is logged.
			assertTrue(logging.postEvents(AutoShow.app));
			assertTrue(received.await(30, TimeUnit.SECONDS));
			logging.logEvent(new Event("VIEW_TWEETS", "-1", null, null));
			idleUntil(() -> held() == 2);
			answer.countDown();
			idleUntil(() -> held() < 2);
			// held() < 2 waits until the answer is handled; exactly one event left means the post
			// removed only the event it sent.
			assertEquals(1, held());
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave it listening.
			slow.stop(0);
		}
	}
}
