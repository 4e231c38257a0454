/*
 * IabHelper.queryInventory fills the package-private map. The LinkedHashMap keeps the order the
 * service gave, and getAllOwnedSkus returns a fresh list, so changing that list leaves the map
 * untouched.
 */
package jp.co.evrinia.libtlcore.iap.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned in-app purchases, by product id.
 */
public class Inventory {
    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>(purchases.keySet());
    }

    /** The owned purchase of the product, or null. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();
}
