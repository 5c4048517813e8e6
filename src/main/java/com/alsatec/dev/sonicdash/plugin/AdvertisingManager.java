/*
 * Starts Chartboost with the game's app id and signature, then SoftlightAdverts. A static flag
 * makes repeat calls do nothing until stopAdvertising clears it when DashActivity is destroyed.
 */
package com.alsatec.dev.sonicdash.plugin;

import com.alsatec.dev.sonicdash.plugin.ads.SoftlightAdverts;
import com.chartboost.sdk.Chartboost;

/**
 * Starts the ad SDKs once for each activity; the ad entry points do nothing until then.
 */
public final class AdvertisingManager {
	private static boolean s_running = false;

	public static boolean IsRunning() {
		return s_running;
	}

	public static void startAdvertising() {
		if (s_running) {
			return;
		}
		s_running = true;
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "startAdvertising");
		Chartboost.startWithAppId(DashActivity.s_activity, SoftlightAdverts.CHARTBOOST_APPID, SoftlightAdverts.CHARTBOOST_APPSIG);
		// SoftlightAdverts.init runs on the UI thread whatever thread called this. The flag is
		// already set, so a second call made before init runs still returns early.
		DashActivity.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SoftlightAdverts.init();
			}
		});
	}

	/**
	 * The ad SDKs go with the activity; the next activity's StartAdvertising starts them again.
	 */
	public static void stopAdvertising() {
		s_running = false;
	}
}
