/*
 * Maps integer error codes to localized strings in two separate ranges. Codes 1 to 7 cover
 * permissions and the service and go through getErrorMessage, which hands any other code to
 * ResultCode. Codes 8 to 12 cover firmware updates and go through getFirmwareErrorMessage, which
 * returns an empty string for any other code. A null Context gives an empty string from both.
 */
package com.selvovel.glass3.platform;

import android.content.Context;

import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 错误类型
 */
public class ErrorCode {
    /**
     * 存储权限错误
     */
    public static final int NOT_PERMISSION_STORAGE = 1;
    /**
     * 录音权限错误
     */
    public static final int NOT_PERMISSION_AUDIO = 2;
    /**
     * 浮窗权限错误
     */
    public static final int NOT_PERMISSION_OVERLAY = 3;
    /**
     * USB权限错误
     */
    public static final int NOT_PERMISSION_USB = 4;
    /**
     * 服务被占用
     */
    public static final int SERVICE_OCCUPIED = 5;
    /**
     * 服务未绑定
     */
    public static final int SERVICE_NOT_BIND = 6;
    /**
     * 找不到客户端
     */
    public static final int CLIENT_NOT_FOUND = 7;


    // 固件错误

    /**
     * 固件文件为空
     */
    public static final int FIRMWARE_FILE_NULL = 8;
    /**
     * 固件写错误
     */
    public static final int FIRMWARE_WRITE_ERROR = 9;
    /**
     * 未找到设备
     */
    public static final int FIRMWARE_NO_DEVICE = 10;
    /**
     * 升级超时
     */
    public static final int FIRMWARE_TIMEOUT = 11;
    /**
     * 未初始化Boot服务
     */
    public static final int FIRMWARE_BOOT_NOT_INIT = 12;


    /**
     * CLASS retention keeps this annotation in class files, but it cannot be read by reflection at
     * runtime. It declares no members.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface ErrorCodeDef {

    }

    private final int errorCode;

    public ErrorCode(int errorCode) {
        this.errorCode = errorCode;

    }

    /**
     * 本地化，传入错误码，返回出错信息
     * 其同时也返回ResultCode的errorInfo
     */
    public static String getErrorMessage(Context context, int errorCode) {
        // A null context is checked before any lookup and returns an empty string with a warning.
        if (context == null) {
            LogUtil.w("getErrorMessage context is null");
            return "";
        }
        String msg;
        switch (errorCode) {
            case NOT_PERMISSION_STORAGE:
                msg = context.getString(R.string.selvovel_platform_code_error_permission_storage);
                break;
            case NOT_PERMISSION_AUDIO:
                msg = context.getString(R.string.selvovel_platform_code_error_permission_audio);
                break;
            case NOT_PERMISSION_OVERLAY:
                msg = context.getString(R.string.selvovel_platform_code_error_permission_overlay);
                break;
            case NOT_PERMISSION_USB:
                msg = context.getString(R.string.selvovel_platform_code_error_permission_usb);
                break;
            case SERVICE_OCCUPIED:
                msg = context.getString(R.string.selvovel_platform_code_error_service_occupied);
                break;
            case SERVICE_NOT_BIND:
                msg = context.getString(R.string.selvovel_platform_code_error_service_not_bind);
                break;
            case CLIENT_NOT_FOUND:
                msg = context.getString(R.string.selvovel_platform_code_error_client_not_found);
                break;
            default:
                // Codes outside 1 to 7 are delegated. For example, 8 goes to ResultCode here and
                // does not get the firmware-file text.
                msg = ResultCode.getErrorMessage(context, errorCode);
                break;
        }
        return msg;
    }


    public static String getFirmwareErrorMessage(Context context, int errorCode){
        // Stays empty for codes outside 8 to 12. For example, 0 or 5 returns "".
        String msg = "";
        if(context == null){
            LogUtil.w("getErrorMessage context is null");
            return "";
        }
        switch(errorCode){
            case FIRMWARE_FILE_NULL:
                msg = context.getString(R.string.selvovel_platform_firmware_file_null);
                break;
            case FIRMWARE_WRITE_ERROR:
                msg = context.getString(R.string.selvovel_platform_firmware_write_error);
                break;
            case FIRMWARE_NO_DEVICE:
                msg = context.getString(R.string.selvovel_platform_firmware_no_device);
                break;
            case FIRMWARE_TIMEOUT:
                msg = context.getString(R.string.selvovel_platform_firmware_timeout);
                break;
            case FIRMWARE_BOOT_NOT_INIT:
                msg = context.getString(R.string.selvovel_platform_firmware_boot_not_init);
                break;
        }
        return msg;
    }

}
