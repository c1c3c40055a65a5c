/*
 * Shows one saved image, whose file path arrives as the "path" intent extra, in a zoomable view,
 * and lets the user share it, go home or open the developer's store page. Unless the
 * "isAdsDisabled" preference is set, it loads a banner and an interstitial that is shown right
 * after the share chooser opens. A three-face rating panel either emails feedback or opens the
 * store listing; any of these taps stores "feedBack" as true, and that flag, or a return with
 * request code 2299, swaps the panel for the more-apps area. isClickAllowed is one 1.5-second
 * debounce shared by the home, share, more and feedback actions, and a "saved" dialog appears
 * unless the "from" extra is "gallery".
 */
package com.brilerix.glitter.light.effect.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quareto.adslibrary.MoreAppAd;
import com.brilerix.glitter.light.effect.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;

import java.io.File;
import java.util.List;

public class ShareActivity extends Activity implements View.OnClickListener {
    private SubsamplingScaleImageView imageView;
    ImageButton backArrow;
    ImageView homeButton, shareButton, moreButton;
    RelativeLayout shareLayout, moreLayout;

    View[] faceIcons = new View[3];

    RelativeLayout[] useLayouts = new RelativeLayout[3];

    TextView[] faceLabels = new TextView[3];

    LinearLayout helpFeedbackLayout, instructionsLayout;

    String fromSource = "";
    String imagePath = "";
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    TextView adLoadingText;
    RelativeLayout adLayout;

