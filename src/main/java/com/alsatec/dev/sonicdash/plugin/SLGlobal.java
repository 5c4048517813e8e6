/*
 * Static helpers that the Unity side and other plugin classes call for device and build facts,
 * logging and a few platform actions. Most methods reach the platform through DashActivity's
 * static activity and application context, so those must be set before use. Logging goes to
 * logcat, and optionally to a Unity debug menu, only in Development builds. Network checks
 * remember the last known state and notify SoftlightAdverts only when it changes. The advertising
 * ID is held in static fields and mirrored in the app's SharedPreferences under fixed keys, so
 * SetAdvertisingID and RestoreAdvertisingID keep memory and storage in step.
 */
package com.alsatec.dev.sonicdash.plugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alsatec.dev.sonicdash.plugin.ads.SoftlightAdverts;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public final class SLGlobal {
	/**
	 * Plain flag set by callers and read back only through IsFlexionBuild.
	 */
	private static boolean isFlexionBuild = false;
	public static void SetFlexionBuild(boolean isIt){
		isFlexionBuild = isIt;
	}
	public static boolean IsFlexionBuild() {
		return isFlexionBuild;
	}
	
	///////////////////////////////////////////////////////////////////////
	// Checks if the running build is a Development build.
	//
	///////////////////////////////////////////////////////////////////////
	public static boolean isDEBUG(){
		// DebugLog and LogToUnityDebugMenu use the same test to decide whether to write anything.
		return BuildInfo.GetBuildType() == BuildInfo.Build.Development;
	}
	
	///////////////////////////////////////////////////////////////////////
	// Locale IDs known to the game; their ordinals are returned.
	//
	///////////////////////////////////////////////////////////////////////
	private enum GameLocaleID {
		/**
		 * The order of these constants defines the ints callers get back, from Other = 0 through
		 * China = 5, so reordering or inserting constants changes the values.
		 */
		LocaleID_Other,
		LocaleID_US,
		LocaleID_Brazil,
		LocaleID_Japan,
		LocaleID_Korea,
		LocaleID_China,
	};
	
	///////////////////////////////////////////////////////////////////////
	// Returns current locale.
	//
	///////////////////////////////////////////////////////////////////////
	public static int GetCurrentLocale()
	{
		final Locale curLocale = Locale.getDefault();
		GameLocaleID gameLocale = GameLocaleID.LocaleID_Other;
		
		// Locale.equals compares language, country and variant. So en_GB and pt_PT map to Other,
		// while ja_JP and bare ja both map to Japan. zh_HK falls to Other.
		if (curLocale.equals(Locale.US))
			gameLocale = GameLocaleID.LocaleID_US;
		else if (curLocale.equals(new Locale("pt", "BR")))
			gameLocale = GameLocaleID.LocaleID_Brazil;
		else if (curLocale.equals(Locale.JAPAN) || curLocale.equals(Locale.JAPANESE))
			gameLocale = GameLocaleID.LocaleID_Japan;
		else if (curLocale.equals(Locale.KOREA) || curLocale.equals(Locale.KOREAN))
			gameLocale = GameLocaleID.LocaleID_Korea;
		else if (curLocale.equals(Locale.CHINA) || curLocale.equals(Locale.CHINESE) ||
				 curLocale.equals(Locale.TAIWAN) || curLocale.equals(Locale.TRADITIONAL_CHINESE))

			gameLocale = GameLocaleID.LocaleID_China;
		return gameLocale.ordinal();
	}
	///////////////////////////////////////////////////////////////////////
	// Returns the current device locale id in 3-digit ISO format (BRA, RUS, etc)
	//
	///////////////////////////////////////////////////////////////////////
	public static String GetISOLocale_ThreeDigit() {
		Locale curLocale = Locale.getDefault();
		String ISOLocaleID = "";
		try {
		    // Returns "" for a locale with no country. getISO3Country throws when a country has no
		    // three-letter code; that is caught and also yields "". For pt_BR the result is "BRA".
		    ISOLocaleID = curLocale.getISO3Country();
		} catch (Exception e) {
		}
		return ISOLocaleID;
	}
	
	
	///////////////////////////////////////////////////////////////////////
	// Determines if connection is present by attempting to find a
	// suitable connection with the ConnectivityManager.
	//
	///////////////////////////////////////////////////////////////////////
	private static boolean s_hasConnection = false;
	public static boolean IsConnected(){
	    ConnectivityManager conMan = (ConnectivityManager) DashActivity.s_appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo info = conMan.getActiveNetworkInfo();
	    
	    // A network that is available but not yet connecting also counts as connected here.
	    if (info != null && (info.isConnectedOrConnecting() || info.isAvailable())) {
	    	// Callbacks fire only on a change: two connected checks in a row call ConnectionFound
	    	// once.
	    	if(!s_hasConnection){
	            ConnectionFound();
	            s_hasConnection = true;
	    	}
	    } else {
	    	if(s_hasConnection){
	            ConnectionLost();
	            s_hasConnection = false;
	    	}
	    }
		// Returns the updated cached value, which always matches the branch just taken.
		return s_hasConnection;
	}
	
	///////////////////////////////////////////////////////////////////////
	// Macros for LogCat and Debug menu in Unity
	//
	///////////////////////////////////////////////////////////////////////
    public static void DebugLog(DebugLogType logType, String format){
    	DebugLog(logType, format, false);
    }
    
	/**
	 * The tag is the log type's toString value, and the Unity menu copy is prefixed with the same
	 * text.
	 */
	public static void DebugLog(DebugLogType logType, String format, boolean includeUnityDebugMenu) {
		if (BuildInfo.GetBuildType() == BuildInfo.Build.Development) {
			Log.d(logType.toString(), format);
			if(includeUnityDebugMenu)
				LogToUnityDebugMenu(logType.toString() + ": " + format);
		}
	}
    
	public static void LogToUnityDebugMenu(String message){
		if (BuildInfo.GetBuildType() == BuildInfo.Build.Development)
		{
			// Sends the message to the NativeLogToDebugMenu method of the Unity object named
			// NativeLogReceiver.
			UnityPlayer.UnitySendMessage("NativeLogReceiver", "NativeLogToDebugMenu", message);
		}
	}
		
	///////////////////////////////////////////////////////////////////////
	// Opens the URL in a browser.
	//
	///////////////////////////////////////////////////////////////////////
	public static void OpenURL(String url){
		try {
			// This runs before startActivity, so it happens even when the launch then fails.
			ApplicationLifecycle.RegisterActivityLaunch();
			Intent browserActivityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
			DashActivity.s_activity.startActivity(browserActivityIntent);
		} catch (Exception e) {
			// If no activity can handle the URL, startActivity throws and the failure is only
			// logged.
			SLGlobal.DebugLog(DebugLogType.Log_General, "Failed to OpenURL - " + e.getMessage());
		}
	}

	///////////////////////////////////////////////////////////////////////
	// Device identifiers
	//
	///////////////////////////////////////////////////////////////////////
	static private String ADVERTISING_ID = null;
	/**
	 * Defaults to true, the same value used when nothing is stored.
	 */
	static public boolean ADVERTISING_LAT = true;

	static public boolean DeviceIdReady() {
		return null != ADVERTISING_ID;
	}

	static public String GetDeviceID() {
		// Logs and returns null if called before the ID was set or restored.
		SLGlobal.DebugLog(DebugLogType.Log_General, "DeviceID = " + ADVERTISING_ID);
		return ADVERTISING_ID;
	}
	
	static public String GetDeviceIMEI(){
		String IMEI = null;
		TelephonyManager telephonyManager = (TelephonyManager) DashActivity.s_appContext
				.getSystemService(Context.TELEPHONY_SERVICE); 
		
		if(telephonyManager != null){
			// IMEI stays null when the telephony service is unavailable.
			IMEI = telephonyManager.getDeviceId();
		}
		
		if(isDEBUG()){
			if(IMEI != null){
				DebugLog(DebugLogType.Log_General, "IMEI = " + IMEI);
			}else{
				DebugLog(DebugLogType.Log_General, "IMEI = null");
			}
		}
		return IMEI;
	}

	// Returns the path to "SonicDash" in the appropriate save location
	static public String FindWallpaperSaveDir() {
		String folderName = "SonicDash";
		String saveLocation;
		// Mounted external storage is preferred; otherwise the app's internal files directory is
		// used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			saveLocation = Environment.getExternalStorageDirectory().getPath() + java.io.File.separator + folderName + java.io.File.separator;

		}
		else
		{
			saveLocation = DashActivity.s_appContext.getFilesDir().getPath() + java.io.File.separator + folderName + java.io.File.separator;
		}
		
		java.io.File testLocation = new java.io.File(saveLocation);
		// mkdirs returns false when the directory already exists, so its result is ignored and
		// existence is checked instead.
		testLocation.mkdirs();
		
		if (!testLocation.exists())
		{
			SLGlobal.DebugLog(DebugLogType.Log_General, "Unable to find a location for wallpaper!");
			// Callers get null rather than a missing path. A valid result ends with a separator,
			// as in ".../SonicDash/".
			saveLocation = null;
		}
		else
			SLGlobal.DebugLog(DebugLogType.Log_General, "Returning wallpaper save location at " + saveLocation);
		return saveLocation;
	}
	
	static public void UpdateWallpaperMedia( String wallpaperPath )
	{
		SLGlobal.DebugLog(DebugLogType.Log_General, "Adding wallpaper to media");
		if ( wallpaperPath != null )
		{
			String[] wallpaperArray = new String[1];
			wallpaperArray[0] = wallpaperPath;
			// Null MIME types let the scanner infer the type from the file, and no completion
			// callback is registered.
			MediaScannerConnection.scanFile( DashActivity.s_activity, wallpaperArray, null, null );
		}
	}

	static public void SetAdvertisingID(String id, boolean limitAdTrackingEnabled) {
		SLGlobal.DebugLog(DebugLogType.Log_General, "Fetched Advertising ID, saving to preferences = " + id);


		ADVERTISING_ID = id;
		ADVERTISING_LAT = limitAdTrackingEnabled;
		// The preferences file is named after the package, in mode 0. RestoreAdvertisingID and
		// SetPushSoundTestValue use the same file.
		SharedPreferences prefs = DashActivity.s_activity.getSharedPreferences(DashActivity.s_appContext.getPackageName(), 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(vAdvertisingIDKey, ADVERTISING_ID);
		editor.putBoolean(vAdvertisingLATKey, ADVERTISING_LAT);
		// commit writes synchronously, so the values are stored when this returns.
		editor.commit();
	}
	static public void RestoreAdvertisingID() {
		SharedPreferences prefs = DashActivity.s_activity.getSharedPreferences(DashActivity.s_appContext.getPackageName(), 0);
		// ANDROID_ID is the fallback when no advertising ID was ever saved.
		String defaultID = Settings.Secure.getString(DashActivity.s_appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (prefs.contains(vAdvertisingIDKey)) {
			ADVERTISING_ID = prefs.getString(vAdvertisingIDKey, defaultID);
			// Limit-ad-tracking falls back to true if only the ID key is present.
			ADVERTISING_LAT = prefs.getBoolean(vAdvertisingLATKey, true);
			SLGlobal.DebugLog(DebugLogType.Log_General, "Restored advertising ID from prefs, ID = " + ADVERTISING_ID);
		} else {
			SLGlobal.DebugLog(DebugLogType.Log_General, "Failed to restore advertising ID, using defaults.");
			ADVERTISING_ID = defaultID;
			ADVERTISING_LAT = true;
		}
	}
	private static final String vAdvertisingIDKey = "advertising_id_key";
	private static final String vAdvertisingLATKey = "advertising_lat_key";
	/**
	 * Public so other code can read the same preference key that SetPushSoundTestValue writes.
	 */
	public static final String UseCustomPushSound = "use_custom_push_sound";

	static public void SetPushSoundTestValue(boolean value){
		SharedPreferences prefs = DashActivity.s_activity.getSharedPreferences(DashActivity.s_appContext.getPackageName(), 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(UseCustomPushSound, value);
		editor.commit();
	}
	
	///////////////////////////////////////////////////////////////////////
	// Connection Wrapper
	//
	///////////////////////////////////////////////////////////////////////
	static private void ConnectionFound(){
		// These wrappers only forward to SoftlightAdverts; IsConnected decides when they are
		// called.
		SoftlightAdverts.ConnectionFound();
	}
	static private void ConnectionLost(){
		SoftlightAdverts.ConnectionLost();
	}
	
	///////////////////////////////////////////////////////////////////////
	// Force Minimize
	//
	///////////////////////////////////////////////////////////////////////
	static public void ForceMinimize(){
		SLGlobal.DebugLog(DebugLogType.Log_General, "ForceMinimize");
		// A HOME intent brings the launcher forward, sending the game to the background without
		// finishing it.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DashActivity.s_activity.startActivity(startMain);
	}
	
	static public String GetStoredURL(){
		// Only "%20" is decoded and other escapes stay as they are. For example, "my%20page"
		// returns "my page", and launchAction is emptied so a second call returns "".
		String returnString = DashActivity.launchAction.replace("%20", " ");
		DashActivity.launchAction = "";
		return returnString;
	}

	///////////////////////////////////////////////////////////////////////
	// Use calculation so we care about screen density as a constant.
	// @return true if the device is likely a tablet -determined by screen width and screen density.
	///////////////////////////////////////////////////////////////////////
	public static boolean IsTablet()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		DashActivity.s_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Compares the width in pixels with 728 density-independent pixels. At density 2.0 the
		// threshold is 1456 px, so a 1440 px wide display is not a tablet. The width follows the
		// current orientation.
		return metrics.widthPixels >= 728.0F * metrics.density;
	}

	///////////////////////////////////////////////////////////////////////
	// Allows C# to copy data to the android clipboard
	//
	///////////////////////////////////////////////////////////////////////
	public static void CopyToClipboard( String text )
	{
		// The clipboard is set on the UI thread, and the runnable carries the text across to it.
		DashActivity.s_activity.runOnUiThread(new MyClipboardRunnable(text));
	}

	private static class MyClipboardRunnable implements Runnable
	{
		private String text;

		public MyClipboardRunnable(String text) {
			this.text = text;
		}

		public void run()
		{
			ClipboardManager clipboard = (ClipboardManager) DashActivity.s_activity.getSystemService( Context.CLIPBOARD_SERVICE );
			// The first argument is the clip's label, not part of the copied text.
			ClipData clip = ClipData.newPlainText( "Sonic Dash clipboard data", text );
			clipboard.setPrimaryClip( clip );
		}
	}

	///////////////////////////////////////////////////////////////////////
	// Converts C# log calls to Android's builtin logcat which can be viewed
	// in a terminal or IDE.
	//
	///////////////////////////////////////////////////////////////////////
	public static void LogFromUnityToLogCat( String message ){
		// Uses the Log_Unity tag and, like every DebugLog call, writes nothing outside Development
		// builds.
		DebugLog(DebugLogType.Log_Unity, message);
	}
}
