package com.jaltatix.entity;

/**
 * A row of a list dialog: its text, its icon and an optional object the row stands for.
 */
public class ListItem {
    private String name;
    private int iconId;
    private Object data;

    public ListItem(String name, int iconId, Object data) {
        this.name = name;
        this.iconId = iconId;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    public Object getData() {
        return data;
    }
}
