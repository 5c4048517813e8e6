// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
	private final long m_lastModified;

	SnapshotMetadata(long lastModified) {
		m_lastModified = lastModified;
	}

	public long getLastModifiedTimestamp() {
		return m_lastModified;
	}
}
