/*
 * The player activity is told when the user unlocks the device after the screen went off. register
 * builds the receiver for the given listener and registers it with the activity for both
 * broadcasts. The caller holds the returned receiver for unregistering. The screenOff flag is the
 * only state: SCREEN_OFF sets it, USER_PRESENT clears it, and isScreenOn reads it.
 */
package jp.obnotia.vamp.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class ScreenOffBroadcastReceiver extends BroadcastReceiver {
    private final VAMPPlayerActivity.Listener activityListener;

    /**
     * Starts false, so isScreenOn reports true until a SCREEN_OFF broadcast arrives.
     */
    private boolean screenOff;

    public interface Listener {

    }

    static ScreenOffBroadcastReceiver register(final VAMPPlayerActivity activity, VAMPPlayerActivity.Listener listener) {
        ScreenOffBroadcastReceiver receiver = new ScreenOffBroadcastReceiver(listener);

        IntentFilter filter = new IntentFilter();
        // USER_PRESENT arrives once the keyguard is dismissed, so onScreenOn means the user is
        // back rather than that the display merely lit.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        activity.registerReceiver(receiver, filter);
        return receiver;
    }

    private ScreenOffBroadcastReceiver(VAMPPlayerActivity.Listener activityListener) {
        this.activityListener = activityListener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // 内部状態が画面オフの場合のみコールバック
            if (screenOff && activityListener != null) {
                activityListener.onScreenOn();
            }
            // Clearing the flag after the callback keeps repeated USER_PRESENT broadcasts from
            // firing onScreenOn again.
            screenOff = false;

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOff = true;
        }
    }

    final boolean isScreenOn() {
        return !screenOff;
    }

}
