/*
 * Reads and writes strings in the private preferences file named by NAME. Every call reopens that
 * file through the given Context, so all callers share the same values.
 */
package com.renrirex.vrbox.utils;

import android.content.Context;

/**
 * 读写 "setting" 配置，LocalManager 把登录用户保存在这里。
 */
public class SharedPreferenceUtils {

    private static final String NAME = "setting";

    public static String getValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        // commit writes synchronously and returns a success flag that is not used here.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
