/*
 * Defines the Friend record and a helper that pushes a beaten-score note to friends whose score
 * lies in the range the player just passed. SLGetLeaderboard starts a combined leaderboard fetch.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.pnote.PNoteServer;

import java.util.Vector;

/**
 * Social entry points shared by Facebook and Google Play.
 */
public final class SLSocialInterface {

	public static class Friend {
		public String id;
		public String name;
		public long score;

		public Friend(String id, String name, long score) {
			this.id = id;
			this.name = name;
			this.score = score;
		}

		public Friend(String id, String name) {
			this(id, name, 0);
		}

		@Override
		public boolean equals(Object other) {
			// Equality and hash use the id only, so the same id with a different name or score is
			// one Friend. The id must not be null.
			return (other instanceof Friend) && id.equals(((Friend) other).id);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}
	}

	/**
	 * Sends a push note to each friend whose score the new score passes and the old one did not.
	 */
	public static class PushNotificationTriggerer {
		private final String m_type;
		private final long m_oldScore;
		private final long m_newScore;

		public PushNotificationTriggerer(String type, long oldScore, long newScore) {
			m_type = type;
			m_oldScore = oldScore;
			m_newScore = newScore;
		}

		public void ScoresGot(Vector<Friend> friends, String myId) {
			for (Friend friend : friends) {
				// The old score is included and the new score is not. With old 100 and new 250,
				// friends at 100 and 249 get a note, one at 250 does not, and the player's own id
				// is skipped.
				if (!friend.id.equals(myId) && friend.score >= m_oldScore && friend.score < m_newScore) {
					SLGlobal.DebugLog(DebugLogType.Log_Social, "Score push to " + m_type + "-" + friend.id);
					PNoteServer.send(m_type + "-" + friend.id, "Your score of " + friend.score + " has been beaten: " + m_newScore);
				}
			}
		}
	}

	/**
	 * Fetches the friends leaderboard from Facebook and Google Play; Unity gets both in one
	 * message once both have answered.
	 */
	public static void SLGetLeaderboard(int maxEntryCount) {
		new Leaderboard(maxEntryCount).fetch();
	}
}
