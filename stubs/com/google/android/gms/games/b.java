/*
 * Stand-in for Play Games' entry point: the API and scope names the client asks for (c, b_3),
 * sign-out, achievements (g) and leaderboards (j), which record what reaches them and give their
 * screens as intents, and the snapshots service (s).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.d;

import java.util.ArrayList;
import java.util.List;

public class b {

	public static final String c = "games";
	public static final String b_3 = "games.scope";
	public static final com.google.android.gms.games.snapshot.g s = new com.google.android.gms.games.snapshot.g();

	/** What reached the service, in order: "unlock id", "increment id n", "score id n". */
	public static final List<String> sent = new ArrayList<>();

	/** Signs the player out of games (nothing is kept here). */
	public static void b(d client) {
	}

	public static class g {
		public static Intent a(d client) {
			return new Intent("stand-in.games.ACHIEVEMENTS");
		}

		public static void a(d client, String id) {
			sent.add("unlock " + id);
		}

		public static void a(d client, String id, int steps) {
			sent.add("increment " + id + " " + steps);
		}
	}

	public static class j {
		public static void a(d client, String id, long score) {
			sent.add("score " + id + " " + score);
		}

		public static Intent a(d client, String id) {
			return new Intent("stand-in.games.LEADERBOARD").putExtra("id", id);
		}
	}
}
