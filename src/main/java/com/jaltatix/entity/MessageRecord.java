package com.jaltatix.entity;

/**
 * One row of tab_message_record: whether one receiver of a sent group message has got it
 * (status 0 not yet, 1 received).
 */
public class MessageRecord {
    private int id;
    private int msgId;
    private long receiveId;
    private String receiveName;
    private int status;

    public void setId(int id) {
        this.id = id;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public long getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(long receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
