/*
 * Starts the Cricket Audio engine by passing the given context to Ck.init.
 */
package jp.co.pelvimex.lib.cricketaudio;

import android.content.Context;

import com.crickettechnology.audio.Ck;

/**
 * Cricket Audio エンジンの起動。
 */
public class FWCricketAudio {
	public static void init(Context context) {
		Ck.init(context);
	}
}
