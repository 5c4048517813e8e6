// Part of the stand-in for the Facebook SDK 3.x and its Graph API (a sign-in service, not rebuilt):
// an in-memory graph (Graph) that the caller fills; sessions sign in its login user, and requests
// read and write it. Logins and requests answer on a later turn of the main looper.
package com.facebook;

import com.facebook.model.GraphObject;

public final class Response {
	private final GraphObject m_graphObject;
	private final FacebookRequestError m_error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		m_graphObject = graphObject;
		m_error = error;
	}

	public GraphObject getGraphObject() {
		return m_graphObject;
	}

	public FacebookRequestError getError() {
		return m_error;
	}
}
