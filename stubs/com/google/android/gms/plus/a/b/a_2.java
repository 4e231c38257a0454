/*
 * Stand-in for Play services' person (the signed-in player's profile): id (f) and name (g).
 */
package com.google.android.gms.plus.a.b;

public class a_2 {

	private final String id;
	private final d name;

	public a_2(String id, d name) {
		this.id = id;
		this.name = name;
	}

	public String f() {
		return id;
	}

	public d g() {
		return name;
	}

	/** The name: given (i has, h), middle (k has, j) and family (g has, f) parts; null is absent. */
	public static class d {
		private final String given;
		private final String middle;
		private final String family;

		public d(String given, String middle, String family) {
			this.given = given;
			this.middle = middle;
			this.family = family;
		}

		public boolean i() {
			return given != null;
		}

		public String h() {
			return given;
		}

		public boolean k() {
			return middle != null;
		}

		public String j() {
			return middle;
		}

		public boolean g() {
			return family != null;
		}

		public String f() {
			return family;
		}
	}
}
