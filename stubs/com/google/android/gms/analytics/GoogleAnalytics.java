/*
 * Stand-in for Google Analytics' entry point (com.google.android.gms.analytics.GoogleAnalytics):
 * hands out trackers, which keep the hits they send instead of sending them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		// New per call; the real getInstance gives a singleton.
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
