/*
 * Stand-in for the ads SDK's banner size (Google Play services ads), which no registry here serves.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/** A banner as wide as the screen. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
