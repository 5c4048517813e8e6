/*
 * Checks that a stop following SLGlobal.OpenURL keeps the analytics session, while a plain stop
 * ends it and the next start begins a new one.
 */
package com.alsatec.dev.sonicdash.plugin;

import com.sega.hlsdk.identification.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
	@Test
	public void onlyARealStopEndsTheSession() {
		ActivityController<DashActivity> controller = Game.start();
		SLAnalytics.Init("ad-7", true);
		assertEquals(1, Session.started);

		SLGlobal.OpenURL("https://example.com");
		controller.pause().stop();
		// The stop after OpenURL leaves the session active, and the restart below starts no new
		// one.
		assertTrue(Session.active);
		controller.restart().resume();
		assertEquals(1, Session.started);

		controller.pause().stop();
		assertFalse(Session.active);
		// restart goes through onStart, which starts the second session.
		controller.restart().resume();
		assertTrue(Session.active);
		assertEquals(2, Session.started);
	}
}
