/* Stand-in for the in-app billing service's inventory of purchases (see IabHelper). */
package com.sytadex.inkyblocks.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    Inventory copy() {
        Inventory inventory = new Inventory();
        inventory.purchases.putAll(purchases);
        return inventory;
    }
}
