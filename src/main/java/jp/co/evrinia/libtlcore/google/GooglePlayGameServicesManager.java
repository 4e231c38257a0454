/*
 * Connects a Cocos2d-x game to a GoogleApiClient for sign-in, achievements, leaderboards, profile
 * data and cloud save, using one static instance that owns the client. Connection outcomes and
 * save events go back to native code through GooglePlayGameServicesUtils. saveData always writes
 * the bytes to the default SharedPreferences as this install's prefix plus Base64, and may also
 * queue a serial AsyncTask that writes the same string to a snapshot with the same key.
 * syncSnapshot opens a snapshot, resolves conflicts and caches it in snapshots. When the cloud
 * copy was not written by this install, it restores that copy locally, sets forceCloudSave and
 * notifies native code, so the next save uploads.
 */
package jp.co.evrinia.libtlcore.google;

import android.app.Activity;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.a_2;
import com.google.android.gms.games.b;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.g;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Implements both listener interfaces so that the client built in the constructor reports
 * connection events back to this same instance.
 */
public class GooglePlayGameServicesManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Filled lazily by getId or getName on first use while connected, then reused. signOut clears
     * it so the next account is fetched again.
     */
    private com.google.android.gms.plus.a.b.a_2 currentPerson;

    // パーソナルストレージ保存用
    private int saveSyncFrequency = 1;
    /**
     * Starting equal to saveSyncFrequency lets the first forced save after startup upload at once.
     * With the default of 1, saveDataToLocal raises the count to 2, and 1 <= 2 passes.
     */
    private int unsavedChangeCount = saveSyncFrequency;
    // セーブデバイス固有ID
    private String savedGamesDevicePrefix;
    // Snapshot
    private Map<String, Snapshot> snapshots = Collections.synchronizedMap(new HashMap<String, Snapshot>());
    // 強制クラウド保存判定フラグ
    private boolean forceCloudSave = false;

    /** Google Play Game Services interface */
    private GoogleApiClient apiClient;
    /**
     * onActivityResult compares incoming request codes against these values. The getters expose
     * them so the host activity can forward its results here.
     */
    private int resolveRequestCode = 200001;
    private int leaderboardRequestCode = 200002;
    private int achievementsRequestCode = 200003;
    /**
     * Set on every connect attempt made by signIn. Only when it is true does onConnectionFailed
     * open a resolution screen.
     */
    private boolean signInRequested;

    // 接続失敗
    @Override
    public void onConnectionFailed(ConnectionResult connRes)
    {
        // A non-interactive attempt, such as the reconnect after a suspension, never shows UI and
        // reports failure to native code instead.
        if (signInRequested && connRes.hasResolution())
        {
            try
            {
                // The result comes back through onActivityResult with resolveRequestCode. The host
                // activity has to pass it on, because nothing here overrides the activity
                // callback.
                connRes.startResolutionForResult((Activity) Cocos2dxActivity.getContext(), resolveRequestCode);
            }
            catch (IntentSender.SendIntentException e)
            {
                // If the resolution cannot be started, apiClient.connect() is called again instead
                // of reporting failure.
                apiClient.connect();
            }
        }
        else
        {
            GooglePlayGameServicesUtils.onConnectCallback(false);
        }
    }

    // 接続完了
    @Override
    public void onConnected(Bundle bundle)
    {
        GooglePlayGameServicesUtils.onConnectCallback(true);
    }

    // 接続中断時は再接続
    @Override
    public void onConnectionSuspended(int cause)
    {
        // Reconnects with signIn(false), so a suspension can only end in a silent retry or a
        // failure callback, never a sign-in screen.
        signIn(false);
    }


    private GooglePlayGameServicesManager()
    {
        apiClient = new GoogleApiClient.Builder(Cocos2dxActivity.getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.plus.d.c)
                .addScope(com.google.android.gms.plus.d.d)
                .addApi(b.c)
                .addScope(b.b_3)
                .addScope(a_2.f)
                .addApi(a_2.c)
                .build();
    }

    /**
     * Created eagerly when the class loads, so the Cocos2dx activity context must exist before any
     * member here or in GooglePlayGameServicesUtils is first used.
     */
    private static GooglePlayGameServicesManager instance = new GooglePlayGameServicesManager();

    public static GooglePlayGameServicesManager getInstance()
    {
        return instance;
    }


    public boolean isConnected()
    {
        return apiClient.isConnected();
    }

    public void signIn(boolean isInteractive)
    {
        // If already connected, success is reported at once and no new connection is started.
        if (apiClient.isConnected())
        {
            GooglePlayGameServicesUtils.onConnectCallback(true);
        }
        else
        {
            // Stored before connect() so that onConnectionFailed sees the flag for this attempt.
            signInRequested = isInteractive;
            apiClient.connect();
        }
    }

    public void signOut()
    {
        // Cleared even when no connection was open, so a later getId or getName cannot return the
        // previous account.
        currentPerson = null;

        if (apiClient.isConnected())
        {
            b.b(apiClient);
            apiClient.disconnect();
        }
        // Reported as a successful disconnect whether or not a connection was open.
        GooglePlayGameServicesUtils.onDisconnectCallback(true);
    }

    /**
     * Results for leaderboardRequestCode and for any unknown code fall through without effect.
     */
    public void onActivityResult(int requestCode, int responseCode)
    {
        // When the sign in flow is complete and control returns to the game
        if (requestCode == resolveRequestCode)
        {
            // After a successful resolution, apiClient.connect() is called again as in signIn. The
            // connect callbacks then report the outcome.
            if (responseCode == Activity.RESULT_OK)
            {
                // User successfully signed in

                // Reconnect to API client
                if (!apiClient.isConnecting() && !apiClient.isConnected())
                {
                    // The guard avoids starting a second connect while one is still in progress.
                    apiClient.connect();
                }
            }
            else
            {
                // Any result other than RESULT_OK, including a cancel, is reported to native code
                // as a failed connection.
                GooglePlayGameServicesUtils.onConnectCallback(false);
            }
        }
        else if(requestCode == achievementsRequestCode)
        {
            // Display achievements
            if (responseCode == 10001)
            {
                // Result 10001 from the achievements screen leads to apiClient.disconnect(), the
                // same call signOut ends with.
                apiClient.disconnect();
            }
        }
    }


    /**********************************************
     * 実績
     **********************************************/
    public void displayAchievements()
    {
        // This and the other achievement and leaderboard calls do nothing when the client is not
        // connected, and no callback reports the skip.
        if (apiClient.isConnected())
        {
            ((Activity)Cocos2dxActivity.getContext()).startActivityForResult(
                    com.google.android.gms.games.b.g.a(apiClient),
                    achievementsRequestCode);
        }
    }

    public void unlockAchievement(String achievementID)
    {
        if (apiClient.isConnected())
        {
            com.google.android.gms.games.b.g.a(apiClient, achievementID);
        }
    }

    public void incrementAchievement(String achievementID, int value)
    {
        if (apiClient.isConnected())
        {
            com.google.android.gms.games.b.g.a(apiClient, achievementID, value);
        }
    }


    /**********************************************
     * ランキング
     **********************************************/
    public void submitScore(String id, long score)
    {
        if (apiClient.isConnected())
        {
            b.j.a(apiClient, id, score);
        }
    }

    /**
     * Displays the Leaderboard UI provided by Play Games Services.
     *
     * @param id {string} The leaderboard ID.
     */
    public void displayLeaderboard(String id)
    {
        if (apiClient.isConnected())
        {
            ((Activity)Cocos2dxActivity.getContext()).startActivityForResult(
                    b.j.a(apiClient, id),
                    leaderboardRequestCode);
        }
    }


    /**********************************************
     * アカウント
     **********************************************/
    public String getId()
    {
        // A cached person is returned even if the client has since disconnected without signOut.
        // "" is returned when nothing is cached and either the client is not connected or no
        // person comes back.
        if (currentPerson == null)
        {
            if (!apiClient.isConnected())
            {
                return "";
            }
            currentPerson = com.google.android.gms.plus.d.g.a(apiClient);
            if (currentPerson == null)
            {
                return "";
            }
        }
        return currentPerson.f();
    }

    /**
     * Uses the same lazy person lookup as getId, with the same "" results.
     */
    public String getName()
    {
        if (currentPerson == null)
        {
            if (!apiClient.isConnected())
            {
                return "";
            }
            currentPerson = com.google.android.gms.plus.d.g.a(apiClient);
            if (currentPerson == null)
            {
                return "";
            }
        }
        // Up to three strings from name are joined with single spaces. Each one is appended only
        // when its paired check is true. A space goes before a part only if an earlier part was
        // appended, so with only the second and third present the result is "second third", with
        // no leading space.
        StringBuilder resultName = new StringBuilder();
        com.google.android.gms.plus.a.b.a_2.d name = currentPerson.g();
        if (name == null)
        {
            return resultName.toString();
        }
        else
        {
            if (name.i())
            {
                resultName.append(name.h());
            }
            if (name.k())
            {
                if (name.i())
                {
                    resultName.append(" ");
                }
                resultName.append(name.j());
            }
            if (name.g())
            {
                if ((name.i()) || (name.k()))
                {
                    resultName.append(" ");
                }
                resultName.append(name.f());
            }
            return resultName.toString();
        }
    }
    
    public String getEmail()
    {
        if (!apiClient.isConnected())
        {
            return "";
        }

        // A null account name is turned into "" so callers never receive null.
        String accountName = com.google.android.gms.plus.d.h.a(apiClient);

        return (accountName == null) ? "" : accountName;
    }


    /**********************************************
     * その他
     **********************************************/
    public int getResolveRequestCode()
    {
        return resolveRequestCode;
    }
    public int getLeaderboardRequestCode()
    {
        return leaderboardRequestCode;
    }
    public int getAchievementsRequestCode()
    {
        return achievementsRequestCode;
    }


    /**********************************************
     * パーソナルストレージ関連
     **********************************************/
    /**
     * パーソナルストレージ同期頻度をセット
     *
     * @param frequency 同期頻度
     */
    public void setSaveSyncFrequency(int frequency)
    {
        // The counter is reset to the new frequency so the next forced save uploads at once. With
        // frequency 3, that save raises the count to 4 and uploads. After the reset to 0, a forced
        // save uploads again only on the third write. A frequency of 0 or less lets every forced
        // save upload.
        saveSyncFrequency = frequency;
        unsavedChangeCount = saveSyncFrequency;
    }

    /**
     * データを保存
     *
     * @param key データを保存するキー
     * @param data 保存するデータ
     * @param forceSave trueの場合Google Play Game Servicesに即座に保存する
     */
    public void saveData(String key, byte[] data, boolean forceSave) {
        // Stored format is this install's prefix followed by Base64 of the bytes. The local copy
        // is always written first, and it is what loadData returns.
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#saveData() : key = " + key);
        // セーブデータ頭に ユニークプレフィックスつけてくる。
        String dataStr = getSavedGamesDeviceUniquePrefix() + encodeToBase64(data);

        // default 端末保存
        saveDataToLocal(key, dataStr);

        // save to Google Play Game Saved Games(optional)
        if (forceCloudSave || (forceSave && (saveSyncFrequency <= unsavedChangeCount)))
        {
            // saveDataToLocal has already incremented the counter. With frequency 3, the third
            // write since the last upload goes to the cloud if it is forced. A pending restore
            // (forceCloudSave) uploads on any save.
            saveDataToSavedGames(key, dataStr);

            // The counter restarts as soon as the upload task is queued, not when that task
            // finishes.
            unsavedChangeCount = 0;
        }
    }

    /**
     * データを読み込み
     *
     * @param key データを保存したキー
     * @return 端末に保存したデータ
     */
    public byte[] loadData(String key) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#loadData() : key = " + key);
        // Local saved data load.
        String data = loadDataFromLocal(key);

        // check unique prefix

        String prefix = getSavedGamesDeviceUniquePrefix();
        // The prefix is 32 hex characters. A missing key reads as "", which is shorter than the
        // prefix, so the result is an empty array.
        if (data != null && data.length() >= prefix.length()) {
            // Only the prefix length is used to strip it. Data restored from another install,
            // which carries that install's prefix, decodes the same way.
            return decodeFromBase64(data.substring(prefix.length()));
        } else {
            return new byte[0];
        }
    }

    /**
     * Snapshotから明示的に同期する
     *
     * @param key データを保存したキー
     */
    public void syncData(final String key)
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#syncData() : key = " + key);
        // When not connected, nothing is queued and onSyncFinishedCallback is never called for
        // this key.
        if (!apiClient.isConnected())
        {
            return;
        }

        // SERIAL_EXECUTOR runs this task and the upload tasks one at a time, in the order they
        // were queued.
        new AsyncTask<Void, Void, Void>()
        {
            protected Void doInBackground(Void... params)
            {
                Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#syncData() : AsyncTask");
                // Checked again because the connection can drop before the queued task runs.
                if (!apiClient.isConnected())
                {
                    return null;
                }

                // A cached snapshot is passed to b.s.a and dropped, so syncSnapshot opens the key
                // again instead of reusing it.
                Snapshot snapshot = snapshots.get(key);
                if (snapshot != null) {
                    b.s.a(apiClient, snapshot);
                    snapshots.remove(key);
                }

                // forceSync is false, so the prefix and hash comparison runs. The callback reports
                // true only when the cloud data was restored locally. A failed open reports false.
                SyncSnapshotResult syncResult = syncSnapshot(key, false);
                // broadcast sync finished.
                GooglePlayGameServicesUtils.onSyncFinishedCallback(key,
                        syncResult != null && syncResult.isForcedSync());

                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * データを削除
     *
     * @param key データを保存したキー
     */
    public void removeData(String key)
    {
        Log.d("TLCORE_GAME", "GooglePlaySavedGamesManager#removeData() : key = " + key);

        // まずはローカルデータ削除
        removeDataFromLocal(key);

        // Google Play Game Saved Gamesがサインイン済みの場合
        if (getInstance().isConnected())
        {
            // Unlike save and sync, the cloud removal runs on the calling thread, including any
            // syncSnapshot it needs first.
            removeDataFromSavedGames(key);
        }
    }

    /**
     * One prefix per install: the MD5 hex of a random UUID, kept in the same default preferences
     * as the game data and cached in the field after the first read.
     */
    private String getSavedGamesDeviceUniquePrefix()
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#getSavedGamesDeviceUniquePrefix()");
        // Local saved data load.
        if (savedGamesDevicePrefix != null) {
            return savedGamesDevicePrefix;
        }

        SharedPreferences preferences = getSharedPreferences();
        savedGamesDevicePrefix = preferences
                .getString("TLCORE_SAVED_GAMES_DEVICE_UNIQUE_PREFIX", "");

        // The "" default marks a missing preference, which triggers generation of a new prefix.
        if ("".equals(savedGamesDevicePrefix)) {
            savedGamesDevicePrefix = hashMd5(UUID.randomUUID().toString());

            // 値を設定
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("TLCORE_SAVED_GAMES_DEVICE_UNIQUE_PREFIX",
                    savedGamesDevicePrefix);
            // commit() writes synchronously, so the prefix is on disk before any data is saved
            // with it.
            editor.commit();
        }

        return savedGamesDevicePrefix;
    }

    private void saveDataToLocal(String key, String data) {
        Log.d("TLCORE_GAME",
                "GooglePlayGameServicesManager#saveDataToLocal() : key=" + key);
        // Each key is stored as a plain String entry in the default SharedPreferences.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // 値を設定
        editor.putString(key, data);
        // 保存
        editor.commit();

        // Every local write counts toward saveSyncFrequency, including restores done by
        // syncSnapshot.
        unsavedChangeCount++;
    }

    private void saveDataToSavedGames(final String key, final String data)
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#saveDataToSavedGames() : key=" + key);

        // When not connected, nothing is uploaded and forceCloudSave stays set, so a later save
        // retries the upload.
        if (!apiClient.isConnected())
        {
            return;
        }

        new AsyncTask<Void, Void, Void>()
        {
            // After a successful write the cache entry is dropped and syncSnapshot reopens the
            // key, so the cache holds the state after the write.
            protected Void doInBackground(Void... params)
            {
                Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#saveDataToSavedGames() : AsyncTask");
                if (!apiClient.isConnected())
                {
                    return null;
                }

                // A cached snapshot is written directly. Otherwise syncSnapshot(key, true) opens
                // it and caches it.
                Snapshot snapshot = snapshots.get(key);
                if (snapshot == null) {
                    SyncSnapshotResult syncSnapshotResult = syncSnapshot(key, true);
                    if (syncSnapshotResult != null) {
                        snapshot = syncSnapshotResult.getSnapshot();

                        // If opening the snapshot restored cloud data, the pending write is
                        // dropped. Local storage now holds the restored string and forceCloudSave
                        // is set, so the next save uploads.
                        if (snapshot == null || syncSnapshotResult.isForcedSync()) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }

                // byte[] バッファとして指定する。
                snapshot.c().a(data.getBytes());
                // データ保存実行
                b.s.a(apiClient, snapshot, com.google.android.gms.games.snapshot.d.a).b();

                // クラウド保存後は強制クラウド保存を解除。
                disableForcedCloudSave();

                // 定期更新するため、snaphostキーは削除
                snapshots.remove(key);

                // 最新のスナップショットで、dataChangeハンドラを処理。
                syncSnapshot(key, true);

                // The worker returns null in every case, so the task produces no result.
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Returns null when the open fails, when the contents cannot be read, or after too many
     * conflicts. On success the snapshot stays cached under key.
     */
    private SyncSnapshotResult syncSnapshot(String key, boolean forceSync)
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#syncSnapshot()");
        int conflictCount = 0;
        SyncSnapshotResult result = null;

        g.d openSnapshot = b.s.a(apiClient, key, true, -1).b();
        // conflictCount starts at 0 and counts resolve rounds in resolveConflict.
        result = resolveOpenSnapshot(openSnapshot, false, conflictCount);

        if (result == null) {
            Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#syncSnapshot() failed to open snapshot.");
            return null;
        }

        // 最後のスナップショットを保存
        this.snapshots.put(key, result.getSnapshot());

        byte[] snapshotContents = null;
        try {
            // byte配列として取得
            snapshotContents = result.getSnapshot().c().d();
        } catch (IOException e) {
            Log.e("TLCORE_GAME", "Failed to load snapshot contents.", e);
            return null;
        }

        // With empty or null contents nothing is compared or restored. The result is forced only
        // if conflict resolution already marked it.
        if (snapshotContents != null && snapshotContents.length != 0) {
            // byte配列をString化
            String snapShotString = new String(snapshotContents);

            // With forceSync true the prefix and hash check is skipped, so only resolveConflict
            // can mark the result as forced.
            if (!forceSync) {
                String prefix = getSnapshotPrefix(snapshotContents);
                String deviceUniquePrefix = getSavedGamesDeviceUniquePrefix();

                // check local data和Snapshotデータの中身比較
                if (!deviceUniquePrefix.equals(prefix)) {
                    // Snapshot に指定のユニークプレフィックスついていない場合は別アプリからの可能性が高い。
                    // データ中身に変更がある場合は変更として扱う。

                    // local
                    String localData = hashMd5(loadDataFromLocal(key));
                    // The locally stored string is hashed and compared with the snapshot text. A
                    // restore stores that text verbatim, so the next sync finds equal hashes and
                    // does not restore again.
                    String snapshotStringHash = hashMd5(snapShotString);

                    Log.d("TLCORE_GAME", "local data hash = " + localData);
                    Log.d("TLCORE_GAME", "snapshot hash = " + snapshotStringHash);

                    // local data中身と異なる場合は、forcedSyncとする。
                    if (!localData.equals(snapshotStringHash)) {
                        result.markForcedSync();
                    }
                }
            }

            // Reached after a conflict picked foreign data, or after the hash check above found a
            // difference.
            if (result.isForcedSync()) {
                // The snapshot text is stored locally as is, keeping the writing install's prefix.
                // loadData strips it by length.
                Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#syncSnapshot() : restore local data from saved games. key="
                        + key);

                // 同期、保存。変更があったので
                saveDataToLocal(key, snapShotString);
                // 強制クラウド保存
                enableForcedCloudSave();

                // Native code is told which key changed so it can reload through loadData.
                GooglePlayGameServicesUtils.onDataChangedExternallyCallback(new String[]{key});

            }
        } else {
            Log.d("TLCORE_GAME", "snapshot data is null.");
        }

        return result;
    }

    private String loadDataFromLocal(String key) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#loadDataFromLocal()");
        SharedPreferences preferences = getSharedPreferences();
        // A missing key returns "" rather than null.
        return preferences.getString(key, "");
    }

    /**
     * open snapshot request　処理
     */
    private SyncSnapshotResult resolveOpenSnapshot(g.d result, boolean forcedSync, int conflictCount)
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#resolveOpenSnapshot() : status = " + result.b().f());
        SyncSnapshotResult syncSnapshotResult;

        // Status 0 wraps the snapshot from result.c(). Status 4004 goes to resolveConflict. Any
        // other status is logged and gives null.
        switch (result.b().f()) {
            case 0:
                syncSnapshotResult = new SyncSnapshotResult(result.c(), forcedSync);
                break;
            case 4004:
                syncSnapshotResult = resolveConflict(result, forcedSync, conflictCount);
                break;
            default:
                syncSnapshotResult = null;
                Log.e("TLCORE_GAME",
                        "GooglePlayGameServicesManager#resolveOpenSnapshot() : failed to open snapshot. ["
                                + Integer.toString(result.b().f()) + "]");
        }

        return syncSnapshotResult;
    }

    /**
     * スナップショットがコンフリクト時の処理
     */
    private SyncSnapshotResult resolveConflict(g.d result, boolean forcedSync, int conflictCount)
    {
        // Picks serverSnapshot unless its prefix is empty. localSnapshot wins when the server
        // prefix is empty or both prefixes match. Choosing data not written by this install marks
        // the result forced. A server copy that cannot be read counts as an empty prefix.
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#resolveConflict()");
        Snapshot serverSnapshot = result.c();
        Snapshot localSnapshot = result.e();

        String serverPrefix = "";
        String localPrefix;

        // If reading fails, serverPrefix may still be "" and localPrefix becomes null, so the
        // local snapshot is chosen with a null prefix and the result is marked forced.
        try {
            serverPrefix = getSnapshotPrefix(serverSnapshot.c().d());
            localPrefix = getSnapshotPrefix(localSnapshot.c().d());
        } catch (IOException e) {
            Log.e("TLCORE_GAME", "Failed to load snapshot contents.", e);
            localPrefix = null;
        }

        // サーバー側のプレフィックスが空ならローカル側、それ以外はサーバー側を採用。
        // 両者のプレフィックスが同じ場合はローカル側を採用。
        String resultPrefix;
        Snapshot resolvedSnapshot;
        // An empty prefix means the contents are shorter than the prefix, since getSnapshotPrefix
        // returns "" in that case.
        if (serverPrefix.isEmpty()) {
            resultPrefix = localPrefix;
            resolvedSnapshot = localSnapshot;
        } else {
            resultPrefix = serverPrefix;
            resolvedSnapshot = serverSnapshot;
        }
        // Example: if both prefixes are this install's, the local snapshot is kept and the sync is
        // not forced. A server prefix from another install replaces a local one and forces the
        // sync.
        if (serverPrefix.equals(localPrefix)) {
            resultPrefix = localPrefix;
            resolvedSnapshot = localSnapshot;
        }

        // このデータと同期処理
        if (!getSavedGamesDeviceUniquePrefix().equals(resultPrefix)) {
            forcedSync = true;
        }

        g.d resolveResult = b.s.a(apiClient, result.d(), resolvedSnapshot).b();

        // The count grows by one per round. The twentieth conflict in a row returns null after its
        // resolve call has already been made.
        conflictCount++;
        if (conflictCount < 20) {
            return resolveOpenSnapshot(resolveResult, forcedSync, conflictCount);
        } else {
            Log.w("TLCORE_GAME", "Too many conflict data.");
        }

        return null;
    }

    private void removeDataFromLocal(String key) {
        Log.d("TLCORE_GAME", "GooglePlaySavedGamesManager#removeDataFromLocal()");
        // Removal is committed synchronously, like the local save.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // 値を削除
        editor.remove(key);
        // 保存
        editor.commit();
    }

    private void removeDataFromSavedGames(final String key)
    {
        Log.d("TLCORE_GAME", "GooglePlaySavedGamesManager#removeDataFromSavedGames() : key = " + key);
        Snapshot snapshot = snapshots.get(key);
        // Same open-or-reuse logic as the upload task. If the open restored cloud data locally,
        // the removal is abandoned.
        if (snapshot == null) {
            SyncSnapshotResult syncSnapshotResult = syncSnapshot(key, true);
            if (syncSnapshotResult != null) {
                snapshot = syncSnapshotResult.getSnapshot();

                if (snapshot == null || syncSnapshotResult.isForcedSync()) {
                    return;
                }
            } else {
                return;
            }
        }

        // データ削除
        b.s.a(apiClient, snapshot.b());
        // 定期更新するため、snaphostキーは削除
        snapshots.remove(key);
    }

    /**
     * Returns the first prefixLength bytes as a String, or "" when the bytes are null or shorter
     * than the prefix, for example a 10-byte snapshot against a 32-character prefix.
     */
    private String getSnapshotPrefix(byte[] snapshotByte) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#getSnapshotPrefix()");
        int prefixLength = getSavedGamesDeviceUniquePrefix().length();
        if (snapshotByte != null && prefixLength <= snapshotByte.length) {
            return new String(Arrays.copyOfRange(snapshotByte, 0, prefixLength));
        } else {
            return "";
        }
    }


    // util
    private SharedPreferences getSharedPreferences() {
        // Every read and write goes through the default SharedPreferences of the Cocos2dx
        // activity.
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#getSharedPreferences()");
        // Local保存データ取得
        return PreferenceManager
                .getDefaultSharedPreferences(Cocos2dxHelper.getActivity());
    }

    private String encodeToBase64(byte[] data)
    {
        // Base64.DEFAULT inserts line breaks into long output. decodeFromBase64 uses the same
        // flag, so they round-trip.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    private byte[] decodeFromBase64(String base64Str)
    {
        return Base64.decode(base64Str, Base64.DEFAULT);
    }

    /**
     * A single digest is shared by every call. digest() resets it after each hash, so it can be
     * reused.
     */
    private static MessageDigest md5Digest = null;

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }

    private static String hashMd5(String value) {
        md5Digest.update(value.getBytes());
        byte[] bytes = md5Digest.digest();
        StringBuffer digest = new StringBuffer();

        for(int i = 0; i < bytes.length; ++i) {
            // Each byte becomes two lowercase hex digits: 0x0a becomes 0x10a, "10a", then "0a".
            // The 16 MD5 bytes give 32 characters.
            digest.append(Integer.toHexString(bytes[i] & 255 | 256).substring(1, 3));
        }

        return digest.toString();
    }


    private void enableForcedCloudSave() {
        // Set only by a restore in syncSnapshot. While it is set, any saveData call uploads,
        // whatever the forceSave flag or the counter.
        forceCloudSave = true;
    }

    final void disableForcedCloudSave() {
        forceCloudSave = false;
    }
}
