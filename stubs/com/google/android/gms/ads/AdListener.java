package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner and interstitial listener; subclasses override what they need.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
