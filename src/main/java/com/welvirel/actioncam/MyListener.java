package com.welvirel.actioncam;

/**
 * A listener a screen may hand to the photo grid.
 */
public interface MyListener {
}
