/*
 * Robolectric tests that open each activity through real intents and clicks, then check what it
 * starts and what it writes to preferences. The prefs field opens the preferences the assertions
 * expect the activities to use, so their writes can be read back directly. The helpers each
 * consume or check a queued started-activity intent. Tests must therefore clear intents queued at
 * startup, or consume them in click order, before checking the one they care about.
 */
package com.telvizo.colorclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Opened under the same name the activities are expected to write, so a click's stored mode is
	 * visible here without going through the activity.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("", Context.MODE_PRIVATE);

	/** The intent the launcher sends, once the manifest lists the activity under MAIN/LAUNCHER. */
	private Intent launcher(Class<? extends Activity> activity) {
		// Restricted to this package, then matched by class name, so the test fails unless the
		// manifest gives that exact activity a MAIN/LAUNCHER filter.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0))
			if (info.activityInfo.name.equals(activity.getName()))
				return intent.setClassName(app, activity.getName());
		throw new AssertionError(activity.getName() + " is not in the launcher");
	}

	/**
	 * Pops the oldest queued start and checks its target class; if nothing was started the popped
	 * value is null and the call fails before the assertion.
	 */
	private static Intent started(Activity activity, Class<? extends Activity> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The preview must be the system's change-live-wallpaper screen, preselected to this app's
	 * wallpaper service component.
	 */
	private static void assertPreview(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		assertEquals(new ComponentName(activity, CCMWallpaperService.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	/**
	 * Clicks solid, double, then min mode, so the stored value goes "0", "1", "2" and each click
	 * queues one preview; callers rely on "2" being left stored.
	 */
	private void assertModeButtons(Activity activity) {
		String[] modes = { "0", "1", "2" };
		int[] ids = { R.id.btn_solidColor, R.id.btn_DoubleColor, R.id.btn_minmode };
		for (int i = 0; i < 3; i++) {
			activity.findViewById(ids[i]).performClick();
			assertEquals(modes[i], prefs.getString("gradient", null));
			assertPreview(activity);
		}
	}

	/**
	 * setup() runs create, start and resume, so any startup writes and starts have already
	 * happened when the controller is returned.
	 */
	private ActivityController<CCMMainActivity> mainScreen() {
		return Robolectric.buildActivity(CCMMainActivity.class, launcher(CCMMainActivity.class))
				.setup();
	}

	@Test
	public void launcherActivityOpensTheLiveWallpaperList() {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class,
				launcher(LauncherActivity.class)).setup().get();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mainScreenShowsSevenButtonsStoresGradientAndOpensThePreview() {
		ActivityController<CCMMainActivity> screen = mainScreen();
		CCMMainActivity activity = screen.get();
		int[] ids = { R.id.ccmactivity_wallpaper_set, R.id.ccmactivity_wallpaper_configure,
				R.id.btn_solidColor, R.id.btn_DoubleColor, R.id.btn_minmode, R.id.btn_About,
				R.id.btn_settings };
		for (int id : ids)
			assertTrue(activity.findViewById(id).isShown() && activity.findViewById(id) instanceof Button);
		// No button was clicked yet, so this "1" and the preview below come from the screen's own
		// startup.
		assertEquals("1", prefs.getString("gradient", null));
		assertPreview(activity);

		assertModeButtons(activity);
		// Back from the picker, the chosen mode stays and the picker does not open again.
		screen.pause().resume();
		// The last click in assertModeButtons stored "2"; resuming must not restore the startup
		// value "1" or queue another preview.
		assertEquals("2", prefs.getString("gradient", null));
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.ccmactivity_wallpaper_set).performClick();
		assertPreview(activity);
		activity.findViewById(R.id.btn_settings).performClick();
		started(activity, SettingActivity.class);
	}

	@Test
	public void mainScreenStaysUpWhenNothingShowsThePreview() {
		// Makes startActivity throw when no activity resolves the intent; no activity here
		// resolves the preview intent, so the click must handle the failure itself instead of
		// throwing or finishing.
		shadowOf(app).checkActivities(true);
		CCMMainActivity activity = mainScreen().get();
		activity.findViewById(R.id.ccmactivity_wallpaper_set).performClick();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aboutShowsTheAppName() {
		CCMMainActivity activity = mainScreen().get();
		// Drops the preview queued at startup so started() sees the About intent first.
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.btn_About).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				started(activity, AboutActivity.class)).setup().get();
		ViewGroup content = about.findViewById(android.R.id.content);
		// The content frame's first child is the inflated layout's root, which must be a TextView.
		TextView text = (TextView) content.getChildAt(0);
		assertTrue(text.isShown());
		assertEquals(app.getString(R.string.app_name), text.getText().toString());
	}

	@Test
	public void configureOpensThePreferencesScreen() {
		CCMMainActivity activity = mainScreen().get();
		shadowOf(activity).clearNextStartedActivities();
		// Startup already stored "1", so clearing here makes the null check below depend only on
		// the preferences screen.
		prefs.edit().clear().commit();
		activity.findViewById(R.id.ccmactivity_wallpaper_configure).performClick();
		CCMPreferencesActivity preferences = Robolectric.buildActivity(CCMPreferencesActivity.class,
				started(activity, CCMPreferencesActivity.class)).setup().get();

		// Unlike the main screen, it stores nothing until a mode is chosen.
		assertNull(prefs.getString("gradient", null));
		assertNull(shadowOf(preferences).getNextStartedActivity());
		assertModeButtons(preferences);
	}

	@Test
	public void settingsFlipsTheToastPreference() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Button button = activity.findViewById(R.id.btn_toast);
		// With "toast" never stored the button reads OFF; each click flips the stored value and
		// the label together.
		assertEquals("OFF", button.getText().toString());
		for (boolean on : new boolean[] { true, false }) {
			button.performClick();
			// The default is the opposite of the expected value, so the check fails unless the
			// click actually wrote the key.
			assertEquals(on, prefs.getBoolean("toast", !on));
			assertEquals(on ? "ON" : "OFF", button.getText().toString());
		}
	}
}
