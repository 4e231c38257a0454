/*
 * Stand-in for the SponsorPay listener that receives the answer to a rewarded video offer request.
 */
package com.sponsorpay.publisher.mbe;

import android.content.Intent;

public interface SPBrandEngageRequestListener {

	void onSPBrandEngageOffersAvailable(Intent intent);

	void onSPBrandEngageOffersNotAvailable();

	void onSPBrandEngageError(String errorCode);
}
