// Stand-in for the ironSource mobileCore ad SDK (an ad network, not rebuilt): a load reports its
// ad unit ready on the next turn of the main looper; a show reports shown, and the player closes
// the ad on the next turn.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class MobileCore {
	public enum AD_UNITS { INTERSTITIAL, OFFERWALL }

	public enum LOG_TYPE { DEBUG, PRODUCTION }

	public enum AD_UNIT_TRIGGER {
		DEFAULT,
		MAIN_MENU,
		GAME_OVER;

		public static AD_UNIT_TRIGGER parse(String name) {
			for (AD_UNIT_TRIGGER trigger : values()) {
				if (trigger.name().equalsIgnoreCase(name)) {
					return trigger;
				}
			}
			return DEFAULT;
		}
	}

	public static String devHash;
	public static String mediationParams;
	private static final Handler s_handler = new Handler(Looper.getMainLooper());
	private static AdUnitEventListener s_listener;

	/**
	 * Only stores the hash; the real init starts the SDK with the activity and ad units, which are
	 * ignored here.
	 */
	public static void init(Activity activity, String hash, LOG_TYPE logType, AD_UNITS... adUnits) {
		devHash = hash;
	}

	private static void setMediationParams(String params) {
		mediationParams = params;
	}

	public static void setAdUnitEventListener(AdUnitEventListener listener) {
		s_listener = listener;
	}

	public static void loadAdUnit(AD_UNITS adUnit, AD_UNIT_TRIGGER trigger) {
		post(adUnit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY, trigger);
	}

	public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, Runnable onClosed) {
		if (s_listener != null) {
			s_listener.onAdUnitEvent(AD_UNITS.INTERSTITIAL, AdUnitEventListener.EVENT_TYPE.AD_UNIT_SHOW, trigger);
		}
		post(AD_UNITS.INTERSTITIAL, AdUnitEventListener.EVENT_TYPE.AD_UNIT_DISMISSED, trigger);
	}

	private static void post(final AD_UNITS adUnit, final AdUnitEventListener.EVENT_TYPE event, final AD_UNIT_TRIGGER trigger) {
		s_handler.post(new Runnable() {
			@Override
			public void run() {
				if (s_listener != null) {
					s_listener.onAdUnitEvent(adUnit, event, trigger);
				}
			}
		});
	}
}
