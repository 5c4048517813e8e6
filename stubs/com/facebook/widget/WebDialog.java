// Part of the stand-in for the Facebook SDK 3.x and its Graph API (a sign-in service, not rebuilt):
// an in-memory graph (Graph) that the caller fills; sessions sign in its login user, and requests
// read and write it. Logins and requests answer on a later turn of the main looper.
// The dialog sends its request as soon as it shows, as if the player pressed send.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.Graph;
import com.facebook.Session;

public class WebDialog extends Dialog {
	private final String m_action;
	private final Bundle m_parameters;

	public WebDialog(Context context, String action, Bundle parameters, int theme) {
		super(context, theme);
		m_action = action;
		m_parameters = parameters;
	}

	@Override
	public void show() {
		super.show();
		// Any other action only shows an empty dialog here, while the SDK loads that action's web
		// page.
		if ("apprequests".equals(m_action)) {
			Graph.sendAppRequest(Session.getActiveSession(), m_parameters);
		}
	}
}
