/*
 * Creates one PopupWindow holding a TextView on the first notice and reuses it afterwards. Each
 * showInfo sets the text, shows or updates the window 60 dp below the top of the screen, and
 * restarts a three-second timer on MainView's handler that calls dismissPopupWindow.
 */
package com.jaltatix.manager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;

/**
 * A short status notice from the engine, shown in a small window at the top of the screen for
 * three seconds. A new notice replaces the one showing.
 */
public class ShowInfoManager {
    private static final String TAG = ShowInfoManager.class.getSimpleName();
    private static final int ShowTime = 3000;
    private MainView mainView;
    private PopupWindow popupWindow;
    private TextView TextView_info;

    public ShowInfoManager(MainView mainView) {
        this.mainView = mainView;
    }

    public void showInfo(String info) {
        Log.i(TAG, "showInfo:" + info);
        // A null text, a finishing activity or a missing window shows nothing, since the window
        // needs the decor view as its anchor.
        if (info == null || mainView.isFinishing() || mainView.getWindow() == null) {
            return;
        }
        if (popupWindow == null) {
            TextView_info = new TextView(mainView);
            int padding = (int) (10 * mainView.getResources().getDisplayMetrics().density);
            TextView_info.setPadding(padding, padding, padding, padding);
            TextView_info.setTextColor(Color.WHITE);
            TextView_info.setTextSize(16);
            TextView_info.setGravity(Gravity.CENTER);
            popupWindow = new PopupWindow(TextView_info, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Black with alpha 0xCC, about 80% opaque.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xCC000000));
            // Not focusable, so keys keep going to the screen underneath.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
        }
        TextView_info.setText(info);
        // Cancelling the pending dismiss first gives each new notice a full three seconds; for
        // example, notices at 0 s and 2 s keep the window up until 5 s.
        mainView.getHandler().removeCallbacks(dismissCallBack);
        try {
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(mainView.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                        (int) (60 * mainView.getResources().getDisplayMetrics().density));
            } else {
                popupWindow.update();
            }
        } catch (Exception e) {
            Log.e(TAG, "showInfo:" + e.getMessage());
            // Returns before scheduling a dismiss, so a failed show leaves no timer pending.
            return;
        }
        mainView.getHandler().postDelayed(dismissCallBack, ShowTime);
    }

    public void dismissPopupWindow() {
        // Also cancels the timer, so a manual dismiss is not followed by a leftover callback.
        mainView.getHandler().removeCallbacks(dismissCallBack);
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "dismissPopupWindow:" + e.getMessage());
            }
        }
    }

    private Runnable dismissCallBack = new Runnable() {
        @Override
        public void run() {
            dismissPopupWindow();
        }
    };
}
