package com.jaltatix.manager;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

/**
 * The single page of the Fangzoushi build (VersionType 343), which stands in for every page but
 * settings and login. It shows the state line of the app. Other builds never build it.
 */
public class FangzoushiViewManager {
    private static final String TAG = FangzoushiViewManager.class.getSimpleName();
    private MainView mainView;
    private LinearLayout View_Fangzoushi;

    public FangzoushiViewManager(MainView mainView) {
        this.mainView = mainView;
        if (Config.VersionType == Config.VERSION_Fangzoushi) {
            View_Fangzoushi = new LinearLayout(mainView);
            View_Fangzoushi.setOrientation(LinearLayout.VERTICAL);
            View_Fangzoushi.setGravity(Gravity.CENTER);
            TextView textView = new TextView(mainView);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(20);
            textView.setText(mainView.getApplicationInfo().loadLabel(mainView.getPackageManager()));
            View_Fangzoushi.addView(textView);
        }
    }

    public View getView() {
        return View_Fangzoushi;
    }

    /**
     * The page has nothing behind it, so Back sends the app to the background.
     */
    public void handleBackKeyOnFangzoushiView() {
        Log.i(TAG, "handleBackKeyOnFangzoushiView");
        mainView.moveTaskToBack();
    }
}
