// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public final class Snapshots {
	public static final class OpenSnapshotResult extends Result {
		private final Snapshot m_snapshot;

		OpenSnapshotResult(int statusCode, Snapshot snapshot) {
			super(statusCode);
			m_snapshot = snapshot;
		}

		public Snapshot getSnapshot() {
			return m_snapshot;
		}

		// This account keeps one copy of each snapshot, so opening never conflicts.
		public Snapshot getConflictingSnapshot() {
			return null;
		}

		public String getConflictId() {
			return null;
		}
	}

	public static final class CommitSnapshotResult extends Result {
		CommitSnapshotResult(int statusCode) {
			super(statusCode);
		}
	}

	private final Map<String, Snapshot> m_saved = new HashMap<String, Snapshot>();

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		Snapshot saved = m_saved.get(name);
		int status = GamesStatusCodes.STATUS_OK;
		Snapshot opened = null;
		if (!client.isConnected()) {
			status = GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED;
		} else if (saved == null && !createIfNotFound) {
			status = GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND;
		} else {
			opened = (saved != null) ? new Snapshot(name, saved.m_contents.m_bytes, saved.getMetadata().getLastModifiedTimestamp())
					: new Snapshot(name, new byte[0], 0);
		}
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(status, opened));
	}

	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		// conflictId is ignored and nothing is stored here, while Play services settles the named
		// conflict with this snapshot's data.
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, snapshot));
	}

	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
		snapshot.m_contents.m_closed = true;
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		if (!client.isConnected() || snapshot.m_contents.m_closed) {
			return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED));
		}
		snapshot.m_contents.m_closed = true;
		// The metadata change is ignored here, so only the bytes and a new timestamp are kept,
		// while Play services also applies the description.
		m_saved.put(snapshot.m_name, new Snapshot(snapshot.m_name, snapshot.m_contents.m_bytes, System.currentTimeMillis()));
		return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult(GamesStatusCodes.STATUS_OK));
	}
}
