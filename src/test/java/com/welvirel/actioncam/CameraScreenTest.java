/*
 * Robolectric tests for the live-view screen, reached the way a user reaches it. open() opens the
 * camera list, sets the Wi-Fi name, taps connect, builds MainActivity from the intent the list
 * started, and waits until a preview frame and the quality label are shown. The camera side is the
 * StandInCamera singleton, reset before each test; camera settings are read back through
 * CameraProperties and file counts through FileOperation. Work the screen posts runs only when the
 * main looper is idled, so clicks and dialog picks idle it, and slower results are awaited with
 * AppFlow.waitFor. After each test, a running recording is stopped and the activity is torn down.
 */
package com.welvirel.actioncam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannotix.sbcapp.ExtendComponent.ZoomView;
import com.lannotix.sbcapp.SdkApi.CameraProperties;
import com.lannotix.sbcapp.SdkApi.FileOperation;
import com.lannotix.wificam.customer.StandInCamera;
import com.lannotix.wificam.customer.type.ICatchFileType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;

/**
 * The live-view screen's jobs, from the camera list's "tap to connect" on the camera's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    /**
     * This singleton is read after UI actions to confirm that a chosen value actually reached the
     * camera.
     */
    private final CameraProperties properties = CameraProperties.getInstance();
    private StandInCamera camera;
    /**
     * screen stays null until open() runs, which leave() checks before tearing anything down.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity a;

    @Before
    public void freshCamera() {
        // Resetting before getInstance gives each test a camera with no files and no recording
        // from an earlier test.
        StandInCamera.reset();
        camera = StandInCamera.getInstance();
    }

    @After
    public void leave() {
        // Teardown is skipped when open() never ran, or when the test already destroyed the
        // activity itself, as two tests do.
        if (screen != null && !a.isDestroyed()) {
            if (camera.isRecording()) {
                // A running recording is stopped with the same button a user would press.
                click(R.id.capture_button);
            }
            screen.pause().stop().destroy();
        }
    }

    // ---- helpers ----

    private void open(String ssid) {
        CameraInfoListActivity list = AppFlow.openCameraList();
        AppFlow.setWifi(ssid);
        list.findViewById(R.id.tap_connect).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(MainActivity.class, started).setup();
        a = screen.get();
        // The frame and the quality label arrive separately, so the wait covers both.
        AppFlow.waitFor(() -> frameHeight() > 0 && !text(R.id.imageQuality_tv).isEmpty());
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the option dialog that is showing. */
    private static void choose(int item) {
        // clickOnItem picks a row of a list-style dialog by its index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, which the tests
        // compare with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int frameHeight() {
        BitmapDrawable frame = (BitmapDrawable) ((ImageView) a.findViewById(R.id.mm_preview)).getDrawable();
        // This returns 0 until the preview has shown a frame, which open() waits past.
        return frame == null ? 0 : frame.getBitmap().getHeight();
    }

    private static int files(ICatchFileType type) {
        return FileOperation.getInstance().getFileList(type).size();
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The result is null when no dialog exists or it was dismissed. Waits compare the expected
        // string with equals(alert()), which is false for null.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The photo/video toggle to photos: the live view takes the photo framing (4:3). */
    private void toPhoto() {
        click(R.id.camera_mode_toggle);
        // Photo frames are 480 tall, against 360 in video mode as asserted elsewhere, and the
        // photo size label contains "M", as in "2M".
        AppFlow.waitFor(() -> frameHeight() == 480 && text(R.id.imageQuality_tv).contains("M"));
    }

    /** A video mode from the video-type button: 0 regular, 1 time lapse, 2 slow motion. */
    private void videoMode(int item) {
        click(R.id.video_type);
        // The item is the row index in the video-type dialog.
        choose(item);
    }

    /** The settings screen, left with this time-lapse kind (7 video, 8 frames). */
    private void settingsReturn(int curMode) {
        shadowOf(a).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // This delivers RESULT_OK with the curMode extra, as if the settings screen had returned.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("curMode", curMode));
        ShadowLooper.idleMainLooper();
    }

    /** A video size from the resolution dialog; the live view stops and then shows frames again. */
    private void videoSize(int item, String size, String label) {
        click(R.id.imageQuality_tv);
        choose(item);
        assertEquals(size, properties.getCurrentVideoSize());
        // The drawable shown before the change is kept, so the wait can see a different one appear
        // as proof that the preview restarted.
        Object stopped = ((ImageView) a.findViewById(R.id.mm_preview)).getDrawable();
        AppFlow.waitFor(() -> text(R.id.imageQuality_tv).equals(label)
                && ((ImageView) a.findViewById(R.id.mm_preview)).getDrawable() != stopped);
    }

    // ---- jobs ----

    @Test
    public void opensWithLiveViewTitleAndLabels() {
        open("Action Cam 1");
        TextView title = a.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
        assertEquals("Action Cam 1", title.getText().toString());
        // In video mode, frames are 360 tall and the quality label reads FHD.
        assertEquals(360, frameHeight());
        assertEquals("FHD", text(R.id.imageQuality_tv));
        assertEquals(a.getString(R.string.label_left_time), text(R.id.label_left_textview));
        // In video mode, the free-space field shows the recording time left as hh:mm:ss.
        assertTrue(text(R.id.free_space_textview).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void titleIsTheCameraNameWhenTheSsidIsUnknown() {
        // For an unknown SSID, the title falls back to a fixed camera name instead of the SSID.
        open("<unknown ssid>");
        TextView title = a.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
        assertEquals("Wi-Fi Action Camera", title.getText().toString());
    }

    @Test
    public void takesAPhoto() {
        open("Action Cam 1");
        toPhoto();
        assertEquals(View.VISIBLE, a.findViewById(R.id.burst_shoot).getVisibility());
        // In photo mode, the field holds a count of photos left, and each photo lowers it by one.
        int left = Integer.parseInt(text(R.id.free_space_textview));
        for (int photos = 1; photos <= 2; photos++) {
            click(R.id.capture_button);
            // This is an effectively final copy of the loop counter, so the lambda below can
            // capture it.
            int taken = photos;
            AppFlow.waitFor(() -> files(ICatchFileType.ICH_TYPE_IMAGE) == taken);
            assertEquals(String.valueOf(left - photos), text(R.id.free_space_textview));
            assertEquals(a.getString(R.string.label_capture), text(R.id.capture_button));
        }
        assertEquals(a.getString(R.string.label_left), text(R.id.label_left_textview));
    }

    @Test
    public void recordsAVideo() {
        open("Action Cam 1");
        click(R.id.capture_button);
        assertTrue(camera.isRecording());
        // This idles 2.5 seconds of looper time. The elapsed time shows whole seconds, so it reads
        // "00:00:02".
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("00:00:02", text(R.id.free_space_textview));
        assertEquals(a.getString(R.string.label_elapsed_time), text(R.id.label_left_textview));
        // While recording, the mode toggle and the settings item are disabled, and the quality
        // label is dimmed to alpha 0.5.
        assertFalse(a.findViewById(R.id.camera_mode_toggle).isEnabled());
        assertEquals(0.5f, a.findViewById(R.id.imageQuality_tv).getAlpha(), 0f);
        assertFalse(shadowOf(a).getOptionsMenu().findItem(R.id.action_settings).isEnabled());

        click(R.id.capture_button);
        AppFlow.waitFor(() -> files(ICatchFileType.ICH_TYPE_VIDEO) == 1);
        assertFalse(camera.isRecording());
        assertTrue(a.findViewById(R.id.camera_mode_toggle).isEnabled());
        assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.action_settings).isEnabled());
        // After stopping, the controls come back and the label returns to time left.
        assertEquals(a.getString(R.string.label_left_time), text(R.id.label_left_textview));
    }

    @Test
    public void aFullCardRefusesRecordingAndPhotosWithAnAlert() {
        camera.fillSdCard();
        open("Action Cam 1");
        // With a full card, the capture button in video mode does not start recording, and the
        // labels and toggle stay as they were.
        click(R.id.capture_button);
        assertFalse(camera.isRecording());
        assertEquals(a.getString(R.string.label_left_time), text(R.id.label_left_textview));
        assertEquals(a.getString(R.string.label_capture), text(R.id.capture_button));
        assertTrue(a.findViewById(R.id.camera_mode_toggle).isEnabled());

        toPhoto();
        // A dialog is showing after the switch to photo mode; dismissing it lets alert() report
        // only the one the capture raises.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(R.id.capture_button);
        AppFlow.waitFor(() -> a.getString(R.string.dialog_recording_card_full_canceled).equals(alert()));
        // Neither the refused photo nor the refused video leaves a file on the camera.
        assertEquals(0, files(ICatchFileType.ICH_TYPE_IMAGE) + files(ICatchFileType.ICH_TYPE_VIDEO));
    }

    @Test
    public void aMissingCardIsAlertedOnEveryResumeAndRecordingWaitsForIt() {
        camera.setSdCardInserted(false);
        open("Action Cam 1");
        assertEquals(a.getString(R.string.dialog_card_removed), alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Pausing and resuming shows the card-removed alert again, not only on first open.
        screen.pause().resume();
        assertEquals(a.getString(R.string.dialog_card_removed), alert());

        // Without a card, capture does nothing; after the card is inserted, recording works
        // normally.
        click(R.id.capture_button);
        assertFalse(camera.isRecording());
        assertTrue(a.findViewById(R.id.camera_mode_toggle).isEnabled());
        camera.setSdCardInserted(true);
        recordsForASecond();
    }

    /** Records with the capture button: the time shows one second, and the video is on the camera. */
    private void recordsForASecond() {
        click(R.id.capture_button);
        // This idles 1.5 seconds of looper time, which shows as "00:00:01".
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("00:00:01", text(R.id.free_space_textview));
        click(R.id.capture_button);
        AppFlow.waitFor(() -> files(ICatchFileType.ICH_TYPE_VIDEO) == 1);
    }

    @Test
    public void leavingDuringARecordingLetsTheScreenSleep() {
        open("Action Cam 1");
        click(R.id.capture_button);
        // The latest wake lock is the one taken when recording started.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // The activity is destroyed while still recording, and leave() then skips teardown because
        // isDestroyed is true.
        screen.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void photoVideoToggleComesBackToPlainVideo() {
        open("Action Cam 1");
        videoMode(2);
        // Picking slow motion (item 2) sets the camera's slow-motion value to 1.
        assertEquals(1, properties.getCurrentSlowMotion());
        toPhoto();
        // The second toggle returns to video: frames are 360 tall again, the label reads FHD, and
        // a one-second recording still yields one video file.
        click(R.id.camera_mode_toggle);
        AppFlow.waitFor(() -> frameHeight() == 360 && text(R.id.imageQuality_tv).equals("FHD"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_type).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.burst_shoot).getVisibility());

        recordsForASecond();
    }

    @Test
    public void timeLapseVideoStartsAndStops() {
        open("Action Cam 1");
        videoMode(1);
        click(R.id.capture_button);
        assertTrue(camera.isRecording());
        // Time-lapse video shows its own elapsed-time label while recording.
        assertEquals(a.getString(R.string.label_elapsed_time_lapse), text(R.id.label_left_textview));
        click(R.id.capture_button);
        AppFlow.waitFor(() -> files(ICatchFileType.ICH_TYPE_VIDEO) == 1);
        assertFalse(camera.isRecording());
    }

    @Test
    public void timeLapseFramesThenSlowMotionEachStartAndStopOnce() {
        open("Action Cam 1");
        videoMode(1);
        // Returning from settings with 8 switches time lapse to frames. The preview then shows
        // 480-tall frames with the no-video overlay, and a start and stop leaves one image and no
        // video.
        settingsReturn(8);
        AppFlow.waitFor(() -> frameHeight() == 480);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_video_preview).getVisibility());
        click(R.id.capture_button);
        assertTrue(camera.isRecording());
        // Stopping takes effect at once here, so no wait is needed before checking.
        click(R.id.capture_button);
        assertFalse(camera.isRecording());
        assertEquals(1, files(ICatchFileType.ICH_TYPE_IMAGE));
        assertEquals(0, files(ICatchFileType.ICH_TYPE_VIDEO));

        videoMode(2);
        click(R.id.capture_button);
        assertTrue(camera.isRecording());
        // Slow motion uses the regular elapsed label and produces one video.
        assertEquals(a.getString(R.string.label_elapsed_time), text(R.id.label_left_textview));
        click(R.id.capture_button);
        assertFalse(camera.isRecording());
        assertEquals(1, files(ICatchFileType.ICH_TYPE_VIDEO));
    }

    @Test
    public void changesPhotoAndVideoResolutionAndThePreviewRestarts() {
        open("Action Cam 1");
        // Video size rows 2 and 4 set "1920x1080 60" (FHD) and "1280x720 60" (HD), and each change
        // restarts the preview.
        videoSize(2, "1920x1080 60", "FHD");
        videoSize(4, "1280x720 60", "HD");

        toPhoto();
        click(R.id.imageQuality_tv);
        // Photo size row 3 sets 1920x1080, which shows as "2M" with frames 360 tall.
        choose(3);
        assertEquals("1920x1080", properties.getCurrentImageSize());
        AppFlow.waitFor(() -> text(R.id.imageQuality_tv).equals("2M") && frameHeight() == 360);
    }

    @Test
    public void settingIconsFollowTheCamera() {
        open("Action Cam 1");
        click(R.id.white_balance);
        // White balance row 1 is stored on the camera as 2 and shown with the daylight icon.
        choose(1);
        assertEquals(2, properties.getCurrentWhiteBalance());
        assertEquals(R.drawable.wb_daylight, icon(R.id.white_balance));
        // The car-mode button sets the camera's upside-down value to 1 and switches its icon on.
        click(R.id.car_mode_im);
        assertEquals(1, properties.getCurrentUpsideDown());
        assertEquals(R.drawable.car_mode_on, icon(R.id.car_mode_im));

        toPhoto();
        click(R.id.burst_shoot);
        // Burst row 2 stores a burst number of 3 and shows the continuous_shot_5 icon.
        choose(2);
        assertEquals(3, properties.getCurrentBurstNum());
        assertEquals(R.drawable.continuous_shot_5, icon(R.id.burst_shoot));
        click(R.id.self_timer);
        // Self-timer row 2 sets a 10000 ms delay and also resets burst to 1, with the single-shot
        // icon back on the burst button.
        choose(2);
        assertEquals(10000, properties.getCurrentCaptureDelay());
        assertEquals(1, properties.getCurrentBurstNum());
        assertEquals(R.drawable.selftimer_10, icon(R.id.self_timer));
        assertEquals(R.drawable.single_shot, icon(R.id.burst_shoot));
    }

    @Test
    public void zoomsWithButtonsZoomViewAndSeekBarWithinLimits() {
        open("Action Cam 1");
        click(R.id.zoom_in);
        click(R.id.zoom_in);
        click(R.id.zoom_out);
        // Two steps in and one step out leave the zoom ratio at 11.
        assertEquals(11, properties.getCurrentZoomRatio());

        ZoomView zoomView = a.findViewById(R.id.zoom_view);
        // The ZoomView's children are zoom out (0), the seek bar (1) and zoom in (2); the zoom-in
        // child raises 11 to 12.
        zoomView.getChildAt(2).performClick();
        assertEquals(12, properties.getCurrentZoomRatio());
        assertEquals(View.VISIBLE, zoomView.getVisibility());
        SeekBar bar = (SeekBar) zoomView.getChildAt(1);
        bar.setProgress(ZoomView.MAX_VALUE);
        // setProgress does not call onStopTrackingTouch, so it is called by hand here, as when a
        // finger lifts off the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(StandInCamera.ZOOM_MAX, properties.getCurrentZoomRatio());
        click(R.id.zoom_in);
        zoomView.getChildAt(2).performClick();
        // At the maximum, both zoom-in controls leave the ratio at ZOOM_MAX and the bar at
        // MAX_VALUE.
        assertEquals(StandInCamera.ZOOM_MAX, properties.getCurrentZoomRatio());
        assertEquals(ZoomView.MAX_VALUE, bar.getProgress());

        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        zoomView.getChildAt(0).performClick();
        // After the bar is moved to 0, zooming out further stays at ZOOM_MIN.
        assertEquals(StandInCamera.ZOOM_MIN, properties.getCurrentZoomRatio());
    }

    @Test
    public void batteryIconAndLowBatteryWarning() {
        camera.setBatteryLevel(20);
        open("Action Cam 1");
        // A battery level of 20 shows the battery_0 icon and a low-battery dialog whose content
        // view is a TextView.
        assertEquals(R.drawable.battery_0, icon(R.id.battery_level_icon));
        assertEquals(a.getString(R.string.low_battery),
                ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());

        camera.setBatteryLevel(70);
        // Two minutes of looper time let the screen pick up the new level of 70, which shows
        // battery_2.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals(R.drawable.battery_2, icon(R.id.battery_level_icon));
    }

    @Test
    public void rotatingResumesTheLiveViewAndLeavingClosesTheSession() {
        open("Action Cam 1");
        View before = a.findViewById(R.id.mm_preview);
        RuntimeEnvironment.setQualifiers("+land");
        // With the land qualifier set, configurationChange recreates the activity, so the preview
        // view is a new object.
        screen.configurationChange(new Configuration(a.getResources().getConfiguration()));
        assertNotSame(before, a.findViewById(R.id.mm_preview));
        // The wait ends only when frames are back and exactly one thread named "MPreview" is
        // running.
        AppFlow.waitFor(() -> frameHeight() > 0 && Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("MPreview")).count() == 1);
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, so the screen does not lock its orientation.
        assertEquals(-1, a.getRequestedOrientation());
        assertTrue(camera.isSessionOpen());

        screen.pause().stop().destroy();
        // The camera session stays open across the rotation and closes only when the activity is
        // destroyed.
        assertFalse(camera.isSessionOpen());
    }
}
