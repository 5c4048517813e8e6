// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
	final String m_description;

	private SnapshotMetadataChange(String description) {
		m_description = description;
	}

	public static final class Builder {
		private String m_description;

		public Builder setDescription(String description) {
			m_description = description;
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(m_description);
		}
	}
}
