/*
 * Defines the integer result codes the library reports, with zero for success and a negative value
 * for each failure. The failure codes are grouped into numeric bands by subsystem. The nested
 * IntDef annotation lists every constant, so lint can flag an int argument that is not one of
 * them. getErrorMessage turns a code into display text, using one switch case per constant that
 * reads a string resource through the given Context. A ResultCode instance stores one such code in
 * a final field set by its constructor.
 */
package com.selvovel.glass3.library;

import android.content.Context;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResultCode {

    /**
     * Zero is the only non-negative code, since every failure constant below is negative. A result
     * can therefore be tested for failure with result < 0.
     */
    public static final int SUCCESS = 0;
    /**
     * General errors run from -1 to -12. The inline comments give each meaning, and
     * getErrorMessage maps each one to its own resource string.
     */
    public static final int ERROR_IO = -1;          /* Input/output error */
    public static final int ERROR_INVALID_PARAM = -2; /* Invalid parameter */
    public static final int ERROR_ACCESS = -3;      /* Access denied (insufficient permissions) */
    public static final int ERROR_NO_DEVICE = -4;   /* No such device (it may have been disconnected) */
    public static final int ERROR_NOT_FOUND = -5;   /* Entity not found */
    public static final int ERROR_BUSY = -6;        /* Resource busy */
    public static final int ERROR_TIMEOUT = -7;      /* Operation timed out */
    public static final int ERROR_OVERFLOW = -8;      /* Overflow */
    public static final int ERROR_PIPE = -9;          /* Pipe error */
    public static final int ERROR_INTERRUPTED = -10;  /* System call interrupted (perhaps due to signal) */
    public static final int ERROR_NO_MEM = -11;       /* Insufficient memory */
    public static final int ERROR_NOT_SUPPORTED = -12; /* Operation not supported or unimplemented on this platform */
    /**
     * -99 sits apart from the -1 to -12 run as the catch-all general failure. getErrorMessage maps
     * it to the generic other-error message.
     */
    public static final int LIBUSB_ERROR_OTHER = -99;       /* Other error */

    /**
     * Camera codes use the -400 band, -401 to -405. Each one resolves to its own camera resource
     * string in getErrorMessage.
     */
    public static final int CAMERA_ERROR_NOT_CONNECTED = -401;  /* Another exception occurs when opening a camera */
    public static final int CAMERA_ERROR_NOT_CREATED = -402;  /* The camera object is null */
    public static final int CAMERA_ERROR_SET_PREVIEW_SIZE = -403;  /* Set preview size failed */
    public static final int CAMERA_ERROR_IN_USE = -404;  /* The camera is in use */
    public static final int CAMERA_ERROR_NOT_FOUND = -405;  /* The camera doesn't exist */

    /**
     * LCD codes use -101 to -105. The last digit gives the kind of failure: 1 not init, 2 already
     * init, 3 transfer, 4 not created, 5 not connected. The key and sensor bands below follow the
     * same digit order.
     */
    public static final int LCD_ERROR_NOT_INIT = -101;
    public static final int LCD_ERROR_ALREADY_INIT = -102;
    public static final int LCD_ERROR_TRASFER_DATA = -103; /* Failed to transfer data */
    public static final int LCD_NOT_CREATED = -104;    /* The lcd object return is null */
    public static final int LCD_ERROR_NOT_CONNECTED = -105;    /* The lcd not connnected */

    /**
     * Boot codes use -201 to -206 and then -210. No constant is defined for -207 to -209, so such
     * a value falls through getErrorMessage and yields the empty string.
     */
    public static final int BOOT_ERROR_NOT_INIT = -201;    /* The boot don't init */
    public static final int BOOT_ERROR_ALREADY_INIT = -202;    /* The boot inited */
    public static final int BOOT_ERROR_OPEN_FILE = -203;    /* Open file failed */
    public static final int BOOT_ERROR_MALLOC_BUFFER = -204;    /* Memory allocation failed */
    public static final int BOOT_ERROR_READ_FILE_INCOMPLETE = -205;    /* File reading is incomplete */
    public static final int BOOT_ERROR_TRASFER_DATA_FAIL = -206;    /* Failed to transfer data */
    public static final int BOOT_ERROR_UPGRADE_FAIL = -210;

    /**
     * Key codes use the -300 band with the same last-digit meaning as the LCD band, so -303 and
     * -103 are both data transfer failures.
     */
    public static final int KEY_ERROR_NOT_INIT = -301;    /* The key don't init */
    public static final int KEY_ERROR_ALREADY_INIT = -302;    /* The key inited */
    public static final int KEY_ERROR_TRASFER_DATA = -303;    /* Failed to transfer data */
    public static final int KEY_ERROR_NOT_CREATED = -304;
    public static final int KEY_ERROR_NOT_CONNECT = -305;


    /**
     * Sensor codes use the -800 band in the same digit order as LCD and key. For example, -805 and
     * -305 are both not-connected failures for their device.
     */
    public static final int SENSOR_ERROR_NOT_INIT = -801;
    public static final int SENSOR_ERROR_ALREADY_INIT = -802;
    public static final int SENSOR_ERROR_TRASFER_DATA = -803;
    public static final int SENSOR_NOT_CREATED = -804;
    public static final int SENSOR_ERROR_NOT_CONNECT = -805;

    /**
     * USB connection codes -601 to -603 cover a denied USB permission, a missing connection and an
     * accessory status failure.
     */
    public static final int CONNECT_ERROR_NOT_PERMISSION = -601;   /* Usb device permission denied */
    public static final int CONNECT_ERROR_NOT_CONNECTION = -602;   /* Usb device not connection */
    public static final int CONNECT_ERROR_ACC_STATUS = -603;  /* ACC status exception  */

    /**
     * AI codes use -701 to -703 but break the LCD digit order. -701 is an init failure, while -702
     * and -703 are not created and not connected.
     */
    public static final int AI_INIT_ERROR = -701;    /* Ai init fail! */
    public static final int AI_ERROR_NOT_CREATED = -702;    /* AI object not created */
    public static final int AI_ERROR_NOT_CONNECTED = -703;    /* AI not connected */

    /**
     * The only code in the -500 band, reported when permission verification fails.
     */
    public static final int SECURITY_ERROR = -501;   /* Permission verification failed! */

    /**
     * The -900 band is shared by unrelated groups: -901 and -902 for shared memory, -910 to -912
     * for denied runtime permissions, and -913 for a remote exception. Any new value here must
     * avoid all six.
     */
    public static final int NOT_PERMISSION_STORAGE = -910;   //Storage permission denied
    public static final int NOT_PERMISSION_AUDIO = -911;     //Audio permission denied
    public static final int NOT_PERMISSION_OVERLAY = -912;     //Overlay permission denied
    public static final int REMOTE_EXCEPTION = -913;     //REMOTE_Exception denied

    public static final int SHARE_MEMORY_READ_ERROR = -901;   //读共享内存错误
    public static final int SHARE_MEMORY_WRITE_ERROR = -902;  //写共享内存错误

   /* 返回码定义 */
    @IntDef({SUCCESS, ERROR_IO, ERROR_INVALID_PARAM, ERROR_ACCESS, ERROR_NO_DEVICE, ERROR_NOT_FOUND, ERROR_BUSY, ERROR_TIMEOUT, ERROR_OVERFLOW, ERROR_PIPE,
            ERROR_INTERRUPTED, ERROR_NO_MEM, ERROR_NOT_SUPPORTED, LIBUSB_ERROR_OTHER,
            CAMERA_ERROR_NOT_CONNECTED, CAMERA_ERROR_NOT_CREATED, CAMERA_ERROR_SET_PREVIEW_SIZE, CAMERA_ERROR_IN_USE, CAMERA_ERROR_NOT_FOUND,
            LCD_ERROR_NOT_INIT, LCD_ERROR_ALREADY_INIT, LCD_ERROR_TRASFER_DATA, LCD_NOT_CREATED, LCD_ERROR_NOT_CONNECTED,  BOOT_ERROR_TRASFER_DATA_FAIL,
            BOOT_ERROR_NOT_INIT, BOOT_ERROR_ALREADY_INIT, BOOT_ERROR_OPEN_FILE, BOOT_ERROR_MALLOC_BUFFER, BOOT_ERROR_READ_FILE_INCOMPLETE, BOOT_ERROR_UPGRADE_FAIL,
            KEY_ERROR_NOT_INIT, KEY_ERROR_ALREADY_INIT, KEY_ERROR_TRASFER_DATA, KEY_ERROR_NOT_CREATED, KEY_ERROR_NOT_CONNECT, CONNECT_ERROR_NOT_CONNECTION, CONNECT_ERROR_ACC_STATUS, AI_ERROR_NOT_CONNECTED,
            SENSOR_ERROR_NOT_CONNECT, SENSOR_ERROR_NOT_INIT, SENSOR_ERROR_ALREADY_INIT, SENSOR_ERROR_TRASFER_DATA, SENSOR_NOT_CREATED,
            SECURITY_ERROR, SHARE_MEMORY_READ_ERROR, SHARE_MEMORY_WRITE_ERROR, AI_INIT_ERROR, AI_ERROR_NOT_CREATED, CONNECT_ERROR_NOT_PERMISSION,
            REMOTE_EXCEPTION, NOT_PERMISSION_STORAGE, NOT_PERMISSION_AUDIO, NOT_PERMISSION_OVERLAY})
    @Retention(RetentionPolicy.CLASS)
    @interface ResultCodeDef {}

    /**
     * The code this instance carries, assigned once in the constructor and never changed
     * afterwards.
     */
    private final int code;

    /**
     * The ResultCodeDef annotation has CLASS retention, so the check on code happens only at build
     * time through lint. At runtime any int is accepted and stored unchanged, including values
     * outside the list such as 7.
     */
    public ResultCode(@ResultCodeDef int code) {
        this.code = code;
    }


    /**
     * Resolves the message resource for code through context, so the text comes from that
     * context's resources and locale. Every constant in this class has a case here, SUCCESS
     * included. Only an int outside the list falls through to the empty string, and for such a
     * value context is never touched.
     */
    public static String getErrorMessage(Context context, @ResultCodeDef int code) {
        // Default result when no case matches. For example, code -207 or 3 reaches the return with
        // this value unchanged.
        String errMessage = "";
        // Switch case labels must be distinct constants. A new constant that reuses an existing
        // value, say a second -101, would make this switch fail to compile. A new constant also
        // needs its own case here, or getErrorMessage returns the empty string for it.
        switch (code) {
            case ERROR_IO:
                errMessage = context.getString(R.string.selvovel_lib_code_error_io);
                break;
            case ERROR_INVALID_PARAM:
                errMessage = context.getString(R.string.selvovel_lib_code_error_invalid_param);
                break;
            case ERROR_ACCESS:
                errMessage = context.getString(R.string.selvovel_lib_code_error_access);
                break;
            case ERROR_NO_DEVICE:
                errMessage = context.getString(R.string.selvovel_lib_code_error_no_device);
                break;
            case ERROR_NOT_FOUND:
                errMessage = context.getString(R.string.selvovel_lib_code_error_not_found);
                break;
            case ERROR_BUSY:
                errMessage = context.getString(R.string.selvovel_lib_code_error_busy);
                break;
            case ERROR_TIMEOUT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_timeout);
                break;
            case ERROR_OVERFLOW:
                errMessage = context.getString(R.string.selvovel_lib_code_error_overflow);
                break;
            case ERROR_PIPE:
                errMessage = context.getString(R.string.selvovel_lib_code_error_pipe);
                break;
            case ERROR_INTERRUPTED:
                errMessage = context.getString(R.string.selvovel_lib_code_error_interrupter);
                break;
            case ERROR_NO_MEM:
                errMessage = context.getString(R.string.selvovel_lib_code_error_no_mem);
                break;
            case ERROR_NOT_SUPPORTED:
                errMessage = context.getString(R.string.selvovel_lib_code_error_not_supported);
                break;
            // -99 is handled with the general group even though it lies outside -1 to -12, so the
            // order of cases does not follow numeric order.
            case LIBUSB_ERROR_OTHER:
                errMessage = context.getString(R.string.selvovel_lib_code_error_other);
                break;

            // Camera cases are listed out of numeric order (-403, -404, -405, -402, -401). A
            // switch matches by value, so this order has no effect on the result.
            case CAMERA_ERROR_SET_PREVIEW_SIZE:
                errMessage = context.getString(R.string.selvovel_lib_code_error_camera_set_preview_size);
                break;
            case CAMERA_ERROR_IN_USE:
                errMessage = context.getString(R.string.selvovel_lib_code_error_camera_in_use);
                break;
            case CAMERA_ERROR_NOT_FOUND:
                errMessage = context.getString(R.string.selvovel_lib_code_error_camera_not_exist);
                break;
            case CAMERA_ERROR_NOT_CREATED:
                errMessage = context.getString(R.string.selvovel_lib_code_error_camera_not_created);
                break;
            case CAMERA_ERROR_NOT_CONNECTED:
                errMessage = context.getString(R.string.selvovel_lib_code_error_camera_not_connected);
                break;

            case LCD_ERROR_NOT_INIT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_lcd_not_init);
                break;
            case LCD_ERROR_ALREADY_INIT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_lcd_already_init);
                break;
            case LCD_ERROR_TRASFER_DATA:
                errMessage = context.getString(R.string.selvovel_lib_code_error_lcd_transfer_data);
                break;
            case LCD_NOT_CREATED:
                errMessage = context.getString(R.string.selvovel_lib_code_error_lcd_not_created);
                break;
            case LCD_ERROR_NOT_CONNECTED:
                errMessage = context.getString(R.string.selvovel_lib_code_error_lcd_not_connect);
                break;

            case BOOT_ERROR_NOT_INIT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_boot_not_init);
                break;
            case BOOT_ERROR_ALREADY_INIT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_boot_already_init);
                break;
            case BOOT_ERROR_OPEN_FILE:
                errMessage = context.getString(R.string.selvovel_lib_code_error_boot_open_file);
                break;
            case BOOT_ERROR_MALLOC_BUFFER:
                errMessage = context.getString(R.string.selvovel_lib_code_error_boot_malloc);
                break;
            case BOOT_ERROR_READ_FILE_INCOMPLETE:
                errMessage = context.getString(R.string.selvovel_lib_code_error_boot_read_file);
                break;
            // The boot transfer failure is -206 and the upgrade failure is -210. A code between
            // them, such as -208, matches neither case.
            case BOOT_ERROR_TRASFER_DATA_FAIL:
                errMessage = context.getString(R.string.selvovel_lib_code_error_boot_transfer_data);
                break;
            case BOOT_ERROR_UPGRADE_FAIL:
                errMessage = context.getString(R.string.selvovel_lib_code_error_boot_upgrade);
                break;

            case KEY_ERROR_NOT_INIT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_key_not_init);
                break;
            case KEY_ERROR_ALREADY_INIT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_key_already_init);
                break;
            case KEY_ERROR_TRASFER_DATA:
                errMessage = context.getString(R.string.selvovel_lib_code_error_key_transfer_data);
                break;
            case KEY_ERROR_NOT_CREATED:
                errMessage = context.getString(R.string.selvovel_lib_code_error_key_not_created);
                break;
            case KEY_ERROR_NOT_CONNECT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_key_not_connect);
                break;

            case SENSOR_ERROR_NOT_INIT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_sensor_not_init);
                break;
            case SENSOR_ERROR_ALREADY_INIT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_sensor_already_init);
                break;
            case SENSOR_ERROR_TRASFER_DATA:
                errMessage = context.getString(R.string.selvovel_lib_code_error_sensor_transfer_data);
                break;
            case SENSOR_NOT_CREATED:
                errMessage = context.getString(R.string.selvovel_lib_code_error_sensor_not_created);
                break;
            case SENSOR_ERROR_NOT_CONNECT:
                errMessage = context.getString(R.string.selvovel_lib_code_error_sensor_not_connect);
                break;


            // -701 resolves to the not-init message, keeping the AI band in line with the not-init
            // entries of the other bands despite its different numbering.
            case AI_INIT_ERROR:
                errMessage = context.getString(R.string.selvovel_lib_code_error_ai_not_init);
                break;
            case AI_ERROR_NOT_CREATED:
                errMessage = context.getString(R.string.selvovel_lib_code_error_ai_not_created);
                break;
            case AI_ERROR_NOT_CONNECTED:
                errMessage = context.getString(R.string.selvovel_lib_code_error_ai_not_connect);
                break;

            // USB permission, connection and accessory status each have a resource of their own,
            // so the three connect failures produce three different texts.
            case CONNECT_ERROR_NOT_PERMISSION:
                errMessage = context.getString(R.string.selvovel_lib_code_error_usb_not_permission);
                break;
            case CONNECT_ERROR_NOT_CONNECTION:
                errMessage = context.getString(R.string.selvovel_lib_code_error_usb_not_connected);
                break;
            case CONNECT_ERROR_ACC_STATUS:
                errMessage = context.getString(R.string.selvovel_lib_code_error_acc_status);
                break;

            case SECURITY_ERROR:
                errMessage = context.getString(R.string.selvovel_lib_code_error_security_error);
                break;

            // The three denied-permission codes -910 to -912 each have a separate message, so
            // storage, audio and overlay denials can be told apart in the returned text.
            case NOT_PERMISSION_STORAGE:
                errMessage = context.getString(R.string.selvovel_lib_code_error_permission_storage);
                break;
            case NOT_PERMISSION_AUDIO:
                errMessage = context.getString(R.string.selvovel_lib_code_error_permission_audio);
                break;
            case NOT_PERMISSION_OVERLAY:
                errMessage = context.getString(R.string.selvovel_lib_code_error_permission_overlay);
                break;

            case REMOTE_EXCEPTION:
                errMessage = context.getString(R.string.selvovel_lib_code_remote_exception);
                break;

            // The shared-memory read and write failures, -901 and -902, resolve to separate
            // messages.
            case SHARE_MEMORY_READ_ERROR:
                errMessage = context.getString(R.string.selvovel_lib_code_error_share_memory_read_error);
                break;
            case SHARE_MEMORY_WRITE_ERROR:
                errMessage = context.getString(R.string.selvovel_lib_code_error_share_memory_write_error);
                break;

            // SUCCESS resolves to a message of its own, so the empty string never stands for code
            // 0. An empty result means only that the value is not one of the listed constants.
            case SUCCESS:
                errMessage = context.getString(R.string.selvovel_lib_code_success);
                break;
        }

        // The returned value is either the empty default or the resolved resource text, never
        // null, because the default is a non-null literal and Context.getString returns a non-null
        // string.
        return errMessage;
    }

}
