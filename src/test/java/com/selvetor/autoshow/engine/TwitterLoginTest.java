package com.selvetor.autoshow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.activity.TwitterListViewActivity;
import com.selvetor.autoshow.activity.TwitterTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the Twitter login, from the prompt through the stand-in's sign-in page to the tweet list. */
public class TwitterLoginTest extends TwitterAppTest {

	@Test
	public void promptSignInPageAndCallbackOpenTheTweetList() throws Exception {
		// Not logged in, the Twitter tab shows the ticker; a tap on it asks to log in.
		TwitterTabActivity tab = Robolectric.buildActivity(TwitterTabActivity.class).setup().get();
		ListView ticker = (ListView) tab.findViewById(R.id.list_view);
		ticker.performItemClick(ticker.getAdapter().getView(0, null, ticker), 0, 0);
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Login to Twitter?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("twitter_list_activity", started.getStringExtra(TwitterAuthenticationActivity.INTENT_EXTRA_ACTIVITY));

		// The system delivers the callback to the running singleTask activity.
		ActivityController<TwitterAuthenticationActivity> login = Robolectric.buildActivity(
				TwitterAuthenticationActivity.class, started).setup();
		login.newIntent(new Intent(Intent.ACTION_VIEW, follow(page(login.get()), "allow")));
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		assertTrue(TwitterContext.INSTANCE.isTwitterAuthenticated());
		assertEquals(TwitterListViewActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.get().isFinishing());
	}

	/** A refusal on the sign-in page closes the login; a callback the server rejects shows the error toast. */
	@Test
	public void refusalClosesTheLoginAndAFailureShowsTheErrorToast() throws Exception {
		ActivityController<TwitterAuthenticationActivity> refused = Robolectric.buildActivity(
				TwitterAuthenticationActivity.class).setup();
		refused.newIntent(new Intent(Intent.ACTION_VIEW, follow(page(refused.get()), "cancel")));
		assertTrue(refused.get().isFinishing());

		ActivityController<TwitterAuthenticationActivity> failed = Robolectric.buildActivity(
				TwitterAuthenticationActivity.class).setup();
		Uri approved = follow(page(failed.get()), "allow");
		int before = server.log().size();
		failed.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(approved.toString().replaceFirst(
				"oauth_verifier=\\d+", "oauth_verifier=1"))));
		idleUntil(() -> failed.get().isFinishing());
		assertEquals("Twitter Login error, please try again later", ShadowToast.getTextOfLatestToast());
		assertFalse(TwitterContext.INSTANCE.isTwitterAuthenticated());
		assertTrue(requested(before, "oauth/access_token", "oauth_verifier=1"));
	}

	/** The sign-in page the activity's WebView loads once the request token has come. */
	private static String page(TwitterAuthenticationActivity login) {
		ViewGroup content = (ViewGroup) login.findViewById(android.R.id.content);
		idleUntil(() -> content.getChildCount() > 0 && content.getChildAt(0) instanceof WebView);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}
}
