/*
 * Fills a Leaderboard with Google Play friends' scores and pushes the local player's best score to
 * Google Play when another source holds a higher one. fetchLeaderboard starts
 * GooglePlayInterface.GPGetFriends on the UI thread. The fetch then calls onGetFriend for each
 * returned row and onGetFriendsComplete once, which marks the controller finished and publishes
 * the leaderboard.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;

import java.util.List;

public class GooglePlayLeaderboardController extends LeaderboardController {

    private final Leaderboard m_leaderboard;

    GooglePlayLeaderboardController(Leaderboard leaderboard) {
        m_leaderboard = leaderboard;
    }

    /**
     * Raises the player's Google Play score to match a higher "me" entry from another source.
     * Google Play's own entry is updated after each send, so later entries are compared against
     * the raised value. Example: Google Play 500, then entries of 800 and 700 sends 800 only.
     * Returns at once if the leaderboard has no Google Play entry for the player.
     */
    public void syncScore() {
        LeaderboardEntry googlePlayEntry = getLeaderboard().getPlayerEntry(Leaderboard.EntrySource.GooglePlay);
        if (googlePlayEntry == null) {
            return;
        }

        // see if we need to sync up scores
        List<LeaderboardEntry> entries = m_leaderboard.getEntries();
        for (LeaderboardEntry it : entries) {
            if (it.isMe() && it.getSource() != Leaderboard.EntrySource.GooglePlay) {
                // force Google Play to be correct, if it's lower
                long itScore = it.getScore();
                long gpScore = googlePlayEntry.getScore();

                if (gpScore < itScore) {
                    // The two false flags skip the Unity message and use cached friends for any
                    // push notification, and GPSendScore still checks the server's stored best
                    // itself.
                    GooglePlayInterface.GPSendScore(itScore, false, false);
                    googlePlayEntry.setScore(it.getScore());
                }
            }
        }
    }

    @Override
    public Leaderboard getLeaderboard() {
        return m_leaderboard;
    }

    @Override
    public void fetchLeaderboard() {
        SLGlobal.DebugLog(DebugLogType.Log_Social, "Google Play - fetchLeaderboard");

        final GooglePlayLeaderboardController controller = this;

        DashActivity.s_activity.runOnUiThread(new Runnable() {
            public void run() {
                // GPGetFriends caps the request at 25 rows whatever getMaxEntryCount returns.
                GooglePlayInterface.GPGetFriends(controller, m_leaderboard.getMaxEntryCount());
            }
        });

    }

    public void onGetFriend(String id, String name, long score, String imageURL) {
        Leaderboard.EntryType thisType= Leaderboard.EntryType.Friend;
        // The entry is typed Me only when the row's player ID equals the signed-in player's ID.
        if (id.equals(GooglePlayInterface.GPGetID())) {
            thisType = Leaderboard.EntryType.Me;
        }

        LeaderboardEntry newEntry = new LeaderboardEntry(id, name, score, thisType, Leaderboard.EntrySource.GooglePlay, imageURL);
        m_leaderboard.addEntry(newEntry);

        SLGlobal.DebugLog(DebugLogType.Log_Social,
                "Add GP friend=" + name +
                        " id=" + id +
                        " score="+ score +
                        " url="+imageURL +
                        " type="+thisType.toString()
        );
    }

    public void onGetFriendsComplete(Leaderboard.LBResult result) {
        SLGlobal.DebugLog(DebugLogType.Log_Social, "GPGetFriends finished! " + result.toString());

        // A failed fetch still finishes the controller and publishes the entries added so far,
        // flagged with the error.
        if (result == Leaderboard.LBResult.Failed) {
            m_leaderboard.setErrorOccured();
        }
        setFinished();
        m_leaderboard.buildAndPublish();
    }
}
