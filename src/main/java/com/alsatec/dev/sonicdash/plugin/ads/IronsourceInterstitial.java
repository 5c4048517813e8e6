/*
 * Bridges the mobileCore interstitial SDK to MoPub's custom-event interstitial. The static init
 * starts the SDK in production log mode and uses reflection to name MoPub as the mediation layer.
 * setTrigger stores one static trigger, which every instance uses to load, to show and to filter
 * events. loadInterstitial needs an Activity: it saves the MoPub listener and the activity,
 * registers the instance as the SDK's ad-unit event listener and requests an interstitial.
 * onAdUnitEvent turns ready, show, click and dismiss events for that trigger into MoPub listener
 * calls. init and setTrigger should run before the first load, since mTrigger is passed on
 * unchanged.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.lang.reflect.Method;
import java.util.Map;

public class IronsourceInterstitial extends CustomEventInterstitial implements AdUnitEventListener {

	private CustomEventInterstitialListener mMoPubListener;
	/**
	 * Static and shared by all instances; null until setTrigger runs.
	 */
	private static MobileCore.AD_UNIT_TRIGGER mTrigger;
	private Activity mActivity;

	/**
	 * Any exception, including a failed reflective lookup, is printed and swallowed, so callers
	 * never see init fail.
	 */
	public static void init(Activity activity, String devHash, MobileCore.AD_UNITS... adUnits) {
		try {
			MobileCore.init(activity, devHash, MobileCore.LOG_TYPE.PRODUCTION, adUnits);
			// Mark MoPub as the mediation layer through the SDK's non-public setter
			Method method = MobileCore.class.getDeclaredMethod("setMediationParams", String.class);
			method.setAccessible(true);
			// The receiver is null because the setter is static.
			method.invoke(null, "{\"mediation\": \"mopub\" }");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setTrigger(String triggerName) {
		mTrigger = MobileCore.AD_UNIT_TRIGGER.parse(triggerName);
	}

	public static void setTrigger(MobileCore.AD_UNIT_TRIGGER mcTrigger) {
		mTrigger = mcTrigger;
	}

	@Override
	protected void loadInterstitial(Context context, CustomEventInterstitialListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // An exception thrown here is caught and reported to MoPub as a failed load.
        try {
            mMoPubListener = listener;
            // A non-Activity context gets no load; MoPub is told ADAPTER_CONFIGURATION_ERROR
            // instead.
            if (context instanceof Activity) {
                mActivity = (Activity) context;
                // Listen to ad unit events
                MobileCore.setAdUnitEventListener(this);
                // Load an interstitial ad
                MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, mTrigger);
            } else{
                Log.e("MobileCore", "Can't load mobileCore on a non Activity context.");
                if (mMoPubListener != null) {
                    mMoPubListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }
            }
        }catch(Exception e){
            // Uses the parameter, not the field, so the failure is reported whichever statement
            // threw.
            listener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
        }
	}

	@Override
	protected void onInvalidate() {
		// Stop hearing SDK events, so this instance and its activity can go
		MobileCore.setAdUnitEventListener(null);
	}

	@Override
	protected void showInterstitial() {
		// mActivity is set only by a load with an Activity context, so null means there is nothing
		// to show.
		if(mActivity != null){
			try {
				// The show uses the trigger the ad was loaded for. Shown reaches MoPub once, from
				// the SDK's show event in onAdUnitEvent.
				MobileCore.showInterstitial(mActivity, mTrigger, null);
			} catch (Exception e) {
				Log.e("MobileCore", "err: "+e.getLocalizedMessage());
				mMoPubListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
			}
		}
		else{
			Log.e("MobileCore", "Not showing interstitial, context is null or not an Activity.");
            if (mMoPubListener != null) {
                mMoPubListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
		}
	}

	@Override
	public void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eType, MobileCore.AD_UNIT_TRIGGER... adTriggers) {
		// Events from other ad units, or events that arrive before any load saved a listener, are
		// dropped.
		if(mMoPubListener != null && adUnit == MobileCore.AD_UNITS.INTERSTITIAL) {
			// Each listed trigger equal to mTrigger delivers the event; a trigger listed twice
			// delivers it twice.
			for (MobileCore.AD_UNIT_TRIGGER adTrigger: adTriggers) {
				if(adTrigger.equals(mTrigger)){
					// Event types other than these four are ignored.
					if (eType == EVENT_TYPE.AD_UNIT_READY) {
						mMoPubListener.onInterstitialLoaded();
					} else if (eType == EVENT_TYPE.AD_UNIT_SHOW) {
						mMoPubListener.onInterstitialShown();
					} else if (eType == EVENT_TYPE.AD_UNIT_CLICK) {
						mMoPubListener.onInterstitialClicked();
					} else if (eType == EVENT_TYPE.AD_UNIT_DISMISSED) {
						mMoPubListener.onInterstitialDismissed();
					}
				}
			}
		}
	}
}
