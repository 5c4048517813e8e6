// Stand-in for the game's push-note server (a server that sends to other devices, not rebuilt):
// keeps which device token each GUID is registered under and every note sent, as
// "<guid>: <message>".
package com.pnote;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PNoteServer {
	public static final Map<String, String> devices = new HashMap<String, String>();
	public static final List<String> sent = new ArrayList<String>();

	public static void register(String deviceToken, Collection<String> guids) {
		devices.values().removeIf(deviceToken::equals);
		for (String guid : guids) {
			devices.put(guid, deviceToken);
		}
	}

	public static void send(String guid, String message) {
		sent.add(guid + ": " + message);
		Log.i("PNote", guid + ": " + message);
	}
}
