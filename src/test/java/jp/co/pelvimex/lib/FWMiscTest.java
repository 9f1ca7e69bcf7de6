/*
 * Tests FWMisc's static bridge: clipboard access, device and app information, the audio system
 * choice, the app set and advertising IDs, checks and launches of other apps, and the save-file
 * listing. They use the activity from StrikersAppTestBase and read native callbacks as strings
 * through NativeCalls, or through Cocos2dxNative.calls when their order matters. Google Play
 * Services is absent until installGooglePlayServices adds a package of that name, so the ID tests
 * run once without it and once with it. SDK_INT is overwritten by reflection and put back in a
 * finally block.
 */
package jp.co.pelvimex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import org.cocos2dx.javascript.StrikersActivity;
import org.cocos2dx.javascript.StrikersApp;
import org.cocos2dx.javascript.StrikersAppTestBase;
import org.cocos2dx.lib.Cocos2dxNative;
import org.cocos2dx.lib.NativeCalls;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FWMiscTest extends StrikersAppTestBase {
    @Test
    public void clipboardSetGetAndCallback() {
        // An empty clipboard still yields a callback, with an empty argument.
        FWMisc.staticGetTextClipboardFromCallback();
        assertEquals(Collections.singletonList("onRequestTextCallback()"), NativeCalls.await(1));
        assertEquals("", FWMisc.staticGetTextClipboard());

        FWMisc.staticSetTextClipboard("copied");
        FWMisc.staticGetTextClipboardFromCallback();
        // await(2) returns both calls so far; index 1 is the one made after the copy.
        assertEquals("onRequestTextCallback(copied)", NativeCalls.await(2).get(1));
        assertEquals("copied", FWMisc.staticGetTextClipboard());
    }

    @Test
    public void deviceAndAppInfo() {
        assertEquals(Build.VERSION.RELEASE, FWMisc.staticGetOSVersion());
        assertEquals(Locale.getDefault().toString(), FWMisc.staticGetLanguage());
        assertEquals(Locale.getDefault().getCountry(), FWMisc.staticGetCountryCode());
        assertEquals(Build.MODEL, FWMisc.staticGetDeviceName());
        assertEquals(Build.BRAND, FWMisc.staticGetCarrierName());
        // Two calls must differ, so each call makes a new value.
        assertNotEquals(FWMisc.staticGetUUID(), FWMisc.staticGetUUID());
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), FWMisc.staticGetUDID());
        assertEquals("1.0.0", FWMisc.staticGetBundleVersion());
        assertTrue(FWMisc.staticUseNewAudioSystem());
    }

    @Test
    public void audioSystemBeforeMarshmallowFollowsTheAwesomePlayerOption() {
        int sdk = Build.VERSION.SDK_INT;
        // API 22 is below Marshmallow, so the result must follow persist.sys.media.use-awesome:
        // true while it is unset, false once it is set to true.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            assertTrue(FWMisc.staticUseNewAudioSystem());
            ShadowSystemProperties.override("persist.sys.media.use-awesome", "true");
            assertFalse(FWMisc.staticUseNewAudioSystem());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void appSetIdReachesEachCallbackAndNeedsGooglePlayServices() {
        AtomicReference<String> consumed = new AtomicReference<>();
        // Without Google Play Services each request still reports, with an empty ID and false; the
        // two callbacks may arrive in either order, hence the sets.
        FWMisc.requestAppSetId(consumed::set);
        FWMisc.staticRequestIDFA();
        FWMisc.staticRequestTrackingId2();
        assertEquals(new HashSet<>(Arrays.asList("onIDFACallback(, false)", "onTrackingId2Callback(, false)")), new HashSet<>(NativeCalls.await(2)));
        assertEquals("", consumed.get());

        installGooglePlayServices();
        Cocos2dxNative.clear();
        FWMisc.requestAppSetId(consumed::set);
        FWMisc.staticRequestIDFA();
        // Each request is awaited before the next so the recorded calls come out in a fixed order.
        NativeCalls.await(1);
        FWMisc.staticRequestTrackingId2();
        NativeCalls.await(2);
        String id = consumed.get();
        // 36 characters is the length of a UUID string in its usual hyphenated form.
        assertEquals(36, id.length());
        assertEquals(Arrays.asList("onIDFACallback(" + id + ", false)", "onTrackingId2Callback(" + id + ", false)"), Cocos2dxNative.calls());
    }

    @Test
    public void advertisingIdNeedsGooglePlayServices() {
        FWMisc.staticRequestTrackingId1();
        assertEquals(Collections.singletonList("onTrackingId1Callback(, false)"), NativeCalls.await(1));

        installGooglePlayServices();
        FWMisc.staticRequestTrackingId1();
        String call = NativeCalls.await(2).get(1);
        // The pattern accepts only 36 lowercase hex digits and hyphens, that is an ID in UUID
        // form.
        assertTrue(call, call.matches("onTrackingId1Callback\\([0-9a-f-]{36}, false\\)"));
    }

    private void installGooglePlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
    }

    @Test
    public void otherApps() {
        // The app under test is installed, so its own package name must be found.
        assertTrue(FWMisc.staticCheckInstall(activity.getPackageName()));
        assertFalse(FWMisc.staticCheckInstall("com.example.absent"));

        FWMisc.staticOpenBrowser("https://example.com/page");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/page", browser.getDataString());

        FWMisc.staticOpenMailer("a@example.com", "Title", "Body");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@example.com", mail.getDataString());
        assertEquals("Title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void filesListing() throws Exception {
        File save = new File(activity.getFilesDir(), "save/sub");
        assertTrue(save.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(save, "a.txt"))) {
            out.write("abc".getBytes());
        }
        File files = activity.getFilesDir();
        String dirs = FWMisc.staticGetDirArray();
        // staticGetDirArray returns a bracketed, comma-separated list; stripping the brackets and
        // splitting on ", " gives the paths, compared as a set so order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(new File(files, "save").getPath(), new File(files, "strikers").getPath())),
                new HashSet<>(Arrays.asList(dirs.substring(1, dirs.length() - 1).split(", "))));

        JSONObject listing = new JSONObject(FWMisc.staticGetFileArray("save"));
        // size is the total bytes under save: here the one three-byte file.
        assertEquals(3, listing.getLong("size"));
        JSONArray file = listing.getJSONArray("data").getJSONArray(0);
        assertEquals("/save/sub/a.txt", file.getString(0));
        assertEquals("3", file.getString(1));
        // A leading slash on the folder name gives the same listing.
        assertEquals(listing.toString(), FWMisc.staticGetFileArray("/save"));
        // The activity's binary store lies under strikers/ beside save/.
        File store = new File(files, "strikers/" + activity.getPackageName().replace(".", "/") + "/tmp.bin");
        // An empty name lists the whole files directory: the 3 bytes under save plus the binary
        // store under strikers.
        assertEquals(3 + store.length(), new JSONObject(FWMisc.staticGetFileArray("")).getLong("size"));
        // A folder that does not exist gives an empty string rather than JSON.
        assertEquals("", FWMisc.staticGetFileArray("missing"));
    }
}
