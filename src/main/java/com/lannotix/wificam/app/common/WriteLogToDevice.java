package com.lannotix.wificam.app.common;

import android.util.Log;

/**
 * Writes a line to the device's log.
 */
public class WriteLogToDevice {

    public static void writeLog(String tag, String message) {
        Log.i(tag, message);
    }
}
