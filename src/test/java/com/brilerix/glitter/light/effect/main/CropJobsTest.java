/*
 * Runs CropActivity on a real picture file. It checks what the activity shows, what Done passes
 * on, how the ratio buttons shape the crop, and how it handles a missing file and a repeated Done.
 * Each test writes its picture, launches the activity with the path in the imagePath extra, and
 * lets two seconds pass before tapping.
 */
package com.brilerix.glitter.light.effect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.brilerix.glitter.light.effect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@RunWith(RobolectricTestRunner.class)
public class CropJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 500 x 200 picture, red on its left half and blue on its right. */
    private String picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(500, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 250; x < 500; x++) for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, Color.BLUE);
        File file = new File(context.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private CropActivity start(String path) {
        Intent intent = new Intent(context, CropActivity.class).putExtra("imagePath", path);
        // setup takes the activity through create, start and resume.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // The click guard lets the first tap through only 1.5 s after boot, as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static float ratio(CropActivity activity) {
        RectF crop = activity.cropImage.getActualCropRect();
        // Only the ratio is compared, so the rectangle's units do not matter; a square gives 1.
        return crop.width() / crop.height();
    }

    @Test
    public void cropShowsThePictureAndDonePassesTheCropAsFractions() throws Exception {
        String path = picture();
        CropActivity activity = start(path);
        ImageView shown = null;
        // The last ImageView child of the crop view is taken as the shown picture.
        for (int i = 0; i < activity.cropImage.getChildCount(); i++) {
            if (activity.cropImage.getChildAt(i) instanceof ImageView) shown = (ImageView) activity.cropImage.getChildAt(i);
        }
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The shown bitmap may be scaled but keeps the 5:2 shape. Red at a quarter of its width
        // and blue at three quarters show it is neither turned nor mirrored.
        assertEquals(2.5f, bitmap.getWidth() / (float) bitmap.getHeight(), 0.02f);
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2));
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2));

        activity.findViewById(R.id.square).performClick();
        assertEquals(1f, ratio(activity), 0.02f);
        activity.findViewById(R.id.done).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlitterActivity.class.getName(), next.getComponent().getClassName());
        RectF crop = activity.cropImage.getActualCropRect();
        // The extra is the source path, a colon, then left, top, width and height as fractions of
        // the shown bitmap. A 200 x 200 crop at left 150 of a 500 x 200 bitmap would give 0.3, 0,
        // 0.4 and 1.
        String[] fields = next.getStringExtra("imagePath").substring(path.length() + 1).split(":");
        float[] expected = {crop.left / bitmap.getWidth(), crop.top / bitmap.getHeight(),
                crop.width() / bitmap.getWidth(), crop.height() / bitmap.getHeight()};
        assertTrue(next.getStringExtra("imagePath").startsWith(path + ":"));
        assertEquals(4, fields.length);
        for (int i = 0; i < 4; i++) assertEquals(expected[i], Float.parseFloat(fields[i]), 0.001f);
        // A square crop of a 5:2 picture spans its full height.
        assertEquals(1f, Float.parseFloat(fields[3]), 0.05f);
        // Done also closes the crop screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachRatioButtonFixesItsLabelledRatioAndIsTheOnlyOneHighlighted() throws Exception {
        CropActivity activity = start(picture());
        int black = ContextCompat.getColor(context, R.color.black);
        // Each click follows whichever button came before, so a ratio must not depend on the
        // previous one.
        for (Button button : activity.ratioButtons) {
            button.performClick();
            String[] label = button.getText().toString().split(":");
            // Free keeps the picture's own 5:2 shape; every other label is the fixed ratio.
            float expected = label.length == 2 ? Float.parseFloat(label[0]) / Float.parseFloat(label[1]) : 2.5f;
            assertEquals(button.getText().toString(), expected, ratio(activity), 0.03f);
            for (Button other : activity.ratioButtons) {
                // Only the button just clicked shows black text; every other one shows some other
                // color.
                assertEquals(other == button, other.getCurrentTextColor() == black);
            }
        }
    }

    /** Robolectric answers every MediaStore getBitmap with a blank picture; this runs the framework's own. */
    @Implements(MediaStore.Images.Media.class)
    public static class FrameworkMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // @Direct calls the real MediaStore code rather than this shadow, so an absent file
            // fails instead of yielding a blank bitmap.
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static @Direct Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    /**
     * The FrameworkMedia shadow is installed for this test only, so the absent file really cannot
     * be read.
     */
    @Test
    @Config(shadows = FrameworkMedia.class)
    public void anUnreadablePathClosesTheScreenAndARepeatedDoneStartsTheEditorOnce() throws Exception {
        // Being finished already at launch means an unreadable path never leaves the crop screen
        // open.
        assertTrue(start(new File(context.getFilesDir(), "missing.png").getPath()).isFinishing());

        CropActivity activity = start(picture());
        activity.findViewById(R.id.done).performClick();
        // The second tap comes a full second after the first, yet still starts nothing new.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.findViewById(R.id.done).performClick();
        assertEquals(GlitterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes what it returns, so null here means only one start was
        // recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
