package com.jaltatix.view;

import android.content.Context;
import android.widget.ArrayAdapter;

public class MyArrayAdapter extends ArrayAdapter<String> {
    public MyArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
