/*
 * Each start() hands a fresh DownLoadThread to the shared pool. stop() only clears that thread's
 * flag, so the transfer ends at the next read and then saves or reports its state. runLock makes
 * successive threads of the same task run one after another, so a restart resumes from the bytes
 * the previous run wrote. The bean sqlDownLoadInfo is shared state: the worker writes its sizes
 * and speed under this object's monitor, getTaskInfo reads them under the same monitor, and
 * DataKeeper saves them when breakpoints are on. Results reach the main thread through post(),
 * which also tells the manager when the task has finished.
 */
package com.renrirex.vrbox.fileDownLoad;

import android.os.Handler;
import android.os.Looper;

import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.fileDownLoad.dbcontrol.FileHelper;
import com.renrirex.vrbox.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;
import com.renrirex.vrbox.tools.MyLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 一个下载任务：在工作线程里用 HttpURLConnection 下载到临时文件，支持断点时从已下载处用 Range 续传，
 * 下载完成后改名到默认目录。开始、进度（含速度）、停止、完成、出错都在主线程回调监听器。
 */
class DownLoader {

    /** 任务完成后通知管理器移出下载列表 */
    interface DownLoadSuccess {
        void onTaskSeccess(String taskID);
    }

    // 每隔多久报告一次进度和速度（毫秒）
    private static final int PROGRESS_INTERVAL = 500;

    private final SQLDownLoadInfo sqlDownLoadInfo;
    private final DataKeeper datakeeper;
    private final Executor pool;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held for the whole run of a DownLoadThread; destroy only tries it, so destroy never waits on
     * a running transfer.
     */
    private final ReentrantLock runLock = new ReentrantLock();
    private DownLoadListener listener;
    private DownLoadSuccess successListener;
    private boolean isSupportBreakpoint;
    private DownLoadThread downLoadThread;
    /**
     * Volatile because destroy sets it on the caller's thread and the worker reads it. Once it is
     * true, the temp file is removed by destroy if runLock is free, otherwise by the worker when
     * it ends.
     */
    private volatile boolean deleted = false;

    DownLoader(SQLDownLoadInfo sqlDownLoadInfo, DataKeeper datakeeper, Executor pool, boolean isSupportBreakpoint) {
        this.sqlDownLoadInfo = sqlDownLoadInfo;
        this.datakeeper = datakeeper;
        this.pool = pool;
        this.isSupportBreakpoint = isSupportBreakpoint;
    }

    String getTaskID() {
        return sqlDownLoadInfo.getTaskID();
    }

    /**
     * False before the first start and as soon as a run clears its flag, even if that thread is
     * still unwinding.
     */
    synchronized boolean isDownLoading() {
        return downLoadThread != null && downLoadThread.isdownloading;
    }

    void setDownLoadListener(DownLoadListener listener) {
        this.listener = listener;
    }

    void setDownLoadSuccessListener(DownLoadSuccess successListener) {
        this.successListener = successListener;
    }

    void setSupportBreakpoint(boolean isSupportBreakpoint) {
        this.isSupportBreakpoint = isSupportBreakpoint;
    }

    /** 界面显示用的任务信息 */
    synchronized TaskInfo getTaskInfo() {
        TaskInfo task = new TaskInfo();
        task.setTaskID(sqlDownLoadInfo.getTaskID());
        task.setFileName(sqlDownLoadInfo.getFileName());
        task.setImgUrl(sqlDownLoadInfo.getImgUrl());
        task.setFileSize(sqlDownLoadInfo.getFileSize());
        task.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
        task.setOnDownloading(isDownLoading());
        return task;
    }

    /**
     * Guarded by isDownLoading, so repeated starts create only one thread. After stop, a new
     * thread may be queued while the old one still runs, and runLock makes it wait.
     */
    synchronized void start() {
        if (!isDownLoading()) {
            downLoadThread = new DownLoadThread();
            pool.execute(downLoadThread);
        }
    }

    /**
     * Sets the flag only. A running thread notices it at the next loop check, and a thread still
     * queued in the pool skips download entirely.
     */
    synchronized void stop() {
        if (downLoadThread != null) {
            downLoadThread.isdownloading = false;
        }
    }

