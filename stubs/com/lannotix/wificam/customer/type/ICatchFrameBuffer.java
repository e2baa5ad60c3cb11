/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): bytes received from the
 * camera, a live-view frame or a whole file.
 */
package com.lannotix.wificam.customer.type;

public class ICatchFrameBuffer {
    private final byte[] buffer;
    private final int frameSize;

    public ICatchFrameBuffer(byte[] buffer) {
        this.buffer = buffer;
        this.frameSize = buffer == null ? 0 : buffer.length;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getFrameSize() {
        return frameSize;
    }
}
