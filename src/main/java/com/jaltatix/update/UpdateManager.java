/*
 * Checks a server-published version description against this device and, when a newer build is
 * offered, downloads it and hands the package to an installer. checkUpdate asks AppAction for the
 * version text, parses it into the shared serverVersion field and runs it through a chain of
 * filters before choosing a hidden download, an announced auto download, or a notice dialog.
 * downloadApk starts at most one DownloadApkThread at a time; that thread streams the file into
 * savePath, drives the optional progress dialog and, at end of stream, picks an install route from
 * the device model and Config settings. The volatile cancelUpdate flag is shared between the
 * cancel paths and that thread, and the thread restores it and progress when it ends.
 */
package com.jaltatix.update;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.device.handler.GaoDaE320;
import com.jaltatix.entity.ServerVersion;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Update
 */
public class UpdateManager {
    private static final String TAG = UpdateManager.class.getSimpleName();

    /**
     * Built once by showDownloadDialog and reused on later calls; the download thread dismisses it
     * when it finishes.
     */
    private AlertDialog downloadDialog;
    private Thread downloadApkThread;
    /**
     * Assigned only when the download dialog is built, so it stays null for hidden downloads and
     * when the dialog is disabled; the download thread skips progress updates while it is null.
     */
    private ProgressBar progressBar;
    /**
     * Whole-number percentage recomputed after each read chunk and reset to 0 when the download
     * thread ends.
     */
    private int progress;
    /**
     * True means no download is running. downloadApk clears it before starting the thread; the
     * dialog's cancel button and cancelUpdate() set it so the read loop stops after its current
     * chunk; the thread sets it back on exit. It is volatile because it is written on one thread
     * and read on the download thread.
     */
    private volatile boolean cancelUpdate = true;
    /**
     * Replaced on each successful parse; getServerVersionCode and cancelUpdate read the default
     * instance until then.
     */
    private ServerVersion serverVersion = new ServerVersion();
    /**
     * Directory where the package is saved, also used as the boundary that isInsideDir enforces.
     */
    private String savePath;

    /**
     * Set before the request and cleared in both callbacks, so a second checkUpdate while a
     * request is in flight returns at once.
     */
    private boolean hasCheckUpdate = false;
    /**
     * Set on every successful response, even when a later filter returns early, and cleared only
     * when handling throws; once set, automatic checks are skipped while manual checks still run.
     */
    private boolean checkUpdateSuccess = false;

    private MainView mainView;

    public UpdateManager(MainView mainView) {
        this.mainView = mainView;
        this.savePath = AndroidUtil.getFilesDir(mainView);
    }

