/*
 * Covers SLAdsInterface after advertising has started; setUp starts the game, calls
 * StartAdvertising and idles so every network's setup has run. The tests read back what each
 * network was given, follow one interstitial through show, reload and activity teardown, and check
 * how more games, offers, video, native ads and orientation respond. The controller is kept so
 * tests can pause, resume or destroy the activity that the ads belong to.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import android.app.Activity;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.Game;
import com.chartboost.sdk.Chartboost;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mobilcore.MobileCore;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.NativeAdsHandler;
import com.unity3d.ads.android.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private ActivityController<DashActivity> controller;

	@Before
	public void setUp() {
		controller = Game.start();
		SLAdsInterface.StartAdvertising();
		Game.idle();
	}

	@Test
	public void startAdvertisingStartsEveryNetworkOnce() {
		// Each network received the ids held in SoftlightAdverts or the literal ids asserted here.
		assertEquals(SoftlightAdverts.CHARTBOOST_APPID, Chartboost.appId);
		assertEquals(SoftlightAdverts.CHARTBOOST_APPSIG, Chartboost.appSignature);
		assertEquals(SoftlightAdverts.IRONSOURCE_APPID, MobileCore.devHash);
		assertEquals("{\"mediation\": \"mopub\" }", MobileCore.mediationParams);
		assertEquals("YOUR_INMOBI_ACCOUNT_ID", InMobiSdk.accountId);
		MoPubInterstitial interstitial = SoftlightAdverts.getMopubInterstitial();
		assertEquals("YOUR_MOPUB_AD_UNIT_ID_MOBILE", interstitial.getAdUnitId());
		assertEquals("YOUR_NATIVE_UNIT_ID_PHONE", NativeAdsHandler.adUnitId);

		// A second StartAdvertising keeps the same interstitial object, so setup runs only once
		// until the activity is destroyed.
		SLAdsInterface.StartAdvertising();
		Game.idle();
		assertSame(interstitial, SoftlightAdverts.getMopubInterstitial());
	}

	@Test
	public void interstitialShowsAndTheNextOneLoads() {
		// A show reports EventAdShown with its placement and Event3rdPartyActive at once. A second
		// show before the dismissal adds no further EventAdShown.
		SLAdsInterface.AdsShowIntersitialAd("Default");
		assertEquals(Collections.singletonList("Default"), Game.heard("PlugIns.EventAdShown"));
		assertEquals(1, Game.heard("PlugIns.Event3rdPartyActive").size());
		assertTrue(Game.heard("PlugIns.Event3rdPartyInactive").isEmpty());
		SLAdsInterface.AdsShowIntersitialAd("Default");
		assertEquals(1, Game.heard("PlugIns.EventAdShown").size());

		// After idling, the dismissal has been reported with Event3rdPartyInactive and the next
		// interstitial is already loaded.
		Game.idle();
		assertEquals(1, Game.heard("PlugIns.Event3rdPartyInactive").size());
		assertTrue(SoftlightAdverts.getMopubInterstitial().isReady());

		MoPubInterstitial first = SoftlightAdverts.getMopubInterstitial();
		// Destroying the activity releases the interstitial. A fresh start followed by
		// StartAdvertising builds a new one, which loads.
		controller.pause().stop().destroy();
		assertFalse(first.isReady());
		Game.start();
		SLAdsInterface.StartAdvertising();
		Game.idle();
		assertNotSame(first, SoftlightAdverts.getMopubInterstitial());
		assertTrue(SoftlightAdverts.getMopubInterstitial().isReady());
	}

	@Test
	public void resumeHandsUnityAdsTheActivity() {
		// The activity is cleared first so the assertion proves that onResume passes it back to
		// UnityAds.
		UnityAds.changeActivity(null);
		controller.pause().resume();
		assertSame(controller.get(), UnityAds.activity);
	}

	@Test
	public void moreGamesOffersVideoAndOrientation() {
		assertTrue(SLAdsInterface.AdsIsMoreGamesAvailable());
		assertTrue(SLAdsInterface.AdsIsVideoAvailable());
		// More-games and video availability both depend on the network being online.
		Game.setOnline(false);
		assertFalse(SLAdsInterface.AdsIsMoreGamesAvailable());
		assertFalse(SLAdsInterface.AdsIsVideoAvailable());

		// Showing more games still goes to Chartboost, under the Default location, while offline.
		SLAdsInterface.AdsShowMoreGames();
		assertEquals(Collections.singletonList("Default"), Chartboost.shownMoreApps);

		// Offers show only for mainmenu and only once Home Screen is cached, so the first mainmenu
		// call and the pause call show nothing.
		SLAdsInterface.AdsShowOffers("mainmenu");
		Chartboost.cacheInterstitial("Home Screen");
		SLAdsInterface.AdsShowOffers("pause");
		assertTrue(Chartboost.shownInterstitials.isEmpty());
		SLAdsInterface.AdsShowOffers("mainmenu");
		assertEquals(Collections.singletonList("Home Screen"), Chartboost.shownInterstitials);

		assertTrue(SLAdsInterface.AdsIsLoginAvailable());
		assertTrue(SLAdsInterface.IsDevicePortrait());
		// IsDevicePortrait reads the current configuration on each call, so switching to land
		// changes its answer.
		RuntimeEnvironment.setQualifiers("land");
		assertFalse(SLAdsInterface.IsDevicePortrait());
	}

	@Test
	public void nativeAdCallsReachTheHandler() {
		// Each native call reaches NativeAdsHandler exactly once, and CloseNativeAd clears its
		// showing flag.
		SLAdsInterface.LoadNativeAd();
		SLAdsInterface.ShowNativeAd();
		SLAdsInterface.NativeAdTrackImpression();
		SLAdsInterface.NativeAdViewTapped();
		SLAdsInterface.NativeAdPrivacyTapped();
		assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(NativeAdsHandler.impressions, NativeAdsHandler.clicks, NativeAdsHandler.privacyClicks));
		SLAdsInterface.CloseNativeAd();
		assertFalse(NativeAdsHandler.showing);
	}
}
