/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): a file on the camera's
 * SD card as the camera describes it.
 */
package com.lannotix.wificam.customer.type;

public class ICatchFile {
    private final int fileHandle;
    private final ICatchFileType fileType;
    private final String fileName;
    private final long fileSize;
    private final String fileDate;
    private final int fileHeight;

    public ICatchFile(int fileHandle, ICatchFileType fileType, String fileName, long fileSize,
                      String fileDate, int fileHeight) {
        this.fileHandle = fileHandle;
        this.fileType = fileType;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileDate = fileDate;
        this.fileHeight = fileHeight;
    }

    public int getFileHandle() {
        return fileHandle;
    }

    public ICatchFileType getFileType() {
        return fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Date and time the file was made, as yyyyMMdd'T'HHmmss.
     */
    public String getFileDate() {
        return fileDate;
    }

    public int getFileHeight() {
        return fileHeight;
    }
}
