package com.lannotix.sbcapp;

import com.lannotix.sbcapp.SdkApi.CameraProperties;

public class Utils {

    /**
     * True when the connected camera records 360-degree video, which it does in 2:1 sizes.
     */
    public static boolean is360camera() {
        for (String size : CameraProperties.getInstance().getSupportedVideoSizes()) {
            String[] dimensions = size.split(" ")[0].split("x");
            if (dimensions.length == 2 && dimensions[0].equals(String.valueOf(2 * Integer.parseInt(dimensions[1])))) {
                return true;
            }
        }
        return false;
    }
}
