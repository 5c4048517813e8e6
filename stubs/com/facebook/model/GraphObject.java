// Part of the stand-in for the Facebook SDK 3.x and its Graph API (a sign-in service, not rebuilt):
// an in-memory graph (Graph) that the caller fills; sessions sign in its login user, and requests
// read and write it. Logins and requests answer on a later turn of the main looper.
package com.facebook.model;

import java.util.Map;

public final class GraphObject {
	private final Map<String, Object> m_map;

	public GraphObject(Map<String, Object> map) {
		m_map = map;
	}

	public Map<String, Object> asMap() {
		return m_map;
	}
}
