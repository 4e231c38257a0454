/*
 * Stand-in for the SponsorPay publisher API: asks for a rewarded video offer and answers on the
 * main looper with an intent that opens the video player (none exists here: tests play it).
 */
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

public class SponsorPayPublisher {

	/** The action of the offer intent this stand-in hands out. */
	private static final String ACTION_PLAY_OFFER = "com.sponsorpay.publisher.mbe.PLAY_OFFER";

	private SponsorPayPublisher() {
	}

	/** Answers with an offer intent once SponsorPay.start has run, else with an error. */
	public static void getIntentForMBEActivity(Activity activity, SPBrandEngageRequestListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (SponsorPay.started) {
				listener.onSPBrandEngageOffersAvailable(new Intent(ACTION_PLAY_OFFER));
			} else {
				listener.onSPBrandEngageError("SDK not started");
			}
		});
	}
}
