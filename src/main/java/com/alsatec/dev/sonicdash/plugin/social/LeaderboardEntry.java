/*
 * Holds one player's id, name, score, type, source and image URL. Only the score can change, which
 * lets a source's score sync raise it after fetching.
 */
package com.alsatec.dev.sonicdash.plugin.social;

/**
 * One player on the combined leaderboard.
 */
public final class LeaderboardEntry {
	final String m_id;
	final String m_name;
	private long m_score;
	final Leaderboard.EntryType m_type;
	private final Leaderboard.EntrySource m_source;
	final String m_imageURL;

	public LeaderboardEntry(String id, String name, long score, Leaderboard.EntryType type, Leaderboard.EntrySource source, String imageURL) {
		m_id = id;
		m_name = name;
		m_score = score;
		m_type = type;
		m_source = source;
		m_imageURL = imageURL;
	}

	public boolean isMe() {
		return m_type == Leaderboard.EntryType.Me;
	}

	public Leaderboard.EntrySource getSource() {
		return m_source;
	}

	public long getScore() {
		return m_score;
	}

	public void setScore(long score) {
		m_score = score;
	}
}
