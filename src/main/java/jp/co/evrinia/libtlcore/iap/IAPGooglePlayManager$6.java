package jp.co.evrinia.libtlcore.iap;

import android.util.Log;

import jp.co.evrinia.libtlcore.iap.billing.IabHelper;
import jp.co.evrinia.libtlcore.iap.billing.IabResult;
import jp.co.evrinia.libtlcore.iap.billing.Purchase;

final class IAPGooglePlayManager$6 implements IabHelper.OnConsumeFinishedListener
{
    private static final String TAG = "TLCORE_IAP";

    @Override
    public void onConsumeFinished(Purchase info, IabResult result)
    {
        RequestResultType resultType;
        if (result.isSuccess())
        {
            Log.i(TAG, String.format("Consume successed. productId = %s", new Object[] {
                productId
            }));
            resultType = RequestResultType.SUCCESS;
        } else
        {
            Log.i(TAG, String.format("Consume failed. productId = %s, message = %s", new Object[] {
                productId, result.getMessage()
            }));
            resultType = RequestResultType.ERROR;
        }
        IAPManager.nativeCallbackConsume(resultType.getValue());
    }

    IAPGooglePlayManager$6(String s)
    {
        productId = s;
    }

    final String productId;
}
