/*
 * A Button whose two constructors both replace the typeface after super runs, so a typeface set
 * through XML attributes gives way to the bottom-text font from EffectUtils.
 */
package com.brilerix.glitter.light.effect.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.brilerix.glitter.light.effect.main.EffectUtils;

/**
 * A Button in the app's bottom-text font.
 */
public class SimpleFontButton extends Button {
    public SimpleFontButton(Context context) {
        super(context);
        setTypeface(EffectUtils.getBottomTypeface(context));
    }

    public SimpleFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(EffectUtils.getBottomTypeface(context));
    }
}
