/*
 * Image view that lays out as a square: it measures as the base class does, then forces its height
 * to equal the measured width.
 */
package com.brilerix.glitter.light.effect.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Height follows width, so a cell measured 320 px wide becomes 320x320 whatever the
        // image's shape or the height spec.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
