// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Achievements {
	public static final class LoadAchievementsResult extends Result {
		private final AchievementBuffer m_achievements;

		LoadAchievementsResult(int statusCode, AchievementBuffer achievements) {
			super(statusCode);
			m_achievements = achievements;
		}

		public AchievementBuffer getAchievements() {
			return m_achievements;
		}
	}

	private final Map<String, Achievement> m_achievements = new LinkedHashMap<String, Achievement>();

	/**
	 * Defines one of the game's achievements.
	 */
	public void add(Achievement achievement) {
		m_achievements.put(achievement.getAchievementId(), achievement);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		client.currentPlayer();
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	/**
	 * forceReload is ignored here, while Play services uses it to skip its cache and ask the
	 * server.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		AchievementBuffer buffer = new AchievementBuffer();
		if (!client.isConnected()) {
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, buffer));
		}
		buffer.addAll(m_achievements.values());
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(GamesStatusCodes.STATUS_OK, buffer));
	}

	public void unlock(GoogleApiClient client, String id) {
		client.currentPlayer();
		m_achievements.get(id).m_state = Achievement.STATE_UNLOCKED;
	}

	public void increment(GoogleApiClient client, String id, int numSteps) {
		client.currentPlayer();
		m_achievements.get(id).addSteps(numSteps);
	}
}
