/*
 * Tests AdGeneration's rewarded ad flow against VAMP, reading native callbacks through
 * NativeCalls. Each test launches a fresh StrikersActivity with VAMP test mode switched on
 * beforehand and closes it afterwards. They check that building the ad preloads one and leaves
 * test mode off, that a load leads to receive, complete and close callbacks and a new preload,
 * that a finished activity gives an error callback, and that the static mode setters reach VAMP.
 */
package jp.co.pelvimex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.StrikersActivity;
import org.cocos2dx.javascript.StrikersApp;
import org.cocos2dx.lib.NativeCalls;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import jp.obnotia.vamp.VAMP;
import jp.obnotia.vamp.VAMPRewardedAd;

@RunWith(RobolectricTestRunner.class)
public class AdGenerationTest {
    private ActivityController<StrikersActivity> app;
    private StrikersActivity activity;

    @Before
    public void setUp() {
        // Test mode is switched on before launch so a test can see whether constructing
        // AdGeneration turns it off.
        VAMP.setTestMode(true);
        app = StrikersApp.launch(null);
        activity = app.get();
    }

    @After
    public void tearDown() {
        StrikersApp.close(app);
    }

    @Test
    public void constructorPreloadsAndResetsTestMode() {
        assertNotNull(VAMPRewardedAd.of(AdGeneration.VAMP_AD_ID));
        assertFalse(VAMP.isTestMode());
    }

    @Test
    public void loadShowsTheAdThenCompletesClosesAndPreloadsAgain() {
        VAMPRewardedAd preloaded = VAMPRewardedAd.of(AdGeneration.VAMP_AD_ID);
        AdGeneration.staticLoadAdGeneration();
        assertEquals(Arrays.asList("onReceiveAdGenerationCallback()", "onCompleteAdGenerationCallback(1, )", "onCloseAdGenerationCallback()"),
                NativeCalls.await(3));
        assertNotNull(VAMPRewardedAd.of(AdGeneration.VAMP_AD_ID));
        // A different instance shows that a fresh ad was preloaded after close rather than the
        // first one kept.
        assertNotSame(preloaded, VAMPRewardedAd.of(AdGeneration.VAMP_AD_ID));
    }

    @Test
    public void loadFailureReportsTheError() {
        // Finishing the activity first makes the load fail; the callback then carries 0 and the
        // error name.
        activity.finish();
        AdGeneration.staticLoadAdGeneration();
        assertEquals(Collections.singletonList("onCompleteAdGenerationCallback(0, INVALID_PARAMETER)"), NativeCalls.await(1));
    }

    @Test
    public void testAndDebugModesReachVamp() {
        AdGeneration.staticSetTestMode(true);
        AdGeneration.staticSetDebugMode(true);
        AdGeneration.staticSetMetaBiddingTestMode(true);
        // The setters post to the main looper, so it is drained before VAMP is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VAMP.isTestMode());
        assertTrue(VAMP.isDebugMode());
        AdGeneration.staticSetDebugMode(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VAMP.isDebugMode());
    }
}
