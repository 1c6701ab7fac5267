package com.jaltatix.manager;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;

/**
 * The fire-control build (VersionType 439) keeps its main page on the group page whether or not
 * it is logged in; its keys are handled by the FireControl device handler.
 */
public class FireControlManager {
    private static final String TAG = FireControlManager.class.getSimpleName();
    private MainView mainView;

    public FireControlManager(MainView mainView) {
        this.mainView = mainView;
    }

    public void ConstructMainView() {
        Log.i(TAG, "ConstructMainView");
        mainView.setContentView(mainView.getGroupViewManager().getView());
    }
}
