/*
 * Wraps one subscription SKU in the billing helper. initBilling starts setup, and only a
 * successful setup lets purchase and restorePurchase run. The hosting activity must pass its
 * results through handleActivityResult so the purchase flow can finish. A matching purchase or a
 * confirmed restore ends in grant, which writes the flags before notifying the callback. After
 * dispose, every call returns without doing anything.
 */
package com.brilerix.glitter.light.effect.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.billing.iab.helper.util.BillingHelper;
import com.app.billing.iab.helper.util.BillingResult;
import com.app.billing.iab.helper.util.Purchase;
import com.app.billing.iab.helper.util.PurchaseInventory;
import com.brilerix.glitter.light.effect.R;

import java.util.Arrays;

/**
 * Runs one subscription through the billing helper. A completed purchase or a restore that the
 * store confirms stores prefKey and "isAdsDisabled" as true, then calls back "MyBilling" or
 * "MyBillingRestored".
 */
public class BillingManager {
    Activity activity;
    StringCallback callback;
    String sku;
    String prefKey;
    int requestCode;
    BillingHelper billing;
    /**
     * Stays false until setup reports success, so calls made before then, or after a failed setup,
     * return early.
     */
    boolean setupDone = false;

    public BillingManager(Activity activity, StringCallback callback, String sku, String prefKey, int requestCode) {
        this.activity = activity;
        this.callback = callback;
        this.sku = sku;
        this.prefKey = prefKey;
        this.requestCode = requestCode;
    }

    public void initBilling() {
        billing = new BillingHelper(activity, activity.getResources().getString(R.string.base64EncodedPublicKey));
        billing.enableDebugLogging(false);
        billing.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                setupDone = result.isSuccess();
            }
        });
    }

    public void purchase() {
        if (billing == null || !setupDone) {
            return;
        }
        billing.launchSubscriptionPurchaseFlow(activity, sku, requestCode, new BillingHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                // A success for another SKU, or a null purchase, grants nothing.
                if (result.isSuccess() && purchase != null && purchase.getSku().equals(sku)) {
                    grant("MyBilling");
                }
            }
        });
    }

    public void restorePurchase() {
        if (billing == null || !setupDone) {
            return;
        }
        try {
            billing.queryInventoryAsync(false, null, Arrays.asList(sku), new BillingHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(BillingResult result, PurchaseInventory inventory) {
                    // isSuccess is checked first, so inventory is only read after a successful
                    // query; an owned subscription found there counts as a restore.
                    if (result.isSuccess() && inventory.getPurchase(sku) != null) {
                        grant("MyBillingRestored");
                    }
                }
            });
        } catch (BillingHelper.AsyncInProgressException e) {
            // When the helper throws AsyncInProgressException the restore is dropped, leaving a
            // printed trace and no callback.
            e.printStackTrace();
        }
    }

    private void grant(String message) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean(prefKey, true);
        editor.putBoolean("isAdsDisabled", true);
        // commit writes synchronously, so the flags are stored before the callback runs.
        editor.commit();
        callback.onResult(message);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results carrying another request code are left for the caller to handle.
        if (billing != null && requestCode == this.requestCode) {
            billing.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispose() throws BillingHelper.AsyncInProgressException {
        if (billing != null) {
            billing.dispose();
            // Nulling the helper makes later purchase, restore and result calls return early.
            billing = null;
        }
    }
}
