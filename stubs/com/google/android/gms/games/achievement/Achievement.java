// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games.achievement;

public final class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String m_id;
	private final int m_type;
	private final int m_totalSteps;
	int m_currentSteps;
	/**
	 * Every achievement starts revealed here, and nothing is ever hidden as Play services allows.
	 */
	int m_state = STATE_REVEALED;

	public Achievement(String id, int type, int totalSteps) {
		m_id = id;
		m_type = type;
		m_totalSteps = totalSteps;
	}

	public String getAchievementId() {
		return m_id;
	}

	public int getType() {
		return m_type;
	}

	public int getCurrentSteps() {
		return m_currentSteps;
	}

	public int getState() {
		return m_state;
	}

	void addSteps(int steps) {
		m_currentSteps = Math.min(m_totalSteps, m_currentSteps + steps);
		if (m_currentSteps == m_totalSteps) {
			m_state = STATE_UNLOCKED;
		}
	}
}
