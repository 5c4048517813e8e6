/*
 * Keeps an ordered list of string key/value pairs in step with a Google Play Games cloud save for
 * Unity. Unity reads the pairs by index with getHashmapSize, getHashmapKey and getHashmapValue,
 * and writes them with clearCloudData, addPair and then save. A load starts only once a sign-in
 * notification and UnityReadyForCloud have both been seen. It then runs on an AsyncTask: the task
 * opens the snapshot and settles conflicts by keeping the newest one, reads the list through a
 * stream limited to a few classes, and falls back to AppState slot 0. When the load succeeds,
 * Unity gets an EventCompletedGoogleSync message. A save serializes the list into the snapshot and
 * commits it. A static flag lets only one snapshot task run at a time.
 */
package com.alsatec.dev.sonicdash.plugin.cloud;

import android.os.AsyncTask;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CloudInterface {

    public static boolean isCloudConnected() {
        // Set to true when any fetch finishes, even one that found no data, and set to false when
        // a refresh happens while signed out.
        return s_cloudConnected;
    }

    public static void clearCloudData() {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "*** Clear Cloud Data - Mapping cleared.");
        // Only the local list is emptied. The cloud copy changes only on a later save, and save
        // skips an empty list.
        s_map.clear();
    }

    public static void addPair(String key, String value) {
        // Duplicate keys are kept as separate entries, in insertion order, and the index getters
        // walk that order.
        s_map.add(new AbstractMap.SimpleEntry<>(key, value));
    }

    public static void synchronize() {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "*** synchronize");
        // Runs in the background. s_map is replaced later, and Unity is only told when data was
        // actually loaded.
        fetchCloudData();
    }

    public static void save() {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "*** save");
        saveCloudData();
    }

    public static int getHashmapSize() {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "getHashmapSize = " + s_map.size());
        // Valid indexes for the two getters below run from 0 to this size minus one. Any other
        // index makes the list throw IndexOutOfBoundsException.
        return s_map.size();
    }

    public static String getHashmapKey(int i) {
        return s_map.get(i).getKey();
    }

    public static String getHashmapValue(int i) {
        return s_map.get(i).getValue();
    }

    // Flag set to true once signIn or SignOut is called, which we only care about once Unity is OK to parse.
    private static boolean googlePlayStateChanged = false;
    /**
     * Only ever set to true, so once Unity is ready, every later sign-in change refreshes straight
     * away.
     */
    private static boolean unityReady = false;
    private static boolean currentlySignedIntoGPlay = false;
    private static boolean s_cloudConnected = false;

    public static void GPNotifySignIn(boolean connected) {
        // The flag stays set until UnityReadyForCloud consumes it, so a sign-in seen before Unity
        // is ready still leads to one refresh later.
        googlePlayStateChanged = true;
        currentlySignedIntoGPlay = connected;
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "*** GPNotifySignIn called");
        if (unityReady) {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Unity ready, refreshing cloud data now");
            refreshCloudState();
        } else {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Unity NOT ready, cloud data will not be refreshed at this time");
        }
    }

    public static void UnityReadyForCloud() {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "*** UnityReadyForCloud called");
        unityReady = true;
        if (googlePlayStateChanged) {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Google play state changed is true, refreshing cloud data now");
            // Cleared before refreshing, so a repeated ready call refreshes again only if another
            // sign-in change has arrived.
            googlePlayStateChanged = false;
            refreshCloudState();
        } else {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Google play state changed is false, cloud data will not be refreshed at this time");
        }
    }

    /**
     * Sets up the cloud state, then attempts a load from cloud.
     */
    private static void refreshCloudState() {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> refreshCloudState called.");
        if (currentlySignedIntoGPlay) {
            fetchCloudData();
        } else {
            // Marking the cloud disconnected makes later saves abort. s_map is left as it was.
            s_cloudConnected = false;
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Cloud disconnected.");
        }
    }

    /**
     * Starts an async load of the cloud data from the Snapshot, falling back to AppState,
     * then notifies Unity when done.
     */
    private static void fetchCloudData() {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> fetchCloudData called.");
        // A new task is made on each call. If another snapshot task is still running, this one
        // cancels itself, so the request is dropped.
        new GetBestCloudData_Async().execute();
    }

    /**
     * Starts an async write of the local data to the Snapshot.
     */
    private static void saveCloudData() {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> saveCloudData called.");
        // Uses the same single-task rule as fetchCloudData, so a save asked for during a running
        // fetch or save does not happen.
        new OpenAndSaveToSnapshot_Async().execute();
    }

    /**
     * Tells Unity when data was loaded, and marks the cloud as connected.
     */
    private static void onFetchComplete(boolean loadedSuccessfully, LoadedDataSource sourceIfSuccessful) {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> onFetchComplete called.");

        if (loadedSuccessfully) {
            // The source only means something when the load worked. When nothing loaded, the
            // caller passes FromAppState anyway.
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "onFetchComplete: SUCCESS! (source=" + sourceIfSuccessful.toString() + ").");
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "### Informing Unity! ###");
            UnityPlayer.UnitySendMessage("PlugIns", "EventCompletedGoogleSync", "");
        } else {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "onFetchComplete: NO CLOUD DATA FOUND (first run, or error).");
        }
        // Set even when nothing was found, so a first-run player can still save, and opening with
        // create enabled makes the snapshot on that first save.
        s_cloudConnected = true;
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Cloud connected.");
    }

    /**
     * State key used for the AppState fallback load.
     */
    static final int APPSTATE_INDEX = 0;

    // How long we wait for a resolution operation to complete
    // before we consider the operation lost and give up.
    static final int CLOUD_RESOLVE_TIMEOUT_SECS = 30;
    static final int CLOUD_QUERY_TIMEOUT_SECS = 30;

    private enum LoadedDataSource {FromSnapshot, FromAppState}

    /**
     * Changing this name sends loads and saves to a different snapshot, so existing saves would no
     * longer be found.
     */
    private static final String SNAPSHOT_FILENAME = "Sonic_Dash_SaveGame_1";


    private static final String SNAPSHOT_DESCRIPTION = "SEGA";


    /**
     * Built only from ArrayList, SimpleEntry and String, which are the classes openMapInputStream
     * lets through. A load replaces the whole list rather than merging into it.
     */
    private static List<AbstractMap.SimpleEntry<String, String>> s_map = new ArrayList<>();

    private abstract static class SnapshotOpenerTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Static, so it is shared by both task subclasses. It is only touched in onPreExecute and
         * onPostExecute, which AsyncTask runs on the main thread.
         */
        static boolean sSnapshotOpen = false;

        protected void onPreExecute() {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> SnapshotOpenerTask called.");
            if (sSnapshotOpen) {
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "- Aborting snapshot open: a snapshot opener is already running.");
                // A task cancelled here gets onCancelled instead of onPostExecute, so it does not
                // clear the flag that the running task still holds.
                this.cancel(true);
            } else {
                sSnapshotOpen = true;
            }

            super.onPreExecute();
        }

        protected void onPostExecute(Boolean res) {
            // Releases the flag, so subclasses overriding onPostExecute have to call super, as
            // both subclasses here do.
            sSnapshotOpen = false;
            super.onPostExecute(res);
        }
    }

    private static Snapshots.OpenSnapshotResult OpenSnapshot() {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> OpenSnapshotResult called.");

        Snapshots.OpenSnapshotResult result = null;
        try {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame,"Opening snapshot '" + SNAPSHOT_FILENAME + "'...");
            // await blocks, so this is only called from doInBackground. The true argument creates
            // the snapshot when it does not exist yet.
            result =
                    Games.Snapshots.open(
                            DashActivity.s_saveGameClient, SNAPSHOT_FILENAME, true)
                            .await(CLOUD_QUERY_TIMEOUT_SECS, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Any exception is logged and gives a null result, which callers treat as a failed
            // open.
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Snapshot open EXCEPTION: " + e.getMessage());
        }

        return result;
    }

    /**
     * Resolves any Snapshot conflict (retrying a few times) and reads the Snapshot data into s_map.
     *
     * @param result The opened Snapshot to parse.
     * @param recursiveIteration How many conflict resolution rounds have already been tried.
     * @return Whether the data was loaded.
     */
    private static boolean tryLoadDataFromSnapshot(Snapshots.OpenSnapshotResult result, int recursiveIteration) {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> tryLoadDataFromSnapshot called.");
        boolean continueWithLoad = false;

        int statusCode = result.getStatus().getStatusCode();
        switch (statusCode) {
            case GamesStatusCodes.STATUS_OK:
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame,"Snapshot stored for later use.");
                continueWithLoad = true;
                break;
            // Not found and unavailable contents leave continueWithLoad false, so the method
            // returns false and the fetch moves on to AppState.
            case GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND:
                break;
            case GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
                break;
            case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                ++recursiveIteration;
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Savegame Conflict. Keeping the most recently saved.");
                // Opened at time 100 against a conflicting copy at 200: 100 < 200, so the
                // conflicting copy is kept. With equal timestamps, the opened one stays.
                Snapshot snapshot = result.getConflictingSnapshot();
                Snapshot conflictSnapshot = result.getSnapshot();
                // Keep whichever snapshot was modified most recently.
                if (conflictSnapshot.getMetadata().getLastModifiedTimestamp()
                        < snapshot.getMetadata().getLastModifiedTimestamp()) {
                    conflictSnapshot = snapshot;
                }

                SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Attempting Resolve:");
                Snapshots.OpenSnapshotResult resolved =
                        Games.Snapshots.resolveConflict(DashActivity.s_saveGameClient,
                                result.getConflictId(), conflictSnapshot)
                                .await(CLOUD_RESOLVE_TIMEOUT_SECS, TimeUnit.SECONDS);

                if (resolved.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                    SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Conflicts succesfully resolved!");
                    // The data is read from the resolved snapshot, not the conflicted one.
                    result = resolved;
                    continueWithLoad = true;
                } else {
                    // The counter is raised before this check, so starting from 0 allows at most
                    // five resolve attempts. A retry only resolves again if its status is still a
                    // conflict; any other status ends in false.
                    if (recursiveIteration < 5) {
                        return tryLoadDataFromSnapshot(resolved, recursiveIteration);
                    }
                    SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Could not resolve snapshot conflicts");
                }
                break;
        }

        // Some restore cases will skip a read, e.g. because no saves were found the first time we open
        // the save.
        if (continueWithLoad) {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "continueWithLoad reached.");
            // After a resolve, result refers to the resolved snapshot.
            return loadDataFromOpenSnapshot(result.getSnapshot());
        }

        return false;
    }

    private static boolean loadDataFromOpenSnapshot(Snapshot snapshot) {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> loadDataFromOpenSnapshot called.");
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame,"Will try to read bytes from the snapshot...");

        try {
            SnapshotContents contents = snapshot.getSnapshotContents();
            if (contents == null) {
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Snapshot contents were null. Was this snapshot just opened? Has it already been comitted?");
                return false;
            }

            // The bytes are copied into memory first, so the snapshot can be closed before they
            // are parsed.
            ByteArrayInputStream bais = new ByteArrayInputStream(contents.readFully());
            // A fetch only reads, so the snapshot is closed without committing.
            Games.Snapshots.discardAndClose(DashActivity.s_saveGameClient, snapshot);
            ObjectInputStream ois = openMapInputStream(bais);

            boolean ret = true;
            try {
                // The cast is unchecked; resolveClass limits which classes the stream may contain.
                // s_map is only replaced if readObject returns, so a failed parse keeps the old
                // list.
                s_map = (List<AbstractMap.SimpleEntry<String, String>>) ois.readObject();
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "s_map size is now: " + s_map.size());
            } catch (Exception fail) {
                ret = false;
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame,"Error converting the read bytes to a map: " + fail.getMessage());
            }

            ois.close();
            bais.close();

            return ret;
        } catch (IOException e) {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Error while reading Snapshot: " + e.getMessage());
            return false;
        }
    }

    private static ObjectInputStream openMapInputStream(ByteArrayInputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Any class other than ArrayList, SimpleEntry or String throws
                // InvalidClassException. readObject then fails and the load returns false.
                String name = desc.getName();
                if (!name.equals(ArrayList.class.getName())
                        && !name.equals(AbstractMap.SimpleEntry.class.getName())
                        && !name.equals(String.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in cloud save data");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Loads s_map from the AppState slot, after resolving any conflict. Returns true on a parsed
     * load, and false otherwise.
     */
    private static boolean tryLoadDataFromAppState(AppStateManager.StateResult result) {
        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> tryLoadDataFromAppState called.");

        boolean ret = false;

        // A successful load carries either loaded data or a conflict. Any other shape is logged
        // and returns false.
        if (result.getStatus().isSuccess()) {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "AppState Load: Cloud save loaded successfully");
            // Successfully loaded data from app state.
            if (result.getLoadedResult() != null) {
                try {
                    ByteArrayInputStream bais =
                            new ByteArrayInputStream(result.getLoadedResult().getLocalData());
                    ObjectInputStream ois = openMapInputStream(bais);

                    // On any exception, ret stays false and s_map keeps its previous contents.
                    s_map = (List<AbstractMap.SimpleEntry<String, String>>) ois.readObject();

                    ois.close();
                    bais.close();

                    SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "AppState Load: loaded hashmap - " + s_map.size() + " entries.");
                    ret = true;
                } catch (Exception fail) {
                    SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "AppState Load: Failed parsing loaded cloud data - " + fail.getMessage());
                }
            } else if (result.getConflictResult() != null) {
                // Resolve the conflict by taking the local data as the source of truth.
                byte[] localData = result.getConflictResult().getLocalData();
                // Resolving keeps the local bytes, and s_map is then loaded from the resolved
                // result.
                String resolvedVersion = result.getConflictResult().getResolvedVersion();
                int stateKey = result.getConflictResult().getStateKey();

                SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "AppState Load: onStateConflict - "
                        + result.getConflictResult().getLocalData().length + " bytes vs "
                        + result.getConflictResult().getServerData().length + " bytes - " + resolvedVersion);

                result = AppStateManager.resolve(DashActivity.s_saveGameClient, stateKey, resolvedVersion, localData)
                        .await(CLOUD_RESOLVE_TIMEOUT_SECS, TimeUnit.SECONDS);

                // The resolved result goes back through this method, which takes the loaded-data
                // branch when the resolve worked.
                ret = tryLoadDataFromAppState(result);
            } else {
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame,"AppState Load - ERROR - Unexpected result from appstate load.");
            }
        } else {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "AppState Load FAILED.");
        }

        return ret;
    }

    private static class OpenAndSaveToSnapshot_Async extends SnapshotOpenerTask {
        @Override
        protected Boolean doInBackground(Void... voids) {
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> OpenAndSaveToSnapshot_Async called");
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Beginning Save to Snapshot...");
            if (!CloudInterface.s_cloudConnected){
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Save aborted: cloud disconnected.");
                return false;
            }
            // An empty list is never written, so clearing and then saving leaves the cloud copy as
            // it was.
            if(s_map.isEmpty()) {
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Save aborted: local map empty.");
                return false;
            }

            boolean writtenOK = false;

            Snapshots.OpenSnapshotResult open = OpenSnapshot();
            // The snapshot is overwritten anyway, so a conflict is resolved with the opened side.
            if (open != null && open.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
                open = Games.Snapshots.resolveConflict(DashActivity.s_saveGameClient, open.getConflictId(), open.getSnapshot())
                        .await(CLOUD_RESOLVE_TIMEOUT_SECS, TimeUnit.SECONDS);
            }
            // A resolve that fails, or an open that returns null, skips the write.
            if (open != null && open.getStatus().isSuccess()) {
                try {

                    SLGlobal.DebugLog(DebugLogType.Log_SaveGame,"Snapshot opened. Trying to write to it...");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    oos.writeObject(s_map);

                    // Nothing reaches the cloud until commitAndClose below.
                    open.getSnapshot().getSnapshotContents().writeBytes(baos.toByteArray());

                    // Commit the write (apply the changes to the cloud)
                    SnapshotMetadataChange metadataChange =
                            new SnapshotMetadataChange.Builder().setDescription(SNAPSHOT_DESCRIPTION).build();

                    SLGlobal.DebugLog(DebugLogType.Log_SaveGame,"Attempting to Commit to snapshot:  " + s_map.size() + " pair entries.");

                    Snapshots.CommitSnapshotResult commitResult =
                            Games.Snapshots.commitAndClose(
                                    DashActivity.s_saveGameClient, open.getSnapshot(), metadataChange)
                                    .await(CLOUD_QUERY_TIMEOUT_SECS, TimeUnit.SECONDS);

                    if (commitResult.getStatus().isSuccess()) {
                        writtenOK = true;
                        SLGlobal.DebugLog(DebugLogType.Log_SaveGame,"Save SUCCESS, Commit finished. " + s_map.size() + " pair entries.");
                    } else {
                        SLGlobal.DebugLog(DebugLogType.Log_SaveGame,"Save FAILED, Commit failed. " + s_map.size() + " pair entries.");
                    }

                    oos.close();
                    baos.close();
                } catch (Exception fail) {
                    writtenOK = false;
                    SLGlobal.DebugLog(DebugLogType.Log_SaveGame,"Save: Failed to convert cloud data - " + fail.getMessage());
                }
            } else {
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Save aborted: failed to open snapshot.");
            }
            return writtenOK;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only releases the opener flag. The save result is logged but not passed on.
            super.onPostExecute(success);
        }
    }


    static class GetBestCloudData_Async extends SnapshotOpenerTask {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask orders those two calls, so
         * the values are visible on the main thread.
         */
        boolean gotDataFromAppState = false;
        boolean gotDataFromSnapshot = false;

        @Override
        protected Boolean doInBackground(Void... voids) {
            gotDataFromAppState = false;
            gotDataFromSnapshot = false;
            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, ">> GetBestCloudData_Async called");
            boolean dataLoadedFromAnySource = false;

            try {
                Snapshots.OpenSnapshotResult snapRes = OpenSnapshot();
                com.google.android.gms.common.api.Status status = snapRes != null ? snapRes.getStatus() : null;

                // A null open result or status skips straight to the AppState fallback.
                if (snapRes != null && status != null) {
                    if (status.isSuccess()) {
                        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "GP Snapshot loaded successfully...");
                        gotDataFromSnapshot = tryLoadDataFromSnapshot(snapRes, 0);
                    } else {
                        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Error while opening Snapshot: " + snapRes.getStatus().getStatusCode());
                        // A conflict does not count as success, so this branch is what sends
                        // conflicts into tryLoadDataFromSnapshot to be resolved.
                        if (snapRes.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
                            SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Conflict detected - Attempting to load and resolve conflict");
                            gotDataFromSnapshot = tryLoadDataFromSnapshot(snapRes, 0);
                        }
                    }
                }

                if (gotDataFromSnapshot) {
                    SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "GP Savegame Data loaded from Snapshot OK.");
                    dataLoadedFromAnySource = true;
                } else {
                    // No cloud data in snapshot or some error occurred; try to check AppState.
                    SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Savegame Data NOT loaded from GP Snapshot. Trying AppState...");
                    // Reached whenever the snapshot gave no data, including not found, a failed
                    // parse or a conflict that was never resolved.
                    AppStateManager.StateResult result =
                            AppStateManager.load(DashActivity.s_saveGameClient, APPSTATE_INDEX)
                                    .await(CLOUD_QUERY_TIMEOUT_SECS, TimeUnit.SECONDS);
                    gotDataFromAppState = tryLoadDataFromAppState(result);
                    if (gotDataFromAppState) {
                        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Savegame Data loaded from AppState OK.");
                        dataLoadedFromAnySource = true;
                    } else {
                        SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Savegame Data NOT loaded from AppState.");
                    }
                }
            } catch (Exception e) {
                dataLoadedFromAnySource = false;
                SLGlobal.DebugLog(DebugLogType.Log_SaveGame, "Exception Loading Savegame Data from Snapshot");
            }
            return dataLoadedFromAnySource;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Any load that did not come from the snapshot is labelled FromAppState. On total
            // failure, onFetchComplete ignores the label.
            onFetchComplete(success, gotDataFromSnapshot ? LoadedDataSource.FromSnapshot : LoadedDataSource.FromAppState);
        }
    }

}
