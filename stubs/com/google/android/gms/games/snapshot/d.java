/*
 * Stand-in for Play Games' snapshot metadata change: a is the empty change.
 */
package com.google.android.gms.games.snapshot;

public class d {

	public static final d a = new d();
}
