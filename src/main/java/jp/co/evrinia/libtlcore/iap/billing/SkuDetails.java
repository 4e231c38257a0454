/*
 * Parses one product's JSON description into fields and keeps the raw JSON and the SKU it was
 * requested under. Only productId has a getter, the other fields are package-visible, and toString
 * returns the raw JSON.
 */
package jp.co.evrinia.libtlcore.iap.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品情報を保持する
 */
public class SkuDetails {
    public SkuDetails(final String originalSku, final String skuDetailsJson) throws JSONException {
        this.originalSku = originalSku;
        this.json = skuDetailsJson;

        // A malformed string makes the constructor throw JSONException. A missing key instead
        // becomes an empty string through optString.
        final JSONObject jsonObj = new JSONObject(json);
        this.productId = jsonObj.optString("productId");
        this.type = jsonObj.optString("type");
        this.price = jsonObj.optString("price");
        this.title = jsonObj.optString("title");
        this.description = jsonObj.optString("description");
    }

    final String originalSku;

    final String json;

    final String productId;

    final  String type;

    final String price;

    final String title;

    final String description;

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
