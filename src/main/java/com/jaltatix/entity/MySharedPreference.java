package com.jaltatix.entity;

/**
 * A setting read or written by the getkey/setkey server commands. type is the value's kind as
 * PocService.saveSharedPreferences takes it.
 */
public class MySharedPreference {
    private String key;
    private int type;
    private String value;

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
