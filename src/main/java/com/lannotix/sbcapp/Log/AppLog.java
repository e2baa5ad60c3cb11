/*
 * Thin pass-throughs to Android's Log at info and debug levels, with the tag and message
 * unchanged.
 */
package com.lannotix.sbcapp.Log;

import android.util.Log;

public class AppLog {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
