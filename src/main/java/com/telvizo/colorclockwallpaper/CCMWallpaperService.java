/*
 * Live wallpaper that paints the screen with a colour picked from a twelve-entry table by time of
 * day. On every frame the engine reads the "gradient" mode and the "toast" flag from shared
 * preferences. initColor then refreshes or advances the hour, minute and second fields and blends
 * two neighbouring table entries into currentColor. draw paints either a flat fill or a vertical
 * gradient, and a Handler reschedules it while the engine is visible.
 */
package com.telvizo.colorclockwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Wallpaper service provides one engine that handles preferences defaults.
 * 
 * @see Engine
 * @see MyWallpaperEngine
 */

public class CCMWallpaperService extends WallpaperService {

	/**
	 * class lifecycle
	 */

	@Override
	public Engine onCreateEngine() {
		return new MyWallpaperEngine();
	}

	/**
	 * A customised engine class that extends default Engine
	 * 
	 * @see Engine
	 * 
	 */
	private class MyWallpaperEngine extends Engine {
		int currentHour;
		int currentMin;
		int currentSecond;

		/**
		 * Twelve RGB triples; indexes wrap with % 12, so the last entry blends back into the
		 * first.
		 */
		private int[][] timeColor = { { 0xEC, 0x1A, 0x23 },
				{ 0xF2, 0x6A, 0x1E }, { 0xF5, 0x99, 0x1A }, { 0xF9, 0xBE, 0x0C },
				{ 0xF5, 0xE8, 0x1D }, { 0xA9, 0xCA, 0x33 },
				{ 0x2A, 0xAB, 0x46 }, { 0x3B, 0xBF, 0xD6 },
				{ 0x02, 0x62, 0xAE }, { 0x72, 0x50, 0x9D },
				{ 0x9E, 0x4B, 0x9B }, { 0xD2, 0x0B, 0x80 } };
		/**
		 * Output of initColor, written in place and read by draw in the same frame.
		 */
		int currentColor[] = { 0, 0, 0 };

		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			public void run() {
				draw();
			}
		};

		private boolean visible = true;
		private String drawGradiant;

		public MyWallpaperEngine() {
			SharedPreferences prefs = getSharedPreferences("",
					Context.MODE_PRIVATE);

			// Seeds the counters from the wall clock; mode "2" then advances them on its own.
			initTime();

			drawGradiant = prefs.getString("gradient", "1");

			// Starts the draw loop at once; each draw queues the next.
			handler.post(drawRunner);
		}

		/**
		 * @category Helpers
		 */

		void initTime() {
			Calendar rightnow = Calendar.getInstance();
			// Calendar.HOUR is the 12-hour field, so currentHour stays in 0..11, a valid table
			// index.
			currentHour = rightnow.get(Calendar.HOUR) % 12;
			currentMin = rightnow.get(Calendar.MINUTE);
			currentSecond = rightnow.get(Calendar.SECOND);
		}

		void initColor() {
			// Mode "2" ticks its own counter by one second per call instead of reading the clock:
			// 4 min 59 s becomes 5 min 0 s, and at 59:59 the hour rolls modulo 12.
			if (drawGradiant.equals("2")) {
				currentSecond = currentSecond + 1;
				if (currentSecond == 60) {
					currentSecond = 0;
					currentMin = currentMin + 1;
					if (currentMin == 60) {
						currentMin = 0;
						currentHour = (currentHour + 1) % 12;
					}
				}
			} else {
				Calendar rightnow = Calendar.getInstance();
				currentHour = rightnow.get(Calendar.HOUR) % 12;
				currentMin = rightnow.get(Calendar.MINUTE);
				currentSecond = rightnow.get(Calendar.SECOND);
			}
			

			if (drawGradiant.equals("1") || drawGradiant.equals("2")) {
				// Blends across five-minute slots chosen by the minute: at 37 min 30 s, slot 7 and
				// modSec (37*60+30)%300 = 150 give a colour halfway from entry 7 to entry 8.
				// Multiplying before dividing keeps integer precision.
				int currentSlot = currentMin / 5;
				int modSec = (currentMin * 60 + currentSecond) % 300;
				int startColor[] = timeColor[currentSlot];
				int endColor[] = timeColor[(currentSlot + 1) % 12];

				for (int i = 0; i < 3; i++) {

					currentColor[i] = startColor[i] + (endColor[i] - startColor[i])
							* modSec / 300;

				}
			} else {
				// Solid mode blends by hour: at 3:15 the colour is a quarter of the way from entry
				// 3 to entry 4, truncated to int.
				int startColor[] = timeColor[currentHour];
				int endColor[] = timeColor[(currentHour + 1) % 12];

				for (int i = 0; i < 3; i++) {

					currentColor[i] = (int) (startColor[i] + (endColor[i] - startColor[i])
							* currentMin / 60.f);

				}
			}

		}

		/**
		 * Posting when shown restarts the loop; removing when hidden drops pending frames, and the
		 * visible flag also stops draw from rescheduling.
		 */
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				handler.post(drawRunner);
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		/**
		 * Class Engine overriden methods
		 * 
		 * @see Engine
		 */

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {

			super.onSurfaceDestroyed(holder);
			// Cleared so that a draw already running does not queue another frame.
			this.visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {

		}

		/**
		 * @category Main Loop
		 */

		private void draw() {
			SharedPreferences prefs = getSharedPreferences("",
					Context.MODE_PRIVATE);
			drawGradiant = prefs.getString("gradient", "1");
			// Rereading on each frame makes mode and toast changes from the activities take effect
			// by the next frame.
			boolean toast = prefs.getBoolean("toast", false);


			// If drawing throws, this post keeps the loop alive; on a normal pass the
			// removeCallbacks below cancels it before the real reschedule.
			handler.post(drawRunner);

			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;

			try {
				// lockCanvas may return null when the surface is not ready; then nothing is drawn
				// and only the reschedule runs.
				canvas = holder.lockCanvas();
				if (canvas != null) {

					initColor();

					// With the toast flag set, the current hour and minute are shown on every
					// frame drawn.
					if (toast)
						Toast.makeText(
								CCMWallpaperService.this,
								"hour=" + currentHour
										+ ",min=" + currentMin,
								Toast.LENGTH_SHORT).show();

					if (drawGradiant.equals("1") || drawGradiant.equals("2")) {
						// Vertical gradient from the hour's table entry at the top to the blended
						// colour at the bottom, clamped outside that range.
						LinearGradient gradient = new LinearGradient(0f, 0f,
								0f, canvas.getHeight(), Color.rgb(
										timeColor[currentHour][0],
										timeColor[currentHour][1],
										timeColor[currentHour][2]), Color.rgb(
										currentColor[0], currentColor[1],
										currentColor[2]), Shader.TileMode.CLAMP);
						Paint paint = new Paint();
						paint.setShader(gradient);
						canvas.drawRect(new Rect(0, 0, canvas.getWidth(),
								canvas.getHeight()), paint);
					} else {
						canvas.drawARGB(0xFF, currentColor[0], currentColor[1],
								currentColor[2]);

					}

				}
			} finally {
				// Only a canvas that was locked is unlocked; posting it shows the frame.
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}

			handler.removeCallbacks(drawRunner);
			if (visible) {
				// Modes "0" and "1" redraw once a second and mode "2" every millisecond; any other
				// stored value ends the loop until visibility changes again.
				if (drawGradiant.equals("1") || drawGradiant.equals("0"))
					handler.postDelayed(drawRunner, 1000);
				else if (drawGradiant.equals("2")) {
					handler.postDelayed(drawRunner, 1);
				}
			}
		}
	}
}
