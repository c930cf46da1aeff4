/*
 * Sends the boot-completed broadcast to the app under Robolectric and checks which service the
 * receiver asked to start.
 */
package com.selvetor.autoshow.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.service.EventService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The boot broadcast reaches the manifest's BootReceiver, which starts EventService. */
public class BootReceiverTest extends AppTest {

	@Test
	public void bootCompletedStartsTheEventService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is queued on the main looper, so it reaches no receiver until the looper
		// is idled.
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(EventService.class.getName(), started.getComponent().getClassName());
	}
}
