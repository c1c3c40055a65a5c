/*
 * Tests the ImageUtils bitmap helpers: aspect-preserving resize into a box, centring a photo under
 * a layer, cropping by a path and fraction spec that honours EXIF rotation, and placing a
 * watermark at the bottom right. Inputs are solid-colour bitmaps built by solid, and each case
 * traces its expected sizes and pixels from the box, margin and offset values.
 */
package com.brilerix.glitter.light.effect.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import com.brilerix.glitter.light.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void resizeBitmapFitsTheBoxByWidthOrByHeight() {
        // 400 x 200 into 200 x 200: scaling by width gives 0.5 and 200 x 100, while height alone
        // would allow 1.0, so the smaller factor wins.
        Bitmap wide = ImageUtils.resizeBitmap(solid(400, 200, Color.RED), 200, 200);
        assertEquals(200, wide.getWidth());
        assertEquals(100, wide.getHeight());
        // 1000 x 2000 into 1080 x 1570: width allows 1.08 and height 0.785, so 0.785 gives 785 x
        // 1570.
        Bitmap tall = ImageUtils.resizeBitmap(solid(1000, 2000, Color.RED), 1080, 1570);
        assertEquals(785, tall.getWidth());
        assertEquals(1570, tall.getHeight());
        assertNull(ImageUtils.resizeBitmap(null, 10, 10));
    }

    @Test
    public void combineBitmapsCentresTheNarrowerPhotoUnderTheLayer() {
        Bitmap layer = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        layer.setPixel(0, 0, Color.BLUE);
        // A 60-wide photo under a 100-wide layer is offset (100 - 60) / 2 = 20, so it fills
        // columns 20 to 79 and columns 10 and 80 stay transparent.
        Bitmap result = ImageUtils.combineBitmaps(solid(60, 50, Color.RED), layer);
        assertEquals(100, result.getWidth());
        // The layer's blue pixel lies outside the photo, where nothing under it is opaque.
        assertEquals(Color.BLUE, result.getPixel(0, 0));
        assertEquals(0, Color.alpha(result.getPixel(10, 10)));
        assertEquals(Color.RED, result.getPixel(20, 10));
        assertEquals(Color.RED, result.getPixel(79, 10));
        assertEquals(0, Color.alpha(result.getPixel(80, 10)));
    }

    @Test
    public void cropFromSpecCutsTheUprightPictureOfAnExifRotatedFile() throws Exception {
        // Stored 200 x 100, left half red and right half blue, to be shown turned 90 degrees
        // clockwise: upright it is 100 x 200 with red on top.
        Bitmap stored = solid(200, 100, Color.BLUE);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) stored.setPixel(x, y, Color.RED);
        File file = new File(context.getCacheDir(), "rotated.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            stored.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Reads the 90-degree rotation back to confirm the tag was written.
        assertEquals(90, ExifUtils.getRotationDegrees(file.getPath()));

        // The numbers follow the upright 100 x 200 picture: width 1 and height 0.5 give 100 x 100,
        // and y 0 starts at the red top.
        Bitmap top = ImageUtils.cropFromSpec(file.getPath() + ":0:0:1:0.5", context);
        assertEquals(100, top.getWidth());
        assertEquals(100, top.getHeight());
        int c = top.getPixel(50, 50);
        // JPEG is lossy, so colours are checked against thresholds rather than exact values.
        assertEquals(true, Color.red(c) > 200 && Color.blue(c) < 60);
        int bottom = ImageUtils.cropFromSpec(file.getPath() + ":0:0.5:1:0.5", context).getPixel(50, 50);
        assertEquals(true, Color.blue(bottom) > 200 && Color.red(bottom) < 60);

        // A missing file yields null from the crop and a rotation of 0.
        assertNull(ImageUtils.cropFromSpec(new File(context.getCacheDir(), "missing.jpg").getPath() + ":0:0:1:1", context));
        assertEquals(0, ExifUtils.getRotationDegrees(new File(context.getCacheDir(), "missing.jpg").getPath()));
    }

    @Test
    public void addWatermarkPutsItBottomRightInsideTheMarginAndShrinksAWideOne() {
        int margin = (int) context.getResources().getDimension(R.dimen.watermark_margin);
        Bitmap result = ImageUtils.addWatermark(context, solid(200, 100, Color.RED), solid(20, 10, Color.BLUE));
        // A 20 x 10 watermark ends one pixel inside the margin from both edges and starts 20 and
        // 10 pixels further in.
        assertEquals(Color.BLUE, result.getPixel(200 - margin - 1, 100 - margin - 1));
        assertEquals(Color.BLUE, result.getPixel(200 - margin - 20, 100 - margin - 10));
        // One pixel past each end of the watermark, the red base shows.
        assertEquals(Color.RED, result.getPixel(200 - margin, 100 - margin));
        assertEquals(Color.RED, result.getPixel(200 - margin - 21, 100 - margin - 1));

        Bitmap wide = ImageUtils.addWatermark(context, solid(50, 100, Color.RED), solid(100, 20, Color.BLUE));
        // Scaled to 50 x 10 and pushed left and up by the margin.
        assertEquals(Color.BLUE, wide.getPixel(0, 100 - margin - 10));
        assertEquals(Color.RED, wide.getPixel(0, 100 - margin - 11));
    }
}
