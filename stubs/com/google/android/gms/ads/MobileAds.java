package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.AdController;
import com.google.android.gms.ads.reward.AdListener;

/**
 * Stand-in for the mobile ads SDK's entry point: it reaches no ad server. The rewarded ad it
 * hands out never loads, so isLoaded() is false and show() does nothing.
 */
public class MobileAds {

    /**
     * The SDK starts up with this app ID; the stub ignores both.
     */
    public static void initialize(Context context, String appId) {
    }

    public static AdController getRewardedAdInstance(Context context) {
        return new AdController() {
            @Override
            public boolean isLoaded() {
                return false;
            }

            @Override
            public void pause(Context context) {
            }

            @Override
            public void setListener(AdListener listener) {
            }

            @Override
            public void resume(Context context) {
            }

            @Override
            public void destroy(Context context) {
            }

            @Override
            public void show() {
            }
        };
    }
}
