/*
 * Stand-in for the Play services API client (the sign-in service), with its callbacks and builder.
 * A player is signed in by default, so connect succeeds; with none it fails with a resolution.
 * Callbacks run on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/** Builder: the callbacks, and the APIs and scopes asked for (all granted here). */
	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener failed) {
			client.failed = failed;
			return this;
		}

		/**
		 * The API is ignored here, while the real Builder's build throws IllegalStateException
		 * when no API was added.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return last = client;
		}
	}

	/** The signed-in player's profile and account name; null when no one is signed in. */
	public static com.google.android.gms.plus.a.b.a_2 player;
	public static String account;
	private static GoogleApiClient last;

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
		last.callbacks.onConnectionSuspended(1);
	}

	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failed;
	private boolean connected;
	private boolean connecting;

	/** Connects; the outcome goes to the callbacks on the main looper. */
	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			connecting = false;
			connected = player != null;
			if (connected) {
				callbacks.onConnected(null);
			} else {
				failed.onConnectionFailed(new ConnectionResult());
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
