/*
 * Wraps the NotificationChannel constructor, so callers get a channel from an id, name and
 * importance.
 */
package jp.co.pelvimex.lib;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
    public static void create() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
