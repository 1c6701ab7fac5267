package com.jaltatix.patrol2;

/**
 * A preset result of a patrol event (from the rule's event_json). status is the user's tick:
 * 1 ticked, 0 not; remind_flag goes to the server with the ticked result.
 */
public class PatrolResult {
    private String content;
    private int remind_flag;
    private int status;

    public String getContent() {
        return content;
    }

    public int getRemind_flag() {
        return remind_flag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
