package com.dravovia.predictornfl;

import android.util.Log;

/**
 * App-wide settings.
 */
public class Confs {

	/**
	 * True when the screens show ads. This free build keeps it true, so every screen creates its
	 * ads.
	 */
	public static final boolean ADS_ENABLED = true;

	/*
	 * Debug print.
	 */
	public static void prnt(String msg) {
		Log.d("predictornfl", msg);
	}
}
