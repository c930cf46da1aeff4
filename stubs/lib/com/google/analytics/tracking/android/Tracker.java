// Stand-in for the analytics library's Tracker (libGoogleAnalyticsV2), which is not served by Maven
// Central. It sends nowhere: it logs each event and keeps it in a list.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {
	private static final String TAG = "Tracker";

	private final List<Event> events = new ArrayList<Event>();
	private String appName;

	Tracker() {
	}

	void setAppName(String appName) {
		this.appName = appName;
	}

	public void trackEvent(String category, String action, String label, Long value) {
		Event event = new Event(appName, category, action, label, value);
		Log.i(TAG, "event " + event);
		synchronized (events) {
			events.add(event);
		}
	}

	/**
	 * The events tracked so far, oldest first.
	 */
	public List<Event> getEvents() {
		synchronized (events) {
			return Collections.unmodifiableList(new ArrayList<Event>(events));
		}
	}

	public static final class Event {
		public final String appName;
		public final String category;
		public final String action;
		public final String label;
		public final Long value;

		Event(String appName, String category, String action, String label, Long value) {
			this.appName = appName;
			this.category = category;
			this.action = action;
			this.label = label;
			this.value = value;
		}

		@Override
		public String toString() {
			return appName + " " + category + "/" + action + "/" + label + "/" + value;
		}
	}
}
