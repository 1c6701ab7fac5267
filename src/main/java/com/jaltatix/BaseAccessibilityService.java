package com.jaltatix;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.jaltatix.util.Log;

/**
 * Base of the app's accessibility service: once connected it asks for the key events of the
 * whole device (so PTT keys work from any screen) and logs what it gets; subclasses act on the
 * keys.
 */
public class BaseAccessibilityService extends AccessibilityService {
    private static final String TAG = BaseAccessibilityService.class.getSimpleName();

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityServiceInfo info = getServiceInfo();
        if (info == null) {
            info = new AccessibilityServiceInfo();
        }
        info.flags |= AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS;
        setServiceInfo(info);
        Log.i(TAG, "onServiceConnected");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.d(TAG, "onAccessibilityEvent:" + (event == null ? null : event.getEventType()));
    }

    @Override
    public void onInterrupt() {
        Log.i(TAG, "onInterrupt");
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        Log.d(TAG, "onKeyEvent:" + event.getKeyCode() + "," + event.getAction());
        return false;
    }
}
