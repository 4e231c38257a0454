/*
 * Stand-in for Play services' Plus entry point: the API (c) and scope (d) the client asks for,
 * the people service (g: the signed-in player) and the account service (h: its account name).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class d {

	public static final Api c = new Api();
	public static final Scope d = new Scope();

	public static class g {
		public static com.google.android.gms.plus.a.b.a_2 a(GoogleApiClient client) {
			return GoogleApiClient.player;
		}
	}

	public static class h {
		public static String a(GoogleApiClient client) {
			return GoogleApiClient.account;
		}
	}
}
