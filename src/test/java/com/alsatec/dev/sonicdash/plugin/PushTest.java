/*
 * Drives the push path end to end. A RECEIVE broadcast must start GcmIntentService under a held
 * wake lock, the service is then run by hand, and the posted notifications are read back. setUp
 * starts the game before each test, since pushes open DashActivity. The tests check what an alert
 * push's notification carries, which pushes post nothing, and that a payload extra reaches
 * PropellerSDK whether or not an alert is also posted.
 */
package com.alsatec.dev.sonicdash.plugin;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.fuelpowered.lib.propeller.PropellerSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Game.start();
	}

	/**
	 * Delivers a GCM push as Android would and returns the notifications posted for it.
	 */
	private List<Notification> push(String... keysAndValues) {
		// Built the way the platform delivers a GCM message, so the app's own receiver is what
		// picks it up.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Attaching an empty Bundle first keeps the extras non-null even for push() with no
		// arguments, the last case in badOrNonMessagePushesPostNothing.
		intent.putExtras(new Bundle());
		// Arguments are read as key, value pairs; an odd count would throw
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		app.sendBroadcast(intent);
		Game.idle();
		// The receiver must have started GcmIntentService and taken a wake lock; handleIntent runs
		// the service synchronously, and the lock must be released by the time it returns.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
		assertFalse(wakeLock.isHeld());
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void alertPushPostsANotificationThatOpensTheGame() {
		// badge 3 becomes Notification.number, while launch and mid ride on the content intent so
		// the activity opened from the notification can read them.
		List<Notification> posted = push("alert", "Your energy is full", "badge", "3", "launch", "energy", "mid", "m-17");
		assertEquals(1, posted.size());
		Notification note = posted.get(0);
		assertEquals(app.getString(R.string.app_name), note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your energy is full", note.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(3, note.number);
		assertTrue((note.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(DashActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("energy", open.getStringExtra("launch"));
		assertEquals("m-17", open.getStringExtra("mid"));

		// Without a launch extra, the content intent falls back to the launch value fromPushNotif.
		open = shadowOf(push("alert", "Come back", "badge", "1").get(0).contentIntent).getSavedIntent();
		assertEquals("fromPushNotif", open.getStringExtra("launch"));
	}

	@Test
	public void silentPushPostsATimestampNote() {
		// content-available 1 marks the push silent: the posted text is a receive timestamp rather
		// than the alert, and no badge number is set.
		Notification note = push("alert", "x", "content-available", "1").get(0);
		assertTrue(note.extras.getString(Notification.EXTRA_TEXT).startsWith("Receive Silent Noti at "));
		assertEquals(0, note.number);
	}

	@Test
	public void badOrNonMessagePushesPostNothing() {
		// A missing or non-numeric badge, a message_type of send_error or deleted_messages, and a
		// push with no extras each post nothing.
		assertTrue(push("alert", "no badge").isEmpty());
		assertTrue(push("alert", "bad badge", "badge", "many").isEmpty());
		assertTrue(push("alert", "error", "badge", "1", "message_type", "send_error").isEmpty());
		assertTrue(push("alert", "deleted", "badge", "1", "message_type", "deleted_messages").isEmpty());
		assertTrue(push().isEmpty());
	}

	@Test
	public void payloadGoesToPropeller() {
		// Every push carrying a payload is handed to PropellerSDK, alone or alongside an alert,
		// and the handled intent keeps the payload extra.
		push("payload", "{\"offer\":1}");
		assertEquals(1, PropellerSDK.handledPushes.size());
		List<Notification> posted = push("alert", "both", "badge", "2", "payload", "{\"offer\":2}");
		assertEquals(1, posted.size());
		assertEquals(2, PropellerSDK.handledPushes.size());
		assertNotNull(PropellerSDK.handledPushes.get(1).getStringExtra("payload"));
	}
}
