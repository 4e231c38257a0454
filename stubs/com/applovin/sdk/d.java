/*
 * Stand-in for the AppLovin ad load listener, under the obfuscated name the code calls.
 */
package com.applovin.sdk;

public interface d {

	void adReceived(AppLovinAd ad);

	void failedToReceiveAd(int errorCode);
}
