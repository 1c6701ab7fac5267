// Stand-in for the SelvoVel Glass3 core's CameraException: a camera failure with its result code.
package com.selvovel.glass3.core.camera.client;

import com.selvovel.glxss.common.exception.BaseException;

public class CameraException extends BaseException {

    public CameraException(int code, String message) {
        super(code, message);
    }
}
