/*
 * Callback for screen-state changes; ScreenReceiver passes false on screen-off.
 */
package com.welvirel.actioncam.utils;

public interface ScreenStatusOnEventListener {
    public void onEvent(boolean screenStatus);
}
