/*
 * Builds the final and temporary download locations under external storage. getTempFile creates
 * the temp directory on each call, so callers can open the file right away.
 */
package com.renrirex.vrbox.fileDownLoad.dbcontrol;

import android.os.Environment;

import java.io.File;

/**
 * 下载文件的存放位置。
 */
public class FileHelper {

    /** 默认下载目录：外部存储下的 VRBox/download */
    public static String getFileDefaultPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/VRBox/download";
    }

    /** 未下载完的临时文件，下载完成后改名为正式文件 */
    public static File getTempFile(String fileName) {
        File dir = new File(getFileDefaultPath(), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
