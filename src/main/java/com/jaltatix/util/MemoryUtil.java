package com.jaltatix.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Free space of storage folders, in bytes.
 */
public class MemoryUtil {
    private static final String TAG = MemoryUtil.class.getSimpleName();

    /**
     * The bytes free for the app on the volume that holds the folder; 0 when it can't be read.
     */
    public static long getAvailableMemorySize(File dir) {
        try {
            File existing = dir;
            while (existing != null && !existing.exists()) {
                existing = existing.getParentFile();
            }
            if (existing == null) {
                return 0;
            }
            StatFs statFs = new StatFs(existing.getAbsolutePath());
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            Log.e(TAG, "getAvailableMemorySize:" + dir + "," + e.getMessage());
            return 0;
        }
    }

    /**
     * The bytes free on the app's external files folder (the shared storage), or on its
     * internal files folder when there is no external one.
     */
    public static long getAvailableExternalMemorySizeB(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return getAvailableMemorySize(dir);
    }
}
