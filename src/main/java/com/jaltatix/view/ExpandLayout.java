package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The vertical child list of a group of MyExpandView, shown (expanded) or hidden (collapsed).
 */
public class ExpandLayout extends LinearLayout {
    private boolean isExpand;

    public ExpandLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Sets the starting state without any change being reported. */
    public void init(boolean expand) {
        isExpand = expand;
        setVisibility(expand ? VISIBLE : GONE);
    }

    public void expand() {
        isExpand = true;
        setVisibility(VISIBLE);
    }

    public void collapse() {
        isExpand = false;
        setVisibility(GONE);
    }

    public boolean isExpand() {
        return isExpand;
    }
}
