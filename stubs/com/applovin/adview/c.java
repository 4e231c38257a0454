/*
 * Stand-in for the AppLovin interstitial dialog factory, under the obfuscated name the code calls.
 */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.m;

public class c {

	private c() {
	}

	public static d a(m sdk, Activity activity) {
		return new d();
	}
}
