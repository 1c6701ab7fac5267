package com.jaltatix.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;

/**
 * Receives the key events of Gota devices from their key monitor service (IGotaKeyMonitor) and
 * hands them to MainView as if they came from the keypad. A message carries the KeyEvent itself,
 * or the key code in what and the action (down/up) in arg1.
 */
public class GotaKeyListener extends Handler {
    private static final String TAG = GotaKeyListener.class.getSimpleName();
    private MainView mainView;

    public GotaKeyListener(MainView mainView) {
        super(Looper.getMainLooper());
        this.mainView = mainView;
    }

    @Override
    public void handleMessage(Message msg) {
        KeyEvent event;
        if (msg.obj instanceof KeyEvent) {
            event = (KeyEvent) msg.obj;
        } else {
            event = new KeyEvent(msg.arg1, msg.what);
        }
        Log.i(TAG, "handleMessage:keyCode:" + event.getKeyCode() + ",action:" + event.getAction());
        if (mainView != null && !mainView.isFinishing()) {
            mainView.dispatchKeyEvent(event);
        }
    }
}
