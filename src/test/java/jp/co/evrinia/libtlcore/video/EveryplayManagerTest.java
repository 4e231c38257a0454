/*
 * Tests EveryplayManager's static bridge against the Everyplay test double. expect() runs the main
 * looper first, because callbacks are posted there, and then compares every callback taken, in
 * order. After setup, an idle is needed before recording can start.
 */
package jp.co.evrinia.libtlcore.video;

import static jp.co.evrinia.libtlcore.video.EveryplayManager.*;
import static org.junit.Assert.*;

import com.everyplay.Everyplay.Everyplay;

import java.util.Arrays;

import jp.co.evrinia.nativeside.GameTest;
import jp.co.evrinia.nativeside.NativeCalls;

import org.junit.Test;

public class EveryplayManagerTest extends GameTest {

	private static void expect(String... calls) {
		idle();
		assertEquals(Arrays.asList(calls), NativeCalls.take());
	}

	@Test
	public void recordsAndUploads() {
		setup("id", "secret", "https://example.com/cb");
		idle();
		assertTrue(canRecording());
		setMaxRecordingMinutes(3);
		setMetadata("{\"stage\":3}");
		// Malformed JSON is ignored, and the earlier metadata stays.
		setMetadata("{bad");
		assertEquals("{\"stage\":3}", Everyplay.sessionData());
		startRecording();
		expect("EveryplayManager.nativeCallbackStartThumbnailUpdate()", "EveryplayManager.nativeCallbackRecordingDidStart(1)");
		assertTrue(isRecording());
		pauseRecording();
		assertTrue(isPaused());
		resumeRecording();
		assertFalse(isPaused());
		setThumbnailSize(90, 160);
		takeThumbnail(7);
		expect("EveryplayManager.nativeCallbackReadyThumbnailTextureId(7)", "EveryplayManager.nativeCallbackReadyThumbnailPortraitMode(1)");
		stopRecording();
		expect("EveryplayManager.nativeCallbackStopThumbnailUpdate()", "EveryplayManager.nativeCallbackRecordingDidStop(1)");
		showRecordedVideo();
		showPlatform();
		showPlatformWithPath("/feed");
		// Each show call appends its path and ';'. The recorded video shows as "last", and the
		// bare platform adds an empty part.
		assertEquals("last;;/feed;", Everyplay.shown);
		Everyplay.userUploaded(5);
		expect("EveryplayManager.nativeCallbackUploadDidComplete(1)");
	}

	@Test
	public void refusesStopAndStartReportZero() {
		setup("id", "secret", "https://example.com/cb");
		idle();
		// Stopping while not recording reports 0, and once readiness is reported as 0, starting
		// also reports 0.
		stopRecording();
		getInstance().onEveryplayReadyForRecording(0);
		startRecording();
		expect("EveryplayManager.nativeCallbackRecordingDidStop(0)", "EveryplayManager.nativeCallbackRecordingDidStart(0)");
	}
}
