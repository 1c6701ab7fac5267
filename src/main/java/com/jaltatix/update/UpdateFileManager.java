/*
 * checkUpdate asks AppAction for the file version XML, parses it with VersionParser and compares
 * it with the stored version; downloadFile then runs download on a background thread and stores
 * the new version only after the file is in place. hasCheckUpdate keeps a second request from
 * starting while one is pending, checkUpdateSuccess stops automatic checks once an answer was
 * read, and downloadThread keeps one download running at a time.
 */
package com.jaltatix.update;

import com.jaltatix.MainView;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.ServerVersion;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File update: the update server's file version XML (same format as the app's, see
 * VersionParser) names a file (name, url) and its version. When that version is newer than the
 * one stored under Constant.FileVersion, the file is downloaded quietly into the app's files
 * directory and the new version is stored.
 */
public class UpdateFileManager {
    private static final String TAG = UpdateFileManager.class.getSimpleName();

    private MainView mainView;
    private String savePath;
    /**
     * True from sending the request until either callback runs.
     */
    private boolean hasCheckUpdate = false;
    /**
     * Set when an answer arrives and cleared again if it cannot be parsed, so only a readable
     * answer ends automatic checking.
     */
    private boolean checkUpdateSuccess = false;
    private Thread downloadThread;

    public UpdateFileManager(MainView mainView) {
        this.mainView = mainView;
        this.savePath = AndroidUtil.getFilesDir(mainView);
    }

    /**
     * An automatic check is skipped once a check got and read the server's answer; only one check
     * runs at a time.
     */
    public void checkUpdate(final boolean autoCheck) {
        Log.i(TAG, "checkUpdate:autoCheck:" + autoCheck + ",checkUpdateSuccess:" + checkUpdateSuccess);
        // A manual check (autoCheck false) still runs after a successful one.
        if (autoCheck && checkUpdateSuccess) {
            return;
        }
        if (hasCheckUpdate) {
            return;
        }
        hasCheckUpdate = true;

        AppAction.getInstance(mainView).getFileVersion(new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // Cleared before parsing so that a parse error does not block later checks.
                hasCheckUpdate = false;
                checkUpdateSuccess = true;
                InputStream inputStream = CommonUtil.getStringStream(data);
                if (inputStream == null) {
                    return;
                }
                try {
                    ServerVersion fileVersion = VersionParser.parser(inputStream);
                    // The stored version defaults to 0, so on a fresh install any server version
                    // above 0, e.g. 3, starts a download.
                    int localFileVersion = AndroidUtil.loadSharedPreferences(mainView, Constant.FileVersion, 0).intValue();
                    Log.i(TAG, "checkUpdate:server:" + fileVersion.getVersion() + ",local:" + localFileVersion);
                    // The name is needed for the target path and the url for the connection, so a
                    // version without either is ignored.
                    if (fileVersion.getVersion() > localFileVersion
                            && fileVersion.getUrl() != null && fileVersion.getName() != null) {
                        downloadFile(fileVersion);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "checkUpdate:" + e.getMessage());
                    checkUpdateSuccess = false;
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                hasCheckUpdate = false;
                Log.e(TAG, "checkUpdate:onFailure:" + errorMsg);
            }
        });
    }

    public boolean isCheckUpdateSuccess() {
        return checkUpdateSuccess;
    }

    private void downloadFile(final ServerVersion fileVersion) {
        // While a download is still running a newer version is dropped; it is fetched on a later
        // check, because its version was not stored.
        if (downloadThread != null && downloadThread.isAlive()) {
            return;
        }
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (download(fileVersion)) {
                    // Stored only after a complete download, so a failed one is retried at the
                    // next check that sees the same server version.
                    AndroidUtil.saveSharedPreferences(mainView, Constant.FileVersion, fileVersion.getVersion());
                    Log.i(TAG, "downloadFile:done:" + fileVersion.getName() + ",version:" + fileVersion.getVersion());
                }
            }
        }, TAG);
        downloadThread.start();
    }

    /**
     * Fetches the file into a temporary file next to it and moves it in place only when complete,
     * so a broken download leaves the old file.
     */
    private boolean download(ServerVersion fileVersion) {
        HttpURLConnection conn = null;
        File tempFile = null;
        try {
            File dir = new File(savePath);
            File file = new File(dir, fileVersion.getName());
            // The name comes from the server, so the target must resolve inside the files
            // directory; a name such as "../x" is refused before any connection is made.
            if (!isInsideDir(dir, file)) {
                throw new IOException("Invalid file name: " + fileVersion.getName());
            }
            conn = (HttpURLConnection) new URL(fileVersion.getUrl()).openConnection();
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download:response:" + conn.getResponseCode());
                return false;
            }
            // The temporary file lies in the same directory, so the later rename stays within one
            // directory.
            tempFile = new File(dir, fileVersion.getName() + ".tmp");
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                byte[] buf = new byte[4096];
                int numread;
                while ((numread = is.read(buf)) > 0) {
                    fos.write(buf, 0, numread);
                }
            } finally {
                fos.close();
                is.close();
            }
            // The old file is deleted first because renameTo onto an existing file can fail; if
            // the rename then fails, the old file is already gone.
            if (file.exists() && !file.delete()) {
                throw new IOException("Cannot replace " + file);
            }
            if (!tempFile.renameTo(file)) {
                throw new IOException("Cannot move " + tempFile + " to " + file);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "download:" + e.getMessage());
            // Removes a partial temporary file whatever step failed; the target file itself is not
            // touched here.
            if (tempFile != null) {
                tempFile.delete();
            }
            return false;
        } finally {
            // Runs on every path, including the early return for a non-200 response.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links. The separator is added so that "/data/files2/x" does
     * not pass as inside "/data/files", and a name of "." resolving to the directory itself is
     * refused.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
