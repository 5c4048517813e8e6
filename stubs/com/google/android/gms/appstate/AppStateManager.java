// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public final class AppStateManager {
	public static final class StateResult extends Result {
		private final StateLoadedResult m_loaded;

		StateResult(int statusCode, StateLoadedResult loaded) {
			super(statusCode);
			m_loaded = loaded;
		}

		public StateLoadedResult getLoadedResult() {
			return m_loaded;
		}

		// This account keeps one copy of each slot, so loading never conflicts.
		public StateConflictResult getConflictResult() {
			return null;
		}
	}

	public static final class StateLoadedResult {
		private final byte[] m_data;

		StateLoadedResult(byte[] data) {
			m_data = data;
		}

		public byte[] getLocalData() {
			return m_data.clone();
		}
	}

	public static final class StateConflictResult {
		/**
		 * Nothing builds this here, so its null and zero answers are never seen; in Play services
		 * a conflict result carries the local and server copies of the slot and its key.
		 */
		private StateConflictResult() {
		}

		public byte[] getLocalData() {
			return null;
		}

		public byte[] getServerData() {
			return null;
		}

		public String getResolvedVersion() {
			return null;
		}

		public int getStateKey() {
			return 0;
		}
	}

	private static final Map<Integer, byte[]> s_slots = new HashMap<Integer, byte[]>();

	public static void update(GoogleApiClient client, int stateKey, byte[] data) {
		client.currentPlayer();
		s_slots.put(stateKey, data.clone());
	}

	public static PendingResult<StateResult> load(GoogleApiClient client, int stateKey) {
		byte[] data = client.isConnected() ? s_slots.get(stateKey) : null;
		int status = (data != null) ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_STATE_KEY_NOT_FOUND;
		return new PendingResult<StateResult>(new StateResult(status, (data != null) ? new StateLoadedResult(data) : null));
	}

	public static PendingResult<StateResult> resolve(GoogleApiClient client, int stateKey, String resolvedVersion, byte[] resolvedData) {
		// resolvedVersion is ignored here, while Play services uses it to match the conflict being
		// settled.
		update(client, stateKey, resolvedData);
		return load(client, stateKey);
	}
}
