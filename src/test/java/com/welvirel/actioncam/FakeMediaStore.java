/*
 * ContentProvider registered under MediaStore.AUTHORITY and backed by an in-memory SQLite database
 * with "images" and "video" tables. install() registers it with Robolectric, so content resolver
 * calls for that authority reach it. A URI selects its table by its second path segment, and a URI
 * with more than three segments names one row, whose id is added to the WHERE clause and its
 * arguments. Insert derives the display name and bucket columns from the _data path, delete
 * removes the files of matching rows before the rows themselves, and file opens turn a row's _data
 * path into a read-only descriptor.
 */
package com.welvirel.actioncam;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * The phone's media store, which Android provides and Robolectric does not: images and videos in
 * SQLite, deleting a row deletes its file, and a row's file (a JPEG, or a video whose first frame
 * is one) is what its thumbnail is decoded from.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * A null path gives an in-memory database, so each install() starts with empty tables.
     */
    private SQLiteDatabase db;

    public static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // The ProviderInfo carries only the authority, which is what routes MediaStore URIs to
        // this provider.
        Robolectric.buildContentProvider(FakeMediaStore.class).create(info);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " _display_name TEXT, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        // A row URI such as .../images/media/5 has four segments, so it is treated as naming row
        // 5.
        boolean byId = uri.getPathSegments().size() > 3;
        String idClause = byId ? "_id = ?" : null;
        if (selection == null || selection.isEmpty()) {
            return idClause;
        }
        // The parentheses keep an OR inside the caller's selection from escaping the id condition:
        // "a OR b" becomes "(a OR b) AND _id = ?".
        return byId ? "(" + selection + ") AND " + idClause : selection;
    }

    /** The selection's values, then the row's id for a URI that names one. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() <= 3) {
            return selectionArgs;
        }
        // The id is appended after the caller's values, so it binds the "_id = ?" that where()
        // always places last.
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = String.valueOf(ContentUris.parseId(uri));
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied so the derived columns are not written into the caller's object.
        ContentValues row = new ContentValues(values);
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (data != null) {
            File parent = new File(data).getParentFile();
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(data).getName());
            // Files in the same folder share a bucket id, which is the hash of the lowercased
            // absolute parent path.
            row.put("bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
            row.put("bucket_display_name", parent.getName());
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The matching rows' paths are read with the same selection before the rows are deleted,
        // so each file can be removed while its path is still known.
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        // The return value is the number of rows removed from the table.
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is not used, so the file is always opened read-only, and a URI that
        // matches no row throws FileNotFoundException.
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // An offset of 0 with UNKNOWN_LENGTH covers the whole file, which is what a thumbnail is
        // decoded from.
        return new AssetFileDescriptor(openFile(uri, "r"), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }
}
