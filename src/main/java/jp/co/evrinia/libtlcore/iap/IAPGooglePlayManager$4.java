package jp.co.evrinia.libtlcore.iap;

import android.util.Log;

import jp.co.evrinia.libtlcore.iap.billing.IabHelper;
import jp.co.evrinia.libtlcore.iap.billing.IabResult;
import jp.co.evrinia.libtlcore.iap.billing.Purchase;

import org.cocos2dx.lib.Cocos2dxHelper;

final class IAPGooglePlayManager$4 implements IabHelper.OnIabPurchaseFinishedListener
{
    private static final String TAG = "TLCORE_IAP";

    IAPGooglePlayManager$4(String s)
    {
        productId = s;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info)
    {
        RequestResultType resultType;
        switch (result.getResponse())
        {
        case -1005: // canceled
            Log.i(TAG, String.format("Purchase canceled. productId = %s", new Object[] {
                productId
            }));
            resultType = RequestResultType.CANCEL;
            break;

        default:
            Log.i(TAG, String.format("Purchase failed. productId = %s, message = %s", new Object[] {
                productId, result.getMessage()
            }));
            resultType = RequestResultType.ERROR;
            break;

        case 0: // success
            Log.i(TAG, String.format("Purchase successed. productId = %s", new Object[] {
                productId
            }));
            resultType = RequestResultType.SUCCESS;
            break;

        case 7: // already owned
            Log.i(TAG, String.format("Purchase item already owned. productId = %s", new Object[] {
                productId
            }));
            resultType = RequestResultType.ALREADY_OWNED;
            break;
        }
        final RequestResultType latestResultType = resultType;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run()
            {
                IAPManager.nativeCallbackPurchase(latestResultType.getValue());
            }
        });
    }

    final String productId;
}
