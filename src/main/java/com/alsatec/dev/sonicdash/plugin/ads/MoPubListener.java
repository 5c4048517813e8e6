/*
 * Only show and dismiss change game state, through SoftlightAdverts' third-party active and
 * inactive events. Load, failure and click are only logged under the MoPub tag.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Tells the game when a MoPub interstitial takes over the screen and when it gives it back.
 */
public class MoPubListener implements MoPubInterstitial.InterstitialAdListener {
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPub interstitial loaded");
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPub interstitial failed - " + errorCode);
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		SoftlightAdverts.slEvent3rdPartyActive();
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPub interstitial clicked");
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		// Dismissal is the one place the inactive event is sent, pairing it with the active event
		// from onInterstitialShown.
		SoftlightAdverts.slEvent3rdPartyInactive();
	}
}
