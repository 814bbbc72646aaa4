/*
 * Callback contract for download progress: each event passes the affected SQLDownLoadInfo, and
 * progress and stop also say whether the download supports resuming.
 */
package com.renrirex.vrbox.fileDownLoad;

import com.renrirex.vrbox.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {
    void onStart(SQLDownLoadInfo fileInfo);

    void onProgress(SQLDownLoadInfo fileInfo, boolean isSupportBreakpoint);

    void onStop(SQLDownLoadInfo fileInfo, boolean isSupportBreakpoint);

    void onSuccess(SQLDownLoadInfo fileInfo);

    void onError(SQLDownLoadInfo fileInfo);

}
