/*
 * Drives GCM push registration through starts of the tab screen. It checks the registrar's state,
 * the POST /notification requests the server received, and the status texts broadcast for
 * CommonUtilities.displayMessage. Each start waits for a GET /ticker/ request as the sign that the
 * News tab applied the configuration. The mcc005 qualifier selects a configuration under which
 * nothing is registered.
 */
package com.selvetor.autoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.selvetor.autoshow.activity.AutoShowTabActivity;
import com.selvetor.autoshow.util.CommonUtilities;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Push registration once the tab screen has its configuration. The first start gets an id
 * from the registrar for the configured sender; the next start gives it to the configured
 * notification server, or undoes it when that server refuses it.
 */
public class PushRegistrationTest extends AppTest {

	/** The texts of CommonUtilities.displayMessage's broadcasts. */
	private static List<String> messages(Application app) {
		List<String> texts = new ArrayList<String>();
		// getBroadcastIntents keeps every broadcast since the app started, so the list grows
		// across the starts of one test and is filtered by action each time.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(intent.getAction())) {
				texts.add(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
			}
		}
		return texts;
	}

	/** Starts the tab screen and waits until its News tab has applied the configuration. */
	private static void startTabScreen() {
		// Mark taken before the activity is built, so only this start's requests are scanned.
		int from = server.log().size();
		Robolectric.buildActivity(AutoShowTabActivity.class).setup();
		// A ticker request appears only after the configuration is in use, so waiting for it means
		// the registration step has had its chance to run.
		idleUntil(() -> !since(from, "GET /ticker/").isEmpty());
	}

	@Test
	public void theNextStartGivesTheConfiguredSendersIdToTheConfiguredServer() {
		Application app = RuntimeEnvironment.getApplication();
		startTabScreen();
		String regId = GCMRegistrar.getRegistrationId(app);
		// The id is the assertion message so a failure shows it; its prefix is the configured
		// sender.
		assertTrue(regId, regId.startsWith("standin-sender-0001:"));
		// The first start only obtains the id; giving it to the server waits for the next start.
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));

		int from = server.log().size();
		startTabScreen();
		// Two texts: the attempt message and the success message, spelled out below.
		idleUntil(() -> messages(app).size() == 2);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		// Exactly one POST since the mark, carrying the id obtained on the first start.
		assertEquals("[POST /notification {regId=" + regId + "}]", since(from, "POST /notification").toString());
		assertEquals("[Registering device on server (attempt 1 of 3)., Device registered on server.]", messages(app).toString());
	}

	@Test
	public void aServerThatRefusesTheIdUndoesTheRegistration() {
		Application app = RuntimeEnvironment.getApplication();
		// an id the device got for another sender, which the notification server refuses
		GCMRegistrar.register(app, "another-sender");
		int from = server.log().size();
		startTabScreen();
		// An empty id means the registration was undone after the server refused it.
		idleUntil(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
		// Three POSTs since the mark: every attempt was refused.
		assertEquals(3, since(from, "POST /notification").size());
		// get(3) is the fourth broadcast, so exactly three texts must come before the failure
		// text.
		assertEquals("Could not register device on server after 3 attempts.", messages(app).get(3));
	}

	@Test
	@Config(qualifiers = "mcc005")
	public void withoutTheInstanceSettingNothingIsRegistered() {
		startTabScreen();
		// An empty id means nothing was registered on this start.
		assertEquals("", GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
	}
}
