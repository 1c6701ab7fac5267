/*
 * Gates an activity on four runtime permissions and, from API 23, the draw-over-other-apps
 * permission, and reports the outcome through onPermissionAccepted. onCreate calls
 * requestPermissions. Missing runtime permissions are asked for through EasyPermissions, whose
 * answer comes back through onRequestPermissionsResult into onPermissionsGranted or
 * onPermissionsDenied. Once the runtime set is complete, ensureOverlayPermission sends the user to
 * the system overlay screen. The return from that screen, or from the app settings screen after a
 * permanent denial, is rechecked in onActivityResult. The result is therefore reported either at
 * once during onCreate or later from one of these callbacks.
 */
package com.selvovel.glass3.platform.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.selvovel.glass3.platform.R;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ToastUtils;
import com.selvovel.support.easypermissions.AppSettingsDialog;
import com.selvovel.support.easypermissions.EasyPermissions;

import java.util.List;

/**
 * <p> Description : 权限请求相关页面基类。 <p>
 */
public abstract class BasePermissionActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks{
    private static final String TAG = BasePermissionActivity.class.getSimpleName();
    /**
     * onPermissionsGranted and onPermissionsDenied ignore any request code other than this one.
     */
    private static final int PERMISSION_REQUEST_CODE = 1061;
    private static final int PERMISSION_REQUEST_CODE_OVERLAY_PERMISSION = 1062;
    /**
     * onActivityResult treats a result with this code as the return from the app settings screen
     * opened after a permanent denial.
     */
    private static final int SETTINGS_REQUEST_CODE = 16061;
    /**
     * The four are always checked as one set, so a partial grant counts as not granted.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Bound to the main looper, so the delayed overlay recheck runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True only when everything was already granted. The callback then runs inside
        // super.onCreate of the subclass, before any code the subclass places after that call.
        if(requestPermissions()){
            onPermissionAccepted(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SETTINGS_REQUEST_CODE){
            if(!EasyPermissions.hasPermissions(this, requiredPermissions)){
                ToastUtils.showLong(this, R.string.selvovel_platform_some_permission_denied);
                onPermissionAccepted(false);
            }else{
                // The runtime set is complete, but overlay may still be off. In that case a dialog
                // is shown and the result arrives later.
                if(ensureOverlayPermission()){
                    onPermissionAccepted(true);
                }
            }
        }else if(requestCode == PERMISSION_REQUEST_CODE_OVERLAY_PERMISSION){
            // Settings.canDrawOverlays exists only from API 23, so older versions report success
            // without a check.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                //延时500毫秒后再检查悬浮窗权限
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // resultCode is not consulted, because the grant is read from
                        // Settings.canDrawOverlays itself.
                        if(!Settings.canDrawOverlays(BasePermissionActivity.this)){
                            ToastUtils.showLong(BasePermissionActivity.this, R.string.selvovel_platform_request_overlay);
                            onPermissionAccepted(false);
                        }else{
                            onPermissionAccepted(true);
                        }
                    }
                }, 500);
            }else{
                onPermissionAccepted(true);
            }
        }
    }

    /**
     * Checks without prompting, unlike requestPermissions. Example: on API 23 with all four
     * runtime permissions granted but overlay off, this returns false.
     */
    protected boolean hasNeedPermissions(){
        boolean hasPermissions = EasyPermissions.hasPermissions(this, requiredPermissions);
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if(!Settings.canDrawOverlays(this)){
                hasPermissions = false;
            }
        }
        return hasPermissions;
    }
    /**
     * 检查权限
     */
    protected boolean requestPermissions() {
        // False means a system prompt or the overlay dialog is pending, and the final answer will
        // come later through onPermissionAccepted.
        boolean granted = false;
        if (!EasyPermissions.hasPermissions(this, requiredPermissions)) {
            // The outcome is forwarded by onRequestPermissionsResult into the EasyPermissions
            // callbacks below.
            EasyPermissions.requestPermissions(this,
                    getString(R.string.selvovel_platform_prompt_request_permission),
                    PERMISSION_REQUEST_CODE, requiredPermissions);
        } else {
            LogUtil.i(TAG, "has permissions");
            if(ensureOverlayPermission()){
                granted = true;
            }
        }
        return granted;
    }

    /**
     * 检查悬浮窗权限
     * @return 已有悬浮窗权限时返回 true，否则弹出请求对话框并返回 false
     */
    private boolean ensureOverlayPermission(){
        // Stays true below API 23, where there is no overlay check.
        boolean result = true;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if(!Settings.canDrawOverlays(this)){
                // Made non-cancelable, so the user must press one of the two buttons, and each
                // button leads to a reported result.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.selvovel_platform_request_overlay)
                        .setPositiveButton(R.string.selvovel_platform_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                // The package: URI opens the overlay setting for this app only.
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, PERMISSION_REQUEST_CODE_OVERLAY_PERMISSION);
                            }
                        })
                        .setNegativeButton(R.string.selvovel_platform_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onPermissionAccepted(false);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                // False tells callers the dialog is pending, so they must not report success
                // themselves.
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // Without this forwarding, onPermissionsGranted and onPermissionsDenied would never be
        // called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtil.i(TAG, "onPermissionsGranted requestCode = " + requestCode);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // perms may hold only some of the requested permissions, so the whole set of four is
        // rechecked before the overlay step.
        if (EasyPermissions.hasPermissions(this, requiredPermissions)) {
            if(ensureOverlayPermission()){
                onPermissionAccepted(true);
            }
        } else {
            onPermissionAccepted(false);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtil.i(TAG, "onPermissionsDenied requestCode = " + requestCode);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // For a permanent denial nothing is reported here. The answer comes from onActivityResult
        // after the user returns from the settings screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.selvovel_platform_permission_required)
                    .setRationale(R.string.selvovel_platform_prompt_manually_open_permission)
                    .build()
                    .show();
        }else{
            onPermissionAccepted(false);
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // The rationale callbacks only log; outcomes are handled in onPermissionsGranted and
        // onPermissionsDenied.
        LogUtil.i(TAG, "onRationaleAccepted requestCode = " + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        LogUtil.i(TAG, "onRationaleDenied requestCode = " + requestCode);
    }

    /**
     * 权限是否都被设置
     * @param allSetted 所需权限是否都已获得
     */
    protected abstract void onPermissionAccepted(boolean allSetted);
}
