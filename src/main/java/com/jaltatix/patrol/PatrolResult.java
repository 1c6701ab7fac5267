package com.jaltatix.patrol;

/**
 * A preset result of a patrol event (patrol server v1). status is the user's tick: 1 ticked,
 * 0 not.
 */
public class PatrolResult {
    private int id;
    private String msg;
    private int status;

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
