package com.jaltatix.entity;

/**
 * A tile of the body-camera home grid: its drawable and its label.
 */
public class Icon {
    private int drawableId;
    private String name;

    public Icon(int drawableId, String name) {
        this.drawableId = drawableId;
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }
}
