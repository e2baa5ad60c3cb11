/*
 * Robolectric tests of the app's start and its camera list. They cover the splash delay and the
 * one-time licence agreement, the gallery buttons' rounded thumbnails and the intents they start,
 * the storage permission flow, the first-run check for a video player, the wrong-Wi-Fi dialog and
 * the home menu. FakeMediaStore is installed before each test. addPhotoAndVideo seeds one photo
 * row and one video row whose files are red 400x300 JPEGs, and assertRoundedThumbnail checks what
 * the list draws from them. Navigation goes through AppFlow, which launches the app, follows
 * started activities and sets the Wi-Fi name.
 */
package com.welvirel.actioncam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalrorio.polaroidinstantshare.model.RemoteStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        FakeMediaStore.install();
    }

    @Test
    public void firstLaunchAsksForTheAgreementOnceAndTheCacheIsInstalled() {
        // The remote storage cache already exists before any activity is built.
        assertNotNull(RemoteStorage.getCache());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts nothing at 1900 ms and is finishing after 100 ms more, so its delay
        // falls after 1900 ms and no later than 2000 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        // On a first launch the splash leads to the agreement.
        Activity agreement = AppFlow.follow(splash, LicenceAgreementActivity.class);

        agreement.findViewById(R.id.agree_and_continue).performClick();
        assertTrue(agreement.isFinishing());
        // Agreeing finishes the agreement and opens the camera list. A later launch goes straight
        // to the list, so the agreement is asked only once.
        AppFlow.follow(agreement, CameraInfoListActivity.class);
        AppFlow.follow(AppFlow.launch(), CameraInfoListActivity.class);
    }

    private static File writeJpeg(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // The 400x300 size keeps a 4:3 shape, which the 120x90 thumbnail check relies on.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void assertRoundedThumbnail(Activity activity, int id) {
        // The thumbnail is 120x90, which is the 400x300 photo scaled by 0.3. The corner pixel must
        // be transparent, cut away by the rounding, while the centre (60, 45) stays close to red:
        // red above 200 and green below 50, allowing for JPEG error.
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        assertEquals(120, thumbnail.getWidth());
        assertEquals(90, thumbnail.getHeight());
        assertEquals(Color.TRANSPARENT, thumbnail.getPixel(0, 0));
        assertTrue(Color.red(thumbnail.getPixel(60, 45)) > 200 && Color.green(thumbnail.getPixel(60, 45)) < 50);
    }

    private static void addPhotoAndVideo() throws Exception {
        // Each row gives the table, folder and file name. The video row's file is a JPEG named
        // MOV_0001.MOV, and the video thumbnail check still expects its red picture.
        for (String[] row : new String[][]{{"images", "DCIM/Camera", "a.jpg"}, {"video", "ActionCam", "MOV_0001.MOV"}}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, writeJpeg(row[1], row[2]).getAbsolutePath());
            AppFlow.context().getContentResolver().insert(row[0].equals("images")
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    @Test
    public void cameraListShowsTheNewestPhotoAndVideoOnTheGalleryButtons() throws Exception {
        addPhotoAndVideo();
        CameraInfoListActivity list = AppFlow.openCameraList();
        assertRoundedThumbnail(list, R.id.photo_gallery_thumbnail);
        assertRoundedThumbnail(list, R.id.video_gallery_thumbnail);

        list.findViewById(R.id.photo_gallery_button).performClick();
        Intent photos = shadowOf(list).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), photos.getComponent().getClassName());
        // The photo button opens the gallery on its default tab, with no "tab" extra; the video
        // button asks for tab 1.
        assertTrue(!photos.hasExtra("tab"));
        list.findViewById(R.id.video_gallery_button).performClick();
        assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("tab", 0));
    }

    @Test
    public void grantingStoragePermissionLoadsTheThumbnailThatAskedForIt() throws Exception {
        addPhotoAndVideo();
        // Only location is granted, not storage, so the video button shows the empty_photo
        // placeholder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity agreement = AppFlow.follow(AppFlow.launch(), LicenceAgreementActivity.class);
        agreement.findViewById(R.id.agree_and_continue).performClick();
        CameraInfoListActivity list = AppFlow.follow(agreement, CameraInfoListActivity.class);
        assertEquals(R.drawable.empty_photo, shadowOf(((ImageView) list.findViewById(R.id.video_gallery_thumbnail)).getDrawable()).getCreatedFromResId());

        // The permissions are granted first. The result is then delivered with the request code
        // the list used, and that result makes the list load the waiting thumbnail.
        AppFlow.grantPermissions();
        list.onRequestPermissionsResult(shadowOf(list).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertRoundedThumbnail(list, R.id.video_gallery_thumbnail);
    }

    @Test
    public void missingVideoPlayerIsReportedOnTheFirstRunOnly() {
        AppFlow.openCameraList();
        // No activity handles the player check's intent here, so the first list shows the toast.
        // The second list in the same test shows none.
        assertEquals(AppFlow.context().getString(R.string.message_no_video_player), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        AppFlow.openCameraList();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void installedVideoPlayerPassesTheFirstRunCheck() {
        // A player is registered for a view intent with this content URI and the QuickTime type.
        // With it in place, the first-run check passes with no toast.
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(android.net.Uri.parse("content://com.welvirel.actioncam.provider/video.mov"), "video/quicktime");
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "Player";
        shadowOf(AppFlow.context().getPackageManager()).addResolveInfoForIntent(view, player);
        AppFlow.openCameraList();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tapToConnectWithoutWifiShowsTheWrongWifiDialog() {
        CameraInfoListActivity list = AppFlow.openCameraList();
        // The Wi-Fi is cleared after the list opened, so tap-to-connect finds no Wi-Fi at all.
        AppFlow.setWifi(null);
        list.findViewById(R.id.tap_connect).performClick();
        assertEquals(list.getString(R.string.dialog_message_wrong_wifi), AppFlow.latestAlertText());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void homeMenuShowsAboutOpensPagesWhenOnlineAndTheLicence() {
        CameraInfoListActivity list = AppFlow.openCameraList();
        shadowOf(list).clickMenuItem(R.id.about);
        // The home about dialog's text is just the version line.
        assertEquals("Version 1.0", AppFlow.latestAlertText());

        AppFlow.setWifi("Home");
        shadowOf(list).clickMenuItem(R.id.help);
        Intent help = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(list.getString(R.string.url_help), help.getDataString());

        AppFlow.setWifi("Action Cam 1");
        shadowOf(list).clickMenuItem(R.id.manual);
        // On the camera's Wi-Fi the manual item starts nothing. It shows the internet error,
        // formatted with the manual's label.
        assertEquals(String.format(list.getString(R.string.format_internet_error), list.getString(R.string.label_manual)),
                AppFlow.latestAlertText());
        assertNull(shadowOf(list).getNextStartedActivity());

        shadowOf(list).clickMenuItem(R.id.license);
        LicenseActivity license = AppFlow.follow(list, LicenseActivity.class);
        // The license screen loads its page into the WebView as data. The page holds the agreement
        // title and the version.
        String page = shadowOf((WebView) license.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("End User License Agreement") && page.contains("Version 1.0"));
    }
}
