/*
 * Stand-in for the Google AdMob (legacy) ad request; only its error codes are used.
 */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		/**
		 * The real ErrorCode also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR.
		 */
		NO_FILL
	}
}
