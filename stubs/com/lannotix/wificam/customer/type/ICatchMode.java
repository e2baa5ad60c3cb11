/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): camera modes a camera
 * may support.
 */
package com.lannotix.wificam.customer.type;

public enum ICatchMode {
    ICH_MODE_TIMELAPSE
}
