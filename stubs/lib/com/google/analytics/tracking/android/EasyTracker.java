// Stand-in for the analytics service's EasyTracker (Analytics v2). It sends nothing: it hands out
// the Tracker that views and events are reported to.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {

	private static EasyTracker instance;

	private static final Tracker tracker = new Tracker();

	public static Tracker getTracker() {
		return tracker;
	}

	public static synchronized EasyTracker getInstance() {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
