/*
 * Schedules and cancels local notifications through LocalNotification's static calls and inspects
 * the shadow AlarmManager and NotificationManager. The delay is given in seconds and the last
 * argument is the notification id, used both for the alarm and for the posted notification. Firing
 * the alarm's PendingIntent runs the receiver, which posts the notification with the app name as
 * title, the given text as body, and the channel named in resources. The main looper is idled
 * after each call so posted work has run.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.co.atm.strikers_mycard.R;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest extends StrikersAppTestBase {
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alarmFiresAndTheReceiverPostsTheNotification() throws Exception {
        long before = System.currentTimeMillis();
        // 3600 seconds becomes a trigger 3,600,000 ms ahead; the bounds taken before and after the
        // call allow for time passing during it.
        LocalNotification.setLocalNotification("Stamina is full", 3600, 7);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 3600_000L && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600_000L);

        // Sending the alarm's PendingIntent delivers it to the receiver as the system would at
        // trigger time.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals(activity.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
        assertEquals("Stamina is full", shadowOf(posted).getContentText().toString());
        assertEquals(activity.getString(R.string.notification_channel), posted.getChannelId());
        assertEquals(activity.getString(R.string.notification_name), manager.getNotificationChannel(posted.getChannelId()).getName().toString());
    }

    @Test
    public void cancelRemovesTheAlarm() {
        LocalNotification.setLocalNotification("later", 60, 3);
        // Cancelling with the same id 3 before idling leaves no alarm scheduled at all.
        LocalNotification.cancelLocalNotification(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
