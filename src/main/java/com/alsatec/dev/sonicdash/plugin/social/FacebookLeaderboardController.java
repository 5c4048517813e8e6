/*
 * Fills a Leaderboard with Facebook friends' scores and pushes the local player's best score to
 * Facebook when another source holds a higher one. fetchLeaderboard starts
 * FacebookInterface.FBGetFriends on the UI thread. The fetch then calls onGetFriend once per
 * friend and onGetFriendsComplete once at the end, which marks the controller finished and
 * publishes the leaderboard.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;

import java.util.List;

public final class FacebookLeaderboardController extends LeaderboardController {
	
    private final Leaderboard m_leaderboard;
	
	FacebookLeaderboardController(Leaderboard leaderboard) {
		m_leaderboard = leaderboard;
	}
	
	/**
	 * Raises the player's Facebook score to match a higher "me" entry from any other source.
	 * Facebook's own entry is updated after each send, so later entries are compared against the
	 * raised value. Example: Facebook 500, then entries of 800 and 700 sends 800 only. Returns at
	 * once if the leaderboard has no Facebook entry for the player.
	 */
	public void syncScore() {
        LeaderboardEntry facebookEntry = getLeaderboard().getPlayerEntry(Leaderboard.EntrySource.Facebook);
        if (facebookEntry == null) {
            return;
        }

        // see if we need to sync up scores
        List<LeaderboardEntry> entries = m_leaderboard.getEntries();
        for (LeaderboardEntry it : entries) {
            if (it.isMe() && it.getSource() != Leaderboard.EntrySource.Facebook) {
                // force FB to be correct, if it's lower
                long itScore = it.getScore();
                long fbScore = facebookEntry.getScore();

                if (fbScore < itScore) {
                    // The two false flags suppress the completion message and the friend refresh
                    // for this background sync.
                    FacebookInterface.FBSendScore(itScore, false, false);
                    facebookEntry.setScore(it.getScore());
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
        SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook - fetchLeaderboard");

        final FacebookLeaderboardController controller = this;

		DashActivity.s_activity.runOnUiThread(new Runnable() {
			public void run() {
                FacebookInterface.FBGetFriends(controller, m_leaderboard.getMaxEntryCount());
		   }
		});

	}

    /**
     * The entry is typed Me only when the id equals the signed-in Facebook ID; a null id always
     * becomes Friend.
     */
    public void onGetFriend(String id, String name, long score, String imageURL) {
        Leaderboard.EntryType thisType= Leaderboard.EntryType.Friend;
        if (id != null && id.equals(FacebookInterface.FBGetID())) {
            thisType = Leaderboard.EntryType.Me;
        }

        LeaderboardEntry newEntry = new LeaderboardEntry(id, name, score, thisType, Leaderboard.EntrySource.Facebook, imageURL);
        m_leaderboard.addEntry(newEntry);

        SLGlobal.DebugLog(DebugLogType.Log_Social,
                "Add FB friend=" + name +
                        " id=" + id +
                        " score="+ score +
                        " url="+imageURL +
                        " type="+thisType.toString()
        );
    }

    public void onGetFriendsComplete(Leaderboard.LBResult result) {
        SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends finished! " + result.toString());

        // A failed fetch still finishes the controller and publishes whatever entries were added,
        // flagged with the error.
        if (result == Leaderboard.LBResult.Failed) {
            m_leaderboard.setErrorOccured();
        }
        setFinished();
        m_leaderboard.buildAndPublish();
    }
}
