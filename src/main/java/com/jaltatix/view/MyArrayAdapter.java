package com.jaltatix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;

/**
 * The adapter of the simple settings' spinners: the closed spinner shows the chosen item with a
 * down triangle at its right, as the spinners have no arrow of their own there.
 */
public class MyArrayAdapter extends ArrayAdapter<Object> {
    private Context context;

    public MyArrayAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            Drawable downTriangle = context.getResources().getDrawable(R.drawable.down_triangle);
            int size = AndroidUtil.getDp(context, R.dimen.dp25);
            downTriangle.setBounds(0, 0, size, size);
            ((TextView) view).setCompoundDrawables(null, null, downTriangle, null);
        }
        return view;
    }
}
