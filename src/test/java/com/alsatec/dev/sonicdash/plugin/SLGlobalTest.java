/*
 * Exercises SLGlobal's static helpers against a running DashActivity: locale ids, connectivity,
 * the stored advertising id, the device id and storage paths, launching other activities, the
 * clipboard and the log bridge to Unity. setUp starts the game and keeps the controller, because
 * SLGlobal works through that activity and one test delivers a new intent to it. Several tests
 * change process-wide state, such as the default Locale, device qualifiers and static fields, so
 * the order of calls inside each test matters.
 */
package com.alsatec.dev.sonicdash.plugin;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SLGlobalTest {
	private ActivityController<DashActivity> controller;
	private DashActivity activity;

	@Before
	public void setUp() {
		controller = Game.start();
		activity = controller.get();
	}

	/**
	 * Opens the private preferences file named after the package, which the assertions show is
	 * where SLGlobal stores its values.
	 */
	private SharedPreferences prefs() {
		return activity.getSharedPreferences(activity.getPackageName(), 0);
	}

	@Test
	public void localeIdsAndIsoCountry() {
		Locale saved = Locale.getDefault();
		// Each tag maps to the id at the same index: US English 1, Brazilian Portuguese 2,
		// Japanese 3 with or without a region, Korean 4, Taiwan Chinese 5, and any other locale,
		// here British English, 0.
		String[] tags = {"en-US", "pt-BR", "ja-JP", "ja", "ko", "zh-TW", "en-GB"};
		int[] ids = {1, 2, 3, 3, 4, 5, 0};
		for (int i = 0; i < tags.length; i++) {
			Locale.setDefault(Locale.forLanguageTag(tags[i]));
			assertEquals(tags[i], ids[i], SLGlobal.GetCurrentLocale());
		}
		// As the assertions show, the three-letter code follows the locale's country, so a
		// language-only locale gives an empty string and Locale.JAPAN gives JPN.
		Locale.setDefault(Locale.JAPANESE);
		assertEquals("", SLGlobal.GetISOLocale_ThreeDigit());
		Locale.setDefault(Locale.JAPAN);
		assertEquals("JPN", SLGlobal.GetISOLocale_ThreeDigit());
		// The default locale is process-wide, so it is put back for the tests that follow.
		Locale.setDefault(saved);
	}

	@Test
	public void isConnectedFollowsTheNetwork() {
		assertTrue(SLGlobal.IsConnected());
		Game.setOnline(false);
		assertFalse(SLGlobal.IsConnected());
		Game.setOnline(true);
		assertTrue(SLGlobal.IsConnected());
	}

	@Test
	public void advertisingIdIsStoredAndRestored() {
		assertFalse(SLGlobal.DeviceIdReady());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// With nothing stored, RestoreAdvertisingID falls back to ANDROID_ID and sets
		// ADVERTISING_LAT to true, after which DeviceIdReady reports true.
		SLGlobal.RestoreAdvertisingID();
		assertEquals("a1b2c3d4", SLGlobal.GetDeviceID());
		assertTrue(SLGlobal.ADVERTISING_LAT);
		assertTrue(SLGlobal.DeviceIdReady());

		// SetAdvertisingID persists the id under advertising_id_key. ADVERTISING_LAT is forced
		// true before the restore, so the check proves the restore reads back the stored false
		// flag.
		SLGlobal.SetAdvertisingID("ad-42", false);
		assertEquals("ad-42", prefs().getString("advertising_id_key", null));
		SLGlobal.ADVERTISING_LAT = true;
		SLGlobal.RestoreAdvertisingID();
		assertEquals("ad-42", SLGlobal.GetDeviceID());
		assertFalse(SLGlobal.ADVERTISING_LAT);
	}

	@Test
	public void deviceImeiAndWallpaperFolder() {
		// The permission is granted first so that GetDeviceIMEI can read the telephony device id.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", SLGlobal.GetDeviceIMEI());

		// FindWallpaperSaveDir picks external storage while it is mounted. Otherwise it returns a
		// directory under the app's files dir that exists and ends with a separator, ready for a
		// file name to be appended.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String external = SLGlobal.FindWallpaperSaveDir();
		assertTrue(external.startsWith(Environment.getExternalStorageDirectory().getPath()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		String internal = SLGlobal.FindWallpaperSaveDir();
		assertTrue(internal.startsWith(activity.getFilesDir().getPath()));
		assertTrue(internal.endsWith(File.separator) && new File(internal).isDirectory());

		// The saved file's full path is passed to the media scanner.
		SLGlobal.UpdateWallpaperMedia(internal + "wall.png");
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(internal + "wall.png"));
	}

	@Test
	public void pushSoundMinimizeAndOpenUrl() {
		// The flag is stored under the key held in SLGlobal.UseCustomPushSound.
		SLGlobal.SetPushSoundTestValue(true);
		assertTrue(prefs().getBoolean(SLGlobal.UseCustomPushSound, false));

		// ForceMinimize starts the home screen as a new task.
		SLGlobal.ForceMinimize();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		SLGlobal.OpenURL("https://example.com/news");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://example.com/news"), browser.getData());

		// With checkActivities on, startActivity fails for an intent that no activity resolves, so
		// OpenURL's failure branch runs and logs under Log_General.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SLGlobal.OpenURL("nothing-handles://this");
		assertTrue(Game.logged("Log_General", "Failed to OpenURL"));
	}

	@Test
	public void isTabletUsesTheWidthInDp() {
		// The qualifiers set the screen width in dp: 800 counts as a tablet and 700 does not, so
		// the threshold lies between them.
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-xhdpi");
		assertTrue(SLGlobal.IsTablet());
		RuntimeEnvironment.setQualifiers("w700dp-h1280dp-xhdpi");
		assertFalse(SLGlobal.IsTablet());
	}

	@Test
	public void copyToClipboard() {
		SLGlobal.CopyToClipboard("code 1234");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void launchActionFromStartAndNewIntent() {
		// Analytics keeps the launch extra exactly as given. GetStoredURL returns it URL-decoded
		// ("shop%20offers" becomes "shop offers") once and then an empty string.
		Intent start = new Intent(activity, DashActivity.class).putExtra("launch", "shop%20offers");
		Game.start(start);
		assertEquals("shop%20offers", SLAnalytics.AnalyticsGetLaunchAction());
		assertEquals("shop offers", SLGlobal.GetStoredURL());
		assertEquals("", SLGlobal.GetStoredURL());

		// An intent delivered to the running activity replaces the launch action.
		controller.newIntent(new Intent(activity, DashActivity.class).putExtra("launch", "daily"));
		assertEquals("daily", SLAnalytics.AnalyticsGetLaunchAction());
	}

	@Test
	public void debugLogReachesLogcatAndUnityMenu() {
		// DebugLog without the flag only writes to logcat. With true it also sends "type: text" to
		// NativeLogReceiver, as LogToUnityDebugMenu does directly, and the list shows both arrive
		// in call order.
		SLGlobal.DebugLog(DebugLogType.Log_Social, "plain");
		assertTrue(Game.logged("Log_Social", "plain"));
		assertTrue(Game.heard("NativeLogReceiver.NativeLogToDebugMenu").isEmpty());

		SLGlobal.DebugLog(DebugLogType.Log_Ads, "menu", true);
		SLGlobal.LogToUnityDebugMenu("direct");
		SLGlobal.LogFromUnityToLogCat("from unity");
		assertTrue(Game.logged("Log_Unity", "from unity"));
		assertEquals("[Log_Ads: menu, direct]", Game.heard("NativeLogReceiver.NativeLogToDebugMenu").toString());
	}
}
