/*
 * Second mode screen, using the same layout and the same three mode buttons that write "gradient"
 * and open the live wallpaper screen, plus about and settings links. Unlike the main screen, it
 * stores no default mode and binds no listeners to the set and configure buttons. Other code opens
 * it through the static startActivity helper.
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

public class CCMPreferencesActivity extends Activity {

	/**
	 * class lifecycle
	 */

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		final Button btn_solidColor = findViewById(R.id.btn_solidColor);
		Button btn_DoubleColor = findViewById(R.id.btn_DoubleColor);
		Button btn_minmode = findViewById(R.id.btn_minmode);

		// Each mode handler writes its value with commit, which completes before setWallpaper
		// opens the system screen.
		btn_solidColor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prefs_edit = prefs.edit();

				prefs_edit.putString("gradient", "0");
				prefs_edit.commit();

				setWallpaper();
			}
		});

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
				Intent intent = new Intent(CCMPreferencesActivity.this,
						AboutActivity.class);
				CCMPreferencesActivity.this.startActivity(intent);

			}
		});
		final Button btn_settings = findViewById(R.id.btn_settings);

		btn_settings.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(CCMPreferencesActivity.this,
						SettingActivity.class);
				CCMPreferencesActivity.this.startActivity(intent);

			}
		});
	}
	
	
	/**
	 * @category Factory
	 */

	public static void startActivity(Context context) {
		// Static factory, so callers need only a Context, as the main screen's configure button
		// does.
		context.startActivity(new Intent(context, CCMPreferencesActivity.class));
	}

	private void setWallpaper() {
		Intent intent;
		// Same version split as the main screen: the live wallpaper preview for
		// CCMWallpaperService on API 16 and later, the launcher chooser otherwise.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			intent = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(CCMPreferencesActivity.this,
							CCMWallpaperService.class));
		} else {
			intent = new Intent(Intent.ACTION_SET_WALLPAPER);
			intent.setClassName("com.android.launcher",
					"com.android.launcher2.WallpaperChooser");
		}

		// A failed launch is logged and swallowed, so this screen stays open.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.e("Error", "No activity found to handle " + intent);
		}
	}

}
