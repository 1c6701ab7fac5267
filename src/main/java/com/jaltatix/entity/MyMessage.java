/*
 * Holds one chat message as a mutable bean: each setter stores its argument unchanged and each
 * getter returns it, with no checks or derived values. A fresh object is a received (type 0),
 * finished (state 0) message with groupId 0, which means a chat with a user, and format 1. Callers
 * must set contentType, since its default of 0 matches none of the listed kinds.
 */
package com.jaltatix.entity;

/**
 * One row of tab_message: a text, voice, picture, video or file message of a chat with a user
 * (groupId 0) or a group.
 * type: 0 received, 1 sent. contentType: 1 text, 2 voice, 3 picture, 4 video, 5 file.
 * state: 0 done, 1 sending, 3 retrying, 4 failed, 6 queued/uploading. format: the voice codec.
 */
public class MyMessage {
    /**
     * The row id is an int, while the user and group ids below are longs.
     */
    private int id;
    private long otherId;
    private long myId;
    private long groupId;
    private int type;
    private String time;
    private String otherName;
    private String groupName;
    private String message;
    /**
     * setData keeps the caller's array and getData returns that same array, so a write to it by
     * either side changes this message.
     */
    private byte[] data;
    private int contentType;
    private String uriString;
    private int state;
    /**
     * The only field that starts at a value other than its Java default, so a message whose codec
     * is never set keeps 1.
     */
    private int format = 1;
    private int process;
    /**
     * Kept as a long, so values past the int range are not truncated here.
     */
    private long size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getOtherId() {
        return otherId;
    }

    public void setOtherId(long otherId) {
        this.otherId = otherId;
    }

    public long getMyId() {
        return myId;
    }

    public void setMyId(long myId) {
        this.myId = myId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getUriString() {
        return uriString;
    }

    public void setUriString(String uriString) {
        this.uriString = uriString;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
