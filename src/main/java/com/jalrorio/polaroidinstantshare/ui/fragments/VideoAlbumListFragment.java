/*
 * Lists the video albums of the external video store and opens a tapped album in AlbumViewActivity
 * with is_photo set to false. getMediaUri hands the video content URI to the
 * MediaAlbumListFragment superclass. Helper methods can put an extra ActionCam album row in front
 * of an album cursor when the store has no such bucket, and can make a thumbnail from the first
 * file FileUtils lists.
 */
package com.jalrorio.polaroidinstantshare.ui.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.welvirel.actioncam.AlbumViewActivity;
import com.welvirel.actioncam.utils.FileUtils;

import java.io.File;
import java.util.List;

public class VideoAlbumListFragment extends MediaAlbumListFragment {

    private static final String COLUMN_COUNT = "VideoCount";

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Used as both the _ID and the bucket id of the extra ActionCam album row.
     */
    public static final int DEFAULT_ALBUM_ID = 666;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AlbumViewActivity.class);
                intent.putExtra("is_photo", false);
                Album album = (Album) parent.getAdapter().getItem(position);
                intent.putExtra("album", album.getBucketId());
                intent.putExtra("album_name", album.getAlbumName());
                startActivity(intent);
            }
        });
    }

    /**
     * Advances the cursor from its current position through each later row, looking for the exact
     * bucket display name ActionCam. It returns false for a null cursor. It leaves the cursor
     * moved, either at the match or past the last row.
     */
    private boolean checkMainAlbumExists(Cursor cursor) {
        if (cursor == null)
            return false;
        while (cursor.moveToNext()) {
            String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            if (albumName.equals("ActionCam"))
                return true;
        }
        return false;
    }

    private Cursor addMovFilesToCursor(Cursor cursor) {
        //Check "ActionCam" album exists in MediaStore; if so, then return the default cursor
        boolean exists = checkMainAlbumExists(cursor);

        // The extra row is added only when no ActionCam bucket was found and FileUtils does not
        // report its album as empty.
        if (exists || FileUtils.checkMainAlbumEmpty())
            return cursor;
        String[] columns = {BaseColumns._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, COLUMN_COUNT};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // The row's DATA is empty, and its count column holds FileUtils' file count as a string.
        // MergeCursor puts this row before all rows of the given cursor, e.g. three store albums
        // become four rows with ActionCam first.
        matrixCursor.addRow(new Object[]{DEFAULT_ALBUM_ID, DEFAULT_ALBUM_ID, "ActionCam", "", String.valueOf(FileUtils.getFilesCount())});
        return new MergeCursor(new Cursor[]{matrixCursor, cursor});
    }

    /**
     * Returns null when FileUtils lists no files. Otherwise it returns a micro-size thumbnail of
     * the first listed file, and createVideoThumbnail itself returns null when it cannot decode
     * that file.
     */
    private Bitmap getMainAlbumThumb() {
        List<File> files = FileUtils.getMovFiles();
        if (files == null || files.isEmpty())
            return null;
        return ThumbnailUtils.createVideoThumbnail(files.get(0).getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
    }

}
