/*
 * Stand-in for a Play services scope that a client asks for.
 */
package com.google.android.gms.common.api;

public class Scope {
}
