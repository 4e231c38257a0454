/*
 * Stand-in for Cricket Audio's driver (com.crickettechnology.audio.Ck). The sound device is
 * played by Sound; there is nothing to start or shut down here.
 */
package com.crickettechnology.audio;

import android.content.Context;

public final class Ck {

	private Ck() {
	}

	public static void init(Context context, Config config) {
	}

	public static void shutdown() {
	}
}
