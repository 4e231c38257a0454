/*
 * Public static entry points the game calls for Google Play billing, each forwarding to
 * IAPGooglePlayManager. Results return to native code through the declared native callbacks, which
 * that class and restore invoke.
 */
package jp.co.evrinia.libtlcore.iap;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

public class IAPManager {
    /*
     * PUBLIC
     */

    public static void onCreateForGooglePlay() {
        // Must run before any other entry point, since it creates the shared billing helper.
        IAPGooglePlayManager.initBilling();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        IAPGooglePlayManager.handleActivityResult(requestCode, resultCode, data);
    }

    public static boolean canMakePayment() {
        return IAPGooglePlayManager.isBillingAvailable();
    }

    public static void getProducts(String param) {
        // Product ids arrive as one string separated by single spaces, so "a b c" becomes three
        // ids.
        IAPGooglePlayManager.queryProducts(Arrays.asList(param.split(" ")));
    }

    public static void purchase(String productId) {
        IAPGooglePlayManager.startPurchase(productId);
    }

    public static void consume(String productId) {
        IAPGooglePlayManager.consumePurchase(productId);
    }

    public static void restore() {
        // Runs the inventory query synchronously, then calls nativeCallbackRestore once per owned
        // id on this thread; a failed query yields no callbacks.
        List<String> products = IAPGooglePlayManager.getOwnedProducts();

        for (String productId : products) {
            nativeCallbackRestore(productId);
        }
    }

    /**
     * The same value is passed to the purchase flow and checked in handleActivityResult, so both
     * sides always agree.
     */
    public static int getRequestCode() {
        return IAPManager.requestCode;
    }

    /*
     * PRIVATE
     */

    private IAPManager() {
    }

    /*
     * NATIVE (callbacks to native code)
     */

    static native void nativeCallbackGetProducts(int status, String[] data);
    static native void nativeCallbackPurchase(int status);
    static native void nativeCallbackConsume(int status);
    static native void nativeCallbackRestore(String productId);

    /*
     * INNER
     */

    private static int requestCode = 2834;
}
