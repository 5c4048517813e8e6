// Part of the stand-in for the Facebook SDK 3.x and its Graph API (a sign-in service, not rebuilt):
// an in-memory graph (Graph) that the caller fills; sessions sign in its login user, and requests
// read and write it. Logins and requests answer on a later turn of the main looper.
package com.facebook;

public final class FacebookRequestError {
	private final String m_message;

	FacebookRequestError(String message) {
		m_message = message;
	}

	public String getErrorMessage() {
		return m_message;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + m_message;
	}
}
