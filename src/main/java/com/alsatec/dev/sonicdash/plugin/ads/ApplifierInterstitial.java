/*
 * Adapts Unity Ads to MoPub's custom-event interstitial. loadInterstitial saves the MoPub
 * listener, adds the instance to one static ImpactManager and takes the zone from the server
 * extras. The first load in the process initializes Unity Ads with that manager as its listener;
 * later loads report loaded at once if Unity Ads can already show ads. showInterstitial applies
 * the zone and shows, or calls noFill on the manager, and onInvalidate removes the instance. The
 * public onInterstitial methods forward to the saved listener, so they rely on loadInterstitial
 * having run first.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import android.app.Activity;
import android.content.Context;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class ApplifierInterstitial extends CustomEventInterstitial {
	/**
	 * Game id passed to UnityAds.init; a gameId in serverExtras never replaces it.
	 */
	private static String m_gameId = "YOUR_UNITY_ADS_GAME_ID";

	/**
	 * Per-instance zone, empty unless serverExtras carries "zoneId"; it is applied with
	 * UnityAds.setZone just before each show.
	 */
	private String m_zoneId = "";
	/**
	 * Static, so SDK setup happens once for all instances; it is set before init is called.
	 */
	private static boolean initialized = false;

	/**
	 * Shared by every instance and passed to UnityAds.init as its listener; instances join on load
	 * and leave on invalidate.
	 */
	private static ImpactManager s_ImpactManager = new ImpactManager();
	private CustomEventInterstitialListener m_interstitialListener = null;

	@Override
	protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
		m_interstitialListener = customEventInterstitialListener;
		s_ImpactManager.Add(this);

        UnityAds.setDebugMode(SLGlobal.isDEBUG());
		
		// The built-in gameId is always used; a different one from the server is only reported
		if (serverExtras.containsKey("gameId")) {
			SLGlobal.DebugLog( DebugLogType.Log_MoPub, "ApplifierInterstitial fetched gameId from server" );
			
			if(m_gameId.compareTo( serverExtras.get( "gameId" ) ) != 0)
			{
				SLGlobal.DebugLog( DebugLogType.Log_MoPub, "ApplifierInterstitial ERROR gameId does not match game. Only one gameID should be specified. Server setting will be ignored." );
			}
		}
		
		if (serverExtras.containsKey("zoneId")) {
			m_zoneId = serverExtras.get("zoneId");
		}
		
		if(!initialized) {
			initialized = true;
			// The context must be an Activity, or this cast throws ClassCastException.
			UnityAds.init((Activity)context, m_gameId, s_ImpactManager);
		}
		else if (UnityAds.canShowAds()) {
			// Notify the MoPub SDK that the interstitial has loaded
			m_interstitialListener.onInterstitialLoaded();			
		}
		
		SLGlobal.DebugLog( DebugLogType.Log_MoPub, "ApplifierInterstitial initialized" );					
	}

	@Override
	protected void showInterstitial() {
		// Both checks must pass; otherwise the manager is told there is no fill.
		if( UnityAds.canShow() && UnityAds.canShowAds() )
		{
			SLGlobal.DebugLog( DebugLogType.Log_MoPub, "ApplifierInterstitial.showInterstitial" );
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Options for the show: skip the offer screen, animate opening, and follow the device
			// orientation for video.
			params.put("noOfferScreen", true);
			params.put("openAnimated", true);
			params.put("useDeviceOrientationForVideo", true);

			UnityAds.setZone( m_zoneId );
			UnityAds.show(params);			
		}
		else
		{
			SLGlobal.DebugLog( DebugLogType.Log_MoPub, "ApplifierInterstitial.showInterstitial - FAILED" );
			
			s_ImpactManager.noFill();
		}
	}



	@Override
	protected void onInvalidate() {
		SLGlobal.DebugLog( DebugLogType.Log_MoPub, "ApplifierInterstitial.onInvalidate" );

		s_ImpactManager.Remove( this );
	}

	/**
	 * Forwards to the listener saved by loadInterstitial.
	 */
	public void onInterstitialLoaded() {
		m_interstitialListener.onInterstitialLoaded();
	}
	
	public void onInterstitialShown() {
		m_interstitialListener.onInterstitialShown();	
	}
	
	public void onInterstitialFailed( MoPubErrorCode errorCode )
	{
		m_interstitialListener.onInterstitialFailed( errorCode  );		
	}

}
