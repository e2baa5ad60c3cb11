/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): thrown when the camera does not support the device property.
 */
package com.lannotix.wificam.customer.exception;

public class IchDevicePropException extends Exception {
    public IchDevicePropException(String message) {
        super(message);
    }
}
