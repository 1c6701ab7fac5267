package com.jaltatix.specialview;

import com.jaltatix.MainView;

/**
 * The three-line screen of the Inrico EM30 (model P14-EM30); its keys are handled by MainView.
 */
public class InricoEm30View extends SuperSimpleView {

    public InricoEm30View(MainView mainView) {
        super(mainView);
    }
}
