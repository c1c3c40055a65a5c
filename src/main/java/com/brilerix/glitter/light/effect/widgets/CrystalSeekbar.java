/*
 * Draws a rounded gray track, an accent-colored fill up to the thumb, and a round thumb whose
 * diameter equals the view's height. A touch maps the finger's x onto 0..maxValue through moveTo,
 * which clamps, stores, redraws and reports the value; ACTION_UP only reports. The setters store
 * values without redrawing or reporting, so their effect shows at the next redraw.
 */
package com.brilerix.glitter.light.effect.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brilerix.glitter.light.effect.R;

import editor.listeners.SeekbarChangeListener;
import editor.listeners.SeekbarFinalValueListener;

/**
 * A horizontal slider from 0 to the maximum value. A drag moves the thumb and reports each value,
 * lifting the finger reports the final one, and apply() moves the thumb to the start value and
 * reports it as a change. With data type 1 the values are whole numbers.
 */
public class CrystalSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius;
    /**
     * Defaults to 100; onDraw divides by at least 1, so a maximum of 0 still draws.
     */
    private float maxValue = 100.0F;
    private float minStartValue;
    private float selectedValue;
    /**
     * A value of 1 makes getSelectedMinValue round to an Integer; any other value returns the
     * Float.
     */
    private int dataType;
    private SeekbarChangeListener changeListener;
    private SeekbarFinalValueListener finalValueListener;

    public CrystalSeekbar(Context context) {
        super(context);
    }

    public CrystalSeekbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
    }

    public float getMinStartValue() {
        return minStartValue;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setOnSeekbarChangeListener(SeekbarChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnSeekbarFinalValueListener(SeekbarFinalValueListener finalValueListener) {
        this.finalValueListener = finalValueListener;
    }

    public void apply() {
        moveTo(minStartValue);
    }

    public Number getSelectedMinValue() {
        // Math.round of a float returns an int, so callers get an Integer here and a Float
        // otherwise; 49.6 becomes 50.
        if (dataType == 1) return Math.round(selectedValue);
        return selectedValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The thumb's centre stays one radius from each edge, so the track is the width less
            // two radii, held at 1 or more. On a 300 x 40 view a touch at x 150 gives (150 - 20) /
            // 260 * 100 = 50. A touch at x 10 gives about -3.8, which moveTo clamps to 0.
            float thumbRadius = getHeight() / 2f;
            float trackWidth = Math.max(1, getWidth() - 2 * thumbRadius);
            moveTo((event.getX() - thumbRadius) / trackWidth * maxValue);
        } else if (action == MotionEvent.ACTION_UP && finalValueListener != null) {
            finalValueListener.onFinalValue(getSelectedMinValue());
        }
        // ACTION_CANCEL and other actions neither move the thumb nor report, yet the event is
        // still consumed.
        return true;
    }

    private void moveTo(float value) {
        selectedValue = Math.max(0, Math.min(maxValue, value));
        invalidate();
        if (changeListener != null) changeListener.onValueChanged(getSelectedMinValue());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float thumbRadius = getHeight() / 2f;
        // Inverse of the touch mapping: value 50 on the 300 x 40 view puts the thumb at 20 + 260 *
        // 50 / 100 = 150.
        float thumbX = thumbRadius + (getWidth() - 2 * thumbRadius) * selectedValue / Math.max(1, maxValue);
        // The track takes the middle third of the height, from about 13.3 to 26.7 on a 40-pixel
        // view.
        float barTop = getHeight() / 3f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(new RectF(0, barTop, getWidth(), getHeight() - barTop), cornerRadius, cornerRadius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        canvas.drawRoundRect(new RectF(0, barTop, thumbX, getHeight() - barTop), cornerRadius, cornerRadius, paint);
        canvas.drawCircle(thumbX, thumbRadius, thumbRadius, paint);
    }
}
