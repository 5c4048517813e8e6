// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.common.api;

public final class Status {
	private final int m_statusCode;

	public Status(int statusCode) {
		m_statusCode = statusCode;
	}

	public int getStatusCode() {
		return m_statusCode;
	}

	public boolean isSuccess() {
		return m_statusCode <= 0;
	}
}
