/*
 * Static entry points through which the game code drives ads, offers, video, notifications and
 * native ads. Nearly every action or query first checks AdvertisingManager.IsRunning(). When it is
 * not running, actions do nothing and availability queries answer false, so callers need no guard
 * of their own. When it is running, the work goes to SoftlightAdverts, Chartboost or
 * NativeAdsHandler. Calls that reach SDK UI directly are posted to the UI thread of
 * DashActivity.s_activity.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import android.content.res.Configuration;

import com.chartboost.sdk.Chartboost;
import com.alsatec.dev.sonicdash.plugin.AdvertisingManager;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.mopub.nativeads.NativeAdsHandler;

public final class SLAdsInterface {
    public static void StartAdvertising() {
        AdvertisingManager.startAdvertising();
    }

	public static boolean IsDevicePortrait() {
		// Reads the activity's current Configuration, so landscape and undefined orientations both
		// give false; needs DashActivity.s_activity to be set.
		return DashActivity.s_activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static void AdsRequestFirstSeen() {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsRequestFirstSeen" );
	}

	public static boolean AdsIsMoreGamesAvailable() {
		// The ternary keeps SoftlightAdverts from being queried before advertising has started.
		return AdvertisingManager.IsRunning() ? SoftlightAdverts.isMoreGamesAvailable() : false;
	}

	public static boolean AdsIsGameOffersAvailable() {
		return AdvertisingManager.IsRunning() ? SoftlightAdverts.isGameOffersAvailable() : false;
	}

	public static boolean AdsIsVideoAvailable() {
		boolean result = false;
		// Logs only when advertising is running; otherwise returns false silently.
		if(AdvertisingManager.IsRunning())
		{
			result = SoftlightAdverts.isVideoAvailable();
			SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsIsVideoAvailable - "+result );
		}
		return result;
	}

	public static boolean AdsIsVideoReady(final String placementId) {
		return AdvertisingManager.IsRunning() ? SoftlightAdverts.isVideoReady( placementId ) : false;
	}

	/**
	 * Always true, whatever the advertising state.
	 */
	public static boolean AdsIsLoginAvailable() {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsIsLoginAvailable" );
		return true;
	}

	public static void AdsUpdate() {
		if(AdvertisingManager.IsRunning())
		{
			SoftlightAdverts.update();
		}
	}

	public static void AdsShowMoreGames() {
		if(AdvertisingManager.IsRunning())
		{
			SoftlightAdverts.showMoreGames();
		}
	}

	public static void AdsShowGameOffers() {
		if(AdvertisingManager.IsRunning())
		{
			SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsShowGameOffers" );
			SoftlightAdverts.showGameOffers();
		}
	}

	public static void AdsShowOffers(final String placementId) {
		if(AdvertisingManager.IsRunning())
		{
			SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsShowOffers - "+placementId );
			// Only the "mainmenu" placement shows anything; calling equals on the literal also
			// makes a null placementId fall through quietly.
			if("mainmenu".equals(placementId) ){
				// Chartboost calls run on the UI thread.
				DashActivity.s_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checks for a cached interstitial at the "Home Screen" location first, so
						// nothing is shown when none is available.
						if(Chartboost.hasInterstitial("Home Screen")) {
							Chartboost.showInterstitial("Home Screen");
						}
					}
				});
			}
		}
	}
	
	public static void AdsEndOffer(final String placementId) {
	}

	public static void AdsSetVideoAdRewardID( String a_rewardID ) {
		if(AdvertisingManager.IsRunning())
		{
			SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsSetVideoAdRewardID - "+a_rewardID );
			// The reward amount is fixed at 1 for every reward id.
			SoftlightAdverts.setVideoReward( a_rewardID, 1 );
		}
	}

	public static void AdsPrepareVideoAd( final String placementId ) {
		if(AdvertisingManager.IsRunning())
		{
			SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsPrepareVideoAd - "+placementId );
			SoftlightAdverts.loadVideoAd( placementId );
		}
	}

	public static void AdsShowVideoAd( final String placementId ) {
		if(AdvertisingManager.IsRunning())
		{
			SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsShowVideoAd - "+placementId );
			SoftlightAdverts.showVideoAd( placementId );
		}
	}
	
	public static void AdsPrepareA4P() {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsPrepareA4P" );
		//Not yet implemented
	}

	public static void AdsShowA4P() {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsShowA4P" );
		//Not yet implemented
	}

	public static void AdsSetProviderRatio( int adType, int ratio ) {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsSetProviderRatio" );
		//Not yet implemented
	}

	public static void AdsLocalNotificationClear() {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsLocalNotificationClear" );
	}
	
	public static void AdsLocalNotificationSchedule(final int time, final String title, final String body, final String userdata) {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsLocalNotificationSchedule" );
	}
	
	public static String AdsGetPushNotificationData() {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsGetPushNotificationData" );
		// Empty string rather than null, so callers can use the result directly.
		return "";
	}
	
	public static String AdsGetLocalNotificationData() {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsGetLocalNotificationData" );
		return "";
	}

	public static void AdsAddPushNotificationTag(final String tag) {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsAddPushNotificationTag" );
	}
	
	public static void AdsUpdatePushNotificationRegistration()
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsUpdatePushNotificationRegistration" );
	}
	
	/**
	 * placement_id is only logged; every call targets the one shared MoPub interstitial.
	 */
	public static void AdsShowIntersitialAd(final String placement_id){
        if(AdvertisingManager.IsRunning()) {
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "Mopub AdsShowIntersitialAd" + placement_id );
		DashActivity.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // false asks SoftlightAdverts to show the ad if it is ready, then load the next.
                SoftlightAdverts.userDisplayAd( "INTERSTITIAL_AD", false );
			}
		});
        }
	}

	/**
	 * The native ad calls below are all gated on advertising running and forward to
	 * NativeAdsHandler.
	 */
	public static void NativeAdPrivacyTapped() {
        if(AdvertisingManager.IsRunning()) {
            NativeAdsHandler.NotifyPrivacyClicked();
        }
	}

    public static void NativeAdViewTapped() {
        if(AdvertisingManager.IsRunning()) {
            NativeAdsHandler.NotifyAdClicked();
        }
    }

    public static void NativeAdTrackImpression() {
        if(AdvertisingManager.IsRunning()) {
            NativeAdsHandler.NotifyImpression();
        }
    }

    public static void ShowNativeAd() {
        if(AdvertisingManager.IsRunning()) {
            NativeAdsHandler.ShowAd();
        }
    }

    public static void CloseNativeAd() {
        if(AdvertisingManager.IsRunning()) {
            NativeAdsHandler.CloseAd();
        }
    }

    public static void LoadNativeAd() {
        if(AdvertisingManager.IsRunning()) {
            NativeAdsHandler.LoadAd();
        }
    }
}
