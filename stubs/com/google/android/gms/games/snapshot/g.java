/*
 * Stand-in for Play Games' snapshots service: the server's copies in memory by name. Open (status
 * 0, created when missing), commit, discard, delete, and resolve, which stores the chosen copy. A
 * copy a test plants as a conflict makes the next open return status 4004.
 */
package com.google.android.gms.games.snapshot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class g {

	private static final Map<String, byte[]> saved = new ConcurrentHashMap<>();
	private static final Map<String, byte[]> conflicts = new ConcurrentHashMap<>();

	/** Test hook: another install wrote data to name; as a conflict, the next open meets it. */
	public static void plant(String name, byte[] data, boolean conflict) {
		(conflict ? conflicts : saved).put(name, data);
	}

	/** Test hook: planted as a conflict, a server copy whose contents can't be read. */
	public static final byte[] UNREADABLE = {};

	/** Test hook: the server's copy of name, or null. */
	public static byte[] copy(String name) {
		return saved.get(name);
	}

	/** Opens name; on a conflict the conflict id is the name. */
	public Pending<d> a(com.google.android.gms.common.api.GoogleApiClient client, String name, boolean create, int policy) {
		Snapshot copy = new Snapshot(name, saved.computeIfAbsent(name, n -> new byte[0]));
		byte[] server = conflicts.get(name);
		return new Pending<>(server == null ? new d(0, copy, null, null)
				: new d(4004, new Snapshot(name, server), name, copy));
	}

	/** Commits the snapshot's contents. */
	public Pending<d> a(com.google.android.gms.common.api.GoogleApiClient client, Snapshot snapshot,
			com.google.android.gms.games.snapshot.d change) {
		saved.put(snapshot.b(), snapshot.data);
		return new Pending<>(new d(0, snapshot, null, null));
	}

	/** Discards an open snapshot unchanged. */
	public void a(com.google.android.gms.common.api.GoogleApiClient client, Snapshot snapshot) {
	}

	/** Deletes the snapshot named by its metadata. */
	public void a(com.google.android.gms.common.api.GoogleApiClient client, String name) {
		saved.remove(name);
	}

	/** Resolves the conflict with the chosen copy and opens the result. */
	public Pending<d> a(com.google.android.gms.common.api.GoogleApiClient client, String conflictId, Snapshot chosen) {
		saved.put(conflictId, chosen.data);
		conflicts.remove(conflictId);
		return a(client, conflictId, true, -1);
	}

	/** A call's pending result; b() waits for it (here it is ready). */
	public static class Pending<R> {
		private final R result;

		Pending(R result) {
			this.result = result;
		}

		public R b() {
			return result;
		}
	}

	/** An open's result: b() status, c() snapshot (the server's on a conflict), d() conflict id, e() the conflicting copy. */
	public static class d {
		private final Status status;
		private final Snapshot snapshot;
		private final String conflictId;
		private final Snapshot conflicting;

		d(int code, Snapshot snapshot, String conflictId, Snapshot conflicting) {
			this.status = new Status(code);
			this.snapshot = snapshot;
			this.conflictId = conflictId;
			this.conflicting = conflicting;
		}

		public Status b() {
			return status;
		}

		public Snapshot c() {
			return snapshot;
		}

		public String d() {
			return conflictId;
		}

		public Snapshot e() {
			return conflicting;
		}
	}

	/** A status: f() its code. */
	public static class Status {
		private final int code;

		Status(int code) {
			this.code = code;
		}

		public int f() {
			return code;
		}
	}
}
