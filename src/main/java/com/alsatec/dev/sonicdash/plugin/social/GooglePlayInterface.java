/*
 * Connects Unity to Google Play Games through static methods and static state for sign-in, the
 * leaderboard score, friends' scores and achievements. Every call reaches the games client through
 * s_gpgHelper, so GPInit (or GPNotifySignIn, which calls it lazily) must run before the other
 * methods. A sign-in result is held in m_authResponse until SetUnityTargetActive reports that
 * Unity can receive it. Score submission first loads the player's stored best and submits only a
 * higher score, which can trigger push notifications built from friendList. Achievements are
 * loaded once into a cached buffer and map, which GPGetAchievement and GPUpdateAchievement then
 * read.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.alsatec.dev.sonicdash.plugin.ApplicationLifecycle;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.GameHelper;
import com.alsatec.dev.sonicdash.plugin.SLAnalytics;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.cloud.CloudInterface;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Google Play API interface to the Unity 3D application.
 */
public final class GooglePlayInterface {

    private static final String TARGET = "Community"; // Unity target corresponding to this class
    /**
     * Leaderboard used by every score load and submission in this class.
     */
    private static String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

    private static GameHelper s_gpgHelper = null;
    /**
     * Last successfully loaded achievements. It is kept open so GPGetAchievement can return items
     * from it, and it is released only when a newer load replaces it.
     */
    private static AchievementBuffer s_achievementBuffer = null;
    /**
     * Achievement id to current steps for incremental achievements, or -1 for other types. It
     * stays null until the first successful load, which GPUpdateAchievement uses to decide whether
     * to load first.
     */
    private static Map<String, Integer> s_achievementValues = null;

    /**
     * Friends from the last non-empty score fetch. It is reused for push notifications when no
     * refresh is requested.
     */
    private static Vector<SLSocialInterface.Friend> friendList = new Vector<SLSocialInterface.Friend>();
    /**
     * Highest score passed to GPSendScore in this process; it is only ever raised.
     */
    private static long m_userScore = 0;


    // pending responses
    private static boolean m_unityTargetActive = false;
    /**
     * Sign-in result waiting for Unity: "false", or "true", the player ID and the display name
     * separated by newlines.
     */
    private static String m_authResponse = null;
    /**
     * Player ID from the last successful sign-in. It is sent to analytics and used as the local
     * user when notifying friends.
     */
    private static String m_userID = "";

    public static void GPInit() {
        s_gpgHelper = DashActivity.s_gpgHelper;
    }

    public static String GPGetID() {
        return Games.Players.getCurrentPlayerId(s_gpgHelper.getGamesClient());
    }

    public static String GPGetName() {
        return Games.Players.getCurrentPlayer(s_gpgHelper.getGamesClient()).getDisplayName();
    }

    /**
     * Prefixes the current player ID with "gc-", the same tag the push notification triggerer is
     * created with.
     */
    public static String getPnoteGUID() {
        return "gc-" + Games.Players.getCurrentPlayerId(s_gpgHelper.getGamesClient());
    }

