// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
	final String m_name;
	private final SnapshotMetadata m_metadata;
	final SnapshotContents m_contents;

	Snapshot(String name, byte[] bytes, long lastModified) {
		m_name = name;
		m_metadata = new SnapshotMetadata(lastModified);
		m_contents = new SnapshotContents(bytes);
	}

	public SnapshotMetadata getMetadata() {
		return m_metadata;
	}

	/**
	 * Null once the snapshot has been committed.
	 */
	public SnapshotContents getSnapshotContents() {
		return m_contents.m_closed ? null : m_contents;
	}
}
