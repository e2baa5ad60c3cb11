/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): the kinds of files on
 * the camera's SD card.
 */
package com.lannotix.wificam.customer.type;

public enum ICatchFileType {
    ICH_TYPE_IMAGE,
    ICH_TYPE_VIDEO
}
