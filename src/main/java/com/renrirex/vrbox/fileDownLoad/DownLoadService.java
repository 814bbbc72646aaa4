/*
 * Creates the single DownLoadManager when the service starts and exposes it through a static
 * getter. The service offers no binding, and getDownLoadManager returns null until onCreate has
 * run.
 */
package com.renrirex.vrbox.fileDownLoad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台下载服务：创建下载管理器，App 通过 getDownLoadManager 取得它。
 */
public class DownLoadService extends Service {

    private static DownLoadManager downLoadManager;

    public static DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downLoadManager = new DownLoadManager(DownLoadService.this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
