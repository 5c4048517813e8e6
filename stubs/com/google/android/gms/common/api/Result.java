// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.common.api;

public abstract class Result {
	private final Status m_status;

	protected Result(int statusCode) {
		m_status = new Status(statusCode);
	}

	public Status getStatus() {
		return m_status;
	}
}
