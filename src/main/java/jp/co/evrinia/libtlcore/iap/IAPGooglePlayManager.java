/*
 * Connects a Cocos2d-x game to Google Play in-app billing through one shared IabHelper.
 * initBilling must run first, because every other method reaches the helper through the static
 * field it sets and would throw NullPointerException before then. Product queries and inventory
 * lookups run synchronously on the calling thread. Purchase and consume flows are started on the
 * Android UI thread and answer through listener objects that carry the product id. Outcomes go to
 * native code through IAPManager callbacks, and product and purchase results are posted to the GL
 * thread.
 */
package jp.co.evrinia.libtlcore.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.evrinia.libtlcore.iap.billing.IabException;
import jp.co.evrinia.libtlcore.iap.billing.IabHelper;
import jp.co.evrinia.libtlcore.iap.billing.IabResult;
import jp.co.evrinia.libtlcore.iap.billing.Inventory;
import jp.co.evrinia.libtlcore.iap.billing.Purchase;

import org.cocos2dx.lib.Cocos2dxHelper;

public class IAPGooglePlayManager {
    private IAPGooglePlayManager() {
    }

    static void initBilling() {
        Activity activity = Cocos2dxHelper.getActivity();

        // Create the auxiliary class
        billingHelper = new IabHelper(activity);

        // Debug logging off
        billingHelper.enableDebugLogging(false);

        // Connect to the billing service
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, String.format("Connect billing service failed. message : %s", result.getMessage()));
                } else {
                    Log.i(TAG, "Connected billing service.");
                }
            }
        });
    }

    static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying IAPManager's request code are passed on, the same code
        // startPurchase hands to launchPurchaseFlow; other activity results are ignored here.
        if (requestCode == IAPManager.getRequestCode()) {
            IAPGooglePlayManager.billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    static boolean isBillingAvailable() {
        return IAPGooglePlayManager.billingHelper.isBillingSupported();
    }

    /**
     * Fetches SKU details in batches of 20 and reports all gathered detail strings in one
     * callback. For example, 45 ids produce requests of 20, 20 and 5; a batch whose response code
     * is not OK adds nothing, and the final status is still SUCCESS. A RemoteException from any
     * batch drops the results gathered so far and reports ERROR with an empty array.
     */
    static void queryProducts(final List<String> productList) {
        try {
            ArrayList<String> itemList = new ArrayList<String>();
            ArrayList<String> resultList = new ArrayList<String>();

            // 20個ずつ取得
            for (String productId : productList) {
                itemList.add(productId);

                // Flushes the batch as soon as it holds 20 ids, then clears it so the next id
                // starts a new batch.
                if (20 <= itemList.size()) {
                    Bundle skuDetails = IAPGooglePlayManager.billingHelper.getSkuDetails(itemList);
                    int response = skuDetails.getInt(RESPONSE_CODE);

                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> productInfoList = skuDetails.getStringArrayList(DETAILS_LIST);
                        resultList.addAll(productInfoList);
                    }

                    itemList.clear();
                }
            }

            // 残りがあれば取得
            if (!itemList.isEmpty()) {
                Bundle skuDetails = IAPGooglePlayManager.billingHelper.getSkuDetails(itemList);
                int response = skuDetails.getInt(RESPONSE_CODE);

                if (response == BILLING_RESPONSE_RESULT_OK) {
                    ArrayList<String> productInfoList = skuDetails.getStringArrayList(DETAILS_LIST);
                    resultList.addAll(productInfoList);
                }
            }

            // The native callback runs on the GL thread rather than on the thread that did the
            // queries.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    IAPManager.nativeCallbackGetProducts(RequestResultType.SUCCESS.getValue(), resultList.toArray(new String[0]));
                }
            });
        } catch (RemoteException e) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    IAPManager.nativeCallbackGetProducts(RequestResultType.ERROR.getValue(), new String[0]);
                }
            });
        }
    }

    /**
     * Returns at once; the outcome arrives later through PurchaseFinishedListener, which depends
     * on the activity result being forwarded through handleActivityResult.
     */
    static void startPurchase(String productId) {
        // 購入完了処理
        final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener(productId);

        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IAPGooglePlayManager.billingHelper.launchPurchaseFlow(Cocos2dxHelper.getActivity(), productId, IAPManager.getRequestCode(), purchaseFinishedListener, "");
            }
        });
    }

    /**
     * Looks up the owned purchase synchronously, then consumes it asynchronously on the UI thread.
     * When no purchase is found, including when the inventory query fails, ERROR is reported at
     * once on the calling thread rather than the GL thread.
     */
    static void consumePurchase(String productId) {
        Purchase purchaseInfo = findPurchase(productId);

        if (purchaseInfo == null) {
            Log.w(TAG, String.format("Purchase data is not exist. productId = %s", productId));
            IAPManager.nativeCallbackConsume(RequestResultType.ERROR.getValue());
            return;
        }

        // 消費処理完了処理
        final IabHelper.OnConsumeFinishedListener consumeFinishedListener = new ConsumeFinishedListener(productId);

        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IAPGooglePlayManager.billingHelper.consumeAsync(purchaseInfo, consumeFinishedListener);
            }
        });
    }

    /**
     * Returns the SKUs of all owned items from a synchronous inventory query; if the query throws
     * IabException, the empty list created above is returned instead.
     */
    static List<String> getOwnedProducts() {
        List<String> ownedList = new ArrayList<String>();

        try {
            Inventory inventory = billingHelper.queryInventory(false, null);
            ownedList = inventory.getAllOwnedSkus();
        } catch (IabException e) {
            Log.i(TAG, "Restore product faildsuccessed.");
        }

        return ownedList;
    }

    /*
     * PRIVATE
     */

    private static Purchase findPurchase(String productId) {
        try {
            Inventory inventory = billingHelper.queryInventory(false, null);
            return inventory.getPurchase(productId);
        } catch (IabException e) {
            return null;
        }
    }

    /*
     * INNER
     */

    static IabHelper billingHelper;

    /**
     * Maps the purchase response code to a RequestResultType and posts it to native code on the GL
     * thread; productId is used only in log lines.
     */
    private static final class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
        PurchaseFinishedListener(String productId) {
            this.productId = productId;
        }

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            RequestResultType resultType;
            // Case order does not matter because every branch breaks; any code other than 0, 7 and
            // -1005 falls to default and reports ERROR.
            switch (result.getResponse()) {
            case -1005: // canceled
                Log.i(TAG, String.format("Purchase canceled. productId = %s", productId));
                resultType = RequestResultType.CANCEL;
                break;

            default:
                Log.i(TAG, String.format("Purchase failed. productId = %s, message = %s", productId, result.getMessage()));
                resultType = RequestResultType.ERROR;
                break;

            case 0: // success
                Log.i(TAG, String.format("Purchase successed. productId = %s", productId));
                resultType = RequestResultType.SUCCESS;
                break;

            case 7: // already owned
                Log.i(TAG, String.format("Purchase item already owned. productId = %s", productId));
                resultType = RequestResultType.ALREADY_OWNED;
                break;
            }
            final RequestResultType latestResultType = resultType;
            // The native purchase callback is posted to the GL thread, not run on the thread that
            // delivered the billing result.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    IAPManager.nativeCallbackPurchase(latestResultType.getValue());
                }
            });
        }

        final String productId;
    }

    /**
     * Reports consume success or failure straight to native code on whatever thread the helper
     * calls back on; unlike the purchase listener, it does not post to the GL thread.
     */
    private static final class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
        @Override
        public void onConsumeFinished(Purchase info, IabResult result) {
            RequestResultType resultType;
            if (result.isSuccess()) {
                Log.i(TAG, String.format("Consume successed. productId = %s", productId));
                resultType = RequestResultType.SUCCESS;
            } else {
                Log.i(TAG, String.format("Consume failed. productId = %s, message = %s", productId, result.getMessage()));
                resultType = RequestResultType.ERROR;
            }
            IAPManager.nativeCallbackConsume(resultType.getValue());
        }

        ConsumeFinishedListener(String productId) {
            this.productId = productId;
        }

        final String productId;
    }

    private static final String TAG = "TLCORE_IAP";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String DETAILS_LIST = "DETAILS_LIST";
    /**
     * Compared against the RESPONSE_CODE value read from each getSkuDetails bundle.
     */
    private static final int BILLING_RESPONSE_RESULT_OK = 0; // Success
}
