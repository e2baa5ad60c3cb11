/*
 * Robolectric tests of the camera files screens against StandInCamera, reached through the current
 * camera's session. They cover the video and photo tabs, playback on the camera or after a
 * download, multi-file download and delete, and the remote slide show. setUp resets StandInCamera,
 * switches to the camera's Wi-Fi, connects from the camera list to the live view and waits for its
 * start-up tasks. The fields are filled in a fixed order: setUp sets main, openGallery sets
 * gallery, showTab sets grid, and selectAndPick and confirm then act on that grid. Tests make
 * files with record and capturePhoto and compare the screens with the session's listFiles.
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
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.View.Activity.VideoPbActivity;
import com.lannotix.wificam.customer.CameraSession;
import com.lannotix.wificam.customer.PropertyClient;
import com.lannotix.wificam.customer.StandInCamera;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.lannotix.wificam.customer.type.ICatchFrameBuffer;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;
import com.welvirel.actioncam.utils.BitmapUtils;
import com.welvirel.actioncam.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteFilesTest {

    /**
     * main is the live view opened in setUp, gallery is the camera files screen, and grid is the
     * fragment of the tab last shown by showTab.
     */
    private Activity main;
    private RemoteMediaTabbedActivity gallery;
    private RemoteMediaGridFragment grid;

    @Before
    public void setUp() throws InterruptedException {
        // StandInCamera is reset first, so each test starts with its files and its switches, such
        // as the SD card and playback support, in the reset state.
        StandInCamera.reset();
        FakeMediaStore.install();
        CameraInfoListActivity list = AppFlow.openCameraList();
        AppFlow.setWifi("Action Cam 1");
        list.findViewById(R.id.tap_connect).performClick();
        main = AppFlow.follow(list, MainActivity.class);
        // The live view's start-up tasks (its labels, then the resolution update that restarts
        // the live view) end before a test begins, behind any task an earlier test left queued.
        for (int i = 0; i < 2; i++) {
            // Each round idles the main looper, then queues a latch on AsyncTask's default serial
            // executor. The latch falls only after the tasks queued before it have run. The second
            // round covers the work that the first round's tasks post.
            ShadowLooper.idleMainLooper();
            CountDownLatch ran = new CountDownLatch(1);
            AsyncTask.execute(ran::countDown);
            assertTrue(ran.await(10, TimeUnit.SECONDS));
        }
        ShadowLooper.idleMainLooper();
    }

    private static CameraSession session() {
        // Read afresh on each call from the global info's current camera.
        return GlobalInfo.getInstance().getCurrentCamera().getSession();
    }

    private static void record(int count) {
        // Each start and stop adds one video to the camera's list, so record(3) gives the three
        // videos the grid waits for.
        for (int i = 0; i < count; i++) {
            assertTrue(session().startMovieRecord());
            assertTrue(session().stopMovieRecord());
        }
    }

    /** The live view's gallery button, then the grid once it shows the camera's videos. */
    private GridView openGallery(int videos) throws InterruptedException {
        // The live view's button starts the camera files screen, which is followed and built. The
        // videos tab is then shown and waited on with the expected count.
        main.findViewById(R.id.show_remote_media).performClick();
        gallery = AppFlow.follow(main, RemoteMediaTabbedActivity.class);
        return showTab("videos_tab", videos);
    }

    /** Switches the camera files' screen to that tab, then returns its grid once it shows that many files. */
    private GridView showTab(String tag, int count) {
        ((TabHost) gallery.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // The tab tag is also the fragment's tag. The wait needs the laid-out children to equal
        // count, not just an adapter, so getChildAt by position works; with a count of 0 it only
        // needs the adapter to be set.
        ShadowLooper.idleMainLooper();
        grid = (RemoteMediaGridFragment) gallery.getSupportFragmentManager().findFragmentByTag(tag);
        AppFlow.waitFor(() -> grid.gridView.getAdapter() != null && grid.gridView.getChildCount() == count);
        return grid.gridView;
    }

    private static Bitmap shown(ImageView view) {
        // Returns null when the view shows no bitmap yet, such as before its load finishes.
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static void confirm(Fragment host, String tag) {
        // The first idle commits the dialog fragment, so the lookup by tag in the host's child
        // fragment manager finds it. The second idle lets the confirmed work start. The delete
        // dialogs use the same "download_alert_dialog" tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Checks the positions (starting the grid's action mode) and picks the action mode's item. */
    private void selectAndPick(int action, int... positions) {
        // Checking a position starts or updates the grid's action mode, so the looper is idled
        // after each one. The item is then run from mMode's menu, and the test fails if no item
        // has that id.
        for (int position : positions) {
            grid.gridView.setItemChecked(position, true);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(grid.mMode.getMenu().performIdentifierAction(action, 0));
        ShadowLooper.idleMainLooper();
    }

    private static File local(ICatchFile file) {
        // Downloads land in the video folder under the camera file's name, and photos do too.
        return new File(FileUtils.getVideoFolder(), file.getFileName());
    }

    /** Takes that many photos, shows them in the camera files' Photos tab and taps the one at index: the slide show's intent. */
    private Intent slideShowOf(int count, int index) throws InterruptedException {
        // Photos need still-preview mode. The gallery opens on an empty videos tab, then the
        // Photos tab is shown with count items and the one at index is tapped. The intent is
        // returned unstarted, so each test builds the slide show itself and controls its life
        // cycle.
        assertTrue(session().changePreviewMode(ICatchPreviewMode.ICH_STILL_PREVIEW_MODE));
        for (int i = 0; i < count; i++) {
            assertTrue(session().capturePhoto());
        }
        openGallery(0);
        GridView view = showTab("photos_tab", count);
        view.performItemClick(view.getChildAt(index), index, index);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(RemoteSlideShowActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ActivityController<RemoteSlideShowActivity> slideShow(Intent intent) {
        // setup runs the activity through create, start and resume. The controller is returned so
        // tests can recreate or destroy it.
        return Robolectric.buildActivity(RemoteSlideShowActivity.class, intent).setup();
    }

    private static RemoteSlideShowFragment slides(FragmentActivity host) {
        return (RemoteSlideShowFragment) host.getSupportFragmentManager().findFragmentByTag("slideshow_fragment");
    }

    private static ImageView page(RemoteSlideShowFragment slides, ICatchFile file) {
        // Pages are tagged with their file handle, so a page is found by its photo rather than its
        // position. The result is null when that page is not built.
        return (ImageView) slides.viewPager.findViewWithTag(file.getFileHandle());
    }

    private static boolean loaded(RemoteSlideShowFragment slides, ICatchFile file) {
        ImageView page = page(slides, file);
        return page != null && shown(page) != null;
    }

    /** The progress dialogs shown so far, or only those still showing. */
    private static long progressDialogs(boolean showing) {
        // ShadowDialog keeps every dialog shown during the test. With false this counts all
        // progress dialogs ever shown; with true it counts only those still on screen.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && (!showing || d.isShowing())).count();
    }

    @Test
    public void galleryStopsTheLiveViewAndShowsTheVideosWithThumbnails() throws InterruptedException {
        record(3);
        // The live view delivers frames before the gallery opens and none after, so opening the
        // gallery stops it.
        assertNotNull(session().getNextVideoFrame());
        GridView view = openGallery(3);
        assertNull(session().getNextVideoFrame());
        List<ICatchFile> videos = session().listFiles(ICatchFileType.ICH_TYPE_VIDEO);
        // Cell i must match the first playback frame of the camera's video i, decoded at the
        // 160x120 thumbnail size. The wait allows for the thumbnails loading in the background.
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = view.getChildAt(i).findViewById(R.id.thumbnail);
            ICatchFrameBuffer frame = session().getVideoPlaybackFrames(videos.get(i)).get(0);
            Bitmap expected = BitmapUtils.decodeSampledBitmapFromByteArray(frame.getBuffer(), 0, frame.getFrameSize(), 160, 120);
            AppFlow.waitFor(() -> expected.sameAs(shown(thumbnail)));
        }
    }

    @Test
    public void thePhotosTabShowsTheCameraPhotos() throws InterruptedException {
        // One video lets the videos tab be waited on with a count of 1 before switching to the
        // photos.
        record(1);
        assertTrue(session().changePreviewMode(ICatchPreviewMode.ICH_STILL_PREVIEW_MODE));
        assertTrue(session().capturePhoto());
        assertTrue(session().capturePhoto());
        openGallery(1);
        GridView view = showTab("photos_tab", 2);
        // The Photos tab lists the two photos in the camera's order.
        assertEquals(session().listFiles(ICatchFileType.ICH_TYPE_IMAGE), Arrays.asList(view.getAdapter().getItem(0), view.getAdapter().getItem(1)));
    }

    @Test
    public void tappingAVideoPlaysItOnTheCamera() throws InterruptedException {
        record(1);
        assertTrue(session().startMovieRecord());
        Thread.sleep(1000); // the camera keeps a frame a second: this video gets two
        assertTrue(session().stopMovieRecord());
        GridView view = openGallery(2);
        // Position 1 is the two-frame video. The player's content view holds a single ImageView.
        view.performItemClick(view.getChildAt(1), 1, 1);
        VideoPbActivity player = AppFlow.follow(gallery, VideoPbActivity.class);
        ImageView screen = (ImageView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        List<ICatchFrameBuffer> frames = session().getVideoPlaybackFrames(session().listFiles(ICatchFileType.ICH_TYPE_VIDEO).get(1));
        assertEquals(2, frames.size());
        // Each frame must be on screen in turn, with the looper moved one second between them to
        // match the camera's one frame a second.
        for (ICatchFrameBuffer frame : frames) {
            assertTrue(BitmapFactory.decodeByteArray(frame.getBuffer(), 0, frame.getFrameSize()).sameAs(shown(screen)));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void withoutPlaybackAVideoIsDownloadedOnceThenPlayed() throws InterruptedException {
        StandInCamera.getInstance().setVideoPlaybackSupported(false);
        record(1);
        GridView view = openGallery(1);
        ICatchFile video = session().listFiles(ICatchFileType.ICH_TYPE_VIDEO).get(0);

        // Without playback support, a tap asks to download the video first.
        view.performItemClick(view.getChildAt(0), 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.text_wait_for_playback), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs in the background. The player intent appears once it is done, and the
        // local file then has the camera's full size.
        AppFlow.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(video.getFileSize(), local(video).length());

        // A second tap shows no new dialog and opens the same local file.
        int dialogs = ShadowDialog.getShownDialogs().size();
        view.performItemClick(view.getChildAt(0), 0, 0);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(play.getData(), shadowOf(gallery).getNextStartedActivity().getData());
    }

    @Test
    public void downloadsTheSelectedVideosButNot1440HighOnes() throws InterruptedException {
        record(1);
        // The three videos are recorded at the default size, at 2560x1440 and at 1280x720, so
        // index 1 is the 1440-high one.
        assertTrue(session().getPropertyClient().setStringPropertyValue(PropertyClient.VIDEO_SIZE, "2560x1440 30"));
        record(1);
        assertTrue(session().getPropertyClient().setStringPropertyValue(PropertyClient.VIDEO_SIZE, "1280x720 60"));
        record(1);
        List<ICatchFile> videos = session().listFiles(ICatchFileType.ICH_TYPE_VIDEO);
        openGallery(3);

        // Picking the 1440-high video alone shows a toast and no confirmation.
        selectAndPick(R.id.action_download, 1);
        assertEquals(gallery.getString(R.string.hi_res_vid_down), ShadowToast.getTextOfLatestToast());
        assertNull(grid.getChildFragmentManager().findFragmentByTag("download_alert_dialog"));

        selectAndPick(R.id.action_download, 0, 2);
        confirm(grid, "download_alert_dialog");
        // The progress dialog fragment is shown while the download runs and is removed at the end,
        // followed by the summary alert.
        assertNotNull(grid.getChildFragmentManager().findFragmentByTag("download_progress_dialog"));
        AppFlow.waitFor(() -> grid.getChildFragmentManager().findFragmentByTag("download_progress_dialog") == null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(
                "Downloaded 2 videos. \nSome videos have not been downloaded"));
        // Each downloaded video has its full size and was passed to the media scanner. The
        // 1440-high one was not written.
        for (int i : new int[]{0, 2}) {
            assertEquals(videos.get(i).getFileSize(), local(videos.get(i)).length());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(local(videos.get(i)).getAbsolutePath()));
        }
        assertFalse(local(videos.get(1)).exists());
    }

    @Test
    public void deletesTheSelectedFilesFromTheCameraAndTheGrid() throws InterruptedException {
        record(3);
        ICatchFile kept = session().listFiles(ICatchFileType.ICH_TYPE_VIDEO).get(1);
        GridView view = openGallery(3);
        selectAndPick(R.id.action_delete, 0, 2);
        // The delete confirms through the same dialog tag. The action mode ends, leaving mMode
        // null, once the delete is done.
        confirm(grid, "download_alert_dialog");
        AppFlow.waitFor(() -> grid.mMode == null);
        assertEquals(1, session().listFiles(ICatchFileType.ICH_TYPE_VIDEO).size());
        assertEquals(kept, session().listFiles(ICatchFileType.ICH_TYPE_VIDEO).get(0));
        // The grid's adapter now holds only the kept video.
        assertEquals(1, view.getAdapter().getCount());
        assertEquals(kept, view.getAdapter().getItem(0));

        // Tapping position 0 plays the kept video: the player stays open and shows its first
        // frame.
        view.performItemClick(view.getChildAt(0), 0, 0);
        VideoPbActivity player = AppFlow.follow(gallery, VideoPbActivity.class);
        assertFalse(player.isFinishing());
        ImageView screen = (ImageView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ICatchFrameBuffer frame = session().getVideoPlaybackFrames(kept).get(0);
        assertTrue(BitmapFactory.decodeByteArray(frame.getBuffer(), 0, frame.getFrameSize()).sameAs(shown(screen)));
    }

    @Test
    public void aDownloadThatFailsShowsTheError() throws InterruptedException {
        record(1);
        ICatchFile video = session().listFiles(ICatchFileType.ICH_TYPE_VIDEO).get(0);
        openGallery(1);
        // Taking the card out after the grid has loaded makes the download fail.
        StandInCamera.getInstance().setSdCardInserted(false);
        selectAndPick(R.id.action_download, 0);
        confirm(grid, "download_alert_dialog");
        AppFlow.waitFor(() -> gallery.getString(R.string.message_download_error).equals(ShadowToast.getTextOfLatestToast()));
        // The failure removes the progress dialog and leaves no file behind.
        assertNull(grid.getChildFragmentManager().findFragmentByTag("download_progress_dialog"));
        assertFalse(local(video).exists());
    }

    @Test
    public void slideShowPagesDeletesAndDownloadsTheCameraPhotos() throws InterruptedException {
        RemoteSlideShowActivity host = slideShow(slideShowOf(3, 1)).get();
        List<ICatchFile> photos = session().listFiles(ICatchFileType.ICH_TYPE_IMAGE);
        RemoteSlideShowFragment slides = slides(host);

        // The pager has three pages and opens on the tapped index 1.
        assertEquals(3, slides.viewPager.getAdapter().getCount());
        assertEquals(1, slides.viewPager.getCurrentItem());
        ImageView page = page(slides, photos.get(1));
        AppFlow.waitFor(() -> shown(page) != null);

        // The slide show's own download and delete buttons act on the current page's photo and
        // confirm with the same dialog tag.
        slides.downloadImage.performClick();
        confirm(slides, "download_alert_dialog");
        AppFlow.waitFor(() -> host.getString(R.string.message_download_finished).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(photos.get(1).getFileSize(), local(photos.get(1)).length());

        slides.deleteImage.performClick();
        confirm(slides, "download_alert_dialog");
        // After the delete the pager drops to two pages, and the camera no longer lists the photo.
        AppFlow.waitFor(() -> slides.viewPager.getAdapter().getCount() == 2);
        assertEquals(2, session().listFiles(ICatchFileType.ICH_TYPE_IMAGE).size());
        assertFalse(session().listFiles(ICatchFileType.ICH_TYPE_IMAGE).contains(photos.get(1)));
    }

    @Test
    public void filesThatComeLateShowWithNoLoadingDialogLeftOpen() throws InterruptedException {
        record(2);
        assertTrue(session().destroySession()); // the camera's list is not available yet
        // Dialogs shown earlier are counted first, so only the new ones are measured.
        long shown = progressDialogs(false);
        main.findViewById(R.id.show_remote_media).performClick();
        gallery = AppFlow.follow(main, RemoteMediaTabbedActivity.class);
        // Opening the screen without a list shows at least two progress dialogs, but never more
        // than one on screen at once.
        AppFlow.waitFor(() -> progressDialogs(false) >= shown + 2);
        assertTrue(progressDialogs(true) <= 1);

        // Once the session is back, the videos tab shows both files and no progress dialog stays
        // open.
        assertTrue(session().prepareSession());
        showTab("videos_tab", 2);
        assertEquals(0, progressDialogs(true));
    }

    @Test
    public void leavingTheCameraFilesWhileTheyLoadDoesNotCrash() {
        record(1);
        // Queued loads are collected here instead of being run.
        List<Runnable> loads = new ArrayList<>();
        AsyncTask.setDefaultExecutor(loads::add); // the background loads wait until the screen is left
        try {
            main.findViewById(R.id.show_remote_media).performClick();
            ActivityController<RemoteMediaTabbedActivity> files = Robolectric.buildActivity(
                    RemoteMediaTabbedActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            ShadowLooper.idleMainLooper();
            assertFalse(loads.isEmpty());
            // The collected loads run after destroy. The test passes if neither they nor their
            // posted results throw.
            files.pause().stop().destroy();
            // The loop walks a copy, so loads queued while running do not modify the list being
            // walked.
            for (Runnable load : new ArrayList<>(loads)) {
                load.run();
            }
            ShadowLooper.idleMainLooper();
        } finally {
            // The default executor is static, so it is put back for later tests whatever happens
            // in the test.
            AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Test
    public void aFailedDownloadToPlayLeavesTheNextDownloadItsSummary() throws InterruptedException {
        StandInCamera.getInstance().setVideoPlaybackSupported(false);
        record(1);
        GridView view = openGallery(1);
        // The card is removed before the tap, so the download for playback fails.
        StandInCamera.getInstance().setSdCardInserted(false);
        view.performItemClick(view.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> gallery.getString(R.string.message_download_error).equals(ShadowToast.getTextOfLatestToast()));

        // With the card back, a plain download must end in its own summary and start no player
        // left over from the failed request.
        StandInCamera.getInstance().setSdCardInserted(true);
        selectAndPick(R.id.action_download, 0);
        confirm(grid, "download_alert_dialog");
        AppFlow.waitFor(() -> grid.getChildFragmentManager().findFragmentByTag("download_progress_dialog") == null);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Downloaded 1 video"));
    }

    @Test
    public void aRecreatedSlideShowKeepsOneSlideShowOfThePhotos() throws InterruptedException {
        ActivityController<RemoteSlideShowActivity> controller = slideShow(slideShowOf(3, 1));
        // After recreate, the content view has a single child rather than a second slide show on
        // top. It still has three pages and stays on index 1.
        controller.recreate();
        RemoteSlideShowActivity host = controller.get();
        assertEquals(1, ((ViewGroup) host.findViewById(R.id.content)).getChildCount());
        assertEquals(3, slides(host).viewPager.getAdapter().getCount());
        assertEquals(1, slides(host).viewPager.getCurrentItem());
    }

    @Test
    public void withoutTheCameraListTheSlideShowIgnoresDownloadAndDelete() throws InterruptedException {
        Intent intent = slideShowOf(3, 1);
        // The intent was built while the camera had its list. The session is destroyed before the
        // slide show starts, so the pager has no pages.
        assertTrue(session().destroySession());
        RemoteSlideShowFragment slides = slides(slideShow(intent).get());
        assertEquals(0, slides.viewPager.getAdapter().getCount());
        slides.downloadImage.performClick();
        slides.deleteImage.performClick();
        ShadowLooper.idleMainLooper();
        // Neither button shows a confirmation in that case.
        assertNull(slides.getChildFragmentManager().findFragmentByTag("download_alert_dialog"));
    }

    @Test
    public void withTheCardOutTheSlideShowReportsTheFailedDownloadAndKeepsThePhoto() throws Exception {
        RemoteSlideShowActivity host = slideShow(slideShowOf(3, 1)).get();
        RemoteSlideShowFragment slides = slides(host);
        ICatchFile photo = session().listFiles(ICatchFileType.ICH_TYPE_IMAGE).get(1);
        // The photo's bytes are fetched directly so that half of them can be written as the
        // cut-off file.
        ICatchFrameBuffer bytes = session().downloadFile(photo);
        FileUtils.getVideoFolder().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local(photo))) { // an earlier download, cut off halfway
            out.write(bytes.getBuffer(), 0, bytes.getFrameSize() / 2);
        }
        StandInCamera.getInstance().setSdCardInserted(false);

        slides.downloadImage.performClick();
        confirm(slides, "download_alert_dialog");
        // The test waits on an empty task on the fragment's executor, then idles the looper, so
        // the download's result reaches the screen.
        slides.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        assertEquals(host.getString(R.string.message_download_error), ShadowToast.getTextOfLatestToast());

        int toasts = ShadowToast.shownToastCount();
        // A delete with the card out keeps all three pages and shows no further toast.
        slides.deleteImage.performClick();
        confirm(slides, "download_alert_dialog");
        slides.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        assertEquals(3, slides.viewPager.getAdapter().getCount());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void leavingTheSlideShowDuringADeleteDoesNotCrash() throws InterruptedException {
        ActivityController<RemoteSlideShowActivity> controller = slideShow(slideShowOf(3, 1));
        RemoteSlideShowFragment slides = slides(controller.get());
        synchronized (StandInCamera.getInstance()) { // the camera answers once the screen was left
            slides.deleteImage.performClick();
            confirm(slides, "download_alert_dialog");
            controller.pause().stop().destroy();
        }
        // Shutting the executor down and waiting up to five seconds lets the delete started before
        // destroy finish. The camera then lists two photos.
        slides.executor.shutdown();
        assertTrue(slides.executor.awaitTermination(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertEquals(2, session().listFiles(ICatchFileType.ICH_TYPE_IMAGE).size());
    }

    @Test
    public void aPageLoadedAfterADeleteShowsItsOwnPhoto() throws InterruptedException {
        RemoteSlideShowFragment slides = slides(slideShow(slideShowOf(3, 0)).get());
        List<ICatchFile> photos = session().listFiles(ICatchFileType.ICH_TYPE_IMAGE);
        // Both first pages are loaded before the lock is taken.
        AppFlow.waitFor(() -> loaded(slides, photos.get(0)) && loaded(slides, photos.get(1)));
        synchronized (slides.bitmapsLoad) { // the last page's load ends after the delete
            // The delete removes page 1, after which photo 2's page sits at index 1.
            slides.viewPager.setCurrentItem(1, false);
            slides.deleteImage.performClick();
            confirm(slides, "download_alert_dialog");
            AppFlow.waitFor(() -> slides.viewPager.getAdapter().getCount() == 2);
        }
        // The page for photo 2 is found by its handle, so the check is that its own page ends up
        // showing a bitmap.
        AppFlow.waitFor(() -> loaded(slides, photos.get(2)));
    }
}
