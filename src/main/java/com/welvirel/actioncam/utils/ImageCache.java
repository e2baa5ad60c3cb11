/*
 * Caches thumbnails on two levels: an LruCache measured in kilobytes, and PNG files named by key
 * in a folder under the app's cache directory. Instances are shared per unique name through a
 * static map. The disk level stays off until initDiskCache creates or finds the folder, and disk
 * reads, writes and trimming run under the instance's lock. After each new file the folder is
 * trimmed, oldest files first, back under params.diskCacheSize.
 */
package com.welvirel.actioncam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.welvirel.actioncam.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Thumbnail cache: a memory cache sized from the heap and a disk cache of PNG files in the app's
 * cache folder. The disk part is opened by initDiskCache, off the main thread.
 */
public class ImageCache {

    /**
     * One instance per uniqueName for the whole process; later calls with the same name get it
     * back, and their params are not used.
     */
    private static final HashMap<String, ImageCache> caches = new HashMap<>();

    private final ImageCacheParams params;
    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Null until initDiskCache succeeds; every disk method returns early while it is null.
     */
    private File diskCacheDir;

    public ImageCache(ImageCacheParams params) {
        this.params = params;
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are measured in kilobytes to match memCacheSize: a 200x150 ARGB_8888
                // bitmap has 120000 bytes and counts as 117.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Returns the cache already made for the params' name, or makes it.
     */
    public static ImageCache findOrCreateCache(FragmentManager fragmentManager, ImageCacheParams params) {
        synchronized (caches) {
            ImageCache cache = caches.get(params.uniqueName);
            if (cache == null) {
                cache = new ImageCache(params);
                caches.put(params.uniqueName, cache);
            }
            return cache;
        }
    }

    public synchronized void initDiskCache() {
        if (diskCacheDir == null) {
            File dir = params.diskCacheDir;
            // When the folder can neither be found nor made, the field stays null and a later call
            // tries again.
            if (dir.isDirectory() || dir.mkdirs()) {
                diskCacheDir = dir;
            }
        }
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        // The memory level is filled outside the lock, and a bitmap stored under an existing key
        // replaces the old one.
        memoryCache.put(key, bitmap);
        synchronized (this) {
            if (diskCacheDir == null) {
                return;
            }
            File file = new File(diskCacheDir, key);
            // An existing file is kept, so a new bitmap under an old key updates memory only, not
            // disk.
            if (!file.exists()) {
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    // A write that fails removes the partly written file, so a later read cannot
                    // find it.
                    file.delete();
                }
                // Trimming runs only when a new file has been added.
                trimDiskCache();
            }
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    public synchronized Bitmap getBitmapFromDiskCache(String key) {
        if (diskCacheDir == null || key == null) {
            return null;
        }
        File file = new File(diskCacheDir, key);
        // A missing file gives null, the same result as a disabled disk level.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * Removes the oldest files while the folder is over its size.
     */
    private void trimDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // Sorted by last-modified time, oldest first, so the oldest files are deleted first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // With a 10 MB limit and three 4 MB files, the total is 12 MB; deleting the oldest brings
        // it to 8 MB and the loop stops.
        for (int i = 0; i < files.length && size > params.diskCacheSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public static class ImageCacheParams {
        final String uniqueName;
        final File diskCacheDir;
        /**
         * One eighth of the maximum heap, in kilobytes: a 256 MB heap gives 32768.
         */
        int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        long diskCacheSize = Constants.DISK_CACHE_SIZE;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
            // The folder is the cache directory, then DISK_CACHE_NAME, then the unique name, so
            // each named cache keeps its own files.
            diskCacheDir = new File(new File(context.getCacheDir(), Constants.DISK_CACHE_NAME), uniqueName);
        }
    }
}
