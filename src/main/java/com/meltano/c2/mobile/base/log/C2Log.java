/*
 * Static wrappers that pass a tag and a message straight to android.util.Log at verbose, debug,
 * warning and error level.
 */
package com.meltano.c2.mobile.base.log;

import android.util.Log;

/**
 * 日志类，写入 Android 的日志
 */
public class C2Log {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
