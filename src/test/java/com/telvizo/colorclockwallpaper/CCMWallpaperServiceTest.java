/*
 * Robolectric tests for the wallpaper service, drawn with native graphics so pixel values are
 * real. They cover its manifest entry, the colors it paints for a given hour and minute, frame
 * pacing per mode, and pausing while hidden. engineAt fakes the local time by installing a default
 * time zone, then gives a new engine a surface whose canvas draws into a 10 by 1000 bitmap. Tests
 * then advance the main looper to run the engine's frames. With "toast" on, the toast count
 * doubles as a frame count. The default zone is JVM-wide, so it is put back after every test.
 */
package com.telvizo.colorclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CCMWallpaperServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("", Context.MODE_PRIVATE);
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * Tall and narrow so rows 0 and 999 sample the top and bottom of a vertical fill.
	 */
	private final Bitmap bitmap = Bitmap.createBitmap(10, 1000, Bitmap.Config.ARGB_8888);

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Sets the local clock to hour:minute:00 now, then starts an engine drawing into the bitmap. */
	private WallpaperService.Engine engineAt(int hour, int minute) throws Exception {
		long day = TimeUnit.DAYS.toMillis(1);
		// Target minus current time of day, kept within one day; e.g. now 10:00 UTC (36,000,000
		// ms) and target 4:30 (16,200,000 ms) give -19,800,000, a zone of UTC-5:30 whose local
		// time is 4:30.
		long offset = (TimeUnit.MINUTES.toMillis(hour * 60 + minute) - System.currentTimeMillis() % day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));

		WallpaperService.Engine engine = Robolectric.setupService(CCMWallpaperService.class).onCreateEngine();
		// The system's part: a surface to draw on.
		Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
		holder.setAccessible(true);
		holder.set(engine, new BaseSurfaceHolder() {
			public Canvas lockCanvas() { return new Canvas(bitmap); }
			public void unlockCanvasAndPost(Canvas canvas) {}
			public void onUpdateSurface() {}
			public void onRelayoutContainer() {}
			public boolean onAllowLockCanvas() { return true; }
			public boolean isCreating() { return false; }
			public void setKeepScreenOn(boolean screenOn) {}
		});
		return engine;
	}

	@Test
	public void packageManagerFindsTheWallpaperAndItsSettings() throws Exception {
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA);
		// Exactly one wallpaper service in the package, guarded by the bind permission, with
		// meta-data naming the preferences activity as its settings screen.
		assertEquals(1, found.size());
		assertEquals(CCMWallpaperService.class.getName(), found.get(0).serviceInfo.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
		assertEquals(CCMPreferencesActivity.class.getName(),
				new WallpaperInfo(app, found.get(0)).getSettingsActivity());
	}

	@Test
	public void paintsTheHourSolidThenTakesTheGradientModeOnTheNextFrame() throws Exception {
		prefs.edit().putString("gradient", "0").commit();
		engineAt(4, 30);
		// Runs only what is already due, which is the first frame, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
		// Entry 4 faded halfway toward entry 5.
		assertEquals(0xFFCFD928, bitmap.getPixel(5, 0));
		// Top and bottom match, so mode "0" fills the whole height with one color.
		assertEquals(0xFFCFD928, bitmap.getPixel(5, 999));

		prefs.edit().putString("gradient", "1").commit();
		// The mode changes after the engine started, and the frame one second later already shows
		// it, so the mode is read again for each frame.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// From the hour's entry 4 at the top to the five-minute slot 6 at the bottom.
		assertEquals(0xFFF5E81D, bitmap.getPixel(5, 0));
		assertEquals(0xFF2AAB46, bitmap.getPixel(5, 999));
	}

	@Test
	public void fastModeAdvancesOneSecondAFrameAndToastsTheTime() throws Exception {
		prefs.edit().putString("gradient", "2").putBoolean("toast", true).commit();
		engineAt(4, 30);
		shadowOf(Looper.getMainLooper()).idle();
		// The first frame toasts the faked local time.
		assertEquals("hour=4,min=30", ShadowToast.getTextOfLatestToast());
		// 299 more frames, 1 ms apart: 300 seconds on the wallpaper's clock.
		ShadowLooper.idleMainLooper(299, TimeUnit.MILLISECONDS);
		// One toast per frame: the first frame plus 299 more gives 300.
		assertEquals(300, ShadowToast.shownToastCount());
		// 300 simulated seconds is five minutes, so 4:30 becomes 4:35.
		assertEquals("hour=4,min=35", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawsNoFramesWhileHidden() throws Exception {
		prefs.edit().putString("gradient", "0").putBoolean("toast", true).commit();
		WallpaperService.Engine engine = engineAt(4, 30);
		shadowOf(Looper.getMainLooper()).idle();
		// After the first frame the engine is hidden, and five seconds of idling produce no
		// further toast.
		engine.onVisibilityChanged(false);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(1, ShadowToast.shownToastCount());

		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Showing it again adds three frames within two seconds, so the count goes from 1 to 4.
		assertEquals(4, ShadowToast.shownToastCount());
	}
}
