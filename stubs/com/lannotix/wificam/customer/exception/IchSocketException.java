/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): thrown when the camera could not be reached.
 */
package com.lannotix.wificam.customer.exception;

public class IchSocketException extends Exception {
}
