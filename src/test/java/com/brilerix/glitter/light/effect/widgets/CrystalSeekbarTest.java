/*
 * Drives CrystalSeekbar with raw touch events and direct start values, recording every reported
 * value in the changes list and only release values in the finals list. Laying the view out at 220
 * x 20 fixes the thumb track, so touch x positions map to known values.
 */
package com.brilerix.glitter.light.effect.widgets;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import editor.listeners.SeekbarChangeListener;
import editor.listeners.SeekbarFinalValueListener;

@RunWith(RobolectricTestRunner.class)
public class CrystalSeekbarTest {
    private final List<Number> changes = new ArrayList<>();
    private final List<Number> finals = new ArrayList<>();
    private CrystalSeekbar seekbar;

    @Before
    public void setUp() {
        seekbar = new CrystalSeekbar(RuntimeEnvironment.getApplication());
        // A 20 px high bar: the thumb's centre runs from x 10 to x 210.
        seekbar.layout(0, 0, 220, 20);
        // With this data type, values come out as whole Integers, as the expected lists show.
        seekbar.setDataType(1);
        seekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                changes.add(value);
            }
        });
        seekbar.setOnSeekbarFinalValueListener(new SeekbarFinalValueListener() {
            @Override
            public void onFinalValue(Number value) {
                finals.add(value);
            }
        });
    }

    private void touch(int action, float x) {
        // y 10 is the middle of the 20 px bar, so only x decides the value.
        seekbar.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void dragReportsWholeValuesClampedToTheRangeAndTheFinalValueOnRelease() {
        seekbar.setMaxValue(100.0F);
        // (110 - 10) / 200 x 100 = 50; x 77 then gives 33.5, reported as 34.
        touch(MotionEvent.ACTION_DOWN, 110);
        touch(MotionEvent.ACTION_MOVE, 77);
        // -40 and 400 fall outside the 10 to 210 track and clamp to 0 and 100.
        touch(MotionEvent.ACTION_MOVE, -40);
        touch(MotionEvent.ACTION_MOVE, 400);
        assertEquals(Arrays.<Number>asList(50, 34, 0, 100), changes);
        // Moves report only changes; the final value waits for the release.
        assertEquals(0, finals.size());
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(Arrays.<Number>asList(100), finals);
    }

    @Test
    public void applyMovesToTheStartValueWithinTheRangeAndReportsIt() {
        // The shadow slider as img_dec and img_inc step it by 2 past its ends.
        seekbar.setMaxValue(20.0F);
        seekbar.setMinStartValue(1.0F);
        // apply moves the thumb to the start value and reports it as a change.
        seekbar.apply();
        // 1 - 2 = -1 is below the range, so it clamps to 0.
        seekbar.setMinStartValue(seekbar.getSelectedMinValue().intValue() - 2);
        seekbar.apply();
        // 21 is above the maximum of 20, so it clamps to 20 and stays selected.
        seekbar.setMinStartValue(21.0F);
        seekbar.apply();
        assertEquals(Arrays.<Number>asList(1, 0, 20), changes);
        assertEquals(20, seekbar.getSelectedMinValue());
    }
}
