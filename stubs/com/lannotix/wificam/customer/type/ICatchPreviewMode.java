/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): the camera's live-view
 * modes, photo or video.
 */
package com.lannotix.wificam.customer.type;

public enum ICatchPreviewMode {
    ICH_STILL_PREVIEW_MODE,
    ICH_VIDEO_PREVIEW_MODE
}
