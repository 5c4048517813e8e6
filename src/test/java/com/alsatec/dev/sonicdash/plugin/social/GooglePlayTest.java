/*
 * Checks Google Play score submission and achievements through GooglePlayInterface against the
 * Games stubs, with account player p1 signed in by setUp. Score results are read from Game.heard
 * and PNoteServer.sent, and myBest reads back what the leaderboard holds. The achievement test
 * also inspects the activity started for the achievements screen.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.Game;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.pnote.PNoteServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
	private static final String BOARD = "YOUR_LEADERBOARD_ID";
	private DashActivity activity;
	private static final String SCORE = "Community.OnGameCenterSendScoreComplete";

	/**
	 * Loads one all-time social score centred on the signed-in player and waits up to a second,
	 * which gives that player's stored best.
	 */
	private static long myBest() {
		return Games.Leaderboards.loadPlayerCenteredScores(DashActivity.s_gpgHelper.getGamesClient(), BOARD,
				LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 1, false).await(1, TimeUnit.SECONDS).getScores().get(0).getRawScore();
	}

	@Before
	public void setUp() {
		GoogleApiClient.setAccountPlayer("p1", "Sam");
		activity = Game.start().get();
		GooglePlayInterface.GPInit();
	}

	@Test
	public void sendScoreSubmitsOnlyAHigherScoreAndNotifiesPassedFriends() {
		Games.Leaderboards.setScore(BOARD, new Player("p1", "Sam"), 500);
		Games.Leaderboards.setScore(BOARD, new Player("f1", "Ann"), 550);
		Games.Leaderboards.setScore(BOARD, new Player("f2", "Bo"), 900);

		// 600 passes f1's 550 but not f2's 900, so one note goes out, to gc-f1.
		GooglePlayInterface.GPSendScore(600, true, true);
		assertEquals(600, myBest());
		assertEquals(Collections.singletonList("true"), Game.heard(SCORE));
		assertEquals(1, PNoteServer.sent.size());
		assertTrue(PNoteServer.sent.get(0).startsWith("gc-f1: "));

		// 580 is below the stored 600, which stays, but a completion message still comes.
		GooglePlayInterface.GPSendScore(580, true, true);
		assertEquals(600, myBest());
		assertEquals(2, Game.heard(SCORE).size());

		// 1000 passes f2's 900. f1 was already passed, so the only new note goes to gc-f2.
		GooglePlayInterface.GPSendScore(1000, false, false);
		assertEquals(1000, myBest());
		assertEquals(2, PNoteServer.sent.size());
		assertTrue(PNoteServer.sent.get(1).startsWith("gc-f2: "));

		Games.Leaderboards.offline = true;
		GooglePlayInterface.GPSendScore(1200, true, false);
		Games.Leaderboards.offline = false;
		assertEquals(1200, myBest());
		// Four sends produce three messages, because the call at 1000, whose first flag is false,
		// added none. The 1200 sent while the stub was offline is still stored.
		assertEquals(Arrays.asList("true", "true", "true"), Game.heard(SCORE));

		GooglePlayInterface.GPLogout();
		// 2000 is refused while signed out and is not kept: after signing in again the best is
		// still 1200.
		GooglePlayInterface.GPSendScore(2000, true, false);
		assertEquals("false", Game.heard(SCORE).get(3));
		GooglePlayInterface.GPSignIn(true);
		assertEquals(1200, myBest());
	}

	@Test
	public void achievementsLoadUpdateAndView() {
		Games.Achievements.add(new Achievement("run_far", Achievement.TYPE_INCREMENTAL, 10));
		Games.Achievements.add(new Achievement("first_win", Achievement.TYPE_STANDARD, 0));
		// Before the achievements are loaded, lookups give null and updates fail. By the next
		// assert, one achievements-fetched message has arrived.
		assertNull(GooglePlayInterface.GPGetAchievement("run_far"));
		assertFalse(GooglePlayInterface.GPUpdateAchievement("run_far", 3));
		assertEquals(1, Game.heard("Community.OnAndroidAchievementsFetched").size());
		assertNull(GooglePlayInterface.GPGetAchievement("unknown"));
		assertFalse(GooglePlayInterface.GPUpdateAchievement("unknown", 1));

		// Steps only rise: 3 and then 7 are accepted, 5 is ignored, and 7 remains. The lookup of
		// RUN_FAR shows that ids match regardless of case.
		assertTrue(GooglePlayInterface.GPUpdateAchievement("run_far", 3));
		assertTrue(GooglePlayInterface.GPUpdateAchievement("run_far", 7));
		assertTrue(GooglePlayInterface.GPUpdateAchievement("run_far", 5));
		assertEquals(7, GooglePlayInterface.GPGetAchievement("RUN_FAR").getCurrentSteps());
		// Updating the standard achievement unlocks it.
		GooglePlayInterface.GPUpdateAchievement("first_win", 1);
		assertEquals(Achievement.STATE_UNLOCKED, GooglePlayInterface.GPGetAchievement("first_win").getState());

		// Opens the achievements screen through a start-for-result, whose request code the test
		// expects to be 11002.
		GooglePlayInterface.GPViewAchievements();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(11002, started.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.intent.getAction());
	}
}
