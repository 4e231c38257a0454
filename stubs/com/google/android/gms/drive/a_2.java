/*
 * Stand-in for Play services' Drive entry point: the API (c) and scope (f) the client asks for.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class a_2 {

	public static final Api c = new Api();
	public static final Scope f = new Scope();
}
