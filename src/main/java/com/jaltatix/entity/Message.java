package com.jaltatix.entity;

/**
 * A picture or text record of the picture server: a line of its GetNewRecord reply
 * (Id, SenderId, Path, UploadTime, Size, SendType, MsgType, RecvId), or a picture queued for
 * upload (sqlId is then the tab_message row it belongs to).
 * sendType: 0 to a user, 1 to a group. msgType: 0 picture, 1 text.
 */
public class Message {
    private long id;
    private long sqlId;
    private long userId;
    private long groupId;
    private int recvId;
    private String url;
    private String fileName;
    private String uploadTime;
    private int size;
    private int sendType;
    private int msgType;
    private String text;
    private String remark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSqlId() {
        return sqlId;
    }

    public void setSqlId(long sqlId) {
        this.sqlId = sqlId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getRecvId() {
        return recvId;
    }

    public void setRecvId(int recvId) {
        this.recvId = recvId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
