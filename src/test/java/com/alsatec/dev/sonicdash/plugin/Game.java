/*
 * Launches DashActivity through Robolectric, runs posted main-looper work on demand, and reads log
 * output. Unity messages are looked for under the "Unity" tag in the form "<target> <message>".
 */
package com.alsatec.dev.sonicdash.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Unity's and Android's part in tests: starts DashActivity, turns the main looper and reads
 * what reached UnityPlayer.UnitySendMessage.
 */
public final class Game {
	private static NetworkInfo s_network;

	public static ActivityController<DashActivity> start() {
		return start(new Intent(RuntimeEnvironment.getApplication(), DashActivity.class));
	}

	public static ActivityController<DashActivity> start(Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the statics, the first
		// sign-in attempt and the analytics start are in place on return.
		return Robolectric.buildActivity(DashActivity.class, intent).setup();
	}

	public static void idle() {
		// Runs the tasks posted to the main looper, such as the billing service's product lookups.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The messages Unity heard for "<object>.<method>", oldest first.
	 */
	public static List<String> heard(String target) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// For target "Community.OnLeaderboardFetched", the log line
			// "Community.OnLeaderboardFetched false" yields "false".
			if (item.msg.startsWith(target + " ")) {
				messages.add(item.msg.substring(target.length() + 1));
			}
		}
		return messages;
	}

	public static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(message)) {
				return true;
			}
		}
		return false;
	}

	public static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first active network seen is saved once, so going offline and back online restores
		// that same network.
		if (s_network == null) {
			s_network = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(online ? s_network : null);
	}
}
