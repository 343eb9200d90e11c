/*
 * Stand-in for the in-app billing service, which can't be had here. Setup succeeds, the inventory
 * holds only what recordPurchase put there, and a purchase flow for anything else ends unpaid.
 * Nothing in the program calls recordPurchase: only a test's own call records a purchase. Setup and
 * the inventory answer later on the main thread, as the service's replies do.
 */
package com.sytadex.inkyblocks.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Inventory store = new Inventory();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean busy;

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Records a paid purchase of sku in the store; for tests only. */
    public static void recordPurchase(String sku) {
        store.addPurchase(new Purchase(sku));
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = store.copy();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public boolean isBusy() {
        return busy;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        // The listener runs before this returns, unlike the service, which answers after the
        // purchase screen closes.
        busy = true;
        Purchase purchase = store.getPurchase(sku);
        busy = false;
        // An owned sku succeeds again here; the service answers that it is already owned.
        if (purchase == null) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid: " + sku), null);
        } else {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }

    /** No purchase screen is ever opened here, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
