package com.jaltatix.manager;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Manual dialling: a dialog takes a telephone number and calls it through the phone app.
 */
public class CallPhoneManager {
    private static final String TAG = CallPhoneManager.class.getSimpleName();
    private static CallPhoneManager instance;
    private MainView mainView;

    private CallPhoneManager(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * The activity is replaced when a new one asks, so the dialog always belongs to the live one.
     */
    public static CallPhoneManager getInstance(MainView mainView) {
        if (instance == null) {
            instance = new CallPhoneManager(mainView);
        } else {
            instance.mainView = mainView;
        }
        return instance;
    }

    /**
     * A number of fewer than three digits is refused with "operation failed".
     */
    public void showCallPhoneDialog() {
        final EditText editText = new EditText(mainView);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
        builder.setTitle(mainView.getString(R.string.Call));
        builder.setView(editText);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String number = editText.getText().toString().trim();
                Log.i(TAG, "callPhone:" + number);
                if (!TextUtils.isEmpty(number) && number.length() >= 3) {
                    AndroidUtil.callPhone(mainView, number);
                } else {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.operationFailed));
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        editText.requestFocus();
    }
}
