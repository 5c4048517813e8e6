// Stand-in for the Chartboost ad SDK (an ad network, not rebuilt): keeps in memory what was
// started, cached and shown, and answers as a network with ads available.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Chartboost {
	public static String appId;
	public static String appSignature;
	public static final List<String> shownInterstitials = new ArrayList<String>();
	public static final List<String> shownMoreApps = new ArrayList<String>();
	private static final Set<String> s_cached = new HashSet<String>();
	private static ChartboostDelegate s_delegate;

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		appSignature = signature;
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		s_delegate = delegate;
	}

	/**
	 * Ignored in this stub. In the Chartboost SDK it chooses whether ads are shown in their own
	 * activity or as views.
	 */
	public static void setImpressionsUseActivities(boolean useActivities) {
	}

	public static void cacheInterstitial(String location) {
		if (appId != null) {
			s_cached.add(location);
		}
	}

	public static boolean hasInterstitial(String location) {
		return s_cached.contains(location);
	}

	public static void showInterstitial(String location) {
		if (s_cached.remove(location)) {
			shownInterstitials.add(location);
		}
	}

	public static void showMoreApps(String location) {
		if (appId != null && (s_delegate == null || s_delegate.shouldDisplayMoreApps(location))) {
			shownMoreApps.add(location);
		}
	}
}
