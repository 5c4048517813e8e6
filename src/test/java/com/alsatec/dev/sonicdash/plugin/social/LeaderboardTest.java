/*
 * Checks the combined leaderboard that SLSocialInterface builds from Google Play and Facebook, and
 * the rule that picks which friends get push notes. setUp puts p1 at 500 and g1 at 400 on the
 * Google board. It gives Facebook user u1 a score of 100, with friends f1 at 150, f2 at 300, and
 * f3 and f4 unscored, but logs nobody into Facebook. fetch() turns the single fetched message into
 * rows that the tests compare as strings.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import android.os.Looper;

import com.alsatec.dev.sonicdash.plugin.Game;
import com.facebook.Graph;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.pnote.PNoteServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	private Graph.User me;

	@Before
	public void setUp() {
		GoogleApiClient.setAccountPlayer("p1", "Sam");
		Game.start();
		GooglePlayInterface.GPInit();
		Games.Leaderboards.setScore("YOUR_LEADERBOARD_ID", new Player("p1", "Sam"), 500);
		Games.Leaderboards.setScore("YOUR_LEADERBOARD_ID", new Player("g1", "Gus"), 400);
		me = Graph.addUser("u1", "Sam", "sam@example.com", "http://pictures/u1", 100L);
		String[] friends = {"f1", "f2", "f3", "f4"};
		Long[] scores = {150L, 300L, null, null};
		for (int i = 0; i < friends.length; i++) {
			Graph.addUser(friends[i], friends[i].toUpperCase(), null, "http://pictures/" + friends[i], scores[i]);
			Graph.befriend("u1", friends[i]);
		}
		Graph.loginUser = "u1";
		FacebookInterface.FBInit("app1");
	}

	/**
	 * The one leaderboard message, as its error flag and then one line an entry.
	 */
	private static List<String> fetch() {
		SLSocialInterface.SLGetLeaderboard(3);
		Game.idle();
		List<String> messages = Game.heard("Community.OnLeaderboardFetched");
		assertEquals(1, messages.size());
		// The limit of -1 keeps empty trailing fields, such as a Google entry's blank picture.
		// Without it the last group could be short, and copyOfRange would pad it with nulls that
		// join prints as "null".
		String[] fields = messages.get(0).split("\n", -1);
		Vector<String> rows = new Vector<String>();
		rows.add(fields[0]);
		// Each entry has six fields: id, name, score, Me or Friend, source and picture. trim drops
		// the space left behind by an empty picture.
		for (int i = 1; i < fields.length; i += 6) {
			rows.add(String.join(" ", Arrays.copyOfRange(fields, i, i + 6)).trim());
		}
		return rows;
	}

	@Test
	public void bothSourcesCombinedAndScoresSynced() {
		FacebookInterface.FBLogin(true);
		Game.idle();
		List<String> rows = fetch();
		// Rows run from the highest score down. u1 shows 500, the Google best, rather than its
		// stored 100, and in the tie u1 comes before p1.
		assertEquals(Arrays.asList("false", "u1 Sam 500 Me Facebook http://pictures/u1", "p1 Sam 500 Me GooglePlay",
				"g1 Gus 400 Friend GooglePlay", "f2 F2 300 Friend Facebook http://pictures/f2", "f1 F1 150 Friend Facebook http://pictures/f1"), rows.subList(0, 6));
		assertEquals(7, rows.size());
		// Only one of the two unscored friends appears, at 0, and the assertion leaves open which
		// one.
		assertTrue(rows.get(6).matches("f[34] F[34] 0 Friend Facebook http://pictures/f[34]"));
		// The stored Facebook score itself was raised from 100 to 500.
		assertEquals(Long.valueOf(500), me.score);
	}

	@Test
	public void aScorePushDuringTheFetchLeavesTheLeaderboardWhole() {
		Graph.users.get("f3").score = 50L;
		Graph.users.get("f4").score = 60L;
		FacebookInterface.FBLogin(true);
		Game.idle();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Tasks run one at a time here, so the score post's answers interleave with the fetch's
		// requests. The fetch must still yield exactly one message.
		FacebookInterface.FBSendScore(500, false, true);
		looper.runOneTask();
		SLSocialInterface.SLGetLeaderboard(3);
		looper.runOneTask();
		looper.runOneTask();
		Game.idle();
		assertEquals(1, Game.heard("Community.OnLeaderboardFetched").size());
	}

	@Test
	public void aSourceNotSignedInSetsTheErrorFlag() {
		FacebookInterface.FBLogout();
		// With Facebook logged out, the error flag is true and only the Google rows come back.
		assertEquals(Arrays.asList("true", "p1 Sam 500 Me GooglePlay", "g1 Gus 400 Friend GooglePlay"), fetch());
	}

	@Test
	public void pushNotesGoToFriendsTheNewScorePasses() {
		Vector<SLSocialInterface.Friend> friends = new Vector<SLSocialInterface.Friend>();
		String[] ids = {"me", "a", "b", "c", "d", "e", "f"};
		long[] scores = {150, 100, 150, 200, 250, 210, 120};
		for (int i = 0; i < ids.length; i++) {
			friends.add(new SLSocialInterface.Friend(ids[i], ids[i], scores[i]));
		}
		int sent = PNoteServer.sent.size();
		// With 120 and 210, notes go to friends scoring from 120 up to but not including 210, and
		// the player's own entry is skipped. So b at 150, c at 200 and f at 120 get notes, in list
		// order, while a at 100, d at 250 and e at 210 get none.
		new SLSocialInterface.PushNotificationTriggerer("fb", 120, 210).ScoresGot(friends, "me");
		List<String> notes = PNoteServer.sent.subList(sent, PNoteServer.sent.size());
		assertEquals(3, notes.size());
		assertTrue(notes.get(0).startsWith("fb-b: ") && notes.get(1).startsWith("fb-c: ") && notes.get(2).startsWith("fb-f: "));
	}
}
