package com.jaltatix.entity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * An alert dialog with the activity it belongs to and its content view, so that a dialog that
 * could not be shown yet (no window focus) can be shown later, and so that it can be dismissed
 * from elsewhere. The dialog may be null when nothing could be shown.
 */
public class MyAlertDialog {
    private Activity activity;
    private AlertDialog alertDialog;
    private View view;
    private boolean dismiss;

    public MyAlertDialog(Activity activity, AlertDialog alertDialog, View view) {
        this.activity = activity;
        this.alertDialog = alertDialog;
        this.view = view;
    }

    public Activity getActivity() {
        return activity;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public View getView() {
        return view;
    }

    public boolean isDismiss() {
        return dismiss;
    }

    /**
     * Marks the dialog dismissed (a queued one is then never shown) and closes it if it shows.
     */
    public void dismiss() {
        dismiss = true;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
