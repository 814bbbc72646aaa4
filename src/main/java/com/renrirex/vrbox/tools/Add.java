/*
 * Queues a video download keyed by its UUID and shows a toast for each outcome: already finished,
 * already queued, or newly added.
 */
package com.renrirex.vrbox.tools;

import android.content.Context;
import android.widget.Toast;

import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.fileDownLoad.DataKeeper;
import com.renrirex.vrbox.fileDownLoad.TaskInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Add {
    public static void addDownLoadTask(Context context, String fileName, String fileURL, String videoPic, String videoUUID) {
        // The finished check comes first, so a UUID that is both finished and queued is reported
        // as already downloaded.
        if (new DataKeeper(context).checkIshaveFinish(videoUUID)) {
            Toast.makeText(context, R.string.file_have_down, Toast.LENGTH_SHORT).show();
        //检查当前下载的队列中是否已存在该这个文件
        } else if (new DataKeeper(context).checkIshaveDowning(videoUUID)) {
            Toast.makeText(context, "视频已添加至我的缓存", Toast.LENGTH_SHORT).show();
        } else {
            //添加一个下载任务
            SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd-hh:mm:ss");
            String date    =    sDateFormat.format(new Date());
            // The saved name is the display name, the current time in parentheses and ".mp4", in
            // the form "Clip(yyyy-MM-dd-hh:mm:ss).mp4". Get.getSplitName cuts at the first "(" to
            // recover "Clip". hh is the 12-hour clock.
            String filename = fileName + "(" + date + ").mp4";

            TaskInfo info = new TaskInfo();
            info.setFileName(filename);
            info.setTaskID(videoUUID);
            info.setOnDownloading(true);
            App.manager.addTask(videoUUID, fileURL, filename, videoPic);

            MyLog.i(Constants.Log, "addVideo" + filename);

            Toast.makeText(context, R.string.add_cache_success, Toast.LENGTH_SHORT).show();
        }
    }
}
