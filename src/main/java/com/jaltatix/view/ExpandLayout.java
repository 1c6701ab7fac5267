package com.jaltatix.view;

import android.content.Context;
import android.widget.LinearLayout;

public class ExpandLayout extends LinearLayout {
    public ExpandLayout(Context context) {
        super(context);
    }
}
