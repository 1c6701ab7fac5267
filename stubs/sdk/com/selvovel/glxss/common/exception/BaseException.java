// Stand-in for the SelvoVel common library's BaseException: an SDK failure with its result code.
package com.selvovel.glxss.common.exception;

public class BaseException extends Exception {
    private final int code;

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
