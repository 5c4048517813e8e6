// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

public class GoogleApiClient {
	// The Games player of the device's account; with none, connecting fails.
	private static Player s_accountPlayer;
	private Player m_player;

	public static void setAccountPlayer(String playerId, String displayName) {
		s_accountPlayer = (playerId != null) ? new Player(playerId, displayName) : null;
	}

	public void connect() {
		// This connects at once and calls no connection callbacks, while Play services connects
		// asynchronously and reports through its callbacks.
		m_player = s_accountPlayer;
	}

	public void disconnect() {
		m_player = null;
	}

	public boolean isConnected() {
		return m_player != null;
	}

	public Player currentPlayer() {
		if (m_player == null) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		return m_player;
	}
}
