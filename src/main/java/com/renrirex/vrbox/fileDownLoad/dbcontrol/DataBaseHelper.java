/*
 * Opens fileDownLoad.db at schema version 1 and creates the single download table on first use.
 * DataKeeper reads and writes the columns by exactly these names.
 */
package com.renrirex.vrbox.fileDownLoad.dbcontrol;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载任务数据库：一张表，finish 为 0 表示下载中，为 1 表示已完成。
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "fileDownLoad.db";
    private static final int VERSION = 1;
    public static final String TABLE = "downloadinfo";

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // taskID has no unique constraint; DataKeeper keeps one row per taskID by deleting before
        // each insert. The autoincrement id gives the order of query results.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userID TEXT, taskID TEXT, "
                + "url TEXT, filePath TEXT, fileName TEXT, imgUrl TEXT, fileSize INTEGER, downLoadSize INTEGER, "
                + "finish INTEGER)");
    }

    /**
     * Does nothing, so raising VERSION keeps the existing table and its rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
