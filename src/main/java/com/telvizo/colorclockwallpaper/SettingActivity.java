/*
 * Settings screen with one button that toggles the "toast" flag in shared preferences, which the
 * wallpaper engine reads each frame to decide whether to show the hour and minute.
 */
package com.telvizo.colorclockwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		final SharedPreferences prefs = getSharedPreferences("",
				Context.MODE_PRIVATE);

		final Button btn_toast = findViewById(R.id.btn_toast);

		btn_toast.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Reads through the prefs captured at creation; the commit below writes
				// synchronously, so the next click sees the flipped value, and the button text
				// shows the new state.
				boolean toast = prefs.getBoolean("toast", false);

				if (!toast) {
					SharedPreferences.Editor prefs_edit = getSharedPreferences("",
							Context.MODE_PRIVATE).edit();
					prefs_edit.putBoolean("toast", true);
					prefs_edit.commit();

					btn_toast.setText("ON");
				} else {
					SharedPreferences.Editor prefs_edit = getSharedPreferences("",
							Context.MODE_PRIVATE).edit();
					prefs_edit.putBoolean("toast", false);
					prefs_edit.commit();

					btn_toast.setText("OFF");

				}

			}
		});
		
	}

}
