// Stand-in for the analytics service's Tracker (Analytics v2). It sends nothing.
package com.google.analytics.tracking.android;

public class Tracker {

	public void sendView(String screenName) {
	}

	public void sendEvent(String category, String action, String label, Long value) {
	}
}
