/*
 * Static analytics facade that feeds game events into the hlsdk Metrics library, FlurryAgent and
 * CBAnalytics. Init stores the advertising ID and, only when it is non-empty, registers with hlsdk
 * and starts a session; onStart and StartSession do nothing until that has happened. Parameters
 * gathered by AnalyticsAddParameter wait in one shared map until the next event with parameters,
 * or the next delayed event, consumes and clears it. Events reach Metrics only while a session is
 * started. Delayed events wait in a queue that EndSession flushes before closing the session, and
 * a later onStart can open a new one.
 */
package com.alsatec.dev.sonicdash.plugin;

import android.provider.Settings;

import com.chartboost.sdk.Tracking.CBAnalytics;
import com.flurry.android.FlurryAgent;
import com.alsatec.dev.sonicdash.plugin.playutils.SkuDetails;
import com.sega.hlsdk.identification.Keys;
import com.sega.hlsdk.identification.Platform;
import com.sega.hlsdk.identification.Registration;
import com.sega.hlsdk.identification.Session;
import com.sega.hlsdk.metrics.Metrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SLAnalytics
{
	public static final boolean USE_FLURRY = true;
	public static final boolean USE_HARDLIGHTID = true;

	public static final boolean SEND_TO_FLURRY = USE_FLURRY && false;

	private static boolean m_limitAdTracking;
	/**
	 * Pending parameters for the next event. A repeated key keeps only its last value.
	 */
	private static HashMap<String, String> m_paramMap = new HashMap<String, String>(8);
	/**
	 * Events held back until EndSession and sent there in the order they were queued.
	 */
	private static List<DelayedEvent> m_delayedEventQueue = new ArrayList<DelayedEvent>(8);

	/**
	 * m_initialized is set only by Init with a non-empty ID. m_sessionStarted gates every Metrics
	 * call in sendEvent and AnalyticsLogPurchase.
	 */
	private static boolean m_initialized = false;
	private static boolean m_sessionStarted = false;

	private static String m_advertisingID = "";

	// Our own map of registered values
	private static HashMap<String, String> m_metricsPairs = new HashMap<String, String>(4);


	public static void Init( String advertisingID, boolean adTracking )
	{
		m_advertisingID = advertisingID;
		m_limitAdTracking = adTracking;
		// An empty ID leaves the class uninitialized, so later StartSession calls stay inert until
		// Init gets a non-empty ID.
		if( !m_advertisingID.isEmpty() )
		{
			m_initialized = true;

			InitHLSDK();
			StartSession();
		}
	}

	public static void onStart(){
		StartSession();
	}


	public static void InitHLSDK() {

		boolean production_version = false;

		// FinalRelease and Distribution count as production; every other build type does not.
		if(BuildInfo.GetBuildType() == BuildInfo.Build.FinalRelease ||
				BuildInfo.GetBuildType() == BuildInfo.Build.Distribution){
			production_version = true;
		}

		// SEGA Registration
		Registration.register(DashActivity.s_activity, "0000000001", Platform.Type.GOOGLE, new Keys()
		{
			@Override
			public void generateKeyIdentifiers()
			{
				registerIdentifiers(m_advertisingID, m_limitAdTracking);
			}
		});

		// SEGA Metrics init
		final int vMetricsBehaviour = production_version ? 1 : 2;
		// Passes 1|4 = 5 for production builds and 2|4 = 6 otherwise.
		Metrics.init(vMetricsBehaviour | 4);
	}

	public static void StartSession()
	{
		boolean production_version = false;
		if(BuildInfo.GetBuildType() == BuildInfo.Build.FinalRelease ||
				BuildInfo.GetBuildType() == BuildInfo.Build.Distribution){
			production_version = true;
		}

		// These guards make repeat calls harmless: once a session is started, onStart does nothing
		// until EndSession clears the flag.
		if( USE_HARDLIGHTID && m_initialized && !m_sessionStarted )
		{
			SLGlobal.DebugLog( DebugLogType.Log_General, "Starting metrics session" );

			if(USE_FLURRY){
				String apiKey = "YOUR_FLURRY_API_KEY";
				if(!production_version){
					apiKey = "YOUR_FLURRY_DEBUG_API_KEY";
				}
				String userID = Settings.Secure.getString(DashActivity.s_appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				// FlurryAgent.init runs before onStartSession, and ANDROID_ID is used as the user
				// id.
				FlurryAgent.init(DashActivity.s_appContext, apiKey);
				FlurryAgent.setUserId(userID);
				FlurryAgent.onStartSession(DashActivity.s_appContext, apiKey);
			}

			if (USE_HARDLIGHTID) {
				try {
					Session.start();
				} catch (Exception e) {
					SLGlobal.DebugLog(DebugLogType.Log_General, "Exception starting up HLAgent - " + e.getMessage());
				}
				// The flag is set even when Session.start threw, so the session counts as started
				// and is not retried.
				m_sessionStarted = true;
			}
		}
	}

	public static void AnalyticsAddParameter( String key, String value )
	{
		m_paramMap.put( key, value );
	}

	/**
	 * Uses the SEGA custom metrics session data to register a piece of data.
	 * Checks for duplicate pairs
	 * @param key 	The key
	 * @param value	The value to store
	 * @return Registration worked
	 */
	public static boolean AnalyticsSetCustomSessionData( String key, String value )
	{
		boolean result = false;
		if( USE_HARDLIGHTID )
		{
			// Duplicate
			if( m_metricsPairs.containsKey( key ) && !m_metricsPairs.get( key ).isEmpty() )
			{
				result = true;
			}
			else   // Not registered
			{
				SLGlobal.DebugLog( DebugLogType.Log_General, "registerKeyPair( " + key + ", " + value + ")" );

				// Cached only once registered, so a failed registration is tried again next call.
				result = Registration.registerKeyPair( key, value );
				if( result )
					m_metricsPairs.put( key, value );
			}
		}
		return result;
	}

	// Convenience method for AnalyticsLogEvent[WithParameters]()
	private static void sendEvent( String eventName, Map<String, String> paramMap )
	{
		// Null and empty maps are treated alike and go to the single-argument overload.
		final boolean paramsEmpty = paramMap == null || paramMap.isEmpty();

		if( USE_HARDLIGHTID && m_sessionStarted)
		{
			if( paramsEmpty )
			{// We need this label so that the .logEvent(String) overload is called
				Metrics.logEvent(eventName);
			}
			else
			{
				Metrics.logEvent(eventName, paramMap );
			}
		}

	}

	public static void AnalyticsLogEvent( String event )
	{
		sendEvent( event, null );
	}

	public static void AnalyticsLogEventWithParameters( String event )
	{
		sendEvent( event, m_paramMap );
		// The map is cleared even when sendEvent dropped the event because no session was running,
		// so those parameters are discarded.
		m_paramMap.clear();
	}

	public static void AnalyticsLogPurchase(final SkuDetails skuDetails,
											String purchaseDataJson,
											String purchaseSignature,
											String receiptId,
											String verificationKey )
	{
		// SEGA
		if( USE_HARDLIGHTID && m_sessionStarted )
			Metrics.logPurchase( skuDetails.getSku(), receiptId, verificationKey );

		// Chartboost
		CBAnalytics.trackInAppGooglePlayPurchaseEvent(skuDetails.getTitle(),//Title
				skuDetails.getDescription(),//Description
				skuDetails.getPrice(),//Price
				skuDetails.getCurrencyCode(),//Currency Code as ISO 4217
				skuDetails.getSku(),//Product ID
				purchaseDataJson,//JSON
				purchaseSignature);//Sig
	}

	public static void AnalyticsDelayEventWithParameters( String eventName )
	{
		DelayedEvent newEvent;

		// An empty buffer is stored as null, so the flush uses the one-argument logEvent.
		if( m_paramMap.isEmpty() )
		{
			newEvent = new DelayedEvent( eventName, null );
		}
		else
		{
			newEvent = new DelayedEvent( eventName, m_paramMap );
			m_paramMap.clear();
		}

		m_delayedEventQueue.add( newEvent );
	}

	public static void EndSession()
	{
		if( m_sessionStarted )
		{
			SLGlobal.DebugLog( DebugLogType.Log_General, "Ending metrics session" );

			FlurryAgent.onEndSession( DashActivity.s_appContext );

			// Flushing comes before Session.end and before the flag is cleared, because sendEvent
			// drops events once m_sessionStarted is false.
			if( !m_delayedEventQueue.isEmpty() )
			{
				Iterator<DelayedEvent> iter = m_delayedEventQueue.iterator();

				while( iter.hasNext() )
				{
					DelayedEvent delayedEvent = iter.next();
					sendEvent( delayedEvent.m_eventName, delayedEvent.m_paramMap );
				}

				m_delayedEventQueue.clear();
			}

			if( USE_HARDLIGHTID )
				Session.end();

			m_sessionStarted = false;
		}
	}

	public static void AnalyticsLogTrackEvent( String Key, String Value ) { }

	/**
	 * Returns launchAction without clearing it, unlike SLGlobal.GetStoredURL.
	 */
	public static String AnalyticsGetLaunchAction( ) { return DashActivity.launchAction; }

	public static void AnalyticsLogPushEvent( String paramName, String paramValue ) { }

	public static void AnalyticsLogPushTag( String paramName, String paramValue, String paramType ) { }

	public static void AnalyticsLogPushTagTimestamp( String paramName ) { }

	public static void EnableMetrics(String parameter){ }
}
