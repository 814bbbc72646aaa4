/*
 * Logging facade whose methods all have empty bodies, so every call, including those from Add,
 * does nothing whatever DEBUG holds.
 */
package com.renrirex.vrbox.tools;

public class MyLog {
    public static final boolean DEBUG = false;

    public static void d(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }
}
