/*
 * Stand-in for the SponsorPay rewarded video client; only its reward-notification switch is used.
 */
package com.sponsorpay.publisher.mbe;

public enum SPBrandEngageClient {
	INSTANCE;

	public void setShowRewardsNotification(boolean show) {
	}
}