    /**
     * autoCheck separates background checks from user-triggered ones: only automatic checks are
     * stopped by a prior success, by one version type, by a non-prompting entry and by an ignored
     * version. The filter returns before the version comparison call nothing on mainView, so the
     * caller hears back only from the comparison, a thrown exception or a failed request.
     */
    public void checkUpdate(final boolean autoCheck) {
        Log.e(TAG, "autoCheck：" + autoCheck);
        Log.e(TAG, "checkUpdateSuccess:" + checkUpdateSuccess);
        if (autoCheck && checkUpdateSuccess) {
            return;
        }
        // Automatic checks are switched off entirely for this version type; manual checks still go
        // ahead.
        if (autoCheck && Config.VersionType == Config.Version_Xinwh2)
            return;
        // When Constant.isSTDevice() is true, no check runs, manual or automatic.
        if (Constant.isSTDevice())
            return;

        if (hasCheckUpdate)
            return;
        hasCheckUpdate = true;

        AppAction.getInstance(mainView).getServerVersion(new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // Cleared first so a new check can start even if the handling below returns early
                // or throws.
                hasCheckUpdate = false;
                checkUpdateSuccess = true;
                InputStream inputStream = CommonUtil.getStringStream(data);
                // If the text cannot be turned into a stream, nothing further happens and
                // needUpdate is not called.
                if (inputStream != null) {
                    try {
                        serverVersion = VersionParser.parser(inputStream);
                        String model = serverVersion.getModel();
                        Log.e(TAG, "model：" + model);
                        // Each filter field is optional: null lets every device through, while a
                        // non-null value is a comma-separated list that must match this device, or
                        // the handler returns silently.
                        if (model != null) {
                            boolean checkModelResult = checkModel(model);
                            Log.e(TAG, "checkModelResult：" + checkModelResult);
                            if (!checkModelResult)
                                return;
                        }
                        String display = serverVersion.getDisplay();
                        Log.e(TAG, "display：" + display);
                        if (display != null) {
                            boolean checkDisplayResult = checkDisplay(display);
                            Log.e(TAG, "checkDisplayResult：" + checkDisplayResult);
                            if (!checkDisplayResult)
                                return;
                        }
                        String imei = serverVersion.getImei();
                        Log.e(TAG, "imei：" + imei);
                        if (imei != null) {
                            boolean checkImeiResult = checkImei(imei);
                            Log.e(TAG, "checkImeiResult：" + checkImeiResult);
                            if (!checkImeiResult)
                                return;
                        }


                        int localVersion = serverVersion.getLocalVersion();
                        Log.e(TAG, "localVersion：" + localVersion);
                        // A positive localVersion limits the offer to devices currently on exactly
                        // that version code; for example, localVersion 12 on an installed 11
                        // returns here, while 0 applies everywhere.
                        if (localVersion > 0 && localVersion != AndroidUtil.getVersionCode(mainView))
                            return;

                        Log.e(TAG, "isPrompt：" + serverVersion.isPrompt());
                        // Entries with prompting turned off reach the user only through manual
                        // checks.
                        if (autoCheck && !serverVersion.isPrompt()) {
                            return;
                        }

                        int childVersionType = serverVersion.getChildVersionType();
                        Log.e(TAG, "childVersionType：" + childVersionType);
                        if (childVersionType > 0 && childVersionType != Config.ChildVersionType)
                            return;

                        // Only a strictly higher server version counts; an equal or lower one
                        // reports no update.
                        if (serverVersion.getVersion() > AndroidUtil.getVersionCode(mainView)) {
                            mainView.needUpdate(autoCheck, true);

                            // An automatic check stops when the stored ignored code, default 0,
                            // equals this version, after needUpdate has already been told an
                            // update exists; a manual check continues.
                            int ignoreVersionCode = AndroidUtil.loadSharedPreferences(mainView, "IgnoreVersionCode", 0).intValue();
                            int serverVersionCode = serverVersion.getVersion();
                            if (autoCheck && ignoreVersionCode == serverVersionCode) {
                                return;
                            }

                            // Hidden downloads show no dialog and make no announcement; auto
                            // downloads announce and schedule the start-up login callback before
                            // starting; anything else waits for the user to confirm in the notice
                            // dialog.
                            if (serverVersion.isHidden()) {
                                downloadApk();
                            } else if (serverVersion.isAutoDownload()) {
                                mainView.voiceBroadcast(mainView.getString(R.string.startDownload), true);
                                mainView.getService().postStartUpLoginCallback(5000);
                                downloadApk();
                            } else {
                                showNoticeDialog();
                            }
                        } else {
                            mainView.needUpdate(autoCheck, false);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception：" + e.getMessage());
                        // Clearing the success flag lets the next automatic check try again.
                        checkUpdateSuccess = false;
                        mainView.needUpdate(autoCheck, false);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request leaves checkUpdateSuccess as it was.
                hasCheckUpdate = false;
                mainView.needUpdate(autoCheck, false);
            }
        });
    }

    /**
     * Compares Build.DISPLAY exactly and case-sensitively with each comma-separated entry, without
     * trimming; "A, B" matches only "A" or " B".
     */
    protected boolean checkDisplay(String display) {
        String[] model_array = display.split(",");
        for(String model : model_array) {
            if (Build.DISPLAY.equals(model))
                return true;
        }
        return false;
    }

    /**
     * Hands each comma-separated entry to AndroidUtil.isLocalMachine and returns true on the first
     * match.
     */
    protected boolean checkImei(String imei) {
        String[] imeiArray = imei.split(",");
        for(String code : imeiArray) {
            if (AndroidUtil.isLocalMachine(mainView, code))
                return true;
        }
        return false;
    }

    /**
     * Same exact, untrimmed, comma-separated match as checkDisplay, against Build.MODEL.
     */
    protected boolean checkModel(String model) {
        String[] model_array = model.split(",");
        for(String s_model : model_array) {
            if (Build.MODEL.equals(s_model))
                return true;
        }
        return false;
    }

    /**
     * Show dialog
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
        builder.setTitle(serverVersion.getTitle());
        builder.setMessage(serverVersion.getInfo());
        builder.setIcon(R.drawable.update);
        // For a forced update the dialog has no cancel button and ignores back and outside
        // touches, leaving the confirm button that starts the download as the only way out.
        builder.setCancelable(!serverVersion.isForce());
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk();
            }
        });
        if (!serverVersion.isForce()) {
            // The cancel listener is empty; dismissing the dialog is itself the refusal.
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        AlertDialog noticeDialog = builder.create();
        noticeDialog.setCanceledOnTouchOutside(!serverVersion.isForce());
        AndroidUtil.setAlertDialogWindow(noticeDialog);

        // The window is set up before show(), and the button and text tweaks come after it, since
        // AlertDialog creates its button and message views only when it is shown.
        noticeDialog.show();
        AndroidUtil.setAlertDialogButton(noticeDialog);
        AndroidUtil.setAlertDialogTextSize(noticeDialog);

        // The install-permission check runs while the notice is on screen, before the user can
        // confirm.
        AndroidUtil.checkHasInstallPermissionWithO(mainView);
    }

    /**
     * Download
     */
    private void downloadApk() {
        // The progress dialog can be shown again even while a download thread is alive, so a
        // repeated call redisplays progress without starting a second download.
        if (!serverVersion.isHidden() && serverVersion.isShowDownloadDialog()) {
            showDownloadDialog();
        }

        if (downloadApkThread != null && downloadApkThread.isAlive())
            return;

        // Cleared before the thread starts so its read loop runs; the thread sets it back when it
        // ends.
        cancelUpdate = false;
        downloadApkThread = new DownloadApkThread();
        downloadApkThread.setPriority(Thread.MAX_PRIORITY);
        downloadApkThread.start();
    }

    /**
     * Show downloading dialog
     */
    private void showDownloadDialog() {
        // The force flag is read only when the dialog is first built. Back and outside touches are
        // always disabled, so it closes only through its cancel button, present when the update is
        // not forced, or through the thread's dismissal.
        if (downloadDialog == null) {
            View updateProgressBar = LayoutInflater.from(mainView).inflate(R.layout.softupdate_progress, null);
            progressBar = (ProgressBar) updateProgressBar.findViewById(R.id.update_progress);

            AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
            builder.setTitle(R.string.downloading);
            builder.setIcon(R.drawable.update);
            builder.setView(updateProgressBar);
            if (!serverVersion.isForce()) {
                builder.setNegativeButton(R.string.cancelDownload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only raises the flag; the thread sees it at its next loop check and
                        // exits without installing.
                        cancelUpdate = true;
                    }
                });
            }

            downloadDialog = builder.create();
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            AndroidUtil.setAlertDialogWindow(downloadDialog);
        }

