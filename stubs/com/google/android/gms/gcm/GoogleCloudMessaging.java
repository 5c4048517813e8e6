// Stand-in for Google Cloud Messaging (Google Play services, not served): reads a push's message
// type and hands out this install's registration token.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging s_instance;
	private String m_token;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new GoogleCloudMessaging();
		}
		return s_instance;
	}

	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return (type != null) ? type : MESSAGE_TYPE_MESSAGE;
	}

	/**
	 * Unlike GCM, this asks no server and ignores the sender IDs: it returns one random UUID and
	 * keeps it for later calls.
	 */
	public synchronized String register(String... senderIds) {
		if (m_token == null) {
			m_token = UUID.randomUUID().toString();
		}
		return m_token;
	}
}
