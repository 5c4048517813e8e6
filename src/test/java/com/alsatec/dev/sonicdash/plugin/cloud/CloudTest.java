/*
 * Tests CloudInterface's ordered key-value list and its sync with Google Play. A synchronize that
 * finds saved cloud data replaces the local list and reports EventCompletedGoogleSync to Unity.
 * AsyncTasks run inline, so each cloud step has finished where it is called. The cases are no
 * cloud data, cloud data in another format, an empty list saved over cloud data, and signing in
 * again after logout.
 */
package com.alsatec.dev.sonicdash.plugin.cloud;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.Game;
import com.alsatec.dev.sonicdash.plugin.social.GooglePlayInterface;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
	private static final String SYNCED = "PlugIns.EventCompletedGoogleSync";

	/**
	 * Produces Java-serialised bytes to write into AppStateManager as cloud state.
	 */
	private static byte[] serialize(Object value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(value);
		return bytes.toByteArray();
	}

	/**
	 * Renders the list as key=value pairs in index order, separated by spaces.
	 */
	private static String map() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < CloudInterface.getHashmapSize(); i++) {
			text.append(CloudInterface.getHashmapKey(i)).append('=').append(CloudInterface.getHashmapValue(i)).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void localMapKeepsDuplicateKeys() {
		// Duplicate keys are kept as separate entries in insertion order, not merged.
		CloudInterface.clearCloudData();
		CloudInterface.addPair("rings", "10");
		CloudInterface.addPair("level", "2");
		CloudInterface.addPair("rings", "30");
		assertEquals(3, CloudInterface.getHashmapSize());
		assertEquals("rings=10 level=2 rings=30", map());
		CloudInterface.clearCloudData();
		assertEquals(0, CloudInterface.getHashmapSize());
	}

	@Test
	public void fetchFromSnapshotOrAppStateAndSave() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The account player is set before the game starts so the games client created at start
		// has a player.
		GoogleApiClient.setAccountPlayer("p1", "Sam");
		Game.start();
		GoogleApiClient client = DashActivity.s_gpgHelper.getGamesClient();
		CloudInterface.addPair("keep", "1");
		// With no cloud data yet, saving and UnityReadyForCloud leave the local list unchanged and
		// send no sync event.
		CloudInterface.save();
		Game.idle();
		CloudInterface.UnityReadyForCloud();
		Game.idle();
		assertTrue(CloudInterface.isCloudConnected());
		assertTrue(Game.heard(SYNCED).isEmpty());
		assertEquals("keep=1", map());

		// Cloud data that is not a list of string entries, here a list holding a Date, is ignored:
		// no event is sent and the local list stays.
		List<Object> foreign = new ArrayList<Object>();
		foreign.add(new Date());
		AppStateManager.update(client, 0, serialize(foreign));
		CloudInterface.synchronize();
		Game.idle();
		assertTrue(Game.heard(SYNCED).isEmpty());
		assertEquals("keep=1", map());

		ArrayList<AbstractMap.SimpleEntry<String, String>> saved = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
		saved.add(new AbstractMap.SimpleEntry<String, String>("x", "1"));
		AppStateManager.update(client, 0, serialize(saved));
		CloudInterface.synchronize();
		Game.idle();
		assertEquals(1, Game.heard(SYNCED).size());
		assertEquals("x=1", map());

		// Saving an empty list does not overwrite the cloud copy, so the next sync brings back
		// both pairs.
		CloudInterface.addPair("y", "2");
		CloudInterface.save();
		Game.idle();
		CloudInterface.clearCloudData();
		CloudInterface.save();
		Game.idle();
		CloudInterface.synchronize();
		Game.idle();
		assertEquals(2, Game.heard(SYNCED).size());
		assertEquals("x=1 y=2", map());

		// Signing in again after logout syncs on its own, restoring the pairs that were cleared
		// locally.
		GooglePlayInterface.GPLogout();
		CloudInterface.clearCloudData();
		GooglePlayInterface.GPSignIn(true);
		Game.idle();
		assertEquals(3, Game.heard(SYNCED).size());
		assertEquals("x=1 y=2", map());
	}
}
