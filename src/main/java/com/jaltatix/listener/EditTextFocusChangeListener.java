/*
 * Hides the soft keyboard when an edit field loses focus and, half a second later, the activity's
 * focused view is not an EditText. The delay lets focus settle on its new view first, so moving
 * from one edit field to another keeps the keyboard open.
 */
package com.jaltatix.listener;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class EditTextFocusChangeListener implements View.OnFocusChangeListener {

    private Activity activity;

    public EditTextFocusChangeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i("EditTextFocusChangeListener", "hasFocus:" + hasFocus + "," + v);
        if (!hasFocus) {
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.i("EditTextFocusChangeListener",
                            "CurrentFocus:" + activity.getCurrentFocus());
                    // The focused view is read when the delayed task runs, not when focus was
                    // lost; no view focused at all also counts as leaving text entry.
                    if (activity.getCurrentFocus() == null
                            || !(activity.getCurrentFocus() instanceof EditText)) {
                        AndroidUtil.hideSoftInputFromWindow(activity, activity.getWindow()
                                .getDecorView().getWindowToken());
                    }
                }

            }, 500);
        }
    }
}
