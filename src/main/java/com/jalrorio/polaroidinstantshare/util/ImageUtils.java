/*
 * Turns MediaStore content paths into mini thumbnails and launches the system share chooser for a
 * list of image or video URIs. The thumbnail loaders take the numeric id from the path's last
 * segment. The share methods choose single or multiple send based on the list size and build a
 * localized chooser title from a count-based string resource.
 */
package com.jalrorio.polaroidinstantshare.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvirel.actioncam.R;

import java.util.ArrayList;

public class ImageUtils {

    public static Bitmap loadPhotoThumbnailImage (Context context, String strImgPath)
    {
        String strImageID;
        int   intImageID;

        // the last path segment is the media store id
        strImageID = strImgPath.substring (strImgPath.lastIndexOf ("/") +1, strImgPath.length ());

        // For example, ".../images/media/42" yields 42. A path without "/" makes lastIndexOf
        // return -1, so the whole string is parsed. A non-numeric segment throws
        // NumberFormatException.
        intImageID = Integer.parseInt (strImageID);
        // MINI_KIND asks for the smaller thumbnail size, which the platform may generate if it is
        // missing.
        return MediaStore.Images.Thumbnails.getThumbnail (context.getContentResolver (),
                intImageID, MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    /**
     * Same id extraction as the photo loader, but the id is looked up in the video thumbnail
     * table.
     */
    public static Bitmap loadVideoThumbnailImage (Context context, String strImgPath)
    {
        String strImageID;
        int   intImageID;

        // the last path segment is the media store id
        strImageID = strImgPath.substring (strImgPath.lastIndexOf ("/") +1, strImgPath.length ());

        intImageID = Integer.parseInt (strImageID);
        return MediaStore.Video.Thumbnails.getThumbnail (context.getContentResolver (), intImageID, MediaStore.Video.Thumbnails.MINI_KIND, null);
    }

    public static void shareImages(Context context, ArrayList<Uri> uris)
    {
        Intent intent = new Intent();
        // Two or more URIs need SEND_MULTIPLE with a list extra, and one URI uses SEND with a
        // single extra. For an empty list, SEND goes out with no stream at all.
        intent.setAction(
                uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (uris.size() > 1) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        else if (uris.size() == 1) intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        intent.setType("image/*");
        // The title string is formatted with the count. For example, 3 URIs select the "multiple"
        // format and fill in 3.
        context.startActivity(
                Intent.createChooser(intent,
                        String.format(context.getString(
                                uris.size() == 1 ? R.string.format_share_photos_one : R.string.format_share_photos_multiple), uris.size())));
    }

    public static void shareVideos(Context context, ArrayList<Uri> uris)
    {
        Intent intent = new Intent();
        intent.setAction(
                uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (uris.size() > 1) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        else if (uris.size() == 1) intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        intent.setType("video/*");
        context.startActivity(
                Intent.createChooser(intent,
                        String.format(context.getString(
                                uris.size() == 1 ? R.string.format_share_videos_one : R.string.format_share_videos_multiple), uris.size())));
    }

}
