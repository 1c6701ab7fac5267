package com.jaltatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyDynamicBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
