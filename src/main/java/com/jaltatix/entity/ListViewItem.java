package com.jaltatix.entity;

/**
 * The tag of a row of the conversation (detail message) list: the message it shows and its
 * position in the list.
 */
public class ListViewItem {
    private MyMessage message;
    private int position;

    public ListViewItem(MyMessage message, int position) {
        this.message = message;
        this.position = position;
    }

    public MyMessage getMessage() {
        return message;
    }

    public int getPosition() {
        return position;
    }
}
