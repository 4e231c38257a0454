/*
 * Connects the Everyplay recording SDK to native game code: static methods start, pause, stop,
 * show and tag recordings, while the singleton, registered as the SDK listener in setup, receives
 * SDK events and forwards results through native callbacks. Two static flags hold the shared
 * state. readyForRecording changes only when the listener gets the ready event, so it stays false
 * until setup has registered the listener. recording turns true when a start is accepted and false
 * only when the SDK reports the stop.
 */
package jp.co.evrinia.libtlcore.video;

import android.util.Log;

import com.everyplay.Everyplay.Everyplay;
import com.everyplay.Everyplay.IEveryplayListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class EveryplayManager implements IEveryplayListener {

    private static final String LOG_TAG = "TLCORE_EVERYPLAY";

    /**
     * Created eagerly so that setup can pass it to the SDK as the listener.
     */
    private static EveryplayManager instance = new EveryplayManager();
    private static boolean readyForRecording = false;
    /**
     * Set before the SDK confirms the start, so a second startRecording before
     * onEveryplayRecordingStarted is refused by canRecording.
     */
    private static boolean recording = false;

    private EveryplayManager() {
    }

    public static EveryplayManager getInstance() {
        return instance;
    }

    public static void setup(String clientId, String clientSecret, String redirectUri) {
        Everyplay.configureEveryplay(clientId, clientSecret, redirectUri);
        Everyplay.initEveryplay(instance, Cocos2dxHelper.getActivity());
    }

    public static boolean isSupported() {
        return Everyplay.isSupported() && Everyplay.isRecordingSupported();
    }

    public static boolean isReadyForRecording() {
        return readyForRecording;
    }

    /**
     * All three must hold: the device supports recording, the ready event enabled it, and no
     * recording is in progress.
     */
    public static boolean canRecording() {
        return isSupported() && isReadyForRecording() && !isRecording();
    }

    public static boolean isRecording() {
        return recording;
    }

    public static boolean isPaused() {
        return Everyplay.isPaused();
    }

    /**
     * A refused start still reports result 0 to native code at once, so the caller gets an answer
     * either way; result 1 comes later from onEveryplayRecordingStarted.
     */
    public static void startRecording() {
        if (canRecording()) {
            recording = true;
            Everyplay.startRecording();
        }
        else {
            nativeCallbackRecordingDidStart(0);
        }
    }

    public static void pauseRecording() {
        if (isRecording()) {
            Everyplay.pauseRecording();
        }
    }

    public static void resumeRecording() {
        // The guard uses the SDK's own pause state, not the recording flag.
        if (isPaused()) {
            Everyplay.resumeRecording();
        }
    }

    public static void stopRecording() {
        // Thumbnail updates are stopped before the stop request. The recording flag is cleared
        // later, when the SDK reports the stop; a refused stop reports 0 at once.
        if (isReadyForRecording() && isRecording()) {
            nativeCallbackStopThumbnailUpdate();
            Everyplay.stopRecording();
        }
        else {
            nativeCallbackRecordingDidStop(0);
        }
    }

    public static void showRecordedVideo() {
        // Skipped while the recording flag is set, which includes the gap between a start request
        // and its confirmation.
        if (!isRecording()) {
            Everyplay.playLastRecording();
        }
    }

    public static void setMaxRecordingMinutes(int minutes) {
        Everyplay.setMaxRecordingMinutesLength(minutes);
    }

    public static void setMetadata(String metadata) {
        Log.i(LOG_TAG, String.format("setMetadata. metadata = %s", metadata));
        try {
            // Invalid JSON is logged and dropped: nothing is merged and no exception reaches the
            // caller.
            JSONObject jsonObject = new JSONObject(metadata);
            Everyplay.mergeSessionDeveloperData(jsonObject);
        }
        catch (JSONException e) {
            Log.e(LOG_TAG, String.format("jsonObject parse error. message = %s", e.getMessage()));
        }
    }

    public static void setThumbnailSize(int width, int height) {
        Log.i(LOG_TAG, String.format("setThumbnailSize. width = %d, height = %d", width, height));
        Everyplay.setThumbnailTargetTextureWidth(width);
        Everyplay.setThumbnailTargetTextureHeight(height);
    }

    public static void takeThumbnail(int targetTextureId) {
        // The target texture id is set before takeThumbnail so the capture uses it; the result
        // arrives through onEveryplayThumbnailReadyAtTextureId.
        if (isRecording()) {
            Everyplay.setThumbnailTargetTextureId(targetTextureId);
            Everyplay.takeThumbnail();
        }
    }

    public static void showPlatform() {
        if (!isRecording()) {
            Everyplay.showEveryplay();
        }
    }

    public static void showPlatformWithPath(String relativePath) {
        if (!isRecording()) {
            Everyplay.showEveryplay(relativePath);
        }
    }

    /*
    IEveryplayListener
     */

    @Override
    public void onEveryplayShown() {
        Log.i(LOG_TAG, "onEveryplayShown");
    }

    @Override
    public void onEveryplayHidden() {
        Log.i(LOG_TAG, "onEveryplayHidden");
    }

    @Override
    public void onEveryplayReadyForRecording(int enabled) {
        Log.i(LOG_TAG, String.format("onEveryplayReadyForRecording. enabled = %d", enabled));
        // Any nonzero value counts as ready, so 1 gives true and 0 gives false.
        readyForRecording = (enabled != 0);
    }

    @Override
    public void onEveryplayRecordingStarted() {
        Log.i(LOG_TAG, "onEveryplayRecordingStarted");
        // Thumbnail updates are started before native code hears that recording began.
        nativeCallbackStartThumbnailUpdate();
        nativeCallbackRecordingDidStart(1);
    }

    @Override
    public void onEveryplayRecordingStopped() {
        Log.i(LOG_TAG, "onEveryplayRecordingStopped");
        // Clearing the flag here is what lets canRecording accept a new start.
        recording = false;
        nativeCallbackRecordingDidStop(1);
    }

    @Override
    public void onEveryplayFaceCamSessionStarted() {
    }

    @Override
    public void onEveryplayFaceCamRecordingPermission(int permission) {
    }

    @Override
    public void onEveryplayFaceCamSessionStopped() {
    }

    @Override
    public void onEveryplayUploadDidStart(int videoId) {
    }

    @Override
    public void onEveryplayUploadDidProgress(int videoId, double progress) {
    }

    @Override
    public void onEveryplayUploadDidComplete(int videoId) {
        // Always reports 1; upload start and progress events are ignored.
        nativeCallbackUploadDidComplete(1);
    }

    @Override
    public void onEveryplayThumbnailReadyAtTextureId(int textureId, int portraitMode) {
        Log.i(LOG_TAG, String.format("onEveryplayThumbnailReadyAtTextureId textureId : %d, portraitMode %d", textureId, portraitMode));
        // Texture id and portrait mode reach native code as two separate calls, in this order.
        nativeCallbackReadyThumbnailTextureId(textureId);
        nativeCallbackReadyThumbnailPortraitMode(portraitMode);
    }

    @Override
    public void onEveryplayAccountDidChange() {
        Log.i(LOG_TAG, "onEveryplayAccountDidChange");
    }

    /*
    native
     */

    static native void nativeCallbackRecordingDidStart(int result);
    /**
     * A result of 1 marks an event the SDK confirmed; 0 marks a request refused here without
     * reaching the SDK.
     */
    static native void nativeCallbackRecordingDidStop(int result);
    static native void nativeCallbackUploadDidComplete(int result);
    static native void nativeCallbackStartThumbnailUpdate();
    static native void nativeCallbackStopThumbnailUpdate();
    static native void nativeCallbackReadyThumbnailTextureId(int textureId);
    static native void nativeCallbackReadyThumbnailPortraitMode(int portraitMode);
}
