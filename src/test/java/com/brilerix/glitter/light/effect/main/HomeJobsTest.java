/*
 * Exercises MainActivity, the home screen, under Robolectric. home grants the camera and storage
 * permissions before setup so that the buttons are bound, and each test follows a button or a
 * result to the activity, dialog or request code it produces. MediaProvider answers the gallery's
 * content query, so a picked uri resolves to a file in the cache. Other tests cover the ad frame
 * against the theme pager depending on connectivity and purchases, the pager's slide timer, and
 * the exit dialog. controller keeps the last built activity so tearDown can cancel its timer, and
 * BillingHelper's owned SKUs are emptied after every test.
 */
package com.brilerix.glitter.light.effect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.billing.iab.helper.util.BillingHelper;
import com.brilerix.glitter.light.effect.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.lang.reflect.Field;
import java.util.Map;
import androidx.core.content.FileProvider;
import org.junit.Before;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The three permissions the home screen asks for; granting all of them before setup is what
     * lets the buttons be bound.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by home or by a test that builds its own activity; tearDown reads it to stop that
     * activity's slide timer.
     */
    private ActivityController<MainActivity> controller;

    /** FileProvider keeps each authority's roots in a static cache; each test has its own storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static and is reached by reflection; clearing it before any
        // activity is built makes this test's first FileProvider call build its roots from this
        // test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Called with no SKUs, it leaves nothing owned, so a purchase set by one test cannot carry
        // into the next.
        BillingHelper.setOwnedSkusForTest();
        // slideTimer is a java.util.Timer whose thread would otherwise keep posting slides after
        // the test has ended; activities that never created one leave it null.
        if (controller != null && controller.get().slideTimer != null) {
            controller.get().slideTimer.cancel();
        }
    }

    private MainActivity home() {
        // Permissions are granted before setup so that onCreate finds them granted;
        // MainActivityStartTest shows that without them the permission dialog appears and the
        // buttons stay unbound.
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started no activity, as when it only showed a dialog.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void answerYes() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Idling after the positive click runs any work the click posted, such as starting the
        // page, before the caller checks for it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String openedCropPath(MainActivity activity) {
        // Consumes the next started intent, fails unless it targets CropActivity, and returns its
        // imagePath extra.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        return crop.getStringExtra("imagePath");
    }

    @Test
    public void deniedPermissionsAskAgainWithSettingsAndAGrantThereBindsTheButtons() {
        // Built without the grants so that the permission dialog shows; its ok button sends the
        // request that is answered below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(app).denyPermissions(PERMISSIONS);
        // -1 is PackageManager.PERMISSION_DENIED, so this result refuses all three permissions.
        activity.onRequestPermissionsResult(1921, PERMISSIONS, new int[]{-1, -1, -1});

        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertFalse(activity.findViewById(R.id.btn_camera).hasOnClickListeners());
        again.findViewById(R.id.settings).performClick();
        // Settings is opened for a result with code 1922 on this app's details page.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        assertEquals(1922, settings.requestCode);
        // Coming back from settings still without the permissions shows a new dialog rather than
        // the one already dismissed.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() != again && ShadowDialog.getLatestDialog().isShowing());

        // Both returns carry RESULT_CANCELED, so the second one binds the buttons only because the
        // permissions are checked again and are now granted.
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.findViewById(R.id.btn_camera).hasOnClickListeners());
    }

    @Test
    public void cameraCapturesIntoTempJpgThroughTheProviderAndOpensCrop() throws Exception {
        MainActivity activity = home();
        // Writing one byte first lets the test see what the camera click does to a temp file that
        // is already there.
        File temp = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        try (FileOutputStream earlier = new FileOutputStream(temp)) {
            earlier.write(1);
        }
        activity.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1912, capture.requestCode);
        // The output uri goes through FileProvider, with authority package + ".provider" and root
        // external_files, rather than a file uri.
        assertEquals(Uri.parse("content://" + app.getPackageName() + ".provider/external_files/.temp.jpg"),
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A length of 0 after the click shows that the earlier file was emptied or created again
        // before its uri was handed out.
        assertEquals(0, temp.length());

        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // RESULT_OK with no data intent is enough, because the path comes from the known temp file
        // and not from the result.
        assertEquals(temp.getPath(), openedCropPath(activity));
    }

    @Test
    public void galleryPickOpensCropWithTheFileAndAResultWithoutAUriShowsTheError() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.btn_create_new).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1911, pick.requestCode);
        // The started intent carries the ACTION_PICK intent in EXTRA_INTENT, so the image picker
        // is the wrapped intent rather than the started one.
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());

        // Registers MediaProvider under the authority "media", so the query on the picked content
        // uri reaches it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/photo.jpg")));
        // The path comes from the _data column, cacheDir/photo.jpg; the file is never created, so
        // crop opens without the activity checking that the file exists.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        assertEquals(photo.getPath(), openedCropPath(activity));

        // An OK result whose intent has no uri shows the error dialog, unlike a null intent, which
        // opens nothing (see the last test).
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        TextView msg = error.findViewById(R.id.msg);
        assertEquals(app.getString(R.string.error_txt), msg.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // After layout, the message view's height minus its padding equals its text layout's
        // height, so the text is neither cut off nor given extra space.
        assertEquals(msg.getLayout().getHeight(), msg.getHeight() - msg.getTotalPaddingTop() - msg.getTotalPaddingBottom());
    }

    /** The gallery's content provider: an image uri's _data column names the file in the cache. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every query gets one _data row, whatever the projection, selection or order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // The uri's last segment names the file: …/media/photo.jpg gives cacheDir/photo.jpg.
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void creationsInfoMoreAppsAndRateOpenTheirPages() {
        MainActivity activity = home();
        assertEquals(GalleryActivity.class.getName(), click(activity, R.id.btn_gallery).getComponent().getClassName());

        // Info asks first through an AlertDialog, so the click starts nothing, and only yes opens
        // the privacy policy page.
        assertNull(click(activity, R.id.btn_info));
        answerYes();
        assertEquals(app.getString(R.string.privacy_policy), shadowOf(activity).getNextStartedActivity().getDataString());

        // More apps follows the same pattern as info: confirm first, then the developer's store
        // page.
        assertNull(click(activity, R.id.btn_more_apps));
        answerYes();
        assertEquals("https://play.google.com/store/apps/developer?id=" + app.getString(R.string.dev_name),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Rate us starts its ACTION_VIEW on the store page at once, without a dialog.
        Intent rate = click(activity, R.id.btn_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());
    }

    @Test
    public void topAreaShowsTheAdFrameOnlineAndOfflineTheThemePagerThatTheTimerCycles() throws Exception {
        MainActivity online = home();
        // With Robolectric's default active network, the ad frame shows and the theme pager stays
        // hidden.
        assertEquals(View.VISIBLE, online.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.GONE, online.imagePager.getVisibility());

        controller = Robolectric.buildActivity(MainActivity.class);
        // No active network is set before setup, so onCreate already sees the device as offline.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewPager pager = controller.setup().get().imagePager;
        assertEquals(View.GONE, controller.get().findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(R.drawable.theme1, shadowOf(pager.getChildAt(0).findViewById(R.id.thumbnail_image).getBackground()).getCreatedFromResId());
        List<Integer> pages = new ArrayList<>(Arrays.asList(pager.getCurrentItem()));
        // The timer fires on its own thread, so the loop sleeps in real time for up to 15 s, idles
        // to run what the timer posted to the main looper, and records each change of page until
        // it has four entries.
        for (long end = System.currentTimeMillis() + 15000; pages.size() < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (pager.getCurrentItem() != pages.get(pages.size() - 1)) {
                pages.add(pager.getCurrentItem());
            }
        }
        // The pager goes 0, 1, 2 and then wraps back to 0.
        assertEquals(Arrays.asList(0, 1, 2, 0), pages);

        // Leaving the home screen ends its timer.
        Timer timer = controller.get().slideTimer;
        // Destroying the activity cancels its timer, and java.util.Timer.schedule throws
        // IllegalStateException on a cancelled timer.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000L));
    }

    @Test
    public void backShowsTheExitDialogWhoseNoKeepsTheAppOpen() {
        MainActivity activity = home();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(app.getString(R.string.exit_msg), ((TextView) exit.findViewById(R.id.msg)).getText().toString());
        // The dialog's R.id.yes view carries the "no" text, and clicking it dismisses the dialog
        // without finishing the activity.
        TextView no = exit.findViewById(R.id.yes);
        assertEquals(app.getString(R.string.no), no.getText().toString());
        no.performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theExitDialogCarriesTheAdFrameAgainAfterADismissal() {
        MainActivity activity = home();
        for (int time = 0; time < 2; time++) {
            activity.onBackPressed();
            Dialog exit = ShadowDialog.getLatestDialog();
            // The ad frame must hold exactly one view every time the dialog opens; the second pass
            // shows the ad is placed again after the first dialog was dismissed.
            assertEquals(1, ((FrameLayout) exit.findViewById(R.id.frameLayout)).getChildCount());
            exit.findViewById(R.id.yes).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPurchaseDisablesAdsFromTheNextResumeOnTheHomeAndTheExitDialog() {
        // A monthly subscription is owned before the activity starts.
        BillingHelper.setOwnedSkusForTest(app.getString(R.string.monthly_subs));
        MainActivity activity = home();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming applies the purchase; only after the resume are the ad frame hidden
        // and the pager shown.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.imagePager.getVisibility());
        activity.onBackPressed();
        // With the purchase in place, the exit dialog's ad frame stays empty.
        assertEquals(0, ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(R.id.frameLayout)).getChildCount());
    }

    @Test
    public void aCameraResultAfterARecreationFindsTheTempFileAndCancelledOrEmptyResultsOpenNothing() throws Exception {
        MainActivity activity = home();
        File temp = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        new FileOutputStream(temp).close();
        // Called directly with code 1912 and no data, as after the activity is recreated; crop
        // still opens, because the temp file is found at its fixed location.
        activity.onActivityResult(1912, Activity.RESULT_OK, null);
        assertEquals(temp.getPath(), openedCropPath(activity));

        // A cancelled capture, a cancelled pick that has data, and an OK pick with a null intent
        // all open nothing and show no dialog.
        activity.onActivityResult(1912, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(1911, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(temp)));
        activity.onActivityResult(1911, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
