/*
 * Opens the system live wallpaper chooser, shows the app name as a toast, and finishes at once, so
 * no screen of its own stays open.
 */
package com.telvizo.colorclockwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class LauncherActivity extends Activity {

	/**
	 * class lifecycle
	 */

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		Toast.makeText(this, R.string.app_name, Toast.LENGTH_LONG).show();
		finish();
	}
}
