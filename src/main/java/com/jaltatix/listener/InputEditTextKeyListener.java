package com.jaltatix.listener;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jaltatix.MainView;

/**
 * For the login fields on keypad devices: the star key deletes the character before the cursor
 * (keypads have no delete key there) and the up/down keys move to the previous/next field.
 */
public class InputEditTextKeyListener implements View.OnKeyListener {
    private MainView mainView;

    public InputEditTextKeyListener(MainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        EditText editText = (EditText) v;
        if (keyCode == KeyEvent.KEYCODE_STAR) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                if (start != end) {
                    editText.getText().delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    editText.getText().delete(start - 1, start);
                }
            }
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            View next = v.focusSearch(keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN);
            if (next != null) {
                next.requestFocus();
                return true;
            }
        }
        return false;
    }
}
