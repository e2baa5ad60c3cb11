/*
 * Builds the download folder path under external storage, lists and counts its .mov files, and
 * decides video types from extensions through MimeTypeMap. Playback goes through ACTION_VIEW
 * intents: checkMovPlayer only asks the package manager whether a player exists, while tryPlayFile
 * sends the real file through the FileProvider authority built from the package name.
 */
package com.welvirel.actioncam.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.welvirel.actioncam.Constants;
import com.welvirel.actioncam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local ActionCam folder, where camera files are downloaded, and playing its videos.
 */
public class FileUtils {

    private static final String MOV_EXTENSION = "mov";

    public static File getVideoFolder() {
        return new File(Environment.getExternalStorageDirectory(), Constants.LOCAL_STORAGE_FOLDER_NAME);
    }

    public static boolean checkFileExists(String fileName) {
        return new File(getVideoFolder(), fileName).exists();
    }

    /**
     * The .mov files of the ActionCam folder, or null when the folder cannot be read.
     */
    public static List<File> getMovFiles() {
        // listFiles gives null when the folder is missing or unreadable, which is kept apart from
        // an empty folder.
        File[] files = getVideoFolder().listFiles();
        if (files == null) {
            return null;
        }
        List<File> movFiles = new ArrayList<>();
        for (File file : files) {
            // The extension is compared ignoring case, so CLIP.MOV counts; subfolders are skipped.
            if (file.isFile() && MOV_EXTENSION.equalsIgnoreCase(getExtension(file))) {
                movFiles.add(file);
            }
        }
        return movFiles;
    }

    public static int getFilesCount() {
        List<File> files = getMovFiles();
        // A missing folder counts as zero files, so checkMainAlbumEmpty reports true for it.
        return files == null ? 0 : files.size();
    }

    public static boolean checkMainAlbumEmpty() {
        return getFilesCount() == 0;
    }

    public static boolean isVideoFile(File file) {
        String mimeType = getMimeType(file);
        return mimeType != null && mimeType.startsWith("video/");
    }

    /**
     * True when an installed app can play the camera's .mov videos.
     */
    public static boolean checkMovPlayer(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI is built from the package name and a fixed file name; it is only matched against
        // the installed activities together with the mov MIME type, and nothing is opened.
        intent.setDataAndType(Uri.parse("content://" + context.getPackageName() + ".provider/video." + MOV_EXTENSION),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(MOV_EXTENSION));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void showPlayBackError(Context context) {
        Toast.makeText(context, R.string.message_no_video_player, Toast.LENGTH_LONG).show();
    }

    /**
     * Hands the video to a player through the file provider; shows the playback error when no
     * player takes it.
     */
    public static void tryPlayFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, isVideoFile(file) ? getMimeType(file) : "video/*");
        // Without the read grant the player app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showPlayBackError(context);
        }
    }

    private static String getMimeType(File file) {
        // The extension is lowercased before lookup, so CLIP.MOV is looked up as mov.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file).toLowerCase());
    }

    private static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The last dot counts, so a.b.mov gives mov; a name with no dot gives an empty extension,
        // which maps to no type.
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
