/*
 * Builds a new AdView on each call, attaches its listener and starts a load. The frame keeps its
 * current children until the listener either swaps them for the ad or clears them.
 */
package com.brilerix.glitter.light.effect.main;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Asks for an ad to fill a frame: the frame shows the ad once one comes and stays empty when none
 * does.
 */
public class NativeAdLoader {
    /**
     * forExitDialog is true for the frame that the exit dialog shows later, false for one on screen;
     * both are filled alike.
     */
    public void loadAd(Activity activity, final FrameLayout frame, boolean forExitDialog) {
        final AdView adView = new AdView(activity, null);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing first leaves the ad as the frame's only child, even when the same frame
                // is filled twice.
                frame.removeAllViews();
                frame.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                frame.removeAllViews();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
