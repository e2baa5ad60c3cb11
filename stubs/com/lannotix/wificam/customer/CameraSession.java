/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): a session with the
 * camera on the phone's Wi-Fi, here the in-process StandInCamera. It gives the camera's
 * information, its live view, capture and recording, zoom, and its SD card's files. Every call
 * answers false, null or zero once the session is closed.
 */
package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.lannotix.wificam.customer.type.ICatchFrameBuffer;
import com.lannotix.wificam.customer.type.ICatchMode;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;

import java.util.ArrayList;
import java.util.List;

public class CameraSession {

    private boolean open;
    private final PropertyClient propertyClient = new PropertyClient(this);

    public synchronized boolean prepareSession() {
        if (!open) {
            StandInCamera.getInstance().openSession();
            open = true;
        }
        return true;
    }

    public synchronized boolean destroySession() {
        if (open) {
            open = false;
            StandInCamera.getInstance().closeSession();
        }
        return true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    private StandInCamera camera() {
        return isOpen() ? StandInCamera.getInstance() : null;
    }

    public PropertyClient getPropertyClient() {
        return propertyClient;
    }

    public void addEventListener(CameraEventListener listener) {
        StandInCamera.getInstance().addEventListener(listener);
    }

    public void removeEventListener(CameraEventListener listener) {
        StandInCamera.getInstance().removeEventListener(listener);
    }

    /** True while the camera records a video or a time lapse. */
    public boolean isRecording() {
        return camera() != null && camera().isRecording();
    }

    // ---- information ----

    public String getCameraName() {
        return camera() == null ? null : camera().getName();
    }

    public String getCameraFirmwareVersion() {
        return camera() == null ? null : camera().getFirmwareVersion();
    }

    public boolean supportMode(ICatchMode mode) {
        return camera() != null && camera().supportsMode(mode);
    }

    public boolean supportVideoPlayback() {
        return camera() != null && camera().isVideoPlaybackSupported();
    }

    public boolean isSDCardExist() {
        return camera() != null && camera().isSdCardInserted();
    }

    public int getRemainImageNum() {
        return camera() == null ? 0 : camera().getRemainImageNum();
    }

    public int getRecordingRemainTime() {
        return camera() == null ? 0 : camera().getRecordingRemainTime();
    }

    // ---- live view ----

    public boolean startMediaStream(ICatchPreviewMode mode) {
        if (camera() == null || !camera().changePreviewMode(mode) && camera().getPreviewMode() != mode) {
            return false;
        }
        camera().setStreaming(true);
        return true;
    }

    public boolean stopMediaStream() {
        if (camera() == null) {
            return false;
        }
        camera().setStreaming(false);
        return true;
    }

    public boolean changePreviewMode(ICatchPreviewMode mode) {
        return camera() != null && camera().changePreviewMode(mode);
    }

    /** Waits for the next live-view frame, a JPEG; null when the stream is off. */
    public ICatchFrameBuffer getNextVideoFrame() {
        StandInCamera camera = camera();
        byte[] frame = camera == null ? null : camera.nextFrame();
        return frame == null ? null : new ICatchFrameBuffer(frame);
    }

    // ---- capture, recording, zoom, storage ----

    public boolean capturePhoto() {
        return camera() != null && camera().capturePhoto();
    }

    public boolean startMovieRecord() {
        return camera() != null && camera().startRecording(false);
    }

    public boolean stopMovieRecord() {
        return camera() != null && camera().stopRecording(false);
    }

    public boolean startTimeLapse() {
        return camera() != null && camera().startRecording(true);
    }

    public boolean stopTimeLapse() {
        return camera() != null && camera().stopRecording(true);
    }

    public int getMaxZoomRatio() {
        return StandInCamera.ZOOM_MAX;
    }

    public int getCurrentZoomRatio() {
        return camera() == null ? StandInCamera.ZOOM_MIN : camera().getZoomRatio();
    }

    public boolean setZoomRatio(int ratio) {
        return camera() != null && camera().setZoomRatio(ratio);
    }

    public boolean formatStorage() {
        return camera() != null && camera().format();
    }

    // ---- files ----

    public List<ICatchFile> listFiles(ICatchFileType type) {
        return camera() == null ? null : camera().listFiles(type);
    }

    public boolean deleteFile(ICatchFile file) {
        return camera() != null && camera().deleteFile(file);
    }

    public boolean downloadFile(ICatchFile file, String path) {
        return camera() != null && camera().writeFileTo(file, path);
    }

    public ICatchFrameBuffer downloadFile(ICatchFile file) {
        byte[] bytes = camera() == null ? null : camera().readFile(file);
        return bytes == null ? null : new ICatchFrameBuffer(bytes);
    }

    /** The frames of a video on the card, for playback, or null when it has none. */
    public List<ICatchFrameBuffer> getVideoPlaybackFrames(ICatchFile file) {
        List<byte[]> frames = camera() == null ? null : camera().getVideoFrames(file);
        if (frames == null) {
            return null;
        }
        List<ICatchFrameBuffer> buffers = new ArrayList<>();
        for (byte[] frame : frames) {
            buffers.add(new ICatchFrameBuffer(frame));
        }
        return buffers;
    }
}
