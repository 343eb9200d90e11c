/* Stand-in for the in-app billing service's purchase (see IabHelper). */
package com.sytadex.inkyblocks.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
