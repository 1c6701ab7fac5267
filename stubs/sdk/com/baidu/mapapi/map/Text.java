// Stand-in for the Baidu map SDK's Text: a label drawn at a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    private final String text;
    private final int fontSize;
    private final int fontColor;
    private final LatLng position;

    Text(String text, int fontSize, int fontColor, LatLng position) {
        this.text = text;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public LatLng getPosition() {
        return position;
    }
}
