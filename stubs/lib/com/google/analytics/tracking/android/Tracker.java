// Stand-in for the analytics service's Tracker (Analytics v2). It sends nothing: it counts the
// views and events that the app reports.
package com.google.analytics.tracking.android;

public class Tracker {

	private int views;
	private int events;

	public void sendView(String screenName) {
		views++;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		events++;
	}
}
