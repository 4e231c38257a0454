/*
 * Stand-in for the AppLovin interstitial dialog, under the obfuscated name the code calls: showing
 * an ad reports adDisplayed, then adHidden on the main looper (the viewer closes it right away).
 */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.b;

public class d {

	private b listener;

	d() {
	}

	public void a(b listener) {
		this.listener = listener;
	}

	public void a(AppLovinAd ad) {
		listener.adDisplayed(ad);
		new Handler(Looper.getMainLooper()).post(() -> listener.adHidden(ad));
	}
}
