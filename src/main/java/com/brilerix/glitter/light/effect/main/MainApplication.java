/*
 * Installs MultiDex during attachBaseContext, before other app code runs, so classes in secondary
 * dex files can be loaded.
 */
package com.brilerix.glitter.light.effect.main;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class MainApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
