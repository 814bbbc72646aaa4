/*
 * Static helpers used across the app: login state and user fields read from shared preferences,
 * window dimming, screen size, device and package details, dp and pixel conversion, and readable
 * sizes and speeds. Several methods parse strings built elsewhere, such as a stored file name with
 * a "(" suffix, or a video URL whose "?videoMode=" query picks the player type. Show uses
 * windowGray and windowLight as a pair: it dims the window when its login popup opens and restores
 * it on dismiss. WindowWidth and WindowHeight change only when their getters run.
 */
package com.renrirex.vrbox.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.renrirex.vrbox.utils.SharedPreferenceUtils;

import java.text.DecimalFormat;

public class Get {
    public static int MainFragmentSize = 1;
    public static int WindowWidth;
    public static int WindowHeight;

    /**
     * The user counts as logged in when a non-empty value is stored under "token". An absent key
     * returns the "" default and so gives false.
     */
    public static boolean isLogin(Activity context) {
        String value = SharedPreferenceUtils.getValue(context, "token", "");
        return !TextUtils.isEmpty(value);
    }

    public static void windowGray(Activity context) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Alpha applies to the whole activity window, so 0.5 fades everything behind a popup.
        // windowLight sets it back to fully opaque.
        lp.alpha = 0.5f;
        context.getWindow().setAttributes(lp);
    }

    public static void windowLight(Activity context) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
    }

    public static int getWindowWidth(Activity context) {
        // The result is also stored in the static field, which keeps the last value read until the
        // next call.
        WindowWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        return WindowWidth;
    }

    public static int getWindowHeight(Activity context) {
        WindowHeight = context.getWindowManager().getDefaultDisplay().getHeight();
        return WindowHeight;
    }

    public static String getDeviceID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static String getUserUUID(Context context) {
        return SharedPreferenceUtils.getValue(context, "user_uuid", "");
    }

    public static String getUserNickName(Context context) {
        return SharedPreferenceUtils.getValue(context, "nickName", "");
    }


    /**
     * Picks the largest unit the size reaches and truncates with integer division. For example,
     * 1536 gives "1KB" and 5,000,000 gives "4M".
     */
    public static String getChangeSize(long filesize) {
        Long filesize1 = filesize;
        String strImgSize;
        if (filesize1 < 1024) {  //b
            strImgSize = filesize1 + "B";
        } else if (filesize1 < 1024 * 1024) {//KB
            strImgSize = String.valueOf(filesize1 / 1024) + "KB";
        } else if (filesize1 < 1024 * 1024 * 1024) {//M
            strImgSize = String.valueOf(filesize1 / (1024 * 1024)) + "M";
        } else {//G
            strImgSize = String.valueOf(filesize1 / (1024 * 1024 * 1024)) + "G";
        }

        return strImgSize;
    }

    /**
     * 通过传进来的文件名称分割出直播名称
     *
     * @param string
     * @return
     */
    public static String getSplitName(String string) {
        // Keeps the text before the first "(", which removes the "(time).mp4" suffix added when a
        // download is queued. A name with no "(" comes back whole.
        String[] temp = string.split("\\(");
        return temp[0];
    }

    /**
     * 通过传进来的文件名称分割出视频播放类型
     *
     * @param url
     * @return 1：普通播放
     * 2：VR播放
     * 3：VR全景播放
     */
    public static int getSplitVideoTYPE(String url) {
        // The mode comes from the query after "?". No query, more than one "?", or
        // videoMode=Defult gives 1. videoMode=Panorama gives 3. Any other single query gives 2, so
        // "v.mp4?videoMode=VR" returns 2.
        String[] temp = url.split("\\?");
        if (temp.length != 2 || temp[1].equals("videoMode=Defult")) {
            return 1;
        }

        return temp[1].equals("videoMode=Panorama") ? 3 : 2;
    }

    /**
     * 通过传进来的文件名称分割出IP地址
     *
     * @param url
     * @return http://192.168.0.1
     */
    public static String getSplitVideoIP(String url) {
        String[] temp = url.split(":");
        return temp.length != 3 ? "" : temp[0] + ":" + temp[1];
    }

    /**
     * 通过传进来的文件名称分割出真正的视频URL地址
     *
     * @param url
     * @return
     */
    public static String getSplitVideoURL(String url) {
        // Returns the part before "?" only when there is exactly one "?", so "v.mp4?videoMode=VR"
        // gives "v.mp4". A URL with no query gives "", not the URL itself.
        String[] temp = url.split("\\?");
        return temp.length != 2 ? "" : temp[0];
    }

    /**
     * 通过传进来的下载速度分割出相应的下载速率
     */

    public static String getDownSpeed(int speed) {
        String str;
        // Below 1024 the value is shown unchanged with "KB/S". From 1024 up it is divided by 1024
        // and shown with one decimal and "M/S", so 1536 gives "1.5M/S".
        if (speed < 1024) {
            str = speed + "KB/S";
        } else {
            //一位小数
            DecimalFormat  df=new java.text.DecimalFormat("0.0");
            Double speedM = (double)speed/(double)1024;
            str = df.format(speedM) + "M/S";
        }

        return str;
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        String versionName;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the version falls back to "1.0" instead of null.
            versionName = "1.0";
        }

        return versionName;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number. For
        // example, 45 px at density 2.0 is 22.5, plus 0.5 gives 23 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 10 dp at density 1.5 is 15.0, plus 0.5 casts to 15
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * @return Returns the product model. The end-user-visible name
     * for the end product..
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 获取应用的meta-data值
     *
     * @param ctx     上下文
     * @param metaKey meta key
     * @return meta-data值
     */
    public static String getAppMetaData(Context ctx, String metaKey) {
        // A null context or empty key returns null. A missing meta-data bundle returns "", and a
        // key absent from the bundle returns what Bundle.getString gives, which is null.
        if (ctx == null || TextUtils.isEmpty(metaKey)) {
            return null;
        }
        String resultData = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(metaKey);
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    //获得所传入view的宽度
    public int getViewWidth(View view) {
        int width = 0;
        // UNSPECIFIED specs let the view report its own desired size with no limit from a parent.
        // Measuring here overwrites the view's stored measured size.
        int intw = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int inth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(intw, inth);

        width = view.getMeasuredWidth();
        return width;
    }

    //获得所传入view的高度
    public int getViewHeight(View view) {
        int height = 0;
        int intw = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int inth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(intw, inth);

        height = view.getMeasuredHeight();
        return height;
    }

    /**
     * Matches any listed extension anywhere in the string, not only at its end, so a path or query
     * containing one also counts. Case matters, so ".MP4" does not match.
     */
    public static boolean isVideo(String url) {
        if (url.contains(".mp4")
                || url.contains(".3gp")
                || url.contains(".wmv")
                || url.contains(".ts")
                || url.contains(".rmvb")
                || url.contains(".mov")
                || url.contains(".m4v")
                || url.contains(".avi")
                || url.contains(".m3u8")
                || url.contains(".3gpp")
                || url.contains(".3gpp2")
                || url.contains(".mkv")
                || url.contains(".flv")
                || url.contains(".divx")
                || url.contains(".f4v")
                || url.contains(".rm")
                || url.contains(".asf")
                || url.contains(".ram")
                || url.contains(".mpg")
                || url.contains(".v8")
                || url.contains(".swf")
                || url.contains(".m2v")
                || url.contains(".asx")
                || url.contains(".ra")
                || url.contains(".ndivx")
                || url.contains(".xvid")
        ){
            return true;
        }

        return false;
    }
}
