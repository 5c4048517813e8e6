/*
 * Drives ApplifierInterstitial as a MoPub custom event, with two instances sharing one UnityAds
 * setup that is initialised only once. The first instance loads with server extras holding a
 * mismatched gameId and a zoneId, and the second with no extras. The test follows which listener
 * hears what across showing before and after the video is ready, and after invalidation.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import com.alsatec.dev.sonicdash.plugin.Game;
import com.unity3d.ads.android.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplifierInterstitialTest {
	@Test
	public void unityAdsVideoAsAMoPubInterstitial() {
		android.app.Activity activity = Game.start().get();
		Map<String, String> server = new HashMap<String, String>();
		server.put("gameId", "another-game");
		server.put("zoneId", "rewarded");
		ApplifierInterstitial first = new ApplifierInterstitial();
		RecordingListener firstHeard = new RecordingListener();
		// The gameId mismatch is logged under Log_MoPub, but loading carries on and initialises
		// UnityAds.
		first.loadInterstitial(activity, firstHeard, new HashMap<String, Object>(), server);
		assertEquals(1, UnityAds.initCount);
		assertTrue(Game.logged("Log_MoPub", "gameId does not match"));

		// A show before the video is ready reports NETWORK_NO_FILL, and the loaded callback still
		// arrives after idling.
		first.showInterstitial();
		assertEquals(Arrays.asList("failed NETWORK_NO_FILL"), firstHeard.heard);
		Game.idle();
		assertEquals("loaded", firstHeard.heard.get(1));

		ApplifierInterstitial second = new ApplifierInterstitial();
		RecordingListener secondHeard = new RecordingListener();
		// The second load reuses the initialised UnityAds and reports loaded straight away.
		second.loadInterstitial(activity, secondHeard, new HashMap<String, Object>(), new HashMap<String, String>());
		assertEquals(1, UnityAds.initCount);
		assertEquals(Arrays.asList("loaded"), secondHeard.heard);

		// The show uses the zoneId from the first load's server extras, and the finished video is
		// logged after idling.
		first.showInterstitial();
		assertEquals("rewarded", UnityAds.zone);
		assertEquals("shown", firstHeard.heard.get(2));
		Game.idle();
		assertTrue(Game.logged("Log_Ads", "videoFinished true"));

		// After onInvalidate the first listener hears nothing more, yet the second instance still
		// shows.
		first.onInvalidate();
		second.showInterstitial();
		assertEquals(3, firstHeard.heard.size());
		assertEquals("shown", secondHeard.heard.get(1));
	}
}
