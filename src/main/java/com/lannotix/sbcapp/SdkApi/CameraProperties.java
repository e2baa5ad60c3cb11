/*
 * Each public method maps one camera setting or status to a call on its property client or
 * session, reached afresh through GlobalInfo, so no camera state is kept here. Number settings go
 * through getValue and setValue, text settings through getString and setString, and lists of
 * allowed values through the two getSupported helpers. The answer with no camera depends on the
 * kind of call: property reads give -1, session counts and zoom give 0, flags give false, strings
 * give null and lists give a new empty list.
 */
package com.lannotix.sbcapp.SdkApi;

import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.MyCamera.MyCamera;
import com.lannotix.wificam.customer.CameraSession;
import com.lannotix.wificam.customer.PropertyClient;
import com.lannotix.wificam.customer.exception.IchCameraModeException;
import com.lannotix.wificam.customer.exception.IchDevicePropException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.exception.IchSocketException;
import com.lannotix.wificam.customer.type.ICatchMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The connected camera's settings. Reads answer -1 (a list, empty) and writes false when no
 * camera answers.
 */
public class CameraProperties {

    private static final CameraProperties instance = new CameraProperties();

    public static CameraProperties getInstance() {
        return instance;
    }

    /**
     * Read on each call and never cached, so a camera set or cleared in GlobalInfo takes effect on
     * the next read.
     */
    private MyCamera camera() {
        return GlobalInfo.getInstance().getCurrentCamera();
    }

    private PropertyClient client() {
        MyCamera camera = camera();
        return camera == null ? null : camera.getCameraPropertyClint();
    }

    private CameraSession session() {
        MyCamera camera = camera();
        return camera == null ? null : camera.getSession();
    }

    /**
     * -1 stands for both no camera and a read the SDK refused with one of the four caught
     * exceptions, so callers cannot tell the two apart.
     */
    private int getValue(int propertyId) {
        PropertyClient client = client();
        if (client == null) {
            return -1;
        }
        try {
            return client.getCurrentPropertyValue(propertyId);
        } catch (IchInvalidSessionException | IchSocketException | IchCameraModeException | IchDevicePropException e) {
            return -1;
        }
    }

    /**
     * False only when no camera is set; otherwise the client's own answer is returned.
     */
    private boolean setValue(int propertyId, int value) {
        PropertyClient client = client();
        return client != null && client.setPropertyValue(propertyId, value);
    }

    private List<Integer> getSupportedValues(int propertyId) {
        PropertyClient client = client();
        // With no camera, a new empty list is made on each call.
        return client == null ? new ArrayList<Integer>() : client.getSupportedPropertyValues(propertyId);
    }

    private String getString(int propertyId) {
        PropertyClient client = client();
        // Null when no camera is set, which callers must check before using the text.
        return client == null ? null : client.getCurrentStringPropertyValue(propertyId);
    }

    private boolean setString(int propertyId, String value) {
        PropertyClient client = client();
        return client != null && client.setStringPropertyValue(propertyId, value);
    }

    private List<String> getSupportedStrings(int propertyId) {
        PropertyClient client = client();
        return client == null ? new ArrayList<String>() : client.getSupportedStringPropertyValues(propertyId);
    }

    /**
     * True only when a camera is set and its client reports the property id as supported.
     */
    public boolean hasFuction(int propertyId) {
        PropertyClient client = client();
        return client != null && client.supportProperty(propertyId);
    }

    public boolean cameraModeSupport(ICatchMode mode) {
        CameraSession session = session();
        return session != null && session.supportMode(mode);
    }

    public int getCurrentWhiteBalance() {
        return getValue(PropertyClient.WHITE_BALANCE);
    }

    public boolean setWhiteBalance(int value) {
        return setValue(PropertyClient.WHITE_BALANCE, value);
    }

    /**
     * The burst setting: 1 off, 2 three shots, 3 five, 4 ten.
     */
    public int getCurrentBurstNum() {
        return getValue(PropertyClient.BURST_NUMBER);
    }

    public boolean setCurrentBurst(int value) {
        return setValue(PropertyClient.BURST_NUMBER, value);
    }

    /**
     * Photos a burst takes: 1, 3, 5 or 10; 0 when unknown.
     */
    public int getCurrentAppBurstNum() {
        // Maps the burst setting to a number of shots by index, with index 0 unused: a setting of
        // 3 gives shots[3], five photos.
        int[] shots = {0, 1, 3, 5, 10};
        int burst = getCurrentBurstNum();
        // The bounds check turns -1, 0 and any setting above 4 into 0.
        return burst > 0 && burst < shots.length ? shots[burst] : 0;
    }

