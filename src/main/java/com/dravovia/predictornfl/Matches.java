package com.dravovia.predictornfl;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened from every screen's menu. Its title comes from the manifest's label.
 */
public class Matches extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matches);
	}
}
