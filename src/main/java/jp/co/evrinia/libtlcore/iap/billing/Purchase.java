package jp.co.evrinia.libtlcore.iap.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned in-app product, read from the purchase JSON the billing service gives, with its signature.
 */
public class Purchase {
    public Purchase(String json, String signature) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        this.sku = jsonObj.getString("productId");
        this.token = jsonObj.getString("purchaseToken");
        this.signature = signature;
    }

    final String sku;

    final String token;

    /** Kept as the service signed it; this library does not verify it. */
    final String signature;
}
