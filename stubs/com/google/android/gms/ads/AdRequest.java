/*
 * Stand-in for the Google Mobile Ads request and its builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/** The error code this stand-in reports when no ad unit id was set. */
	static final int NO_AD_UNIT_ID = 1;

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
