/*
 * Stand-in for the AdMob mediation listener a custom-event interstitial reports to.
 */
package com.google.ads.mediation.customevent;

import com.google.ads.AdRequest;

public interface CustomEventInterstitialListener {

	void onReceivedAd();

	void onFailedToReceiveAd(AdRequest.ErrorCode errorCode);

	void onPresentScreen();

	void onDismissScreen();
}
