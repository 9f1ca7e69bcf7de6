/*
 * Checks the Firebase bridge's static calls against what reaches the engine, read back through
 * NativeCalls.await, and against the Crashlytics custom-key map. Each test runs with
 * StrikersActivity launched by the base class, which clears the recorded engine calls first, so
 * await counts start from zero in every test. Token requests, explicit token sets and the
 * messaging service's onNewToken all report through the same onSetFCMTokenCallback. The test crash
 * is checked by draining the main looper.
 */
package jp.co.pelvimex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.cocos2dx.javascript.StrikersActivity;
import org.cocos2dx.javascript.StrikersApp;
import org.cocos2dx.javascript.StrikersAppTestBase;
import org.cocos2dx.lib.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest extends StrikersAppTestBase {
    @Test
    public void requestedTokenIsMadeOnceAndKept() {
        Firebase.staticRequestFCMToken();
        // Waiting for the first callback before the second request means the second request runs
        // when a token already exists.
        NativeCalls.await(1);
        Firebase.staticRequestFCMToken();
        List<String> calls = NativeCalls.await(2);
        // The first token must be 32 lowercase hex characters, and the second call repeating it
        // shows the token is kept, not made again.
        assertTrue(calls.get(0), calls.get(0).matches("onSetFCMTokenCallback\\([0-9a-f]{32}\\)"));
        assertEquals(calls.get(0), calls.get(1));
    }

    @Test
    public void setTokenAndNewTokenFromTheService() {
        Firebase.staticSetFCMToken("given");
        // A null token is reported with an empty argument, the middle entry expected below.
        Firebase.staticSetFCMToken(null);
        Robolectric.buildService(StrikersFCMService.class).create().get().onNewToken("fresh");
        assertEquals(Arrays.asList("onSetFCMTokenCallback(given)", "onSetFCMTokenCallback()", "onSetFCMTokenCallback(fresh)"), NativeCalls.await(3));
    }

    @Test
    public void customKeysAreKeptAndNullsIgnored() {
        Firebase.staticSetCustomKey("stage", "12");
        // A null key or a null value leaves the custom-key map untouched.
        Firebase.staticSetCustomKey(null, "x");
        Firebase.staticSetCustomKey("ignored", null);
        assertEquals("12", FirebaseCrashlytics.getInstance().getCustomKeys().get("stage"));
        assertFalse(FirebaseCrashlytics.getInstance().getCustomKeys().containsKey("ignored"));
    }

    @Test
    public void testCrashThrowsOnTheMainThread() {
        Firebase.staticTestCrash();
        // The crash is posted rather than thrown at once, so it only surfaces when the main looper
        // is idled.
        RuntimeException crash = assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals("Firebase: Test Crash", crash.getMessage());
    }
}
