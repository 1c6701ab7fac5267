/*
 * Shows the dialogs for connecting a glasses device, checking or updating its firmware, or
 * reporting that another app holds it, and closes itself once an outcome arrives. The integer
 * extra "update_frimware" sets the mode in onPermissionAccepted: 0 connect, 101 update, 102
 * version check, 103 occupied, and 104 connect with its timer started at once. Later intents
 * reaching onNewIntent can swap the dialogs. SDK connection callbacks, firmware update callbacks
 * and a one-shot timeout timer all end in cleanupAndFinish, which closes the dialogs, stops the
 * timer and unregisters the listener before finishing, and callback work that touches the UI is
 * posted with runOnUiThread.
 */
package com.selvovel.glass3.platform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.platform.base.BasePermissionActivity;
import com.selvovel.glass3.platform.utils.SelvoVelApplication;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 显示ProgressDialog的Activity
 */
public class ConnectDialogActivity extends BasePermissionActivity implements ConnectionStatusListener{

    /**
     * Static, so it is shared by every instance. It is set in onCreate and onPermissionAccepted
     * and cleared in cleanupAndFinish and onDestroy.
     */
    public static boolean isOpen = false;

    /**
     * Stays -1 until onPermissionAccepted reads the extra, and becomes 0 when the extra is absent.
     * onDeviceConnect branches on 101 and 102.
     */
    private int firmwareAction = -1;//默认状态
    /**
     * Read from the "deviceID" extra, or -1 if it is absent. In mode 102 it is passed to
     * showFirmwareUpdateDialog as the current firmware version.
     */
    private long deviceId;
    /**
     * startTimeout reads this only when it schedules. A change made after a timer is scheduled
     * does not move that timer's deadline.
     */
    private long timeoutMillis = 10000;//默认连接超时10s

