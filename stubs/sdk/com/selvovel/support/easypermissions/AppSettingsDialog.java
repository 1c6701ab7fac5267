// Stand-in for the SelvoVel copy of the EasyPermissions library's AppSettingsDialog: asks the user to open the
// app's settings screen; coming back from it reaches the activity with request code 16061.
package com.selvovel.support.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final int titleResId;
    private final int rationaleResId;

    private AppSettingsDialog(Activity activity, int titleResId, int rationaleResId) {
        this.activity = activity;
        this.titleResId = titleResId;
        this.rationaleResId = rationaleResId;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setMessage(rationaleResId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private int titleResId = android.R.string.dialog_alert_title;
        private int rationaleResId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(int resId) {
            titleResId = resId;
            return this;
        }

        public Builder setRationale(int resId) {
            rationaleResId = resId;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, titleResId, rationaleResId);
        }
    }
}
