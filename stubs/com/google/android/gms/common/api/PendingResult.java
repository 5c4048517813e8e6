// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public final class PendingResult<R> {
	private final R m_result;

	public PendingResult(R result) {
		m_result = result;
	}

	public R await(long time, TimeUnit unit) {
		// The time limit is ignored here, while Play services waits at most that long.
		return m_result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(m_result);
	}
}
