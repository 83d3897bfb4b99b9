package com.dravovia.predictornfl;

import android.util.Log;

/**
 * App-wide settings.
 */
public class Confs {

	/**
	 * True only in the paid build, which shows no ads. This free build keeps it false, so every
	 * screen creates its ads.
	 */
	public static final boolean ADS_ENABLED = false;

	/*
	 * Debug print.
	 */
	public static void prnt(String msg) {
		Log.d("predictornfl", msg);
	}
}
