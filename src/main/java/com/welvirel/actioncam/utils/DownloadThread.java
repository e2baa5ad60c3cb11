/*
 * Downloads a queue of camera files into an ActionCam folder on external storage and reports
 * through a Handler, on whichever thread runs it. Each file is removed from the shared queue,
 * checked to stay inside that folder and fetched with FileOperation. It is then either scanned
 * directly, when its size matches the camera's, or registered in the media store by type and
 * scanned. After each item a progress message carries the items left in arg1 and the starting
 * count in arg2. Most errors use the same args, and a done message follows only a run with no
 * error.
 */
package com.welvirel.actioncam.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.lannotix.sbcapp.SdkApi.FileOperation;
import com.lannotix.wificam.app.common.MediaRefresh;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;

import java.io.File;
import java.io.IOException;
import java.util.Queue;

public class DownloadThread implements Runnable {

    private static String TAG = "DownlodThread";

    /**
     * Values for Message.what posted to the handler by run.
     */
    public static final int _DOWNLOAD_PHOTO_DONE = 1;
    public static final int _DOWNLOAD_PHOTO_ERR = 2;
    public static final int _DOWNLOAD_PHOTO_TO_SD_DONE = 3;
    public static final int _DOWNLOAD_PHOTO_PROGRESS_NOTIFY = 5;

    private Queue<ICatchFile> downloadQueue;
    private Handler handler;
    private Context context;

