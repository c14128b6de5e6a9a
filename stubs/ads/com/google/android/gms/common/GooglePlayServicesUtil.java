/*
 * Stand-in for Google Play services' availability check (the device's services are not rebuilt
 * here): it answers that the services are there, so the app's own ad path runs.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
