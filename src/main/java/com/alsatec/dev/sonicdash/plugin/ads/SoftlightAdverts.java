/*
 * Static hub for ad SDK state tied to DashActivity.s_activity. init, guarded by s_initialised,
 * sets up the mobileCore adapter, InMobi, one MoPub interstitial whose ad unit id comes from
 * TokenMap by tablet or phone, a Chartboost delegate and native ads. Once initialised,
 * userDisplayAd shows that interstitial when it is ready and also queues a fresh load on the UI
 * thread. Each display therefore also prefetches the next ad. onDestroy destroys the interstitial
 * and clears the flag so init can run again, and onResume hands the current activity to Unity Ads.
 * Events reach Unity as UnitySendMessage calls to the "PlugIns" object.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.alsatec.dev.sonicdash.plugin.ApplicationLifecycle;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.TokenMap;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mobilcore.MobileCore;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.NativeAdsHandler;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;

public final class SoftlightAdverts {

    /**
     * Carries the interstitial into a Runnable so load() runs on the UI thread; a null
     * interstitial is skipped.
     */
    static class MyMopubLoaderRunnable implements Runnable {
        private MoPubInterstitial mopubInterstitial;

        public MyMopubLoaderRunnable(MoPubInterstitial mopubInterstitial) {
            this.mopubInterstitial = mopubInterstitial;
        }

        @Override public void run() {
            if (mopubInterstitial != null) {
                mopubInterstitial.load();
            }
        }
    }

    public static final String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APP_ID";
    public static final String CHARTBOOST_APPSIG = "YOUR_CHARTBOOST_APP_SIGNATURE";
    public static final String APPSFLYER_APPID = "YOUR_APPSFLYER_APP_ID";
    public static final String IRONSOURCE_APPID = "YOUR_IRONSOURCE_APP_ID";
    private static final String INMOBI_NATIVE_UNIT_ID_TEST = "YOUR_INMOBI_NATIVE_UNIT_ID_TEST";
    private static final String FACEBOOK_NATIVE_UNIT_ID_TEST = "YOUR_FACEBOOK_NATIVE_UNIT_ID_TEST";
    private static final String NATIVE_UNIT_ID_PHONE = "YOUR_NATIVE_UNIT_ID_PHONE";
    private static final String NATIVE_UNIT_ID_TABLET = "YOUR_NATIVE_UNIT_ID_TABLET";

    /**
     * True from the start of init until onDestroy; it gates resume, destroy and display.
     */
    private static boolean s_initialised = false;

	private static boolean s_tapjoyReady = false;
	private static boolean s_tapjoyActive = false;
	private static String s_tapjoyRewardID = "single_ring_reward";
	
	/**
	 * The one interstitial shared by all callers; non-null only between init and onDestroy.
	 */
	private static MoPubInterstitial s_moPubInterstitial = null;
    
	public static void init() {
		// The flag is set first so that a second call never repeats SDK setup, until onDestroy.
		if ( !s_initialised ) {
			s_initialised = true;
            IronsourceInterstitial.init(DashActivity.s_activity, IRONSOURCE_APPID, MobileCore.AD_UNITS.INTERSTITIAL);
            IronsourceInterstitial.setTrigger(MobileCore.AD_UNIT_TRIGGER.DEFAULT);
			InMobiSdk.init(DashActivity.s_activity, "YOUR_INMOBI_ACCOUNT_ID");

            // Tablets and phones read different TokenMap keys for the MoPub ad unit id.
            if(SLGlobal.IsTablet())
            {
                s_moPubInterstitial = new MoPubInterstitial(DashActivity.s_activity, TokenMap.FindToken("MoPubAdUnitIDTablet"));
            }
            else
            {
                s_moPubInterstitial = new MoPubInterstitial(DashActivity.s_activity, TokenMap.FindToken("MoPubAdUnitIDMobile"));
            }
            // The listener is attached before the first load below, so that load's results reach
            // it.
            s_moPubInterstitial.setInterstitialAdListener(new MoPubListener());
            // Pre-cache the first interstitial
            SoftlightAdverts.userDisplayAd("INTERSTITIAL_AD", true);

            Chartboost.setDelegate( new ChartboostDelegate() {
                @Override
                public boolean shouldDisplayMoreApps( String location ) {
                    // Returning true lets Chartboost show the more-apps page whenever it is asked
                    // to.
                    return true;
                }
            });

            if(SLGlobal.IsTablet())
            {
                NativeAdsHandler.Init(DashActivity.s_activity, NATIVE_UNIT_ID_TABLET);
            }
            else
            {
                NativeAdsHandler.Init(DashActivity.s_activity, NATIVE_UNIT_ID_PHONE);
            }

		}
	}

    public static void onResume() {
        if ( s_initialised ) {
            // Skipped before init, so Unity Ads only receives an activity once the SDKs are set
            // up.
            UnityAds.changeActivity( DashActivity.s_activity );
        }
    }

	public static void onStart() {
	}

	public static void onPause() {
	}
	
	public static void onStop() {
	}
	
	public static void onDestroy() {
        if(s_initialised) {
            // The null check lets onDestroy run even if init stopped before creating the
            // interstitial.
            if(s_moPubInterstitial != null) {
                s_moPubInterstitial.destroy();
            }
            // Set up again, for the next activity, when it starts advertising.
            s_moPubInterstitial = null;
            s_initialised = false;
        }
    }
    
	static void update() {
	}
	
	static void loadVideoAd(final String placementId) {
	}

	static void showVideoAd(final String placementId) {
	}
	
	static boolean isVideoAvailable() {
	    // Video availability here only reflects network connectivity.
	    return SLGlobal.IsConnected();
	}

	static boolean isVideoReady(final String placementId) {
		return false;
	}
	
	static void setVideoReward(final String productId, final int goldAward) {
	}

	static void videoFinished(boolean rvc) {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "videoFinished "+rvc );		
	}

	final static void slEvent3rdPartyActive()
    {
    	SLGlobal.DebugLog( DebugLogType.Log_Ads, "Event3rdPartyActive" );
    	// Sends to the "PlugIns" object with an empty argument; the matching inactive event below
    	// uses the same object.
    	UnityPlayer.UnitySendMessage("PlugIns", "Event3rdPartyActive", "");
    }

    final static void slEvent3rdPartyInactive()
    {
    	SLGlobal.DebugLog( DebugLogType.Log_Ads, "Event3rdPartyInactive" );
    	UnityPlayer.UnitySendMessage("PlugIns", "Event3rdPartyInactive", "");
    }

	static void userDisplayAd(final String adSpaceName, final boolean a_preCacheOnly) {
		 SLGlobal.DebugLog( DebugLogType.Log_Ads, "SoftlightAdverts.userDisplayAd "+adSpaceName );
        // Before init or after onDestroy, the call only logs.
        if ( s_initialised ) {
            final MoPubInterstitial moPubInterstitial = getMopubInterstitial();
            if (moPubInterstitial != null) {
                // A pre-cache request never shows; a display request shows only an ad that is
                // already loaded, and in both cases a load is queued.
                if(!a_preCacheOnly && moPubInterstitial.isReady())
                {
                	// The launch is registered before show() opens the ad.
                	ApplicationLifecycle.RegisterActivityLaunch();
                	moPubInterstitial.show();                	
                    // EventAdShown is sent right after the show() call with the argument
                    // "Default", not from an SDK callback.
                    UnityPlayer.UnitySendMessage("PlugIns", "EventAdShown", "Default");
                }
                // Always load the next interstitial
                DashActivity.s_activity.runOnUiThread(new MyMopubLoaderRunnable(moPubInterstitial));
            }
        }
	}
	static MoPubInterstitial getMopubInterstitial() {
		return s_moPubInterstitial;
	}

	static void showMoreGames() {
        // Chartboost is called on the UI thread; the launch is registered before the more-apps
        // page opens.
        DashActivity.s_activity.runOnUiThread(new Runnable() {
			public void run() {
				ApplicationLifecycle.RegisterActivityLaunch();
				Chartboost.setImpressionsUseActivities(true);
				Chartboost.showMoreApps( "Default" );
			}
		});
	}

	static boolean isMoreGamesAvailable() {
        // More-games availability is simply network connectivity.
        return SLGlobal.IsConnected();
	}
	
	public static void showGameOffers() {
	}
	
	public static boolean isGameOffersAvailable() {
        return  false;
	}

	private static void connectTapjoy() {
	}

	private static void disconnectTapjoy() {
	}

	private static void claimTapjoyPoints() {
	}
    
    public static void ConnectionFound() {
        connectTapjoy();
    }

    public static void ConnectionLost() {
        disconnectTapjoy();
    }
    
}
