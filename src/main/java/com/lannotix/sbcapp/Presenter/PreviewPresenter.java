package com.lannotix.sbcapp.Presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lannotix.sbcapp.BaseItems.SlowMotion;
import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.MyCamera.MyCamera;
import com.lannotix.sbcapp.SdkApi.CameraAction;
import com.lannotix.sbcapp.SdkApi.CameraProperties;
import com.lannotix.sbcapp.View.Interface.PreviewView;
import com.lannotix.wificam.customer.CameraEventListener;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;

import java.util.Locale;

/**
 * Drives the live-view screen: the camera's preview mode and stream, capture and recording, zoom,
 * and the recording time. The view is only touched on the main thread.
 */
public class PreviewPresenter implements CameraEventListener {

    public static final int APP_STATE_NONE = 0;
    public static final int APP_STATE_STILL_PREVIEW = 1;
    public static final int APP_STATE_VIDEO_PREVIEW = 3;
    public static final int APP_STATE_TIMELAPSE_VIDEO_PREVIEW = 7;
    public static final int APP_STATE_TIMELAPSE_STILL_PREVIEW = 8;
    public static final int PREVIEW_MODE_STILL = 4097;
    public static final int PREVIEW_MODE_VIDEO = 4098;
    public static final int PREVIEW_MODE_TIMELAPSE = 4099;
    private static final int ZOOM_MIN = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PreviewView view;
    private MyCamera camera;
    private final CameraProperties cameraProperties = CameraProperties.getInstance();
    private final CameraAction cameraAction = CameraAction.getInstance();
    private int curMode = APP_STATE_NONE;
    private ICatchPreviewMode previewMode;
    private boolean eventsAdded;
    private long recordingSince = -1;

    private final Runnable recordingTimeUpdate = new Runnable() {
        @Override
        public void run() {
            if (view != null && recordingSince >= 0) {
                long seconds = (SystemClock.elapsedRealtime() - recordingSince) / 1000;
                view.setRecordingTime(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The screen's activity is not needed: the view is reached through setView.
     */
    public PreviewPresenter(Activity activity) {
    }

    public void setView(PreviewView view) {
        this.view = view;
    }

    /**
     * Takes the camera that the screen's activity connected, in the mode it is in.
     */
    public void initData() {
        camera = GlobalInfo.getInstance().getCurrentCamera();
        changePreviewMode(PREVIEW_MODE_VIDEO);
    }

    /**
     * The app tells this camera nothing of itself.
     */
    public void submitAppInfo() {
    }

    /**
     * Starts the camera's stream in the current mode; the view's drawing of it starts once the
     * caller is done.
     */
    public void initPreview() {
        if (camera != null && camera.getSession().startMediaStream(previewMode)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.startMPreview(camera);
                    }
                }
            });
        }
    }

    /**
     * Follows a recording already running.
     */
    public void initStatus() {
        if (camera != null && camera.getSession().isRecording() && recordingSince < 0) {
            onCameraEvent(EVENT_VIDEO_ON);
        }
    }

    public void addEvent() {
        if (!eventsAdded && camera != null) {
            camera.getSession().addEventListener(this);
            eventsAdded = true;
        }
    }

    public void initUI() {
        if (view != null) {
            view.setMaxZoomRate(cameraProperties.getMaxZoomRatio());
            updateZoom();
        }
    }

    public void refresh() {
        initStatus();
        initUI();
    }

    public void zoomIn() {
        cameraAction.zoomIn();
        updateZoom();
    }

    public void zoomOut() {
        cameraAction.zoomOut();
        updateZoom();
    }

    /**
     * Sets the zoom the seek bar shows, from 1x at its start to the camera's most at its end.
     */
    public void zoomBySeekBar() {
        if (view == null) {
            return;
        }
        int maxRatio = cameraProperties.getMaxZoomRatio();
        cameraAction.zoomTo(ZOOM_MIN + view.getZoomViewProgress() * (maxRatio - ZOOM_MIN) / view.getZoomViewMaxZoomRate());
        updateZoom();
    }

    private void updateZoom() {
        int maxRatio = cameraProperties.getMaxZoomRatio();
        if (view != null && maxRatio > ZOOM_MIN) {
            view.updateZoomViewProgress((cameraProperties.getCurrentZoomRatio() - ZOOM_MIN) * view.getZoomViewMaxZoomRate() / (maxRatio - ZOOM_MIN));
            view.showZoomView();
        }
    }

    public void removeActivity() {
        mainHandler.removeCallbacks(recordingTimeUpdate);
        view = null;
    }

    public void stopPreview() {
        if (view != null) {
            view.stopMPreview(camera);
        }
    }

