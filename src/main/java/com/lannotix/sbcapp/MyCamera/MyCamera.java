package com.lannotix.sbcapp.MyCamera;

import com.lannotix.wificam.customer.CameraSession;
import com.lannotix.wificam.customer.PropertyClient;

/**
 * The camera the phone is connected to, through its SDK session.
 */
public class MyCamera {

    /**
     * Which time lapse the time-lapse preview mode stands for: 0 photos, 1 video.
     */
    public int timeLapsePreviewMode = 0;

    private final CameraSession session = new CameraSession();

    public boolean connect() {
        return session.prepareSession();
    }

    public void disconnect() {
        session.destroySession();
    }

    public CameraSession getSession() {
        return session;
    }

    public PropertyClient getCameraPropertyClint() {
        return session.getPropertyClient();
    }
}
