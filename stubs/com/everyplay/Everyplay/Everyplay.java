/*
 * Stand-in for the Everyplay video recording service (com.everyplay.Everyplay.Everyplay): it
 * records nothing, but keeps the recording state and answers the listener on the main looper as
 * the service does: ready after init, started / stopped, thumbnail ready, shown then hidden.
 * userUploaded is a test hook for the user's upload finishing.
 */
package com.everyplay.Everyplay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class Everyplay {

	private static IEveryplayListener listener;
	private static boolean recording;
	private static boolean paused;
	private static int thumbnailWidth;
	private static int thumbnailHeight;
	private static int thumbnailTextureId;
	private static JSONObject sessionData = new JSONObject();
	/** Test hook: what was shown, each ended by ";". */
	public static String shown = "";

	private Everyplay() {
	}

	private static void answer(Runnable event) {
		new Handler(Looper.getMainLooper()).post(event);
	}

	/**
	 * The arguments are ignored here, while the real Everyplay call hands the service the client
	 * credentials.
	 */
	public static void configureEveryplay(String clientId, String clientSecret, String redirectUri) {
	}

	public static synchronized void initEveryplay(final IEveryplayListener everyplayListener, Activity activity) {
		listener = everyplayListener;
		sessionData = new JSONObject();
		shown = "";
		answer(() -> listener.onEveryplayReadyForRecording(1));
	}

	public static boolean isSupported() {
		// This stub always answers true, while the real service answers according to the device.
		return true;
	}

	public static boolean isRecordingSupported() {
		return true;
	}

	public static synchronized boolean isPaused() {
		return paused;
	}

	public static synchronized void startRecording() {
		recording = true;
		paused = false;
		answer(() -> listener.onEveryplayRecordingStarted());
	}

	public static synchronized void pauseRecording() {
		paused = recording;
	}

	public static synchronized void resumeRecording() {
		paused = false;
	}

	public static synchronized void stopRecording() {
		if (recording) {
			recording = false;
			paused = false;
			answer(() -> listener.onEveryplayRecordingStopped());
		}
	}

	public static void playLastRecording() {
		showEveryplay("last");
	}

	/** The stand-in keeps no recordings long enough for a limit to matter. */
	public static void setMaxRecordingMinutesLength(int minutes) {
	}

	public static synchronized void mergeSessionDeveloperData(JSONObject data) {
		try {
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				sessionData.put(key, data.get(key));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Test hook: the developer data merged into the current session. */
	public static synchronized String sessionData() {
		return sessionData.toString();
	}

	public static synchronized void setThumbnailTargetTextureWidth(int width) {
		thumbnailWidth = width;
	}

	public static synchronized void setThumbnailTargetTextureHeight(int height) {
		thumbnailHeight = height;
	}

	public static synchronized void setThumbnailTargetTextureId(int textureId) {
		thumbnailTextureId = textureId;
	}

	public static synchronized void takeThumbnail() {
		final int textureId = thumbnailTextureId;
		final int portrait = thumbnailHeight > thumbnailWidth ? 1 : 0;
		answer(() -> listener.onEveryplayThumbnailReadyAtTextureId(textureId, portrait));
	}

	public static void showEveryplay() {
		showEveryplay("");
	}

	public static void showEveryplay(String path) {
		shown += path + ";";
		answer(() -> {
			listener.onEveryplayShown();
			listener.onEveryplayHidden();
		});
	}

	/** Test hook: the user's upload of a video finishes. */
	public static void userUploaded(int videoId) {
		answer(() -> listener.onEveryplayUploadDidComplete(videoId));
	}
}
