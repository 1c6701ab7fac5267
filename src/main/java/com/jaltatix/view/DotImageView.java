package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DotImageView extends ImageView {
    public DotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
