/*
 * Stand-in for the AppLovin ad size, under the obfuscated name the code calls; c is the
 * interstitial size.
 */
package com.applovin.sdk;

public class f {

	public static final f c = new f();

	private f() {
	}
}
