// Stand-in for the SelvoVel common library's LogUtil: writes to the Android log (tag "SelvoVel" when none given).
package com.selvovel.glxss.common.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "SelvoVel";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
