/*
 * Stand-in for the AppLovin ad size; INTERSTITIAL is the interstitial size.
 */
package com.applovin.sdk;

public class AppLovinAdSize {

	public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

	private AppLovinAdSize() {
	}
}
