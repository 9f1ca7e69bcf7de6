/*
 * Tests FWMovie as built into StrikersActivity, driving playback through the ShadowFWMovie shadow.
 * They check that the view starts hidden and sized to the display, that a static play request
 * shows it and starts the given path, and that completion or an error hides it and sends
 * onFinishMovieCallback with true or false.
 */
package jp.co.pelvimex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.StrikersActivity;
import org.cocos2dx.javascript.StrikersApp;
import org.cocos2dx.javascript.StrikersAppTestBase;
import org.cocos2dx.lib.NativeCalls;
import org.cocos2dx.lib.shadows.ShadowFWMovie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FWMovieTest extends StrikersAppTestBase {
    private FWMovie movie;
    private ShadowFWMovie player;

    @Before
    public void setUp() {
        // The view is found in the activity's decor view, so these tests cover the one the
        // activity built and initialized.
        movie = StrikersApp.find(activity.getWindow().getDecorView(), FWMovie.class);
        player = Shadow.extract(movie);
    }

    @Test
    public void hiddenUntilPlayedAndSizedFromTheDisplay() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) movie.getLayoutParams();
        assertEquals(display.getWidth(), params.width);
        assertEquals(display.getHeight(), params.height);
        assertEquals(View.GONE, movie.getVisibility());
        assertFalse(movie.isClickable());
    }

    @Test
    public void playedMovieShowsAndCompletionHidesItAndTellsTheGame() {
        FWMovie.staticPlayMovie("/sdcard/opening.mp4");
        // staticPlayMovie only posts a message, so the main looper is drained before the view is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, movie.getVisibility());
        assertEquals("/sdcard/opening.mp4", player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Calling the registered completion listener directly runs finishMovie; the null player
        // passed in is never read by it.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, movie.getVisibility());
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        assertEquals(Collections.singletonList("onFinishMovieCallback(true)"), NativeCalls.await(1));
    }

    @Test
    public void movieThatCannotPlayHidesAndTellsTheGame() {
        // playMovie is called directly on the test thread here, so no looper draining is needed.
        movie.playMovie("/sdcard/broken.mp4");
        player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        assertEquals(View.GONE, movie.getVisibility());
        assertEquals(Collections.singletonList("onFinishMovieCallback(false)"), NativeCalls.await(1));
    }
}