    /** 停止并删除任务的记录和临时文件 */
    void destroy() {
        // Set before stop, so a run that ends because of stop sees deleted and neither renames the
        // file nor reports success.
        deleted = true;
        stop();
        datakeeper.deleteDownLoadInfo(sqlDownLoadInfo.getTaskID());
        // 正在下载时由下载线程结束后删除临时文件
        if (runLock.tryLock()) {
            try {
                deleteTemp();
            } finally {
                runLock.unlock();
            }
        }
    }

    private void deleteTemp() {
        File temp = FileHelper.getTempFile(sqlDownLoadInfo.getFileName());
        if (temp.exists()) {
            temp.delete();
        }
    }

    private class DownLoadThread implements Runnable {
        /**
         * The flag belongs to one run: each start creates a new thread object, so stopping one run
         * never affects a later one.
         */
        volatile boolean isdownloading = true;

        @Override
        public void run() {
            // 同一任务的上一次下载线程结束后才开始，断点从它写完的位置算
            runLock.lock();
            try {
                // Checked again here because stop or destroy may arrive while this run waits in
                // the pool queue or on runLock.
                if (isdownloading && !deleted) {
                    download();
                }
                if (deleted) {
                    deleteTemp();
                }
            } finally {
                runLock.unlock();
            }
        }

