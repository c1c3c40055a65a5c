/*
 * Checks that ForegroundLayout draws its foreground drawable where the foreground gravity places
 * it, and places it again after the drawable or the gravity changes. Each case lays the view out
 * at exactly 100 x 60 and draws it into a bitmap. A 10 x 10 opaque square is then probed at pixels
 * inside and outside the expected spot.
 */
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

    private BitmapDrawable square(int color) {
        Bitmap square = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        square.eraseColor(color);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), square);
        // Matching the target density to the bitmap's density keeps the drawable at 10 x 10
        // pixels, so the probed coordinates do not depend on screen density.
        drawable.setTargetDensity(square.getDensity());
        return drawable;
    }

    private ForegroundLayout layoutWith(int gravity) {
        ForegroundLayout layout = new ForegroundLayout(activity);
        layout.setForeground(square(Color.RED));
        layout.setForegroundGravity(gravity);
        return layout;
    }

    /** Lays the layout out at 100 x 60 and draws it. */
    private static Bitmap draw(ForegroundLayout layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 60);
        Bitmap out = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(out));
        return out;
    }

    private Bitmap drawWith(int gravity) {
        return draw(layoutWith(gravity));
    }

    @Test
    public void drawsTheForegroundWhereItsGravityPutsIt() {
        Bitmap bottomRight = drawWith(Gravity.BOTTOM | Gravity.RIGHT);
        // Bottom-right puts the square on columns 90 to 99 and rows 50 to 59; 0 means a fully
        // transparent pixel.
        assertEquals(Color.RED, bottomRight.getPixel(95, 55));
        assertEquals(0, bottomRight.getPixel(5, 5));

        // No horizontal and no vertical part: left and top are added.
        Bitmap none = drawWith(0);
        // Gravity 0 must end up top-left, covering pixels 0 to 9 on both axes.
        assertEquals(Color.RED, none.getPixel(5, 5));
        assertEquals(0, none.getPixel(95, 55));

        Bitmap centre = drawWith(Gravity.CENTER);
        // Centred, the square spans columns 45 to 54 and rows 25 to 34.
        assertEquals(Color.RED, centre.getPixel(50, 30));
        assertNotEquals(Color.RED, centre.getPixel(5, 5));
    }

    @Test
    public void aNewForegroundOrGravityOnALaidOutLayoutIsPlacedAnew() {
        ForegroundLayout layout = layoutWith(Gravity.CENTER);
        // The first draw places the foreground, so the next steps test changes on an already
        // laid-out view.
        draw(layout);
        layout.setForeground(square(Color.BLUE));
        // Swapping the drawable without a new layout must still draw the new square at the centre.
        assertEquals(Color.BLUE, draw(layout).getPixel(50, 30));

        layout.setForegroundGravity(Gravity.BOTTOM | Gravity.RIGHT);
        Bitmap out = draw(layout);
        assertEquals(Color.BLUE, out.getPixel(95, 55));
        // After the gravity change, the centre must no longer show the square.
        assertNotEquals(Color.BLUE, out.getPixel(50, 30));
    }
}
