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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteFilesTest {

    private Activity main;
    private RemoteMediaTabbedActivity gallery;
    private RemoteMediaGridFragment grid;

    @Before
    public void setUp() {
        StandInCamera.reset();
        FakeMediaStore.install();
        CameraInfoListActivity list = AppFlow.openCameraList();
        AppFlow.setWifi("Action Cam 1");
        list.findViewById(R.id.tap_connect).performClick();
        main = AppFlow.follow(list, MainActivity.class);
    }

    private static CameraSession session() {
        return GlobalInfo.getInstance().getCurrentCamera().getSession();
    }

    private static void record(int count) {
        for (int i = 0; i < count; i++) {
            assertTrue(session().startMovieRecord());
            assertTrue(session().stopMovieRecord());
        }
    }

    /** The live view's gallery button, then the grid once it shows the camera's videos. */
    private GridView openGallery(int videos) throws InterruptedException {
        main.findViewById(R.id.show_remote_media).performClick();
        gallery = AppFlow.follow(main, RemoteMediaTabbedActivity.class);
        return showTab("videos_tab", videos);
    }

    /** Switches the camera files' screen to that tab, then returns its grid once it shows that many files. */
    private GridView showTab(String tag, int count) {
        ((TabHost) gallery.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        ShadowLooper.idleMainLooper();
        grid = (RemoteMediaGridFragment) gallery.getSupportFragmentManager().findFragmentByTag(tag);
        AppFlow.waitFor(() -> grid.gridView.getAdapter() != null && grid.gridView.getChildCount() == count);
        return grid.gridView;
    }

    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static void confirm(Fragment host, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Checks the positions (starting the grid's action mode) and picks the action mode's item. */
    private void selectAndPick(int action, int... positions) {
        for (int position : positions) {
            grid.gridView.setItemChecked(position, true);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(grid.mMode.getMenu().performIdentifierAction(action, 0));
        ShadowLooper.idleMainLooper();
    }

    private static File local(ICatchFile file) {
        return new File(FileUtils.getVideoFolder(), file.getFileName());
    }

    @Test
    public void galleryStopsTheLiveViewAndShowsTheVideosWithThumbnails() throws InterruptedException {
        record(3);
        assertNotNull(session().getNextVideoFrame());
        GridView view = openGallery(3);
        assertNull(session().getNextVideoFrame());
        List<ICatchFile> videos = session().listFiles(ICatchFileType.ICH_TYPE_VIDEO);
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = view.getChildAt(i).findViewById(R.id.thumbnail);
            ICatchFrameBuffer frame = session().getVideoPlaybackFrames(videos.get(i)).get(0);
            Bitmap expected = BitmapUtils.decodeSampledBitmapFromByteArray(frame.getBuffer(), 0, frame.getFrameSize(), 160, 120);
            AppFlow.waitFor(() -> expected.sameAs(shown(thumbnail)));
        }
    }

    @Test
    public void thePhotosTabShowsTheCameraPhotos() throws InterruptedException {
        record(1);
        assertTrue(session().changePreviewMode(ICatchPreviewMode.ICH_STILL_PREVIEW_MODE));
        assertTrue(session().capturePhoto());
        assertTrue(session().capturePhoto());
        openGallery(1);
        GridView view = showTab("photos_tab", 2);
        assertEquals(session().listFiles(ICatchFileType.ICH_TYPE_IMAGE), Arrays.asList(view.getAdapter().getItem(0), view.getAdapter().getItem(1)));
    }

    @Test
    public void tappingAVideoPlaysItOnTheCamera() throws InterruptedException {
        record(1);
        assertTrue(session().startMovieRecord());
        Thread.sleep(1000); // the camera keeps a frame a second: this video gets two
        assertTrue(session().stopMovieRecord());
        GridView view = openGallery(2);
        view.performItemClick(view.getChildAt(1), 1, 1);
        VideoPbActivity player = AppFlow.follow(gallery, VideoPbActivity.class);
        ImageView screen = (ImageView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        List<ICatchFrameBuffer> frames = session().getVideoPlaybackFrames(session().listFiles(ICatchFileType.ICH_TYPE_VIDEO).get(1));
        assertEquals(2, frames.size());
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

        view.performItemClick(view.getChildAt(0), 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.text_wait_for_playback), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(video.getFileSize(), local(video).length());

        int dialogs = ShadowDialog.getShownDialogs().size();
        view.performItemClick(view.getChildAt(0), 0, 0);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(play.getData(), shadowOf(gallery).getNextStartedActivity().getData());
    }

    @Test
    public void downloadsTheSelectedVideosButNot1440HighOnes() throws InterruptedException {
        record(1);
        assertTrue(session().getPropertyClient().setStringPropertyValue(PropertyClient.VIDEO_SIZE, "2560x1440 30"));
        record(1);
        assertTrue(session().getPropertyClient().setStringPropertyValue(PropertyClient.VIDEO_SIZE, "1280x720 60"));
        record(1);
        List<ICatchFile> videos = session().listFiles(ICatchFileType.ICH_TYPE_VIDEO);
        openGallery(3);

        selectAndPick(R.id.action_download, 1);
        assertEquals(gallery.getString(R.string.hi_res_vid_down), ShadowToast.getTextOfLatestToast());
        assertNull(grid.getChildFragmentManager().findFragmentByTag("download_alert_dialog"));

        selectAndPick(R.id.action_download, 0, 2);
        confirm(grid, "download_alert_dialog");
        assertNotNull(grid.getChildFragmentManager().findFragmentByTag("download_progress_dialog"));
        AppFlow.waitFor(() -> grid.getChildFragmentManager().findFragmentByTag("download_progress_dialog") == null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(
                "Downloaded 2 videos. \nSome videos have not been downloaded"));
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
        confirm(grid, "download_alert_dialog");
        AppFlow.waitFor(() -> grid.mMode == null);
        assertEquals(1, session().listFiles(ICatchFileType.ICH_TYPE_VIDEO).size());
        assertEquals(kept, session().listFiles(ICatchFileType.ICH_TYPE_VIDEO).get(0));
        assertEquals(1, view.getAdapter().getCount());
        assertEquals(kept, view.getAdapter().getItem(0));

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
        StandInCamera.getInstance().setSdCardInserted(false);
        selectAndPick(R.id.action_download, 0);
        confirm(grid, "download_alert_dialog");
        AppFlow.waitFor(() -> gallery.getString(R.string.message_download_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(grid.getChildFragmentManager().findFragmentByTag("download_progress_dialog"));
        assertFalse(local(video).exists());
    }

    @Test
    public void slideShowPagesDeletesAndDownloadsTheCameraPhotos() throws InterruptedException {
        assertTrue(session().changePreviewMode(ICatchPreviewMode.ICH_STILL_PREVIEW_MODE));
        for (int i = 0; i < 3; i++) {
            assertTrue(session().capturePhoto());
        }
        List<ICatchFile> photos = session().listFiles(ICatchFileType.ICH_TYPE_IMAGE);
        openGallery(0);
        GridView view = showTab("photos_tab", 3);
        view.performItemClick(view.getChildAt(1), 1, 1);
        RemoteSlideShowActivity host = AppFlow.follow(gallery, RemoteSlideShowActivity.class);
        RemoteSlideShowFragment slides = (RemoteSlideShowFragment) host.getSupportFragmentManager().findFragmentByTag("slideshow_fragment");

        assertEquals(3, slides.viewPager.getAdapter().getCount());
        assertEquals(1, slides.viewPager.getCurrentItem());
        ImageView page = (ImageView) slides.viewPager.findViewWithTag(photos.get(1).getFileHandle());
        AppFlow.waitFor(() -> shown(page) != null);

        slides.downloadImage.performClick();
        confirm(slides, "download_alert_dialog");
        AppFlow.waitFor(() -> host.getString(R.string.message_download_finished).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(photos.get(1).getFileSize(), local(photos.get(1)).length());

        slides.deleteImage.performClick();
        confirm(slides, "download_alert_dialog");
        AppFlow.waitFor(() -> slides.viewPager.getAdapter().getCount() == 2);
        assertEquals(2, session().listFiles(ICatchFileType.ICH_TYPE_IMAGE).size());
        assertFalse(session().listFiles(ICatchFileType.ICH_TYPE_IMAGE).contains(photos.get(1)));
    }
}
