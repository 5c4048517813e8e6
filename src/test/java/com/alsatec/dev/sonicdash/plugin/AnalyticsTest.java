/*
 * Drives SLAnalytics through a session against counting doubles of the registration, session,
 * Flurry and metrics libraries. The first test covers plain, parameterised and delayed events, and
 * events sent outside a session. The second checks that a custom session key is registered once
 * and keeps its first value.
 */
package com.alsatec.dev.sonicdash.plugin;

import com.flurry.android.FlurryAgent;
import com.sega.hlsdk.identification.Registration;
import com.sega.hlsdk.identification.Session;
import com.sega.hlsdk.metrics.Metrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Test
	public void sessionEventsAndDelayedEvents() {
		Game.start();
		SLAnalytics.Init("ad-7", false);
		assertEquals(1, Registration.registrations);
		assertEquals("ad-7", Registration.advertisingId);
		assertFalse(Registration.limitAdTracking);
		assertEquals(6, Metrics.behaviour);
		SLAnalytics.onStart();
		assertEquals(1, Session.started);
		assertEquals(1, FlurryAgent.sessionsStarted);

		SLAnalytics.AnalyticsLogEvent("race_start");
		SLAnalytics.AnalyticsAddParameter("rings", "40");
		SLAnalytics.AnalyticsLogEventWithParameters("race_end");
		// Parameters are used up by the event they were logged with, so "menu" is sent with none.
		SLAnalytics.AnalyticsLogEventWithParameters("menu");
		SLAnalytics.AnalyticsAddParameter("reason", "quit");
		// The delayed event is held back and does not appear in the list until EndSession.
		SLAnalytics.AnalyticsDelayEventWithParameters("leave");
		assertEquals(Arrays.asList("race_start", "race_end {rings=40}", "menu"), Metrics.events);

		SLAnalytics.EndSession();
		assertEquals("leave {reason=quit}", Metrics.events.get(3));
		assertFalse(Session.active);
		assertFalse(FlurryAgent.inSession);

		SLAnalytics.AnalyticsAddParameter("dropped", "yes");
		// This event and the parameter added just before it both fall between EndSession and
		// onStart; neither shows up later, since "back" is sent with no parameters.
		SLAnalytics.AnalyticsLogEventWithParameters("outside");
		SLAnalytics.onStart();
		SLAnalytics.AnalyticsLogEventWithParameters("back");
		assertEquals(Arrays.asList("race_start", "race_end {rings=40}", "menu", "leave {reason=quit}", "back"), Metrics.events);
		assertEquals(2, Session.started);
	}

	@Test
	public void customSessionDataRegistersAPairOnce() {
		Game.start();
		assertTrue(SLAnalytics.AnalyticsSetCustomSessionData("team", "blue"));
		// The second call still returns true, yet the stored value stays "blue" and only one
		// registerKeyPair line is logged.
		assertTrue(SLAnalytics.AnalyticsSetCustomSessionData("team", "red"));
		assertEquals("blue", Registration.keyPairs.get("team"));
		int registered = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Log_General")) {
			registered += item.msg.startsWith("registerKeyPair( team") ? 1 : 0;
		}
		assertEquals(1, registered);
	}
}
