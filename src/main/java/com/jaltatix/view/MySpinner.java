/*
 * Extends Spinner, which notifies its listener only when the selection changes. The setSelection
 * overrides compare the position before the change; when it is unchanged and repeat monitoring is
 * on, they call the listener themselves. performClick sets dropDownMenuShown so that code can tell
 * the user opened the list, and the flag is cleared only through its setter.
 */
package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A spinner that tells whether the user opened its drop-down (so a selection comes from the
 * user, not from code) and, with repeat monitoring, reports choosing the item that is already
 * selected too.
 */
public class MySpinner extends Spinner {
    private boolean repeatMonitor;
    private boolean dropDownMenuShown;

    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRepeatMonitor(boolean repeatMonitor) {
        this.repeatMonitor = repeatMonitor;
    }

    public boolean isDropDownMenuShown() {
        return dropDownMenuShown;
    }

    public void setDropDownMenuShown(boolean dropDownMenuShown) {
        this.dropDownMenuShown = dropDownMenuShown;
    }

    @Override
    public boolean performClick() {
        // Set before the popup opens, it stays true until setDropDownMenuShown(false) is called.
        dropDownMenuShown = true;
        return super.performClick();
    }

    @Override
    public void setSelection(int position) {
        // Read before super.setSelection, because afterwards the selected position already equals
        // the new one and every call would look like a repeat.
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        if (same) {
            notifySameSelection(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (same) {
            notifySameSelection(position);
        }
    }

    private void notifySameSelection(int position) {
        // Negative positions, such as INVALID_POSITION, are not reported.
        if (repeatMonitor && getOnItemSelectedListener() != null && position >= 0) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
