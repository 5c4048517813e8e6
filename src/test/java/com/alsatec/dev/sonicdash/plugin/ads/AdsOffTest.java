/*
 * Checks that, once the game has started but SLAdsInterface.StartAdvertising has never been
 * called, every availability query answers false and every show or load call has no effect: no
 * interstitial exists, the native handler has no unit id and nothing loaded, no more-apps screen
 * was shown and no EventAdShown reached Unity.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import com.alsatec.dev.sonicdash.plugin.Game;
import com.chartboost.sdk.Chartboost;
import com.mopub.nativeads.NativeAdsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsOffTest {
	@Test
	public void beforeStartAdvertisingNothingRuns() {
		Game.start();
		assertFalse(SLAdsInterface.AdsIsMoreGamesAvailable());
		assertFalse(SLAdsInterface.AdsIsVideoAvailable());
		assertFalse(SLAdsInterface.AdsIsVideoReady("any"));
		assertFalse(SLAdsInterface.AdsIsGameOffersAvailable());
		SLAdsInterface.AdsShowIntersitialAd("Default");
		SLAdsInterface.AdsShowMoreGames();
		SLAdsInterface.AdsShowOffers("mainmenu");
		SLAdsInterface.LoadNativeAd();
		SLAdsInterface.ShowNativeAd();
		// Idling before the checks lets any work posted by the calls run, so the checks also cover
		// deferred effects.
		Game.idle();
		assertNull(SoftlightAdverts.getMopubInterstitial());
		assertNull(NativeAdsHandler.adUnitId);
		assertFalse(NativeAdsHandler.loaded);
		assertTrue(Chartboost.shownMoreApps.isEmpty());
		assertTrue(Game.heard("PlugIns.EventAdShown").isEmpty());
	}
}
