/*
 * Stand-in for Play services' Plus entry point: the API and scope names the client asks for (c, d),
 * the people service (g: the signed-in player) and the account service (h: its account name).
 */
package com.google.android.gms.plus;

public class d {

	public static final String c = "plus";
	public static final String d = "plus.login";

	public static class g {
		public static com.google.android.gms.plus.a.b.a_2 a(com.google.android.gms.common.api.d client) {
			return com.google.android.gms.common.api.d.player;
		}
	}

	public static class h {
		public static String a(com.google.android.gms.common.api.d client) {
			return com.google.android.gms.common.api.d.account;
		}
	}
}
