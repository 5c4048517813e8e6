// Part of the stand-in for the Facebook SDK 3.x and its Graph API (a sign-in service, not rebuilt):
// an in-memory graph (Graph) that the caller fills; sessions sign in its login user, and requests
// read and write it. Logins and requests answer on a later turn of the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {
		private String m_applicationId;

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			m_applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(m_applicationId);
		}
	}

	public static final class OpenRequest {
		private StatusCallback m_callback;
		private List<String> m_permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			m_callback = callback;
			return this;
		}

		/**
		 * Ignored here, whereas the SDK uses it as the request code of its login activity.
		 */
		public OpenRequest setRequestCode(int requestCode) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			m_permissions = new ArrayList<String>(permissions);
			return this;
		}

		public OpenRequest setPermissions(String... permissions) {
			return setPermissions(Arrays.asList(permissions));
		}
	}

	public static final class NewPermissionsRequest {
		private final List<String> m_permissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			m_permissions = Arrays.asList(permissions);
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	private static Session s_activeSession;
	// The device's token cache: the token of the last login, its user and permissions.
	private static String s_cachedToken;
	private static String s_cachedUserId;
	private static List<String> s_cachedPermissions;

	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final String m_applicationId;
	private final List<StatusCallback> m_callbacks = new ArrayList<StatusCallback>();
	private SessionState m_state = SessionState.CREATED;
	private List<String> m_permissions = new ArrayList<String>();
	private String m_token;
	String m_userId;

	private Session(String applicationId) {
		m_applicationId = applicationId;
		if (s_cachedToken != null) {
			m_state = SessionState.CREATED_TOKEN_LOADED;
			m_token = s_cachedToken;
			m_userId = s_cachedUserId;
			m_permissions = new ArrayList<String>(s_cachedPermissions);
		}
	}

	public static Session getActiveSession() {
		return s_activeSession;
	}

	public static void setActiveSession(Session session) {
		s_activeSession = session;
	}

	public String getApplicationId() {
		return m_applicationId;
	}

	public SessionState getState() {
		return m_state;
	}

	public boolean isOpened() {
		return m_state == SessionState.OPENED || m_state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return m_state == SessionState.CLOSED || m_state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(m_permissions);
	}

	public String getAccessToken() {
		return m_token;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !m_callbacks.contains(callback)) {
			m_callbacks.add(callback);
		}
	}

	/**
	 * Read and publish opens behave the same here, whereas the SDK's openForRead throws on a
	 * publish permission.
	 */
	public void openForRead(OpenRequest request) {
		open(request);
	}

	public void openForPublish(OpenRequest request) {
		open(request);
	}

	/**
	 * Signs in the cached token's user, or else the graph's login user, granting what was asked
	 * for that the user does not decline.
	 */
	private void open(final OpenRequest request) {
		addCallback(request.m_callback);
		setState(SessionState.OPENING);
		// Completes on a later looper turn without any login activity. The SDK starts one and
		// needs Session.onActivityResult to finish.
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				Graph.User user = Graph.users.get((m_userId != null) ? m_userId : Graph.loginUser);
				if (user == null) {
					m_permissions.clear();
					setState(SessionState.CLOSED_LOGIN_FAILED);
					return;
				}
				m_userId = user.id;
				if (m_token == null) {
					m_token = UUID.randomUUID().toString();
				}
				m_permissions.clear();
				grant(user, request.m_permissions);
				setState(SessionState.OPENED);
			}
		});
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		requestNewPermissions(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		requestNewPermissions(request);
	}

	private void requestNewPermissions(final NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: new permissions asked for a session that is not open");
		}
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				grant(Graph.users.get(m_userId), request.m_permissions);
				setState(SessionState.OPENED_TOKEN_UPDATED);
			}
		});
	}

	private void grant(Graph.User user, List<String> permissions) {
		for (String permission : permissions) {
			if (!user.declined.contains(permission) && !m_permissions.contains(permission)) {
				m_permissions.add(permission);
			}
		}
		s_cachedToken = m_token;
		s_cachedUserId = user.id;
		s_cachedPermissions = new ArrayList<String>(m_permissions);
	}

	public void closeAndClearTokenInformation() {
		s_cachedToken = null;
		s_cachedUserId = null;
		s_cachedPermissions = null;
		m_token = null;
		m_userId = null;
		m_permissions.clear();
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState state) {
		m_state = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(m_callbacks)) {
			callback.call(this, state, null);
		}
	}
}
