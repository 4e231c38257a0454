/*
 * Robolectric shadows for the static native callbacks of seven library classes, so tests run
 * without the game's native code. Each shadow method hands its owner, name and arguments to
 * record, which appends one text line to a static list shared by every shadow and test. A test
 * calls take to read what has arrived and to empty the list. Nothing else clears the list, so
 * calls left over from earlier work stay there until the next take. Both record and take hold the
 * class lock, so callbacks from other threads and a concurrent take never interleave on the list.
 */
package jp.co.evrinia.nativeside;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.evrinia.libtlcore.ad.AdManager;
import jp.co.evrinia.libtlcore.aws.S3Manager;
import jp.co.evrinia.libtlcore.aws.SNSManager;
import jp.co.evrinia.libtlcore.google.GooglePlayGameServicesUtils;
import jp.co.evrinia.libtlcore.iap.IAPManager;
import jp.co.evrinia.libtlcore.image.picker.ImagePickerManager;
import jp.co.evrinia.libtlcore.video.EveryplayManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's native side: the shadows below stand in for the C++ implementations of the
 * library's native callbacks and record each call, as "Class.method(args)", in the order received.
 */
public final class NativeCalls {

	/**
	 * Touched only inside the synchronized record and take, which guard it with the class lock.
	 */
	private static final List<String> calls = new ArrayList<>();

	/**
	 * No instances: every member is static.
	 */
	private NativeCalls() {
	}

	/**
	 * Formats the arguments with deepToString and strips that text's outer brackets, so nested
	 * arrays keep theirs. For example, (AdManager.class, "nativeCallbackVideoAd", 1) gives
	 * "AdManager.nativeCallbackVideoAd(1)", no arguments give "...()", and a null argument prints
	 * as null.
	 */
	static synchronized void record(Class<?> owner, String method, Object... args) {
		String text = Arrays.deepToString(args);
		calls.add(owner.getSimpleName() + "." + method + "(" + text.substring(1, text.length() - 1) + ")");
	}

	/** The calls received so far, which are then forgotten. */
	public static synchronized List<String> take() {
		// Copies before clearing, so the list handed back is unaffected by the clear and by later
		// calls.
		List<String> taken = new ArrayList<>(calls);
		calls.clear();
		return taken;
	}

	@Implements(AdManager.class)
	public static class Ad {
		/**
		 * A shadow method must keep the shadowed method's name, static modifier and parameter
		 * types for Robolectric to route calls to it. It passes the library class rather than the
		 * shadow class, so the text names the library class.
		 */
		@Implementation protected static void nativeCallbackInterstitialAd(int result) { record(AdManager.class, "nativeCallbackInterstitialAd", result); }
		@Implementation protected static void nativeCallbackVideoAd(int result) { record(AdManager.class, "nativeCallbackVideoAd", result); }
	}

	@Implements(S3Manager.class)
	public static class S3 {
		@Implementation protected static void nativeCallbackPutObject(String error) { record(S3Manager.class, "nativeCallbackPutObject", error); }
	}

	@Implements(SNSManager.class)
	public static class SNS {
		@Implementation protected static void nativeCallbackCreateEndpoint(String callback, String error, String arn) { record(SNSManager.class, "nativeCallbackCreateEndpoint", callback, error, arn); }
		@Implementation protected static void nativeCallbackSetEndpointAttributes(String callback, String error) { record(SNSManager.class, "nativeCallbackSetEndpointAttributes", callback, error); }
		@Implementation protected static void nativeCallbackSubscribe(String key, String error, String arn) { record(SNSManager.class, "nativeCallbackSubscribe", key, error, arn); }
		@Implementation protected static void nativeCallbackUnsubscribe(String key, String error) { record(SNSManager.class, "nativeCallbackUnsubscribe", key, error); }
		@Implementation protected static void nativeCallbackPublish(String key, String error, String messageId) { record(SNSManager.class, "nativeCallbackPublish", key, error, messageId); }
	}

	@Implements(GooglePlayGameServicesUtils.class)
	public static class Games {
		@Implementation protected static void nativeConnectCallback(boolean success) { record(GooglePlayGameServicesUtils.class, "nativeConnectCallback", success); }
		@Implementation protected static void nativeDisconnectCallback(boolean success) { record(GooglePlayGameServicesUtils.class, "nativeDisconnectCallback", success); }
		/**
		 * The cast makes keys a single argument. Passed bare, the String[] would itself become the
		 * varargs array, and {"a", "b"} would read "a, b" instead of "[a, b]".
		 */
		@Implementation protected static void nativeDataChangedExternallyCallback(String[] keys) { record(GooglePlayGameServicesUtils.class, "nativeDataChangedExternallyCallback", (Object) keys); }
		@Implementation protected static void nativeSyncFinishedCallback(String key, boolean result) { record(GooglePlayGameServicesUtils.class, "nativeSyncFinishedCallback", key, result); }
	}

	@Implements(IAPManager.class)
	public static class IAP {
		/**
		 * Here data is one of several arguments, so it is wrapped without a cast: status 0 with
		 * {"x"} gives "IAPManager.nativeCallbackGetProducts(0, [x])".
		 */
		@Implementation protected static void nativeCallbackGetProducts(int status, String[] data) { record(IAPManager.class, "nativeCallbackGetProducts", status, data); }
		@Implementation protected static void nativeCallbackPurchase(int status) { record(IAPManager.class, "nativeCallbackPurchase", status); }
		@Implementation protected static void nativeCallbackConsume(int status) { record(IAPManager.class, "nativeCallbackConsume", status); }
		@Implementation protected static void nativeCallbackRestore(String productId) { record(IAPManager.class, "nativeCallbackRestore", productId); }
	}

	@Implements(ImagePickerManager.class)
	public static class ImagePicker {
		@Implementation protected static void executePickCallback(int result) { record(ImagePickerManager.class, "executePickCallback", result); }
	}

	@Implements(EveryplayManager.class)
	public static class Everyplay {
		@Implementation protected static void nativeCallbackRecordingDidStart(int result) { record(EveryplayManager.class, "nativeCallbackRecordingDidStart", result); }
		@Implementation protected static void nativeCallbackRecordingDidStop(int result) { record(EveryplayManager.class, "nativeCallbackRecordingDidStop", result); }
		@Implementation protected static void nativeCallbackUploadDidComplete(int result) { record(EveryplayManager.class, "nativeCallbackUploadDidComplete", result); }
		@Implementation protected static void nativeCallbackStartThumbnailUpdate() { record(EveryplayManager.class, "nativeCallbackStartThumbnailUpdate"); }
		@Implementation protected static void nativeCallbackStopThumbnailUpdate() { record(EveryplayManager.class, "nativeCallbackStopThumbnailUpdate"); }
		@Implementation protected static void nativeCallbackReadyThumbnailTextureId(int textureId) { record(EveryplayManager.class, "nativeCallbackReadyThumbnailTextureId", textureId); }
		@Implementation protected static void nativeCallbackReadyThumbnailPortraitMode(int portraitMode) { record(EveryplayManager.class, "nativeCallbackReadyThumbnailPortraitMode", portraitMode); }
	}
}
