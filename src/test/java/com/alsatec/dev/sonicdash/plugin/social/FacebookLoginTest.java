/*
 * Drives Facebook login through FacebookInterface against the in-memory Graph and Session stubs.
 * It checks the messages that Game.heard records under each name, the ids registered with
 * Registration and PNoteServer, and the active session's permissions. Each test starts the game,
 * adds user u1 and makes it the login user. login() makes the call, then calls Game.idle before
 * reading, because the Session stub answers on a later main-looper turn. It returns every
 * authentication message heard so far, so its indexes grow from one call to the next.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.alsatec.dev.sonicdash.plugin.Game;
import com.facebook.Graph;
import com.facebook.Session;
import com.pnote.PNoteServer;
import com.sega.hlsdk.identification.Registration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
	private static final String AUTH = "Community.OnFacebookAuthenticateComplete";

	@Before
	public void setUp() {
		Game.start();
		Graph.addUser("u1", "Sam", "sam@example.com", "http://pictures/u1", null);
		Graph.loginUser = "u1";
		FacebookInterface.FBInit("app1");
	}

	@After
	public void tearDown() {
		// Logs out after each test, because the Session stub keeps its token cache in static
		// fields that a later login would reuse.
		FacebookInterface.FBLogout();
	}

	private static List<String> login(boolean showUI) {
		FacebookInterface.FBLogin(showUI);
		Game.idle();
		return Game.heard(AUTH);
	}

	@Test
	public void loginReopenFromTokenAndLogout() {
		// Field 3 of the first message is the access token. The fields are the success flag, id,
		// first name, token and email, then "|" and each granted permission followed by a comma.
		String token = login(true).get(0).split("\n")[3];
		assertEquals(Arrays.asList("true\nu1\nSam\n" + token + "\nsam@example.com\n|user_friends,email,publish_actions,"), Game.heard(AUTH));
		assertEquals(Arrays.asList("user_friends,email,publish_actions,"), Game.heard("Community.OnFacebookPermissionReaskingComplete"));
		assertEquals("u1", Registration.keyPairs.get("facebook_id"));
		assertTrue(PNoteServer.devices.containsKey("fb-u1"));
		assertEquals(Arrays.asList(true, "u1", "Sam"), Arrays.asList(FacebookInterface.FBIsLoggedIn(), FacebookInterface.FBGetID(), FacebookInterface.FBGetName()));

		// A silent login reopens from the cached token, so its message repeats the first one,
		// token included, and publish_actions is still granted.
		assertEquals(Game.heard(AUTH).get(0), login(false).get(1));
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));

		FacebookInterface.FBLogout();
		assertEquals(1, Game.heard("Community.OnFacebookLogout").size());
		assertFalse(FacebookInterface.FBIsLoggedIn());
		assertFalse(PNoteServer.devices.containsKey("fb-u1"));
		// After logout a silent login adds no message, which leaves the count at two.
		assertEquals(2, login(false).size());
		assertFalse(FacebookInterface.FBIsLoggedIn());
	}

	@Test
	public void offlineUnknownUserAndMissingEmail() {
		Game.setOnline(false);
		assertEquals(Arrays.asList("false"), login(true));
		Game.setOnline(true);
		Graph.loginUser = null;
		// With no login user the login fails, and the second message is just "false".
		assertEquals("false", login(true).get(1));

		Graph.addUser("u2", "Kim", null, "http://pictures/u2", null);
		Graph.loginUser = "u2";
		// For a user without an email, field 4 of the third message is empty rather than missing.
		String[] fields = login(true).get(2).split("\n");
		assertEquals(Arrays.asList("true", "u2", "Kim", ""), Arrays.asList(fields[0], fields[1], fields[2], fields[4]));
	}
}
