/*
 * Parses two fields from the purchase JSON and throws JSONException when the JSON is malformed or
 * lacks productId or purchaseToken. The sku keys Inventory, and consumeAsync sends the token.
 */
package jp.co.evrinia.libtlcore.iap.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned in-app product, read from the purchase JSON the billing service gives (its signature is not kept).
 */
public class Purchase {
    public Purchase(String json, String signature) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        this.sku = jsonObj.getString("productId");
        this.token = jsonObj.getString("purchaseToken");
    }

    final String sku;

    final String token;
}
