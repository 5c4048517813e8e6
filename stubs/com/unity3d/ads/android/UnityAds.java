// Stand-in for the Unity Ads SDK (an ad network, not rebuilt): init fetches ads, which are there
// on the next turn of the main looper; a show plays a video that completes on the next turn.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class UnityAds {
	public static int initCount;
	public static Activity activity;
	public static String zone = "";
	private static final Handler s_handler = new Handler(Looper.getMainLooper());
	private static IUnityAdsListener s_listener;
	private static boolean s_fetched;
	private static boolean s_showing;

	/**
	 * Empty, unlike Unity Ads, which turns on debug logs.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Ignores the game ID and always succeeds; Unity Ads fetches for that ID and can report
	 * onFetchFailed.
	 */
	public static void init(Activity initActivity, String gameId, IUnityAdsListener listener) {
		initCount++;
		activity = initActivity;
		s_listener = listener;
		s_handler.post(new Runnable() {
			@Override
			public void run() {
				s_fetched = true;
				s_listener.onFetchCompleted();
			}
		});
	}

	public static void changeActivity(Activity newActivity) {
		activity = newActivity;
	}

	public static boolean canShowAds() {
		return s_fetched;
	}

	public static boolean canShow() {
		return s_listener != null && !s_showing;
	}

	public static void setZone(String zoneId) {
		zone = zoneId;
	}

	public static boolean show(HashMap<String, Object> options) {
		if (!canShow() || !canShowAds()) {
			return false;
		}
		s_showing = true;
		s_listener.onShow();
		s_listener.onVideoStarted();
		s_handler.post(new Runnable() {
			@Override
			public void run() {
				s_showing = false;
				s_listener.onVideoCompleted(zone, false);
				s_listener.onHide();
			}
		});
		return true;
	}
}
