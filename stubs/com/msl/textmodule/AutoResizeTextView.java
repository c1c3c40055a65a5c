package com.msl.textmodule;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * Replaces the text module's AutoResizeTextView (com.msl.textmodule): a text view whose text
 * shrinks to fit its bounds, from the size that setTextSize gives down to setMinTextSize (in sp).
 * AppCompat's uniform auto-size does the fitting.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private float minTextSize = 1, maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        applySizes();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        applySizes();
    }

    @Override
    public void setTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        applySizes();
    }

    private void applySizes() {
        int min = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSize, getResources().getDisplayMetrics());
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, min, Math.max(min + 1, (int) maxTextSize), 1,
                TypedValue.COMPLEX_UNIT_PX);
    }
}
