/*
 * Screen that only inflates the about layout; it keeps no state and handles no input of its own.
 */
package com.telvizo.colorclockwallpaper;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain about screen: shows the app's name from its own layout.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

}
