/*
 * Checks that launching StrikersActivity starts the Cricket Audio engine with the application
 * context rather than the activity itself.
 */
package jp.co.pelvimex.lib.cricketaudio;

import static org.junit.Assert.assertSame;

import com.crickettechnology.audio.Ck;

import org.cocos2dx.javascript.StrikersActivity;
import org.cocos2dx.javascript.StrikersApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FWCricketAudioTest {
    @Test
    public void startStartsTheAudioEngineWithTheApplicationContext() {
        // Ck.init is called with null before the launch, so the assertion below requires the
        // launch itself to have passed in the application context.
        Ck.init(null);
        ActivityController<StrikersActivity> app = StrikersApp.launch(null);
        assertSame(app.get().getApplicationContext(), Ck.getContext());
        StrikersApp.close(app);
    }
}
