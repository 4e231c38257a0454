/*
 * Stand-in for a Google Analytics tracker (com.google.android.gms.analytics.Tracker): each hit
 * sent is kept with the tracking id and the current screen, for a test to read back.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	private static final List<Map<String, String>> hits = new ArrayList<>();

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> fields) {
		Map<String, String> hit = new TreeMap<>(fields);
		hit.put("id", trackingId);
		if (screenName != null) {
			hit.put("screen", screenName);
		}
		synchronized (hits) {
			hits.add(hit);
		}
	}

	/** Test hook: the hits sent so far, which are then forgotten. */
	public static List<Map<String, String>> takeHits() {
		synchronized (hits) {
			List<Map<String, String>> taken = new ArrayList<>(hits);
			hits.clear();
			return taken;
		}
	}
}
