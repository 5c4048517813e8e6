// Stand-in for the Flurry analytics SDK: records the key, user and sessions it is given and logs
// them.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	public static String apiKey;
	public static String userId;
	public static int sessionsStarted;
	public static boolean inSession;

	public static void init(Context context, String key) {
		apiKey = key;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	/**
	 * The key is ignored here, while Flurry starts its session under that key.
	 */
	public static void onStartSession(Context context, String key) {
		sessionsStarted++;
		inSession = true;
		Log.i("Flurry", "session started, user " + userId);
	}

	public static void onEndSession(Context context) {
		inSession = false;
		Log.i("Flurry", "session ended");
	}
}
