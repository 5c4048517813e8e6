/*
 * Wraps one GoogleApiClient for Google Play Games. A connect attempt happens on start or on the
 * user's request, and each attempt is followed at once by onSignInResult with whether the client
 * ended up connected. A signOut that logs out turns off connecting on start, so later starts
 * report a failed sign-in instead. A user-initiated sign-in turns it back on.
 */
package com.alsatec.dev.sonicdash.plugin;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google Play Games sign-in. It connects when DashActivity starts and disconnects when it stops,
 * and reports each sign-in attempt to DashActivity.
 */
public final class GameHelper {
	private final DashActivity m_activity;
	private final GoogleApiClient m_client = new GoogleApiClient();
	// Cleared when the player signs out of Games, so later starts do not sign in again by
	// themselves.
	private boolean m_connectOnStart = true;

	GameHelper(DashActivity activity) {
		m_activity = activity;
	}

	public GoogleApiClient getGamesClient() {
		return m_client;
	}

	public boolean isSignedIn() {
		return m_client.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		m_connectOnStart = true;
		connect();
	}

	/**
	 * With true, only the connection drops and the next start connects again.
	 */
	public void signOut(boolean disconnectWithoutLoggingOut) {
		if (!disconnectWithoutLoggingOut) {
			m_connectOnStart = false;
		}
		m_client.disconnect();
	}

	void onStart() {
		if (m_connectOnStart) {
			connect();
		} else {
			m_activity.onSignInResult(false);
		}
	}

	void onStop() {
		m_client.disconnect();
	}

	private void connect() {
		m_client.connect();
		SLGlobal.DebugLog(DebugLogType.Log_GooglePlay, "GameHelper sign-in " + (m_client.isConnected() ? "succeeded" : "failed"));
		m_activity.onSignInResult(m_client.isConnected());
	}
}
