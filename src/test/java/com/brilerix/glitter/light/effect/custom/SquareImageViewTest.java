/*
 * Checks that SquareImageView, measured with an exact width of 80 and an exact height of 30, ends
 * up 80 by 80, so its width wins over an exact height.
 */
package com.brilerix.glitter.light.effect.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareImageViewTest {
    @Test
    public void squareImageViewTakesItsWidthAsItsHeight() {
        SquareImageView view = new SquareImageView(Robolectric.buildActivity(Activity.class).setup().get());
        // The exact 30-pixel height spec is still overridden by the width.
        view.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        assertEquals(80, view.getMeasuredWidth());
        assertEquals(80, view.getMeasuredHeight());
    }
}
