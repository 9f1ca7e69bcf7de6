/*
 * Plays a movie in a full-screen video view laid over the game and reports the end of playback to
 * native code. Native code calls staticPlayMovie from any thread, which posts a message to the
 * handler made in the constructor, and that handler's thread runs playMovie to show the view and
 * start the video. Completion and errors both go through finishMovie, which stops playback, hides
 * the view and queues onFinishMovieCallback on the GL thread, with true only for a normal
 * completion. initialize must run before playback so the listeners are set.
 */
package jp.co.pelvimex.lib;

import android.app.Activity;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * ゲーム画面の上でムービーを再生するビュー。再生していない間は隠れている。
 */
public class FWMovie extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	private static final String TAG = "FWMovie";

	protected FWMovieInterface _movieInterface = null;

	/**
	 * Static so staticPlayMovie can reach the view built last. A request is dropped silently while
	 * it is null, that is before construction or after release().
	 */
	protected static Handler _messageHandler = null;
	public static final int PLAYMOVIE = 0;

	public FWMovie(Activity activity, FWMovieInterface movieInterface)
	{
		super(activity);
		_movieInterface = movieInterface;
		createMessageHandler();
	}

	// メッセージを処理するハンドラ生成
	protected void createMessageHandler()
	{
		// The handler binds to the looper of the thread running the constructor, so playMovie runs
		// on that thread whatever thread called staticPlayMovie.
		_messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case PLAYMOVIE:
						playMovie((String)msg.obj);
						break;
				}
			}
		};
	}

	/**
	 * 画面サイズに合わせて配置し、隠しておく
	 */
	public void initialize(Display display)
	{
		Point size = new Point();
		display.getRealSize(size);
		// getRealSize gives the full display size including system bars, so the video covers the
		// whole screen.
		setLayoutParams(new FrameLayout.LayoutParams(size.x, size.y, Gravity.CENTER));
		setOnCompletionListener(this);
		setOnErrorListener(this);
		setVisibility(View.GONE);
	}

	public void playMovie(String path)
	{
		setVisibility(View.VISIBLE);
		setVideoPath(path);
		start();
	}

	public static void staticPlayMovie(String path)
	{
		if (_messageHandler == null) return;
		Message msg = new Message();
		msg.what = PLAYMOVIE;
		msg.obj = path;
		_messageHandler.sendMessage(msg);
	}

	// 再生終了
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		finishMovie(true);
	}

	// 再生できなかった
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.e(TAG, "onError: " + what + ", " + extra);
		finishMovie(false);
		// Returning true marks the error as handled, so the MediaPlayer does not also call
		// onCompletion; finishMovie thus runs once per failure.
		return true;
	}

	protected void finishMovie(final boolean completed)
	{
		stopPlayback();
		setVisibility(View.GONE);
		_movieInterface.runGLThreadFromMovie(new Runnable() {
			@Override
			public void run() {
				onFinishMovieCallback(completed);
			}
		});
	}

	public static native void onFinishMovieCallback(boolean completed);

	/**
	 * リソースの開放
	 */
	public void release()
	{
		stopPlayback();
		_messageHandler = null;
	}
}
