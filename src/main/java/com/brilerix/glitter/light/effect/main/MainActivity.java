/*
 * Builds the start screen: it takes a photo with the camera or picks one from the gallery, then
 * passes the resolved file path to CropActivity. onCreate starts the ads SDK and the purchase
 * helper and reads the "isAdsDisabled" preference. startImageSlider then shows either a native ad
 * frame or a timer-driven theme slider in the same area. The six buttons get listeners only once
 * camera and both storage permissions are held; until then a non-cancelable permission dialog
 * cycles through onRequestPermissionsResult and the app settings screen. Results come back to
 * onActivityResult by request code, and the back key opens an exit dialog that can host a
 * preloaded ad view.
 */
package com.brilerix.glitter.light.effect.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.brilerix.glitter.light.effect.R;
import com.brilerix.glitter.light.effect.utils.AppLinks;
import com.brilerix.glitter.light.effect.utils.ImageUtils;
import com.brilerix.glitter.light.effect.utils.SimpleFontButton;
import com.brilerix.glitter.light.effect.utils.SimpleFontTextview;

import editor.adapters.SnapPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    /**
     * Created and initialized in onCreate and released in onDestroy, where any exception from
     * release is only logged.
     */
    PurchaseManager purchaseManager;
    /**
     * Camera output file at a fixed path; onActivityResult rebuilds the same path if this field is
     * null when the capture returns.
     */
    File tempPhoto;
    SharedPreferences preferences;
    /**
     * startImageSlider cancels the previous timer before creating a new one, so repeated calls
     * from onResume and onActivityResult do not stack timers.
     */
    Timer slideTimer;
    public ViewPager imagePager;
    /**
     * Next page the slider moves to; it is not reset when the slider restarts, so sliding resumes
     * where it stopped.
     */
    int pageIndex = 0;
    /**
     * Drawables handed to SnapPagerAdapter as the slider pages.
     */
    Integer[] themeImages = {R.drawable.theme1, R.drawable.theme2, R.drawable.theme3, R.drawable.theme4, R.drawable.theme5};
    /**
     * Set once a permission request ends with any of the three still denied; it makes
     * showPermissionDialog add the settings button.
     */
    private boolean settingsRequired = false;
    /**
     * Ad view loaded in the background for the exit dialog; null while ads are disabled, and
     * replaced by a freshly loaded one after each exit dialog closes.
     */
    FrameLayout adContainer = null;
    /**
     * One listener shared by all six buttons that bindButtons wires, dispatching on the clicked
     * view's id.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_camera:
                    MainActivity.this.launchCamera();
                    return;
                case R.id.btn_create_new:
                    MainActivity.this.pickImage();
                    return;
                case R.id.btn_gallery:
                    MainActivity.this.startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                    return;
                case R.id.btn_info:
                    MainActivity.this.showPrivacyDialog();
                    return;
                case R.id.btn_more_apps:
                    MainActivity.this.showMoreAppsDialog();
                    return;
                case R.id.btn_rate_us:
                    AppLinks.openAppPage(MainActivity.this, MainActivity.this.getPackageName());
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Prepares an empty file for the camera and starts the capture with request code 1912. The
     * file is shared through FileProvider under the authority packageName + ".provider". Any Error
     * or Exception, such as getUriForFile rejecting a path the provider does not cover, is logged
     * and shows the error dialog.
     */
    private void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            this.tempPhoto = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
            // Deleting and then creating leaves an empty file for the camera to fill, not the
            // previous capture.
            if (this.tempPhoto.exists()) {
                this.tempPhoto.delete();
            }
            try {
                this.tempPhoto.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If createNewFile failed, no camera is launched and the error dialog is shown.
            if (this.tempPhoto != null && this.tempPhoto.exists()) {
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", this.tempPhoto);
                // Let every app that can handle the capture intent read and write the output file
                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    // Capture apps need write access to the content Uri; without the grant they
                    // cannot store the photo.
                    grantUriPermission(resolveInfo.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // The image goes to the file, so the result Intent may be null, which
                // onActivityResult tolerates for 1912.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 1912);
            } else {
                showErrorDialog();
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
            showErrorDialog();
        }
    }

    /**
     * Lets the user choose any image through a chooser; the picked content Uri comes back in data
     * under request code 1911.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1911);
    }

    private void openPrivacyPolicy() {
        String url = getResources().getString(R.string.privacy_policy);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Only called once all permissions are held, or below API 23; until then the buttons have no
     * listeners and taps do nothing. Calling it again just sets the same listener again.
     */
    private void bindButtons() {
        findViewById(R.id.btn_create_new).setOnClickListener(this.buttonListener);
        findViewById(R.id.btn_gallery).setOnClickListener(this.buttonListener);
        findViewById(R.id.btn_rate_us).setOnClickListener(this.buttonListener);
        findViewById(R.id.btn_info).setOnClickListener(this.buttonListener);
        findViewById(R.id.btn_camera).setOnClickListener(this.buttonListener);
        findViewById(R.id.btn_more_apps).setOnClickListener(this.buttonListener);
    }

    /**
     * Shows an ad frame in place of the slider when online with ads enabled, and otherwise runs
     * the slider. The ad branch returns before the timer code, so a timer started earlier keeps
     * running on the hidden pager.
     */
    private void startImageSlider() {
        if (isNetworkAvailable() && !this.preferences.getBoolean("isAdsDisabled", false)) {
            this.imagePager.setVisibility(View.GONE);
            ((FrameLayout) findViewById(R.id.frameLayout)).setVisibility(View.VISIBLE);
            return;
        }
        this.imagePager.setVisibility(View.VISIBLE);
        ((FrameLayout) findViewById(R.id.frameLayout)).setVisibility(View.GONE);
        this.imagePager.setAdapter(new SnapPagerAdapter(this, this.themeImages));
        // Created on the calling thread (onCreate, onResume and onActivityResult all run on the
        // main thread). The Timer fires on its own background thread, and posting through this
        // handler moves the page change back onto the UI thread.
        final Handler handler = new Handler();
        final Runnable showNextSlide = new Runnable() {
            @Override
            public void run() {
                // Starting from 0, the pages shown are 0, 1, 2; then the index reaches 3, is
                // reset, and page 0 shows again.
                if (MainActivity.this.pageIndex == 3) {
                    MainActivity.this.pageIndex = 0;
                }
                MainActivity.this.imagePager.setCurrentItem(MainActivity.this.pageIndex, true);
                MainActivity.this.pageIndex++;
            }
        };
        if (this.slideTimer != null) {
            this.slideTimer.cancel();
        }
        this.slideTimer = new Timer();
        this.slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(showNextSlide);
            }
        }, 500L, 3000L);
    }

    /**
     * True only when an active network exists and reports connected; getActiveNetworkInfo returns
     * null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Asks for confirmation first; only "Yes" calls AppLinks.openMoreApps.
     */
    private void showMoreAppsDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("More Apps!");
        alertDialogBuilder.setMessage("Do you want to see more apps on playstore?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppLinks.openMoreApps(MainActivity.this);
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * On "Yes", opens the privacy_policy string resource as a URL with ACTION_VIEW, which needs an
     * app that can handle it.
     */
    private void showPrivacyDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Privacy Policy!");
        alertDialogBuilder.setMessage("Do you want to see privacy policy?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.openPrivacyPolicy();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reuses the exit dialog layout with the error texts and hides its second button, so the only
     * visible choice is OK, which just dismisses.
     */
    private void showErrorDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView no = (TextView) dialog.findViewById(R.id.no);
        ((TextView) dialog.findViewById(R.id.header_text)).setText(getResources().getString(R.string.error));
        no.setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.msg)).setText(getResources().getString(R.string.error_txt));
        yes.setText(getResources().getString(R.string.ok));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * The button labels are swapped against their ids: the "no" view shows "yes" and ends the
     * process, and the "yes" view shows "no" and only dismisses. When ads are enabled and an ad
     * view is preloaded, it is moved into the dialog's frame.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        try {
            if (!this.preferences.getBoolean("isAdsDisabled", false) && this.adContainer != null) {
                FrameLayout adContainer = (FrameLayout) dialog.findViewById(R.id.frameLayout);
                // addView throws if the view still has a parent; the catch logs this and the
                // dialog still opens, just without the ad.
                adContainer.addView(this.adContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button no = (SimpleFontButton) dialog.findViewById(R.id.no);
        Button yes = (SimpleFontButton) dialog.findViewById(R.id.yes);
        no.setText(getResources().getString(R.string.yes));
        yes.setText(getResources().getString(R.string.no));
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // System.exit does not return, so the finish and dismiss calls after it never run.
                System.exit(0);
                MainActivity.this.finish();
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        if (!this.preferences.getBoolean("isAdsDisabled", false)) {
            // Cancel and the button both dismiss, so each closed exit dialog triggers a new ad
            // load into a new container for the next one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    MainActivity.this.adContainer = new FrameLayout(MainActivity.this);
                    new NativeAdLoader().loadAd(MainActivity.this, MainActivity.this.adContainer, true);
                }
            });
        }
    }

    /**
     * CropActivity gets the path as "imagePath" and "isDeleted" as false.
     */
    public void openCropActivity(String path) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("imagePath", path);
        intent.putExtra("isDeleted", false);
        startActivity(intent);
    }

    /**
     * Non-cancelable, so the user must press OK, which requests all three permissions with code
     * 1921, or Settings, which only appears when settingsRequired is true and opens the app
     * details screen with code 1922. Only reached on API 23 and above, where
     * Activity.requestPermissions exists.
     */
    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setCancelable(false);
        ((ImageView) dialog.findViewById(R.id.camera)).setColorFilter(ContextCompat.getColor(this, R.color.black));
        ((ImageView) dialog.findViewById(R.id.gallery)).setColorFilter(ContextCompat.getColor(this, R.color.black));
        ((SimpleFontTextview) dialog.findViewById(R.id.camera_access_reason)).setText("(" + getResources().getString(R.string.camera_access_reason) + ")");
        ((SimpleFontTextview) dialog.findViewById(R.id.storage_access_reason)).setText("(" + getResources().getString(R.string.storage_access_reason) + ")");
        ((SimpleFontTextview) dialog.findViewById(R.id.permission_des)).setText(getResources().getString(R.string.permission_des) + " " + getResources().getString(R.string.app_name));
        ((SimpleFontTextview) dialog.findViewById(R.id.permission_des1)).setText(getResources().getString(R.string.permission_des1) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.txt_permissions));
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1921);
                dialog.dismiss();
            }
        });
        if (this.settingsRequired) {
            Button settings = (Button) dialog.findViewById(R.id.settings);
            settings.setVisibility(View.VISIBLE);
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivityForResult(intent, 1922);
                    dialog.dismiss();
                }
            });
        }
        // Set before show so the custom animation applies when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Request codes: 1911 gallery pick, 1912 camera capture, 1913 a result carrying an "imagePath"
     * extra that opens GlitterActivity, and 1922 return from app settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Placed before the result-code check, so whatever the settings screen returns, the
        // permission dialog reappears or, with all three granted, the buttons are bound.
        if (requestCode == 1922 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            showPermissionDialog();
        } else if (requestCode == 1922) {
            bindButtons();
        }
        // Any result but RESULT_OK returns here, which also skips the slider restart at
        // the end.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Camera results may carry no Intent because the photo goes to tempPhoto; among codes
        // handled below, only 1912 and 1913 are let through with null data.
        if (data == null) {
            if (requestCode != 1912 && requestCode != 1923 && requestCode != 1913) {
                return;
            }
        }
        if (requestCode == 1911) {
            try {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri == null) {
                    showErrorDialog();
                } else {
                    // ImageUtils.getFilePath turns the Uri into a file path; a null path shows the
                    // error dialog instead of opening the crop screen.
                    String selectedImagePath = ImageUtils.getFilePath(selectedImageUri, this);
                    if (selectedImagePath != null) {
                        openCropActivity(selectedImagePath);
                    } else {
                        showErrorDialog();
                    }
                }
            } catch (Error | Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 1912) {
            try {
                // The field is null if the activity was recreated while the camera was in front;
                // the fixed path lets the capture still be found.
                if (this.tempPhoto == null) {
                    this.tempPhoto = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
                }
                if (this.tempPhoto != null && this.tempPhoto.exists()) {
                    // Sends a file Uri through the same getFilePath step as gallery picks, so both
                    // sources reach CropActivity the same way.
                    Uri filePath = Uri.fromFile(this.tempPhoto);
                    if (filePath == null) {
                        showErrorDialog();
                    } else {
                        String selectedImagePath = ImageUtils.getFilePath(filePath, this);
                        if (selectedImagePath != null) {
                            openCropActivity(selectedImagePath);
                        } else {
                            showErrorDialog();
                        }
                    }
                }
            } catch (Error | Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 1913) {
            try {
                Bundle bundle = data.getExtras();
                String imagePath = bundle.getString("imagePath");
                Intent intent = new Intent(this, GlitterActivity.class);
                intent.putExtra("imagePath", imagePath);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                showErrorDialog();
            }
        }
        // Runs only for RESULT_OK, and re-chooses between ad frame and slider for the current
        // network state.
        startImageSlider();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; leaving goes through the exit dialog.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // imagePager must be found and preferences loaded before startImageSlider, which reads
        // both.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        this.imagePager = (ViewPager) findViewById(R.id.imageviewPager);
        MobileAds.initialize(this, getResources().getString(R.string.app_ad_id));
        this.purchaseManager = new PurchaseManager();
        this.purchaseManager.init(getApplicationContext());
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.preferences.getBoolean("isAdsDisabled", false);
        if (!this.preferences.getBoolean("isAdsDisabled", false)) {
            // Loaded whether or not the device is online so the exit dialog has an ad ready; the
            // inline ad is requested only when online, which is the same condition under which
            // startImageSlider shows its frame.
            this.adContainer = new FrameLayout(getApplicationContext());
            new NativeAdLoader().loadAd(this, this.adContainer, true);
            if (isNetworkAvailable()) {
                new NativeAdLoader().loadAd(this, (FrameLayout) findViewById(R.id.frameLayout), false);
            }
        }
        startImageSlider();
        // Below API 23 permissions are granted at install, so the buttons are bound at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            bindButtons();
        } else {
            showPermissionDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer so it no longer posts slide changes after the activity is gone.
        if (this.slideTimer != null) {
            this.slideTimer.cancel();
        }
        try {
            this.purchaseManager.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1921) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            this.settingsRequired = true;
            showPermissionDialog();
            return;
        }
        bindButtons();
    }

    @Override
    public void onResume() {
        // Restarts the slider on each resume, so the ad-or-slider choice follows connectivity
        // changes made while away.
        super.onResume();
        startImageSlider();
    }
}