    /**
     * Either null or a live executor. Each teardown shuts it down and sets it to null, so the next
     * startTimeout builds a fresh one.
     */
    private ScheduledExecutorService timeoutExecutor;
    private AlertDialog occupiedDialog;
    private ProgressDialog connectProgressDialog;
    private ProgressDialog updateProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpen = true;
    }

    @Override
    public void onServiceConnected(List<IGlass3Device> devices) {

    }

    /**
     * Chooses among finishing an update, prompting a firmware check and reporting a plain
     * connection, using firmwareAction and the device's USB vendor and product ids.
     */
    @Override
    public void onDeviceConnect(IGlass3Device device) {
        // Uses finish rather than cleanupAndFinish, so the dialogs and the timer are torn down
        // later by onDestroy.
        if(device == null){
            finish();
            return;
        }
        int vendorId = device.getUsbDevice().getVendorId();
        int productId = device.getUsbDevice().getProductId();
        // A device with these ids is ignored entirely. No dialog changes and any running timer
        // keeps counting.
        if(0x2E09 == vendorId && 0x32 == productId){
            return;
        }

        // The connecting dialog is removed before every remaining branch, so it never stays up
        // behind a toast or a prompt.
        if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
            connectProgressDialog.cancel();
            connectProgressDialog = null;
        }

        //判断是固件升级还是连接
        if(firmwareAction == 101){
            // In mode 101 any connect event counts as success. The toast and finish are posted to
            // the UI thread, while the cleanupAndFinish below runs at once on the calling thread,
            // so finish can run twice.
            if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                updateProgressDialog.cancel();
                updateProgressDialog = null;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(ConnectDialogActivity.this, R.string.selvovel_platform_connect_dialog_update_success);
                    finish();
                }
            });
            cleanupAndFinish();
            return;
        }

        //防止检测到boot信号
        if(firmwareAction != 102 && 0x2E09 == vendorId && 0x31 == productId){
            try {
                // The timer is stopped first so it cannot fire while the version prompt is on
                // screen.
                if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                    timeoutExecutor.shutdownNow();
                    timeoutExecutor = null;
                }

                // Takes the first device in the SDK's list, not the device argument.
                IGlass3Device deviceBoot = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
                FirmwareInfo firmwareInfo = deviceBoot.getFirmwareInfo();
                // The "FirmwareVersion" property is the version on offer. If it is empty or the
                // firmware info is null, the flow ends with no prompt.
                String firmwareVersion = PropertiesUtils.getProperties(getApplicationContext()).getProperty("FirmwareVersion");
                if(firmwareInfo == null || TextUtils.isEmpty(firmwareVersion)){
                    LogUtil.e("ConnectDialogActivity", "checkupdatefirmware error");
                    cleanupAndFinish();
                }else{
                    // In the prompt, the device's firmware version is the current version and the
                    // property is the update target.
                    final FirmwareInfo finalFirmwareInfo = firmwareInfo;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFirmwareUpdateDialog(Long.valueOf(finalFirmwareInfo.version), Long.valueOf(firmwareVersion));
                        }
                    });
                }
                // Returning here keeps the plain "connected" path below from also running.
                return;
            } catch (BaseException e) {
                // A BaseException from the SDK calls above closes everything rather than leaving a
                // dialog up.
                e.printStackTrace();
                LogUtil.e("ConnectDialogActivity", "checkupdatefirmware error:" + e.toString());
                cleanupAndFinish();
                return;
            }
        }

        //连接状态
        if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
            // Stopped now rather than in the posted cleanup, so the timeout cannot fire between
            // this point and that Runnable.
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(ConnectDialogActivity.this, R.string.selvovel_platform_device_connected);
                cleanupAndFinish();
            }
        });

    }

    @Override
    public void onDeviceDisconnect(IGlass3Device device) {
        LogUtil.i("SDK onDeviceDisconnect");
    }

    @Override
    public void onError(int errorCode, String message) {
        // Codes outside 1 to 7 get their text from ResultCode, through ErrorCode.getErrorMessage.
        ToastUtils.showLong(this, ErrorCode.getErrorMessage(this,errorCode));
        cleanupAndFinish();
    }

    @Override
    public void onServiceDisconnected() {

    }

    /**
     * Handles later intents sent to this running instance. Here the "update_frimware" extra
     * carries events, and the "errorCode" default of -101 marks a missing code.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            int firmware_intent = intent.getIntExtra("update_frimware",0);
            int errorCode = intent.getIntExtra("errorCode",-101);
            // Mode 101 with no code turns the connecting dialog into the update dialog and stops
            // its timer. If the connecting dialog is not showing, nothing happens.
            if(firmware_intent == 101 && errorCode == -101){
                if(connectProgressDialog != null && connectProgressDialog.isShowing()){
                    connectProgressDialog.cancel();
                    connectProgressDialog = null;
                    if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }
                    ensureOverlayPermission();
                }
            }
            // Mode 101 with a code reports the update result. 0 shows the success toast, and 11,
            // for example, shows the FIRMWARE_TIMEOUT text. Either way the activity closes.
            if(firmware_intent == 101 && errorCode != -101){
                if(errorCode == 0){
                    ToastUtils.showShort(this, R.string.selvovel_platform_connect_dialog_update_success);
                }else{
                    ToastUtils.showShort(this, ErrorCode.getFirmwareErrorMessage(this,errorCode));
                }

                cleanupAndFinish();
            }

            if(firmware_intent == 103){
                // The name comes from the new intent. A null name becomes "", and the message then
                // starts with the resource text.
                String appName = intent.getStringExtra("app_name");
                if(appName == null)
                    appName = "";
                // The same teardown as case 103 in onPermissionAccepted, so the occupied dialog is
                // left alone on screen.
                if(null != updateProgressDialog && updateProgressDialog.isShowing()){
                    updateProgressDialog.cancel();
                    updateProgressDialog = null;
                }

                if (null != connectProgressDialog && connectProgressDialog.isShowing()) {
                    connectProgressDialog.cancel();
                    connectProgressDialog = null;
                }

                if(timeoutExecutor != null && !timeoutExecutor.isShutdown()){
                    timeoutExecutor.shutdownNow();
                    timeoutExecutor = null;
                }
                showOccupiedDialog(appName);
            }

            if(firmware_intent == 104){
                // Only changes the delay for the next startTimeout, for example case 104 in
                // onPermissionAccepted if this intent arrives first. A timer already running keeps
                // its old delay.
                timeoutMillis = 20 * 1000;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    /**
     * Main entry point, called with the outcome of the permission request. It reads the mode and
     * deviceId from the launching intent and dispatches on the mode.
     */
    @Override
    protected void onPermissionAccepted(boolean granted) {
        isOpen = true;
        // Applies the bgDimEnable style on top of the current theme.
        getTheme().applyStyle(R.style.bgDimEnable, true);

        if(getIntent() != null){
            // The defaults 0 and -1 make a bare intent run as a plain connect with no device id.
            firmwareAction =  getIntent().getIntExtra("update_frimware",0);
            deviceId = getIntent().getLongExtra("deviceID",-1);
        }

        LogUtil.i("ConnectDialogActivity","onPermissionAccepted:"+ granted +
                " frimeware_intent:" + firmwareAction + " firmeareVersion:" + deviceId);

        if (granted) {
            switch (firmwareAction){

                case 0://普通连接功能

                    // This activity is passed as both arguments, and the connection callbacks
                    // above then drive what happens next.
                    SelvoVelGlass3SDK.getInstance().init(this, this);
                    showConnectingDialog();
                    break;

                case 101://固件升级

                    // Only sets up the update dialog and its 70 s delay. The timer itself starts
                    // after the switch, so the delay must be set here first.
                    ensureOverlayPermission();
                    timeoutMillis = 70 * 1000;

                    break;

                case 102://固件版本检测
                    //检测版本更新
                    String firmwareVersion = PropertiesUtils.getProperties(this).getProperty("FirmwareVersion");
                    String SdkNmae = PropertiesUtils.getProperties(this).getProperty("ProjectNameG26");

                    // A missing project name ends the flow here, skipping the comparison.
                    if(TextUtils.isEmpty(SdkNmae)){
                        LogUtil.e("ConnectDialogActivity","SDK project name error");
                        cleanupAndFinish();
                        return;
                    }

                    // Example: deviceId 3 with property "5" gives a prompt offering 5. deviceId -1
                    // ends the flow.
                    if(TextUtils.isEmpty(firmwareVersion) || deviceId == -1){
                        LogUtil.e("ConnectDialogActivity","checkupdatefirmware error");
                        cleanupAndFinish();
                    }else{
                        showFirmwareUpdateDialog(deviceId, Long.valueOf(firmwareVersion));
                    }

                    break;

                case 103://被其他应用占用

                    // A null "app_name" becomes an empty string, so the message starts with the
                    // resource text.
                    String appName = getIntent().getStringExtra("app_name");
                    if(appName == null)
                        appName = "";
                    if(null != updateProgressDialog && updateProgressDialog.isShowing()){
                        updateProgressDialog.cancel();
                        updateProgressDialog = null;
                    }

                    if (null != connectProgressDialog && connectProgressDialog.isShowing()) {
                        connectProgressDialog.cancel();
                        connectProgressDialog = null;
                    }

                    if(timeoutExecutor != null && !timeoutExecutor.isShutdown()){
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }
                    showOccupiedDialog(appName);
                    break;

                case 104:

                    // Starts the timer before the dialog, using whatever timeoutMillis is at that
                    // moment: 10 s by default, or 20 s if a 104 intent came earlier.
                    SelvoVelGlass3SDK.getInstance().init(this, this);
                    startTimeout();
                    showConnectingDialog();
                    break;

            }
            // Only modes 0 and 101 get a timer here. Modes 102 and 103 run without one, and mode
            // 104 started its own above.
            if(firmwareAction == 101 || firmwareAction == 0){
                startTimeout();
            }
        }else{
            // A refused permission closes the activity at once, with a toast.
            ToastUtils.showShort(this, R.string.selvovel_platform_some_permission_denied);
            cleanupAndFinish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }



    /**
     * Repeats the cleanupAndFinish teardown, which covers exits through a plain finish. It also
     * destroys the SDK when the application permits it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != updateProgressDialog && updateProgressDialog.isShowing()) {
            updateProgressDialog.cancel();
            updateProgressDialog = null;
        }

        if (null != connectProgressDialog && connectProgressDialog.isShowing()) {
            connectProgressDialog.cancel();
            connectProgressDialog = null;
        }

        if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }

        if(occupiedDialog != null && occupiedDialog.isShowing()){
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }

        // Unregistering is repeated here, because onDestroy can be reached without
        // cleanupAndFinish.
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);
        if(SelvoVelApplication.getInstance().isCanOnDestroySDK())
            SelvoVelGlass3SDK.getInstance().destroy();//销毁SDK

        isOpen = false;

    }

    @Override
    public void finish() {

        super.finish();
    }

    /**
     * 显示固件升级中的进度对话框
     */
    private void ensureOverlayPermission() {
        // The early return keeps repeat calls from onNewIntent, onPermissionAccepted and the
        // update button from stacking two dialogs.
        if (null != updateProgressDialog && updateProgressDialog.isShowing()) {
            return;
        }
            updateProgressDialog = new ProgressDialog(this);
            updateProgressDialog.setCancelable(false);
            updateProgressDialog.setTitle(R.string.selvovel_platform_connect_dialog_title_updateing);
            updateProgressDialog.setMessage(getString(R.string.selvovel_platform_connect_dialog_msg_update));
            updateProgressDialog.show();
    }

    /**
     * The dialog cannot be cancelled, and back and key presses are swallowed below. Only a
     * callback, an intent or the timeout closes it.
     */
    private void showConnectingDialog() {
        if (null != connectProgressDialog && connectProgressDialog.isShowing()) {
            return;
        }

        connectProgressDialog = new ProgressDialog(this);
        connectProgressDialog.setCancelable(false);
        connectProgressDialog.setTitle(R.string.selvovel_platform_connect_dialog_title);
        connectProgressDialog.setMessage(getString(R.string.selvovel_platform_connect_dialog_msg));
        connectProgressDialog.show();
    }

    /**
     * Compares the versions as longs. Example: current 3 with update 3 toasts "connected" and
     * finishes, current 0 with update 2 prompts, and current 4 with update 5 prompts.
     */
    private void showFirmwareUpdateDialog(final long currentFirmeareVersion,long updateFirmewareVersion){

        //当前版本为0时总是提示升级
        if(currentFirmeareVersion != 0 && updateFirmewareVersion <= currentFirmeareVersion){
            ToastUtils.showShort(this, R.string.selvovel_platform_device_connected);
            finish();
        }else{

            // Builds two HTML paragraphs: the bold app name, the update text and the bold new
            // version, then the second text and the bold current version. On API 24 and up they
            // are parsed in compact mode.
            StringBuffer msgstrBuffer = new StringBuffer();
            String appNmae = SelvoVelApplication.getInstance().getApplicationName(this);
            // A 12-character name shows as its first 8 characters plus "...". An 8-character name
            // is shown whole.
            if(appNmae.length() > 8){
                appNmae = appNmae.substring(0,8) + "...";
            }
            msgstrBuffer.append("<p>" + "<b>" + appNmae + "</b>" + getResources().getString(R.string.selvovel_platform_connect_dialog_update_wrod) + "<b>"+ updateFirmewareVersion + "</b>" + "</p>");
            msgstrBuffer.append("<p>" + getResources().getString(R.string.selvovel_platform_connect_dialog_update_wrod1) + "<b>" + currentFirmeareVersion + "</b>" + "</p>");
            final Spanned spanned;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                spanned = Html.fromHtml(msgstrBuffer.toString().trim(),Html.FROM_HTML_MODE_COMPACT);
            }else{
                spanned = Html.fromHtml(msgstrBuffer.toString().trim());
            }

            // The connecting dialog is closed so only the prompt remains.
            if (null != connectProgressDialog && connectProgressDialog.isShowing()) {
                connectProgressDialog.cancel();
                connectProgressDialog = null;
            }

            // The prompt cannot be cancelled. Only its two buttons close it.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(spanned)
                    .setTitle(R.string.selvovel_platform_connect_dialog_title_update)
                    .setPositiveButton(getResources().getString(R.string.selvovel_platform_connect_dialog_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            try {
                                // Casts the first listed device to Glass3Device. It then shows the
                                // update dialog and sets a 70 s timer before starting the update.
                                Glass3Device device = (Glass3Device) SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
                                if (device != null) {
                                    //启动加载生成的画面
                                    ensureOverlayPermission();
                                    //设置超时时间
                                    timeoutMillis = 70 * 1000;
                                    startTimeout();


                                    device.updateFirmware(new DeviceManager.UpdateFirmWareCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            // Update callbacks are posted to the UI thread,
                                            // because they show toasts and dismiss dialogs.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showShort(ConnectDialogActivity.this, R.string.selvovel_platform_connect_dialog_update_success);
                                                    cleanupAndFinish();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(int errorCode) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showShort(ConnectDialogActivity.this, ErrorCode.getFirmwareErrorMessage(ConnectDialogActivity.this,errorCode));
                                                    cleanupAndFinish();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // With no device, the update fails straight away with a toast.
                                    ToastUtils.showShort(ConnectDialogActivity.this, R.string.selvovel_platform_connect_dialog_update_fail);
                                    cleanupAndFinish();
                                }
                            } catch (BaseException e) {
                                // The failure is only printed and the dialogs are closed, with no
                                // toast.
                                e.printStackTrace();
                                cleanupAndFinish();
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.selvovel_platform_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Cancelling the prompt closes the activity with no update.
                            cleanupAndFinish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Shared exit path. It is synchronized, like showOccupiedDialog, so two threads cannot run it
     * at once on one instance. Each step checks before acting, so a second call only repeats the
     * unregister and finish.
     */
    private synchronized void cleanupAndFinish(){
        isOpen = false;
        if (null != updateProgressDialog && updateProgressDialog.isShowing()) {
            updateProgressDialog.cancel();
            updateProgressDialog = null;
        }

        if (null != connectProgressDialog && connectProgressDialog.isShowing()) {
            connectProgressDialog.cancel();
            connectProgressDialog = null;
        }

        if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }

        if(occupiedDialog != null && occupiedDialog.isShowing()){
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }

        // The listener is removed before finish. Destroying the SDK is left to onDestroy.
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);
        finish();
    }

    private synchronized void showOccupiedDialog(String appName){
        // Any occupied dialog already showing is replaced, not stacked. The message is appName
        // followed by the resource text.
        if(occupiedDialog != null && occupiedDialog.isShowing()){
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }
        occupiedDialog = new AlertDialog.Builder(ConnectDialogActivity.this)
                .setTitle(getString(R.string.selvovel_platform_device_occupied_title))
                .setMessage(appName + getString(R.string.selvovel_platform_device_occupied))
                .setNegativeButton(getString(R.string.selvovel_platform_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button is the only way out, since the dialog cannot be
                        // cancelled.
                        cleanupAndFinish();
                    }
                })
                .setCancelable(false).create();
        occupiedDialog.show();
    }

    private void startTimeout(){
        // At most one timer runs at a time. A second call while one is live only logs.
        if(timeoutExecutor != null && !timeoutExecutor.isShutdown()){
            LogUtil.e("ConnectDialogActivity","TimeOutservice is started");
            return;
        }
        // A single named thread at maximum priority runs the one-shot task. shutdownNow elsewhere
        // cancels it before it fires.
        timeoutExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread th = new Thread(r);
                th.setName("ConnectDialogActivityTimeOut");
                th.setPriority(Thread.MAX_PRIORITY);
                return th;
            }
        });

        timeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // On expiry the timeout toast is shown and everything is closed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(ConnectDialogActivity.this,R.string.selvovel_platform_connect_glxss_connect_timeout);
                        cleanupAndFinish();
                    }
                });
            }
        },timeoutMillis, TimeUnit.MILLISECONDS);
    }


    /**
     * An empty body, so back presses are ignored while any dialog is up.
     */
    @Override
    public void onBackPressed(){}

    /**
     * Returning true consumes every key press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
