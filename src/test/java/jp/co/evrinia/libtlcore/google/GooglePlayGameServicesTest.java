/*
 * Exercises the static GooglePlayGameServicesUtils API and the GooglePlayGameServicesManager
 * singleton on GameTest's activity. reset routes AsyncTask work onto the main looper so that one
 * idle() finishes it, and sets a player for GoogleApiClient. It also returns the manager to signed
 * out with forced cloud save off and a sync frequency of 1, then drains earlier callbacks. Saved
 * values are checked in three places: through loadData, in the default SharedPreferences via
 * local(), and in the copy read by cloud().
 */
package jp.co.evrinia.libtlcore.google;

import static jp.co.evrinia.libtlcore.google.GooglePlayGameServicesUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.b;
import com.google.android.gms.games.snapshot.g;

import java.nio.ByteBuffer;
import java.util.List;

import jp.co.evrinia.nativeside.GameTest;
import jp.co.evrinia.nativeside.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class GooglePlayGameServicesTest extends GameTest {

	/**
	 * Prefix of every expected native callback name.
	 */
	private static final String N = "GooglePlayGameServicesUtils.native";
	/**
	 * 32 characters, the same length as the prefix each locally stored value starts with, but
	 * different from it.
	 */
	private static final String OTHER = "0123456789abcdef0123456789abcdef";

	@Before
	public void reset() {
		ShadowPausedAsyncTask.overrideExecutor(r -> new Handler(Looper.getMainLooper()).post(r));
		GoogleApiClient.setPlayer("p1", "Ann", "B", "Cole", "ann@example.com");
		m().signOut();
		m().disableForcedCloudSave();
		setSaveSyncFrequency(1);
		b.sent.clear();
		// Drains callbacks from the steps above so each test starts with none pending.
		calls();
	}

	private static GooglePlayGameServicesManager m() {
		return GooglePlayGameServicesManager.getInstance();
	}

	private static List<String> calls() {
		idle();
		return NativeCalls.take();
	}

	private static void connect() {
		signIn();
		calls();
	}

	/**
	 * Fails unless the next activity started for result used the given request code.
	 */
	private IntentForResult started(int requestCode) {
		IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, r.requestCode);
		return r;
	}

	private void reply(IntentForResult r, int resultCode) {
		shadowOf(activity).receiveResult(r.intent, resultCode, null);
		idle();
	}

	private static void save(String key, String text, boolean force) {
		saveData(key, ByteBuffer.wrap(text.getBytes()), force);
		idle();
	}

	private static String load(String key) {
		ByteBuffer buffer = loadData(key);
		// Sized by capacity after rewind, so every byte of the returned buffer becomes part of the
		// text.
		byte[] bytes = new byte[buffer.capacity()];
		buffer.rewind().get(bytes);
		return new String(bytes);
	}

	private String local(String key) {
		return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, "");
	}

	private static String cloud(String key) {
		byte[] copy = g.copy(key);
		// null when g.copy gives nothing for the key.
		return copy == null ? null : new String(copy);
	}

	private static byte[] other(String text) {
		// Same layout as a local value, a 32-character prefix followed by Base64 text, but with a
		// prefix that is not the local one.
		return (OTHER + Base64.encodeToString(text.getBytes(), Base64.DEFAULT)).getBytes();
	}

	@Test
	public void signInResolvesReconnectsAndSignsOut() {
		signIn();
		idle();
		GoogleApiClient.clearPlayer();
		GoogleApiClient.suspend();
		idle();
		signIn();
		idle();
		// With the player cleared, signIn starts the resolution activity, which is cancelled here.
		reply(started(m().getResolveRequestCode()), Activity.RESULT_CANCELED);
		signIn();
		idle();
		IntentForResult picker = started(m().getResolveRequestCode());
		GoogleApiClient.setPlayer("p1", "Ann", null, "Cole", null);
		// Accepting the resolution once a player is set again leaves the client connected.
		reply(picker, Activity.RESULT_OK);
		assertTrue(isConnected());
		signOut();
		assertFalse(isConnected());
		// A second signOut while already disconnected still reports DisconnectCallback(true).
		signOut();
		assertEquals(List.of(N + "ConnectCallback(true)", N + "ConnectCallback(false)", N + "ConnectCallback(false)",
				N + "ConnectCallback(true)", N + "DisconnectCallback(true)", N + "DisconnectCallback(true)"), calls());
	}

	@Test
	public void achievementsReachTheServiceWhileConnected() {
		connect();
		unlockAchievement("a1");
		incrementAchievement("a2", 3);
		displayAchievements();
		// Replying 10001 from the achievements screen leaves the manager disconnected, so the
		// later unlock never reaches b.sent.
		reply(started(m().getAchievementsRequestCode()), 10001);
		assertFalse(isConnected());
		unlockAchievement("a3");
		assertEquals(List.of("unlock a1", "increment a2 3"), b.sent);
	}

	@Test
	public void leaderboardScoreAndScreen() {
		connect();
		submitScoreLeaderboard("lb", 42);
		displayLeaderboard("lb");
		// The leaderboard intent carries the leaderboard as its id extra, and the score appears in
		// b.sent once.
		assertEquals("lb", started(m().getLeaderboardRequestCode()).intent.getStringExtra("id"));
		assertEquals(List.of("score lb 42"), b.sent);
	}

	@Test
	public void profileWhileConnectedAndNameWithoutMiddle() {
		// Before connecting, id, name and email are all empty.
		assertEquals("", getId() + getName() + getEmail());
		connect();
		assertEquals("p1|Ann B Cole|ann@example.com", getId() + "|" + getName() + "|" + getEmail());
		signOut();
		GoogleApiClient.setPlayer("p2", "Ann", null, "Cole", null);
		connect();
		// With a null middle name, the first and last names are joined by a single space.
		assertEquals("Ann Cole", getName());
	}

	@Test
	public void savedDataKeepsPrefixAndReachesCloudWhenForced() {
		connect();
		save("k1", "one", true);
		String stored = local("k1");
		// The stored value is a 32-character prefix plus the Base64 text, ending with the newline
		// Base64.DEFAULT adds; a forced save copies it to the cloud unchanged.
		assertEquals(stored.substring(0, 32) + "b25l\n", stored);
		assertEquals(stored, cloud("k1"));
		save("k1", "two", false);
		assertEquals("two", load("k1"));
		// An unforced save rewrites the local value under the same prefix and leaves the cloud
		// copy as it was.
		assertEquals(stored.substring(0, 32), local("k1").substring(0, 32));
		assertEquals(stored, cloud("k1"));
		removeData("k1");
		assertEquals("", load("k1"));
		// removeData clears both the local value and the cloud copy.
		assertNull(cloud("k1"));
	}

	@Test
	public void forcedSavesReachTheCloudEveryNthWrite() {
		connect();
		setSaveSyncFrequency(3);
		StringBuilder uploaded = new StringBuilder();
		for (String text : "12345".split("")) {
			save("k2", text, true);
			uploaded.append(new String(Base64.decode(cloud("k2").substring(32), Base64.DEFAULT)));
		}
		// With frequency 3, only the 1st and 4th forced writes upload, so the cloud holds 1, 1, 1,
		// 4, 4 after each write.
		assertEquals("11144", uploaded.toString());
	}

	@Test
	public void cloudCopyFromAnotherInstallRestoresLocalData() {
		connect();
		save("k3", "mine", false);
		g.plant("k3", other("theirs"), false);
		syncData("k3");
		// A cloud copy with another prefix is reported as an external change and then replaces the
		// local data.
		assertEquals(List.of(N + "DataChangedExternallyCallback([k3])", N + "SyncFinishedCallback(k3, true)"), calls());
		assertEquals("theirs", load("k3"));
		save("k3", "next", false);
		// After that restore, even an unforced save reaches the cloud.
		assertEquals(local("k3"), cloud("k3"));
	}

	@Test
	public void conflictPicksServerUnlessItsPrefixIsEmptyOrLocal() {
		connect();
		save("k4", "mine", true);
		String mine = local("k4");
		g.plant("k4", "short".getBytes(), true);
		// A server copy shorter than the prefix is not taken, and the sync reports false.
		syncData("k4");
		idle();
		g.plant("k4", (mine.substring(0, 32) + "eHg=").getBytes(), true);
		// A server copy carrying the local prefix is not taken either, and the cloud is set back
		// to the local value.
		syncData("k4");
		idle();
		assertEquals(mine, cloud("k4"));
		g.plant("k4", other("theirs"), true);
		// A different prefix wins: an external change is reported, the sync reports true, and the
		// local data is replaced.
		syncData("k4");
		assertEquals(List.of(N + "SyncFinishedCallback(k4, false)", N + "SyncFinishedCallback(k4, false)",
				N + "DataChangedExternallyCallback([k4])", N + "SyncFinishedCallback(k4, true)"), calls());
		assertEquals("theirs", load("k4"));
		String local = local("k4");
		g.plant("k4", g.UNREADABLE, true);
		// An unreadable server copy is overwritten with the local value, yet the sync still
		// reports an external change and success.
		syncData("k4");
		assertEquals(local, cloud("k4"));
		assertEquals(List.of(N + "DataChangedExternallyCallback([k4])", N + "SyncFinishedCallback(k4, true)"), calls());
	}
}
