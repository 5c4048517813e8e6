// Stand-in for the Unity engine's player, which this plug-in runs inside and which is not rebuilt:
// UnitySendMessage writes each message to logcat under the tag "Unity" as
// "<object>.<method> <message>", so a run or a test can read what the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	/**
	 * Logs only; Unity calls that object's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + " " + message);
	}
}
