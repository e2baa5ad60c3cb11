/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): thrown when the camera's current mode does not allow the operation.
 */
package com.lannotix.wificam.customer.exception;

public class IchCameraModeException extends Exception {
}
