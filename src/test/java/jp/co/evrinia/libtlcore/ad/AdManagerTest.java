/*
 * Drives AdManager's banner, interstitial and video paths through its static methods on GameTest's
 * activity. idle() runs pending main-looper work, and each test then checks either the banner view
 * or the native callbacks drained by NativeCalls.take(). AdManager keeps its state in statics, so
 * reset clears the interstitial, the video intent, the playing flag, the fail count and
 * SponsorPay.started before every test; otherwise ads readied in one test would still be ready in
 * the next.
 */
package jp.co.evrinia.libtlcore.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.sponsorpay.SponsorPay;

import java.util.List;

import jp.co.evrinia.nativeside.GameTest;
import jp.co.evrinia.nativeside.NativeCalls;

import org.junit.Before;
import org.junit.Test;

public class AdManagerTest extends GameTest {

	/**
	 * The callback expected when a video is not played to the end or not shown at all.
	 */
	private static final String VIDEO_0 = "AdManager.nativeCallbackVideoAd(0)";

	@Before
	public void reset() {
		AdManager.interstitialAd = null;
		AdManager.videoIntent = null;
		AdManager.videoPlaying = false;
		AdManager.videoFailCount = 0;
		SponsorPay.started = false;
	}

	/**
	 * The banner is always centred horizontally; only its vertical gravity changes.
	 */
	private static void assertBanner(int visibility, int verticalGravity) {
		assertEquals(visibility, AdManager.adView.getVisibility());
		assertEquals(Gravity.CENTER_HORIZONTAL | verticalGravity, ((FrameLayout.LayoutParams) AdManager.adView.getLayoutParams()).gravity);
	}

	@Test
	public void bannerIsAddedHiddenThenMovedShownAndHidden() {
		AdManager.setupBanner("banner-unit");
		// Preloading adds the view to the content frame with exactly one load but keeps it
		// invisible until showBanner is called.
		AdManager.preloadBanner();
		idle();
		assertEquals(1, AdManager.adView.loads);
		assertSame(activity.findViewById(android.R.id.content), AdManager.adView.getParent());
		assertBanner(View.INVISIBLE, Gravity.BOTTOM);
		// 0 places the banner at the top and 1 at the bottom; hiding keeps the last gravity.
		AdManager.showBanner(0);
		idle();
		assertBanner(View.VISIBLE, Gravity.TOP);
		AdManager.showBanner(1);
		idle();
		assertBanner(View.VISIBLE, Gravity.BOTTOM);
		AdManager.hideBanner();
		idle();
		assertBanner(View.INVISIBLE, Gravity.BOTTOM);
	}

	@Test
	public void interstitialReportsOneOnCloseAndLoadsTheNext() {
		AppLovinSdk.started = false;
		AdManager.setupInterstitial("interstitial-unit");
		assertTrue(AppLovinSdk.started);
		AdManager.preloadInterstitial();
		idle();
		// Two rounds show that closing one interstitial readies the next without another preload
		// call; each close reports 1.
		for (int i = 0; i < 2; i++) {
			assertTrue(AdManager.canShowInterstitial());
			AdManager.showInterstitial();
			idle();
			assertEquals(List.of("AdManager.nativeCallbackInterstitialAd(1)"), NativeCalls.take());
		}
	}

	/**
	 * Runs one video from preload to the offer activity's result and returns the native calls it
	 * produced. The final canShowVideo check shows that the next video is already prepared.
	 */
	private List<String> playVideo(int resultCode, String status) {
		AdManager.setupVideo("app-id", "token");
		AdManager.preloadVideo();
		idle();
		assertTrue(AdManager.canShowVideo());
		AdManager.showVideo();
		idle();
		assertTrue(AdManager.isVideoPlaying());
		Intent offer = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The result code and the status extra together decide the reported value.
		shadowOf(activity).receiveResult(offer, resultCode, new Intent().putExtra("ENGAGEMENT_STATUS", status));
		idle();
		assertFalse(AdManager.isVideoPlaying());
		assertTrue(AdManager.canShowVideo());
		return NativeCalls.take();
	}

	@Test
	public void videoReportsOneWhenFinishedAndAsksForTheNext() {
		assertEquals(List.of("AdManager.nativeCallbackVideoAd(1)"), playVideo(Activity.RESULT_OK, "CLOSE_FINISHED"));
	}

	@Test
	public void videoReportsZeroUnlessOkAndFinished() {
		// Either a non-OK result code or a status other than CLOSE_FINISHED reports 0.
		assertEquals(List.of(VIDEO_0), playVideo(Activity.RESULT_CANCELED, "CLOSE_FINISHED"));
		assertEquals(List.of(VIDEO_0), playVideo(Activity.RESULT_OK, "CLOSE_ABORTED"));
	}

	@Test
	public void showWhenNotReadyReportsZero() {
		AdManager.setupInterstitial("interstitial-unit");
		AdManager.showInterstitial();
		AdManager.showVideo();
		idle();
		assertEquals(List.of("AdManager.nativeCallbackInterstitialAd(0)", VIDEO_0), NativeCalls.take());
		// Neither call starts an activity when nothing has been loaded.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void videoErrorsStopRetryingAfterThreeInARow() {
		// Preloading without setupVideo fails; the counter ends at 4 and canShowVideo stays false.
		AdManager.preloadVideo();
		idle();
		assertEquals(4, AdManager.videoFailCount);
		assertFalse(AdManager.canShowVideo());
	}
}
