/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): thrown when the camera session is not open.
 */
package com.lannotix.wificam.customer.exception;

public class IchInvalidSessionException extends Exception {
    public IchInvalidSessionException(String message) {
        super(message);
    }
}
