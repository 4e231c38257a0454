/*
 * Stand-in for the Play services API client (the sign-in service), with its callbacks (b: connected,
 * suspended; c: failed) and builder (a_2). A player is signed in by default, so connect succeeds;
 * with none it fails with a resolution. Callbacks run on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class d {

	public interface b {
		void a(Bundle connectionHint);

		void a(int cause);
	}

	public interface c {
		void a(ConnectionResult result);
	}

	/** Builder: the callbacks, and the names of the APIs and scopes asked for (all granted here). */
	public static class a_2 {
		private final d client = new d();

		public a_2(Context context) {
		}

		public a_2 a(b callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public a_2 a(c failed) {
			client.failed = failed;
			return this;
		}

		public a_2 a(String api) {
			return this;
		}

		public d b() {
			return last = client;
		}
	}

	/** The signed-in player's profile and account name; null when no one is signed in. */
	public static com.google.android.gms.plus.a.b.a_2 player;
	public static String account;
	private static d last;

	static {
		setPlayer("player-1", "Given", "Middle", "Family", "player@example.com");
	}

	/** Test hook: signs a player in (a null name part is absent). */
	public static void setPlayer(String id, String given, String middle, String family, String email) {
		player = new com.google.android.gms.plus.a.b.a_2(id,
				new com.google.android.gms.plus.a.b.a_2.d(given, middle, family));
		account = email;
	}

	/** Test hook: no one is signed in, so connecting fails with a resolution. */
	public static void clearPlayer() {
		player = null;
		account = null;
	}

	/** Test hook: the service suspends the connection of the client built last. */
	public static void suspend() {
		last.connected = false;
		last.callbacks.a(1);
	}

	private b callbacks;
	private c failed;
	private boolean connected;
	private boolean connecting;

	/** Connects; the outcome goes to the callbacks on the main looper. */
	public void b() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			connecting = false;
			connected = player != null;
			if (connected) {
				callbacks.a((Bundle) null);
			} else {
				failed.a(new ConnectionResult());
			}
		});
	}

	/** Disconnects. */
	public void c() {
		connected = false;
	}

	public boolean d() {
		return connected;
	}

	public boolean e() {
		return connecting;
	}
}
