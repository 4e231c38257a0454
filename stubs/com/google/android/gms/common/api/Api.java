/*
 * Stand-in for a Play services API that a client asks for.
 */
package com.google.android.gms.common.api;

public class Api {
}
