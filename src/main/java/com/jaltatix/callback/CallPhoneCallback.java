package com.jaltatix.callback;

import com.jaltatix.MainView;
import com.jaltatix.entity.ListItem;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Calls the phone number of the chosen row of the phone-number list (the row's name is the
 * number). The row is set before each run.
 */
public class CallPhoneCallback implements Runnable {
    private static final String TAG = CallPhoneCallback.class.getSimpleName();
    private MainView mainView;
    private ListItem listItem;

    public CallPhoneCallback(MainView mainView) {
        this.mainView = mainView;
    }

    public void setListItem(ListItem listItem) {
        this.listItem = listItem;
    }

    @Override
    public void run() {
        if (listItem == null) {
            return;
        }
        Log.i(TAG, "callPhone:" + listItem.getName());
        AndroidUtil.callPhone(mainView, listItem.getName());
    }
}
