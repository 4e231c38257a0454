/*
 * Sends a screen and an event through AnalyticsUtils and compares the hits recorded by the Tracker
 * double. The empty screen name sends no hit and leaves "home" as the current screen, which the
 * event hit then carries.
 */
package jp.co.evrinia.libtlcore.util;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.analytics.Tracker;

import jp.co.evrinia.nativeside.GameTest;

import org.junit.Test;

public class AnalyticsUtilsTest extends GameTest {

	@Test
	public void sendsScreenAndEvent() {
		// Drains hits left from earlier tests.
		Tracker.takeHits();
		AnalyticsUtils.initializeSDK("UA-1");
		AnalyticsUtils.sendScreen("home");
		AnalyticsUtils.sendScreen("");
		AnalyticsUtils.sendEvent("stage", "clear", "s1", 3);
		assertEquals("[{id=UA-1, screen=home, type=screenview}, {action=clear, category=stage, id=UA-1, "
				+ "label=s1, screen=home, type=event, value=3}]", Tracker.takeHits().toString());
	}
}
