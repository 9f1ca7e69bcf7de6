/*
 * Receives each refreshed Firebase Cloud Messaging registration token, logs it and passes it to
 * Firebase.staticSetFCMToken.
 */
package jp.co.pelvimex.lib;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class StrikersFCMService extends FirebaseMessagingService
{
    private static final String TAG = "StrikersFCMService";
    @Override
    public void onNewToken(String token)
    {
        Log.d(TAG, "new FCM token: " + token);
        Firebase.staticSetFCMToken(token);
    }

}
