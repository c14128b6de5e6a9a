/*
 * Stand-in for Google Play services' ConnectionResult (the device's services are not rebuilt
 * here): the one code the app checks.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
