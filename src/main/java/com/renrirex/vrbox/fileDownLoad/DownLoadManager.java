/*
 * Keeps the in-memory list of unfinished download tasks for the current user and routes UI
 * commands to the matching DownLoader by taskID. On construction and on changeUser it reloads that
 * user's unfinished records from DataKeeper as paused tasks. addTask saves a new record first,
 * then creates and starts its DownLoader. All DownLoaders share one fixed pool of three daemon
 * threads, so further started tasks wait there. When a task finishes, its DownLoader posts to the
 * main thread and the shared success listener removes it from the list; the listener and
 * breakpoint flag set here are pushed to every existing task and passed to new ones.
 */
package com.renrirex.vrbox.fileDownLoad;

import android.content.Context;

import com.renrirex.vrbox.fileDownLoad.dbcontrol.FileHelper;
import com.renrirex.vrbox.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 下载管理器。
 */
public class DownLoadManager {

    // 最多同时下载的任务数，其余排队
    private static final int MAX_DOWNLOADING_TASK = 3;

    /**
     * Records created before any changeUser call are filed under this user.
     */
    private String userID = "local";
    private boolean isSupportBreakpoint = false;
    private ArrayList<DownLoader> taskList = new ArrayList<DownLoader>();
    private DownLoadListener alltasklistener;
    private DataKeeper datakeeper;
    /**
     * Fixed size: a fourth started task waits in the pool's queue until a running download
     * returns.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(MAX_DOWNLOADING_TASK, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // 下载线程不阻止进程退出
            Thread thread = new Thread(r, "DownLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Runs on the main thread through DownLoader.post. A finished task leaves this list and is
     * then visible only through the finished records.
     */
    private DownLoader.DownLoadSuccess downloadsuccessListener = new DownLoader.DownLoadSuccess() {
        @Override
        public void onTaskSeccess(String taskID) {
            DownLoader downLoader = getDownLoader(taskID);
            if (downLoader != null) {
                taskList.remove(downLoader);
            }
        }
    };

    public DownLoadManager(Context context) {
        this.datakeeper = new DataKeeper(context);
        recoverData(userID);
    }

    /** 切换用户，之后的任务记在该用户名下 */
    public void changeUser(String userID) {
        // Stops the old user's tasks before dropping them. stop only clears each running thread's
        // flag, so those threads end after their current read.
        stopAllTask();
        taskList.clear();
        this.userID = userID;
        recoverData(userID);
    }

    /** 是否支持断点续传 */
    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
        this.isSupportBreakpoint = isSupportBreakpoint;
        for (DownLoader downLoader : taskList) {
            downLoader.setSupportBreakpoint(isSupportBreakpoint);
        }
    }

    /** 从数据库恢复该用户未完成的任务（暂停状态） */
    private void recoverData(String userID) {
        for (SQLDownLoadInfo info : datakeeper.getAllDownLoadInfo(userID)) {
            taskList.add(newDownLoader(info));
        }
    }

    /**
     * Takes the current breakpoint flag and the shared listener, so tasks made earlier get later
     * changes only through the loops in setSupportBreakpoint and setAllTaskListener.
     */
    private DownLoader newDownLoader(SQLDownLoadInfo info) {
        DownLoader downLoader = new DownLoader(info, datakeeper, pool, isSupportBreakpoint);
        downLoader.setDownLoadSuccessListener(downloadsuccessListener);
        downLoader.setDownLoadListener(alltasklistener);
        return downLoader;
    }

    /**
     * 添加一个下载任务并开始下载。
     *
     * @return 1 添加成功，-1 任务已在下载列表中，0 文件已下载完成
     */
    public int addTask(String taskID, String url, String fileName, String imgUrl) {
        // Checks run in order. Example: adding taskID "a" twice returns 1, then -1; once "a" has
        // finished and left the list, adding it again returns 0.
        if (getDownLoader(taskID) != null) {
            return -1;
        }
        if (datakeeper.checkIshaveFinish(taskID)) {
            return 0;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setUserID(userID);
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setImgUrl(imgUrl);
        // filePath points at the final location; the bytes first go to FileHelper's temp file of
        // the same name.
        info.setFilePath(FileHelper.getFileDefaultPath() + "/" + fileName);
        // Saved before the DownLoader exists; this also replaces any older record with the same
        // taskID.
        datakeeper.saveDownLoadInfo(info);
        DownLoader downLoader = newDownLoader(info);
        taskList.add(downLoader);
        downLoader.start();
        return 1;
    }

    /** 所有未完成的任务，每次返回一个新的列表 */
    public ArrayList<TaskInfo> getAllTask() {
        // Each TaskInfo is a snapshot taken under its DownLoader's lock, so later progress does
        // not change it.
        ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
        for (DownLoader downLoader : taskList) {
            list.add(downLoader.getTaskInfo());
        }
        return list;
    }

    public void startTask(String taskID) {
        DownLoader downLoader = getDownLoader(taskID);
        if (downLoader != null) {
            downLoader.start();
        }
    }

    public void stopTask(String taskID) {
        DownLoader downLoader = getDownLoader(taskID);
        if (downLoader != null) {
            downLoader.stop();
        }
    }

    /** 删除任务：停止下载，删除记录和临时文件 */
    public void deleteTask(String taskID) {
        DownLoader downLoader = getDownLoader(taskID);
        if (downLoader != null) {
            // destroy removes the in-progress row and the temp file, or leaves the file for a
            // running thread to delete when it ends.
            downLoader.destroy();
            taskList.remove(downLoader);
        }
    }

    public void startAllTask() {
        for (DownLoader downLoader : taskList) {
            downLoader.start();
        }
    }

    public void stopAllTask() {
        for (DownLoader downLoader : taskList) {
            downLoader.stop();
        }
    }

    /** 所有任务共用的监听器（在主线程回调） */
    public void setAllTaskListener(DownLoadListener listener) {
        alltasklistener = listener;
        for (DownLoader downLoader : taskList) {
            downLoader.setDownLoadListener(listener);
        }
    }

    /**
     * Linear scan; addTask's -1 check keeps taskIDs unique in the list.
     */
    private DownLoader getDownLoader(String taskID) {
        for (DownLoader downLoader : taskList) {
            if (downLoader.getTaskID().equals(taskID)) {
                return downLoader;
            }
        }
        return null;
    }
}
