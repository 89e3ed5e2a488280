/*
 * Events are only written to the Android error log.
 */
package com.altatec.daslib;

import android.util.Log;

/**
 * Stand-in for the DAS analytics library, which is not available here: an event is only logged.
 */
public class DAS {
    public static void Error(String eventName, String format, Object... args) {
        Log.e("DAS", eventName + ": " + String.format(format, args));
    }
}
