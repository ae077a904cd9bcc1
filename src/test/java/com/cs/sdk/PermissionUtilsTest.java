/*
 * Tests how PermissionUtils builds its permission request list from the app's declared
 * permissions, splits ungranted ones by rationale, judges storage permissions and issues storage
 * requests. declare replaces the declared permissions in the package info the package manager
 * serves, and rationale marks a permission as one whose rationale should be shown. Grants go
 * through the shadow application, and requests are read back from the activity's shadow. Each test
 * builds its own activity in setUp.
 */
package com.cs.sdk;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void declare(String... permissions) {
        // Overwrites requestedPermissions on the mutable package info, so later PermissionUtils
        // calls see exactly this list.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = permissions;
    }

    private void rationale(String permission) {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
    }

    @Test
    public void requestListKeepsKnownPermissionsOnce() {
        // With the default declarations the list holds these five in this order.
        assertEquals(List.of(INTERNET, ACCESS_NETWORK_STATE, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                PermissionUtils.getRequestpermissions(activity));
        // Duplicates and permissions outside the five are dropped: from this list only INTERNET,
        // once, and READ_EXTERNAL_STORAGE remain, in declared order.
        declare(INTERNET, "com.melvanor.dunkallstar.permission.C2D_MESSAGE", "com.other.permission.OWN",
                INTERNET, READ_EXTERNAL_STORAGE);
        assertEquals(List.of(INTERNET, READ_EXTERNAL_STORAGE), PermissionUtils.getRequestpermissions(activity));
    }

    @Test
    public void listsFollowGrantAndRationale() {
        // nothing granted, never asked
        assertEquals(PermissionUtils.getRequestpermissions(activity), PermissionUtils.getNoGrantedPermission(activity, false));
        // With true, only ungranted permissions that have a rationale flag are returned, and none
        // do yet.
        assertEquals(List.of(), PermissionUtils.getNoGrantedPermission(activity, true));
        // Storage is ungranted so it needs a request, but without a rationale flag on a storage
        // permission it is not reported as requestable.
        assertTrue(PermissionUtils.hasStoragePermissionNeedToRequest(activity));
        assertFalse(PermissionUtils.CanRequestStoragePermission(activity));

        // a rationale for a permission other than storage does not make storage askable
        shadowOf(app).grantPermissions(INTERNET, ACCESS_NETWORK_STATE);
        rationale(READ_PHONE_STATE);
        assertEquals(List.of(READ_PHONE_STATE), PermissionUtils.getNoGrantedPermission(activity, true));
        assertFalse(PermissionUtils.CanRequestStoragePermission(activity));

        rationale(WRITE_EXTERNAL_STORAGE);
        // With INTERNET and ACCESS_NETWORK_STATE granted, READ_PHONE_STATE and
        // WRITE_EXTERNAL_STORAGE carry rationale flags, leaving READ_EXTERNAL_STORAGE as the only
        // ungranted one without.
        assertEquals(List.of(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE), PermissionUtils.getNoGrantedPermission(activity, true));
        assertEquals(List.of(READ_EXTERNAL_STORAGE), PermissionUtils.getNoGrantedPermission(activity, false));
        // A rationale flag on one storage permission is enough to make storage requestable.
        assertTrue(PermissionUtils.CanRequestStoragePermission(activity));

        // one storage permission granted is not enough
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        assertTrue(PermissionUtils.hasStoragePermissionNeedToRequest(activity));
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With both storage permissions granted nothing is needed, and CanRequestStoragePermission
        // turns false as well.
        assertFalse(PermissionUtils.hasStoragePermissionNeedToRequest(activity));
        assertFalse(PermissionUtils.CanRequestStoragePermission(activity));
    }

    @Test
    public void undeclaredStorageIsNeitherNeededNorAskable() {
        // Storage is not declared, so even a rationale flag on WRITE_EXTERNAL_STORAGE does not
        // make it needed or requestable.
        declare(INTERNET, READ_PHONE_STATE);
        rationale(WRITE_EXTERNAL_STORAGE);
        assertFalse(PermissionUtils.hasStoragePermissionNeedToRequest(activity));
        assertFalse(PermissionUtils.CanRequestStoragePermission(activity));
    }

    @Test
    public void storageRequestAsksNeverAskedFirstThenAskable() {
        List<Integer> granted = new ArrayList<>();
        PermissionUtils.requestExternalPermissions(activity, granted::add);
        // With no rationale flags, both storage permissions are asked for.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, lastRequest().requestedPermissions);

        rationale(READ_EXTERNAL_STORAGE);
        PermissionUtils.requestExternalPermissions(activity, granted::add);
        // READ_EXTERNAL_STORAGE now has a flag, so only the one without a flag is asked for.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, lastRequest().requestedPermissions);

        rationale(WRITE_EXTERNAL_STORAGE);
        PermissionUtils.requestExternalPermissions(activity, granted::add);
        ShadowActivity.PermissionsRequest r = lastRequest();
        // Once both have flags, no unflagged permission remains and both are asked for again.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, r.requestedPermissions);
        assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, r.requestCode);
        assertTrue(granted.isEmpty()); // a request answers through onRequestPermissionsResult

        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        PermissionUtils.requestExternalPermissions(activity, granted::add);
        // With both granted no new request is made, so the last request is the same object, and
        // the callback receives the request code directly.
        assertSame(r, lastRequest());
        assertEquals(List.of(PermissionUtils.CODE_MULTI_PERMISSION), granted);
    }

    private ShadowActivity.PermissionsRequest lastRequest() {
        return shadowOf(activity).getLastRequestedPermission();
    }
}
