/*
 * Every command looks up the current camera in GlobalInfo at the moment it runs, so it goes to
 * whichever camera is set then. When none is set it only returns false; otherwise the result is
 * the session's own answer.
 */
package com.lannotix.sbcapp.SdkApi;

import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.MyCamera.MyCamera;
import com.lannotix.wificam.customer.CameraSession;

/**
 * What the connected camera does on command: capture, record, time lapse, zoom and format. Each
 * answers false when no camera answers or the camera refuses.
 */
public class CameraAction {

    private static final CameraAction instance = new CameraAction();

    public static CameraAction getInstance() {
        return instance;
    }

    /**
     * Null when no camera is set; every caller checks this before touching the session.
     */
    private CameraSession session() {
        MyCamera camera = GlobalInfo.getInstance().getCurrentCamera();
        return camera == null ? null : camera.getSession();
    }

    public boolean capturePhoto() {
        CameraSession session = session();
        return session != null && session.capturePhoto();
    }

    public boolean startMovieRecord() {
        CameraSession session = session();
        return session != null && session.startMovieRecord();
    }

    public boolean stopMovieRecord() {
        CameraSession session = session();
        return session != null && session.stopMovieRecord();
    }

    public boolean startTimeLapse() {
        CameraSession session = session();
        return session != null && session.startTimeLapse();
    }

    public boolean stopTimeLapse() {
        CameraSession session = session();
        return session != null && session.stopTimeLapse();
    }

    public boolean zoomIn() {
        return zoomBy(1);
    }

    public boolean zoomOut() {
        return zoomBy(-1);
    }

    /**
     * Sets the zoom ratio (ten times the magnification) within the camera's limits.
     */
    public boolean zoomTo(int ratio) {
        CameraSession session = session();
        // The ratio is clamped between 10, which is 1x, and the camera's maximum: with a maximum
        // of 40, 5 becomes 10 and 55 becomes 40.
        return session != null && session.setZoomRatio(Math.max(10, Math.min(ratio, session.getMaxZoomRatio())));
    }

    private boolean zoomBy(int step) {
        CameraSession session = session();
        // Steps from the camera's current ratio, one unit being a tenth of a magnification.
        return session != null && session.setZoomRatio(session.getCurrentZoomRatio() + step);
    }

    public boolean formatStorage() {
        CameraSession session = session();
        return session != null && session.formatStorage();
    }
}
