// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Leaderboards {
	public static final class LoadScoresResult extends Result {
		private final LeaderboardScoreBuffer m_scores;

		LoadScoresResult(int statusCode, LeaderboardScoreBuffer scores) {
			super(statusCode);
			m_scores = scores;
		}

		public LeaderboardScoreBuffer getScores() {
			return m_scores;
		}
	}

	// Set by the caller: while offline a load finds no data; a submitted score is kept to send later.
	public boolean offline;

	// Leaderboard id to the best score of each player in the account's circles, by player id.
	private final Map<String, Map<String, LeaderboardScore>> m_scores = new HashMap<String, Map<String, LeaderboardScore>>();

	/**
	 * Records a score of a player in the account's circles; only a higher one replaces the best.
	 */
	public void setScore(String leaderboardId, Player player, long score) {
		Map<String, LeaderboardScore> board = m_scores.computeIfAbsent(leaderboardId, k -> new LinkedHashMap<String, LeaderboardScore>());
		LeaderboardScore best = board.get(player.getPlayerId());
		if (best == null || best.getRawScore() < score) {
			board.put(player.getPlayerId(), new LeaderboardScore(player, score));
		}
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		setScore(leaderboardId, client.currentPlayer(), score);
	}

	/**
	 * Up to maxResults scores, best first, in a window around the player (from the top when the
	 * player has no score).
	 */
	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
			int timeSpan, int collection, int maxResults, boolean forceReload) {
		LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer();
		if (!client.isConnected()) {
			return new PendingResult<LoadScoresResult>(new LoadScoresResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, buffer));
		}
		if (offline) {
			return new PendingResult<LoadScoresResult>(new LoadScoresResult(GamesStatusCodes.STATUS_NETWORK_ERROR_NO_DATA, buffer));
		}
		// timeSpan and collection are ignored here, so every kept score is ranked, while Play
		// services picks scores by the span and collection asked for.
		Map<String, LeaderboardScore> board = m_scores.getOrDefault(leaderboardId, new HashMap<String, LeaderboardScore>());
		List<LeaderboardScore> sorted = new ArrayList<LeaderboardScore>(board.values());
		sorted.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
		int me = sorted.indexOf(board.get(client.currentPlayer().getPlayerId()));
		// maxResults is not checked here, while Play services requires it to be from 1 to 25.
		int start = Math.max(0, me - maxResults / 2);
		buffer.addAll(sorted.subList(start, Math.min(sorted.size(), start + maxResults)));
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(GamesStatusCodes.STATUS_OK, buffer));
	}
}
