package com.renrirex.vrbox.fileDownLoad;

import android.content.Context;

/**
 * 下载管理器。
 */
public class DownLoadManager {

    private Context context;
    private String userID = "local";
    private boolean isSupportBreakpoint = false;

    public DownLoadManager(Context context) {
        this.context = context;
    }

    /** 切换用户，之后的任务记在该用户名下 */
    public void changeUser(String userID) {
        this.userID = userID;
    }

    /** 是否支持断点续传 */
    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
        this.isSupportBreakpoint = isSupportBreakpoint;
    }
}
