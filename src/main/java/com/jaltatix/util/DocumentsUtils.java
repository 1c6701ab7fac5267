package com.jaltatix.util;

import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;

import java.io.File;

/**
 * Write access to a removable SD card through the storage access framework: the document tree
 * the user grants for a card is kept in the settings, under the card's root path.
 */
public class DocumentsUtils {
    private static final String TAG = DocumentsUtils.class.getSimpleName();

    /**
     * Keeps the tree the user granted for the card at rootPath, with a lasting permission.
     */
    public static void saveTreeUri(Context context, String rootPath, Uri uri) {
        if (rootPath == null || uri == null) {
            return;
        }
        try {
            context.getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            Log.e(TAG, "saveTreeUri:" + e.getMessage());
        }
        AndroidUtil.saveSharedPreferences(context, key(rootPath), uri.toString());
    }

    /**
     * Whether the app still has to ask for write access to the card at rootPath: true when the
     * folder can't be written directly and no granted tree is kept for it.
     */
    public static boolean checkWritableRootPath(Context context, String rootPath) {
        File root = new File(rootPath);
        if (root.canWrite()) {
            return false;
        }
        String uriString = AndroidUtil.loadSharedPreferences(context, key(rootPath), (String) null);
        if (uriString == null) {
            return true;
        }
        Uri uri = Uri.parse(uriString);
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(uri) && permission.isWritePermission()) {
                return false;
            }
        }
        return true;
    }

    private static String key(String rootPath) {
        return "TreeUri_" + rootPath;
    }
}
