// Stand-in for the native ad handler of the MoPub ad SDK (an ad network, not rebuilt): keeps the
// ad's state in memory; a load fills the ad, a show shows a loaded one, a close drops it.
package com.mopub.nativeads;

import android.app.Activity;

public final class NativeAdsHandler {
	public static String adUnitId;
	public static boolean loaded;
	public static boolean showing;
	public static int impressions;
	public static int clicks;
	public static int privacyClicks;

	public static void Init(Activity activity, String adUnit) {
		adUnitId = adUnit;
	}

	public static void LoadAd() {
		loaded = adUnitId != null;
	}

	public static void ShowAd() {
		showing = loaded;
	}

	public static void CloseAd() {
		showing = false;
		loaded = false;
	}

	public static void NotifyImpression() {
		if (showing) {
			impressions++;
		}
	}

	public static void NotifyAdClicked() {
		if (showing) {
			clicks++;
		}
	}

	public static void NotifyPrivacyClicked() {
		if (showing) {
			privacyClicks++;
		}
	}
}
