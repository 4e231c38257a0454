/*
 * Stand-in for the AppLovin SDK entry point: initializeSdk(context) starts the SDK,
 * getInstance(context) gives the SDK, and its ad service getAdService() loads interstitials,
 * reporting on the main looper.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

	/** The error code this stand-in reports when the SDK wasn't started. */
	static final int NOT_STARTED = -1;

	/** Set by initializeSdk(context); a test may clear it. */
	public static boolean started = false;

	private AppLovinSdk() {
	}

	public static void initializeSdk(Context context) {
		started = true;
	}

	public static AppLovinSdk getInstance(Context context) {
		// A new object on each call, unlike AppLovin, which hands back one shared instance.
		return new AppLovinSdk();
	}

	/** The ad service (here the SDK itself). */
	public AppLovinSdk getAdService() {
		return this;
	}

	/** Loads an ad of the given size: adReceived, or failedToReceiveAd when not started. */
	public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (started) {
				listener.adReceived(new AppLovinAd());
			} else {
				listener.failedToReceiveAd(NOT_STARTED);
			}
		});
	}
}
