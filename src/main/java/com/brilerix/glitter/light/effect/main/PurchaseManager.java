package com.brilerix.glitter.light.effect.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brilerix.glitter.light.effect.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import c.d.a.a.a.d.b_2;
import c.d.a.a.a.d.b_2.f;
import c.d.a.a.a.d.c_2;
import c.d.a.a.a.d.d;
import c.d.a.a.a.d.e;

public class PurchaseManager {
    String monthlySku;
    String yearlySku;
    String lifeTimeSku;
    String base64PublicKey;
    b_2 billingProcessor;
    SharedPreferences prefs;

    f purchaseListener = new f() {
        @Override
        public void a(c_2 result, d inventory) {

            if (billingProcessor != null && !result.b()) {
                storeSkuDetails(inventory, monthlySku, "PMS");
                storeSkuDetails(inventory, yearlySku, "PYS");

                SharedPreferences.Editor editor = prefs.edit();
                Boolean isLifeTimePurchased = false, isPMSPurchased = false, isPYSPurchased = false;
                e lifeTimePurchase = inventory.b(lifeTimeSku);
                if (lifeTimePurchase != null) {
                    isLifeTimePurchased = handlePurchase(lifeTimePurchase);
                }
                editor.putBoolean("isLifeTimePurchased", isLifeTimePurchased);
                e monthlyPurchase = inventory.b(monthlySku);
                if (monthlyPurchase != null) {
                    isPMSPurchased = handlePurchase(monthlyPurchase);
                }
                editor.putBoolean("isPMSPurchased", isPMSPurchased);
                Log.e("isPMSPurchased", "" + isPMSPurchased);
                e yearlyPurchase = inventory.b(yearlySku);
                if (yearlyPurchase != null) {
                    isPYSPurchased = handlePurchase(yearlyPurchase);
                }
                editor.putBoolean("isPYSPurchased", isPYSPurchased);
                Log.e("isPYSPurchased", "" + isPYSPurchased);
                if (!isPMSPurchased && !isPYSPurchased && !isLifeTimePurchased) {
                    editor.putBoolean("isAdsDisabled", false);
                } else {
                    editor.putBoolean("isAdsDisabled", true);
                }
                editor.commit();
            }
        }
    };

    public void release(){
        try {
            if (billingProcessor != null) {
                try {
                    billingProcessor.a();
                } catch (b_2.c_2 ex) {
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
        billingProcessor = new b_2(context, base64PublicKey);
        billingProcessor.a(false);

        billingProcessor.a(new b_2.e() {
            @Override
            public void a(c_2 result) {
                if (result.c()) {
                    if (billingProcessor != null) {
                        try {
                            billingProcessor.a(true, Arrays.asList(lifeTimeSku), Arrays.asList(monthlySku, yearlySku), purchaseListener);
                        } catch (b_2.c_2 ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    public void storeSkuDetails(d inventory, String sku, String key) {
        Log.e(key + " detail", "" + inventory.d(sku));
        if (inventory.d(sku)) {

            Log.e(key + " type", "" + inventory.c(sku).h());
            Log.e(key + " price", "" + inventory.c(sku).c());
            Log.e(key + " CurrencyCode", "" + inventory.c(sku).e());
            Log.e(key + " Micros", "" + inventory.c(sku).d());
            Log.e(key + " title", "" + inventory.c(sku).g());
            Log.e(key + " description", "" + inventory.c(sku).a());

            String introPrice = "$4.99";
            try {
                introPrice = new JSONObject(inventory.c(sku).b()).
                        optString("introductoryPrice");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e(key + " introPrice", "" + introPrice);
            Log.e(key + " Detail", "" + inventory.c(sku).toString());


            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key + "_price", inventory.c(sku).c());
            editor.putString(key + "_introprice", introPrice);
            editor.putString(key + "_currencycode", inventory.c(sku).e());
            editor.putString(key + "_title", inventory.c(sku).g());
            editor.putString(key + "_description", inventory.c(sku).a());
            editor.putLong(key + "_microprice", inventory.c(sku).d());

            editor.commit();
        }
    }

    public boolean handlePurchase(e purchase) {
        // The purchase's extra data is read but not verified; every found purchase counts as valid.
        purchase.a();
        return true;

    }
}
