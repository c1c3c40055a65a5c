/*
 * Shows the jpg, jpeg and png images in a folder under the public DCIM directory as a two-column
 * grid, newest first, and lets the user open one in ShareActivity or delete it. onCreate sets up
 * the banner and interstitial ads unless the "isAdsDisabled" preference is true, works out the
 * column width, then calls loadImages, which builds imageUris and the adapter. Tap and long-press
 * callbacks from the adapter pass a position that is used as an index into imageUris. deleteImage
 * removes the entry from imageUris and then calls notifyDataSetChanged on the adapter.
 */
package com.brilerix.glitter.light.effect.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brilerix.glitter.light.effect.R;
import editor.adapters.MyImageAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class GalleryActivity extends Activity{

    public MyImageAdapter adapter;
    /**
     * Pixel width of one grid column, worked out in onCreate and handed to the adapter, so it must
     * be set before loadImages runs.
     */
    float columnWidth;
    /**
     * Stays null when ads are disabled; each place that uses it first checks the same
     * "isAdsDisabled" preference.
     */
    InterstitialAd interstitialAd;
    RelativeLayout emptyView;

    RelativeLayout adLayout;
    TextView adLoadingText;
    public RecyclerView recyclerView;
    /**
     * Positions from the adapter callbacks and the delete dialog index into this list; loadImages
     * replaces it with a new list.
     */
    public List<Uri> imageUris = new ArrayList<>();
    SharedPreferences preferences;
    /**
     * elapsedRealtime of the last tap that isClickAllowed accepted; starting at 0 lets the first
     * tap through.
     */
    private long lastClickTime = 0;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mygallery);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //banner ad
        final AdView adView = (AdView) findViewById(R.id.adView);
        adLayout = (RelativeLayout) findViewById(R.id.adView_layout);
        adLoadingText = (TextView) findViewById(R.id.adView_loading_text);
        // The loading text stays until onAdLoaded hides it.
        adLoadingText.setText(getResources().getString(R.string.txt_loading_ad) + "...");

        //Admob
        if (!preferences.getBoolean("isAdsDisabled",false)){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener(){
                // A failed banner load hides the whole ad strip, not just the ad view.
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adLayout.setVisibility(View.GONE);
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoadingText.setVisibility(View.GONE);
                    adLayout.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
            //no internet connection, hide banner ad layout
            if (!EffectUtils.isNetworkConnected(this)) {
                adLayout.setVisibility(View.GONE);
            }
            // The interstitial must be created here before loadInterstitialAd, which calls loadAd
            // on this field.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            loadInterstitialAd();
        }
        else{
            //disable ads, hide all ad layout
            adLayout.setVisibility(View.GONE);
        }

        emptyView = (RelativeLayout)findViewById(R.id.lay_main);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_image);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The width is split into two columns after three paddings (left, middle, right); for
        // example a 1080 px screen with a 16 px padding gives (1080 - 48) / 2 = 516. The dimension
        // is cast to int before multiplying.
        int columnWidth = (metrics.widthPixels - ((int) getResources().getDimension(R.dimen.grid_padding)* 3))/2;
        // The local int shadows the float field, so it is copied across explicitly.
        this.columnWidth = columnWidth;

        // Runs after columnWidth is set because the adapter is built with it.
        loadImages();

        ImageButton backIcon = (ImageButton)findViewById(R.id.back_arrow);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Lists the storage folder, keeps image files, orders them newest first, stores them in
     * imageUris and then either shows the empty view or builds the adapter and its click handlers.
     */
    private void loadImages() {
        imageUris.clear();

        ArrayList<Uri> listAllImages = new ArrayList<>();
        LinkedHashMap<Long, ArrayList<Uri>> imageUriMap = new LinkedHashMap<>();

        String file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/"+getResources().getString(R.string.storage_folder_name);
        File dir = new File(file_path);
        // If the folder does not exist or cannot be listed, the list stays empty and the empty view
        // is shown instead of the grid.
        File[] files = dir.listFiles();
        if(files != null){
            // group images by last-modified time
            for (File imgFile : files){
                // The suffix test is case-sensitive on the full path, so only all-lowercase or
                // all-uppercase extensions match.
                if(imgFile.getPath().endsWith("jpg") || imgFile.getPath().endsWith("png")  || imgFile.getPath().endsWith("jpeg")  || imgFile.getPath().endsWith("JPG")  || imgFile.getPath().endsWith("PNG")  || imgFile.getPath().endsWith("JPEG") ) {
                    // Files are grouped by their last-modified time in milliseconds; files with
                    // the same time share one list, in the order listFiles returned them.
                    if (imageUriMap.containsKey(imgFile.lastModified())) {
                        imageUriMap.get(imgFile.lastModified()).add(Uri.fromFile(imgFile));
                    }
                    else{
                        ArrayList imgList = new ArrayList();
                        imgList.add(Uri.fromFile(imgFile));
                        imageUriMap.put(imgFile.lastModified(),imgList);
                    }
                }
            }
            ArrayList<Long> keyList = new ArrayList<Long>(imageUriMap.keySet());
            ArrayList<Uri> bitmapList = new ArrayList<Uri>();

            // newest first
            Collections.sort(keyList , Collections.reverseOrder() );
            for(int i=0;i<keyList.size();i++){
                ArrayList<Uri> list = imageUriMap.get(keyList.get(i));
                for(int j=0;j<list.size();j++){
                    listAllImages.add(list.get(j));
                }
            }
        }

        // The earlier clear emptied the old list; this swaps in the new one.
        imageUris=listAllImages;



        if(imageUris.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A new adapter is created on every call.
            adapter = new MyImageAdapter(this,imageUris,columnWidth);
            recyclerView.setAdapter(adapter);

            adapter.setOnImageListener(new MyImageAdapter.OnImageListener() {
                @Override
                public void onImageClick(int position) {
                    // The 1.5 second debounce stops a double tap from starting ShareActivity
                    // twice.
                    if (isClickAllowed()) {
                        Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                        intent.putExtra("path", imageUris.get(position).getPath());
                        intent.putExtra("from", "gallery");
                        startActivity(intent);
                        if (!preferences.getBoolean("isAdsDisabled", false)) {
                            // The interstitial is shown only if one has finished loading, and a
                            // new load is started right after so a later tap can show another.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                loadInterstitialAd();
                            }
                        }
                    }
                }

                @Override
                public void onImageLongClick(int position) {
                    showOptionsDialog(position);
                }
            });

        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows a non-cancelable dialog for the long-pressed image with view, delete and cancel
     * actions; since it can't be dismissed by tapping outside, each action dismisses it itself.
     */
    public void showOptionsDialog(int position){
        final Dialog dialog = new Dialog(this);
        final int index = position;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        TextView openTemplate = (TextView) dialog.findViewById(R.id.text_open_template);
        openTemplate.setText(getResources().getString(R.string.view));
        openTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                intent.putExtra("path", imageUris.get(index).getPath());
                intent.putExtra("from", "gallery");
                startActivity(intent);
                // Same ad handling as a tap in the grid, but this path skips the click debounce.
                if (!preferences.getBoolean("isAdsDisabled",false)) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        loadInterstitialAd();
                    }
                }
                dialog.dismiss();
            }
        });

        TextView delete = (TextView) dialog.findViewById(R.id.text_delete_template);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a separate confirmation dialog; this options dialog closes straight away.
                deleteImage(index);
                dialog.dismiss();
            }
        });

        TextView cancel = (TextView) dialog.findViewById(R.id.text_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Returns false for taps within 1500 ms of the last accepted one, and rejected taps don't move
     * the timestamp; e.g. accepted at 10000, a tap at 11000 is refused and one at 11600 is
     * accepted.
     */
    public boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500){
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Asks for confirmation, then deletes the file at position, removes it from imageUris and
     * refreshes the grid or empty view.
     */
    public void deleteImage(final int position){
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(true);


        View yes = (View) dialog.findViewById(R.id.yes);
        View no = (View) dialog.findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File file = new File(imageUris.get(position).getPath());
                    // Deletion is tried up to three ways, stopping once the file is gone: the path
                    // as given, then the canonical path, then Context.deleteFile by name.
                    file.delete();
                    if (file.exists()){
                        try {
                            file.getCanonicalFile().delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (file.exists()){
                            // Context.deleteFile works on a file of that name in the app's private
                            // files directory, not on the gallery path.
                            getApplicationContext().deleteFile(file.getName());
                        }
                    }
                    // A file that is still there is reported and keeps its row.
                    if (file.exists()) {
                        Toast.makeText(GalleryActivity.this, "Could not delete", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        return;
                    }
                    // A media scanner broadcast for the removed path lets the system media index
                    // drop its entry.
                    GalleryActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Toast.makeText(GalleryActivity.this, "Deleted",Toast.LENGTH_SHORT).show();
                    // The row is removed by position and the whole data set is redrawn, after
                    // which the empty view is shown if nothing is left.
                    imageUris.remove(position);
                    adapter.notifyDataSetChanged();

                    if(imageUris.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e) {
                    Toast.makeText(GalleryActivity.this,"Image not found!!!",Toast.LENGTH_LONG).show();

                }
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
