/*
 * Checks that SLAnalytics set up with an empty advertising id does nothing. No registration,
 * session or Flurry session happens, and logged or delayed events never reach Metrics, even after
 * the session ends.
 */
package com.alsatec.dev.sonicdash.plugin;

import com.flurry.android.FlurryAgent;
import com.sega.hlsdk.identification.Registration;
import com.sega.hlsdk.identification.Session;
import com.sega.hlsdk.metrics.Metrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsOffTest {
	@Test
	public void emptyAdvertisingIdRegistersNothingAndDropsEvents() {
		Game.start();
		SLAnalytics.Init("", false);
		SLAnalytics.onStart();
		SLAnalytics.AnalyticsLogEvent("race_start");
		SLAnalytics.AnalyticsDelayEventWithParameters("race_end");
		// Delayed events would be sent at EndSession, so the empty event list shows the delayed
		// one was dropped too.
		SLAnalytics.EndSession();
		assertEquals(0, Registration.registrations);
		assertEquals(0, Session.started);
		assertEquals(0, FlurryAgent.sessionsStarted);
		assertTrue(Metrics.events.isEmpty());
	}
}