        downloadDialog.show();
        AndroidUtil.setAlertDialogButton(downloadDialog);
    }

    /**
     * Reads the URL and file name from serverVersion when it runs; a response other than 200 goes
     * straight to cleanup without any message.
     */
    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            Log.d("DownloadApkThread", "run");
            Log.e(TAG, "DownloadApkThread:" + serverVersion.getUrl());

            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(serverVersion.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int length = conn.getContentLength();
                    File file = new File(savePath, serverVersion.getName());
                    // The file name comes from the server, so a name resolving outside savePath,
                    // such as "../x.apk", raises an IOException that is only logged.
                    if (!isInsideDir(new File(savePath), file)) {
                        throw new IOException("Invalid file name: " + serverVersion.getName());
                    }
                    is = conn.getInputStream();
                    fos = new FileOutputStream(file);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    // Each pass reads up to 1024 bytes and updates progress; for example, 512000
                    // of 1024000 bytes gives 50. A read returning no bytes means end of stream:
                    // the file is installed and the loop breaks. Cancelling stops the loop after a
                    // chunk, leaving a partial file and skipping the install.
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        progress = (int) (((float) count / length) * 100);
                        Log.e("progress", progress + "");
                        if (progressBar != null && progressBar.getProgress() != progress)
                            progressBar.setProgress(progress);

                        if (numread > 0) {
                            fos.write(buf, 0, numread);
                        } else {
                            // The saved file's mode is changed through AndroidUtil.chmodPath
                            // before any installer receives its path.
                            AndroidUtil.chmodPath(savePath + "/" + serverVersion.getName());

                            // Visible updates announce the install, except on the model whose
                            // device handler installs the package itself.
                            if (!serverVersion.isHidden()) {
                                if (!Build.MODEL.equals("e320"))
                                    mainView.voiceBroadcast(mainView.getString(R.string.installAPK), true);
                            }

                            // Install
                            Log.e(TAG, "Path：" + savePath + "/" + serverVersion.getName());
                            // Install routes are tried in order and the first match wins: a
                            // model-specific device handler, SilentInstall_N98 for one version
                            // type, vendor broadcasts carrying the path and name, an
                            // install-package activity with a silent extra that falls back to
                            // AndroidUtil.installApk on exception, installSilently when auto
                            // install is set and INSTALL_PACKAGES is granted, and otherwise the
                            // device handler's installApk, with AndroidUtil.installApk used when
                            // there is no handler or it returns false.
                            if (Build.MODEL.equals("e320")) {
                                ((GaoDaE320) mainView.getService().getDeviceHandler()).updateApk(savePath + "/" + serverVersion.getName());
                            } else if (Config.VersionType == Config.Version_sw) {
                                SilentInstall_N98(savePath + "/" + serverVersion.getName());
                            } else if (Config.isTELOTE300Device()) {
                                Intent intent = new Intent("android.intent.action.VIEW.HIDE");
                                intent.putExtra("path", savePath + "/" + serverVersion.getName());
                                mainView.sendBroadcast(intent);
                            } else if ((Config.IsUniproInstall() || Config.isUniproDevice())) {// Unipro
                                Intent intent = new Intent("unipro.install.pack");
                                intent.putExtra("package_path", savePath + "/" + serverVersion.getName());
                                intent.putExtra("package_name", serverVersion.getName());
                                mainView.sendBroadcast(intent);
                            } else if (Config.VersionType == Config.VERSION_alk || Config.VersionType == Config.Version_alk_home){// ALK
                                Intent intent = new Intent("alk.install.pack");
                                intent.putExtra("package_path", savePath + "/" + serverVersion.getName());
                                intent.putExtra("package_name", serverVersion.getName());
                                mainView.sendBroadcast(intent);
                            } else if (Config.VersionType == Config.VERSION_qmstar){// qmstar
                                Intent intent = new Intent("qmstar.ptt.install.apk");
                                intent.putExtra("package_path", savePath + "/" + serverVersion.getName());
                                intent.putExtra("package_name", serverVersion.getName());
                                mainView.sendBroadcast(intent);
                            }else if (Config.isTianHengDevice()) {
                                try {
                                    String filePath = AndroidUtil.getFilesDir(mainView);
                                    File apkFile = new File(filePath + "/" + serverVersion.getName());

                                    Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.fromFile(apkFile));
                                    intent.putExtra("silent", true);
                                    mainView.startActivity(intent);
                                } catch (Exception e) {
                                    AndroidUtil.installApk(mainView, savePath + "/" + serverVersion.getName());
                                }

                            } else if (serverVersion.isAutoInstall() && AndroidUtil.checkPermission(mainView, "android.permission.INSTALL_PACKAGES")) {
                                AndroidUtil.installSilently(mainView.getPackageName(), savePath + "/" + serverVersion.getName());
                            } else {
                                if (mainView.getService().getDeviceHandler() == null || !mainView.getService().getDeviceHandler().installApk(savePath + "/" + serverVersion.getName())) {
                                    AndroidUtil.installApk(mainView, savePath + "/" + serverVersion.getName());
                                }
                            }
                            break;
                        }
                    } while (!cancelUpdate);
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                // Download errors are only logged; mainView gets no callback, and the reset after
                // the finally block still runs.
                Log.e(TAG, "DownloadApkThread:" + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "DownloadApkThread:" + e.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e(TAG, "DownloadApkThread:" + e.getMessage());
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, "DownloadApkThread:" + e.getMessage());
                    }
                }
                if (conn != null)
                    conn.disconnect();
            }

            Log.e(TAG, "DownloadApkThread finished");
            // Restores the idle state on every path, so cancelUpdate() becomes a no-op again and a
            // later downloadApk can start a new thread.
            cancelUpdate = true;
            progress = 0;
            AndroidUtil.dismissDialog(downloadDialog);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a sibling such
     * as /data/files2/a.apk from passing for base /data/files, since the test compares against
     * "/data/files/".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public int getServerVersionCode() {
        // Returns the version from the last successful parse, or the default ServerVersion's value
        // before any.
        return serverVersion.getVersion();
    }

    public void cancelUpdate() {
        // Does nothing when no download is running or when the download is hidden; otherwise it
        // announces the cancellation and raises the flag for the thread.
        if (cancelUpdate || serverVersion.isHidden())
            return;

        mainView.voiceBroadcast(mainView.getString(R.string.cancelDownload), true);
        cancelUpdate = true;
    }

    public boolean isCheckUpdateSuccess() {
        return checkUpdateSuccess;
    }

    /**
     * Sends an explicit broadcast to the package installer's silent-install receiver, delivered
     * only to receivers holding SILENT_INSTALL_PACKAGES; nothing is sent when mainView is null.
     */
    public void SilentInstall_N98(String filePath) {
        Intent intent = new Intent("android.intent.action.SILENT_INSTALL");
        ComponentName cn = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.SilentInstallReceiver");
        intent.setComponent(cn);
        intent.setData(Uri.fromFile(new File(filePath)));
        if (mainView != null) {
            mainView.sendBroadcast(intent, "android.permission.SILENT_INSTALL_PACKAGES");
            Log.i(TAG, "SilentInstall_N98");
        }
    }

    /**
     * Asks a service in a named package to install the file at path, passed as the packagePath
     * extra.
     */
    private void updateCtyon(String path) {
        Intent intent = new Intent("ctyon.action.INSTALL_PACKAGE");
        intent.setPackage("com.ctyon.service.install");
        intent.putExtra("packagePath", path);
        Log.i(TAG, "update: " + path);
        mainView.startService(intent);
    }
}