    /**
     * Builds the sign-in response and sends it straight to Unity if its target is active,
     * otherwise keeps it for SetUnityTargetActive. Any exception from the games client is
     * swallowed, so the response may be left unset.
     */
    public static void GPNotifySignIn(boolean success) {
        SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GPNotifySignIn - " + success);
        if(s_gpgHelper == null) {
            GPInit();
        }
        try {
            if(success) {
                Player playerDetails = Games.Players.getCurrentPlayer(s_gpgHelper.getGamesClient());
                m_userID = playerDetails.getPlayerId();
                String returnString = "true" + "\n" + m_userID + "\n" + playerDetails.getDisplayName();

                // register for PNotes as well
                DashActivity.SetPushNotif();
                m_authResponse = returnString;
                SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, returnString);
            }
            else {
                m_authResponse = "false";
            }

            if (m_unityTargetActive) {
                SendAuthResponse();
            }
        }
        catch(Exception e) {
            // failures here are ignored
        }
    }

    /**
     * With showUI false nothing happens; only the user-initiated flow is started from here.
     */
    public static void GPSignIn(boolean showUI) {
        if (showUI) {
            s_gpgHelper.beginUserInitiatedSignIn();
        }
    }

    public static boolean GPIsSignedIn() {
        return s_gpgHelper.isSignedIn();
    }

    // Assuming we have an active game client we can submit scores and fetch friends
    public static void GPSendScore(final long score, final boolean sendMessage, final boolean updateScores) {
        // update score
        if(score > m_userScore) {
            m_userScore = score;
        }

        // When signed out, nothing is loaded or submitted and Unity is told the send failed.
        if(!GPIsSignedIn()) {
            SLGlobal.DebugLog(DebugLogType.Log_Social, "GPSendScore - Not Signed in?!");
            if (sendMessage) {
                UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterSendScoreComplete", "false");
            }
            return;
        }

        // fetch the player's current best score
        PendingResult<Leaderboards.LoadScoresResult> pendingResult = Games.Leaderboards.loadPlayerCenteredScores(
                s_gpgHelper.getGamesClient(), LEADERBOARD_ID, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 1, false);

        ResultCallback<Leaderboards.LoadScoresResult> resultCallback = new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(Leaderboards.LoadScoresResult result) {
                int statusCode = result.getStatus().getStatusCode();

                LeaderboardScoreBuffer scores = result.getScores();
                // With no stored data there is nothing to compare against, so the new score is
                // submitted as is and no push notifications are sent.
                if(statusCode == GamesStatusCodes.STATUS_NETWORK_ERROR_NO_DATA) {
                    // if no old leaderboard data found, then go ahead and submit current score
                    SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GPSendScore - no old score data found. Subtmitting new score of " + score);
                    Games.Leaderboards.submitScore(s_gpgHelper.getGamesClient(), LEADERBOARD_ID, score);

                    if (sendMessage) {
                        UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterSendScoreComplete", "true");
                    }

                }
                else if(statusCode == GamesStatusCodes.STATUS_OK || statusCode == GamesStatusCodes.STATUS_NETWORK_ERROR_STALE_DATA) {
                    long bestScore = 0;
                    if (scores != null && scores.getCount() > 0) {
                        // Inside this block score names the fetched row; after it, score is again
                        // the new long value being sent.
                        LeaderboardScore score = scores.get(0);
                        if (score.getScoreHolder().getPlayerId().equals(Games.Players.getCurrentPlayerId(s_gpgHelper.getGamesClient()))) {
                            bestScore = score.getRawScore();
                            SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GPSendScore - Fetched old score of " + bestScore);
                        }
                    }

                    // bestScore stays 0 unless the single fetched entry is the current
                    // player's. Example: old 1200, new 1500 submits and notifies with (1200,
                    // 1500). New 1000 submits nothing; the best stands, so Unity hears "true".
                    if (score > bestScore) {
                        SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GPSendScore - Submitting new score of " + score);
                        Games.Leaderboards.submitScore(s_gpgHelper.getGamesClient(), LEADERBOARD_ID, score);

                        if (sendMessage) {
                            UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterSendScoreComplete", "true");
                        }
                        // Send push notifications around this score
                        GPSendPushNotifications(bestScore, score, updateScores);
                    }
                    else if (sendMessage) {
                        UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterSendScoreComplete", "true");
                    }
                }
                else {
                    SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GPSendScore - Failed to fetch old score - " + statusCode);
                    if (sendMessage) {
                        UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterSendScoreComplete", "false");
                    }
                }
                scores.release();
            }
        };

        // The callback fires asynchronously once the load completes.
        pendingResult.setResultCallback(resultCallback);
    }

    /**
     * Creates a triggerer tagged "gc" for the score change. With updateScores, a fresh friend
     * fetch of up to 25 rows calls it once the list is rebuilt. Otherwise it uses the cached
     * friendList and m_userID at once, which may be empty if no fetch has succeeded yet.
     */
    private static void GPSendPushNotifications(long oldScore, long newScore, boolean updateScores) {
        SLSocialInterface.PushNotificationTriggerer pnt =  new SLSocialInterface.PushNotificationTriggerer("gc", oldScore, newScore);
        if(updateScores) {
            GPGetFriends(pnt);
        }
        else {
            pnt.ScoresGot(friendList, m_userID);
        }
    }

    /**
     * Fetch for notifications only: no controller, 25 rows.
     */
    private static void GPGetFriends(SLSocialInterface.PushNotificationTriggerer pushNotifTriggerer) {
        GPGetFriends(null, 25, pushNotifTriggerer);
    }

    /**
     * Fetch for a leaderboard controller without push notifications.
     */
    public static void GPGetFriends(GooglePlayLeaderboardController thisController, int maxEntryCount) {
        GPGetFriends(thisController, maxEntryCount, null);
    }

	/**
	 * Loads friends' scores around the player and feeds each row to the controller and to
	 * friendList. It then hands the list to the triggerer and signals the controller's completion.
	 * Either listener may be null.
	 */
	public static void GPGetFriends(final GooglePlayLeaderboardController thisController, int maxEntryCount, final SLSocialInterface.PushNotificationTriggerer pushNotifTriggerer) {
        SLGlobal.DebugLog(DebugLogType.Log_Social, "GPGetFriends");
        // When signed out, only the controller is told of the failure; the triggerer is never
        // called.
        if(!GPIsSignedIn()) {
            SLGlobal.DebugLog(DebugLogType.Log_Social, "GPGetFriends - not logged in");
            if (thisController != null) {
                thisController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
            }
            return;
        }

        // get up to n scores around the player
        int entryCount = Math.min(maxEntryCount, 25);

        SLGlobal.DebugLog(DebugLogType.Log_Social, "GPGetFriends - firing request");
        PendingResult<Leaderboards.LoadScoresResult> pendingResult = Games.Leaderboards.loadPlayerCenteredScores(
                s_gpgHelper.getGamesClient(), LEADERBOARD_ID, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, entryCount, false);

        // The anonymous subclass reads the triggerer through the inherited triggerer field.
        ResultCallback<Leaderboards.LoadScoresResult> resultCallback = new MyOnLeaderboardScoresLoadedListener(pushNotifTriggerer) {

            @Override
            public void onResult(Leaderboards.LoadScoresResult result) {
                SLGlobal.DebugLog(DebugLogType.Log_Social, "GPGetScores - onCompleted");
                int statusCode = result.getStatus().getStatusCode();

                LeaderboardScoreBuffer scores = result.getScores();
                if (statusCode == GamesStatusCodes.STATUS_OK || statusCode == GamesStatusCodes.STATUS_NETWORK_ERROR_STALE_DATA) {
                    // An empty result leaves the previous friendList in place, skips the triggerer
                    // and still reports Success to the controller.
                    if (scores.getCount() > 0) {
                        SLGlobal.DebugLog(DebugLogType.Log_Social, "Fetched scores.");
                        // Cleared only once rows exist, so the list is rebuilt entirely from this
                        // fetch.
                        friendList.clear();
                        for (LeaderboardScore thisScore: scores) {
                            Player scoreHolder = thisScore.getScoreHolder();
                            if (thisController != null) {
                                // No image URL is passed for Google Play players.
                                thisController.onGetFriend(scoreHolder.getPlayerId(),
                                        scoreHolder.getDisplayName(),
                                        thisScore.getRawScore(),
                                        "");
                            }

                            // add to list of friends
                            friendList.add(new SLSocialInterface.Friend(scoreHolder.getPlayerId(), scoreHolder.getDisplayName(), thisScore.getRawScore()));
                        }
                        if(triggerer != null) {
                            // The triggerer gets the complete list only after every row has been
                            // added.
                            triggerer.ScoresGot(friendList, GPGetID());
                        }
                    } else {
                        SLGlobal.DebugLog(DebugLogType.Log_Social, "No scores found.");
                    }
                    // Completion comes after all onGetFriend calls, so the controller publishes a
                    // full list.
                    if (thisController != null) {
                        thisController.onGetFriendsComplete(Leaderboard.LBResult.Success);
                    }
                } else {
                    SLGlobal.DebugLog(DebugLogType.Log_Social, "Error fetching scores - " + statusCode);
                    if (thisController != null) {
                        thisController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
                    }
                }
                scores.release();
            }
        };
        pendingResult.setResultCallback(resultCallback);
	}
	
	/**
	 * Opens the Play Games achievements screen if the client is connected, and does nothing
	 * otherwise. The launch is registered with ApplicationLifecycle before the activity starts.
	 */
	public static void GPViewAchievements() {
        ApplicationLifecycle.RegisterActivityLaunch();
        if(s_gpgHelper.getGamesClient().isConnected()) {
            DashActivity.s_activity.startActivityForResult(Games.Achievements.getAchievementsIntent(
                            s_gpgHelper.getGamesClient()),
                            11002
            );
        }
	}

    /**
     * Loads achievements asynchronously when connected and notifies Unity with
     * "OnAndroidAchievementsFetched" on success. A failed load releases the new buffer and leaves
     * the previous cache untouched.
     */
    public static void GPLoadAchievements() {
        SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "LoadAchievements called...");
        if(s_gpgHelper.getGamesClient().isConnected()) {
            PendingResult<Achievements.LoadAchievementsResult> pendingResult = Games.Achievements.load(s_gpgHelper.getGamesClient(), false);
            ResultCallback<Achievements.LoadAchievementsResult> resultCallback = new ResultCallback<Achievements.LoadAchievementsResult>() {
                @Override
                public void onResult(Achievements.LoadAchievementsResult result) {
                    int statusCode = result.getStatus().getStatusCode();
                    AchievementBuffer achievementsBuffer = result.getAchievements();

                    if(statusCode == GamesStatusCodes.STATUS_OK) {
                        // cache data
                        int numAchieves = achievementsBuffer.getCount();
                        // The buffer is kept after this callback so GPGetAchievement can read it.
                        // Each successful load replaces and releases the previous one.
                        if(s_achievementBuffer != null) {
                            s_achievementBuffer.release();
                        }
                        s_achievementBuffer = achievementsBuffer;
                        s_achievementValues = new HashMap<String, Integer>(numAchieves);
                        for(int index = 0;index < numAchieves; ++index) {
                            Achievement thisAchieve = s_achievementBuffer.get(index);
                            String achievementID = thisAchieve.getAchievementId();
                            int type = thisAchieve.getType();
                            // -1 marks achievements that are not incremental. GPUpdateAchievement
                            // unlocks these instead of incrementing.
                            int currentSteps = -1;
                            if(type == Achievement.TYPE_INCREMENTAL) {
                                currentSteps = thisAchieve.getCurrentSteps();
                            }
                            s_achievementValues.put(achievementID, currentSteps);
                        }
                        SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "LoadAchievements success - " + s_achievementBuffer.getCount() + " achievements found.");
                        UnityPlayer.UnitySendMessage(TARGET, "OnAndroidAchievementsFetched", "");
                    }
                    else {
                        SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "LoadAchievements failed with code - " + statusCode);
                        achievementsBuffer.release();
                    }
                }
            };
            pendingResult.setResultCallback(resultCallback);
        }
    }

    /**
     * Linear, case-insensitive search of the cached buffer. Returns null if nothing is loaded or
     * no id matches. The result comes from the buffer, which a later successful load releases.
     */
    public static Achievement GPGetAchievement(String id) {
        SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GPGetAchievement " + id);

        if(s_achievementBuffer != null) {
            int numAchieves = s_achievementBuffer.getCount();
            for(int index = 0;index < numAchieves; ++index) {
                Achievement achievement = s_achievementBuffer.get(index);
                if(achievement.getAchievementId().equalsIgnoreCase(id)) {
                    return achievement;
                }
            }
        }
        return null;
    }

    // returns if achievement was updated successfully
    public static boolean GPUpdateAchievement(String id, int progress) {
        boolean success = false;
        SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GPUpdateAchievement called");
        // Before the first successful load, this starts a load and returns false, so the caller
        // has to retry once achievements arrive.
        if(s_achievementValues == null) {
            // achievements not loaded yet, so load them first
           GPLoadAchievements();
        }
        else {
            // Lookup here is case-sensitive, unlike GPGetAchievement.
            if (s_gpgHelper.getGamesClient().isConnected() && s_achievementValues.containsKey(id)) {
                int currentProgress = s_achievementValues.get(id);
                SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GPUpdateAchievement " + id + " Current = " + currentProgress + " New = " + progress);
                // Non-incremental achievements are unlocked whatever the progress value is.
                if (currentProgress == -1) {
                    Games.Achievements.unlock(s_gpgHelper.getGamesClient(), id);
                } else if (progress > currentProgress) {
                    int delta = progress - currentProgress;
                    Games.Achievements.increment(s_gpgHelper.getGamesClient(), id, delta);
                    // update values
                    s_achievementValues.put(id, progress);
                    SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GPUpdateAchievement - updated delta " + delta);
                }
                success = true;
            } else {
                SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GPUpdateAchievement failed, not connected or unknown " + id);
            }
        }
        return success;
    }

    // This is main entry point from Unity plug-in to make sure all pending communication is complete
    public static void SetUnityTargetActive() {
        m_unityTargetActive = true;
        if(m_authResponse != null) {
            SendAuthResponse();
            m_authResponse = null;
        }
    }

    /**
     * Sends the stored sign-in response to Unity and records the current m_userID in analytics
     * session data.
     */
    private static void SendAuthResponse() {
        UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterAuthenticateComplete", m_authResponse);

        SLAnalytics.AnalyticsSetCustomSessionData("gamecenter_id", m_userID);
    }

    public static void GPLogout() {
        GPLogout(false);
    }

    /**
     * Tells Unity and the cloud module about the sign-out before the helper signs out, then
     * refreshes push notification registration.
     */
    public static void GPLogout(boolean disconnectWithoutLogginOut) {
        // clean up app
        GPNotifySignIn(false);

        // cleanup our internal objects
        CloudInterface.GPNotifySignIn(false);

        // logout from client
        DashActivity.s_gpgHelper.signOut(disconnectWithoutLogginOut);

        // clear up push notifications
        DashActivity.SetPushNotif();
    }

    /**
     * Result callback that carries a push notification triggerer. Its onResult does nothing;
     * GPGetFriends overrides it to process the scores.
     */
    private static class MyOnLeaderboardScoresLoadedListener implements ResultCallback<Leaderboards.LoadScoresResult> {
        public SLSocialInterface.PushNotificationTriggerer triggerer;
        public MyOnLeaderboardScoresLoadedListener(SLSocialInterface.PushNotificationTriggerer triggerer) {
            this.triggerer = triggerer;
        }

        public void onResult(Leaderboards.LoadScoresResult result) {}
    }
}
