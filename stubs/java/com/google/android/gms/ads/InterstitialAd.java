/*
 * Stand-in for the ads SDK's full-screen ad (Google Play services ads), which no registry here
 * serves. It reaches no network and shows nothing: an ad counts as loaded once loadAd was called,
 * and show() uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
