package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForegroundLayoutTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Bitmap drawWith(int gravity) {
        ForegroundLayout layout = new ForegroundLayout(activity);
        Bitmap square = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        BitmapDrawable foreground = new BitmapDrawable(activity.getResources(), square);
        foreground.setTargetDensity(square.getDensity());
        layout.setForeground(foreground);
        layout.setForegroundGravity(gravity);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 60);
        Bitmap out = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(out));
        return out;
    }

    @Test
    public void drawsTheForegroundWhereItsGravityPutsIt() {
        Bitmap bottomRight = drawWith(Gravity.BOTTOM | Gravity.RIGHT);
        assertEquals(Color.RED, bottomRight.getPixel(95, 55));
        assertEquals(0, bottomRight.getPixel(5, 5));

        // No horizontal and no vertical part: left and top are added.
        Bitmap none = drawWith(0);
        assertEquals(Color.RED, none.getPixel(5, 5));
        assertEquals(0, none.getPixel(95, 55));

        Bitmap centre = drawWith(Gravity.CENTER);
        assertEquals(Color.RED, centre.getPixel(50, 30));
        assertNotEquals(Color.RED, centre.getPixel(5, 5));
    }
}
