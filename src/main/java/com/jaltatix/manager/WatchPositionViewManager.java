/*
 * Builds a centered vertical layout holding one text view, makes it the activity's content, and
 * writes each reported position into that text view. ConstructMainView must run before
 * notifyRealSetGps can show anything, because positions that arrive earlier are only logged.
 */
package com.jaltatix.manager;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;

/**
 * Main page of the position-watch build (VersionType 437): the own position as it is reported.
 */
public class WatchPositionViewManager {
    private static final String TAG = WatchPositionViewManager.class.getSimpleName();
    private MainView mainView;
    private LinearLayout View_WatchPosition;
    private TextView TextView_position;

    public WatchPositionViewManager(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Returns null until ConstructMainView has run once.
     */
    public View getView() {
        return View_WatchPosition;
    }

    public void ConstructMainView() {
        Log.i(TAG, "ConstructMainView");
        // The views are built only on the first call, so later calls reattach the same layout and
        // keep the last text shown.
        if (View_WatchPosition == null) {
            View_WatchPosition = new LinearLayout(mainView);
            View_WatchPosition.setOrientation(LinearLayout.VERTICAL);
            View_WatchPosition.setGravity(Gravity.CENTER);
            TextView_position = new TextView(mainView);
            TextView_position.setGravity(Gravity.CENTER);
            TextView_position.setTextSize(20);
            View_WatchPosition.addView(TextView_position);
        }
        mainView.setContentView(View_WatchPosition);
    }

    public void notifyRealSetGps(float lng, float lat) {
        Log.i(TAG, "notifyRealSetGps:" + lng + "," + lat);
        if (TextView_position != null) {
            // Latitude goes on the top line and longitude below, the reverse of the parameter
            // order: (116.4, 39.9) shows 39.9 above 116.4.
            TextView_position.setText(lat + "\n" + lng);
        }
    }
}
