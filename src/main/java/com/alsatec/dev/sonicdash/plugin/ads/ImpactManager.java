/*
 * Keeps a list of ApplifierInterstitial objects and relays Unity Ads callbacks to them. A finished
 * fetch reports loaded, a failed fetch reports a no-fill error, and a show reports shown. Hide and
 * video start are only logged. A completed video goes to SoftlightAdverts as watched unless it was
 * skipped.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.mopub.mobileads.MoPubErrorCode;
import com.unity3d.ads.android.IUnityAdsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The one Unity Ads listener, shared by every ApplifierInterstitial: hands the SDK's events on
 * to the interstitials that are loaded and not yet invalidated.
 */
public class ImpactManager implements IUnityAdsListener {
	private final List<ApplifierInterstitial> m_interstitials = new ArrayList<ApplifierInterstitial>();

	/**
	 * Adding an interstitial that is already present does nothing, so each one hears every event
	 * once.
	 */
	void Add(ApplifierInterstitial interstitial) {
		if (!m_interstitials.contains(interstitial)) {
			m_interstitials.add(interstitial);
		}
	}

	void Remove(ApplifierInterstitial interstitial) {
		m_interstitials.remove(interstitial);
	}

	// A copy, so an interstitial may remove itself while hearing an event.
	private List<ApplifierInterstitial> interstitials() {
		return new ArrayList<ApplifierInterstitial>(m_interstitials);
	}

	/**
	 * Every listed interstitial gets the same NETWORK_NO_FILL failure, whatever made the fetch
	 * fail.
	 */
	void noFill() {
		for (ApplifierInterstitial interstitial : interstitials()) {
			interstitial.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void onFetchCompleted() {
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "Unity Ads fetch completed");
		for (ApplifierInterstitial interstitial : interstitials()) {
			interstitial.onInterstitialLoaded();
		}
	}

	@Override
	public void onFetchFailed() {
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "Unity Ads fetch failed");
		noFill();
	}

	@Override
	public void onShow() {
		for (ApplifierInterstitial interstitial : interstitials()) {
			interstitial.onInterstitialShown();
		}
	}

	@Override
	public void onHide() {
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "Unity Ads hidden");
	}

	@Override
	public void onVideoStarted() {
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "Unity Ads video started");
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		// skipped true gives videoFinished(false), and a video watched to the end gives true.
		SoftlightAdverts.videoFinished(!skipped);
	}
}
