/*
 * Holds the recording error codes -10601 through -10605 and turns an error code into a localized
 * message from string resources. Codes it does not map itself are passed to the library's general
 * ResultCode lookup.
 */
package com.selvovel.glass3.core.camera;

import android.content.Context;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.ResultCode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Record error code class
 *
 */

public class RecordErrorCode {

    /**
     * CLASS retention keeps this marker in class files, but it is not visible through reflection
     * at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface RecordErrorCodeDef {

    }

    /**.
     * Video encode failure
     */
    public static final int VIDEO_ENCODER_ERROR = -10601;
    /**
     * Audio encode failure
     */
    public static final int AUDIO_ENCODER_ERROR = -10602;
    /**
     * Box start failure
     */
    public static final int MUXER_START_ERROR = -10603;
    /**
     * rendering exception -
     */
    public static final int RENDERER_ERROR = -10604;
    /**
     * other errors
     */
    public static final int OTHER_ERROR = -10605;


    /**
     * The code this instance was created with; it is fixed once constructed.
     */
    private final int code;

    public RecordErrorCode(final int code) {
        this.code = code;
    }

    /**
     * Get error information according to error code
     *
     * @param context   the context
     * @param errorCode error code
     * @return error text message
     */
    public static String getErrorMessage(final Context context, final int errorCode) {
        // Four codes map to core string resources. OTHER_ERROR has no case of its own, so it falls
        // to the default branch along with any unknown code. Example: -10605 goes to
        // ResultCode.getErrorMessage(context, -10605). context must be non-null for the four
        // mapped codes, since getString is called on it directly.
        String errorMessage;
        switch (errorCode) {
            case VIDEO_ENCODER_ERROR:
                errorMessage = context.getString(R.string.selvovel_core_video_encoder_error);
                break;
            case AUDIO_ENCODER_ERROR:
                errorMessage = context.getString(R.string.selvovel_core_audio_encoder_error);
                break;
            case MUXER_START_ERROR:
                errorMessage = context.getString(R.string.selvovel_core_muxer_start_error);
                break;
            case RENDERER_ERROR:
                errorMessage = context.getString(R.string.selvovel_core_renderer_error);
                break;
            default:
                errorMessage = ResultCode.getErrorMessage(context, errorCode);
                break;
        }
        return errorMessage;
    }
}
