/*
 * Contract for scrolling text views: text and colour setters, a focus flag, and a speed in pixels
 * per second with a float scroll position to read or restore.
 */
package com.jaltatix.view;

public interface MarqueeTextViewInterface {
    void Context(int ta);

    public int getScrollWidth();

    /**
     * 设置自定义文字内容
     *
     * @param text String
     */
    public void setText(String text);


    /**
     * 设置自定义文字颜色
     *
     * @param color int
     */
    public void setTextColor(int color);

    public void setIsFocused(boolean isFocused);

    public void setSpeed(int pixelsPerSecond);

    public float getCurrentPosition();

    public void setCurrentPosition(float p);

    public int getSpeed();
}
