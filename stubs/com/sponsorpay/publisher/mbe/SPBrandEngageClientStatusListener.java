/*
 * Stand-in for the SponsorPay rewarded video status listener; only its status values are used
 * (the video player's result carries one as the ENGAGEMENT_STATUS extra).
 */
package com.sponsorpay.publisher.mbe;

public interface SPBrandEngageClientStatusListener {

	enum SPBrandEngageClientStatus {
		CLOSE_FINISHED,
		CLOSE_ABORTED
	}
}
