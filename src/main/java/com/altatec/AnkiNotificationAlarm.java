package com.altatec;

import android.content.BroadcastReceiver;

/**
 * Receives the alarm that an AnkiNotificationAdapter set, and posts its notification.
 */
public abstract class AnkiNotificationAlarm extends BroadcastReceiver {
}
