/*
 * Holds what the UI needs to show one upload target: string and icon resource ids, the target
 * service, and how many files are left to upload. Only the remaining count can change after
 * construction.
 */
package com.jalrorio.polaroidinstantshare.model;

public class UploadInfo {
    private int nameResourceId;
    private int iconResourceId;
    private UploadTargetService siteId;
    private int remainingFilesCount;
   
    public UploadInfo(int nameResourceId, int iconResourceId, UploadTargetService siteId, int remainingFilesCount) {
        super();
        this.nameResourceId = nameResourceId;
        this.iconResourceId = iconResourceId;
        this.siteId = siteId;
        this.remainingFilesCount = remainingFilesCount;
    }
    
    public int getRemainingFilesCount() {
        return remainingFilesCount;
    }
    public void setRemainingFilesCount(int remainingFilesCount) {
        this.remainingFilesCount = remainingFilesCount;
    }
    
    public int getNameResourceId() {
        return nameResourceId;
    }
    public int getIconResourceId() {
        return iconResourceId;
    }
    public UploadTargetService getSiteId() {
        return siteId;
    }
    
}
