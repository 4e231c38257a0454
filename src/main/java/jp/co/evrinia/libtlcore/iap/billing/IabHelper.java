/*
 * Wraps the in-app billing AIDL service in callbacks and blocking calls. startSetup must run
 * first: its ServiceConnection stores the binder and sets setupDone, and every later call reaches
 * the service through service(), which throws RemoteException until setup has succeeded. A
 * checkout is split in two: launchPurchaseFlow records the listener and request code, and
 * handleActivityResult, which the host activity must call with its results, gives that listener a
 * Purchase parsed from the returned JSON. queryInventory pages through owned purchases on the
 * caller's thread, while consumeAsync runs on a new thread and reports back on the main looper.
 */
package jp.co.evrinia.libtlcore.iap.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service (API 3) for in-app products: setup, product
 * details, checkout, owned purchases and consumption.
 */
public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase info, IabResult result);
    }

    /**
     * Keeps the application context rather than the activity, and reads the package name once for
     * every service call.
     */
    public IabHelper(Activity activity) {
        context = activity.getApplicationContext();
        packageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /** Binds the billing service and reports whether it supports in-app products. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Runs once the system binds. If asInterface gives null, the response stays at
                // BILLING_UNAVAILABLE.
                service = IInAppBillingService.Stub.asInterface(binder);
                int response = BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    // A failing remote call is reported as ERROR, not as unavailability.
                    response = ERROR;
                }
                // Only an OK answer opens the gate in service(). Any other code leaves setupDone
                // false, and the listener still receives that code.
                setupDone = response == OK;
                logDebug("Billing setup response: " + response);
                listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "In-app billing unavailable."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, service() throws again; the old binder stays in the field
                // but is no longer reached.
                setupDone = false;
            }
        };
        Intent intent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        // When binding is refused, onServiceConnected never runs, so the listener is called here
        // instead.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public boolean isBillingSupported() {
        return setupDone;
    }

    /** The service's answer (RESPONSE_CODE, DETAILS_LIST) for these in-app product ids. */
    public Bundle getSkuDetails(ArrayList<String> skus) throws RemoteException {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        return service().getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
    }

    /** Starts the checkout for result; an error answer goes straight to the listener. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buy = service().getBuyIntent(API_VERSION, packageName, sku, ITEM_TYPE_INAPP, extraData);
            // A non-OK code returns before the listener and request code are stored, so no later
            // activity result is matched to this attempt.
            int response = buy.getInt(RESPONSE_CODE);
            if (response != OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Both are stored before the checkout starts because handleActivityResult matches on
            // them; a second launch before a result replaces both.
            purchaseListener = listener;
            purchaseRequestCode = requestCode;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // After a failed start, a stray activity result is ignored, and the failure goes to
            // this call's listener as ERROR.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(ERROR, "Failed to start checkout: " + e), null);
        }
    }

    /** Hands the checkout's result to the waiting purchase listener. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Results with another request code, or arriving when no checkout is pending, are ignored,
        // so the host can pass every activity result through here.
        if (listener == null || requestCode != purchaseRequestCode) {
            return;
        }
        // Cleared before calling out, so each checkout is reported at most once even if the same
        // result arrives again.
        purchaseListener = null;
        logDebug("Checkout result: " + resultCode);
        // A cancelled checkout gives USER_CANCELLED, whatever the returned data holds.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(USER_CANCELLED, "User canceled."), null);
            return;
        }
        // Missing data, or a missing RESPONSE_CODE extra, counts as ERROR.
        int response = data == null ? ERROR : data.getIntExtra(RESPONSE_CODE, ERROR);
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // Success needs all three: RESULT_OK, an OK response and purchase JSON. JSON that fails to
        // parse is logged and falls through to the failure report below.
        if (resultCode == Activity.RESULT_OK && response == OK && json != null) {
            try {
                listener.onIabPurchaseFinished(new IabResult(OK, "Success."), new Purchase(json, data.getStringExtra("INAPP_DATA_SIGNATURE")));
                return;
            } catch (JSONException e) {
                Log.e(TAG, "Bad purchase data: " + json);
            }
        }
        // An OK from the service combined with some other failure becomes ERROR, so it never reads
        // as success. RESULT_OK with response 0 but no JSON gives 6, while a service code of 7 is
        // passed on as 7.
        listener.onIabPurchaseFinished(new IabResult(response == OK ? ERROR : response, "Purchase failed. resultCode = " + resultCode), null);
    }

    /**
     * The owned in-app purchases. Product details are not added (getSkuDetails gives them), so
     * querySkuDetails and moreSkus are not used.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inventory = new Inventory();
        String continuationToken = null;
        try {
            // Each page's continuation token goes into the next request; a null or empty token
            // ends the loop.
            do {
                Bundle owned = service().getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, continuationToken);
                int response = owned.getInt(RESPONSE_CODE);
                if (response != OK) {
                    // This IabException is not caught below, so it keeps the service's own code.
                    // RemoteException, including the not-set-up case, and bad JSON become ERROR
                    // with the cause attached.
                    throw new IabException(response, "Failed to get owned items.");
                }
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; i < dataList.size(); i++) {
                    Purchase purchase = new Purchase(dataList.get(i), signatureList.get(i));
                    // Keyed by product id, so a later entry for the same id replaces an earlier
                    // one.
                    inventory.purchases.put(purchase.sku, purchase);
                }
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (RemoteException | JSONException e) {
            throw new IabException(ERROR, "Failed to get owned items.", e);
        }
        return inventory;
    }

    /** Consumes the purchase off the UI thread and reports on the UI thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Bound to the main looper, so the listener runs on the UI thread whichever thread called
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    response = service().consumePurchase(API_VERSION, packageName, purchase.token);
                } catch (RemoteException e) {
                    // Both a failed remote call and a helper that is not set up end here as ERROR.
                    response = ERROR;
                }
                final IabResult result = new IabResult(response, (response == OK ? "Consumed " : "Failed to consume ") + purchase.sku);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /*
     * PRIVATE
     */

    private IInAppBillingService service() throws RemoteException {
        // Throwing RemoteException lets callers handle a missing setup with the same catch as a
        // failed remote call.
        if (!setupDone) {
            throw new RemoteException("Billing service not set up.");
        }
        return service;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    /*
     * INNER
     */

    static final int OK = 0;
    /**
     * Package-private so IabResult can compare against OK. USER_CANCELLED is set only by
     * handleActivityResult, never by the service.
     */
    static final int BILLING_UNAVAILABLE = 3;
    static final int ERROR = 6;
    static final int USER_CANCELLED = -1005;

    private static final String TAG = "TLCORE_IAP";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String VENDING_PACKAGE = "com.android.vending";

    private final Context context;
    private final String packageName;
    private boolean debugLogging;
    /**
     * Volatile because the connection callbacks write these while consumeAsync reads them from its
     * own thread.
     */
    private volatile boolean setupDone;
    private volatile IInAppBillingService service;
    /**
     * At most one pending checkout; non-null only between a started checkout and its matched
     * result.
     */
    private OnIabPurchaseFinishedListener purchaseListener;
    private int purchaseRequestCode;
}
