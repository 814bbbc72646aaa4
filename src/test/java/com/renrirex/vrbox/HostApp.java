package com.renrirex.vrbox;

/**
 * The application under Robolectric: the host's part (API stand-in, device id, permissions, task
 * list) is in place before App.onCreate reads it.
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        Host.api();
        Host.prepare(this);
        super.onCreate();
    }
}
