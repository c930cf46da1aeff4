package com.selvetor.autoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.selvetor.autoshow.common.ConfigJSONParser;
import com.selvetor.autoshow.util.CommonUtilities;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 15: push registration at start. The first start gets an id from the registrar; the next start
 * (AutoShow.onCreate again, with the configuration the News tab applied) gives it to the
 * notification server, or undoes it when the server cannot take it.
 */
public class PushRegistrationTest extends AppTest {

	/** The texts of CommonUtilities.displayMessage's broadcasts. */
	private static List<String> messages(Application app) {
		List<String> texts = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(intent.getAction())) {
				texts.add(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
			}
		}
		return texts;
	}

	@Test
	public void theNextStartGivesTheRegistrarsIdToTheNotificationServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));

		ConfigJSONParser.INSTANCE.parseConfiguration();
		int from = server.log().size();
		app.onCreate();
		idleUntil(() -> messages(app).size() == 2);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("[POST /notification {regId=" + regId + "}]", since(from, "POST /notification").toString());
		assertEquals("[Registering device on server (attempt 1 of 3)., Device registered on server.]", messages(app).toString());
	}

	@Test
	public void aServerThatCannotTakeTheIdUndoesTheRegistration() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConfigJSONParser.INSTANCE.parseConfiguration();
		AutoShow.appConfig.NOTIFICATION_SERVER_URL = server.baseUrl() + "no-notification-server";
		int from = server.log().size();
		app.onCreate();
		idleUntil(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
		assertEquals(3, since(from, "POST /no-notification-server").size());
		assertEquals("Could not register device on server after 3 attempts.", messages(app).get(3));
	}

	@Test
	@Config(qualifiers = "mcc005")
	public void withoutTheInstanceSettingNothingIsRegistered() {
		assertEquals("", GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
	}

	@Test
	@Config(qualifiers = "mcc013")
	public void theSettingIsReadRegardlessOfCaseAndSpaces() {
		assertFalse(GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()).isEmpty());
	}
}
