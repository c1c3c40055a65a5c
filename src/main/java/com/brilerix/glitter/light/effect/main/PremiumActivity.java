/*
 * Runs a subscription screen that sells a monthly and a yearly plan, with a rewarded video as the
 * other way out. onCreate builds one BillingManager per plan and a BillingHelper whose setup
 * starts a background query of owned subscriptions. When that query finishes, prices are formatted
 * from stored micro amounts and the list feeds the restore link. Purchase outcomes arrive as
 * strings in onResult, and ad outcomes arrive through the AdListener callbacks. The fields dialog,
 * pendingAd and adLoading carry the wait for an ad between the watermark dialog and those
 * callbacks. Most exits set RESULT_OK with a "value" extra of "purchase", "watchAds" or
 * "noThanks", but when the caller tag is "NoDialog", closing, back and purchase paths return
 * RESULT_OK with no data.
 */
package com.brilerix.glitter.light.effect.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.billing.iab.helper.util.BillingHelper;
import com.app.billing.iab.helper.util.BillingResult;
import com.app.billing.iab.helper.util.Purchase;
import com.app.billing.iab.helper.util.PurchaseInventory;
import com.brilerix.glitter.light.effect.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own StringCallback, reacting in onResult to "MyBilling" and "MyBillingRestored", and
 * as the listener for the rewarded ad. Both BillingManager constructors receive this activity as
 * their first two arguments.
 */
public class PremiumActivity extends Activity implements StringCallback, com.google.android.gms.ads.reward.AdListener {

    ImageButton closeButton;
    RelativeLayout purchaseLayout;
    TextView monthlyAmountText;
    TextView annualAmountText;
    TextView offerText;
    TextView restorePurchaseText;
    RelativeLayout monthlyPlanLayout;
    RelativeLayout annualPlanLayout;
    TextView trialMonthText;
    TextView trialYearText;
    RelativeLayout dismissLayout;
    public ProgressBar progressBar;
    LinearLayout newPurchasesLayout;
    LinearLayout oldPurchasesLayout;
    /**
     * Holds the last dialog built by showErrorDialog, so onAdLoaded can close a LOADING dialog
     * that is still waiting; it is reset to null only there.
     */
    Dialog dialog = null;
    /**
     * Caller tag read from the "fromActivity" extra; stays "" when the intent has no extras.
     * "NoDialog" skips the watermark offer, and "Watermark" picks that dialog's wording.
     */
    String fromActivity = "";
    public com.google.android.gms.ads.reward.AdController rewardedAd;
    /**
     * Cleared by both ad load callbacks; while true, the watch-ad button shows the LOADING dialog
     * and waits instead of reporting a failure.
     */
    boolean adLoading = false;
    /**
     * One manager per plan; clicks, restores, activity results and disposal are all routed to the
     * matching field.
     */
    BillingManager monthlyPurchaseHelper = null;
    BillingManager yearlyPurchaseHelper = null;
    String base64EncodedPublicKey;

    String monthlyDescription;
    String annualDescription;
    String offerMessage;

    SharedPreferences preferences;

    BillingHelper billing;
    /**
     * Kept so onDestroy can cancel it; queryPurchases polls its cancelled flag around the blocking
     * query.
     */
    QueryPurchasesTask queryTask = null;
    /**
     * Null until the background query runs; restore with a null or empty list shows the
     * no-purchase dialog.
     */
    List<Purchase> purchases = null;

    /**
     * True only while the user waits on the LOADING dialog; either ad load callback clears it and
     * decides whether to show the ad or the failure dialog.
     */
    boolean pendingAd = false;
    public enum ErrorType {
        INTERNET,
        LOADING,
        FAILED_LOADING
    }

