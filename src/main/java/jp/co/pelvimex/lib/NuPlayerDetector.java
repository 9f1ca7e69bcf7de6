package jp.co.pelvimex.lib;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 端末のメディアフレームワークが NuPlayer で再生しているかを判定する。
 */
public class NuPlayerDetector {
	public static boolean isUsingNuPlayer() {
		// AwesomePlayer was removed in Android 6.0, so from then on every player is NuPlayer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return true;
		}
		// On 5.x NuPlayer is the default unless the developer option selects AwesomePlayer.
		return !getBooleanProperty("persist.sys.media.use-awesome");
	}

	private static boolean getBooleanProperty(String key) {
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method getBoolean = systemProperties.getMethod("getBoolean", String.class, boolean.class);
			return (Boolean) getBoolean.invoke(null, key, false);
		} catch (Exception e) {
			return false;
		}
	}
}
