// Stand-in for the hlsdk identification SDK's session: counts sessions started and logs them.
package com.sega.hlsdk.identification;

import android.util.Log;

public final class Session {
	public static int started;
	public static boolean active;

	public static void start() {
		started++;
		active = true;
		Log.i("hlsdk", "session started");
	}

	public static void end() {
		active = false;
		Log.i("hlsdk", "session ended");
	}
}
