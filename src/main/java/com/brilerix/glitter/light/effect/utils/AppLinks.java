/*
 * Builds store page addresses from a package name or from the dev_name string resource, and opens
 * them with an ACTION_VIEW intent.
 */
package com.brilerix.glitter.light.effect.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brilerix.glitter.light.effect.R;

/**
 * Opens the store's pages for an app and for the developer.
 */
public class AppLinks {
    public static void openAppPage(Context context, String packageName) {
        open(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void openMoreApps(Activity activity) {
        open(activity, "https://play.google.com/store/apps/developer?id=" + activity.getResources().getString(R.string.dev_name));
    }

    private static void open(Context context, String url) {
        // If no app can handle the link, startActivity throws ActivityNotFoundException, which is
        // not caught here.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
