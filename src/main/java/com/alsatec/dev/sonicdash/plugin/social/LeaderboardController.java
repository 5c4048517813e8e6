/*
 * Subclasses fetch from their source and call setFinished. The flag is never reset, so a
 * controller stays finished once set.
 */
package com.alsatec.dev.sonicdash.plugin.social;

/**
 * Fills a Leaderboard from one source.
 */
public abstract class LeaderboardController {
	private boolean m_finished = false;

	public abstract Leaderboard getLeaderboard();

	public abstract void fetchLeaderboard();

	/**
	 * Raises the player's score at this source when another source holds a higher one.
	 */
	public abstract void syncScore();

	public void setFinished() {
		m_finished = true;
	}

	public boolean isFinished() {
		return m_finished;
	}
}
