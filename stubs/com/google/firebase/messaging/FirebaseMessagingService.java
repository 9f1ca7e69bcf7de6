/*
 * Stand-in for Firebase Cloud Messaging's service: a plain Service whose onNewToken the host calls when
 * the registration token changes. Called members only.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
