package jp.co.pelvimex.lib.cricketaudio;

import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.crickettechnology.audio.Ck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FWCricketAudioTest {
    @Test
    public void initStartsTheAudioEngineWithTheApplicationContext() {
        Context app = RuntimeEnvironment.getApplication();
        FWCricketAudio.init(app);
        assertSame(app, Ck.getContext());
    }
}
