/*
 * Stand-in for Play services' Drive entry point: the API and scope names the client asks for.
 */
package com.google.android.gms.drive;

public class a_2 {

	public static final String c = "drive";
	public static final String f = "drive.appfolder";
}
