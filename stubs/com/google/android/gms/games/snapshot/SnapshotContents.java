// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public final class SnapshotContents {
	byte[] m_bytes;
	boolean m_closed;

	SnapshotContents(byte[] bytes) {
		m_bytes = bytes;
	}

	public byte[] readFully() throws IOException {
		if (m_closed) {
			throw new IOException("Snapshot contents already closed");
		}
		return m_bytes.clone();
	}

	public boolean writeBytes(byte[] bytes) {
		if (m_closed) {
			return false;
		}
		m_bytes = bytes.clone();
		return true;
	}
}
