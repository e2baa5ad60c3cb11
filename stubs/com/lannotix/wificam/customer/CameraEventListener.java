/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): told of what the
 * camera reports on its own.
 */
package com.lannotix.wificam.customer;

public interface CameraEventListener {
    /** A recording or a time lapse has started. */
    int EVENT_VIDEO_ON = 1;
    /** A recording or a time lapse has ended. */
    int EVENT_VIDEO_OFF = 2;

    void onCameraEvent(int eventId);
}
