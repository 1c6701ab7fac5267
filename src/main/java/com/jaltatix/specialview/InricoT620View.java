package com.jaltatix.specialview;

import com.jaltatix.MainView;

/**
 * The three-line screen of the Inrico T620 radio; its keys are handled by MainView.
 */
public class InricoT620View extends SuperSimpleView {

    public InricoT620View(MainView mainView) {
        super(mainView);
    }
}
