package com.jaltatix.entity;

/**
 * Reply of the web service's isSetAppPwd operation: code 1 means the account has a settings
 * password, given in appPwd. An empty reply gives the default object (code 0, no password).
 */
public class AppPassword {
    private int code;
    private String appPwd;

    public int getCode() {
        return code;
    }

    public String getAppPwd() {
        return appPwd;
    }
}
