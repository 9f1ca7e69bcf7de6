/*
 * Launches StrikersActivity through StrikersApp and checks what its lifecycle builds and releases:
 * the view stack, storage, the rewarded ad, deep link handling and the back key. A launch intent's
 * data is stored in the binary store under "intentUri" whether it arrives at create or through
 * newIntent, and only the newIntent case also tells the engine. Closing the activity makes
 * PermanentStorage unavailable, after which writes are dropped.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import jp.co.pelvimex.lib.AdGeneration;
import jp.co.pelvimex.lib.FWMovie;
import jp.co.pelvimex.lib.PermanentStorage;
import jp.co.pelvimex.webview.FwWebView;
import jp.obnotia.vamp.VAMPRewardedAd;

@RunWith(RobolectricTestRunner.class)
public class StrikersActivityTest {
    @Test
    public void createBuildsTheViewsAndModulesAndDestroyReleasesThem() {
        ActivityController<StrikersActivity> app = StrikersApp.launch(null);
        StrikersActivity activity = app.get();
        // The GL view's parent holds three views in a fixed order: the GL surface, the web panel,
        // then the movie view.
        ViewGroup frame = (ViewGroup) StrikersApp.find(activity.getWindow().getDecorView(), Cocos2dxGLSurfaceView.class).getParent();
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(frame.getChildAt(1) instanceof StrikersWebView);
        assertTrue(frame.getChildAt(2) instanceof FWMovie);
        // GLSurfaceView has no getter for its config chooser, so the private field is read by
        // reflection; non-null means the activity set one.
        GLSurfaceView.EGLConfigChooser chooser = ReflectionHelpers.getField(frame.getChildAt(0), "mEGLConfigChooser");
        assertNotNull(chooser);
        assertTrue(PermanentStorage.staticIsAvailable());
        // The rewarded ad for the configured id already exists once create has run.
        assertNotNull(VAMPRewardedAd.of(AdGeneration.VAMP_AD_ID));

        StrikersApp.close(app);
        assertFalse(PermanentStorage.staticIsAvailable());
        // After destroy the write is ignored and the read gives empty.
        PermanentStorage.staticSetStringForKey("v", "k");
        assertEquals("", PermanentStorage.staticGetStringForKey("k"));
    }

    @Test
    public void coldDeepLinkIsStoredAndPlainStartStoresEmpty() {
        ActivityController<StrikersActivity> app = StrikersApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("strikersmycard://invite?id=7")));
        assertEquals("strikersmycard://invite?id=7", PermanentStorage.staticGetBinaryStringForKey("intentUri"));
        StrikersApp.close(app);

        // A plain launch overwrites the earlier link with empty, so a link does not carry over to
        // the next start.
        app = StrikersApp.launch(null);
        assertEquals("", PermanentStorage.staticGetBinaryStringForKey("intentUri"));
        StrikersApp.close(app);
    }

    @Test
    public void warmDeepLinkIsStoredAndTellsTheGame() {
        ActivityController<StrikersActivity> app = StrikersApp.launch(null);
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("strikersmycard://back?from=web")));
        assertEquals("strikersmycard://back?from=web", PermanentStorage.staticGetBinaryStringForKey("intentUri"));
        // The warm link reaches the engine as one onBrowserCallback carrying the full URI.
        assertEquals(Collections.singletonList("onBrowserCallback(strikersmycard://back?from=web)"), NativeCalls.await(1));

        // An intent with no data clears the stored link.
        app.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals("", PermanentStorage.staticGetBinaryStringForKey("intentUri"));
        StrikersApp.close(app);
    }

    @Test
    public void backHidesTheWebViewAndIsAlwaysConsumed() {
        ActivityController<StrikersActivity> app = StrikersApp.launch(null);
        StrikersActivity activity = app.get();
        StrikersWebView panel = StrikersApp.find(activity.getWindow().getDecorView(), StrikersWebView.class);
        FwWebView.staticOpenURL("https://example.com/news");
        NativeCalls.await(0);
        assertEquals(View.VISIBLE, panel.getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed both while the panel is shown, which hides it, and after it is gone;
        // volume up is not consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        StrikersApp.close(app);
    }
}
