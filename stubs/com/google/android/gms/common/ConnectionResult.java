/*
 * Stand-in for Play services' result of a failed connect: it always has a resolution, the account
 * picker, which it starts for result.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {

	public boolean hasResolution() {
		// Always true here; the real one only with a resolution intent.
		return true;
	}

	/** Starts the resolution (the account picker) for result under requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(new Intent("stand-in.ACCOUNT_PICKER"), requestCode);
	}
}
