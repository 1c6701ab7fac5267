package com.jaltatix.specialview;

import android.view.KeyEvent;

import com.jaltatix.MainView;
import com.jaltatix.PocService;

/**
 * The three-line screen of the DJ050 board. Its keys: up/down step through the groups (or the
 * users in single-call mode), centre/enter calls the selected user or enters single-call mode,
 * and back leaves single-call mode.
 */
public class DJ050View extends SuperSimpleView {

    public DJ050View(MainView mainView) {
        super(mainView);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PocService service = mainView.getService();
        if (service == null || !service.isOnLine() || event.getRepeatCount() > 0) {
            return false;
        }
        // one action per press, on the release (MainView hands on both the press and the release)
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                    || (keyCode == KeyEvent.KEYCODE_BACK && service.isSingleCallMode());
        }
        boolean singleCall = service.isSingleCallMode() && !service.HasTmpGroup();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (singleCall) {
                    service.selectPreviousUser();
                } else {
                    service.enterPreviousGroup();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (singleCall) {
                    service.selectNextUser();
                } else {
                    service.enterNextGroup();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (singleCall) {
                    service.singleCallSelectedUser();
                } else {
                    service.enterSingleMode();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (service.isSingleCallMode()) {
                    service.switchSingleCallMode();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
