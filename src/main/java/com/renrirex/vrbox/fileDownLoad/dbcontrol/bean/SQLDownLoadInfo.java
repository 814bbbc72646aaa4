/*
 * Mutable bean for one download row, shared by DataKeeper, which fills and saves it, and by
 * DownLoader, which updates its sizes and speed while the transfer runs.
 */
package com.renrirex.vrbox.fileDownLoad.dbcontrol.bean;

/**
 * 数据库中保存的一条下载记录（下载中或已完成）。
 */
public class SQLDownLoadInfo {
    private String userID;
    private String taskID;
    private String url;
    /**
     * Set to the default-directory location when the task is added, and to the renamed file's
     * absolute path on completion.
     */
    private String filePath;
    private String fileName;
    private String imgUrl;
    /**
     * 0 while the length is unknown; DownLoader stores an unknown length as 0 here.
     */
    private long fileSize = 0;
    /**
     * Bytes written to the temp file as of the last update; this is the resume point when
     * breakpoints are on.
     */
    private long downloadSize = 0;
    // 下载速度，单位 KB/S
    private int downLoadSpeed = 0;
    // 编辑模式下是否被选中
    public boolean isChoose = false;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getDownLoadSpeed() {
        return downLoadSpeed;
    }

    /**
     * Kept in memory only; DataKeeper saves the sizes and the path but not the speed.
     */
    public void setDownLoadSpeed(int downLoadSpeed) {
        this.downLoadSpeed = downLoadSpeed;
    }
}
