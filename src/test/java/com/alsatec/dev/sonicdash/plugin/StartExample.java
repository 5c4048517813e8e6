/*
 * Runs one start-up pass with the log streamed to standard out and asserts nothing. setup() takes
 * DashActivity through create, start and resume, and then a few static plug-in calls run in the
 * order the game makes them. The main looper is drained after each ad call, so work those calls
 * post runs before the next step.
 */
package com.alsatec.dev.sonicdash.plugin;

import android.os.Looper;
import android.util.Log;

import com.alsatec.dev.sonicdash.plugin.ads.SLAdsInterface;
import com.alsatec.dev.sonicdash.plugin.cloud.CloudInterface;
import com.alsatec.dev.sonicdash.plugin.social.GooglePlayInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android launches DashActivity, then the game calls a few entry points as Unity
 * would. Prints the log, and last what reached UnityPlayer.UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		// Setting the stream before the activity starts makes every later log line print as it
		// happens.
		ShadowLog.stream = System.out;
		System.out.println("== Starting DashActivity");
		Robolectric.buildActivity(DashActivity.class).setup();
		System.out.println("== Unity calls the plug-in");
		Log.i("Start", "GetCurrentLocale = " + SLGlobal.GetCurrentLocale());
		GooglePlayInterface.SetUnityTargetActive();
		SLAdsInterface.StartAdvertising();
		// Work the ad calls post to the main looper runs only when the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		SLAdsInterface.AdsShowIntersitialAd("Default");
		shadowOf(Looper.getMainLooper()).idle();
		CloudInterface.addPair("rings", "120");
		Log.i("Start", "getHashmapSize = " + CloudInterface.getHashmapSize());
		System.out.println("== What Unity received");
		// Only the message text of each entry logged under the Unity tag is printed.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println(item.msg);
		}
	}
}
