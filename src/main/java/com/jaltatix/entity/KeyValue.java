package com.jaltatix.entity;

/**
 * One extra of a broadcast sent by the "sendBroadcast" server command. type tells how value is
 * put into the intent: 1 int, 2 String, 3 boolean, 4 float, 5 long.
 */
public class KeyValue {
    private String key;
    private String value;
    private int type;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
