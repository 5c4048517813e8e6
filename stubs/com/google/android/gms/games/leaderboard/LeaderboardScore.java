// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public final class LeaderboardScore {
	private final Player m_holder;
	private final long m_rawScore;

	LeaderboardScore(Player holder, long rawScore) {
		m_holder = holder;
		m_rawScore = rawScore;
	}

	public Player getScoreHolder() {
		return m_holder;
	}

	public long getRawScore() {
		return m_rawScore;
	}
}
