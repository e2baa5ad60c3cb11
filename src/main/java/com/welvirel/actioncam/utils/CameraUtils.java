package com.welvirel.actioncam.utils;

import com.lannotix.sbcapp.SdkApi.CameraProperties;

public class CameraUtils {

    /**
     * If cameraProperties contains 0 for Time-Lapse Interval, set default interval to 3
     */
    public static void setDefaultTimeLapseIntervalIfNotSet (CameraProperties cameraProperties) {
        // Any nonzero interval is left unchanged.
        if (cameraProperties.getCurrentTimeLapseInterval () == 0)
            cameraProperties.setTimeLapseInterval (3);
    }
}
