/*
 * A single process-wide instance queues one background job per requested image on a single-thread
 * executor, so jobs run one at a time in the order they were submitted. Each job looks up the
 * ICatchFile by its handle, downloads it through FileOperation, decodes it down to the size for
 * its kind and posts a ThreadInfo to the caller's Handler. initData cancels queued work and
 * forgets the file list. The synchronized methods guard the executor, the futures and the list,
 * which callers and the worker thread share.
 */
package com.lannotix.wificam.app.common;

import android.graphics.Bitmap;
import android.os.Handler;

import com.jalrorio.polaroidinstantshare.model.RemoteStorage;
import com.lannotix.sbcapp.SdkApi.FileOperation;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.lannotix.wificam.customer.type.ICatchFrameBuffer;
import com.welvirel.actioncam.Constants;
import com.welvirel.actioncam.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images of the camera's files in the background and reports each to a handler: message 10
 * with a loaded ThreadInfo, 11 with a failed one.
 */
public class BitmapsLoad {

    /** Kind 0 is a thumbnail, kind 1 a full-screen image. */
    private static final int[][] SIZES = {{160, 120}, {1024, 768}};

    private static final BitmapsLoad instance = new BitmapsLoad();

    private ExecutorService executor;
    /**
     * Futures of submitted jobs, kept so cancelAllTasks can cancel them; finished ones stay in the
     * list until that call clears it.
     */
    private final List<Future<?>> tasks = new ArrayList<>();
    private List<ICatchFile> files;

    public static BitmapsLoad getInstance() {
        return instance;
    }

    public synchronized void initData() {
        cancelAllTasks();
        // The executor is made once and reused across later initData calls.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // With no list set, lookups search only RemoteStorage until setFiles is called again.
        files = null;
    }

    public synchronized void cancelAllTasks() {
        for (Future<?> task : tasks) {
            // cancel(true) drops jobs not yet started and interrupts the one that is running.
            task.cancel(true);
        }
        tasks.clear();
    }

    public synchronized void setFiles(List<ICatchFile> files) {
        this.files = files;
    }

    public void startLoadOneBitmap(int fileHandle, Handler handler, int position, int kind) {
        startLoadOneBitmap(fileHandle, handler, position, kind, false);
    }

    /**
     * The flag is the slide show's form of the call and changes nothing.
     */
    public synchronized void startLoadOneBitmap(final int fileHandle, final Handler handler, final int position, final int kind, boolean flag) {
        // A load requested before any initData call creates the executor here.
        if (executor == null) {
            initData();
        }
        tasks.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                ThreadInfo info = new ThreadInfo();
                info.position = position;
                info.mFileHandle = fileHandle;
                // A handle found nowhere gives a null file, and then a null bitmap and the failure
                // message.
                info.mBitmap = load(findFile(fileHandle), kind);
                // The message is handled on the Handler's thread; position and handle let the
                // receiver tell which request it answers.
                handler.obtainMessage(info.mBitmap != null ? Constants.MESSAGE_LOAD_BITMAP_SUCCESS : Constants.MESSAGE_LOAD_BITMAP_FAILED, info).sendToTarget();
            }
        }));
    }

    private synchronized ICatchFile findFile(int fileHandle) {
        // The setFiles list is searched before RemoteStorage, so a handle present in both returns
        // the setFiles entry.
        List<ICatchFile> candidates = new ArrayList<>();
        if (files != null) {
            candidates.addAll(files);
        }
        for (ICatchFileType type : ICatchFileType.values()) {
            List<ICatchFile> stored = RemoteStorage.getFilesByType(type);
            if (stored != null) {
                candidates.addAll(stored);
            }
        }
        for (ICatchFile file : candidates) {
            if (file.getFileHandle() == fileHandle) {
                return file;
            }
        }
        return null;
    }

    private static Bitmap load(ICatchFile file, int kind) {
        ICatchFrameBuffer buffer = file == null ? null : FileOperation.getInstance().downloadFile(file);
        // An empty download is treated as a failure, just like a missing one.
        if (buffer == null || buffer.getFrameSize() == 0) {
            return null;
        }
        // Any kind other than 1 gets the thumbnail size: kind 1 asks for 1024x768, while kind 0 or
        // 5 asks for 160x120.
        int[] size = SIZES[kind == 1 ? 1 : 0];
        return BitmapUtils.decodeSampledBitmapFromByteArray(buffer.getBuffer(), 0, buffer.getFrameSize(), size[0], size[1]);
    }

    public static class ThreadInfo {
        public int position;
        public Bitmap mBitmap;
        public int mFileHandle;
    }
}
