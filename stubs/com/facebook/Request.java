// Part of the stand-in for the Facebook SDK 3.x and its Graph API (a sign-in service, not rebuilt):
// an in-memory graph (Graph) that the caller fills; sessions sign in its login user, and requests
// read and write it. Logins and requests answer on a later turn of the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session m_session;
	private final String m_graphPath;
	private final Bundle m_parameters;
	private final HttpMethod m_method;
	private final Callback m_callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		m_session = session;
		m_graphPath = graphPath;
		m_parameters = parameters;
		m_method = method;
		m_callback = callback;
	}

	/**
	 * Returns void, not the SDK's RequestAsyncTask, and answers from the in-memory Graph on the
	 * main looper.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response = Graph.handle(m_session, m_graphPath, m_parameters, m_method);
				if (m_callback != null) {
					m_callback.onCompleted(response);
				}
			}
		});
	}
}
