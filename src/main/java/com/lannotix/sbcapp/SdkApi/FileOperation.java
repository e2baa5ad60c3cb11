/*
 * File commands for the SD card, each sent through the session of whichever camera GlobalInfo
 * holds when the call runs.
 */
package com.lannotix.sbcapp.SdkApi;

import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.MyCamera.MyCamera;
import com.lannotix.wificam.customer.CameraSession;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.lannotix.wificam.customer.type.ICatchFrameBuffer;

import java.util.List;

/**
 * The files on the connected camera's SD card.
 */
public class FileOperation {

    private static final FileOperation instance = new FileOperation();

    public static FileOperation getInstance() {
        return instance;
    }

    private CameraSession session() {
        MyCamera camera = GlobalInfo.getInstance().getCurrentCamera();
        return camera == null ? null : camera.getSession();
    }

    /**
     * The camera's files of that type, or null when no camera answers.
     */
    public List<ICatchFile> getFileList(ICatchFileType type) {
        // Null here means no camera; any other result is the session's list as it returns it.
        CameraSession session = session();
        return session == null ? null : session.listFiles(type);
    }

    public boolean deleteFile(ICatchFile file) {
        CameraSession session = session();
        return session != null && session.deleteFile(file);
    }

    /**
     * Saves the file to the given path and reports only success; it also returns false with no
     * camera.
     */
    public boolean downloadFile(ICatchFile file, String path) {
        CameraSession session = session();
        return session != null && session.downloadFile(file, path);
    }

    public ICatchFrameBuffer downloadFile(ICatchFile file) {
        // Returns the file's bytes in a frame buffer instead of saving them, or null when no
        // camera is set.
        CameraSession session = session();
        return session == null ? null : session.downloadFile(file);
    }
}
