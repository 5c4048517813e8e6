/*
 * Checks Google Play sign-in over one session. The account player set before Game.start is signed
 * in at start, and its result reaches Game.heard only once the Unity target is marked active.
 * Logout then undoes the PNoteServer registration and the cloud connection, and sign-in with and
 * without UI is tried afterwards.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.alsatec.dev.sonicdash.plugin.Game;
import com.alsatec.dev.sonicdash.plugin.cloud.CloudInterface;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pnote.PNoteServer;
import com.sega.hlsdk.identification.Registration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GooglePlaySignInTest {
	private static final String AUTH = "Community.OnGameCenterAuthenticateComplete";

	@Test
	public void signInAtStartAndLogout() {
		GoogleApiClient.setAccountPlayer("p1", "Sam");
		Game.start();
		assertTrue(GooglePlayInterface.GPIsSignedIn());
		assertTrue(Game.heard(AUTH).isEmpty());
		// The target is marked active twice, yet only one authentication message results.
		GooglePlayInterface.SetUnityTargetActive();
		GooglePlayInterface.SetUnityTargetActive();
		assertEquals(Collections.singletonList("true\np1\nSam"), Game.heard(AUTH));
		assertEquals(Arrays.asList("p1", "Sam", "gc-p1"), Arrays.asList(GooglePlayInterface.GPGetID(), GooglePlayInterface.GPGetName(), GooglePlayInterface.getPnoteGUID()));
		assertTrue(PNoteServer.devices.containsKey("gc-p1"));
		assertEquals("p1", Registration.keyPairs.get("gamecenter_id"));

		GooglePlayInterface.GPLogout();
		assertEquals("false", Game.heard(AUTH).get(1));
		assertFalse(GooglePlayInterface.GPIsSignedIn());
		assertFalse(PNoteServer.devices.containsKey("gc-p1"));
		assertFalse(CloudInterface.isCloudConnected());

		// A sign-in without UI after logout sends nothing. With UI it signs p1 in again, and with
		// no account player it reports "false".
		GooglePlayInterface.GPSignIn(false);
		assertEquals(2, Game.heard(AUTH).size());
		GooglePlayInterface.GPSignIn(true);
		assertEquals("true\np1\nSam", Game.heard(AUTH).get(2));
		GoogleApiClient.setAccountPlayer(null, null);
		GooglePlayInterface.GPSignIn(true);
		assertEquals("false", Game.heard(AUTH).get(3));
	}
}
