/*
 * Stand-in for the AdMob mediation custom-event interstitial interface that adapters implement.
 */
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {

	void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
			String label, String serverParameter, MediationAdRequest mediationAdRequest,
			Object customEventExtra);

	void showInterstitial();

	void destroy();
}
