// Stand-in for the analytics library's EasyTracker (libGoogleAnalyticsV2), which is not served by
// Maven Central. It holds the context it is given and the one Tracker that keeps the events.
package com.google.analytics.tracking.android;

import android.content.Context;

public final class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	private Context context;

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	/**
	 * The library's setContext also loads its tracking settings from resources, and this stub does
	 * not.
	 */
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
		TRACKER.setAppName(this.context.getPackageName());
	}
}
