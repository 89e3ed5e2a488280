/*
 * Subclasses implement scheduleNotification; AnkiActivity passes its instance to the engine at
 * creation.
 */
package com.altatec;

/**
 * Handed to the native engine, which schedules the game's local notifications through it.
 */
public abstract class AnkiNotificationAdapter {
    public abstract void scheduleNotification(String uniqueId, String title, String message, long time);
}
