// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games;

public class Player {
	private final String m_playerId;
	private final String m_displayName;

	public Player(String playerId, String displayName) {
		m_playerId = playerId;
		m_displayName = displayName;
	}

	public String getPlayerId() {
		return m_playerId;
	}

	public String getDisplayName() {
		return m_displayName;
	}
}
