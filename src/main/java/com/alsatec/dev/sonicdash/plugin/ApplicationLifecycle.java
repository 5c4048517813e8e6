/*
 * Passes DashActivity's start on to analytics. On stop it ends the analytics session, unless
 * RegisterActivityLaunch was called since the last stop; in that case it only clears that mark.
 */
package com.alsatec.dev.sonicdash.plugin;

/**
 * Tells a player leaving the game apart from the plug-in opening an activity of its own (browser,
 * ad, store, achievements), so only the first ends the analytics session.
 */
public final class ApplicationLifecycle {
	private static boolean s_activityLaunched = false;

	/**
	 * Marks that the next stop of DashActivity is caused by an activity the plug-in launches.
	 */
	public static void RegisterActivityLaunch() {
		s_activityLaunched = true;
	}

	static void onStart() {
		SLAnalytics.onStart();
	}

	static void onStop() {
		if (s_activityLaunched) {
			// The mark is cleared here, so it covers one stop only and the next stop ends the
			// session.
			s_activityLaunched = false;
			SLGlobal.DebugLog(DebugLogType.Log_General, "Stopped for an activity the plug-in launched, session kept");
		} else {
			SLAnalytics.EndSession();
		}
	}
}