    public int getCurrentCaptureDelay() {
        return getValue(PropertyClient.CAPTURE_DELAY);
    }

    public boolean setCaptureDelay(int milliseconds) {
        return setValue(PropertyClient.CAPTURE_DELAY, milliseconds);
    }

    public int getCurrentUpsideDown() {
        return getValue(PropertyClient.UPSIDE_DOWN);
    }

    public boolean setUpsideDown(int value) {
        return setValue(PropertyClient.UPSIDE_DOWN, value);
    }

    /**
     * PreviewPresenter compares this with SlowMotion's values; with no camera it is -1, neither on
     * nor off.
     */
    public int getCurrentSlowMotion() {
        return getValue(PropertyClient.SLOW_MOTION);
    }

    public boolean setSlowMotion(int value) {
        return setValue(PropertyClient.SLOW_MOTION, value);
    }

    public int getCurrentDateStamp() {
        return getValue(PropertyClient.DATE_STAMP);
    }

    public boolean setDateStamp(int value) {
        return setValue(PropertyClient.DATE_STAMP, value);
    }

    public int getCurrentLightFrequency() {
        return getValue(PropertyClient.LIGHT_FREQUENCY);
    }

    public boolean setLightFrequency(int value) {
        return setValue(PropertyClient.LIGHT_FREQUENCY, value);
    }

    public int getCurrentTimeLapseInterval() {
        return getValue(PropertyClient.TIMELAPSE_INTERVAL);
    }

    public boolean setTimeLapseInterval(int seconds) {
        return setValue(PropertyClient.TIMELAPSE_INTERVAL, seconds);
    }

    public int getCurrentTimeLapseDuration() {
        return getValue(PropertyClient.TIMELAPSE_DURATION);
    }

    public boolean setTimeLapseDuration(int minutes) {
        return setValue(PropertyClient.TIMELAPSE_DURATION, minutes);
    }

    public List<Integer> getSupportedTimeLapseDurations() {
        return getSupportedValues(PropertyClient.TIMELAPSE_DURATION);
    }

    public List<Integer> getSupportedTimeLapseIntervals() {
        return getSupportedValues(PropertyClient.TIMELAPSE_INTERVAL);
    }

    public List<String> getSupportedVideoSizes() {
        return getSupportedStrings(PropertyClient.VIDEO_SIZE);
    }

    public List<String> getSupportedImageSizes() {
        return getSupportedStrings(PropertyClient.IMAGE_SIZE);
    }

    public String getCurrentVideoSize() {
        return getString(PropertyClient.VIDEO_SIZE);
    }

    public String getCurrentImageSize() {
        return getString(PropertyClient.IMAGE_SIZE);
    }

    public boolean setVideoSize(String value) {
        return setString(PropertyClient.VIDEO_SIZE, value);
    }

    public boolean setImageSize(String value) {
        return setString(PropertyClient.IMAGE_SIZE, value);
    }

    /**
     * 1 when the live stream must stop before the video size changes; this camera changes it
     * while streaming.
     */
    public int getVideoSizeFlow() {
        // Always 0, so no caller is told to stop the stream first.
        return 0;
    }

    public int getRecordingRemainTime() {
        CameraSession session = session();
        // 0 with no camera, not the -1 that the property reads give.
        return session == null ? 0 : session.getRecordingRemainTime();
    }

    public int getRemainImageNum() {
        CameraSession session = session();
        return session == null ? 0 : session.getRemainImageNum();
    }

    public boolean isSDCardExist() {
        // False with no camera, the same answer as a camera that reports no card.
        CameraSession session = session();
        return session != null && session.isSDCardExist();
    }

    public int getBatteryElectric() {
        // Battery comes from the property client, so it shares getValue's -1 for no camera or a
        // failed read.
        return getValue(PropertyClient.BATTERY_LEVEL);
    }

    public int getMaxZoomRatio() {
        CameraSession session = session();
        // 0 with no camera, below the 10 that stands for 1x, which lets PreviewPresenter's check
        // for a maximum above 10 skip the zoom bar.
        return session == null ? 0 : session.getMaxZoomRatio();
    }

    public int getCurrentZoomRatio() {
        CameraSession session = session();
        return session == null ? 0 : session.getCurrentZoomRatio();
    }

    public boolean setCameraPassword(String password) {
        // The password is written as a string property, and the result is the client's answer, or
        // false with no camera.
        return setString(PropertyClient.WIFI_PASSWORD, password);
    }

    public boolean supportVideoPlayback() {
        CameraSession session = session();
        return session != null && session.supportVideoPlayback();
    }
}
