/*
 * Checks IronsourceInterstitial as a MoPub custom event. It reports loaded only for an
 * interstitial unit that is ready under the trigger chosen with setTrigger, and shown then
 * dismissed around a show. Given a Context that is not an Activity, both load and show fail with
 * ADAPTER_CONFIGURATION_ERROR.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import com.alsatec.dev.sonicdash.plugin.Game;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IronsourceInterstitialTest {
	@Test
	public void loadFiltersEventsAndShows() {
		android.app.Activity activity = Game.start().get();
		// The trigger is static state and must be set before loading; the ready event that counts
		// is the interstitial one under MAIN_MENU.
		IronsourceInterstitial.setTrigger("MAIN_MENU");
		IronsourceInterstitial interstitial = new IronsourceInterstitial();
		RecordingListener heard = new RecordingListener();
		interstitial.loadInterstitial(activity, heard, new HashMap<String, Object>(), new HashMap<String, String>());
		Game.idle();
		assertEquals(Arrays.asList("loaded"), heard.heard);

		// Neither a load under the DEFAULT trigger nor a ready event for the OFFERWALL unit
		// produces another callback.
		MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
		Game.idle();
		interstitial.onAdUnitEvent(MobileCore.AD_UNITS.OFFERWALL, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU);
		assertEquals(1, heard.heard.size());

		// Once idled, a show yields shown followed by dismissed.
		interstitial.showInterstitial();
		Game.idle();
		assertEquals(Arrays.asList("loaded", "shown", "dismissed"), heard.heard);
	}

	@Test
	public void withoutAnActivityItFailsWithAConfigurationError() {
		Game.start();
		IronsourceInterstitial interstitial = new IronsourceInterstitial();
		RecordingListener heard = new RecordingListener();
		interstitial.loadInterstitial(RuntimeEnvironment.getApplication(), heard, new HashMap<String, Object>(), new HashMap<String, String>());
		interstitial.showInterstitial();
		assertEquals(Arrays.asList("failed ADAPTER_CONFIGURATION_ERROR", "failed ADAPTER_CONFIGURATION_ERROR"), heard.heard);
	}
}
