package com.jaltatix.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The icon grid of the body-camera home page. On keypad devices it is driven by the D-pad: when
 * it takes the focus with nothing selected, the first icon is selected so that a key press has a
 * visible target.
 */
public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && !isInTouchMode() && getSelectedItemPosition() == INVALID_POSITION
                && getAdapter() != null && getAdapter().getCount() > 0) {
            setSelection(0);
        }
    }
}
