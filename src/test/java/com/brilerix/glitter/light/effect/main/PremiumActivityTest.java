/*
 * Drives PremiumActivity, the subscription screen, started with a fromActivity extra that names
 * the caller. start idles the main looper after setup so that the purchase query's result has
 * arrived before anything is checked. Prices come from micro-price keys in the default
 * SharedPreferences when they are stored, BillingHelper's owned SKUs decide whether subscribing or
 * restoring succeeds, and a success returns "purchase" with the caller's name. Close and dismiss
 * lead to a watch-ad dialog whose text depends on the caller, the ad and the network, except for
 * the NoDialog caller, which finishes at once.
 */
package com.brilerix.glitter.light.effect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.app.billing.iab.helper.util.BillingHelper;
import com.brilerix.glitter.light.effect.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The purchase query's AsyncTask runs its background part at once; its result still
        // arrives through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        // The default shared preferences are where the activity reads stored prices and writes its
        // purchase flags, so the tests both seed and inspect them here.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @After
    public void tearDown() {
        // Empties the owned SKUs so that a purchase from one test does not carry into the next.
        BillingHelper.setOwnedSkusForTest();
    }

    private PremiumActivity start(String from) {
        Intent intent = new Intent(context, PremiumActivity.class).putExtra("fromActivity", from);
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        // Idling delivers the purchase query's result, which arrives through the main looper even
        // though its background part has already run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsBothPlansAndTheSavingFromDefaultAndStoredMicroPrices() {
        PremiumActivity activity = start("Watermark");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_new_purchases).getVisibility());
        // With nothing stored, the defaults show a space where a currency code would go: 149.0 a
        // month and 349.0 a year, and 349.0/12 = 29.083 is shown as 29.08; the saving is 1 −
        // 349/(12·149 = 1788) ≈ 0.805, shown as 80%.
        assertEquals(" 149.0/month", text(activity, R.id.month_amount_txt));
        assertEquals("then  29.08/month (billed yearly  349.0/year)", text(activity, R.id.annual_amount_txt));
        assertEquals("80%\nOFF", text(activity, R.id.offer_txt));

        // Micro prices are millionths, so 3990000 → 3.99 and 24990000 → 24.99; only the monthly
        // currency code is stored, yet both lines show USD. The year per month is 24.99/12 =
        // 2.0825 → 2.08, and the saving is 1 − 24.99/47.88 ≈ 0.478, rounded to 48%. commit writes
        // at once, so the next start reads these values.
        prefs.edit().putLong("PMS_microprice", 3990000L).putLong("PYS_microprice", 24990000L)
                .putString("PMS_currencycode", "USD").commit();
        activity = start("Watermark");
        assertEquals("USD 3.99/month", text(activity, R.id.month_amount_txt));
        assertEquals("then USD 2.08/month (billed yearly USD 24.99/year)", text(activity, R.id.annual_amount_txt));
        assertEquals("48%\nOFF", text(activity, R.id.offer_txt));
    }

    @Test
    public void subscribingChangesNothingWhileUnpaidAndEndsWithPurchaseForAnOwnedPlan() {
        PremiumActivity activity = start("Watermark");
        // With no owned SKU, tapping the monthly plan neither finishes the screen nor sets
        // isAdsDisabled.
        click(activity, R.id.monyhly_plan_lay);
        assertFalse(activity.isFinishing());
        assertFalse(prefs.getBoolean("isAdsDisabled", false));

        // With the yearly plan owned, tapping it sets isPYSPurchased and finishes with "purchase"
        // and the caller's name.
        BillingHelper.setOwnedSkusForTest(context.getString(R.string.yearly_subs));
        activity = start("Watermark");
        click(activity, R.id.annual_plan_lay);
        assertTrue(activity.isFinishing());
        assertTrue(prefs.getBoolean("isPYSPurchased", false));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("purchase", result.getStringExtra("value"));
        assertEquals("Watermark", result.getStringExtra("from"));
    }

    @Test
    public void restoreShowsTheNoPurchaseDialogOrRestoresAnOwnedPlanAndFinishes() {
        PremiumActivity activity = start("Watermark");
        click(activity, R.id.txt_restorePurchase);
        // With nothing owned, restore shows the no_purchase_found dialog.
        assertEquals(context.getString(R.string.no_purchase_found), dialogText(R.id.txt));

        BillingHelper.setOwnedSkusForTest(context.getString(R.string.monthly_subs));
        activity = start("Watermark");
        click(activity, R.id.txt_restorePurchase);
        // With a monthly plan owned, restore shows the restored text and disables ads at once, but
        // finishes only after up to a second of looper time.
        assertEquals(context.getString(R.string.restored), text(activity, R.id.trial_txt_month));
        assertTrue(prefs.getBoolean("isAdsDisabled", false));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals("purchase", shadowOf(activity).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void closeAndDismissOfferTheWatchAdDialogUnlessTheCallerAskedForNone() {
        // The close button and the dismiss area must behave the same, so each runs through both
        // callers.
        for (int button : new int[] {R.id.btn_close, R.id.lay_dismiss}) {
            PremiumActivity activity = start("Watermark");
            click(activity, button);
            // For the Watermark caller, the purchase panel is hidden and the watch-ad dialog asks
            // to remove the watermark, while the screen stays open.
            assertEquals(View.GONE, activity.findViewById(R.id.lay_purchase).getVisibility());
            assertEquals(context.getString(R.string.remove_watermark), dialogText(R.id.headertext));
            assertFalse(activity.isFinishing());

            // NoDialog finishes at once with RESULT_OK and no data intent.
            activity = start("NoDialog");
            click(activity, button);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertNull(shadowOf(activity).getResultIntent());
        }
    }

    @Test
    public void watchAdWithNoLoadedAdShowsFailedToLoadOnlineAndNoInternetOffline() {
        PremiumActivity activity = start("Sticker");
        click(activity, R.id.btn_close);
        // With no rewarded ad loaded while online, watching reports that the ad failed to load.
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        assertEquals(context.getString(R.string.txt_failedloading_ad), dialogText(R.id.header_text));

        // A screen opened after a restore has disabled the ads has no rewarded ad to show.
        BillingHelper.setOwnedSkusForTest(context.getString(R.string.monthly_subs));
        // The restore happens on one screen; the screen checked is a second one, opened after it.
        click(start("Sticker"), R.id.txt_restorePurchase);
        activity = start("Sticker");
        click(activity, R.id.btn_close);
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        assertEquals(context.getString(R.string.txt_failedloading_ad), dialogText(R.id.header_text));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The missing network persists for the rest of the test, and now the same button reports
        // no_internet instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = start("Sticker");
        click(activity, R.id.btn_close);
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        assertEquals(context.getString(R.string.no_internet), dialogText(R.id.header_text));
    }
}
