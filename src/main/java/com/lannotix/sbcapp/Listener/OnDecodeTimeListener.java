package com.lannotix.sbcapp.Listener;

/**
 * Told how long each live-view frame took to decode.
 */
public interface OnDecodeTimeListener {
    void decodeTime(long milliseconds);
}
