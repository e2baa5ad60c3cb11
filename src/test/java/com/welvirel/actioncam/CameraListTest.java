/*
 * Robolectric tests that drive the camera list screen through each row's long-press menu. Each
 * test installs the in-memory media store, opens the list with AppFlow, sets the phone's Wi-Fi
 * name and picks menu items on rows. It then checks the row text, the saved camera names and
 * aliases, the alert text and which activity was started. Row views exist only after the main
 * looper has run and the list has been measured and laid out, so every row lookup goes through
 * row(). Rotation is simulated by recreating an activity controller and then reading the list and
 * its ListView again.
 */
package com.welvirel.actioncam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvirel.actioncam.utils.PreferenceUtils;
import com.welvirel.actioncam.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    /**
     * rotate() reassigns both fields, so the helpers always read the views of the current activity
     * instance.
     */
    private CameraInfoListActivity list;
    private ListView cameras;

    @Before
    public void openList() {
        FakeMediaStore.install();
        list = AppFlow.openCameraList();
        cameras = list.findViewById(R.id.camera_list);
        // The fragment at camerainfo_list must be the ListView's long-press menu listener, because
        // that fragment receives the items that choose() dispatches.
        assertSame(list.getSupportFragmentManager().findFragmentById(R.id.camerainfo_list),
                shadowOf(cameras).getOnCreateContextMenuListener());
    }

    /** Lays the list out as the screen would and returns the row's view. */
    private View row(int row) {
        // Posted work such as adapter updates runs first, so the list holds the current rows
        // before it is laid out.
        ShadowLooper.idleMainLooper();
        // A ListView creates no child views until it is measured and laid out, and the fixed
        // 1000x1000 size leaves room for the first rows. getChildAt counts visible children, so
        // the index matches the adapter position only while row 0 is at the top.
        cameras.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        cameras.layout(0, 0, 1000, 1000);
        return cameras.getChildAt(row);
    }

    /** Chooses an item of a row's long-press menu. */
    private void choose(final int row, int item) {
        final View view = row(row);
        // A plain RoboMenuItem carries no menu info, so this override supplies an
        // AdapterContextMenuInfo with both position and id set to row, as a real long-press on
        // that row would.
        RoboMenuItem menuItem = new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(view, row, row);
            }
        };
        // Passing the item with FEATURE_CONTEXT_MENU sends it down the context-menu path rather
        // than the options menu.
        list.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menuItem);
        // Dialogs and list changes that the handler posts appear only after this idle.
        ShadowLooper.idleMainLooper();
    }

    private String rowName(int row) {
        TextView name = row(row).findViewById(R.id.name);
        // This returns null when the row's view has no name view, which the tests use to recognise
        // a row without a saved camera.
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void addingTheCurrentCameraSavesItAndOpensIt() {
        // Before any camera is saved, row 0 has no name view.
        assertNull(rowName(0));
        AppFlow.setWifi("Home");
        choose(0, R.id.menu_camera_connect);
        // On a Wi-Fi named "Home", connecting is refused with the wrong-Wi-Fi alert and nothing is
        // saved.
        assertEquals(list.getString(R.string.dialog_message_wrong_wifi), AppFlow.latestAlertText());

        AppFlow.setWifi("Action Cam 1");
        choose(0, R.id.menu_camera_connect);
        // On the camera's own Wi-Fi, connecting saves the SSID as the row's name, adds it to the
        // stored name list, starts MainActivity and checks the row's connection toggle.
        assertEquals("Action Cam 1", rowName(0));
        assertEquals(Arrays.asList("Action Cam 1"), PreferenceUtils.loadCameraNames(list));
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        ToggleButton state = row(0).findViewById(R.id.connection_state);
        assertTrue(state.isChecked());

        // Connecting again from the next row on the same Wi-Fi is refused as a duplicate, and row
        // 1 stays without a name.
        choose(1, R.id.menu_camera_connect);
        assertEquals(list.getString(R.string.dialog_message_camera_exists), AppFlow.latestAlertText());
        assertNull(rowName(1));
    }

    @Test
    public void savedCameraConnectsOnlyOnItsOwnWifi() {
        AppFlow.setWifi("Action Cam 1");
        choose(0, R.id.menu_camera_connect);
        // This drains the MainActivity start from the first connect, so the later assertNull sees
        // only what the second attempt started.
        shadowOf(list).getNextStartedActivity();

        AppFlow.setWifi("Action Cam 2");
        choose(0, R.id.menu_camera_connect);
        // On another camera's Wi-Fi, the saved row asks to reconnect to its own network, with the
        // saved name filled into the format. No activity starts and the toggle stays unchecked.
        assertEquals(String.format(list.getString(R.string.format_reconnect_to_camera), "Action Cam 1"), AppFlow.latestAlertText());
        assertNull(shadowOf(list).getNextStartedActivity());
        ToggleButton state = row(0).findViewById(R.id.connection_state);
        assertFalse(state.isChecked());

        AppFlow.setWifi("Action Cam 1");
        choose(0, R.id.menu_camera_connect);
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    private void rename(String alias) {
        choose(0, R.id.menu_camera_rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.text1)).setText(alias);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename result is applied to the list only after this idle.
        ShadowLooper.idleMainLooper();
    }

    /** Rotates the screen: Android recreates the activity and the dialog fragments it shows. */
    private void rotate(ActivityController<CameraInfoListActivity> screen) {
        // recreate() destroys the activity and builds a new one, so the old list and ListView
        // references go stale and are replaced below.
        screen.recreate();
        list = screen.get();
        cameras = list.findViewById(R.id.camera_list);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dialogsOutliveARotationAndOnesThatLostTheirActionClose() {
        AppFlow.setWifi("Action Cam 1");
        choose(0, R.id.menu_camera_connect);
        // The list from AppFlow has no controller that can be recreated, so a new controller is
        // built over the same intent and the tests continue on its activity.
        ActivityController<CameraInfoListActivity> screen =
                Robolectric.buildActivity(CameraInfoListActivity.class, list.getIntent()).setup();
        list = screen.get();

        shadowOf(list).clickMenuItem(R.id.about);
        rotate(screen);
        // The About dialog is shown again after rotation, with the version name in its message and
        // the app name as its title.
        assertEquals(String.format(list.getString(R.string.format_about_info), UIUtils.getVersionName(list)),
                AppFlow.latestAlertText());
        assertEquals(list.getString(R.string.app_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // For both rename and delete, the dialog opened from a row is no longer showing after
        // rotation, and the camera keeps its name.
        for (int item : new int[]{R.id.menu_camera_rename, R.id.menu_camera_delete}) {
            choose(0, item);
            rotate(screen);
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals("Action Cam 1", rowName(0));
        }
    }

    @Test
    public void renamingAndDeletingASavedCamera() {
        AppFlow.setWifi("Action Cam 1");
        choose(0, R.id.menu_camera_connect);
        rename("");
        // An empty alias is refused with a toast, and the row keeps the SSID as its name.
        assertEquals("Name could not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Action Cam 1", rowName(0));

        rename("Bike cam");
        assertEquals("Bike cam", rowName(0));
        // The alias is stored under the camera's SSID, and the row shows the alias in place of the
        // SSID.
        assertEquals("Bike cam", PreferenceUtils.getCameraAlias(list, "Action Cam 1"));

        choose(0, R.id.menu_camera_delete);
        // The delete confirmation names the camera by its alias, not its SSID.
        assertEquals(String.format(list.getString(R.string.format_delete_camera_confirmation), "Bike cam"), AppFlow.latestAlertText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(rowName(0));
        assertTrue(PreferenceUtils.loadCameraNames(list).isEmpty());
        // Deleting removes both the saved name and its alias, leaving both stores empty.
        assertTrue(PreferenceUtils.loadAliases(list).isEmpty());
    }
}
