/*
 * Drives the ad, saved-game and S3 bridges as native code would and prints each result, with
 * native callbacks printed through printCallbacks. The saved data is read back through loadData.
 * S3 runs against a LocalAws server started in the test. Its endpoint is set as a system property
 * before AWSCoreManager.configure, so that the upload reaches it, and the object is then read from
 * aws.objects under "bucket/key".
 */
package jp.co.evrinia.nativeside;

import com.amazonaws.local.LocalAws;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import jp.co.evrinia.libtlcore.ad.AdManager;
import jp.co.evrinia.libtlcore.aws.AWSCoreManager;
import jp.co.evrinia.libtlcore.aws.S3Manager;
import jp.co.evrinia.libtlcore.google.GooglePlayGameServicesUtils;
import jp.co.evrinia.libtlcore.util.DeviceUtils;

import org.junit.Test;

/**
 * Plays the game: calls a few bridges as its C++ code would and prints what comes back, each
 * native callback included. Run it with `mvn -B test -Dtest=Example`.
 */
public class Example extends GameTest {

	@Test
	public void playTheGame() throws Exception {
		System.out.println("getUUID -> " + DeviceUtils.getUUID());

		AdManager.setupInterstitial("interstitial-unit");
		AdManager.preloadInterstitial();
		idle();
		System.out.println("canShowInterstitial -> " + AdManager.canShowInterstitial());
		AdManager.showInterstitial();
		printCallbacks();

		GooglePlayGameServicesUtils.saveData("slot1", ByteBuffer.wrap("level=3".getBytes(StandardCharsets.UTF_8)), false);
		ByteBuffer loaded = GooglePlayGameServicesUtils.loadData("slot1");
		// Rewinding makes remaining() cover the whole buffer, whatever position loadData left.
		loaded.rewind();
		byte[] data = new byte[loaded.remaining()];
		loaded.get(data);
		System.out.println("loadData(slot1) -> " + new String(data, StandardCharsets.UTF_8));

		LocalAws aws = LocalAws.start();
		// Set before configure, so that the managers use the local endpoint.
		System.setProperty(LocalAws.ENDPOINT_PROPERTY, aws.endpoint());
		AWSCoreManager.configure("{\"defaults\":{\"region\":\"ap-northeast-1\"},"
				+ "\"cognito\":{\"region\":\"us-east-1\",\"identityPoolId\":\"us-east-1:0a1b-2c3d\"}}");
		File file = new File(activity.getCacheDir(), "score.json");
		Files.write(file.toPath(), "{\"score\":1200}".getBytes(StandardCharsets.UTF_8));
		S3Manager.putObject("game-bucket", "scores/1.json", "application/json", "no-cache", "private", file.getPath());
		printCallbacks();
		System.out.println("S3 holds scores/1.json: " + new String(aws.objects.get("game-bucket/scores/1.json").data, StandardCharsets.UTF_8));
	}

	/** Waits, 15 seconds at most, for the next native callbacks and prints them. */
	private static void printCallbacks() throws InterruptedException {
		List<String> calls = NativeCalls.take();
		// Polls every 20 ms and runs the main looper each time until callbacks arrive or 15 s
		// pass; if none arrive, nothing is printed.
		for (long end = System.currentTimeMillis() + 15000; calls.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			calls = NativeCalls.take();
		}
		for (String call : calls) {
			System.out.println("native callback: " + call);
		}
	}
}
