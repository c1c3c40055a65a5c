/*
 * Drives GalleryActivity against real files in the public DCIM folder "GlitterLightEffect". save
 * writes small pictures with rising modification times, start builds the activity and lets its
 * click guard expire, and listed and row read what the activity shows through its imageUris and
 * recyclerView. The tests check which files are listed and in what order, that a tap or the
 * long-press dialog's open entry starts ShareActivity with the file's path, that a confirmed
 * delete removes both the file and its row, and that the empty view lay_main replaces the list
 * whenever nothing can be shown.
 */
package com.brilerix.glitter.light.effect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.glitter.light.effect.R;

import editor.adapters.MyImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
    /**
     * The folder the gallery reads; each test creates, fills or replaces it before calling start.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GlitterLightEffect");

    /** Saves a small picture under each name, each one a minute newer than the one before. */
    private List<String> save(String... names) throws Exception {
        folder.mkdirs();
        // Every file gets the same 8x8 PNG bytes whatever its extension, so anything left out of
        // the list must be left out by its name.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            // Glide decodes the rows on its own threads, where a failed native decode aborts Robolectric.
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Times rise by 60 000 ms per index from a fixed base, so a later argument is always
            // newer: in a save of three names, index 2 is the newest and should be listed first.
            file.setLastModified(1_600_000_000_000L + i * 60_000L);
            paths.add(file.getPath());
        }
        return paths;
    }

    private static GalleryActivity start() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The click guard lets the first tap through only 1.5 s after boot, as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static List<String> listed(GalleryActivity activity) {
        List<String> paths = new ArrayList<>();
        // The comparison with save's paths requires each uri's path to equal the saved file's path
        // exactly.
        for (Uri uri : activity.imageUris) paths.add(uri.getPath());
        return paths;
    }

    private static View row(GalleryActivity activity, int position) {
        // RecyclerView returns null for a position that has no laid-out holder, and the cast and
        // field read then fail, so only positions on screen can be used.
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(position);
        return ((MyImageAdapter.ImageViewHolder) holder).layImage;
    }

    private static void assertOpened(GalleryActivity activity, String path) {
        // getNextStartedActivity consumes the intent, so each check sees only the start that
        // followed the previous check.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("path"));
        assertEquals("gallery", intent.getStringExtra("from"));
    }

    @Test
    public void galleryListsPicturesNewestFirstAndATapOrViewOpensTheOneInShare() throws Exception {
        List<String> paths = save("first.jpg", "notes.txt", "second.png", "clip.gif", "third.jpg");
        GalleryActivity activity = start();
        // Of five saves only the three image names are listed, newest first: third.jpg (index 4),
        // second.png (2), first.jpg (0); notes.txt and clip.gif are left out even though they hold
        // PNG bytes.
        assertEquals(Arrays.asList(paths.get(4), paths.get(2), paths.get(0)), listed(activity));
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_main).getVisibility());
        // All three rows are laid out at once, which lets row() reach every position below.
        assertEquals(3, activity.recyclerView.getChildCount());

        // Row 1 is second.png and a tap opens it; a long press on row 2 (first.jpg) followed by
        // the dialog's open entry opens that file instead.
        row(activity, 1).performClick();
        assertOpened(activity, paths.get(2));
        row(activity, 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_open_template).performClick();
        assertOpened(activity, paths.get(0));
    }

    @Test
    public void deleteYesRemovesTheFileAndItsRowAndTheLastOneBringsBackTheEmptyView() throws Exception {
        List<String> paths = save("first.jpg", "second.png");
        GalleryActivity activity = start();
        // Each round deletes the top row, which is always the newest file: the first round removes
        // second.png (index 1) and leaves [first.jpg], and the second removes first.jpg and leaves
        // nothing. left is the number of files still expected.
        for (int left = 1; left >= 0; left--) {
            row(activity, 0).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.text_delete_template).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
            // Idling runs the updates the delete posted to the main looper before the list and the
            // views are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new File(paths.get(left)).exists());
            assertEquals(paths.subList(0, left), listed(activity));
            // A hidden list counts as zero rows, so the last round passes whether or not the
            // hidden recyclerView still holds child views.
            assertEquals(left, activity.recyclerView.getVisibility() == View.VISIBLE ? activity.recyclerView.getChildCount() : 0);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_main).getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());

        // An entry that cannot be removed (here a folder that holds a file) is reported and stays.
        File stuck = new File(folder, "stuck.png");
        // Making a child turns stuck.png into a non-empty directory, which File.delete cannot
        // remove, while its image name still gets it listed.
        new File(stuck, "inside").mkdirs();
        // A new activity reads the folder again, which now holds only stuck.png.
        activity = start();
        row(activity, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_delete_template).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Could not delete", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(stuck.getPath()), listed(activity));
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
    }

    @Test
    public void aMissingEmptyOrUnlistableFolderShowsTheEmptyView() throws Exception {
        // Run 0 has no folder, run 1 an empty one, and run 2 a plain file in its place; the
        // storage carries over between runs, so each run starts from the state the previous one
        // left.
        for (int run = 0; run < 3; run++) {
            if (run == 1) folder.mkdirs();
            // A file in the folder's place exists but cannot be listed.
            if (run == 2 && folder.delete()) new FileOutputStream(folder).close();
            GalleryActivity activity = start();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_main).getVisibility());
            assertEquals(View.GONE, activity.recyclerView.getVisibility());
            // In all three cases the first child of lay_main carries the no_saved_pictures text.
            assertEquals(activity.getString(R.string.no_saved_pictures), ((TextView) ((ViewGroup) activity.findViewById(R.id.lay_main)).getChildAt(0)).getText().toString());
        }
    }
}
