/*
 * Stand-in for the ad service's AdSize (the ad service is not rebuilt here): the banner size.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
