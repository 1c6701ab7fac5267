package com.jaltatix.entity;

import java.util.List;

/**
 * A broadcast asked for by the "sendBroadcast" server command: the intent action and its extras.
 */
public class Broadcast {
    private String action;
    private List<KeyValue> keyValues;

    public String getAction() {
        return action;
    }

    public List<KeyValue> getKeyValues() {
        return keyValues;
    }
}
