/*
 * Walks the camera settings screens under Robolectric as a user would: connect from the camera
 * list, open MainActivity's live view, choose Settings from its menu, then tap rows that open
 * ChoiseSettings, SettingsPassword or SettingsAbout. The activities are not launched automatically
 * here. started() reads the intent each activity fired, Robolectric builds the next screen from
 * it, and the test pauses, stops, restarts and resumes controllers and returns results with
 * receiveResult in the order Android would. Camera values are set and read through
 * CameraProperties and StandInCamera, and AppFlow.waitFor holds each step until a screen shows
 * what it loaded.
 */
package com.welvirel.actioncam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.SdkApi.CameraAction;
import com.lannotix.sbcapp.SdkApi.CameraProperties;
import com.lannotix.sbcapp.SdkApi.FileOperation;
import com.lannotix.wificam.customer.PropertyClient;
import com.lannotix.wificam.customer.StandInCamera;
import com.lannotix.wificam.customer.type.ICatchFileType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The camera settings screens, reached from the live-view screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Singleton the tests use to set camera values before a screen reads them, and to read back
     * what a chooser wrote.
     */
    private final CameraProperties camera = CameraProperties.getInstance();
    /**
     * Kept so tearDown can shut the live view down, and so a test can restart it to receive the
     * settings result.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;
    /**
     * The intent that opened settings; it is needed again when the settings result is delivered
     * back to the live view.
     */
    private Intent toSettings;

    @Before
    public void setUp() {
        StandInCamera.reset();
        FakeMediaStore.install();
    }

    /** Ends the live view and its threads. */
    @After
    public void tearDown() {
        if (mainController != null) {
            // Pause and stop come before destroy, the lifecycle order the activity expects; the
            // settings and chooser screens are not shut down here.
            mainController.pause().stop().destroy();
        }
    }

    private void openLiveView() throws InterruptedException {
        CameraInfoListActivity list = AppFlow.openCameraList();
        // Joins the camera's Wi-Fi before tapping connect; the last test switches to another
        // network to see what settings does then.
        AppFlow.setWifi("Action Cam 1");
        list.findViewById(R.id.tap_connect).performClick();
        // setup() runs create, start and resume on the live view, which is built from the intent
        // the list started.
        mainController = Robolectric.buildActivity(MainActivity.class, started(list, MainActivity.class)).setup();
        main = mainController.get();
        // The video mode label stays empty until the live view has loaded the camera's state, so
        // text there means the screen is ready.
        AppFlow.waitFor(() -> text(main, R.id.label_vodeo_mode_tv).length() > 0);
    }

    /** Menu, Settings; waits until the rows show the camera's values. */
    private void openSettings() throws InterruptedException {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // started() also asserts that the menu item really targeted SettingsActivity.
        toSettings = started(main, SettingsActivity.class);
        controller = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup();
        settings = controller.get();
        // Stops the live view as Android would once settings covers it; it stays stopped until a
        // test restarts it.
        mainController.pause().stop();
        // The duration status is waited for as the sign that settings has read the camera.
        AppFlow.waitFor(() -> text(settings, R.id.tl_duration_status).length() > 0);
    }

    /** The activity that one started last, checked like AppFlow.follow, to be built with its controller. */
    private static Intent started(Activity from, Class<? extends Activity> activityClass) {
        // getNextStartedActivity removes the intent it returns, so the next call sees only a later
        // start, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a settings row, then the chooser's row, and returns to the refreshed settings screen. */
    private ChoiseSettings choose(int settingsRow, int chooserRow, int statusId, String label)
            throws InterruptedException {
        settings.findViewById(settingsRow).performClick();
        Intent started = started(settings, ChoiseSettings.class);
        // The chooser is built from that intent, and settings is paused and stopped while the
        // chooser is on top.
        ChoiseSettings chooser = Robolectric.buildActivity(ChoiseSettings.class, started).setup().get();
        controller.pause().stop();
        chooser.findViewById(chooserRow).performClick();
        // Tapping a row finishes the chooser with a result, but settings gets nothing until
        // receiveResult passes it that code and intent.
        AppFlow.waitFor(chooser::isFinishing);
        shadowOf(settings).receiveResult(started, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        // Restarting and resuming settings lets it refresh the row, and the wait below checks the
        // row against label.
        controller.restart().resume();
        AppFlow.waitFor(() -> text(settings, statusId).equals(label));
        assertEquals(label, text(settings, statusId));
        return chooser;
    }

    @Test
    public void settingsOpenFromTheLiveViewMenuWithTheCamerasRowsAndValues() throws Exception {
        openLiveView();
        // Set after the live view connects, so settings reads them when it opens: frequency 1
        // shows as 60Hz, date stamp 3 as Date & Time, interval 10 as 10s and duration 30 as 30m.
        camera.setLightFrequency(1);
        camera.setDateStamp(3);
        camera.setTimeLapseInterval(10);
        camera.setTimeLapseDuration(30);
        openSettings();

        assertEquals("60Hz", text(settings, R.id.frequency_status));
        assertEquals("Date & Time", text(settings, R.id.data_stanp_status));
        // The type was never set; after reset it reads Video.
        assertEquals("Video", text(settings, R.id.tl_type_status));
        assertEquals("10s", text(settings, R.id.tl_interval_status));
        assertEquals("30m", text(settings, R.id.tl_duration_status));
        for (int row : new int[]{R.id.frequensy_lay, R.id.data_stamp_lay, R.id.tl_type_lay, R.id.tl_interval_lay,
                R.id.tl_duration_lay, R.id.formate_storage_lay, R.id.chaange_pass_lay, R.id.about_lay}) {
            assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        }
        // These rows are hidden for the camera as reset.
        for (int row : new int[]{R.id.while_balanse_lay, R.id.continius_shooting_lay, R.id.slowmotion_lay,
                R.id.resolution_lay, R.id.stop_record_lay}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
    }

    @Test
    public void aCameraWithoutTimeLapseHidesTheRowsOfValuesWithoutALabel() throws Exception {
        openLiveView();
        // From here on, the camera reports that it has no time-lapse support.
        StandInCamera.getInstance().setTimeLapseSupported(false);
        // Two passes report different burst counts and light frequencies, first {0,0} and then
        // {1,2}; each pass opens a fresh settings screen and waits until the frequency row is
        // hidden.
        for (int[] burstAndFrequency : new int[][]{{0, 0}, {1, 2}}) {
            StandInCamera.getInstance().reportValue(PropertyClient.BURST_NUMBER, burstAndFrequency[0]);
            StandInCamera.getInstance().reportValue(PropertyClient.LIGHT_FREQUENCY, burstAndFrequency[1]);
            shadowOf(main).clickMenuItem(R.id.action_settings);
            Activity shown = Robolectric.buildActivity(SettingsActivity.class, started(main, SettingsActivity.class)).setup().get();
            AppFlow.waitFor(() -> shown.findViewById(R.id.frequensy_lay).getVisibility() == View.GONE);
        }
    }

    @Test
    public void whiteBalanceButtonOpensTheChooserWithTheCamerasValue() throws Exception {
        openLiveView();
        // White balance 3 has to show as the second row, cb_1, checked, with auto as the first
        // row's label and lay_5 hidden.
        camera.setWhiteBalance(3);
        openSettings();

        settings.findViewById(R.id.white_balanse_bt).performClick();

        ChoiseSettings chooser = AppFlow.follow(settings, ChoiseSettings.class);
        assertEquals(settings.getString(R.string.wb_auto), text(chooser, R.id.tv_0));
        assertEquals(View.GONE, chooser.findViewById(R.id.lay_5).getVisibility());
        assertTrue(((CheckBox) chooser.findViewById(R.id.cb_1)).isChecked());
    }

    @Test
    public void settingsCameraNumberTwoHidesDateStampAndPasswordAndOffersNoThreeSecondInterval() throws Exception {
        // The customer id is set before connecting, so both the live view and settings see 256.
        StandInCamera.getInstance().setCustomerId(256);
        openLiveView();
        openSettings();

        assertEquals(View.GONE, settings.findViewById(R.id.data_stamp_lay).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.chaange_pass_lay).getVisibility());
        settings.findViewById(R.id.tl_interval_lay).performClick();
        ChoiseSettings chooser = AppFlow.follow(settings, ChoiseSettings.class);
        // Here the interval list starts at 5s, not the 3s default seen in the interval test, and
        // lay_4 is hidden.
        assertEquals("5s", text(chooser, R.id.tv_0));
        assertEquals(View.GONE, chooser.findViewById(R.id.lay_4).getVisibility());
    }

    @Test
    public void settingsMenuIsGreyedOutWhileRecording() throws Exception {
        openLiveView();
        // Starts recording; idling the main looper runs the posted work that updates the menu.
        main.findViewById(R.id.capture_button).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(StandInCamera.getInstance().isRecording());
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.action_settings).isEnabled());
        // Clicking the disabled item starts no activity.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A second press stops recording, and the menu item is enabled again.
        main.findViewById(R.id.capture_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_settings).isEnabled());
    }

    @Test
    public void lightFrequencyIsSetOnTheCamera() throws Exception {
        openLiveView();
        openSettings();
        assertEquals("50Hz", text(settings, R.id.frequency_status));

        // Here the row index matches the value: lay_1 selects 60Hz and writes 1, while the
        // chooser's first row still reads 50Hz.
        ChoiseSettings chooser = choose(R.id.frequensy_lay, R.id.lay_1, R.id.frequency_status, "60Hz");

        assertEquals(1, camera.getCurrentLightFrequency());
        assertEquals("50Hz", text(chooser, R.id.tv_0));
    }

    @Test
    public void dateStampIsSetOnTheCamera() throws Exception {
        openLiveView();
        openSettings();
        assertEquals("Off", text(settings, R.id.data_stanp_status));

        // Here the index and the value differ: lay_2 shows Date & Time but writes 3 to the camera,
        // and the fourth row, lay_3, is hidden.
        ChoiseSettings chooser = choose(R.id.data_stamp_lay, R.id.lay_2, R.id.data_stanp_status, "Date & Time");

        assertEquals(3, camera.getCurrentDateStamp());
        assertEquals(View.GONE, chooser.findViewById(R.id.lay_3).getVisibility());
    }

    @Test
    public void timeLapseTypeFramesSwitchesTheLiveViewToTimeLapseFrames() throws Exception {
        openLiveView();
        // Choosing item 1 in the live view's mode dialog sets timeLapsePreviewMode to 1, so the
        // change made in settings can be seen.
        main.findViewById(R.id.video_type).performClick();
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(modes).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, GlobalInfo.getInstance().getCurrentCamera().timeLapsePreviewMode);
        openSettings();

        choose(R.id.tl_type_lay, R.id.lay_1, R.id.tl_type_status, "Time-lapse frames");
        // Leaving settings sets its result. The live view is restarted and receives that result
        // through toSettings before it resumes, as Android delivers results before onResume.
        settings.onBackPressed();
        mainController.restart();
        shadowOf(main).receiveResult(toSettings, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        mainController.resume();
        ShadowLooper.idleMainLooper();

        // Choosing frames in settings sets timeLapsePreviewMode to 0, and the live view shows its
        // no_video_preview text.
        assertEquals(0, GlobalInfo.getInstance().getCurrentCamera().timeLapsePreviewMode);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_video_preview).getVisibility());
        assertEquals(main.getString(R.string.no_video_preview), text(main, R.id.no_video_preview));
    }

    @Test
    public void timeLapseIntervalAndDurationAreSetOnTheCamera() throws Exception {
        openLiveView();
        openSettings();
        assertEquals("3s", text(settings, R.id.tl_interval_status));
        assertEquals("Unlimited", text(settings, R.id.tl_duration_status));

        choose(R.id.tl_interval_lay, R.id.lay_4, R.id.tl_interval_status, "1m");
        choose(R.id.tl_duration_lay, R.id.lay_5, R.id.tl_duration_status, "1h");

        // The interval is stored in seconds and the duration in minutes: 1m writes 60 and 1h also
        // writes 60, matching 10 and 30 shown as 10s and 30m in the first test.
        assertEquals(60, camera.getCurrentTimeLapseInterval());
        assertEquals(60, camera.getCurrentTimeLapseDuration());
    }

    private void formatAfterConfirming() throws InterruptedException {
        settings.findViewById(R.id.formate_storage_lay).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.format_message), shadowOf(confirm).getMessage().toString());
        // Toasts are cleared first, so the wait below sees only a toast from this format.
        ShadowToast.reset();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the toast that reports how the format went.
        AppFlow.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void formatErasesTheCamerasCardAndSaysDone() throws Exception {
        openLiveView();
        // Recording one clip puts exactly one video on the card, so comparing the count before and
        // after shows the card was erased.
        CameraAction.getInstance().startMovieRecord();
        CameraAction.getInstance().stopMovieRecord();
        assertEquals(1, FileOperation.getInstance().getFileList(ICatchFileType.ICH_TYPE_VIDEO).size());
        openSettings();

        formatAfterConfirming();

        assertEquals(0, FileOperation.getInstance().getFileList(ICatchFileType.ICH_TYPE_VIDEO).size());
        assertEquals(settings.getString(R.string.format_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formatWithoutACardSaysFailed() throws Exception {
        openLiveView();
        openSettings();
        // The card is removed after settings has opened, so only the format step finds it missing.
        StandInCamera.getInstance().setSdCardInserted(false);

        formatAfterConfirming();

        assertEquals(settings.getString(R.string.format_failed), ShadowToast.getTextOfLatestToast());
    }

    private SettingsPassword enterPassword(Intent intent, String first, String again) {
        // Each call builds a new screen from the same intent, so an earlier try leaves no typed
        // text behind.
        SettingsPassword screen = Robolectric.buildActivity(SettingsPassword.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.ed_new_pas)).setText(first);
        ((EditText) screen.findViewById(R.id.ed_confirm_pas)).setText(again);
        screen.findViewById(R.id.confirm_pass_done).performClick();
        return screen;
    }

    @Test
    public void passwordIsSetOnTheCameraAndTheAppReturnsToTheCameraList() throws Exception {
        openLiveView();
        openSettings();
        settings.findViewById(R.id.chaange_pass_lay).performClick();

        SettingsPassword screen = enterPassword(started(settings, SettingsPassword.class), "87654321", "87654321");

        assertEquals("87654321", StandInCamera.getInstance().getWifiPassword());
        assertEquals(settings.getString(R.string.pass_changed_seccusful), ShadowToast.getTextOfLatestToast());
        // Success sets the boolean extra "result" to true and sends the app back to the camera
        // list with CLEAR_TOP, which drops the screens above it.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("result", false));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraInfoListActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void passwordMismatchWrongLengthAndNonDigitsAreRefused() throws Exception {
        openLiveView();
        openSettings();
        settings.findViewById(R.id.chaange_pass_lay).performClick();
        Intent intent = started(settings, SettingsPassword.class);
        // Refused tries: a mismatch, 7 digits, 11 digits and non-digits; 8 digits are accepted in
        // the test above.
        String[][] tries = {{"12345678", "12345679"}, {"1234567", "1234567"}, {"12345678901", "12345678901"},
                {"1234abcd", "1234abcd"}};
        int[] messages = {R.string.pass_notmach, R.string.pass_lengthwrong, R.string.pass_lengthwrong,
                R.string.pass_not_numeric};
        for (int i = 0; i < tries.length; i++) {
            SettingsPassword screen = enterPassword(intent, tries[i][0], tries[i][1]);
            assertEquals(screen.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            // A refused try starts nothing, so the password screen stays where it is.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // The camera still has the password it had after reset.
        assertEquals("1234567890", StandInCamera.getInstance().getWifiPassword());
    }

    @Test
    public void aboutShowsAppVersionFirmwareAndProductName() throws Exception {
        openLiveView();
        openSettings();
        settings.findViewById(R.id.about_lay).performClick();

        SettingsAbout about = AppFlow.follow(settings, SettingsAbout.class);

        assertEquals("1.0", text(about, R.id.app_version_textview));
        assertEquals("1.0.3", text(about, R.id.firmware_version_textview));
        assertEquals("Wi-Fi Action Camera", text(about, R.id.product_name_textview));
    }

    @Test
    public void switchingToAnotherWifiThenTappingARowClosesSettings() throws Exception {
        openLiveView();
        openSettings();
        // Moves the phone to another network while settings is open.
        AppFlow.setWifi("Home");

        settings.findViewById(R.id.frequensy_lay).performClick();

        // The row tap closes settings with RESULT_OK and a result intent instead of opening a
        // chooser.
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertNotNull(shadowOf(settings).getResultIntent());
    }
}
