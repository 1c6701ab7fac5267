package com.jaltatix.entity;

/**
 * Names a conversation: a user (type 0) or a group (type 1) by id, with its display name.
 */
public class MessageTag {
    private long id;
    private int type;
    private String name;

    public MessageTag(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