        private void download() {
            HttpURLConnection urlConn = null;
            InputStream in = null;
            RandomAccessFile localFile = null;
            try {
                File temp = FileHelper.getTempFile(sqlDownLoadInfo.getFileName());
                // The resume point is the smaller of the temp file length and the recorded size.
                // Example: the temp file holds 5000 bytes but the last saved size is 4096, so the
                // download resumes at 4096 and the extra bytes are cut off below.
                long start = isSupportBreakpoint && temp.exists() ? Math.min(temp.length(), sqlDownLoadInfo.getDownloadSize()) : 0;
                urlConn = (HttpURLConnection) new URL(sqlDownLoadInfo.getUrl()).openConnection();
                urlConn.setConnectTimeout(5000);
                urlConn.setReadTimeout(10000);
                // A fresh download sends no Range header, so the server answers 200.
                if (start > 0) {
                    urlConn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = urlConn.getResponseCode();
                // -1 when the header is missing or can't be parsed; with a 206 reply it is the
                // remaining length, not the whole file.
                long length = headerLong(urlConn, "Content-Length");
                // A 200 reply carries the whole file even if a Range was sent, so the offset
                // resets. Any code other than 200 or 206 fails the run through the catch below.
                if (code == HttpURLConnection.HTTP_OK) {
                    // 服务器不支持断点，从头下载
                    start = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                // Example: resuming at 4096 with a Content-Length of 6000 gives fileSize 10096. An
                // unknown length stays -1 here and is stored as 0 until the stream ends.
                long fileSize = length < 0 ? -1 : start + length;
                synchronized (DownLoader.this) {
                    sqlDownLoadInfo.setDownloadSize(start);
                    sqlDownLoadInfo.setFileSize(fileSize < 0 ? 0 : fileSize);
                    sqlDownLoadInfo.setDownLoadSpeed(0);
                }
                // onStart sees the reset sizes before any byte is written.
                post(0);
                localFile = new RandomAccessFile(temp, "rw");
                // Truncating to start drops any bytes past the resume point; with start 0 it
                // empties an old temp file.
                localFile.setLength(start);
                localFile.seek(start);
                in = urlConn.getInputStream();
                byte[] buffer = new byte[8192];
                long downloadSize = start;
                long lastTime = System.currentTimeMillis();
                long lastSize = start;
                int len = 0;
                // The flag is tested before each read, so stop takes effect after at most one more
                // buffer; a stalled read still ends at the read timeout.
                while (isdownloading && (len = in.read(buffer)) != -1) {
                    localFile.write(buffer, 0, len);
                    downloadSize += len;
                    long now = System.currentTimeMillis();
                    // Progress, speed and the saved breakpoint update at most once per interval,
                    // not once per buffer.
                    if (now - lastTime >= PROGRESS_INTERVAL) {
                        synchronized (DownLoader.this) {
                            // Speed in KB/s, truncated. Example: 512000 bytes in 500 ms gives
                            // 512000 × 1000 / 500 / 1024 = 1000.
                            sqlDownLoadInfo.setDownloadSize(downloadSize);
                            // KB/S
                            sqlDownLoadInfo.setDownLoadSpeed((int) ((downloadSize - lastSize) * 1000 / (now - lastTime) / 1024));
                        }
                        if (isSupportBreakpoint) {
                            // After the process is killed, the resume point is this last saved
                            // size, and any extra bytes in the temp file are cut off on restart.
                            datakeeper.updateDownLoadInfo(sqlDownLoadInfo);
                        }
                        lastTime = now;
                        lastSize = downloadSize;
                        post(1);
                    }
                }
                // Closed before the rename, then nulled so finally does not close it a second
                // time.
                localFile.close();
                localFile = null;
                synchronized (DownLoader.this) {
                    sqlDownLoadInfo.setDownloadSize(downloadSize);
                    sqlDownLoadInfo.setDownLoadSpeed(0);
                    // With no Content-Length, reaching the end of the stream is the only sign of
                    // completion, so the received byte count becomes the size.
                    if (len == -1 && fileSize < 0) {
                        sqlDownLoadInfo.setFileSize(downloadSize);
                    }
                }
                // Complete means end of stream with an unknown length, or exactly the expected
                // byte count. A stop that lands on the last byte still counts as complete.
                if (!deleted && ((len == -1 && fileSize < 0) || downloadSize == fileSize)) {
                    // 下载完成，临时文件移到默认目录
                    File file = new File(FileHelper.getFileDefaultPath(), sqlDownLoadInfo.getFileName());
                    if (!temp.renameTo(file)) {
                        throw new IOException("rename " + temp + " to " + file);
                    }
                    sqlDownLoadInfo.setFilePath(file.getAbsolutePath());
                    // Cleared before saveFinish so isDownLoading reports false as soon as the task
                    // has finished.
                    isdownloading = false;
                    // Marks the row finished; the success post then removes this task from the
                    // manager's list on the main thread.
                    datakeeper.saveFinish(sqlDownLoadInfo);
                    post(3);
                } else if (!isdownloading) {
                    if (isSupportBreakpoint) {
                        datakeeper.updateDownLoadInfo(sqlDownLoadInfo);
                    }
                    post(2);
                } else {
                    // The stream ended early with neither a stop nor the full size, so the catch
                    // reports it as an error.
                    throw new IOException("connection closed at " + downloadSize + " of " + fileSize);
                }
            } catch (Exception e) {
                MyLog.e(Constants.Log, "download " + sqlDownLoadInfo.getTaskID() + ": " + e);
                // If stop had already cleared the flag, the failure is reported as a stop, not as
                // an error.
                boolean wasDownloading = isdownloading;
                isdownloading = false;
                if (isSupportBreakpoint) {
                    datakeeper.updateDownLoadInfo(sqlDownLoadInfo);
                }
                post(wasDownloading ? 4 : 2);
            } finally {
                // Close failures are ignored, and disconnect runs either way.
                try {
                    if (localFile != null) {
                        localFile.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
    }

    /**
     * getHeaderField gives null for a missing header, and Long.parseLong(null) throws
     * NumberFormatException, so a missing value and a malformed value both map to -1.
     */
    private static long headerLong(HttpURLConnection urlConn, String name) {
        try {
            return Long.parseLong(urlConn.getHeaderField(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 在主线程回调：0 开始，1 进度，2 停止，3 完成，4 出错 */
    private void post(final int what) {
        // Listeners run on the main looper. Fields are read when the runnable runs, so a progress
        // callback may show a newer size than the one current when it was posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The manager is told first, so the task has already left its list when onSuccess
                // runs.
                if (what == 3 && successListener != null) {
                    successListener.onTaskSeccess(sqlDownLoadInfo.getTaskID());
                }
                // A null listener skips the UI callbacks but not the success notice above.
                if (listener == null) {
                    return;
                }
                switch (what) {
                    case 0:
                        listener.onStart(sqlDownLoadInfo);
                        break;
                    case 1:
                        listener.onProgress(sqlDownLoadInfo, isSupportBreakpoint);
                        break;
                    case 2:
                        listener.onStop(sqlDownLoadInfo, isSupportBreakpoint);
                        break;
                    case 3:
                        listener.onSuccess(sqlDownLoadInfo);
                        break;
                    case 4:
                        listener.onError(sqlDownLoadInfo);
                        break;
                }
            }
        });
    }
}