    String monthlySubsId;
    String yearlySubsId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_premium);
        // Orientation is locked to portrait only on versions before O; newer devices keep the
        // manifest or default orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        base64EncodedPublicKey  = getResources().getString(R.string.base64EncodedPublicKey);

        monthlySubsId = getResources().getString(R.string.monthly_subs);
        yearlySubsId = getResources().getString(R.string.yearly_subs);
        // Each manager gets its plan id, the preference key later read by showPrices, onResult and
        // onResume ("isPMSPurchased" or "isPYSPurchased"), and its own request code, 10213 or
        // 10214.
        monthlyPurchaseHelper = new BillingManager(this,this,monthlySubsId,"isPMSPurchased",10213);
        monthlyPurchaseHelper.initBilling();
        yearlyPurchaseHelper = new BillingManager(this,this,yearlySubsId,"isPYSPurchased",10214);
        yearlyPurchaseHelper.initBilling();
        EffectUtils.getBottomTypeface(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // rewardedAd stays null when ads are already disabled at creation. The pause and resume
        // hooks repeat the same preference check before using it; destroy checks for null.
        if (!preferences.getBoolean("isAdsDisabled", false)) {

            rewardedAd = com.google.android.gms.ads.MobileAds.getRewardedAdInstance(this);
            rewardedAd.setListener((com.google.android.gms.ads.reward.AdListener) this);

        }

        bindViews();


        // This helper is separate from the two managers and is used here only to list owned
        // subscriptions for the restore link.
        billing = new BillingHelper(
                this, base64EncodedPublicKey);

        billing.enableDebugLogging(false);


        billing.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (result.isSuccess()) {
                    // The setup callback can arrive after onDestroy has set billing to null or
                    // while the screen is finishing, so no query is started then. If setup fails,
                    // no query runs and onPostExecute never reveals the prices or the restore
                    // link.
                    if (billing == null || isFinishing()) {
                        return;
                    }

                    queryTask = new QueryPurchasesTask();
                    queryTask.execute();
                }

            }
        });


    }

    private void bindViews() {
        // Without extras, fromActivity keeps its "" default, which counts as "not NoDialog" in
        // every check below.
        if (getIntent().getExtras() != null) {
            fromActivity = getIntent().getStringExtra("fromActivity");
        }
        RelativeLayout header = findViewById(R.id.header);

        purchaseLayout = findViewById(R.id.lay_purchase);
        monthlyAmountText = findViewById(R.id.month_amount_txt);
        annualAmountText = findViewById(R.id.annual_amount_txt);
        offerText = findViewById(R.id.offer_txt);

        TextView dismissText = findViewById(R.id.txt_dismiss);
        restorePurchaseText = findViewById(R.id.txt_restorePurchase);

        trialMonthText = findViewById(R.id.trial_txt_month);
        trialYearText = findViewById(R.id.trial_txt_yearly);
        TextView oldPurchasesMsg = findViewById(R.id.old_purchases_msg);

        monthlyPlanLayout = findViewById(R.id.monyhly_plan_lay);
        annualPlanLayout = findViewById(R.id.annual_plan_lay);
        dismissLayout = findViewById(R.id.lay_dismiss);
        oldPurchasesLayout = findViewById(R.id.lay_old_puchases);
        newPurchasesLayout = findViewById(R.id.lay_new_purchases);
        closeButton = findViewById(R.id.btn_close);

        progressBar = findViewById(R.id.progress_bar);

        // Tapping a plan starts that plan's purchase flow; its outcome comes back through
        // onActivityResult and onResult.
        monthlyPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyPurchaseHelper.purchase();

            }
        });
        annualPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearlyPurchaseHelper.purchase();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unless the caller asked for no dialog, closing hides the plans and offers the
                // rewarded video instead of leaving.
                if(!fromActivity.equals("NoDialog"))
                {
                    purchaseLayout.setVisibility(View.GONE);
                    showWatermarkDialog();
                }
                else {
                    // The caller gets no data intent here.
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });

        // Uses whatever the background query stored; tapping before the query has filled the list
        // shows the no-purchase dialog.
        restorePurchaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPurchases(purchases);
            }
        });
        // Same rule as the close button, so the two ways of dismissing the plans behave the same.
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!fromActivity.equals("NoDialog"))
                {
                    purchaseLayout.setVisibility(View.GONE);
                    showWatermarkDialog();
                }
                else {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });


    }

    /**
     * Informational dialog that cannot be cancelled by back or outside touches; only its OK button
     * closes it, and the screen stays open.
     */
    private void showNoPurchaseDialog() {

        final Dialog noPurchaseDialog = new Dialog(PremiumActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        noPurchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noPurchaseDialog.setCancelable(false);
        noPurchaseDialog.setContentView(R.layout.error_uploading);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(noPurchaseDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView app_Name_txt = noPurchaseDialog.findViewById(R.id.txtapp);
        app_Name_txt.setText(getResources().getString(R.string.app_name));

        TextView content_txt = noPurchaseDialog.findViewById(R.id.txt);
        content_txt.setText(getResources().getString(R.string.no_purchase_found));



        RelativeLayout header = noPurchaseDialog.findViewById(R.id.header);


        Button OkBtn = noPurchaseDialog.findViewById(R.id.btn_ok);
        OkBtn.setTypeface(EffectUtils.getBottomTypeface(PremiumActivity.this));
        OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noPurchaseDialog.dismiss();
                return;
            }
        });

        // The prepared width, height and dim are applied only after show(), while the animation
        // style is written straight into the window's current attributes before show().
        wmlp.dimAmount = 0.7f;
        noPurchaseDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        noPurchaseDialog.show();
        noPurchaseDialog.getWindow().setAttributes(wmlp);
        noPurchaseDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    @Override
    public void onAdOpened() {

    }

    @Override
    public void onVideoStarted() {

    }

    /**
     * Closing the ad ends the screen with "noThanks"; onRewarded also finishes, but with
     * "watchAds" and the caller tag.
     */
    @Override
    public void onAdClosed() {
        Intent intent = new Intent();
        intent.putExtra("value", "noThanks");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
        Intent intent = new Intent();
        intent.putExtra("value", "watchAds");
        intent.putExtra("from",fromActivity);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A failure is shown to the user only if they are waiting on the LOADING dialog; otherwise
     * only the loading flag is cleared.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        adLoading = false;
        // Code to be executed when an ad request fails.
        if (pendingAd) {
            pendingAd = false;
            showErrorDialog(ErrorType.FAILED_LOADING);
        }
    }

    @Override
    public void onAdLeftApp() {

    }

    @Override
    public void onVideoComplete() {

    }

    /**
     * If the user is waiting, the LOADING dialog is closed through the dialog field and the ad is
     * shown at once; otherwise the loaded ad waits for the next watch-ad tap.
     */
    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
        Log.e("log", "Ad loaded.");
        adLoading = false;
        if (pendingAd) {
            pendingAd = false;
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            if(rewardedAd.isLoaded())
                rewardedAd.show();

        }
    }


    /**
     * Runs on the background thread from doInBackground. It returns null when the task was
     * cancelled, and otherwise returns the owned subscriptions, possibly an empty list.
     */
    public List<Purchase> queryPurchases() {
        PurchaseInventory myPurchasesResult =
                new PurchaseInventory();


        // The field is replaced at the start of each run and filled only at the end, while the UI
        // thread may read it for restore in between.
        purchases = new ArrayList<Purchase>();
        if (queryTask.isCancelled()) {
            return null;
        }
        // JSON, remote and Error failures are only logged, so the inventory keeps whatever the
        // query managed to fill and the run still completes.
        try {
            Log.i("queryPurchases", "" + billing.queryPurchases(myPurchasesResult, "subs"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        // Checked again after the blocking call, so a cancel from onDestroy during the query drops
        // the result.
        if (queryTask.isCancelled()) {
            return null;
        }
        List<Purchase> subs = myPurchasesResult.getAllPurchases();


        if (subs.size() > 0) {

            purchases.addAll(subs);
        }


        return purchases;

    }

    /**
     * The progress bar is shown on the UI thread before the query and hidden in onPostExecute,
     * which a cancelled task does not reach.
     */
    private class QueryPurchasesTask extends AsyncTask<Void, String, List<Purchase>> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public List<Purchase> doInBackground(Void... params) {
            return queryPurchases();

        }

        @Override
        public void onPostExecute(final List<Purchase> result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            oldPurchasesLayout.setVisibility(View.GONE);
            newPurchasesLayout.setVisibility(View.VISIBLE);
            // Stored prices are in micro units, with defaults of 149000000 and 349000000, which
            // showPrices turns into 149.0 and 349.0.
            long monthlyMicroprice = preferences.getLong("PMS_microprice", 149000000L);
            long yearlyMicroprice = preferences.getLong("PYS_microprice", 349000000L);


            showPrices(monthlyMicroprice, yearlyMicroprice);
            restorePurchaseText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Turns the two micro prices into the plan labels and the savings badge, then marks each plan
     * as purchased or not from its preference flag.
     */
    public void showPrices(long monthlyMicroprice, long yearlyMicroprice) {


        DecimalFormat df = new DecimalFormat("0.00");

        // Micro units divided by one million: 349000000 becomes 349.0 and 149000000 becomes 149.0.
        float yearlyPrice = yearlyMicroprice / 1000000f;
        float monthlyPrice = monthlyMicroprice / 1000000f;
        try {
            // The monthly plan's currency code is used for both plans' text.
            String currencyCode = preferences.getString("PMS_currencycode", "");

            // The yearly price per month is rounded to two places through text, for example 349.0
            // / 12 = 29.0833, formatted as "29.08" and parsed back as 29.08.
            float monthPlan = Float.parseFloat(df.format(yearlyPrice / 12));
            // Percentage saved by paying yearly, for example round(100 - 100 * 29.08 / 149.0) =
            // round(80.48) = 80, giving an "80%" badge.
            int percentage = Math.round((100 - (100 * monthPlan) / monthlyPrice));


            offerMessage = percentage + "%\n" + getResources().getString(R.string.offer_off);
            String yearText = getResources().getString(R.string.text_year);
            String monthText = getResources().getString(R.string.text_month);


            // Annual Price Description
            String then = getResources().getString(R.string.then) + " " + currencyCode;
            String per_month = "/" + monthText;
            String billed = getResources().getString(R.string.billed);
            String per_year = "/" + yearText;

            // With the example numbers this reads "then CODE 29.08/month (billed CODE
            // 349.0/year)", using float text for both amounts.
            annualDescription = then + " " + monthPlan + per_month + " ("+ billed+" "+currencyCode+" " + yearlyPrice + per_year+")";
            monthlyDescription = currencyCode + " " + monthlyPrice + "/" + getResources().getString(R.string.text_month);

        } catch (Error | Exception error) {
            error.printStackTrace();
            annualDescription = preferences.getString("PYS_price", "$24.99") + "/" + getResources().getString(R.string.text_year);
            monthlyDescription = preferences.getString("PMS_price", "$3.99") + "/" + getResources().getString(R.string.text_month);
            offerMessage = getResources().getString(R.string.save_premium);
        }
        offerText.setText(offerMessage);
        annualAmountText.setText(annualDescription);
        monthlyAmountText.setText(monthlyDescription);

        // Each plan's label depends only on its manager's preference flag, so one plan can show
        // purchased while the other still offers to start.
        if (preferences.getBoolean("isPMSPurchased", false)) {
            trialMonthText.setText(getResources().getString(R.string.purchased));
            trialMonthText.setTextColor(getResources().getColor(R.color.green));
        } else {
            trialMonthText.setText(getResources().getString(R.string.start_now));
            trialMonthText.setTextColor(getResources().getColor(R.color.black));
        }
        if (preferences.getBoolean("isPYSPurchased", false)) {
            trialYearText.setText(getResources().getString(R.string.purchased));
            trialYearText.setTextColor(getResources().getColor(R.color.green));
        } else {
            trialYearText.setText(getResources().getString(R.string.try_free));
            trialYearText.setTextColor(getResources().getColor(R.color.white));
        }

    }


    /**
     * The dialog is kept in the field so onAdLoaded() can dismiss a waiting LOADING dialog. Its only
     * listener always ends the screen with "noThanks", even when the button reads Cancel.
     */
    public void showErrorDialog(ErrorType errorType) {
        dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView text = dialog.findViewById(R.id.header_text);
        RelativeLayout header_rel = dialog.findViewById(R.id.header_rel);
        TextView msg = dialog.findViewById(R.id.msg);
        Button yes = dialog.findViewById(R.id.yes);
        Button no = dialog.findViewById(R.id.no);
        Resources res = getResources();
        // OK is the default label; only the LOADING case changes it to Cancel.
        no.setText(res.getString(R.string.ok));
        // Every case hides the yes button, leaving one button whose action is the same for all
        // three types.
        if (errorType == ErrorType.INTERNET) {
            text.setText(res.getString(R.string.no_internet));

            msg.setText(getResources().getString(R.string.check_internet));
            yes.setVisibility(View.GONE);
        } else if (errorType == ErrorType.LOADING) {
            text.setText(res.getString(R.string.txt_loading_ad));

            msg.setText(getResources().getString(R.string.txt_loading_ad_des));
            yes.setVisibility(View.GONE);
            no.setText(res.getString(R.string.cancel));
        } else if (errorType == ErrorType.FAILED_LOADING) {
            text.setText(res.getString(R.string.txt_failedloading_ad));

            msg.setText(getResources().getString(R.string.txt_failedloading_ad_des));
            yes.setVisibility(View.GONE);


        }


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("value", "noThanks");


                setResult(RESULT_OK, intent);
                finish();
            }
        });


        wmlp.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }




    /**
     * The purchase path finishes only when the "isAdsDisabled" preference is already true when the
     * string arrives; otherwise the screen stays open.
     */
    @Override
    public void onResult(String s) {
        if (s.equals("MyBilling")) {

            if (preferences.getBoolean("isAdsDisabled", false)) {
                // A regular caller gets "purchase" plus its tag so it can tell this outcome apart
                // from the ad paths; "NoDialog" gets a bare RESULT_OK.
                if (!fromActivity.equals("NoDialog")) {
                    Intent intent = new Intent();
                    intent.putExtra("value", "purchase");
                    intent.putExtra("from",fromActivity);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        } else if(s.equals("MyBillingRestored"))
        {
            // After a restore, the texts are switched to the restored state, and the screen stays
            // up for 1000 ms so the user can see it before it finishes with the same result rules
            // as a purchase.
            if (preferences.getBoolean("isAdsDisabled", false)) {


                ((TextView) findViewById(R.id.old_purchases_msg)).setText(getResources().getString(R.string.restored));
                ((TextView) findViewById(R.id.old_purchases_msg)).setTextColor(getResources().getColor(R.color.green));
                ((TextView) findViewById(R.id.clickrestore)).setText(" ");
                ((TextView) findViewById(R.id.notworking)).setText(" ");
                ((TextView) findViewById(R.id.alreadyPurchased)).setText(" ");

                // Only plans whose preference flag is set are relabelled as restored; the other
                // plan keeps its current label.
                if (preferences.getBoolean("isPMSPurchased", false)) {
                    trialMonthText.setText(getResources().getString(R.string.restored));
                    trialMonthText.setTextColor(getResources().getColor(R.color.green));
                }
                if (preferences.getBoolean("isPYSPurchased", false)) {
                    trialYearText.setText(getResources().getString(R.string.restored));
                    trialYearText.setTextColor(getResources().getColor(R.color.green));
                }

                ((TextView) findViewById(R.id.notworking)).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!fromActivity.equals("NoDialog")) {
                            Intent intent = new Intent();
                            intent.putExtra("value", "purchase");
                            intent.putExtra("from",fromActivity);
                            setResult(RESULT_OK, intent);
                        }
                        else {
                            setResult(RESULT_OK);
                        }
                        finish();

                    }
                },1000);


            }
        }
    }


    /**
     * A null or empty list gives the no-purchase dialog. Otherwise each entry whose sku matches a
     * plan id triggers that manager's restore, so a duplicate entry restores again, and
     * non-matching skus are only logged.
     */
    public void checkPurchases(List<Purchase> allPurchases) {
        if (allPurchases == null || allPurchases.size() == 0) {
            showNoPurchaseDialog();
        } else {

            for (int i = 0; i < allPurchases.size(); i++) {

                String pId = allPurchases.get(i).getSku();


                if (pId.equals(monthlySubsId)) {
                    monthlyPurchaseHelper.restorePurchase();
                }

                if (pId.equals(yearlySubsId)) {
                    yearlyPurchaseHelper.restorePurchase();
                }

                Log.i("allPurchases", allPurchases.get(i).getSku() + "");
            }

        }
    }

    /**
     * False when there is no active network or it is not connected; used only to choose between
     * the failure and no-internet messages.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showWatermarkDialog() {

        // This local dialog shadows the dialog field, so onAdLoaded() never dismisses it. Each button
        // dismisses it before doing anything else. The text depends on whether the caller tag is
        // "Watermark".
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remove_watermark_dialog);

        dialog.setCancelable(false);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView headertext = dialog.findViewById(R.id.headertext);
        TextView contents = dialog.findViewById(R.id.remove_watermark_msg);
        Button no_thanks = dialog.findViewById(R.id.no_thanks);
        Button watch_ad = dialog.findViewById(R.id.watch_ad);
        if (fromActivity.equals("Watermark")) {
            headertext.setText(getResources().getString(R.string.remove_watermark));
            contents.setText(getResources().getString(R.string.remove_watermark_vid_msg));
        } else {
            headertext.setText(getResources().getString(R.string.useart));
            contents.setText(getResources().getString(R.string.remove_sticker_vid_msg));
        }
        // Declining the video ends the screen with "noThanks", with no caller tag added.
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("value", "noThanks");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        watch_ad.setText(getResources().getString(R.string.watchnow));
        watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // rewardedAd is null when ads were disabled at creation, so that case falls
                // through to the loading or error dialogs.
                if (rewardedAd != null && rewardedAd.isLoaded()) {

                    rewardedAd.show();
                } else {

                    // The LOADING dialog is shown and pendingAd is set together on the UI thread.
                    // onAdLoaded() and onAdFailedToLoad() later clear pendingAd and decide what follows.
                    if (adLoading) {
                        showErrorDialog(ErrorType.LOADING);
                        pendingAd = true;

                    } else {
                        // When no load is in progress, the network state picks the message; both
                        // dialogs end the screen with "noThanks" once their button is pressed.
                        if (isNetworkAvailable())
                            showErrorDialog(ErrorType.FAILED_LOADING);
                        else
                            showErrorDialog(ErrorType.INTERNET);
                    }
                }


            }
        });


        wmlp.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Every result is passed to both managers, each built with its own request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (monthlyPurchaseHelper != null) {
            monthlyPurchaseHelper.handleActivityResult(requestCode, resultCode, data);
        }
        if (yearlyPurchaseHelper != null) {
            yearlyPurchaseHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With "NoDialog" the screen always finishes with a bare RESULT_OK. Otherwise the first back
     * press while the plans are visible switches to the video offer, and a press after the plans
     * are hidden finishes with "noThanks".
     */
    @Override
    public void onBackPressed() {

        if(fromActivity.equals("NoDialog"))
        {
            setResult(RESULT_OK);

        }
        else {
            if (purchaseLayout.getVisibility() == View.VISIBLE) {
                purchaseLayout.setVisibility(View.GONE);
                showWatermarkDialog();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("value", "noThanks");
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public void onPause() {
        // Reads the preference again rather than checking rewardedAd for null, so the ad is paused
        // only while ads are still enabled.
        if (!preferences.getBoolean("isAdsDisabled", false)) {
            rewardedAd.pause(this);
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        if (!preferences.getBoolean("isAdsDisabled", false)) {
            rewardedAd.resume((Context) this);
        }
        super.onResume();
        // Once ads are disabled, the plan labels are refreshed from the purchase flags on each
        // resume, using the same texts and colours as showPrices.
        if (preferences.getBoolean("isAdsDisabled", false)) {
            if (preferences.getBoolean("isPMSPurchased", false)) {
                trialMonthText.setText(getResources().getString(R.string.purchased));
                trialMonthText.setTextColor(getResources().getColor(R.color.green));
            } else {
                trialMonthText.setText(getResources().getString(R.string.start_now));
                trialMonthText.setTextColor(getResources().getColor(R.color.black));
            }
            if (preferences.getBoolean("isPYSPurchased", false)) {
                trialYearText.setText(getResources().getString(R.string.purchased));
                trialYearText.setTextColor(getResources().getColor(R.color.green));
            } else {
                trialYearText.setText(getResources().getString(R.string.try_free));
                trialYearText.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onDestroy() {
        // The ad is released before super.onDestroy(); it is null when ads were disabled at
        // creation.
        if (rewardedAd != null) {
            rewardedAd.destroy(this);
        }
        super.onDestroy();
        // Disposal failures, including a billing operation still in progress, are only logged so
        // the rest of teardown is not interrupted.
        try {
            monthlyPurchaseHelper.dispose();
            yearlyPurchaseHelper.dispose();
            if (billing != null) {
                billing.dispose();
                // Setting billing to null makes a setup callback that arrives late return without
                // starting a query.
                billing = null;
            }

            if (queryTask != null) {
                // A pending or running query is cancelled with interruption; queryPurchases
                // notices through isCancelled, and AsyncTask then skips onPostExecute.
                if (queryTask.getStatus() == AsyncTask.Status.PENDING) {
                    queryTask.cancel(true);
                }
                if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                    queryTask.cancel(true);

                }
            }
        } catch (BillingHelper.AsyncInProgressException inProgress) {
            inProgress.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
