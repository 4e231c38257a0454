/*
 * Stand-in for the SponsorPay SDK entry point: start only marks the SDK as started.
 */
package com.sponsorpay;

import android.app.Activity;

public class SponsorPay {

	/** Set by start; a test may clear it. */
	public static boolean started = false;

	private SponsorPay() {
	}

	public static void start(String appId, String userId, String securityToken, Activity activity) {
		started = true;
	}
}
