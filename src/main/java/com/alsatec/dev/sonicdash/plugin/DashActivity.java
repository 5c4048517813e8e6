/*
 * In onCreate the activity publishes itself, its application context, the "launch" extra, a
 * billing service and a Games helper as statics for the rest of the plug-in. Its start and stop
 * drive Games sign-in and the analytics session, and its resume and destroy reach the ad code. A
 * sign-in result goes to both the Google Play and the cloud interfaces. It also registers a GCM
 * push token under the signed-in identities and shows Facebook web dialogs fullscreen on the UI
 * thread.
 */
package com.alsatec.dev.sonicdash.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.alsatec.dev.sonicdash.plugin.ads.SoftlightAdverts;
import com.alsatec.dev.sonicdash.plugin.billing.HLBillingService;
import com.alsatec.dev.sonicdash.plugin.cloud.CloudInterface;
import com.alsatec.dev.sonicdash.plugin.social.FacebookInterface;
import com.alsatec.dev.sonicdash.plugin.social.GooglePlayInterface;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pnote.PNoteServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity. It sets the statics the rest of the plug-in reads and forwards its
 * lifecycle to the parts that need it.
 */
public class DashActivity extends Activity {
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static Activity s_activity;
	public static Context s_appContext;
	public static DashActivity s_dashActivity;
	/**
	 * Empty when the intent has no "launch" extra, never null. It is rewritten on each new intent.
	 */
	public static String launchAction = "";
	public static HLBillingService s_billingService;
	public static GameHelper s_gpgHelper;
	public static GoogleApiClient s_saveGameClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_activity = this;
		s_dashActivity = this;
		s_appContext = getApplicationContext();
		readLaunchAction(getIntent());
		s_billingService = new HLBillingService();
		s_gpgHelper = new GameHelper(this);
		// This is the same GoogleApiClient the helper connects and disconnects, so it is connected
		// only while the helper is signed in.
		s_saveGameClient = s_gpgHelper.getGamesClient();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent rather than the one that created
		// the activity.
		setIntent(intent);
		readLaunchAction(intent);
	}

	private static void readLaunchAction(Intent intent) {
		String launch = intent.getStringExtra("launch");
		launchAction = (launch != null) ? launch : "";
		SLGlobal.DebugLog(DebugLogType.Log_General, "Launch action = " + launchAction);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Games sign-in is tried on every start, and the helper reports the outcome back through
		// onSignInResult.
		s_gpgHelper.onStart();
		ApplicationLifecycle.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SoftlightAdverts.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		s_gpgHelper.onStop();
		ApplicationLifecycle.onStop();
	}

	@Override
	protected void onDestroy() {
		SoftlightAdverts.onDestroy();
		AdvertisingManager.stopAdvertising();
		super.onDestroy();
	}

	void onSignInResult(boolean success) {
		GooglePlayInterface.GPNotifySignIn(success);
		CloudInterface.GPNotifySignIn(success);
	}

	/**
	 * Registers this device for push notes under every identity signed in now; with none it
	 * unregisters.
	 */
	public static void SetPushNotif() {
		List<String> guids = new ArrayList<String>();
		if (FacebookInterface.FBIsLoggedIn()) {
			guids.add(FacebookInterface.getPnoteGUID());
		}
		if (GooglePlayInterface.GPIsSignedIn()) {
			guids.add(GooglePlayInterface.getPnoteGUID());
		}
		// A GCM token is fetched on every call, before the push server is told which GUIDs go with
		// it.
		String token = GoogleCloudMessaging.getInstance(s_appContext).register(GCM_SENDER_ID);
		SLGlobal.DebugLog(DebugLogType.Log_Push, "SetPushNotif " + guids);
		PNoteServer.register(token, guids);
	}

	public void showDialogWithoutNotificationBar(final String action, final Bundle params) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebDialog dialog = new WebDialog(DashActivity.this, action, params, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				// The fullscreen flag on the dialog's own window hides the status bar on top of
				// what the theme sets.
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.show();
			}
		});
	}
}
