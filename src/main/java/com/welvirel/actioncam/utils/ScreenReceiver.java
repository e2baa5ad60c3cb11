/*
 * Tracks the screen state from system broadcasts in a static flag and reports screen-off events to
 * one registered listener.
 */
package com.welvirel.actioncam.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance; it starts true before any broadcast
     * arrives.
     */
    public static boolean wasScreenOn = true;

    private ScreenStatusOnEventListener listener = null;

    public void setOnScreenStatusListener(Context context) {
        // The context must implement ScreenStatusOnEventListener, or this cast throws
        // ClassCastException.
        listener = (ScreenStatusOnEventListener) context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            wasScreenOn = false;
            if (listener != null) {
                listener.onEvent(wasScreenOn);
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            wasScreenOn = true;
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
        }

    }
}
