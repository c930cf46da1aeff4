/*
 * Drives AppRater's launch counter, kept in the app's shared preferences, through the rate prompt.
 * On the fifth launch a dialog asks the user to rate the app; Rate opens the store page, Remind
 * restarts the count, and No thanks stops the prompt for good.
 */
package com.selvetor.autoshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.activity.NewsStreamTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The rate prompt. */
public class AppRaterTest extends AppTest {

	@Test
	public void fifthLaunchAsksToRateAndRateOpensThePlayStore() {
		// Four launches so far.
		AutoShow.app.getSharedPreferences(AutoShow.APPFACTORY_PREFERENCES, 0).edit().putInt("apprater_launch_count", 4).commit();
		// Opening News counts as the fifth launch, so the prompt is shown.
		NewsStreamTest.openNews();

		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(AutoShow.app.getString(R.string.rate_app_message),
				((android.widget.TextView) prompt.findViewById(R.id.rateTextView)).getText().toString());
		prompt.findViewById(R.id.buttonRate).performClick();
		// Rate dismisses the prompt and starts a view intent for the store URL the configuration
		// holds.
		assertFalse(prompt.isShowing());
		Intent store = shadowOf(AutoShow.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.selvetor.capitalinsight", store.getDataString());
		assertEquals(AutoShow.appConfig.getPLAY_STORE_URL(), store.getDataString());
	}

	@Test
	public void everyFifthLaunchAsksUntilRatedOrDeclined() {
		// A bare Activity is enough for app_launched, so the News screen is not needed here.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int launch = 1; launch < 5; launch++) {
			AppRater.app_launched(activity);
		}
		assertNull(ShadowDialog.getLatestDialog());
		AppRater.app_launched(activity);
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());

		// Later: asked again after five more launches.
		first.findViewById(R.id.buttonRemind).performClick();
		for (int launch = 1; launch < 5; launch++) {
			AppRater.app_launched(activity);
		}
		// The latest dialog is still the first one, so the four launches after Remind built no new
		// prompt.
		assertSame(first, ShadowDialog.getLatestDialog());
		AppRater.app_launched(activity);
		Dialog second = ShadowDialog.getLatestDialog();
		// The fifth launch after Remind builds a new dialog.
		assertNotSame(first, second);

		// No thanks: never again, and nothing opened.
		second.findViewById(R.id.buttonCancel).performClick();
		for (int launch = 1; launch <= 10; launch++) {
			AppRater.app_launched(activity);
		}
		// assertSame shows that no dialog was built after the decline.
		assertSame(second, ShadowDialog.getLatestDialog());
		assertFalse(second.isShowing());
		assertNull(shadowOf(AutoShow.app).getNextStartedActivity());
	}
}
