package com.app.billing.iab.helper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Stand-in for the in-app billing helper: it reaches no store and answers unpaid. Setup succeeds,
 * queries find no purchases and no SKU details, and a purchase flow ends without a purchase. Only
 * a test's own call to setOwnedSkusForTest makes SKUs owned; queries and purchase flows then see
 * them.
 */
public class BillingHelper {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    private static final Set<String> ownedSkus = new HashSet<String>();

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, PurchaseInventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class AsyncInProgressException extends Exception {
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: replaces the owned SKUs; no arguments makes the store unpaid again. */
    public static void setOwnedSkusForTest(String... skus) {
        ownedSkus.clear();
        for (String sku : skus) {
            ownedSkus.add(sku);
        }
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(RESULT_OK));
    }

    public int queryPurchases(PurchaseInventory inventory, String itemType) throws JSONException, RemoteException {
        addOwnedPurchases(inventory);
        return RESULT_OK;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws AsyncInProgressException {
        final PurchaseInventory inventory = new PurchaseInventory();
        addOwnedPurchases(inventory);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(RESULT_OK), inventory);
            }
        });
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnPurchaseFinishedListener listener) {
        if (ownedSkus.contains(sku)) {
            listener.onPurchaseFinished(new BillingResult(RESULT_OK), new Purchase(sku));
        } else {
            listener.onPurchaseFinished(new BillingResult(RESULT_USER_CANCELED), null);
        }
    }

    /** No store screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static void addOwnedPurchases(PurchaseInventory inventory) {
        for (String sku : ownedSkus) {
            inventory.addPurchase(new Purchase(sku));
        }
    }

    public void dispose() throws AsyncInProgressException {
    }
}
