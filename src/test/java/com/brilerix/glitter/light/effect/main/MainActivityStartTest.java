/*
 * Checks a first launch without granted permissions: the permission dialog shows and the home
 * buttons stay unbound, the dialog's ok button requests the permissions with code 1921, and a
 * result granting all three binds all six home buttons.
 */
package com.brilerix.glitter.light.effect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;

import com.brilerix.glitter.light.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private static final String[] PERMISSIONS = {"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void startsWithThePermissionDialogAndBindsTheHomeButtonsOnceGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.findViewById(R.id.btn_camera).hasOnClickListeners());

        dialog.findViewById(R.id.ok).performClick();
        assertEquals(1921, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is recorded in the shadow application as well as in the result array, so the
        // activity sees the permissions granted by either route.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(1921, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Every one of the six home buttons must have a listener once the grant arrives, not just
        // the camera.
        for (int id : new int[]{R.id.btn_camera, R.id.btn_create_new, R.id.btn_gallery, R.id.btn_info,
                R.id.btn_more_apps, R.id.btn_rate_us}) {
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        }
    }
}
