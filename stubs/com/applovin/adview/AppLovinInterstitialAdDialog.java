/*
 * Stand-in for the AppLovin interstitial dialog: showing an ad reports adDisplayed, then adHidden
 * on the main looper (the viewer closes it right away).
 */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

	private AppLovinAdDisplayListener listener;

	AppLovinInterstitialAdDialog() {
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		this.listener = listener;
	}

	public void showAndRender(AppLovinAd ad) {
		listener.adDisplayed(ad);
		new Handler(Looper.getMainLooper()).post(() -> listener.adHidden(ad));
	}
}
