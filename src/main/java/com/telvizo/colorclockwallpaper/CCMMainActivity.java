/*
 * Main screen for picking one of three drawing modes for the clock wallpaper and then opening the
 * system screen that applies it. The mode is stored as the string "gradient" ("0", "1" or "2") in
 * shared preferences, and the wallpaper engine rereads it before each frame. The screen also links
 * to the about, settings and preferences screens.
 */
package com.telvizo.colorclockwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class CCMMainActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both buttons registered here are routed by view id through onClick below.
		setContentView(R.layout.main);

		findViewById(R.id.ccmactivity_wallpaper_set).setOnClickListener(this);
		findViewById(R.id.ccmactivity_wallpaper_configure).setOnClickListener(
				this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final Button btn_solidColor = findViewById(R.id.btn_solidColor);
		Button btn_DoubleColor = findViewById(R.id.btn_DoubleColor);
		Button btn_minmode = findViewById(R.id.btn_minmode);

		btn_solidColor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit finishes the write before setWallpaper runs, so the mode is already
				// stored when the wallpaper screen opens.
				SharedPreferences prefs = getSharedPreferences("",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prefs_edit = prefs.edit();

				prefs_edit.putString("gradient", "0");
				prefs_edit.commit();

				setWallpaper();
			}
		});

		// Stores mode "1", the two-colour gradient whose bottom colour moves through five-minute
		// slots.
		btn_DoubleColor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prefs_edit = prefs.edit();

				prefs_edit.putString("gradient", "1");
				prefs_edit.commit();

				setWallpaper();
			}
		});

		// Stores mode "2", which the engine draws like mode "1" but with its own clock advanced by
		// one second per frame.
		btn_minmode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prefs_edit = prefs.edit();

				prefs_edit.putString("gradient", "2");
				prefs_edit.commit();

				setWallpaper();
			}
		});

		final Button btn_about = findViewById(R.id.btn_About);

		btn_about.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(CCMMainActivity.this,
						AboutActivity.class);
				CCMMainActivity.this.startActivity(intent);

			}
		});
		final Button btn_settings = findViewById(R.id.btn_settings);

		btn_settings.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(CCMMainActivity.this,
						SettingActivity.class);
				CCMMainActivity.this.startActivity(intent);

			}
		});

		// Until a mode is stored, runs the mode "1" handler: stores "1" and opens the wallpaper picker.
		if (!getSharedPreferences("", Context.MODE_PRIVATE).contains("gradient"))
			btn_DoubleColor.performClick();

	}

	/**
	 * Handles the two buttons registered in onCreate; any other id falls through the switch and
	 * does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ccmactivity_wallpaper_configure:
			CCMPreferencesActivity.startActivity(this);
			break;
		case R.id.ccmactivity_wallpaper_set:
			setWallpaper();
			break;
		}
	}

	/**
	 * @category Helpers
	 */

	private void setWallpaper() {
		Intent intent;
		// On API 16 and later, opens the live wallpaper preview aimed directly at
		// CCMWallpaperService; older releases fall back to the launcher's chooser, named by
		// package and class.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			intent = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(CCMMainActivity.this,
							CCMWallpaperService.class));
		} else {
			intent = new Intent(Intent.ACTION_SET_WALLPAPER);
			intent.setClassName("com.android.launcher",
					"com.android.launcher2.WallpaperChooser");
		}

		// Catching here keeps the activity running when no installed app handles the intent; only
		// a log line is written.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.e("Error", "No activity found to handle " + intent);
		}
	}
}