    private long lastClickTime = 0;
    MoreAppAd moreAppAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the first layout pass already fills the
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_share);

        // The editor is kept in a field because onClick writes the "feedBack" flag through it
        // later.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = preferences.edit();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        adLayout = (RelativeLayout) findViewById(R.id.adView_layout);
        adLoadingText = (TextView) findViewById(R.id.adView_loading_text);
        adLoadingText.setText(getResources().getString(R.string.txt_loading_ad) + "...");

        // The interstitial is created only inside this branch, so interstitialAd stays null
        // whenever ads are disabled.
        if (!preferences.getBoolean("isAdsDisabled", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoadingText.setVisibility(View.GONE);
                    adLayout.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            mAdView.loadAd(adRequest);
            // When offline the ad area is hidden at once instead of waiting for the failure
            // callback; the request has still been sent.
            if(!EffectUtils.isNetworkConnected(this))
                adLayout.setVisibility(View.GONE);

            interstitialAd = new InterstitialAd(ShareActivity.this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            loadInterstitialAd();
        } else {
            adLayout.setVisibility(View.GONE);
        }

        moreAppAd = (MoreAppAd) findViewById(R.id.moreAppAd);
        MoreAppAd.otherAppsView.setBackgroundColor(getResources().getColor(R.color.color_dark));
        MoreAppAd.otherAppsView.setTextColor(getResources().getColor(R.color.white));
        MoreAppAd.otherAppsView.setAllCaps(false);
        MoreAppAd.setTextColor(getResources().getColor(R.color.black));

        // ***** Getting the views by their specified id's *********

        RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel);
        RelativeLayout allrel = (RelativeLayout) findViewById(R.id.allrel);
        imageView = (SubsamplingScaleImageView) findViewById(R.id.image);
        homeButton = (ImageView) findViewById(R.id.home);
        shareButton = (ImageView) findViewById(R.id.share);
        moreButton = (ImageView) findViewById(R.id.more);

        homeButton.setColorFilter(ContextCompat.getColor(this, R.color.color_light));
        shareButton.setColorFilter(ContextCompat.getColor(this, R.color.color_light));
        moreButton.setColorFilter(ContextCompat.getColor(this, R.color.color_light));

        shareLayout = (RelativeLayout) findViewById(R.id.share_rel);
        moreLayout = (RelativeLayout) findViewById(R.id.more_rel);

        TextView headertext = (TextView) findViewById(R.id.heading);
        TextView txt_more = (TextView) findViewById(R.id.txt_more);
        TextView txt_share = (TextView) findViewById(R.id.txt_share);
        backArrow = (ImageButton) findViewById(R.id.back_arrow);

        ((RelativeLayout) findViewById(R.id.lay_good)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_bad)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_excellent)).setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.lay_good_Hide)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_bad_Hide)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_excellent_Hide)).setOnClickListener(this);

        // Index 0 is bad, 1 is good and 2 is excellent; the drawables set in onClick depend on
        // this order.
        faceIcons[0] = findViewById(R.id.img_b);
        faceIcons[1] = findViewById(R.id.img_g);
        faceIcons[2] = findViewById(R.id.img_e);

        faceLabels[0] = (TextView) findViewById(R.id.txt_b);
        faceLabels[1] = (TextView) findViewById(R.id.txt_g);
        faceLabels[2] = (TextView) findViewById(R.id.txt_e);

        // Same index order as faceIcons; showUseLayout finds the panel to show by view id, not by
        // index.
        useLayouts[0] = (RelativeLayout) findViewById(R.id.lay_UseBad);
        useLayouts[1] = (RelativeLayout) findViewById(R.id.lay_UseGood);
        useLayouts[2] = (RelativeLayout) findViewById(R.id.lay_UseExcellent);

        useLayouts[0].setOnClickListener(this);
        useLayouts[1].setOnClickListener(this);
        useLayouts[2].setOnClickListener(this);

        helpFeedbackLayout = (LinearLayout) findViewById(R.id.lay_helpFeedback);
        instructionsLayout = (LinearLayout) findViewById(R.id.lay_instructions);
        TextView txt_helpFeed = (TextView) findViewById(R.id.txt_helpTitle);
        txt_helpFeed.setText(getResources().getString(R.string.txt_helpFeed) + " " + getResources().getString(R.string.txt_creation) + "?");

        // Once feedback has been given, the rating panel stays hidden on every later visit and the
        // more-apps area shows instead.
        if(preferences.getBoolean("feedBack", false)) {
            helpFeedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppRel).setVisibility(View.VISIBLE);
        } else {
            helpFeedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.moreAppRel).setVisibility(View.GONE);
        }

        ((RelativeLayout) findViewById(R.id.lay_TabBad)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_TabGood)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_TabExcelent)).setOnClickListener(this);

        // ****** Applying fonts to texts **********
        Typeface typeFaceHeader = Typeface.createFromAsset(getAssets(),
                getResources().getString(R.string.header_font));
        Typeface typeFaceBottom = Typeface.createFromAsset(getAssets(),
                getResources().getString(R.string.bottom_text_font));

        MoreAppAd.otherAppsView.setTypeface(typeFaceHeader);
        MoreAppAd.setTypefaceStyle(typeFaceBottom, Typeface.NORMAL);


        // *** On click listener to back arrow button ***********************
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();

        // With no extras, both fields keep their "" defaults, so no image is loaded and the saved
        // dialog is still shown.
        if (extras != null) {
            imagePath = extras.getString("path");
            fromSource = extras.getString("from");
        }

        // Image loading failures are only printed, which leaves the view empty instead of closing
        // the screen.
        try {
            if (!imagePath.equals("")) {
                imageView.setImage(ImageSource.uri(Uri.fromFile(new File(imagePath))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // ****** Onclick listener to home button ***********
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // SINGLE_TOP with CLEAR_TOP reuses a MainActivity already on the stack and
                    // removes the activities above it; finish then closes this screen too.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // ******* Onclick listener to share button **************
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    try {
                        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                        File requestFile = new File(imagePath);

                        sendIntent.setType("image/*");
                        // shareBody is empty, so EXTRA_TEXT becomes sharetext, a space, the app
                        // name, ". ", sharetext1, two newlines and the store URL ending in this
                        // app's package name.
                        String shareBody = "";
                        String shareSub = getResources().getString(R.string.app_name);

                        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". "
                                + getResources().getString(R.string.sharetext1) + shareBody + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());

                        // The authority is the package name plus ".provider" and must match the
                        // FileProvider the app registers. A file outside that provider's paths
                        // makes this throw, and the catch below tells the user.
                        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", requestFile);

                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);

                        // The interstitial is shown right after the chooser is started, and only
                        // if it has finished loading.
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.Sharevia)
                                .toString()));
                        // Reading the preference again here guards against calling isLoaded on the
                        // null interstitialAd left when ads are disabled.
                        if (preferences.getBoolean("isAdsDisabled", false)) {

                        } else {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ShareActivity.this, getResources().getString(R.string.error_txt), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // ******** Onclick listener to more option button *************
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The developer page is found by the dev_name string resource used as the
                    // store's id parameter.
                    intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name)));
                    startActivity(intent);
                }
            }
        });

        // The dialog tells the user where the image was saved, so it is skipped when the image was
        // opened from the gallery.
        if (!fromSource.equals("gallery")) {
            final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            dialog.setContentView(R.layout.exitalert_dialog);
            dialog.setCancelable(true);

            // The layout's "no" button is relabeled OK and only dismisses; the "yes" button is
            // hidden, leaving one action.
            Button okButton = (Button) dialog.findViewById(R.id.no);
            Resources res = getResources();

            TextView header = (TextView) dialog.findViewById(R.id.header_text);
            header.setText(res.getString(R.string.save_img_title));

            TextView msg = (TextView) dialog.findViewById(R.id.msg);
            msg.setText(getResources().getString(R.string.saved)
                    + "\n" + imagePath);

            okButton.setText(res.getString(R.string.ok));
            Button yesButton = (Button) dialog.findViewById(R.id.yes);
            yesButton.setVisibility(View.GONE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The window animation style must be set before show() for it to apply to this dialog.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.show();
        }
    }

    /**
     * Uses a fresh AdRequest; the result is only read later through isLoaded in the share handler.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a mailto URI to the email_id address with an empty cc, a subject of the app name plus
     * a fixed suffix, and the email_msg body, each value URI-encoded. Request code 2299 makes
     * onActivityResult hide the rating panel when the mail app returns, whatever its result code.
     * With no mail app, startActivityForResult throws ActivityNotFoundException and a toast
     * appears instead.
     */
    private void sendFeedbackEmail() {
        String uriText = "mailto:" + getResources().getString(R.string.email_id) +
                "?cc=" +
                "&subject=" + Uri.encode(getResources().getString(R.string.app_name)+" V1.5 8") +
                "&body=" + Uri.encode(getResources().getString(R.string.email_msg));

        Uri uri = Uri.parse(uriText);

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);

        try {
            startActivityForResult(intent, 2299);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows only the panel whose view id equals id and hides the other two; an id that matches
     * none of them hides all three.
     */
    public void showUseLayout(int id) {
        for (int i = 0; i < useLayouts.length; i++) {
            if (useLayouts[i].getId() == id) {
                useLayouts[i].setVisibility(View.VISIBLE);
            } else {
                useLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the matching label green and the others black, so exactly one label is highlighted
     * when id matches one of the three.
     */
    public void highlightLabel(int id) {
        for (int i = 0; i < faceLabels.length; i++) {
            if (faceLabels[i].getId() == id) {
                faceLabels[i].setTextColor(ContextCompat.getColor(this, R.color.green));
            } else {
                faceLabels[i].setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        }
    }

    /**
     * Uses elapsedRealtime, which keeps counting during sleep and ignores wall-clock changes. With
     * lastClickTime 10000, a tap at 11200 is refused (1200 < 1500) and leaves the time unchanged;
     * a tap at 11600 passes and stores 11600. The first tap passes because the starting value is
     * 0, and since the value is shared, a share tap within 1.5 s of a home tap is dropped.
     */
    public boolean isClickAllowed() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < 1500)
            return false;
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Null when ads are disabled, because onCreate creates it only on the ads branch.
     */
    InterstitialAd interstitialAd;

    @Override
    public void onClick(View view) {
        // Face selection is not debounced: it hides the instructions, gives the chosen face its
        // "_2" drawable and restores the other two.
        switch (view.getId()) {
            case R.id.lay_bad:
            case R.id.lay_bad_Hide:
                instructionsLayout.setVisibility(View.GONE);
                faceIcons[0].setBackgroundResource(R.drawable.bad_2);
                faceIcons[1].setBackgroundResource(R.drawable.good);
                faceIcons[2].setBackgroundResource(R.drawable.excellent);
                highlightLabel(R.id.txt_b);
                showUseLayout(R.id.lay_UseBad);
                break;

            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:
                instructionsLayout.setVisibility(View.GONE);
                faceIcons[0].setBackgroundResource(R.drawable.bad);
                faceIcons[1].setBackgroundResource(R.drawable.good);
                faceIcons[2].setBackgroundResource(R.drawable.excellent_2);
                highlightLabel(R.id.txt_e);
                showUseLayout(R.id.lay_UseExcellent);
                break;

            case R.id.lay_good:
            case R.id.lay_good_Hide:
                instructionsLayout.setVisibility(View.GONE);
                faceIcons[0].setBackgroundResource(R.drawable.bad);
                faceIcons[1].setBackgroundResource(R.drawable.good_2);
                faceIcons[2].setBackgroundResource(R.drawable.excellent);
                highlightLabel(R.id.txt_g);
                showUseLayout(R.id.lay_UseGood);
                break;

            // Bad and good ratings both lead to the feedback email; only excellent opens the store
            // listing.
            case R.id.lay_TabBad:
                if(isClickAllowed()) {
                    // commit() writes the flag synchronously before the email app opens, so the
                    // panel stays hidden on the next launch even if no activity result comes back.
                    prefsEditor.putBoolean("feedBack", true);
                    prefsEditor.commit();
                    sendFeedbackEmail();
                }
                break;

            case R.id.lay_TabGood:
                if(isClickAllowed()) {
                    prefsEditor.putBoolean("feedBack", true);
                    prefsEditor.commit();
                    sendFeedbackEmail();
                }
                break;

            case R.id.lay_TabExcelent:
                if(isClickAllowed()) {
                    prefsEditor.putBoolean("feedBack", true);
                    prefsEditor.commit();
                    // The store is started for a result with the same request code 2299, so coming
                    // back from it hides the rating panel just as the email path does.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivityForResult(intent, 2299);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2299) {
            helpFeedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppRel).setVisibility(View.VISIBLE);
        }
    }
}
