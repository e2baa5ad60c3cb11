package com.lannotix.sbcapp.BaseItems;

/**
 * Values of the camera's slow-motion setting.
 */
public class SlowMotion {
    public static final int SLOW_MOTION_OFF = 0;
    public static final int SLOW_MOTION_ON = 1;
}
