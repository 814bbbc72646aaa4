/*
 * Stores collected share items in the local "collectinfo" SQLite table through LocalCollectHelper,
 * keyed by uuid. Saving inserts a new row or updates the existing row for that uuid. Reading turns
 * every row back into a DataListBean. Deleting removes the rows for a uuid. Each method opens the
 * writable database into the shared db field and closes it before returning.
 */
package com.renrirex.vrbox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrirex.vrbox.been.ShareListBeen;

import java.util.ArrayList;

public class LocalCollectManager {

    private LocalCollectHelper dbhelper;
    private SQLiteDatabase db;
    /**
     * Number of failed save attempts in the current saveCollectInfo call chain; it is reset to 0
     * when the chain ends.
     */
    private int doSaveTimes = 0;

    public LocalCollectManager(Context context) {
        dbhelper = new LocalCollectHelper(context);
    }

    //保存收藏
    public void saveCollectInfo(ShareListBeen.DataBean.DataListBean info) {
        ContentValues cv = new ContentValues();
        cv.put("nickName", info.getNickName());
        cv.put("avatar", info.getAvatar());
        cv.put("url", info.getUrl());
        cv.put("title", info.getTitle());
        cv.put("uuid", info.getUuid());
        cv.put("createTime", info.getCreateTime());
        cv.put("contentHtmlUrl", info.getContentHtmlUrl());
        cv.put("shareType", info.getShareType());
        Cursor cursor = null;
        try {
            // A uuid that already has a row is updated, not inserted again, so repeated saves of
            // the same item do not add duplicate rows.
            db = dbhelper.getWritableDatabase();
            //查询该条记录是否已经存在
            cursor = db.rawQuery("SELECT * from collectinfo WHERE uuid = ? ", new String[]{info.getUuid()});
            if (cursor.moveToNext()) {
                //存在就更新该条数据
                db.update("collectinfo", cv, "uuid = ? ", new String[]{info.getUuid()});
            } else {
                //不存在就插入
                db.insert("collectinfo", null, cv);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            //如果在保存时没有成功，就再保存一次（最多重试5次）
            doSaveTimes++;
            if (doSaveTimes < 5) {
                saveCollectInfo(info);
            } else {
                doSaveTimes = 0;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Runs after both the success and the failure path, so the next save starts counting from
        // zero.
        doSaveTimes = 0;
    }

    //获取所有收藏
    public ArrayList<ShareListBeen.DataBean.DataListBean> getAllCollectInfo() {
        ArrayList<ShareListBeen.DataBean.DataListBean> collectfileInfos = new ArrayList<>();
        db = dbhelper.getWritableDatabase();
        // Returns an empty list when the table has no rows.
        Cursor cursor = db.rawQuery("SELECT * from collectinfo", null);
        while (cursor.moveToNext()) {
            ShareListBeen.DataBean.DataListBean info = new ShareListBeen.DataBean.DataListBean();
            info.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
            info.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            info.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
            info.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            info.setContent(cursor.getString(cursor.getColumnIndex("title")));
            info.setContentHtmlUrl(cursor.getString(cursor.getColumnIndex("contentHtmlUrl")));
            info.setShareType(cursor.getInt(cursor.getColumnIndex("shareType")));
            //添加
            collectfileInfos.add(info);
        }
        cursor.close();
        db.close();
        return collectfileInfos;
    }

    //删除单个收藏
    public void deleteCollectInfo(String uuid) {
        db = dbhelper.getWritableDatabase();
        db.delete("collectinfo", "uuid = ? ", new String[]{uuid});
        db.close();
    }
}
