/*
 * Stand-in for the Play Store app's in-app billing service, in memory: a product catalog the test
 * fills, details for known ids (at most 20 per call), buy intents, owned purchases and consumption.
 * It answers unpaid: nothing becomes owned unless a test calls pay(), the user paying at checkout,
 * which gives the data the paid checkout returns.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingStore extends IInAppBillingService.Stub {

	private final Context context;
	private final Map<String, String> catalog = new LinkedHashMap<>();
	private final Map<String, String> owned = new LinkedHashMap<>();
	private int orders;

	public BillingStore(Context context) {
		this.context = context;
	}

	/** Test hook: puts a product in the catalog. */
	public synchronized void addProduct(String sku, String price) {
		catalog.put(sku, "{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + price + "\"}");
	}

	/** Test hook: the user pays for the product; it is owned, and this is the checkout's result data. */
	public synchronized Intent pay(String sku) {
		owned.put(sku, sku + ".token" + (++orders));
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase(sku)).putExtra("INAPP_DATA_SIGNATURE", "");
	}

	@Override
	public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (ids.size() > 20) {
			return answer(5);
		}
		ArrayList<String> details = new ArrayList<>();
		for (String sku : ids) {
			if (catalog.containsKey(sku)) {
				details.add(catalog.get(sku));
			}
		}
		Bundle answer = answer(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (owned.containsKey(sku)) {
			return answer(7);
		}
		if (!catalog.containsKey(sku)) {
			return answer(4);
		}
		Intent checkout = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("ITEM_ID", sku);
		Bundle answer = answer(0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, checkout, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<>();
		ArrayList<String> signatures = new ArrayList<>();
		for (String sku : owned.keySet()) {
			data.add(purchase(sku));
			// Signatures are empty strings, unlike the Play Store, which signs each purchase's
			// data.
			signatures.add("");
		}
		Bundle answer = answer(0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.values().remove(purchaseToken) ? 0 : 8;
	}

	private String purchase(String sku) {
		// Holds only productId and purchaseToken, where the Play Store's purchase data also
		// carries fields such as orderId, purchaseTime, purchaseState and developerPayload.
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + owned.get(sku) + "\"}";
	}

	private static Bundle answer(int response) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", response);
		return answer;
	}
}
