/*
 * Runs MediaStore queries over external-storage images or videos and returns the resolver's cursor
 * unchanged. A true flag limits rows to one bucket id, while false matches every row. Both methods
 * build the same three-column projection, so callers can read either cursor the same way.
 */
package com.jalrorio.polaroidinstantshare.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class CursorUtils {

    public static Cursor createPhotoCursor(Context context, boolean bShowOnlyMyDCIM, long bucketId)
    {
        // The id is requested twice, so columns 0 and 1 both hold _ID and DATA is column 2.
        final String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA
        };
        // The bucket id is passed as a bound argument for the placeholder, not written into the
        // SQL text. The backticks quote the column name.
        final String where = bShowOnlyMyDCIM ? String.format("`%s` = ?", MediaStore.Images.Media.BUCKET_ID) : "";
        // With the flag off, no selection arguments are supplied, because the selection has no
        // placeholder.
        final String[] whereArgs = bShowOnlyMyDCIM ? new String[] {String.valueOf(bucketId)} : null;
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, where, whereArgs, null);
    }

    /**
     * Same as createPhotoCursor, but it queries the video table and uses the video bucket column.
     */
    public static Cursor createVideoCursor(Context context, boolean bShowOnlyMyDCIM, long bucketId)
    {
        final String[] columns = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA
        };
        final String where = bShowOnlyMyDCIM ? String.format("`%s` = ?", MediaStore.Video.Media.BUCKET_ID) : "";
        final String[] whereArgs = bShowOnlyMyDCIM ? new String[] {String.valueOf(bucketId)} : null;
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, where, whereArgs, null);
    }

}
