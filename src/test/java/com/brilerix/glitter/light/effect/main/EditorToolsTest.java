/*
 * Robolectric tests of GlitterActivity's photo tools: loading and fitting the cropped photo, the
 * glitter pen and eraser on drawView's layer, the adjust filters, saving, and back handling.
 * open() starts the editor with the crop spec that photo() builds, then awaitWorker() joins the
 * editor's background threads before draining the main looper. Work done off the main thread is
 * therefore complete before any assertion runs. The tests read editor fields directly (drawView,
 * its bitmap and frames, the adjust values, gpuImageView) and compare snapshots from layer();
 * reach() measures how far a pen tap spread. Taps in the first 1.5 s of the clock are ignored, so
 * save tests idle past that first.
 */
package com.brilerix.glitter.light.effect.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.glitter.light.effect.R;
import com.brilerix.glitter.light.effect.widgets.CrystalSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.IntPredicate;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The editor's photo jobs (open, glitter pen, eraser, adjust, save, back) and the rules they rest
 * on. The screen is 320 x 470 px at mdpi, so the canvas box is 320 x 350 and a square photo
 * fills 320 x 320.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    /**
     * The application context, used for the cache dir, string resources and the editor's intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A green PNG in the cache dir whose top rows are red; a spec of it that CropActivity sends. */
    private String photo(int width, int height, int redRows, String crop) throws IOException {
        // The photo is green with its top redRows rows red, and it is always written to the same
        // cache file. crop is appended unchanged as the spec.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        for (int x = 0; x < width; x++) for (int y = 0; y < redRows; y++) photo.setPixel(x, y, Color.RED);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath() + crop;
    }

    private String squarePhoto() throws IOException {
        // 100 x 100, uncropped and all green: it fills the 320 x 320 canvas.
        return photo(100, 100, 0, ":0:0:1:1");
    }

    /** Starts the editor with the extra that CropActivity sends and waits for the photo. */
    private GlitterActivity open(String spec) throws InterruptedException {
        Intent intent = new Intent(context, GlitterActivity.class).putExtra("imagePath", spec);
        GlitterActivity activity = Robolectric.buildActivity(GlitterActivity.class, intent).setup().get();
        awaitWorker();
        return activity;
    }

    /**
     * Waits for the editor's worker threads to end, then runs what they posted. The main looper
     * stays still meanwhile, so no layout pass changes the views while a worker draws them.
     */
    private static void awaitWorker() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads with the default "Thread-<n>" name are joined, each for at most 3 s.
            // Threads that have already ended return at once.
            if (thread.getName().matches("Thread-\\d+")) thread.join(3000);
        }
        // idle() runs everything due without advancing the clock, so timed guards and delays are
        // unaffected.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * One event per call, so tests build gestures such as down, move, up.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void slide(Activity activity, int id, int value) {
        CrystalSeekbar seekbar = activity.findViewById(id);
        seekbar.setMinStartValue(value);
        seekbar.apply();
    }

    private static Bitmap layer(GlitterActivity activity) {
        // The immutable copy keeps a snapshot that later strokes cannot change. drawView.bitmap
        // stays null until the pen draws, so call this only after a pen touch.
        return activity.drawView.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * The farthest distance from (cx, cy) of a pixel that differs from before (null: blank), and
     * every newly opaque pixel must pass colour.
     */
    private static double reach(Bitmap before, Bitmap after, int cx, int cy, IntPredicate colour) {
        // The -1 start is returned when no pixel changed. A null before counts as all transparent,
        // so every non-zero pixel counts as changed.
        double reach = -1;
        for (int x = 0; x < after.getWidth(); x++) {
            for (int y = 0; y < after.getHeight(); y++) {
                int was = before == null ? 0 : before.getPixel(x, y), now = after.getPixel(x, y);
                if (was == now) continue;
                reach = Math.max(reach, Math.hypot(x - cx, y - cy));
                // Only pixels that go from fully transparent to fully opaque face the colour
                // check, so half-transparent edges of stamps never fail it.
                if (Color.alpha(was) == 0 && Color.alpha(now) == 255) {
                    assertTrue(Integer.toHexString(now), colour.test(now));
                }
            }
        }
        return reach;
    }

    // Jobs

    @Test
    public void openCutsThePhotoFitsItIntoTheCanvasBoxAndAMissingFileShowsTheErrorThatCloses() throws Exception {
        // The lower three quarters of a 100 x 200 photo whose top half is red: 100 x 150, a third
        // red, fitted as 233 x 350. (ImageUtilsTest turns an EXIF-rotated file upright.)
        GlitterActivity activity = open(photo(100, 200, 100, ":0:0.25:1:0.75"));
        View box = activity.findViewById(R.id.complete_img);
        // 150 rows scaled to 350 is a factor of 7/3, so 100 px wide gives 233.
        assertEquals(233, box.getWidth());
        assertEquals(350, box.getHeight());
        Bitmap shown = ((GPUImageView) activity.findViewById(R.id.userImageView)).capture();
        assertEquals(233, shown.getWidth());
        // The red third is about 350 / 3 = 117 rows of the box, so y 110 lies above the border and
        // y 122 below it.
        assertEquals(Color.RED, shown.getPixel(116, 110));
        assertEquals(Color.GREEN, shown.getPixel(116, 122));

        GlitterActivity missing = open(new File(context.getCacheDir(), "missing.png").getPath() + ":0:0:1:1");
        Dialog error = errorDialog();
        // The error dialog does not close the editor by itself; only its OK does.
        assertFalse(missing.isFinishing());
        error.findViewById(R.id.yes).performClick();
        assertTrue(missing.isFinishing());
    }

    /** The error dialog that shows the general message; its OK is the view "yes". */
    private Dialog errorDialog() {
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        TextView msg = error.findViewById(R.id.msg);
        assertEquals(context.getString(R.string.error_txt), msg.getText().toString());
        // Idle first so the message is laid out; the next check then shows that its text height
        // equals the view's content height, so no line is cut off.
        shadowOf(getMainLooper()).idle();
        assertEquals(msg.getLayout().getHeight(), msg.getHeight() - msg.getTotalPaddingTop() - msg.getTotalPaddingBottom());
        return error;
    }

    @Test
    public void penStampsThePensFramesAroundTheTouchWithinTheSpreadThatTheSlidersSet() throws Exception {
        GlitterActivity activity = open(squarePhoto());
        activity.findViewById(R.id.rel_pen).performClick();
        tap(activity.drawView, 160, 160);
        // The first pen's frames are red, white and grey: green equals blue. The spread is the
        // layer's width over the pen size, 320 / 5 (margin5dp), and stamps reach at most 1.71 times
        // it.
        Bitmap first = layer(activity);
        // The tolerance of 2 lets red, white and grey frames pass and rejects any frame where
        // green and blue differ. Bounds: 0.8 x 64 = 51.2 and 1.75 x 64 + 2 = 114.
        double reach = reach(null, first, 160, 160, c -> Math.abs(Color.green(c) - Color.blue(c)) <= 2);
        assertTrue(String.valueOf(reach), reach > 0.8 * 64 && reach < 1.75 * 64 + 2);

        // Size slider 1 makes the pen size 13, so the spread is 24; pen_a's frames are yellow.
        slide(activity, R.id.sb_penBrushSize, 1);
        shadowOf(getMainLooper()).idle();
        RecyclerView pens = activity.findViewById(R.id.recycle_pen);
        // Scroll first so position 7 has a view holder to click.
        pens.scrollToPosition(7);
        shadowOf(getMainLooper()).idle();
        pens.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.image).performClick();
        tap(activity.drawView, 160, 160);
        // Comparing with the first snapshot counts only the new stamps; yellow has green far above
        // blue.
        reach = reach(first, layer(activity), 160, 160, c -> Color.green(c) - Color.blue(c) > 0x80);
        assertTrue(String.valueOf(reach), reach > 0.8 * 24 && reach < 1.75 * 24 + 2);

        slide(activity, R.id.sb_penOpacity, 51);
        // The opacity slider runs to 255 and sets the whole draw view's alpha: 51 / 255 = 0.2.
        assertEquals(0.2f, activity.drawView.getAlpha(), 1e-6f);
    }

    @Test
    public void eraserStrokeClearsItsSliderWidthOfStampsAndEraseAllClearsTheLayer() throws Exception {
        GlitterActivity activity = open(squarePhoto());
        activity.findViewById(R.id.rel_pen).performClick();
        activity.drawView.generator = new Random(1); // a centre stamp wider than 30 px
        tap(activity.drawView, 160, 160);
        Bitmap before = layer(activity);

        activity.findViewById(R.id.rel_eraser).performClick();
        // With eraser size 10, a horizontal stroke clears every pixel within 3 px of the line and
        // none 7 px or more away; rows 4 to 6 off the line are left unchecked as the soft edge.
        slide(activity, R.id.sb_eraseSize, 10);
        // The stroke crosses the full 320 px width along y = 160.
        touch(activity.drawView, MotionEvent.ACTION_DOWN, 0, 160);
        touch(activity.drawView, MotionEvent.ACTION_MOVE, 320, 160);
        touch(activity.drawView, MotionEvent.ACTION_UP, 320, 160);
        Bitmap after = layer(activity);
        boolean stampedUnder = false, stampedBeside = false;
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 320; y++) {
                int dy = Math.abs(y - 160);
                boolean stamped = Color.alpha(before.getPixel(x, y)) > 0;
                if (dy <= 3) {
                    stampedUnder |= stamped;
                    assertEquals(0, after.getPixel(x, y));
                } else if (dy >= 7) {
                    // The default 25 px eraser would have cleared these too.
                    stampedBeside |= stamped && dy <= 11;
                    assertEquals(before.getPixel(x, y), after.getPixel(x, y));
                }
            }
        }
        // Both flags show there was glitter under the stroke and close beside it, so the clearing
        // and keeping checks each tested something.
        assertTrue(stampedUnder && stampedBeside);

        activity.findViewById(R.id.btn_eraseAll).performClick();
        // Erase all leaves a fully transparent layer the size of the canvas.
        assertTrue(activity.drawView.bitmap.sameAs(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void adjustStoresEachValueHandsOnTheMappedFiltersAndResetReturnsOnlyTheActiveOne() throws Exception {
        GlitterActivity activity = open(squarePhoto());
        activity.findViewById(R.id.rel_adjust).performClick();
        int[] buttons = {R.id.btn_brightness, R.id.btn_contrast, R.id.btn_satu, R.id.btn_warmth, R.id.btn_blur};
        int[] values = {100, 0, 30, 40, 70};
        // Each button switches the one adjust seekbar to that value, so every slide lands on the
        // value of the button just clicked.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            slide(activity, R.id.seek_adjust, values[i]);
        }
        assertEquals(100, activity.brightnessValue);
        assertEquals(0, activity.contrastValue);
        assertEquals(30, activity.saturationValue);
        assertEquals(40, activity.warmthValue);
        assertEquals(70, activity.blurValue);
        // Brightness and contrast pass through 20..80 first: 100 gives 80, 0 gives 20.
        float[] expected = {0.6f, 0.4f, 0.6f, 0.4f, 0.7f};
        assertFilters(activity, expected);

        // Blur was the last tool chosen, so cancel zeroes only blur and the seekbar. Brightness
        // and warmth keep their values.
        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(0, activity.blurValue);
        assertEquals(0, activity.adjustSeekbar.getSelectedMinValue().intValue());
        assertEquals(100, activity.brightnessValue);
        assertEquals(40, activity.warmthValue);
        expected[4] = 0.0f;
        assertFilters(activity, expected);
    }

    private static void assertFilters(GlitterActivity activity, float[] expected) {
        // The group holds one filter per value in a fixed order: brightness, contrast, saturation,
        // sepia for warmth, then blur. Indexes therefore identify each one.
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) activity.gpuImageView.getFilter()).getFilters();
        assertEquals(expected[0], ((GPUImageBrightnessFilter) filters.get(0)).getBrightness(), 1e-5f);
        assertEquals(expected[1], ((GPUImageContrastFilter) filters.get(1)).getContrast(), 1e-5f);
        assertEquals(expected[2], ((GPUImageSaturationFilter) filters.get(2)).getSaturation(), 1e-5f);
        assertEquals(expected[3], ((GPUImageSepiaFilter) filters.get(3)).getIntensity(), 1e-5f);
        assertEquals(expected[4], ((GPUImageGaussianBlurFilter) filters.get(4)).getBlurSize(), 1e-5f);
    }

    @Test
    public void doneSavesThePhotoWithGlitterStickerAndTextAndOpensShare() throws Exception {
        GlitterActivity activity = open(squarePhoto());
        activity.findViewById(R.id.rel_pen).performClick();
        // A glitter stamp near the top-left, clear of the sticker and the text.
        tap(activity.drawView, 40, 40);
        activity.addStickerView("deco_1"); // 150 px, centred
        // 1929 is the request code under which the editor adds a text. The extras mimic
        // TextActivity's reply: position (20, 240), size 280 x 70, "WWW" in blue.
        activity.onActivityResult(1929, Activity.RESULT_OK, new Intent().putExtra("X", 20f).putExtra("Y", 240f)
                .putExtra("wi", 280).putExtra("he", 70).putExtra("text", "WWW")
                .putExtra("fontName", "defaultfont.ttf").putExtra("tColor", Color.BLUE));
        Bitmap glitter = layer(activity);
        // canClick ignores taps in the first 1.5 s of the clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btn_done).performClick();
        awaitWorker();

        // The picture is saved in DCIM/GlitterLightEffect as the only file, at canvas size 320 x
        // 320, not the photo's 100 x 100.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GlitterLightEffect");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image_\\d+\\.png"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(320, image.getWidth());
        assertEquals(320, image.getHeight());
        // Nothing is drawn at (310, 10), so the photo's green shows through.
        assertEquals(Color.GREEN, image.getPixel(310, 10));
        int glitterPixels = 0;
        // Every fully opaque glitter pixel in the top-left 80 x 80 appears unchanged in the saved
        // picture, so the layer sits above the photo.
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 80; y++) {
                if (Color.alpha(glitter.getPixel(x, y)) == 255) {
                    glitterPixels++;
                    assertEquals(glitter.getPixel(x, y), image.getPixel(x, y));
                }
            }
        }
        assertTrue(glitterPixels > 0);
        // The centred sticker covers (160, 160).
        assertNotEquals(Color.GREEN, image.getPixel(160, 160));
        boolean text = false;
        // Some blue text pixel lies in rows 240 to 319, where the text was placed.
        for (int x = 0; x < 320; x++) for (int y = 240; y < 320; y++) text |= image.getPixel(x, y) == Color.BLUE;
        assertTrue(text);

        // The saved path is handed to the media scanner and then to ShareActivity as "path", with
        // "from" set to "saveAndShare".
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("saveAndShare", share.getStringExtra("from"));
        assertEquals(saved[0].getPath(), share.getStringExtra("path"));
    }

    @Test
    public void backClosesTheOpenPanelsInTurnThenTheExitDialogsYesClosesAndNoKeeps() throws Exception {
        GlitterActivity activity = open(squarePhoto());
        // The latest dialog after opening is the loading one; the assertSame below shows that
        // closing panels opens no new dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.rel_pen).performClick();
        // Back first hides the footer's upper row and keeps the pen panel; the second back hides
        // the pen panel.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.footerUpMainLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.penMainLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.penMainLayout.getVisibility());
        assertSame(loading, ShadowDialog.getLatestDialog());

        // The button with id "yes" says No, and the one with id "no" says Yes.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.no), ((TextView) exit.findViewById(R.id.yes)).getText().toString());
        // "yes" dismisses the exit dialog and keeps the editor.
        exit.findViewById(R.id.yes).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.yes), ((TextView) exit.findViewById(R.id.no)).getText().toString());
        // "no" closes the editor.
        exit.findViewById(R.id.no).performClick();
        assertTrue(activity.isFinishing());
    }

    // Rules

    @Test
    public void drawViewStampsOnlyInPenModeAnewAfterMovingTwiceTheSpreadAndAnEraserTapClearsADot() throws Exception {
        GlitterActivity activity = open(squarePhoto());
        activity.findViewById(R.id.rel_adjust).performClick();
        tap(activity.drawView, 160, 160);
        // Outside pen mode a touch draws nothing and does not even create the layer.
        assertNull(activity.drawView.bitmap);

        activity.findViewById(R.id.rel_pen).performClick();
        touch(activity.drawView, MotionEvent.ACTION_DOWN, 100, 160);
        Bitmap one = layer(activity);
        touch(activity.drawView, MotionEvent.ACTION_MOVE, 227, 160); // 127 px, under 2 x 64
        assertTrue(one.sameAs(activity.drawView.bitmap));
        // 228 is 128 px from the last stamp, exactly twice the spread of 64, so a move of twice
        // the spread or more stamps again.
        touch(activity.drawView, MotionEvent.ACTION_MOVE, 228, 160);
        assertFalse(one.sameAs(activity.drawView.bitmap));
        touch(activity.drawView, MotionEvent.ACTION_UP, 228, 160);

        // A tap without a move clears a dot as wide as the eraser (25 px) around it.
        activity.findViewById(R.id.rel_eraser).performClick();
        tap(activity.drawView, 100, 160);
        Bitmap erased = layer(activity);
        for (int x = 90; x <= 110; x++) for (int y = 150; y <= 170; y++) {
            // Pixel centres sit at +0.5, so this checks the disc of radius 10 around the tap; the
            // edge up to 12.5 px is left unchecked.
            if (Math.hypot(x - 100.5, y - 160.5) < 10) assertEquals(0, erased.getPixel(x, y));
        }
    }

    @Test
    public void spriteFramesAreTheNumberedFramesPlusTheFixFramesOnlyWithAnEndName() throws Exception {
        GlitterActivity activity = open(squarePhoto());
        // After open the default pen holds its numbered frames a1 and a2, followed by its fix
        // frames fix1 and fix2.
        assertFrames(activity, "a1", "a2", "fix1", "fix2");
        // An empty end name loads only pen_a01 to pen_a04, with no fix frames.
        activity.loadSpriteFrames("pen_a0", 4, "");
        assertFrames(activity, "pen_a01", "pen_a02", "pen_a03", "pen_a04");
    }

    private static void assertFrames(GlitterActivity activity, String... names) {
        // Both the count and the order of drawView's frames must match, each compared pixel by
        // pixel with the named drawable.
        assertEquals(names.length, activity.drawView.items.size());
        for (int i = 0; i < names.length; i++) {
            assertTrue(names[i], BitmapUtils.loadDrawableBitmap(activity, names[i]).sameAs(activity.drawView.items.get(i)));
        }
    }

    @Test
    public void aSaveThatCannotWriteTheFileShowsTheErrorAndKeepsTheEditor() throws Exception {
        GlitterActivity activity = open(squarePhoto());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        assertTrue(new File(dcim, "GlitterLightEffect").createNewFile()); // a file where the folder goes
        // Move the clock past the 1.5 s guard so the save click counts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btn_done).performClick();
        awaitWorker();

        // A failed write shows the general error; its OK keeps the editor open, and share is never
        // started.
        errorDialog().findViewById(R.id.yes).performClick();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
