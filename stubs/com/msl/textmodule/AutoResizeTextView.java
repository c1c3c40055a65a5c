package com.msl.textmodule;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Replaces the text module's AutoResizeTextView (com.msl.textmodule): a text view whose text
 * shrinks to fit its bounds, from the size that setTextSize gives down to setMinTextSize (in sp).
 * A size fits when the text's height fits and its lines break only between words and at the
 * text's own line breaks; when none does, the minimum size is used.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private float minTextSize = 1, maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0 && height > 0) {
            int lo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSize, getResources().getDisplayMetrics());
            int hi = Math.max(lo, (int) maxTextSize);
            while (lo < hi) {
                int size = (lo + hi + 1) / 2;
                if (fits(size, width, height)) {
                    lo = size;
                } else {
                    hi = size - 1;
                }
            }
            if (lo != getTextSize()) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean fits(int size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        CharSequence text = getText();
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        for (int i = 0; i < layout.getLineCount() - 1; i++) {
            if (!Character.isWhitespace(text.charAt(layout.getLineEnd(i) - 1))) {
                return false;
            }
        }
        return layout.getHeight() <= height;
    }
}
