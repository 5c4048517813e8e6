/*
 * Records MoPub interstitial callbacks as short strings in call order so a test can compare the
 * whole sequence; a failure carries its error code, as in "failed NETWORK_NO_FILL".
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * MoPub's side of a custom event: records each callback it hears.
 */
class RecordingListener implements CustomEventInterstitial.CustomEventInterstitialListener {
	/**
	 * The list is never cleared, so each test builds its own listener.
	 */
	final List<String> heard = new ArrayList<String>();

	public void onInterstitialLoaded() {
		heard.add("loaded");
	}

	public void onInterstitialFailed(MoPubErrorCode errorCode) {
		heard.add("failed " + errorCode);
	}

	public void onInterstitialShown() {
		heard.add("shown");
	}

	public void onInterstitialClicked() {
		heard.add("clicked");
	}

	public void onInterstitialDismissed() {
		heard.add("dismissed");
	}
}
