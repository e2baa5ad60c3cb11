/*
 * Both reads look up the current camera in GlobalInfo on every call and answer null when none is
 * set, else whatever the session reports.
 */
package com.lannotix.sbcapp.SdkApi;

import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.MyCamera.MyCamera;

/**
 * What the connected camera says of itself: its product name and firmware version.
 */
public class CameraFixedInfo {

    private static final CameraFixedInfo instance = new CameraFixedInfo();

    public static CameraFixedInfo getInstance() {
        return instance;
    }

    /**
     * Nothing is cached, so after a camera switch the new camera's name comes back.
     */
    public String getCameraName() {
        MyCamera camera = GlobalInfo.getInstance().getCurrentCamera();
        return camera == null ? null : camera.getSession().getCameraName();
    }

    public String getCameraVersion() {
        MyCamera camera = GlobalInfo.getInstance().getCurrentCamera();
        return camera == null ? null : camera.getSession().getCameraFirmwareVersion();
    }
}
