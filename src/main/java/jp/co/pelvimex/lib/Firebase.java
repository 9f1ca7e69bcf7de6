/*
 * Lets native code trigger a test crash, fetch the FCM registration token, forward a token it
 * already holds and set Crashlytics custom keys. The first three are posted as message codes to a
 * Handler made by the constructor and run on that looper's thread. Token results go straight to
 * onSetFCMTokenCallback, with no hop to a GL thread. staticSetCustomKey calls Crashlytics
 * directly.
 */
package jp.co.pelvimex.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class Firebase
{
	private static final String TAG = "Firebase";

	private static Activity _activity = null;
	protected static Handler _messageHandler = null;

	//region Call Function Const Variables
	protected static final int CALLFUNC_TEST_CRASH = 0;
	protected static final int CALLFUNC_REQUEST_FCM_TOKEN = 1;
	protected static final int CALLFUNC_SET_FCM_TOKEN = 2;
	//endregion

	public Firebase(Activity activity) {
		_activity = activity;

		createMessageHandler();
	}

	public void release() {
		_activity = null;
		_messageHandler = null;
	}

	// メッセージを処理するハンドラ生成
	protected void createMessageHandler()
	{
		// The no-argument Handler runs on the looper of the thread that constructed this object.
		_messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case CALLFUNC_TEST_CRASH:
						testCrash();
						break;

					case CALLFUNC_REQUEST_FCM_TOKEN:
						requestFCMToken();
						break;

					case CALLFUNC_SET_FCM_TOKEN:
						// staticSetFCMToken wraps the token in a one-element Object array.
						Object[] params = (Object[])msg.obj;
						setFCMToken((String)params[0]);
						break;
				}
			}
		};
	}

	//region Crash
	public void testCrash()
	{
		// Thrown inside handleMessage, so it escapes the looper uncaught and ends the process.
		throw new RuntimeException("Firebase: Test Crash");
	}

	public static void staticTestCrash()
	{
		Message msg = new Message();
		msg.what = CALLFUNC_TEST_CRASH;
		_messageHandler.sendMessage(msg);
	}
	//endregion

	//region FCM
	public void requestFCMToken()
	{
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						// On failure only a warning is logged, and native code receives no
						// callback.
						if (!task.isSuccessful()) {
							Log.w(TAG, "Fetching FCM registration token failed", task.getException());
							return;
						}

						// Get new FCM registration token
						String token = task.getResult();
						onSetFCMTokenCallback(token);
					}
				});
	}

	public void setFCMToken(String token)
	{
		// A null token is forwarded as an empty string.
		if (token == null)
		{
			token = "";
		}
		onSetFCMTokenCallback(token);
	}

	public static void staticRequestFCMToken()
	{
		Message msg = new Message();
		msg.what = CALLFUNC_REQUEST_FCM_TOKEN;
		_messageHandler.sendMessage(msg);
	}

	public static void staticSetFCMToken(String token)
	{
		Message msg = new Message();
		msg.what = CALLFUNC_SET_FCM_TOKEN;
		msg.obj = new Object[]{token};
		_messageHandler.sendMessage(msg);
	}

	public static native void onSetFCMTokenCallback(String token);
	//endregion

	public static void staticSetCustomKey(String key, String value)
	{
		// A null key or value is skipped without notice, and Crashlytics errors are only logged.
		if(key == null || value == null)
		{
			return;
		}

		try {
			FirebaseCrashlytics.getInstance().setCustomKey(key, value);
		} catch (Exception e) {
			Log.e(TAG, "Failed to set Crashlytics custom key", e);
		}
	}
}
