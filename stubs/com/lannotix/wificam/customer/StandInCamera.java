/*
 * Stand-in for the action camera itself, a device that cannot be had here: a plain in-process
 * camera behind the Wi-Fi SDK stand-in (CameraSession, PropertyClient). It keeps its settings, the
 * files on its SD card, its battery level, zoom and mode, and renders live-view frames. A photo
 * capture stores the current live-view frame as a JPEG; a stopped recording stores a video file
 * made of the recorded frames, one a second, as JPEGs one after another. Tests set it up through
 * reset() and the setters marked as controls.
 */
package com.lannotix.wificam.customer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.lannotix.wificam.customer.type.ICatchMode;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInCamera {

    public static final int ZOOM_MIN = 10;
    public static final int ZOOM_MAX = 40;
    public static final int FRAME_INTERVAL_MS = 100;
    private static final int FRAME_WIDTH = 640;
    private static final int MAX_RECORDED_FRAMES = 30;
    private static final int CLUSTER_BYTES = 32 * 1024;
    private static final int[] WHITE_BALANCE_TINTS = {
            Color.rgb(90, 150, 220), Color.rgb(120, 170, 230), Color.rgb(100, 130, 170),
            Color.rgb(110, 190, 160), Color.rgb(200, 150, 90)};

    private static StandInCamera instance = new StandInCamera();

    private final Map<Integer, Integer> values = new HashMap<>();
    private final Map<Integer, List<Integer>> supportedValues = new HashMap<>();
    private final Map<Integer, String> stringValues = new HashMap<>();
    private final Map<Integer, List<String>> supportedStrings = new HashMap<>();
    private final List<StoredFile> files = new ArrayList<>();
    private final List<CameraEventListener> listeners = new ArrayList<>();
    private final String name = "Wi-Fi Action Camera";
    private final String firmwareVersion = "1.0.3";
    private boolean sdCardInserted = true;
    private long cardCapacity = 64L * 1024 * 1024;
    private boolean videoPlaybackSupported = true;
    private int zoomRatio = ZOOM_MIN;
    private ICatchPreviewMode previewMode = ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE;
    private boolean streaming;
    private long recordingSince = -1;
    private boolean timeLapse;
    private int nextHandle = 1;
    private int sessions;

    private StandInCamera() {
        define(PropertyClient.BATTERY_LEVEL, 100);
        define(PropertyClient.CUSTOMER_ID, 257);
        define(PropertyClient.VIDEO_TYPE, 1);
        define(PropertyClient.WHITE_BALANCE, 1, 1, 2, 3, 4, 5);
        define(PropertyClient.CAPTURE_DELAY, 0, 0, 2000, 10000);
        define(PropertyClient.BURST_NUMBER, 1, 1, 2, 3, 4);
        define(PropertyClient.LIGHT_FREQUENCY, 0, 0, 1);
        define(PropertyClient.DATE_STAMP, 1, 1, 2, 3);
        define(PropertyClient.UPSIDE_DOWN, 0, 0, 1);
        define(PropertyClient.SLOW_MOTION, 0, 0, 1);
        define(PropertyClient.TIMELAPSE_INTERVAL, 0, 0, 3, 5, 10, 30, 60);
        define(PropertyClient.TIMELAPSE_DURATION, 65535, 5, 10, 15, 20, 30, 60, 65535);
        stringValues.put(PropertyClient.IMAGE_SIZE, "4000x3000");
        supportedStrings.put(PropertyClient.IMAGE_SIZE, Arrays.asList("4000x3000", "3264x2448", "2592x1944", "1920x1080"));
        stringValues.put(PropertyClient.VIDEO_SIZE, "1920x1080 30");
        supportedStrings.put(PropertyClient.VIDEO_SIZE, Arrays.asList("3840x2160 30", "2560x1440 30", "1920x1080 60", "1920x1080 30", "1280x720 60"));
        stringValues.put(PropertyClient.WIFI_PASSWORD, "1234567890");
    }

    public static synchronized StandInCamera getInstance() {
        return instance;
    }

    // ---- controls for tests and the start example ----

    /** Control: a new camera with its factory settings and an empty SD card. */
    public static synchronized void reset() {
        instance = new StandInCamera();
    }

    /** Control: inserts or removes the SD card. */
    public synchronized void setSdCardInserted(boolean inserted) {
        sdCardInserted = inserted;
    }

    /** Control: leaves no free space on the SD card. */
    public synchronized void fillSdCard() {
        cardCapacity = usedSpace();
    }

    /** Control: the battery level, 0 to 100; the camera reports it in steps of 0, 33, 66 and 100. */
    public synchronized void setBatteryLevel(int level) {
        values.put(PropertyClient.BATTERY_LEVEL, level >= 100 ? 100 : Math.min(66, level / 33 * 33));
    }

    /** Control: the customer (model) id the camera reports. */
    public synchronized void setCustomerId(int customerId) {
        values.put(PropertyClient.CUSTOMER_ID, customerId);
    }

    /** Control: whether the camera streams its videos for playback. */
    public synchronized void setVideoPlaybackSupported(boolean supported) {
        videoPlaybackSupported = supported;
    }

    private boolean timeLapseSupported = true;

    /** Control: a model without the time-lapse mode. */
    public synchronized void setTimeLapseSupported(boolean supported) {
        timeLapseSupported = supported;
    }

    /** Control: the value the camera reports for a property, whether it offers that value or not. */
    public synchronized void reportValue(int code, int value) {
        values.put(code, value);
    }

    // ---- session ----

    synchronized void openSession() {
        sessions++;
    }

    synchronized void closeSession() {
        if (sessions > 0) {
            sessions--;
        }
        if (sessions == 0) {
            streaming = false;
        }
    }

    public synchronized boolean isSessionOpen() {
        return sessions > 0;
    }

    String getName() {
        return name;
    }

    String getFirmwareVersion() {
        return firmwareVersion;
    }

    synchronized void addEventListener(CameraEventListener listener) {
        listeners.add(listener);
    }

    synchronized void removeEventListener(CameraEventListener listener) {
        listeners.remove(listener);
    }

    private void report(int eventId) {
        for (CameraEventListener listener : new ArrayList<>(listeners)) {
            listener.onCameraEvent(eventId);
        }
    }

    // ---- properties ----

    private void define(int code, int value, Integer... supported) {
        values.put(code, value);
        if (supported.length > 0) {
            supportedValues.put(code, Arrays.asList(supported));
        }
    }

    synchronized boolean supportsProperty(int code) {
        return values.containsKey(code) || stringValues.containsKey(code);
    }

    synchronized Integer getValue(int code) {
        return values.get(code);
    }

    synchronized boolean setValue(int code, int value) {
        List<Integer> supported = supportedValues.get(code);
        if (supported == null || !supported.contains(value) || isRecording()) {
            return false;
        }
        values.put(code, value);
        return true;
    }

    synchronized List<Integer> getSupportedValues(int code) {
        List<Integer> supported = supportedValues.get(code);
        return supported == null ? new ArrayList<Integer>() : new ArrayList<>(supported);
    }

    synchronized String getStringValue(int code) {
        return code == PropertyClient.WIFI_PASSWORD ? null : stringValues.get(code);
    }

    synchronized boolean setStringValue(int code, String value) {
        if (!stringValues.containsKey(code) || value == null || isRecording()) {
            return false;
        }
        List<String> supported = supportedStrings.get(code);
        if (supported != null ? !supported.contains(value) : value.length() < 8 || value.length() > 63) {
            return false;
        }
        stringValues.put(code, value);
        return true;
    }

    synchronized List<String> getSupportedStringValues(int code) {
        List<String> supported = supportedStrings.get(code);
        return supported == null ? new ArrayList<String>() : new ArrayList<>(supported);
    }

    /** The Wi-Fi password the camera would now ask for. */
    public synchronized String getWifiPassword() {
        return stringValues.get(PropertyClient.WIFI_PASSWORD);
    }

    synchronized boolean supportsMode(ICatchMode mode) {
        return mode == ICatchMode.ICH_MODE_TIMELAPSE && timeLapseSupported;
    }

    synchronized boolean isVideoPlaybackSupported() {
        return videoPlaybackSupported;
    }

    // ---- SD card ----

    synchronized boolean isSdCardInserted() {
        return sdCardInserted;
    }

    /** The space a file takes on the card: whole clusters, as the card's file system gives out. */
    private static long onCard(long bytes) {
        return (bytes + CLUSTER_BYTES - 1) / CLUSTER_BYTES * CLUSTER_BYTES;
    }

    private long usedSpace() {
        long used = 0;
        for (StoredFile file : files) {
            used += onCard(file.bytes.length);
        }
        return used;
    }

    private long freeSpace() {
        return sdCardInserted ? Math.max(0, cardCapacity - usedSpace()) : 0;
    }

    /** Photos that still fit, each counted at the clusters the current frame takes. */
    synchronized int getRemainImageNum() {
        return (int) (freeSpace() / onCard(renderJpeg(System.currentTimeMillis(), ICatchPreviewMode.ICH_STILL_PREVIEW_MODE).length));
    }

    /** Seconds of video that still fit, at one frame a second. */
    synchronized int getRecordingRemainTime() {
        return (int) (freeSpace() / renderJpeg(System.currentTimeMillis(), ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE).length);
    }

    synchronized boolean format() {
        if (!sdCardInserted || isRecording()) {
            return false;
        }
        files.clear();
        return true;
    }

    // ---- files ----

    synchronized List<ICatchFile> listFiles(ICatchFileType type) {
        List<ICatchFile> list = new ArrayList<>();
        if (sdCardInserted) {
            for (StoredFile file : files) {
                if (file.info.getFileType() == type) {
                    list.add(file.info);
                }
            }
        }
        return list;
    }

    private StoredFile find(ICatchFile file) {
        for (StoredFile stored : files) {
            if (stored.info.getFileHandle() == file.getFileHandle()) {
                return stored;
            }
        }
        return null;
    }

    synchronized boolean deleteFile(ICatchFile file) {
        StoredFile stored = sdCardInserted ? find(file) : null;
        return stored != null && files.remove(stored);
    }

    synchronized byte[] readFile(ICatchFile file) {
        StoredFile stored = sdCardInserted ? find(file) : null;
        return stored == null ? null : stored.bytes;
    }

    synchronized boolean writeFileTo(ICatchFile file, String path) {
        byte[] bytes = readFile(file);
        if (bytes == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The frames of a video file, in order, or null for a photo or an unknown file. */
    synchronized List<byte[]> getVideoFrames(ICatchFile file) {
        StoredFile stored = sdCardInserted ? find(file) : null;
        return stored == null ? null : stored.frames;
    }

    private void store(ICatchFileType type, List<byte[]> frames, int height, long time) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] frame : frames) {
            out.write(frame, 0, frame.length);
        }
        byte[] bytes = out.toByteArray();
        int handle = nextHandle++;
        String fileName = String.format(Locale.US, type == ICatchFileType.ICH_TYPE_IMAGE ? "IMG_%04d.JPG" : "MOV_%04d.MOV", handle);
        String date = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date(time));
        ICatchFile info = new ICatchFile(handle, type, fileName, bytes.length, date, height);
        files.add(new StoredFile(info, bytes, type == ICatchFileType.ICH_TYPE_VIDEO ? frames : null));
    }

    private boolean fits(long bytes) {
        return sdCardInserted && freeSpace() >= onCard(bytes);
    }

    // ---- capture and recording ----

    public synchronized boolean isRecording() {
        return recordingSince >= 0;
    }

    /** Takes a photo, or a burst of them, from the current live-view frame. */
    synchronized boolean capturePhoto() {
        if (isRecording() || previewMode != ICatchPreviewMode.ICH_STILL_PREVIEW_MODE) {
            return false;
        }
        int[] burstShots = {1, 1, 3, 5, 10};
        int shots = burstShots[values.get(PropertyClient.BURST_NUMBER)];
        long now = System.currentTimeMillis();
        for (int i = 0; i < shots; i++) {
            byte[] jpeg = renderJpeg(now + i * FRAME_INTERVAL_MS, previewMode);
            if (!fits(jpeg.length)) {
                return i > 0;
            }
            store(ICatchFileType.ICH_TYPE_IMAGE, java.util.Collections.singletonList(jpeg), sizeOf(PropertyClient.IMAGE_SIZE)[1], now);
        }
        return true;
    }

    synchronized boolean startRecording(boolean asTimeLapse) {
        if (isRecording() || !sdCardInserted || (!asTimeLapse && (previewMode != ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE || getRecordingRemainTime() == 0))) {
            return false;
        }
        recordingSince = System.currentTimeMillis();
        timeLapse = asTimeLapse;
        report(CameraEventListener.EVENT_VIDEO_ON);
        return true;
    }

    /**
     * Ends a recording or a time lapse: a video keeps a frame a second (a time lapse one a
     * interval); a time lapse in photo mode keeps a photo an interval.
     */
    synchronized boolean stopRecording(boolean asTimeLapse) {
        if (!isRecording() || timeLapse != asTimeLapse) {
            return false;
        }
        long start = recordingSince;
        long now = System.currentTimeMillis();
        recordingSince = -1;
        int interval = timeLapse ? Math.max(1, values.get(PropertyClient.TIMELAPSE_INTERVAL)) : 1;
        int count = (int) Math.min(MAX_RECORDED_FRAMES, (now - start) / (interval * 1000L) + 1);
        boolean photos = timeLapse && previewMode == ICatchPreviewMode.ICH_STILL_PREVIEW_MODE;
        List<byte[]> frames = new ArrayList<>();
        long size = 0;
        for (int i = 0; i < count; i++) {
            byte[] frame = renderJpeg(start + i * interval * 1000L, previewMode);
            if (!fits(size + frame.length)) {
                break;
            }
            size += frame.length;
            if (photos) {
                store(ICatchFileType.ICH_TYPE_IMAGE, java.util.Collections.singletonList(frame), sizeOf(PropertyClient.IMAGE_SIZE)[1], start + i * interval * 1000L);
            } else {
                frames.add(frame);
            }
        }
        if (!frames.isEmpty()) {
            store(ICatchFileType.ICH_TYPE_VIDEO, frames, sizeOf(PropertyClient.VIDEO_SIZE)[1], start);
        }
        report(CameraEventListener.EVENT_VIDEO_OFF);
        return true;
    }

    // ---- zoom ----

    synchronized int getZoomRatio() {
        return zoomRatio;
    }

    synchronized boolean setZoomRatio(int ratio) {
        if (ratio < ZOOM_MIN || ratio > ZOOM_MAX) {
            return false;
        }
        zoomRatio = ratio;
        return true;
    }

    // ---- live view ----

    synchronized boolean changePreviewMode(ICatchPreviewMode mode) {
        if (isRecording()) {
            return false;
        }
        previewMode = mode;
        return true;
    }

    synchronized ICatchPreviewMode getPreviewMode() {
        return previewMode;
    }

    synchronized void setStreaming(boolean on) {
        streaming = on && sessions > 0;
    }

    /** The live-view frame for this moment as a JPEG, or null when the stream is off. */
    byte[] nextFrame() {
        try {
            Thread.sleep(FRAME_INTERVAL_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        synchronized (this) {
            return streaming ? renderJpeg(System.currentTimeMillis(), previewMode) : null;
        }
    }

    /** Width and height of the size setting, from "WxH" or "WxH FPS". */
    private int[] sizeOf(int sizeProperty) {
        String[] size = stringValues.get(sizeProperty).split(" ")[0].split("x");
        return new int[]{Integer.parseInt(size[0]), Integer.parseInt(size[1])};
    }

    /**
     * The scene in front of the lens at a moment: sky tinted by the white balance, ground, and a
     * sun that crosses the frame every ten seconds, under the zoom, upside down when set, with
     * the time printed on it.
     */
    private byte[] renderJpeg(long time, ICatchPreviewMode mode) {
        int[] size = sizeOf(mode == ICatchPreviewMode.ICH_STILL_PREVIEW_MODE ? PropertyClient.IMAGE_SIZE : PropertyClient.VIDEO_SIZE);
        int width = FRAME_WIDTH;
        int height = FRAME_WIDTH * size[1] / size[0];
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (values.get(PropertyClient.UPSIDE_DOWN) == 1) {
            canvas.rotate(180, width / 2f, height / 2f);
        }
        float zoom = zoomRatio / 10f;
        canvas.scale(zoom, zoom, width / 2f, height / 2f);
        canvas.drawColor(WHITE_BALANCE_TINTS[values.get(PropertyClient.WHITE_BALANCE) - 1]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(70, 120, 50));
        canvas.drawRect(0, height * 0.6f, width, height, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(width * (time % 10000) / 10000f, height * 0.3f, height * 0.1f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 12f);
        canvas.drawText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time)), width * 0.05f, height * 0.9f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static class StoredFile {
        final ICatchFile info;
        final byte[] bytes;
        final List<byte[]> frames;

        StoredFile(ICatchFile info, byte[] bytes, List<byte[]> frames) {
            this.info = info;
            this.bytes = bytes;
            this.frames = frames;
        }
    }
}
