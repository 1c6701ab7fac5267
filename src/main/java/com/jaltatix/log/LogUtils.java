/*
 * Copies this process's logcat output into one file per day under DirPath while the local log is
 * on. init stores the context and directory and starts copying when the saved setting is on;
 * setEnable saves the choice and then starts or stops. start runs a logcat child process and a
 * daemon thread that appends each line it reads to today's file. A non-null logcatProcess is the
 * shared sign that copying is running.
 */
package com.jaltatix.log;

import android.content.Context;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The local log: while enabled (the "enablelog"/"disablelog" server commands, kept in the setting
 * "LocalLogEnable", off by default) the app's own logcat output is copied into one file per day,
 * DirPath/yyyyMMdd.log, which the "uploadlocal" and "deletelocal" commands upload or delete.
 */
public class LogUtils {
    private static final String TAG = LogUtils.class.getSimpleName();
    private static final String KEY_ENABLE = "LocalLogEnable";

    /**
     * Directory of the log files; set by init.
     */
    public static String DirPath;

    private static Context context;
    private static Process logcatProcess;
    private static Thread copyThread;

    public static synchronized void init(Context appContext) {
        // The application context is kept so the static field does not hold an activity; the given
        // context is used only when it has none.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        // The external app directory can be null when shared storage is unavailable, so the
        // internal files directory is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        DirPath = base.getAbsolutePath() + "/log";
        Boolean enable = AndroidUtil.loadSharedPreferences(context, KEY_ENABLE, false);
        // The null check keeps a missing value from failing when it is unboxed.
        if (enable != null && enable) {
            start();
        }
    }

    /**
     * Turns the local log on or off and keeps the choice.
     */
    public static synchronized void setEnable(boolean enable) {
        // Before init there is no context, so the call is ignored and the choice is not saved.
        if (context == null) {
            return;
        }
        AndroidUtil.saveSharedPreferences(context, KEY_ENABLE, enable);
        if (enable) {
            start();
        } else {
            close();
        }
    }

    /**
     * Stops copying (the setting is left as it is, so the next init starts again).
     */
    public static synchronized void close() {
        if (logcatProcess != null) {
            // Ending logcat ends its output, so readLine in copy returns null or throws, and the
            // copy thread leaves through its finally block and closes the day file.
            logcatProcess.destroy();
            logcatProcess = null;
        }
        copyThread = null;
    }

    private static void start() {
        // This guard stops a second enable from starting a second logcat that would write every
        // line twice. A null DirPath means init has not run.
        if (logcatProcess != null || DirPath == null) {
            return;
        }
        File dir = new File(DirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "start:cannot create " + DirPath);
            return;
        }
        try {
            // The pid filter keeps only this app's lines, and "-v time" prefixes each line with
            // its date and time.
            final Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time",
                    "--pid=" + android.os.Process.myPid()});
            logcatProcess = process;
            copyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    copy(process);
                }
            }, TAG);
            // As a daemon, the copy thread does not keep the process alive.
            copyThread.setDaemon(true);
            copyThread.start();
        } catch (IOException e) {
            Log.e(TAG, "start:" + e.getMessage());
            logcatProcess = null;
        }
    }

    private static void copy(Process process) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String day = null;
        FileWriter writer = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // The day is checked on every line, so a line read at 00:00:01 closes the old
                // writer and opens the next day's file. Append mode lets a restart on the same day
                // continue the existing file.
                String today = dayFormat.format(new Date());
                if (!today.equals(day)) {
                    if (writer != null) {
                        writer.close();
                    }
                    day = today;
                    writer = new FileWriter(new File(DirPath, day + ".log"), true);
                }
                writer.write(line);
                writer.write('\n');
                // Flushing each line keeps the file complete up to the last line even if the
                // process is killed.
                writer.flush();
            }
        } catch (IOException e) {
            Log.e(TAG, "copy:" + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "copy:" + e.getMessage());
                }
            }
        }
    }
}
