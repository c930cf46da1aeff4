/*
 * Drives updateAppBuildVersion through installed builds 1, 2 and back to 1. Each build change is
 * made by setting the version code that Robolectric's package manager reports for the app. The
 * result is true only on the first call that sees a higher build than the stored one. A repeat
 * call, the first run and a downgrade all give false, and a downgrade leaves the stored 2.
 */
package com.selvetor.autoshow.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.selvetor.autoshow.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** AppSessionStore's build-version rule: the first run stores the build; only a higher build is an upgrade. */
public class AppSessionStoreTest extends AppTest {

	@Test
	public void anUpgradeIsReportedOnceWhenTheBuildRises() {
		Application app = RuntimeEnvironment.getApplication();
		// On the first run nothing is stored yet, so build 1 is stored and no upgrade is reported.
		assertFalse(AppSessionStore.updateAppBuildVersion(app));
		assertEquals(1, (int) AppSessionStore.getAppBuildVersion(app));
		assertFalse(AppSessionStore.updateAppBuildVersion(app));

		// the next build is installed
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
		assertTrue(AppSessionStore.updateAppBuildVersion(app));
		assertEquals(2, (int) AppSessionStore.getAppBuildVersion(app));
		assertFalse(AppSessionStore.updateAppBuildVersion(app));

		// an older build put back is no upgrade and leaves the stored build
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(1);
		assertFalse(AppSessionStore.updateAppBuildVersion(app));
		assertEquals(2, (int) AppSessionStore.getAppBuildVersion(app));
	}
}
