/*
 * Checks score posting, permission re-asking and invites for a signed-in Facebook user against the
 * Graph stub. Setup gives u1 a score of 100 and friends f1 at 150 and f2 at 300. It then logs in
 * with UI and calls Game.idle, because the Session stub grants permissions on a later looper turn.
 * The tests then read messages with Game.heard and read the stub's users and app requests
 * directly.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.alsatec.dev.sonicdash.plugin.Game;
import com.facebook.Graph;
import com.pnote.PNoteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookScoresTest {
	private static final String SENT = "Community.OnFacebookSendScoreComplete";
	private static final String REASKED = "Community.OnFacebookPermissionReaskingComplete";
	private Graph.User me;

	@Before
	public void setUp() {
		Game.start();
		me = Graph.addUser("u1", "Sam", "sam@example.com", "http://pictures/u1", 100L);
		Graph.addUser("f1", "Ann", null, "http://pictures/f1", 150L);
		Graph.addUser("f2", "Bo", null, "http://pictures/f2", 300L);
		Graph.befriend("u1", "f1");
		Graph.befriend("u1", "f2");
		Graph.loginUser = "u1";
		FacebookInterface.FBInit("app1");
		FacebookInterface.FBLogin(true);
		Game.idle();
	}

	@After
	public void tearDown() {
		FacebookInterface.FBLogout();
	}

	@Test
	public void higherScoreIsPostedAndPassedFriendsNotified() {
		int sent = PNoteServer.sent.size();
		// 200 passes f1's 150 but not f2's 300, so exactly one push note goes out, to fb-f1.
		FacebookInterface.FBSendScore(200, true, true);
		Game.idle();
		assertEquals(Long.valueOf(200), me.score);
		assertEquals(Arrays.asList("true"), Game.heard(SENT));
		assertEquals(sent + 1, PNoteServer.sent.size());
		assertTrue(PNoteServer.sent.get(sent).startsWith("fb-f1: "));

		// A lower score leaves the stored 200 unchanged, yet success is still reported.
		FacebookInterface.FBSendScore(120, true, false);
		Game.idle();
		assertEquals(Long.valueOf(200), me.score);
		assertEquals(Arrays.asList("true", "true"), Game.heard(SENT));
		SLSocialInterface.SLGetLeaderboard(3);
		Game.idle();
		assertTrue(Game.heard("Community.OnLeaderboardFetched").get(0).contains("\nu1\nSam\n200\nMe\n"));
	}

	@Test
	public void withoutPublishPermissionUntilReaskedOrLoggedOut() {
		FacebookInterface.FBLogout();
		me.declined.add("publish_actions");
		FacebookInterface.FBLogin(true);
		Game.idle();
		// Publish permission was declined, so the send is refused at once, before any Game.idle.
		FacebookInterface.FBSendScore(500, true, false);
		assertEquals(Arrays.asList("false"), Game.heard(SENT));

		me.declined.clear();
		FacebookInterface.FBReaskForWritePermissions();
		Game.idle();
		FacebookInterface.FBReaskForReadPermissions();
		Game.idle();
		// Entry 0 came from the login in setUp and entry 1 from the re-login without
		// publish_actions. Each re-ask then reports the full granted list, which now includes
		// publish_actions.
		assertEquals(Arrays.asList("user_friends,email,", "user_friends,email,publish_actions,", "user_friends,email,publish_actions,"), Game.heard(REASKED).subList(1, 4));

		FacebookInterface.FBLogout();
		FacebookInterface.FBSendScore(600, true, false);
		Game.idle();
		// After logout the send fails. The stored score is still the 100 from setup, because the
		// earlier 500 was never posted either.
		assertEquals("false", Game.heard(SENT).get(1));
		assertEquals(Long.valueOf(100), me.score);
	}

	@Test
	public void inviteOpensAFullScreenRequestDialog() {
		FacebookInterface.FBInviteFriend("f2", "Race me", "Beat 300 rings");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The request dialog's window carries FLAG_FULLSCREEN. The Graph stub records the request
		// with an added "from" field naming the signed-in user.
		assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Bundle request = Graph.appRequests.get(Graph.appRequests.size() - 1);
		assertEquals(Arrays.asList("u1", "f2", "Race me", "Beat 300 rings"), Arrays.asList(request.getString("from"),
				request.getString("to"), request.getString("title"), request.getString("message")));
	}
}
