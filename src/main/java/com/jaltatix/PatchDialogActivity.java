/*
 * Handles a crash report passed in the "ErrorContent" extra. On creation, it uploads the device
 * info and the report together. On the first focus change, it either restarts the app immediately
 * (when Config disables the dialog) or shows a restart/exit dialog after two seconds. Exit stops
 * PocService, clears notifications and ends the app.
 */
package com.jaltatix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.manager.MyNotificationManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Shows a dialog for a caught exception and uploads the exception.
 */
public class PatchDialogActivity extends BaseActivity {
	private static final String TAG = PatchDialogActivity.class.getSimpleName();
	private String exceptionContent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		exceptionContent = intent.getStringExtra("ErrorContent");
		Log.e(TAG, "exceptionContent：" + exceptionContent);
		String sysMsg = AndroidUtil.getDeviceInfo(this);
		// Device info is prepended directly to the report, with no separator.
		AppAction.getInstance(this).sendException(sysMsg + exceptionContent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This check runs on every focus change, including focus loss, so the restart happens on
		// the first callback.
		if (!Config.needShowExceptionDialog()) {
			AndroidUtil.restartApp(getApplicationContext());
			return;
		}
		if (hasFocus) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Skips the dialog if the activity began finishing during the 2000 ms delay.
					if (PatchDialogActivity.this.isFinishing()) {
						return;
					}
					showExceptionDialog();
				}
			}, 2000);
		}
	}

	public void showExceptionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PatchDialogActivity.this);
		// Small screens show only the message. Larger screens also get the app name as title and
		// an icon.
		if (AndroidUtil.isSmallScreen(this)) {
			builder.setMessage(exceptionContent);
		} else {
			builder.setTitle(getString(R.string.app_name));
			builder.setMessage(exceptionContent);
			builder.setIcon(R.drawable.exclamation);
		}
		builder.setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AndroidUtil.restartApp(getApplicationContext());
			}
		});
		builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
		AlertDialog d = builder.create();
		d.show();
		// AlertDialog buttons dismiss the dialog, so this listener also runs exit after the
		// restart button is clicked.
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				exit();
			}
		});
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				exit();
			}
		});
		WindowManager.LayoutParams layoutParams = d.getWindow().getAttributes();
		// The dialog is sized to 70% of screen height, e.g. 1280 px gives 896.
		layoutParams.height = (int) (AndroidUtil.getScreenHeightPixels(this) * 0.7);
		d.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Stops PocService and finishes this activity before clearing notifications and handing off to
	 * AndroidUtil.exit.
	 */
	protected void exit() {
		Intent intent = new Intent(this, PocService.class);
		stopService(intent);
		finish();
		MyNotificationManager.CancelAllNotification(this);
		AndroidUtil.exit("PatchDialogActivity", this);
	}
}
