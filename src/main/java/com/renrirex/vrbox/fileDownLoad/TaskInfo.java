/*
 * Display snapshot of one task, filled by DownLoader.getTaskInfo; only getProgress computes
 * anything.
 */
package com.renrirex.vrbox.fileDownLoad;

/**
 * 界面上显示的一个下载任务。
 */
public class TaskInfo {
    // 编辑模式下是否被选中
    public boolean isChoose = false;
    private boolean isOnDownloading = false;
    private String taskID;
    private String fileName;
    private String imgUrl;
    private long fileSize = 0;
    private long downFileSize = 0;

    public boolean isOnDownloading() {
        return isOnDownloading;
    }

    public void setOnDownloading(boolean isOnDownloading) {
        this.isOnDownloading = isOnDownloading;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    /** 下载进度（0-100），由已下载大小和文件大小算出 */
    public int getProgress() {
        // An unknown size is stored as 0, so progress shows 0 rather than dividing by zero.
        if (fileSize == 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision; the result still truncates. Example: 999 of
        // 1000 bytes gives 99900 / 1000 = 99, so 100 appears only when downFileSize reaches
        // fileSize.
        return (int) (downFileSize * 100 / fileSize);
    }
}
