package com.renrirex.vrbox.fileDownLoad;

import com.renrirex.vrbox.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;

/**
 * Callbacks for the stages of one download, each given that task's stored record.
 */
public interface DownLoadListener {
    void onStart(SQLDownLoadInfo fileInfo);

    void onProgress(SQLDownLoadInfo fileInfo, boolean IsOnlyRefreshProgress);

    void onStop(SQLDownLoadInfo fileInfo, boolean IsOnlyRefreshProgress);

    void onSuccess(SQLDownLoadInfo fileInfo);

    void onError(SQLDownLoadInfo fileInfo);

}
