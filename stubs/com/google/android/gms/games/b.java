/*
 * Stand-in for Play Games' entry point: the API (c) and scope (b_3) the client asks for,
 * sign-out, achievements (g) and leaderboards (j), which record what reaches them and give their
 * screens as intents, and the snapshots service (s).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class b {

	public static final Api c = new Api();
	public static final Scope b_3 = new Scope();
	public static final com.google.android.gms.games.snapshot.g s = new com.google.android.gms.games.snapshot.g();

	/** What reached the service, in order: "unlock id", "increment id n", "score id n". */
	public static final List<String> sent = new ArrayList<>();

	/** Signs the player out of games (nothing is kept here). */
	public static void b(GoogleApiClient client) {
	}

	public static class g {
		public static Intent a(GoogleApiClient client) {
			return new Intent("stand-in.games.ACHIEVEMENTS");
		}

		public static void a(GoogleApiClient client, String id) {
			sent.add("unlock " + id);
		}

		public static void a(GoogleApiClient client, String id, int steps) {
			sent.add("increment " + id + " " + steps);
		}
	}

	public static class j {
		public static void a(GoogleApiClient client, String id, long score) {
			sent.add("score " + id + " " + score);
		}

		public static Intent a(GoogleApiClient client, String id) {
			return new Intent("stand-in.games.LEADERBOARD").putExtra("id", id);
		}
	}
}
