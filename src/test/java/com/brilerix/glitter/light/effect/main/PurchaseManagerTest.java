/*
 * Checks that PurchaseManager.init records in the default SharedPreferences whether ads are off,
 * based on the SKUs the BillingHelper test hook reports as owned. A first run with no owned SKU
 * must store false. A second run, after the monthly subscription is marked owned, must set both
 * flags.
 */
package com.brilerix.glitter.light.effect.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.app.billing.iab.helper.util.BillingHelper;
import com.brilerix.glitter.light.effect.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @After
    public void tearDown() {
        // Clears the owned-SKU list after each test so a purchase set here does not carry into
        // later tests.
        BillingHelper.setOwnedSkusForTest();
    }

    @Test
    public void initStoresWhetherAdsAreDisabledFromTheInventory() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        new PurchaseManager().init(context);
        // Runs the work init posted to the main looper, so the preference is written before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.contains("isAdsDisabled"));
        assertFalse(prefs.getBoolean("isAdsDisabled", true));

        // Owning the monthly subscription SKU is what both ad and purchase flags must follow.
        BillingHelper.setOwnedSkusForTest(context.getString(R.string.monthly_subs));
        new PurchaseManager().init(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("isAdsDisabled", false));
        assertTrue(prefs.getBoolean("isPMSPurchased", false));
    }
}
