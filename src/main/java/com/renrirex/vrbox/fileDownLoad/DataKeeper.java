/*
 * Stores download records in one SQLite table, where finish 0 marks a task still downloading (its
 * breakpoint) and finish 1 marks a finished file. Every public method takes the shared LOCK, opens
 * the database through the helper and closes it in finally, so no call leaves a connection open
 * and calls from download threads and the UI run one at a time. Writes share values(), which holds
 * only the path and the sizes. saveDownLoadInfo adds the identifying columns once; later updates
 * rewrite only the sizes and the finish flag, matched by taskID. Reads all go through query(),
 * which orders rows by the autoincrement id.
 */
package com.renrirex.vrbox.fileDownLoad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrirex.vrbox.fileDownLoad.dbcontrol.DataBaseHelper;
import com.renrirex.vrbox.fileDownLoad.dbcontrol.FileHelper;
import com.renrirex.vrbox.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载记录的存取：下载中的任务（断点）和已完成的文件。
 * 下载线程和界面都会用到，所有读写经同一把锁，每次用完即关闭数据库。
 */
public class DataKeeper {
    /**
     * Static, so calls through any DataKeeper instance in the process wait on the same lock.
     */
    private static final Object LOCK = new Object();
    private DataBaseHelper dbhelper;

    public DataKeeper(Context context) {
        this.dbhelper = new DataBaseHelper(context);
    }

    /** 保存一个新的下载任务（同一 taskID 的旧记录先删去） */
    public void saveDownLoadInfo(SQLDownLoadInfo info) {
        synchronized (LOCK) {
            try {
                SQLiteDatabase db = dbhelper.getWritableDatabase();
                // Deleting first keeps at most one row per taskID whatever its finish flag, so
                // adding a task again replaces both a half-done record and a finished one.
                db.delete(DataBaseHelper.TABLE, "taskID = ?", new String[]{info.getTaskID()});
                ContentValues values = values(info);
                values.put("userID", info.getUserID());
                values.put("taskID", info.getTaskID());
                values.put("url", info.getUrl());
                values.put("fileName", info.getFileName());
                values.put("imgUrl", info.getImgUrl());
                // New rows always start as in progress; only update() with 1 moves them to the
                // finished list.
                values.put("finish", 0);
                db.insert(DataBaseHelper.TABLE, null, values);
            } finally {
                dbhelper.close();
            }
        }
    }

    /** 更新下载中任务的大小（断点） */
    public void updateDownLoadInfo(SQLDownLoadInfo info) {
        update(info, 0);
    }

    /** 任务下载完成，转入已完成列表 */
    public void saveFinish(SQLDownLoadInfo info) {
        update(info, 1);
    }

    /**
     * Shared by the two public updates. It rewrites filePath, fileSize and downLoadSize plus the
     * flag on every row with this taskID, and changes nothing if no row matches, for example after
     * deleteDownLoadInfo.
     */
    private void update(SQLDownLoadInfo info, int finish) {
        synchronized (LOCK) {
            try {
                ContentValues values = values(info);
                values.put("finish", finish);
                dbhelper.getWritableDatabase().update(DataBaseHelper.TABLE, values, "taskID = ?", new String[]{info.getTaskID()});
            } finally {
                dbhelper.close();
            }
        }
    }

    /**
     * Holds only the columns that change while downloading; the identifying columns are written
     * once, at insert.
     */
    private ContentValues values(SQLDownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("filePath", info.getFilePath());
        values.put("fileSize", info.getFileSize());
        values.put("downLoadSize", info.getDownloadSize());
        return values;
    }

    /** 该用户下载中的任务 */
    public ArrayList<SQLDownLoadInfo> getAllDownLoadInfo(String userID) {
        return query("finish = 0 AND userID = ?", new String[]{userID});
    }

    /** 已完成的下载 */
    public ArrayList<SQLDownLoadInfo> getAllFinishInfo() {
        // Not filtered by user, unlike the in-progress list, so finished records of every user are
        // returned.
        return query("finish = 1", null);
    }

    /**
     * True when at least one matching row exists; full rows are loaded only to be counted.
     */
    public boolean checkIshaveFinish(String taskID) {
        return query("finish = 1 AND taskID = ?", new String[]{taskID}).size() > 0;
    }

    public boolean checkIshaveDowning(String taskID) {
        return query("finish = 0 AND taskID = ?", new String[]{taskID}).size() > 0;
    }

    /** 删除下载中任务的记录 */
    public void deleteDownLoadInfo(String taskID) {
        delete("finish = 0 AND taskID = ?", taskID);
    }

    /** 删除已完成的记录和它的文件 */
    public void deleteFinish(String taskID, String fileName) {
        // The row goes first. The file is then found by fileName in the default download
        // directory, not by the stored filePath, and a missing file is skipped.
        delete("finish = 1 AND taskID = ?", taskID);
        File file = new File(FileHelper.getFileDefaultPath() + "/" + fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Each caller passes a where clause with exactly one ? placeholder, which is filled with the
     * taskID.
     */
    private void delete(String where, String taskID) {
        synchronized (LOCK) {
            try {
                dbhelper.getWritableDatabase().delete(DataBaseHelper.TABLE, where, new String[]{taskID});
            } finally {
                dbhelper.close();
            }
        }
    }

    private ArrayList<SQLDownLoadInfo> query(String where, String[] args) {
        ArrayList<SQLDownLoadInfo> list = new ArrayList<SQLDownLoadInfo>();
        synchronized (LOCK) {
            Cursor cursor = null;
            try {
                // Null columns selects every column; ordering by id returns records in insertion
                // order.
                cursor = dbhelper.getReadableDatabase().query(DataBaseHelper.TABLE, null, where, args, null, null, "id");
                // No match gives an empty list, never null.
                while (cursor.moveToNext()) {
                    SQLDownLoadInfo info = new SQLDownLoadInfo();
                    info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
                    info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
                    info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                    info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                    info.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                    info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
                    info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
                    list.add(info);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The beans were filled inside the loop, so they stay usable after the cursor and
                // the database are closed.
                dbhelper.close();
            }
        }
        return list;
    }
}
