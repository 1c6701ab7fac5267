package com.jaltatix.entity;

/**
 * Reply of the web service's pttSendMailCode2 operation. result is one of sendSuccess,
 * sendFailed, unBindMail, tooOften and saveFailed; random goes back with the code when the
 * password is changed.
 */
public class MailCodeResult {
    private String result;
    private String random;

    public String getResult() {
        return result;
    }

    public String getRandom() {
        return random;
    }
}
