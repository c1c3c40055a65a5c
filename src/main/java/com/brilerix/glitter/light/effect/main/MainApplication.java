package com.brilerix.glitter.light.effect.main;

import android.app.Application;
import android.content.Context;

import base.module.ContextInstaller;

public class MainApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextInstaller.install(this);
    }
}
