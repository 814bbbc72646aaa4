/*
 * SQLite helper for one local database file, at version 1, that holds the collectinfo table.
 */
package com.renrirex.vrbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地收藏数据库，表 collectinfo 的列与 LocalCollectManager 读写的一致。
 */
public class LocalCollectHelper extends SQLiteOpenHelper {

    public LocalCollectHelper(Context context) {
        super(context, "localcollect.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. uuid has no unique constraint, so the
        // same share can be stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS collectinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, "
                + "nickName TEXT, avatar TEXT, url TEXT, title TEXT, createTime TEXT, contentHtmlUrl TEXT, shareType INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
