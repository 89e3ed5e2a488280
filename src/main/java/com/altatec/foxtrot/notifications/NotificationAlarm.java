/*
 * Schedules and later posts local notifications through the alarm service. setAlarm packs the
 * title, message, time and icon into a broadcast aimed at this class and registers it with
 * AlarmManager. When the alarm fires, onReceive reads those extras back and posts a notification
 * that opens OverDriveActivity when tapped. Failures in either step are logged and swallowed, so
 * callers never see an exception.
 */
package com.altatec.foxtrot.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.altatec.AnkiNotificationAlarm;
import com.altatec.foxtrot.OverDriveActivity;

/**
 * Alarm invoked to create the notification.
 */
public class NotificationAlarm extends AnkiNotificationAlarm {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = null;
        String message = null;
        long deliveryTime = 0;
        int icon = 0;

        // Missing extras fall back to null strings and zero for the time and icon; the finally
        // block logs whichever values were read before any failure.
        try {
            title = intent.getStringExtra("title");
            message = intent.getStringExtra("message");
            deliveryTime = intent.getLongExtra("deliveryTime", 0);
            icon = intent.getIntExtra("icon", 0);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(context, OverDriveActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one activity PendingIntent for every
            // notification, since the launch intent never varies.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)  // default sound and vibrate
                    .setSmallIcon(icon)
                    .setWhen(deliveryTime)
                    .build();

            // Every notification is posted under the same id 42, so a new one replaces any earlier
            // one still shown instead of appearing beside it.
            notificationManager.notify(42, notification);
        } catch (Exception e) {
            Log.e("NotificationAlarm", "error in onReceive");
            e.printStackTrace();
        } finally {
            Log.i("NotificationAlarm", "onReceive; title: " + title + ", message: " + message + ", deliveryTime: " + deliveryTime + ", icon: " + icon);
        }
    }

    /**
     * The time is wall-clock milliseconds for RTC_WAKEUP, which can wake the device; a time
     * already in the past makes the alarm fire promptly.
     */
    public void setAlarm(Context context, String uniqueId, String title, String message, long time, int icon) {
        try {
            // Extras are not part of intent matching, so the uniqueId is also the action: each
            // uniqueId maps to its own PendingIntent.
            Intent intent = new Intent(context, NotificationAlarm.class);
            intent.setAction(uniqueId);
            intent.putExtra("uniqueId", uniqueId);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("deliveryTime", time);
            intent.putExtra("icon", icon);

            // Update the extras of an already existing pending intent
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Cancel-then-set keeps at most one alarm pending per uniqueId. Scheduling the same
            // uniqueId again replaces its earlier alarm.
            am.cancel(pending);
            am.set(AlarmManager.RTC_WAKEUP, time, pending);
        } catch (Exception e) {
            Log.e("NotifcationAlarm", "error in setAlarm");
            e.printStackTrace();
        } finally {
            Log.i("NotificationAlarm", "setAlarm");
        }
    }
}
