/*
 * Robolectric tests that drive the local photo and video gallery through its screens, with
 * FakeMediaStore as the media store and each file written as a small one-colour JPEG under the
 * external storage root. Each test seeds rows and files with add or file, opens the gallery from a
 * fresh camera list with open, and then checks what the grids, albums, viewer, dialogs and started
 * intents show. The view helpers search only shown views, depth first. They poll with
 * AppFlow.waitFor until a grid holds and lays out the expected count, so taps and selections by
 * position find a child view. The viewer is checked by colour: the window is drawn and the pager's
 * centre pixel is sampled.
 */
package com.welvirel.actioncam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The local gallery, reached from the camera list's gallery buttons: grids, albums, the photo
 * viewer and slide show, delete, share, video playback and the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The two media store tables that add and stored take: rows added to IMAGES appear in the
     * photo grid, and rows added to VIDEOS appear in the video grid.
     */
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /**
     * Runs before every test. It installs the fake media store so the content resolver calls in
     * add, stored and addRowWithoutAFile have a provider. It also sets the Wi-Fi to "Home", under
     * which sharing and the menu's pages work; tests switch to "Action Cam 1" to reach the
     * camera-Wi-Fi messages.
     */
    @Before
    public void setUp() {
        FakeMediaStore.install();
        AppFlow.setWifi("Home");
    }

    // --- data: small one-colour JPEGs on the external storage, most of them in the media store

    private static String file(String path, int color) throws Exception {
        // The path is relative to the external storage root, e.g. "DCIM/Camera/a.jpg". mkdirs
        // creates any folders that do not exist yet, and its result is ignored, so a folder that
        // already exists is fine.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // A 16x16 bitmap filled with one colour keeps the file small. JPEG at quality 90 only
        // approximates that colour, which is why shows rounds each channel before comparing.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static String add(Uri table, String path, int color) throws Exception {
        ContentValues values = new ContentValues();
        // Only the _data column is set, so the row carries just the absolute path returned by
        // file. That same path is what add returns and what the grids list as items.
        values.put(MediaStore.MediaColumns.DATA, file(path, color));
        AppFlow.context().getContentResolver().insert(table, values);
        return values.getAsString(MediaStore.MediaColumns.DATA);
    }

    private static List<String> stored(Uri table) {
        List<String> paths = new ArrayList<>();
        // Reads the _data column of every row in the order the query returns them. A row inserted
        // without a file yields a null entry, as the file-less row tests expect.
        try (Cursor c = AppFlow.context().getContentResolver().query(table, new String[]{"_data"}, null, null, null)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    /**
     * A content URI of the app's file provider, cut to the file's path under the storage root:
     * FileProvider keeps the roots of the test that used it first.
     */
    private static String shared(Object uri) {
        return String.valueOf(uri).replaceFirst("provider/.*(external|external-cache)/", "provider/");
    }

    // --- the screens

    @SuppressWarnings("unchecked")
    private static <T> T waitFor(Supplier<T> found) {
        // A lambda cannot assign a local, so the one-slot array carries the supplier's last result
        // out of the polled condition. The condition holds once that result is non-null, and that
        // value is returned cast to the caller's type.
        Object[] value = new Object[1];
        AppFlow.waitFor(() -> (value[0] = found.get()) != null);
        return (T) value[0];
    }

    /**
     * Searches depth first, in child order, from root. It returns the first view that has the
     * type, is shown and, when text is given, has exactly that text. A given text is read through
     * a TextView cast, so it only suits TextView types. Returns null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root.isShown()
                && (text == null || text.equals(String.valueOf(((TextView) root).getText())))) return (T) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Each call opens a new camera list, clicks one of its gallery buttons and returns the
     * GalleryActivity that the click started. The video button starts it on tab 1, as LaunchTest
     * checks.
     */
    private static Activity open(int button) {
        Activity list = AppFlow.openCameraList();
        list.findViewById(button).performClick();
        return AppFlow.follow(list, GalleryActivity.class);
    }

    /** Picks the tab under that label. */
    private static void tab(Activity activity, int label) {
        // Finds the label's view by its text and clicks it. Idling the main looper then runs the
        // tab switch's posted work before the caller looks for the new list.
        find(activity.getWindow().getDecorView(), TextView.class, activity.getString(label)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown grid, once it lists and lays out that many items. */
    private static GridView grid(Activity activity, int count) throws InterruptedException {
        // Both counts are needed. getCount matches once the adapter has the rows, but
        // getChildCount matches only after layout, and tap and select use getChildAt(position),
        // which is null before then. For example, grid(gallery, 3) keeps polling while 3 rows are
        // loaded but no cells are laid out.
        return waitFor(() -> {
            GridView grid = find(activity.getWindow().getDecorView(), GridView.class, null);
            return grid != null && grid.getAdapter() != null && grid.getCount() == count
                    && grid.getChildCount() == count ? grid : null;
        });
    }

    private static List<Object> items(AdapterView<?> view) {
        List<Object> items = new ArrayList<>();
        // Items come in position order. In these grids each item is a file path, so the lists
        // compare directly with the paths that add and file returned.
        for (int i = 0; i < view.getCount(); i++) items.add(view.getItemAtPosition(i));
        return items;
    }

    private static void tap(AbsListView list, int position) {
        // Passes the laid-out cell, its position and the adapter's id, as a real click does. It
        // then idles so any activity start, dialog or toast the click posts is in place for the
        // assertions.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses the first position, then taps the others: the multi-choice selection. */
    private static void select(GridView grid, int... positions) {
        // Sends a real touch one pixel inside the first cell's top-left corner. After ACTION_DOWN
        // the looper runs one second forward so the long press fires and starts multi-choice mode;
        // ACTION_UP at event time 1000 ms ends the press. The remaining positions are plain taps,
        // which toggle checks in that mode. The assertion fails if a position repeats, since the
        // second tap unchecks it.
        View cell = grid.getChildAt(positions[0]);
        float x = cell.getLeft() + 1, y = cell.getTop() + 1;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 1; i < positions.length; i++) tap(grid, positions[i]);
        assertEquals(positions.length, grid.getCheckedItemCount());
    }

    /** An item of the selection's action bar (shown or in its overflow). */
    private static void action(Activity activity, int id) {
        // Takes the first shown ActionMenuView, which is the bar of the running selection mode.
        // performIdentifierAction runs an item whether it is shown or in the overflow, and it
        // returns false, failing the test, when no item has that id.
        ActionMenuView menu = find(activity.getWindow().getDecorView(), ActionMenuView.class, null);
        assertTrue(menu.getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String dialogText() {
        // Joins the shown texts of the latest dialog in view-tree order, each followed by '|'. A
        // title "Action Cam" above a "Version x" line gives "Action Cam|Version x|", which is what
        // the about check's startsWith relies on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) texts.append(((TextView) view).getText()).append('|');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Clicks the positive button of the latest dialog, which must be a framework AlertDialog. It
     * then idles so the confirmed work posted to the main looper runs.
     */
    private static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the screen shows that colour (pure channels) in the viewer's middle. */
    private static void shows(ViewPager pager, int color) throws InterruptedException {
        // Each poll draws the whole window into a new bitmap and reads the pixel at the pager's
        // centre in window coordinates, so the check is what the screen shows, not which page the
        // pager reports. Channels are rounded at 127: a JPEG red read back as (250, 3, 6) becomes
        // (255, 0, 0), which equals Color.RED.
        AppFlow.waitFor(() -> {
            View screen = pager.getRootView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            int[] at = new int[2];
            pager.getLocationInWindow(at);
            int p = shot.getPixel(at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 2);
            return Color.rgb(Color.red(p) > 127 ? 255 : 0, Color.green(p) > 127 ? 255 : 0, Color.blue(p) > 127 ? 255 : 0) == color;
        });
    }

    private static ViewPager viewer(Activity from) {
        // A tapped photo and the slide-show action both open LocalSlideShowActivity. Its pager is
        // the first shown ViewPager in its window.
        Activity viewer = AppFlow.follow(from, LocalSlideShowActivity.class);
        return find(viewer.getWindow().getDecorView(), ViewPager.class, null);
    }

    // --- the jobs

    @Test
    public void galleryButtonsOpenThePhotoAndVideoGrids() throws Exception {
        // The .mov file below is only written to disk, not inserted into the store, yet the video
        // grid lists it after the store's clip.
        String a = add(IMAGES, "DCIM/Camera/a.jpg", Color.RED);
        String b = add(IMAGES, "ActionCam/b.jpg", Color.GREEN);
        String clip = add(VIDEOS, "DCIM/Camera/clip.mp4", Color.BLUE);
        String mov = file("ActionCam/cam.mov", Color.BLUE);

        // the grid lists the media store's rows last first
        assertEquals(Arrays.asList(b, a), items(grid(open(R.id.photo_gallery_button), 2)));
        // videos: the media store's, then the ActionCam folder's .mov files
        Activity videos = open(R.id.video_gallery_button);
        assertEquals(Arrays.asList(clip, mov), items(grid(videos, 2)));
        // the top bar shows both tabs
        TabWidget tabs = find(videos.getWindow().getDecorView(), TabWidget.class, null);
        // Each tab indicator must have a positive width, meaning it was laid out in the widget
        // rather than left at zero size.
        assertEquals(2, tabs.getTabCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(tabs.getChildTabViewAt(i).getWidth() > 0);
        }
    }

    @Test
    public void tappedPhotoShowsFullScreenAndPagingMovesThroughThePhotos() throws Exception {
        add(IMAGES, "DCIM/Camera/a.jpg", Color.RED);
        add(IMAGES, "DCIM/Camera/b.jpg", Color.GREEN);
        add(IMAGES, "DCIM/Camera/c.jpg", Color.BLUE);
        Activity gallery = open(R.id.photo_gallery_button);
        // Position 0 is the newest row, c.jpg, so the viewer should open on blue.
        tap(grid(gallery, 3), 0);

        // the grid's first photo is the last one added
        ViewPager pager = viewer(gallery);
        shows(pager, Color.BLUE);
        // Moving right goes to the grid's next item, b.jpg, which is green.
        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shows(pager, Color.GREEN);
    }

    @Test
    public void slideShowShowsTheSelectedPhotosAndMovesOnByItself() throws Exception {
        add(IMAGES, "DCIM/Camera/a.jpg", Color.RED);
        add(IMAGES, "DCIM/Camera/b.jpg", Color.GREEN);
        add(IMAGES, "DCIM/Camera/c.jpg", Color.BLUE);
        Activity gallery = open(R.id.photo_gallery_button);
        // Positions 2 and 0 are a.jpg (red) and c.jpg (blue), and position 2 is selected first.
        select(grid(gallery, 3), 2, 0);
        action(gallery, R.id.action_slideshow);

        ViewPager pager = viewer(gallery);
        assertEquals(2, pager.getAdapter().getCount());
        // The slide show opens on red, the photo selected first, although blue comes first in the
        // grid. Its order follows the selection, not the grid.
        shows(pager, Color.RED);
        // its timer turns the page after about five seconds
        shows(pager, Color.BLUE);
    }

    @Test
    public void deletingSelectedPhotosAfterConfirmationRemovesThemAndReloadsTheGrid() throws Exception {
        String a = add(IMAGES, "DCIM/Camera/a.jpg", Color.RED);
        String b = add(IMAGES, "DCIM/Camera/b.jpg", Color.GREEN);
        String c = add(IMAGES, "DCIM/Camera/c.jpg", Color.BLUE);
        Activity gallery = open(R.id.photo_gallery_button);
        // In newest-first order, positions 0 and 2 are c.jpg and a.jpg, which leaves b.jpg.
        select(grid(gallery, 3), 0, 2);
        action(gallery, R.id.action_delete);
        // The confirmation counts the selection: two files.
        assertTrue(dialogText().contains("Delete 2 files?"));
        confirm();

        // Both store rows and both files are gone, and the grid reloads to the one remaining path.
        assertEquals(Arrays.asList(b), stored(IMAGES));
        assertFalse(new File(a).exists() || new File(c).exists());
        assertEquals(Arrays.asList(b), items(grid(gallery, 1)));
    }

    @Test
    public void deletingSelectedVideosRemovesStoreRowsAndFolderFiles() throws Exception {
        for (String name : new String[]{"1", "2", "3"}) {
            add(VIDEOS, "DCIM/Camera/" + name + ".mp4", Color.RED);
            file("ActionCam/" + name + ".mov", Color.BLUE);
        }
        Activity gallery = open(R.id.video_gallery_button);
        // Six items: the three store videos, then the three .mov files from the ActionCam folder.
        // The paths are captured before deleting so the result can be compared by position.
        GridView grid = grid(gallery, 6);
        List<Object> shown = items(grid);
        select(grid, 0, 1, 3, 4);
        action(gallery, R.id.action_delete);
        confirm();

        // Positions 2 and 5 stay unchecked: one store video and one .mov file. Only the first kept
        // path is a store row, so it must be the one row left in the table.
        List<Object> kept = Arrays.asList(shown.get(2), shown.get(5));
        assertEquals(kept, items(grid(gallery, 2)));
        assertEquals(kept.subList(0, 1), stored(VIDEOS));
        // Every listed file exists exactly when it was kept, which covers both the store videos
        // and the folder files.
        for (Object path : shown) assertEquals(kept.contains(path), new File((String) path).exists());
    }

    /** A media store row with no file, which the grids leave out. */
    private static void addRowWithoutAFile(Uri table) {
        // The row's _data is null, which stored reads back as a null path.
        ContentValues values = new ContentValues();
        values.putNull(MediaStore.MediaColumns.DATA);
        AppFlow.context().getContentResolver().insert(table, values);
    }

    @Test
    public void tappingOrDeletingBesideAStoreRowWithoutAFileReachesTheChosenItem() throws Exception {
        String a = add(IMAGES, "DCIM/Camera/a.jpg", Color.RED);
        add(IMAGES, "DCIM/Camera/b.jpg", Color.GREEN);
        addRowWithoutAFile(IMAGES);
        String v1 = add(VIDEOS, "DCIM/Camera/1.mp4", Color.RED);
        addRowWithoutAFile(VIDEOS);
        add(VIDEOS, "DCIM/Camera/2.mp4", Color.RED);

        Activity photos = open(R.id.photo_gallery_button);
        tap(grid(photos, 2), 0);
        // Position 0 is b.jpg even though the file-less row is the newest row, so the viewer shows
        // green.
        shows(viewer(photos), Color.GREEN);
        select(grid(photos, 2), 0);
        action(photos, R.id.action_delete);
        confirm();
        // b.jpg's row was removed; a.jpg's row and the file-less row remain in insertion order.
        assertEquals(Arrays.asList(a, null), stored(IMAGES));

        Activity videos = open(R.id.video_gallery_button);
        // Position 1 here is 2.mp4, the last video added, so the delete has to step past the
        // file-less row that lies between the two videos.
        select(grid(videos, 2), 1);
        action(videos, R.id.action_delete);
        confirm();
        assertEquals(Arrays.asList(v1, null), stored(VIDEOS));
    }

    @Test
    public void slideShowInAnArabicLocaleShowsTheSelectedPhoto() throws Exception {
        add(IMAGES, "DCIM/Camera/a.jpg", Color.RED);
        add(IMAGES, "DCIM/Camera/b.jpg", Color.GREEN);
        addRowWithoutAFile(IMAGES);
        Activity gallery = open(R.id.photo_gallery_button);
        // Position 0 is b.jpg, so the slide show must show green.
        select(grid(gallery, 2), 0);
        // The default locale is changed only around the slide show and restored in finally, so
        // later tests run in the original one.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            action(gallery, R.id.action_slideshow);
            shows(viewer(gallery), Color.GREEN);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void sharingSendsContentUrisAndOnACameraWifiShowsNotAvailable() throws Exception {
        add(IMAGES, "DCIM/Camera/a.jpg", Color.RED);
        add(IMAGES, "DCIM/Camera/b.jpg", Color.GREEN);
        add(VIDEOS, "DCIM/Camera/v.mp4", Color.BLUE);
        // The expected URIs are compared after shared strips the provider's root segment.
        String provider = "content://com.welvirel.actioncam.provider/DCIM/Camera/";
        Activity gallery = open(R.id.photo_gallery_button);
        select(grid(gallery, 2), 0, 1);
        action(gallery, R.id.action_share);
        // The share starts a chooser, and the send intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The selection order, b.jpg then a.jpg (positions 0 and 1), is kept in EXTRA_STREAM.
        assertEquals(Arrays.asList(provider + "b.jpg", provider + "a.jpg"), Arrays.asList(shared(uris.get(0)), shared(uris.get(1))));

        gallery = open(R.id.video_gallery_button);
        select(grid(gallery, 1), 0);
        action(gallery, R.id.action_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(provider + "v.mp4", shared(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        // On the camera's Wi-Fi the same share starts no activity and shows the not-available
        // message instead.
        AppFlow.setWifi("Action Cam 1");
        action(gallery, R.id.action_share);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(dialogText().contains(gallery.getString(R.string.share_not_message)));
    }

    private static Map<String, String> albums(ListView list) {
        Map<String, String> albums = new HashMap<>();
        // Maps each laid-out row's name to its size text. The HashMap ignores row order, and rows
        // that are not laid out are missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            albums.put(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString(),
                    ((TextView) list.getChildAt(i).findViewById(R.id.album_size)).getText().toString());
        }
        return albums;
    }

    @Test
    public void albumsListTheirCountsAndOpenOnlyTheirItems() throws Exception {
        String a = add(IMAGES, "DCIM/Camera/a.jpg", Color.RED);
        String b = add(IMAGES, "DCIM/Camera/b.jpg", Color.GREEN);
        add(IMAGES, "ActionCam/c.jpg", Color.BLUE);
        add(VIDEOS, "DCIM/Camera/v1.mp4", Color.RED);
        String v2 = add(VIDEOS, "ActionCam/v2.mp4", Color.RED);
        String mov = file("ActionCam/cam.mov", Color.BLUE);

        Activity gallery = open(R.id.photo_gallery_button);
        tab(gallery, R.string.label_albums);
        ListView list = waitFor(() -> find(gallery.getWindow().getDecorView(), ListView.class, null));
        // Photo albums are named after their folders and count the store's images in each one.
        Map<String, String> expected = new HashMap<>();
        expected.put("Camera", "2");
        expected.put("ActionCam", "1");
        assertEquals(expected, albums(list));
        Activity album = openAlbum(list, "Camera");
        // The album's grid holds only its folder's photos, newest first.
        assertEquals(Arrays.asList(b, a), items(grid(album, 2)));
        tap(grid(album, 2), 0);
        shows(viewer(album), Color.GREEN);

        Activity videos = open(R.id.video_gallery_button);
        tab(videos, R.string.label_playlists);
        list = waitFor(() -> find(videos.getWindow().getDecorView(), ListView.class, null));
        // Only Camera changes for videos. ActionCam stays at "1" because it counts the store's
        // v2.mp4, not cam.mov.
        expected.put("Camera", "1");
        assertEquals(expected, albums(list));
        // the ActionCam album also lists the folder's .mov files
        assertEquals(Arrays.asList(v2, mov), items(grid(openAlbum(list, "ActionCam"), 2)));
    }

    private static Activity openAlbum(ListView list, String name) {
        // Looks only among laid-out rows and takes the list's context as the activity the album
        // opens from. It throws an AssertionError carrying the name when no row has it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                tap(list, i);
                return AppFlow.follow((Activity) list.getContext(), AlbumViewActivity.class);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void tappingAVideoPlaysItInAPlayer() throws Exception {
        add(VIDEOS, "DCIM/Camera/v.mp4", Color.BLUE);
        Activity gallery = open(R.id.video_gallery_button);
        // A video tap hands the file to an outside player: ACTION_VIEW on a provider URI, with a
        // video type and the read grant the player needs to open it.
        tap(grid(gallery, 1), 0);
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content://com.welvirel.actioncam.provider/DCIM/Camera/v.mp4", shared(play.getData()));
        assertTrue(play.getType().startsWith("video/"));
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // no player
        shadowOf(gallery.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric fails startActivity for intents that no activity
        // resolves, so the same tap now ends in the no-player toast.
        tap(grid(gallery, 1), 0);
        assertEquals(gallery.getString(R.string.message_no_video_player), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryMenuShowsAboutOpensPagesOrTheInternetErrorAndTheLicense() throws Exception {
        Activity gallery = open(R.id.photo_gallery_button);
        shadowOf(gallery).clickMenuItem(R.id.about);
        ShadowLooper.idleMainLooper();
        // The about dialog's first texts are the title and the version line.
        assertTrue(dialogText().startsWith("Action Cam|Version "));

        shadowOf(gallery).clickMenuItem(R.id.help);
        Intent page = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(gallery.getString(R.string.url_help)), page.getData());

        // no browser
        shadowOf(gallery.getApplication()).checkActivities(true);
        // With no browser the help page cannot open, so an internet message is shown instead.
        shadowOf(gallery).clickMenuItem(R.id.help);
        ShadowLooper.idleMainLooper();
        assertTrue(dialogText().contains("Help needs an internet connection."));
        // Starting activities goes back to unchecked so the license item below can start
        // LicenseActivity.
        shadowOf(gallery.getApplication()).checkActivities(false);

        // On the camera's Wi-Fi the manual is not opened at all.
        AppFlow.setWifi("Action Cam 1");
        shadowOf(gallery).clickMenuItem(R.id.manual);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(dialogText().contains("Manual needs an internet connection."));

        shadowOf(gallery).clickMenuItem(R.id.license);
        assertEquals(LicenseActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }
}
