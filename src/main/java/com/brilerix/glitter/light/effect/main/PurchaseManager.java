/*
 * Connects to the billing helper, looks up one one-time product and two subscriptions, and saves
 * the results in default shared preferences. init reads the product IDs and key from resources and
 * starts setup, and on success it queries the inventory. The query callback stores subscription
 * price details, one purchased flag per product, and an ads flag. init must run first, because the
 * callback relies on the prefs and SKU fields that it sets.
 */
package com.brilerix.glitter.light.effect.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brilerix.glitter.light.effect.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.billing.iab.helper.util.BillingHelper;
import com.app.billing.iab.helper.util.BillingHelper.QueryInventoryFinishedListener;
import com.app.billing.iab.helper.util.BillingResult;
import com.app.billing.iab.helper.util.Purchase;
import com.app.billing.iab.helper.util.PurchaseInventory;

public class PurchaseManager {
    /**
     * init fills these from string resources; until then they are null.
     */
    String monthlySku;
    String yearlySku;
    String lifeTimeSku;
    String base64PublicKey;
    BillingHelper billingProcessor;
    SharedPreferences prefs;

    QueryInventoryFinishedListener purchaseListener = new QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, PurchaseInventory inventory) {

            // Results that arrive after release, or failed queries, write nothing, so earlier
            // stored flags stay.
            if (billingProcessor != null && !result.isFailure()) {
                // Only the two subscriptions get price details, under the prefixes PMS and PYS;
                // the lifetime product gets none.
                storeSkuDetails(inventory, monthlySku, "PMS");
                storeSkuDetails(inventory, yearlySku, "PYS");

                SharedPreferences.Editor editor = prefs.edit();
                // Each flag starts false and is always written, so a purchase that is no longer in
                // the inventory clears a stored true.
                Boolean isLifeTimePurchased = false, isPMSPurchased = false, isPYSPurchased = false;
                Purchase lifeTimePurchase = inventory.getPurchase(lifeTimeSku);
                if (lifeTimePurchase != null) {
                    isLifeTimePurchased = handlePurchase(lifeTimePurchase);
                }
                editor.putBoolean("isLifeTimePurchased", isLifeTimePurchased);
                Purchase monthlyPurchase = inventory.getPurchase(monthlySku);
                if (monthlyPurchase != null) {
                    isPMSPurchased = handlePurchase(monthlyPurchase);
                }
                editor.putBoolean("isPMSPurchased", isPMSPurchased);
                Log.e("isPMSPurchased", "" + isPMSPurchased);
                Purchase yearlyPurchase = inventory.getPurchase(yearlySku);
                if (yearlyPurchase != null) {
                    isPYSPurchased = handlePurchase(yearlyPurchase);
                }
                editor.putBoolean("isPYSPurchased", isPYSPurchased);
                Log.e("isPYSPurchased", "" + isPYSPurchased);
                // Any one owned product disables ads; for example, a monthly purchase alone gives
                // isPMSPurchased true and isAdsDisabled true.
                if (!isPMSPurchased && !isPYSPurchased && !isLifeTimePurchased) {
                    editor.putBoolean("isAdsDisabled", false);
                } else {
                    editor.putBoolean("isAdsDisabled", true);
                }
                editor.commit();
            }
        }
    };

    /**
     * If dispose reports an operation in progress, the reference is still cleared; any other
     * exception or Error is only printed and leaves the reference in place.
     */
    public void release(){
        try {
            if (billingProcessor != null) {
                try {
                    billingProcessor.dispose();
                } catch (BillingHelper.AsyncInProgressException ex) {
                    ex.printStackTrace();
                }
                billingProcessor = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
    }

    public void init(final Context context) {
        base64PublicKey = context.getResources().getString(R.string.base64EncodedPublicKey);
        lifeTimeSku = context.getResources().getString(R.string.lifeTime);
        monthlySku = context.getResources().getString(R.string.monthly_subs);
        yearlySku = context.getResources().getString(R.string.yearly_subs);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        billingProcessor = new BillingHelper(context, base64PublicKey);
        billingProcessor.enableDebugLogging(false);

        // Setup finishes asynchronously, so init returns before any flags are written.
        billingProcessor.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (result.isSuccess()) {
                    // release may have run while setup was pending.
                    if (billingProcessor != null) {
                        try {
                            // The lifetime SKU goes in the first list and both subscriptions in
                            // the second; if another operation is running, the query is skipped.
                            billingProcessor.queryInventoryAsync(true, Arrays.asList(lifeTimeSku), Arrays.asList(monthlySku, yearlySku), purchaseListener);
                        } catch (BillingHelper.AsyncInProgressException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * Saves values under the prefix plus a suffix, for example PMS_price; nothing is written when
     * the inventory has no details for the SKU.
     */
    public void storeSkuDetails(PurchaseInventory inventory, String sku, String key) {
        Log.e(key + " detail", "" + inventory.hasDetails(sku));
        if (inventory.hasDetails(sku)) {

            Log.e(key + " type", "" + inventory.getSkuDetails(sku).getType());
            Log.e(key + " price", "" + inventory.getSkuDetails(sku).getPrice());
            Log.e(key + " CurrencyCode", "" + inventory.getSkuDetails(sku).getPriceCurrencyCode());
            Log.e(key + " Micros", "" + inventory.getSkuDetails(sku).getPriceAmountMicros());
            Log.e(key + " title", "" + inventory.getSkuDetails(sku).getTitle());
            Log.e(key + " description", "" + inventory.getSkuDetails(sku).getDescription());

            // The literal survives only if parsing fails; optString gives an empty string when
            // introductoryPrice is absent, and that empty string is stored.
            String introPrice = "$4.99";
            try {
                introPrice = new JSONObject(inventory.getSkuDetails(sku).getOriginalJson()).
                        optString("introductoryPrice");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e(key + " introPrice", "" + introPrice);
            Log.e(key + " Detail", "" + inventory.getSkuDetails(sku).toString());


            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key + "_price", inventory.getSkuDetails(sku).getPrice());
            editor.putString(key + "_introprice", introPrice);
            editor.putString(key + "_currencycode", inventory.getSkuDetails(sku).getPriceCurrencyCode());
            editor.putString(key + "_title", inventory.getSkuDetails(sku).getTitle());
            editor.putString(key + "_description", inventory.getSkuDetails(sku).getDescription());
            editor.putLong(key + "_microprice", inventory.getSkuDetails(sku).getPriceAmountMicros());

            editor.commit();
        }
    }

    /**
     * Callers pass only non-null purchases, so each flag is true exactly when the inventory holds
     * that product.
     */
    public boolean handlePurchase(Purchase purchase) {
        // The purchase's extra data is read but not verified; every found purchase counts as valid.
        purchase.getDeveloperPayload();
        return true;

    }
}
