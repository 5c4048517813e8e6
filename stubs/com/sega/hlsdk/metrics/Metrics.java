// Stand-in for the hlsdk metrics SDK: records the events ("<name>" or "<name> {params}") and
// purchases ("<sku> <receipt id> <verification key>") it is given, and logs them.
package com.sega.hlsdk.metrics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Metrics {
	public static int behaviour;
	public static final List<String> events = new ArrayList<String>();
	public static final List<String> purchases = new ArrayList<String>();

	public static void init(int behaviourFlags) {
		behaviour = behaviourFlags;
	}

	public static void logEvent(String name) {
		record(events, name);
	}

	public static void logEvent(String name, Map<String, String> params) {
		record(events, name + " " + new TreeMap<String, String>(params));
	}

	public static void logPurchase(String sku, String receiptId, String verificationKey) {
		record(purchases, sku + " " + receiptId + " " + verificationKey);
	}

	private static void record(List<String> list, String entry) {
		list.add(entry);
		Log.i("hlsdk", entry);
	}
}
