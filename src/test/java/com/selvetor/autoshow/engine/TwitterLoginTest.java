/*
 * Logs in from the two places that offer it and checks what the login starts. The Twitter tab's
 * ticker leads back to the tab activity holding the tweet list. The News stream's ticker starts
 * the tweet list, which back closes. Each login taps row 0, confirms the prompt and builds
 * TwitterAuthenticationActivity from the intent the prompt starts. It then follows the sign-in
 * page's link and delivers the callback through newIntent. Started intents are taken in order from
 * Robolectric's queue, so each started() call consumes one. A third test covers a refusal and an
 * access-token request the server rejects.
 */
package com.selvetor.autoshow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.activity.AutoShowTabActivity;
import com.selvetor.autoshow.activity.MainScreenListActivity;
import com.selvetor.autoshow.activity.TwitterListViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The Twitter login, from the prompt through the stand-in's sign-in page to the tweet list. */
public class TwitterLoginTest extends TwitterAppTest {

	@Test
	public void aLoginFromTheTwitterTabReturnsToTheTabHoldingTheTweetList() throws Exception {
		ShadowChoreographer.setPaused(true); // the ticker slides without end (see framesUntil)
		AutoShowTabActivity tabs = Robolectric.buildActivity(AutoShowTabActivity.class).setup().get();
		AutoShowTabActivity.tabHost.setCurrentTabByTag("Twitter");
		// Gives the intent the finished login starts.
		Intent back = logInFrom((ListView) tabs.getLocalActivityManager().getActivity("Twitter").findViewById(R.id.list_view));

		assertEquals(AutoShowTabActivity.class.getName(), back.getComponent().getClassName());
		// The tab activity is rebuilt from that intent, and its current child must be the tweet
		// list.
		AutoShowTabActivity again = Robolectric.buildActivity(AutoShowTabActivity.class, back).setup().get();
		Activity twitter = again.getLocalActivityManager().getCurrentActivity();
		assertEquals(TwitterListViewActivity.class, twitter.getClass());
		assertNotNull(again.getWindow().findViewById(R.id.composeButton));
		ListView list = (ListView) twitter.findViewById(R.id.list_view);
		// Frames are paused here too, so they have to be advanced for the list to load.
		framesUntil(1, () -> rows(list).contains("\"Family day: under-12s get in free with a paying adult. #autoshow\""));
	}

	@Test
	@Config(qualifiers = "mcc001")
	public void aLoginFromTheNewsTickerOpensTheTweetListThatBackCloses() throws Exception {
		ShadowChoreographer.setPaused(true);
		AutoShowTabActivity tabs = Robolectric.buildActivity(AutoShowTabActivity.class).setup().get();
		MainScreenListActivity news = (MainScreenListActivity) tabs.getLocalActivityManager().getActivity("News");
		ListView stream = (ListView) news.findViewById(R.id.list_view);
		// Waits for the stream to have rows, since logInFrom taps row 0.
		framesUntil(1, () -> stream.getAdapter() != null && stream.getAdapter().getCount() > 0);
		Intent next = logInFrom(stream);

		assertEquals(TwitterListViewActivity.class.getName(), next.getComponent().getClassName());
		TwitterListViewActivity tweets = Robolectric.buildActivity(TwitterListViewActivity.class, next).setup().get();
		assertNotNull(tweets.getWindow().findViewById(R.id.back_button));
		tweets.onBackPressed();
		assertTrue(tweets.isFinishing());
	}

	/**
	 * Taps the ticker, agrees to log in, approves on the sign-in page and comes back through the
	 * callback, as the system delivers it to the running singleTask activity; what the login starts.
	 */
	private static Intent logInFrom(ListView ticker) throws Exception {
		// Row 0 is given its fresh view and id 0.
		ticker.performItemClick(ticker.getAdapter().getView(0, null, ticker), 0, 0);
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Login to Twitter?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first started() takes the login activity's intent, which the prompt's positive
		// button starts.
		ActivityController<TwitterAuthenticationActivity> login = Robolectric.buildActivity(TwitterAuthenticationActivity.class,
				started()).setup();
		// newIntent hands the callback to the running activity, as the system does for a
		// singleTask activity, instead of building a new one.
		login.newIntent(new Intent(Intent.ACTION_VIEW, follow(page(login.get()), "allow")));
		// The second started() takes what the login starts once the token is saved.
		Intent next = started();
		assertTrue(TwitterContext.INSTANCE.isTwitterAuthenticated());
		assertTrue(login.get().isFinishing());
		return next;
	}

	/** The next activity the app starts, once the frames have run its dialog's clicks and tasks' results. */
	private static Intent started() {
		// peek waits without taking the intent; get then takes it, so the next call sees the
		// following one.
		framesUntil(1, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A refusal on the sign-in page closes the login; a callback the server rejects shows the error toast. */
	@Test
	public void refusalClosesTheLoginAndAFailureShowsTheErrorToast() throws Exception {
		ActivityController<TwitterAuthenticationActivity> refused = Robolectric.buildActivity(
				TwitterAuthenticationActivity.class).setup();
		// The "cancel" link gives a callback that must finish the activity.
		refused.newIntent(new Intent(Intent.ACTION_VIEW, follow(page(refused.get()), "cancel")));
		assertTrue(refused.get().isFinishing());

		ActivityController<TwitterAuthenticationActivity> failed = Robolectric.buildActivity(
				TwitterAuthenticationActivity.class).setup();
		Uri approved = follow(page(failed.get()), "allow");
		int before = server.log().size();
		// The verifier is replaced with 1, which the server rejects. The pattern expects a
		// verifier of digits only.
		failed.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(approved.toString().replaceFirst(
				"oauth_verifier=\\d+", "oauth_verifier=1"))));
		// The rejection comes back asynchronously, so the looper runs until the activity finishes.
		idleUntil(() -> failed.get().isFinishing());
		assertEquals("Twitter Login error, please try again later", ShadowToast.getTextOfLatestToast());
		assertFalse(TwitterContext.INSTANCE.isTwitterAuthenticated());
		// Exactly one access-token request, carrying the altered verifier, is made after the mark.
		assertEquals("[POST /twitter/oauth/access_token {oauth_verifier=1}]", since(before, "POST /twitter/oauth/access_token").toString());
	}

	/** The sign-in page the activity's WebView loads once the request token has come. */
	private static String page(TwitterAuthenticationActivity login) {
		ViewGroup content = (ViewGroup) login.findViewById(android.R.id.content);
		// The WebView is added as the content view's first child only after the request token
		// arrives, so frames run until it is there.
		framesUntil(1, () -> content.getChildCount() > 0 && content.getChildAt(0) instanceof WebView);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}
}
