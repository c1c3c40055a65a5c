/*
 * A TextView whose two constructors both replace the typeface after super runs, so a typeface set
 * through XML attributes gives way to the bottom-text font from EffectUtils.
 */
package com.brilerix.glitter.light.effect.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brilerix.glitter.light.effect.main.EffectUtils;

/**
 * A TextView in the app's bottom-text font.
 */
public class SimpleFontTextview extends TextView {
    public SimpleFontTextview(Context context) {
        super(context);
        setTypeface(EffectUtils.getBottomTypeface(context));
    }

    public SimpleFontTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(EffectUtils.getBottomTypeface(context));
    }
}
