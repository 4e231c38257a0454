/*
 * Stand-in for the AppLovin SDK entry point, under the obfuscated name the code calls: a(context)
 * starts the SDK, b(context) gives the SDK, and its ad service d() loads interstitials, reporting
 * on the main looper.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class m {

	/** The error code this stand-in reports when the SDK wasn't started. */
	static final int NOT_STARTED = -1;

	/** Set by a(context); a test may clear it. */
	public static boolean started = false;

	private m() {
	}

	public static void a(Context context) {
		started = true;
	}

	public static m b(Context context) {
		return new m();
	}

	/** The ad service (here the SDK itself). */
	public m d() {
		return this;
	}

	/** Loads an ad of the given size: adReceived, or failedToReceiveAd when not started. */
	public void a(f size, d listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (started) {
				listener.adReceived(new AppLovinAd());
			} else {
				listener.failedToReceiveAd(NOT_STARTED);
			}
		});
	}
}
