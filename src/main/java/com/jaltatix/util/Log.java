package com.jaltatix.util;

import android.content.Context;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;

import java.util.List;

/**
 * The app's log: hands on to android.util.Log while the system log type (Config.SystemLogType,
 * setting "SystemLogType") is LogType_OUT, and writes nothing while it is LogType_NO.
 */
public class Log {

    private static boolean enable() {
        return Config.SystemLogType != Constant.LogType_NO;
    }

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void v(String tag, String msg) {
        if (enable()) {
            android.util.Log.v(tag, text(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enable()) {
            android.util.Log.d(tag, text(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enable()) {
            android.util.Log.i(tag, text(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enable()) {
            android.util.Log.w(tag, text(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enable()) {
            android.util.Log.e(tag, text(msg));
        }
    }

    /**
     * Logs with the name of the context and of the thread that logs (life-cycle traces).
     */
    public static void t(Context context, String tag, String msg) {
        if (enable()) {
            String owner = context == null ? "null" : context.getClass().getSimpleName();
            android.util.Log.i(tag, "[" + owner + "|" + Thread.currentThread().getName() + "] " + msg);
        }
    }

    /**
     * Logs each element of a list on its own line, with its index.
     */
    public static void el(String tag, List<?> list) {
        if (!enable()) {
            return;
        }
        if (list == null) {
            android.util.Log.i(tag, "list:null");
            return;
        }
        android.util.Log.i(tag, "list size:" + list.size());
        for (int i = 0; i < list.size(); i++) {
            android.util.Log.i(tag, "[" + i + "]" + list.get(i));
        }
    }
}
