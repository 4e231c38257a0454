/*
 * Stand-in for the AppLovin ad display listener, under the obfuscated name the code calls.
 */
package com.applovin.sdk;

public interface b {

	void adDisplayed(AppLovinAd ad);

	void adHidden(AppLovinAd ad);
}
