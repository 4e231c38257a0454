/*
 * Stand-in for Everyplay's listener interface (com.everyplay.Everyplay.IEveryplayListener): the
 * events the recording service reports.
 */
package com.everyplay.Everyplay;

public interface IEveryplayListener {
	void onEveryplayShown();

	void onEveryplayHidden();

	void onEveryplayReadyForRecording(int enabled);

	void onEveryplayRecordingStarted();

	void onEveryplayRecordingStopped();

	void onEveryplayFaceCamSessionStarted();

	void onEveryplayFaceCamRecordingPermission(int permission);

	void onEveryplayFaceCamSessionStopped();

	void onEveryplayUploadDidStart(int videoId);

	void onEveryplayUploadDidProgress(int videoId, double progress);

	void onEveryplayUploadDidComplete(int videoId);

	void onEveryplayThumbnailReadyAtTextureId(int textureId, int portraitMode);

	void onEveryplayAccountDidChange();
}
