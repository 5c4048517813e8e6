/*
 * Collects entries from a Facebook controller and a Google Play controller, which fetch on their
 * own. Only a buildAndPublish call made after both report finished goes further. In that call each
 * controller syncs the player's score, the entries are sorted by score, highest first, and the
 * list goes to Unity as newline-separated text with an error flag first.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The combined friends leaderboard: one controller a source fills it, and once all have finished
 * Unity's "Community" object gets every entry, highest score first.
 */
public final class Leaderboard {
	public enum EntrySource { Facebook, GooglePlay }

	public enum EntryType { Me, Friend }

	public enum LBResult { Success, Failed }

	private final List<LeaderboardEntry> m_entries = new ArrayList<LeaderboardEntry>();
	private final List<LeaderboardController> m_controllers = new ArrayList<LeaderboardController>();
	/**
	 * Kept for controllers to read through getMaxEntryCount; nothing in this class trims the list
	 * to it.
	 */
	private final int m_maxEntryCount;
	private boolean m_errorOccured = false;

	Leaderboard(int maxEntryCount) {
		m_maxEntryCount = maxEntryCount;
		m_controllers.add(new FacebookLeaderboardController(this));
		m_controllers.add(new GooglePlayLeaderboardController(this));
	}

	void fetch() {
		for (LeaderboardController controller : m_controllers) {
			controller.fetchLeaderboard();
		}
	}

	public List<LeaderboardEntry> getEntries() {
		return m_entries;
	}

	public int getMaxEntryCount() {
		return m_maxEntryCount;
	}

	public void addEntry(LeaderboardEntry entry) {
		m_entries.add(entry);
	}

	public LeaderboardEntry getPlayerEntry(EntrySource source) {
		for (LeaderboardEntry entry : m_entries) {
			// Returns the first Me entry from that source, or null if that source added none.
			if (entry.isMe() && entry.getSource() == source) {
				return entry;
			}
		}
		return null;
	}

	public void setErrorOccured() {
		m_errorOccured = true;
	}

	/**
	 * Sends "<error flag>" then six lines an entry: id, name, score, Me or Friend, source, image
	 * URL. Does nothing until every controller has finished.
	 */
	public void buildAndPublish() {
		for (LeaderboardController controller : m_controllers) {
			if (!controller.isFinished()) {
				return;
			}
		}
		for (LeaderboardController controller : m_controllers) {
			// Syncing runs before the sort, so any raised scores are the ones ranked and sent.
			controller.syncScore();
		}
		Collections.sort(m_entries, new Comparator<LeaderboardEntry>() {
			@Override
			public int compare(LeaderboardEntry a, LeaderboardEntry b) {
				// The arguments are swapped to sort in descending order, and Long.compare avoids
				// the overflow a subtraction could hit. Collections.sort is stable, so ties keep
				// the order they were added in.
				return Long.compare(b.getScore(), a.getScore());
			}
		});
		// With no error and one entry, the message is "false" followed by the id, name, score, Me,
		// Facebook and the image URL, each on its own line.
		StringBuilder message = new StringBuilder(m_errorOccured ? "true" : "false");
		for (LeaderboardEntry entry : m_entries) {
			message.append('\n').append(entry.m_id).append('\n').append(entry.m_name).append('\n').append(entry.getScore())
					.append('\n').append(entry.m_type).append('\n').append(entry.getSource()).append('\n').append(entry.m_imageURL);
		}
		UnityPlayer.UnitySendMessage("Community", "OnLeaderboardFetched", message.toString());
	}
}
