/*
 * Stand-in for Play Games' saved-game snapshot: its name (b, the metadata) and its contents, which
 * c() gives as the snapshot itself: a(bytes) writes, d() reads.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class Snapshot {

	private final String name;
	byte[] data;

	Snapshot(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	public String b() {
		return name;
	}

	public Snapshot c() {
		return this;
	}

	public void a(byte[] bytes) {
		data = bytes.clone();
	}

	public byte[] d() throws IOException {
		if (data == g.UNREADABLE) {
			throw new IOException("contents can't be read");
		}
		return data.clone();
	}
}
