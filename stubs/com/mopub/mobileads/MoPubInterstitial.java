// Stand-in for the MoPub ad SDK's interstitial (an ad network, not rebuilt): a load becomes ready
// on the next turn of the main looper; a show of a ready ad reports shown, and the player closes
// it on the next turn.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mAdUnitId;
	private InterstitialAdListener mListener;
	private boolean mReady;
	private boolean mDestroyed;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return mAdUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	/**
	 * Always loads on the next main-looper turn with no request; MoPub fetches from its servers
	 * and can report onInterstitialFailed.
	 */
	public void load() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && !mReady) {
					mReady = true;
					if (mListener != null) {
						mListener.onInterstitialLoaded(MoPubInterstitial.this);
					}
				}
			}
		});
	}

	public boolean isReady() {
		return mReady && !mDestroyed;
	}

	public boolean show() {
		if (!isReady()) {
			return false;
		}
		mReady = false;
		if (mListener != null) {
			mListener.onInterstitialShown(this);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onInterstitialDismissed(MoPubInterstitial.this);
				}
			});
		}
		return true;
	}

	public void destroy() {
		mDestroyed = true;
	}
}