    /**
     * The queue is drained by run, so its items don't remain afterwards for the caller.
     */
    public DownloadThread (Queue<ICatchFile> downloadQueue, Handler handler, Context context) {
        this.downloadQueue = downloadQueue;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run () {
        // Captured before the loop so every message reports the same total; e.g. 3 files give arg
        // pairs 2/3, 1/3, 0/3 as items finish.
        int total = 0;
        if (downloadQueue != null) {
            total = downloadQueue.size();
        }
        File mediaStorageDir = new File (Environment.getExternalStorageDirectory (),
                "ActionCam");

        // Create a storage directory if it does not exist
        if (!mediaStorageDir.exists ()){
            mediaStorageDir.mkdirs ();
        }
        // Checked again after mkdirs, so a folder that still can't be created ends the run with
        // one bare error message and no progress.
        if (!mediaStorageDir.exists ()) {
            handler.obtainMessage (_DOWNLOAD_PHOTO_ERR).sendToTarget ();
            return;
        }
        boolean failed = false;
        while (!downloadQueue.isEmpty ()) {
            ICatchFile currFile = downloadQueue.remove ();
            File file = new File(mediaStorageDir, currFile.getFileName());
            // Stops names such as "../x.jpg" that would place the file outside the folder; the
            // item counts as failed and is skipped without downloading.
            if (!isWithinDirectory(mediaStorageDir, file)) {
                failed = true;
                handler.obtainMessage (_DOWNLOAD_PHOTO_ERR, downloadQueue.size(), total).sendToTarget();
                handler
                        .obtainMessage(_DOWNLOAD_PHOTO_PROGRESS_NOTIFY, downloadQueue.size(), total)
                        .sendToTarget();
                continue;
            }
            // Success is judged by the download's result and the file existing afterwards: a
            // failed download can leave a partial file, or an earlier one, in its place.
            boolean downloaded = FileOperation.getInstance()
            .downloadFile (currFile
            , mediaStorageDir + File.separator + currFile.getFileName ());

            if (downloaded && file.exists ()) {
                Log.d (TAG, "File downloaded: " + file.getAbsolutePath ());
                // When the local length equals the size the camera reported, the file is only
                // scanned and reported, skipping the media-store insert and the second scan below.
                if (file.exists() && file.length() == currFile.getFileSize()) {
                    Log.e(TAG, "scan file1 " + file.getAbsolutePath());

                    try {
                        MediaRefresh.scanFileAsync(context, file.getAbsolutePath());
                        // The thread waits one second before reporting progress; an interrupt only
                        // prints its trace and the loop goes on.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    handler
                            .obtainMessage(_DOWNLOAD_PHOTO_PROGRESS_NOTIFY, downloadQueue.size(), total)
                            .sendToTarget();
                    continue;
                }
                // Reached when the size differs from the reported one; images get a media-store
                // row holding only their path.
                if (currFile.getFileType () == ICatchFileType.ICH_TYPE_IMAGE) {
                    // Register the new file with the media store so that it is
                    // immediately available to the user.
                    Log.e (TAG, "image downloaded: " + file.getAbsolutePath ());

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                else if (currFile.getFileType () == ICatchFileType.ICH_TYPE_VIDEO) {

                    Log.e (TAG, "video downloaded " + file.getName ());

                    long current = System.currentTimeMillis();
                    // DATE_TAKEN is in milliseconds while DATE_MODIFIED and DATE_ADDED are in
                    // seconds, hence the division; e.g. 5,250 ms gives 5.
                    long modDate = current / 1000;

                    ContentValues values = new ContentValues (13);
                    values.put (MediaStore.MediaColumns.DISPLAY_NAME, file.getName ());
                    values.put (MediaStore.Video.Media.MIME_TYPE, "video/mov");
                    values.put (MediaStore.Video.Media.DATE_TAKEN, current);
                    values.put (MediaStore.Video.Media.DATE_MODIFIED, modDate);
                    values.put (MediaStore.Video.Media.DATE_ADDED, modDate);
                    values.put (MediaStore.Video.Media.DATA, file.getAbsolutePath ());

                    context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                } else {
                    // Any type other than image or video counts as failed, but the file stays on
                    // disk and is still scanned below.
                    failed = true;
                    handler.obtainMessage (_DOWNLOAD_PHOTO_ERR, downloadQueue.size(), total).sendToTarget();
                }

                // Scans the downloaded file by its path; the callback only logs.
                MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath () }, null,
                    new MediaScannerConnection.OnScanCompletedListener () {
                        @Override
                        public void onScanCompleted (String path, Uri uri) {
                            Log.e("NEW", "Scanned " + path + ":");
                            Log.e("NEW", "-> uri=" + uri);
                        }
                    }
                );
            } else {
                failed = true;
                handler.obtainMessage (_DOWNLOAD_PHOTO_ERR, downloadQueue.size(), total).sendToTarget();
            }
            // Sent for every item that reaches the end of the loop body, failed or not, so the
            // handler sees progress even after an error.
            handler
                    .obtainMessage(_DOWNLOAD_PHOTO_PROGRESS_NOTIFY, downloadQueue.size(), total)
                    .sendToTarget();

        }

        // Sent only when no item failed; a failure was reported by its error message, which ends
        // the batch for the screens.
        if (!failed)
            handler.obtainMessage (_DOWNLOAD_PHOTO_TO_SD_DONE).sendToTarget();
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so a base of /a/ActionCam doesn't match /a/ActionCamX/f. An IOException while resolving
     * counts as outside.
     */
    private static boolean isWithinDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void scanMedia(String path) {

        File file = new File(path);
        Uri uri = Uri.fromFile (new File (new File (Environment.getExternalStorageDirectory (), Environment.DIRECTORY_DCIM), "Camera"));
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Adds a video row for fileSave with the same columns and time units as the video branch of
     * run, using only the given resolver, not the context.
     */
    public static void insertContent(File fileSave, ContentResolver contentResolver) {
        long current = System.currentTimeMillis();
        long modDate = current / 1000;

        ContentValues values = new ContentValues(13);
        values.put (MediaStore.MediaColumns.DISPLAY_NAME, fileSave.getName ());
        values.put (MediaStore.Video.Media.MIME_TYPE, "video/mov");
        values.put (MediaStore.Video.Media.DATE_TAKEN, current);
        values.put (MediaStore.Video.Media.DATE_MODIFIED, modDate);
        values.put (MediaStore.Video.Media.DATE_ADDED, modDate);
        values.put (MediaStore.Video.Media.DATA, fileSave.getAbsolutePath ());

        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Log.e(TAG, "insertContent: ");
    }
}
