/*
 * A plain AppCompatImageView subtype with the two usual constructors; the second is the one used
 * when the view is inflated from XML attributes.
 */
package com.brilerix.glitter.light.effect.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view of the background rows, into which Glide loads each background.
 */
public class ImageViewForGlide extends AppCompatImageView {
    public ImageViewForGlide(Context context) {
        super(context);
    }

    public ImageViewForGlide(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
