// Stand-in for the SelvoVel Glass3 SDK's GlassException: a platform failure with its ErrorCode.
package com.selvovel.glass3.platform;

import com.selvovel.glxss.common.exception.BaseException;

public class GlassException extends BaseException {

    public GlassException(int code, String message) {
        super(code, message);
    }
}
