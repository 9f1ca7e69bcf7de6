/*
 * Exercises PermanentStorage's static text and binary stores and its storage-permission flow,
 * using the activity the base class launches. The setters take the value first and the key second,
 * so staticSetStringForKey("1", "a") stores "1" under "a". Missing keys, removed keys and refused
 * writes all read back as the empty string. The permission tests feed results into the activity's
 * onRequestPermissionsResult and the settings screen's returned result, then idle the main looper
 * so the posted callbacks reach Cocos2dxNative before it is read.
 */
package jp.co.pelvimex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.javascript.StrikersActivity;
import org.cocos2dx.javascript.StrikersApp;
import org.cocos2dx.javascript.StrikersAppTestBase;
import org.cocos2dx.lib.Cocos2dxNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermanentStorageTest extends StrikersAppTestBase {
    @Test
    public void textStoreSetsReadsAndRemoves() {
        PermanentStorage.staticSetStringForKey("1", "a");
        PermanentStorage.staticSetStringForKey("22", "ab");
        // Writing key "a" twice keeps the last value, "3"; "a" and "ab" stay separate keys even
        // though one is a prefix of the other.
        PermanentStorage.staticSetStringForKey("3", "a");
        assertEquals("3", PermanentStorage.staticGetStringForKey("a"));
        assertEquals("22", PermanentStorage.staticGetStringForKey("ab"));

        // Removing "ab" empties only that key and leaves "a" as it was.
        PermanentStorage.staticRemove("ab");
        assertEquals("", PermanentStorage.staticGetStringForKey("ab"));
        assertEquals("3", PermanentStorage.staticGetStringForKey("a"));
    }

    @Test
    public void textStoreRefusesEmptyKeyOrValueAndMissingKeyGivesEmpty() {
        // An empty value and an empty key are both refused, so nothing ends up stored under "k".
        PermanentStorage.staticSetStringForKey("", "k");
        PermanentStorage.staticSetStringForKey("v", "");
        assertEquals("", PermanentStorage.staticGetStringForKey("k"));
        assertEquals("", PermanentStorage.staticGetStringForKey("missing"));
    }

    @Test
    public void binaryStoreSetsReadsAndRemoves() {
        // A newline inside the value round-trips unchanged through the binary store.
        PermanentStorage.staticSetBinaryStringForKey("x\ny", "bin");
        assertEquals("x\ny", PermanentStorage.staticGetBinaryStringForKey("bin"));
        assertEquals("", PermanentStorage.staticGetBinaryStringForKey("other"));

        PermanentStorage.staticRemoveBinaryForKey("bin");
        assertEquals("", PermanentStorage.staticGetBinaryStringForKey("bin"));
    }

    @Test
    public void storagePermissionRequestAndDenial() {
        assertTrue(PermanentStorage.staticIsAvailable());
        // Storage is already available after launch, and the request still asks for
        // WRITE_EXTERNAL_STORAGE with the class's own request code.
        PermanentStorage.staticRequestAvailable();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermanentStorage.PERMISSION_REQUEST_CODE, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        // A denial sets the never-ask flag and a later grant clears it again; each result posts
        // onRequestAvailableCallback, seen only once the looper is idled.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(PermanentStorage.staticIsNeverAsk());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(PermanentStorage.staticIsNeverAsk());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onRequestAvailableCallback(true)", "onRequestAvailableCallback(true)"), Cocos2dxNative.calls());
    }

    @Test
    public void settingScreenResultChecksThePermissionAgain() {
        // Opens the system settings page for this app, addressed by a package: URI, and waits for
        // its result.
        PermanentStorage.staticOpenSetting();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), opened.intent.getData().toString());

        // Each return from settings checks the permission again: false before it is granted, true
        // after.
        shadowOf(activity).receiveResult(opened.intent, 0, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(opened.intent, 0, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onSettingCallback(false)", "onSettingCallback(true)"), Cocos2dxNative.calls());
    }
}
