/*
 * Schedules local notifications as AlarmManager alarms that broadcast back to this receiver class,
 * and shows them when they fire. A constructor that takes a Context stores it and installs a
 * static Handler. The static set and cancel calls post messages to that handler, which unpacks
 * them into calls to that instance's scheduling or cancelling method. onReceive builds the
 * notification, and tapping it opens the activity. release clears the Context and the shared
 * handler.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import jp.co.atm.strikers_mycard.R;

public class LocalNotification extends BroadcastReceiver {
	Context				_context = null;
	/**
	 * Static so the static entry points can reach an instance. Each context-taking constructor
	 * replaces it, so the last instance built handles every call.
	 */
	static Handler		_messageHandler = null;
	private final static int TYPE_CANCEL_NOTIFICATION = 1;
	private final static int TYPE_SET_NOTIFICATION = 2;

	public LocalNotification() {
		super();
	}

	public LocalNotification(Context context) {
		super();

		_context = context;

		// メッセージハンドラ生成
		createMessageHandler();
	}

	//================================================
	/**
	 * handlerの作成
	 */
	protected void createMessageHandler() {
		// The no-argument Handler binds to the Looper of the thread that builds it, so scheduling
		// and cancelling run on that thread whichever thread posts the message.
		_messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Object[] message;

				switch(msg.what) {
					case TYPE_CANCEL_NOTIFICATION:
						message = (Object[]) msg.obj;
						cancelNotification((Integer) message[0]);
						break;

					case TYPE_SET_NOTIFICATION:
						message = (Object[]) msg.obj;
						// Slots are read in the order setLocalNotification packs them: delay,
						// message, id.
						setNotification((Integer) message[0], (String) message[1], (Integer) message[2]);
						break;

					default:
						break;
				}
			}
		};
	}

	/**
	 * Local通知設定
	 * @param	delay_sec			遅延時間（秒）
	 * @param	message				メッセージ
	 * @param	notification_id		通知ID
	 */
	protected void setNotification(int delay_sec, String message, int notification_id) {
		Intent intent = new Intent(_context, LocalNotification.class);
		intent.putExtra("tag", notification_id);
		intent.putExtra("message", message);

		// The notification id is the request code, so each id has its own PendingIntent.
		// Scheduling the same id again updates its extras, and the new alarm replaces the pending
		// one for that id.
		PendingIntent sender = PendingIntent.getBroadcast(_context, notification_id, intent, (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Fire time is now plus delay_sec, so 3600 puts the alarm one hour ahead.
		cal.add(Calendar.SECOND, delay_sec);

		AlarmManager am = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}

	/**
	 * Local通知削除
	 * @param	notification_id		通知ID
	 */
	protected void cancelNotification(int notification_id) {
		Intent intent = new Intent(_context.getApplicationContext(), LocalNotification.class);
		// No extras are set because PendingIntent matching ignores extras. The same target class
		// and request code find the alarm that setNotification scheduled for this id.
		PendingIntent sender = PendingIntent.getBroadcast(_context, notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		AlarmManager am = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

    /**
     * Callable from any thread, but only after a context-taking constructor has run and before
     * release. Otherwise _messageHandler is null and sendMessage throws a NullPointerException.
     */
    public static void setLocalNotification(String message, int delay_sec, int notification_id) {
		Message msg = new Message();
		msg.what = TYPE_SET_NOTIFICATION;
		msg.obj = new Object[]{ delay_sec, message, notification_id };
		_messageHandler.sendMessage(msg);
    }

    public static void cancelLocalNotification(int notification_id) {
		Message msg = new Message();
		msg.what = TYPE_CANCEL_NOTIFICATION;
		msg.obj = new Object[]{ notification_id };
		_messageHandler.sendMessage(msg);
    }

	//================================================
	// Notification受信時処理。
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing tag falls back to 0. The tag becomes the notification id, so a later alarm
        // with the same id replaces the shown notification instead of adding a second one.
        int tag = intent.getIntExtra("tag", 0);
        String message = intent.getStringExtra("message");

		//インテントの生成
		Intent notificationIntent = new Intent(context, StrikersActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		//PendingIntentの生成
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		//Notificationを生成
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(message);
		builder.setSmallIcon(R.drawable.small_icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
		builder.setTicker(message);
		builder.setAutoCancel(true);
		// All defaults: sound, vibration and lights.
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentIntent(contentIntent);

		//NotificationManagerを取得
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        //Notificationを生成
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Android 8.0以降の処理
            String id = context.getString(R.string.notification_channel);
            builder.setChannelId(id);
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.notification_channel), context.getString(R.string.notification_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nm.createNotificationChannel(channel);
        }
		//Notificationを配信
		nm.notify(tag, builder.build());
    }

	//================================================
	/**
	 * リソースの開放
	 */
	public void release() {
		// Clearing the static handler cuts off every static call, not only calls made for this
		// instance.
		_context = null;
		_messageHandler = null;
	}
}
