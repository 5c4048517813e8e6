// Stand-in for the hlsdk identification SDK: records each registration, the identifiers its Keys
// callback gives and the key pairs registered, and logs them.
package com.sega.hlsdk.identification;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Registration {
	public static int registrations;
	public static String advertisingId;
	public static Boolean limitAdTracking;
	public static final Map<String, String> keyPairs = new LinkedHashMap<String, String>();

	public static void register(Activity activity, String appId, Platform.Type platform, Keys keys) {
		registrations++;
		keys.generateKeyIdentifiers();
		Log.i("hlsdk", "registered " + appId + " id=" + advertisingId + " lat=" + limitAdTracking);
	}

	public static boolean registerKeyPair(String key, String value) {
		keyPairs.put(key, value);
		Log.i("hlsdk", "key pair " + key + "=" + value);
		return true;
	}
}
