package com.altatec.foxtrot.notifications;

import android.app.Activity;

import com.altatec.AnkiNotificationAdapter;

/**
 * One alarm instance serves every call.
 */
public class NotificationAdapter extends AnkiNotificationAdapter {
    private final NotificationAlarm alarm = new NotificationAlarm();
    private final Activity overdriveActivity;

    public NotificationAdapter(Activity activity) {
        overdriveActivity = activity;
    }

    /**
     * Schedule a new notification with given parameters.
     *
     * @param uniqueId a string that uniquely identifies the notification
     * @param title Title of the notification.
     * @param message The actual notification.
     * @param time UNIX timestamp in milliseconds after which notification is delivered.
     */
    public void scheduleNotification(String uniqueId, String title, String message, long time) {
        // Every notification uses the same built-in platform icon. The time is read as wall-clock
        // milliseconds, because the alarm is set with RTC_WAKEUP.
        alarm.setAlarm(overdriveActivity, uniqueId, title, message, time, android.R.drawable.ic_notification_overlay);
    }
}
