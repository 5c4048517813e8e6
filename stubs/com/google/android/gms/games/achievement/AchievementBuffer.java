// Part of the stand-in for Google Play services (not served): an in-memory Games account whose
// player the caller sets, with leaderboard scores, achievements, snapshots and AppState slots.
// Results are there at once: await returns them and a callback is called on the spot.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;

public final class AchievementBuffer extends ArrayList<Achievement> {
	public int getCount() {
		return size();
	}

	/**
	 * This frees nothing, while Play services frees the buffer's data.
	 */
	public void release() {
	}
}
