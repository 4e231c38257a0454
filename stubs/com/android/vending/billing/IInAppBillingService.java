/*
 * Stand-in for the Play Store's in-app billing service interface (API 3), as the library's billing
 * helper calls it. Stub.asInterface gives the service behind a binder of this process.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		public static IInAppBillingService asInterface(IBinder binder) {
			// Any other binder gives null, where the AIDL-generated class wraps it in a proxy.
			return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
		}
	}
}
