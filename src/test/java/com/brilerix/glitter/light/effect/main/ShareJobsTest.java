/*
 * Drives ShareActivity under Robolectric through a saved picture, its "saved" notice, the share,
 * more-apps and home buttons, and the feedback faces with their tabs. A helper first writes a real
 * PNG under DCIM. start then launches the activity with the picture's path and a "from" extra that
 * decides whether the notice appears. click waits out the activity's click guard before tapping,
 * then pops the intent the tap launched. Preferences persist within a test, which the feedback
 * test relies on to check a later launch.
 */
package com.brilerix.glitter.light.effect.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brilerix.glitter.light.effect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.lang.reflect.Field;
import java.util.Map;
import androidx.core.content.FileProvider;
import org.junit.Before;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** FileProvider keeps each authority's roots in a static cache; each test has its own storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private, so reflection is the only way to reach it; without clearing it, a
        // later test would resolve URIs against an earlier test's storage root.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A red 300 x 200 picture saved where the editor saves, DCIM under the storage root as on a device. */
    private String picture() throws Exception {
        // Points the public directories at the storage root, so DCIM sits under it as on a device
        // and inside the roots the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GlitterLightEffect");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(dir, "saved.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private ShareActivity start(String path, String from) {
        // The subsampling view decodes in AsyncTasks; run them at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(context, ShareActivity.class).putExtra("path", path).putExtra("from", from);
        // setup() runs create, start and resume; idling afterwards lets layout and posted work,
        // such as the notice dialog, finish.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps after the 1.5 s click guard, as a user would, and returns what the tap started. */
    private static Intent click(Activity activity, int id) {
        // Two seconds clears the 1.5 s guard from the previous tap or from launch, so every tap
        // here counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click sees only what its
        // own tap started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void shareShowsThePictureNoticesItsPathSharesItAndLeadsHomeOrToTheDeveloperPage() throws Exception {
        String path = picture();
        ShareActivity activity = start(path, "saveAndShare");
        View image = activity.findViewById(R.id.image);
        // The snapshot matches the laid-out view size, so its centre is the centre of the shown
        // picture.
        Bitmap shot = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draws start the tile loads; the last one draws the loaded picture.
        for (int i = 0; i < 3; i++) {
            image.draw(new Canvas(shot));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The whole picture is red, so any red at the centre shows the decoded tiles were drawn.
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView msg = notice.findViewById(R.id.msg);
        // The notice shows the saved string, a newline, then the full file path.
        assertEquals(context.getString(R.string.saved) + "\n" + path, msg.getText().toString());
        // The text layout's height equals the space inside the padding, so the long path is
        // neither cut off nor left with a gap.
        assertEquals(msg.getLayout().getHeight(), msg.getHeight() - msg.getTotalPaddingTop() - msg.getTotalPaddingBottom());

        Intent chooser = click(activity, R.id.share_rel);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading through the content URI must give back exactly the file's bytes, which shows the
        // FileProvider maps the URI to the saved picture.
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }

        Intent more = click(activity, R.id.more_rel);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=" + context.getString(R.string.dev_name), more.getDataString());

        Intent home = click(activity, R.id.home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking isolates CLEAR_TOP so other flags on the intent do not fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Going home also finishes the share screen.
        assertTrue(activity.isFinishing());

        // From the gallery no notice opens.
        start(path, "gallery");
        // A "gallery" launch shows no dialog, so the latest dialog is still the earlier notice.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFaceShowsItsTabWhoseTapStoresFeedbackOpensMailOrTheStoreAndComingBackSwapsThePanel() throws Exception {
        String path = picture();
        // The six arrays are parallel: index 0 is bad, 1 good and 2 excellent.
        int[] faces = {R.id.lay_bad, R.id.lay_good, R.id.lay_excellent};
        int[] icons = {R.id.img_b, R.id.img_g, R.id.img_e};
        int[] selected = {R.drawable.bad_2, R.drawable.good_2, R.drawable.excellent_2};
        int[] labels = {R.id.txt_b, R.id.txt_g, R.id.txt_e};
        int[] uses = {R.id.lay_UseBad, R.id.lay_UseGood, R.id.lay_UseExcellent};
        int[] tabs = {R.id.lay_TabBad, R.id.lay_TabGood, R.id.lay_TabExcelent};
        int green = ContextCompat.getColor(context, R.color.green);
        for (int face = 0; face < 3; face++) {
            // Clearing preferences removes the stored feedback flag, so each face starts with the
            // feedback panel showing.
            prefs.edit().clear().commit();
            ShareActivity activity = start(path, "gallery");
            assertEquals(View.VISIBLE, visibility(activity, R.id.lay_helpFeedback));
            assertEquals(View.GONE, visibility(activity, R.id.moreAppRel));
            activity.findViewById(faces[face]).performClick();
            for (int other = 0; other < 3; other++) {
                // Only the tapped face shows its use panel, green label and selected icon; the
                // other two keep their plain state.
                assertEquals(other == face, visibility(activity, uses[other]) == View.VISIBLE);
                assertEquals(other == face, ((TextView) activity.findViewById(labels[other])).getCurrentTextColor() == green);
                assertEquals(other == face, activity.findViewById(icons[other]).getBackground().getConstantState()
                        == context.getDrawable(selected[other]).getConstantState());
            }

            click(activity, tabs[face]);
            assertTrue(prefs.getBoolean("feedBack", false));
            // The tab starts its target for a result, which is why the ForResult queue is read
            // here.
            ShadowActivity.IntentForResult out = shadowOf(activity).getNextStartedActivityForResult();
            // Bad and good open a mail draft to the app's address; excellent opens the app's store
            // page.
            if (face < 2) {
                assertEquals(Intent.ACTION_SENDTO, out.intent.getAction());
                assertEquals("mailto", out.intent.getData().getScheme());
                assertTrue(out.intent.getDataString().startsWith("mailto:" + context.getString(R.string.email_id) + "?"));
            } else {
                assertEquals(Intent.ACTION_VIEW, out.intent.getAction());
                assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), out.intent.getDataString());
            }
            // Returning from the mail or store screen, even cancelled, hides the feedback panel
            // and shows the more-apps panel.
            shadowOf(activity).receiveResult(out.intent, Activity.RESULT_CANCELED, null);
            assertEquals(View.GONE, visibility(activity, R.id.lay_helpFeedback));
            assertEquals(View.VISIBLE, visibility(activity, R.id.moreAppRel));
        }
        // The feedBack flag stored by the last loop pass makes a fresh launch start with the
        // panels already swapped.
        ShareActivity later = start(path, "gallery");
        assertEquals(View.GONE, visibility(later, R.id.lay_helpFeedback));
        assertEquals(View.VISIBLE, visibility(later, R.id.moreAppRel));
    }
}
