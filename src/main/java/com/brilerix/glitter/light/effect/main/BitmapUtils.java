/*
 * Resolves a drawable by its resource entry name in this app's own package, either as an id or
 * decoded into a Bitmap.
 */
package com.brilerix.glitter.light.effect.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Looks up drawables by their resource name.
 */
public class BitmapUtils {
    /**
     * Returns 0 when no drawable has this name.
     */
    public static int getDrawableResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The name is given without a file extension.
     */
    public static Bitmap loadDrawableBitmap(Context context, String name) {
        return BitmapFactory.decodeResource(context.getResources(), getDrawableResId(context, name));
    }
}
