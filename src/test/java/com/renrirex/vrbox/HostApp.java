/*
 * Calls Host.api() and Host.prepare() before super.onCreate(), so the base URL, permissions,
 * device id and task list already exist when App.onCreate runs; DownLoadService is then created
 * through Robolectric.
 */
package com.renrirex.vrbox;

import com.renrirex.vrbox.fileDownLoad.DownLoadService;

import org.robolectric.Robolectric;

/**
 * The application under Robolectric: the host's part (API stand-in, device id, permissions, task
 * list) is in place before App.onCreate reads it, and the service App starts is created, as the
 * system would.
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        Host.api();
        Host.prepare(this);
        super.onCreate();
        Robolectric.setupService(DownLoadService.class);
    }
}