    public void delEvent() {
        if (eventsAdded && camera != null) {
            camera.getSession().removeEventListener(this);
        }
        eventsAdded = false;
    }

    public void stopMediaStream() {
        if (camera != null) {
            camera.getSession().stopMediaStream();
        }
    }

    /**
     * Closes the session with the camera.
     */
    public void destroyCamera() {
        if (camera != null) {
            camera.disconnect();
            if (GlobalInfo.getInstance().getCurrentCamera() == camera) {
                GlobalInfo.getInstance().setCurrentCamera(null);
            }
        }
    }

    /**
     * The Wi-Fi signal is not followed, so there is no receiver to unregister.
     */
    public void unregisterWifiSSReceiver() {
    }

    /**
     * The connection is not checked on a schedule: the session answers or fails on each call.
     */
    public void stopConnectCheck() {
    }

    public void resetState() {
        curMode = APP_STATE_NONE;
        previewMode = null;
        recordingSince = -1;
    }

    public MyCamera getCurrentCamera() {
        return camera;
    }

    /**
     * 4097 photos, 4098 video, 4099 time lapse, of photos or video as the camera's
     * timeLapsePreviewMode says.
     */
    public void changePreviewMode(int mode) {
        boolean still = mode == PREVIEW_MODE_STILL
                || (mode == PREVIEW_MODE_TIMELAPSE && camera != null && camera.timeLapsePreviewMode == 0);
        setCameraMode(mode == PREVIEW_MODE_TIMELAPSE
                        ? (still ? APP_STATE_TIMELAPSE_STILL_PREVIEW : APP_STATE_TIMELAPSE_VIDEO_PREVIEW)
                        : (still ? APP_STATE_STILL_PREVIEW : APP_STATE_VIDEO_PREVIEW),
                still ? ICatchPreviewMode.ICH_STILL_PREVIEW_MODE : ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE);
    }

    public void changeCameraMode(int appState, ICatchPreviewMode mode) {
        setCameraMode(appState, mode);
    }

    /**
     * Switches between photos and video with the stream running; the video comes back as plain
     * video, slow motion off.
     */
    public void changeCameraModeKeepStream(int videoSubMode, ICatchPreviewMode mode) {
        if (mode == ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE && cameraProperties.getCurrentSlowMotion() == SlowMotion.SLOW_MOTION_ON) {
            cameraProperties.setSlowMotion(SlowMotion.SLOW_MOTION_OFF);
        }
        setCameraMode(mode == ICatchPreviewMode.ICH_STILL_PREVIEW_MODE ? APP_STATE_STILL_PREVIEW : APP_STATE_VIDEO_PREVIEW, mode);
    }

    private synchronized void setCameraMode(int appState, ICatchPreviewMode mode) {
        if (camera == null || camera.getSession().isRecording()) {
            return;
        }
        if (camera.getSession().changePreviewMode(mode)) {
            curMode = appState;
            previewMode = mode;
        }
    }

    /**
     * The capture button: stops a recording or a video time lapse, else takes a photo or starts
     * one. Time-lapse photos and slow-motion starts are left to the screen, which commands the
     * camera itself; for slow motion the camera is put in video mode first.
     */
    public void startOrStopCapture() {
        if (camera == null) {
            return;
        }
        if (camera.getSession().isRecording()) {
            if (curMode == APP_STATE_TIMELAPSE_VIDEO_PREVIEW) {
                cameraAction.stopTimeLapse();
            } else if (curMode != APP_STATE_TIMELAPSE_STILL_PREVIEW) {
                cameraAction.stopMovieRecord();
            }
        } else if (curMode == APP_STATE_STILL_PREVIEW) {
            cameraAction.capturePhoto();
        } else if (cameraProperties.getCurrentSlowMotion() == SlowMotion.SLOW_MOTION_ON) {
            changePreviewMode(PREVIEW_MODE_VIDEO);
        } else if (curMode == APP_STATE_TIMELAPSE_VIDEO_PREVIEW) {
            cameraAction.startTimeLapse();
        } else if (curMode != APP_STATE_TIMELAPSE_STILL_PREVIEW) {
            cameraAction.startMovieRecord();
        }
    }

    public int getCurMode() {
        return curMode;
    }

    public ICatchPreviewMode getiCatchPreviewMode() {
        return previewMode;
    }

    /**
     * The camera's own report of a recording starting or ending runs the recording time.
     */
    @Override
    public void onCameraEvent(final int eventId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(recordingTimeUpdate);
                recordingSince = eventId == EVENT_VIDEO_ON ? SystemClock.elapsedRealtime() : -1;
                if (recordingSince >= 0) {
                    recordingTimeUpdate.run();
                }
            }
        });
    }
}
