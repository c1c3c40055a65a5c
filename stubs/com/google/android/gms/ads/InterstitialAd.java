package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's full-screen ad: it reaches no ad server, so it never loads,
 * isLoaded() is false and show() does nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The SDK keeps this ID; the stub drops it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
