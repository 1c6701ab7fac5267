/*
 * Collects the title, icon, button texts, callbacks and rows through its constructor and setters;
 * show then builds a fresh ListView and AlertDialog from them on every call. Rows are copied into
 * listData, which the inner adapter reads. A row tap passes that row to the click callback through
 * setListItem, runs the callback, then closes the dialog. dialog holds the last dialog shown so
 * that dismissDialog can close it.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.callback.CallPhoneCallback;
import com.jaltatix.entity.ListItem;
import com.jaltatix.util.AndroidUtil;

import java.util.ArrayList;

/**
 * A list dialog: a title with an icon, rows of ListItem (icon and text) and up to two buttons (the
 * positive one only closes the dialog). Tapping a row hands the row to the click callback and
 * runs it.
 */
public class ShowDialogManager {
    private Context context;
    private String title;
    private int iconId;
    private String positiveText;
    private String negativeText;
    /**
     * Run by the negative button; the dialog closes itself after a button press either way.
     */
    private Runnable negativeClickCallBack;
    private CallPhoneCallback listItemClickCallBack;
    private View.OnKeyListener listItemKeyListener;
    private final ArrayList<ListItem> listData = new ArrayList<ListItem>();
    private AlertDialog dialog;

    /**
     * A null button text leaves that button out.
     */
    public ShowDialogManager(Context context, String title, int iconId, String positiveText, String negativeText) {
        this.context = context;
        this.title = title;
        this.iconId = iconId;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public void setNegativeClickCallBack(Runnable negativeClickCallBack) {
        this.negativeClickCallBack = negativeClickCallBack;
    }

    public void setListItemClickCallBack(CallPhoneCallback listItemClickCallBack) {
        this.listItemClickCallBack = listItemClickCallBack;
    }

    public void setListItemKeyListener(View.OnKeyListener listItemKeyListener) {
        this.listItemKeyListener = listItemKeyListener;
    }

    /**
     * Copies the items, so later changes to the caller's list do not reach the rows. Call it
     * before show, since no adapter refresh happens here.
     */
    public void setListData(ArrayList<ListItem> list) {
        listData.clear();
        listData.addAll(list);
    }

    public void show() {
        ListView listView = new ListView(context);
        listView.setAdapter(new ListItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickCallBack != null) {
                    // The callback receives the row first and runs afterwards, so it should read
                    // its ListItem inside run.
                    listItemClickCallBack.setListItem(listData.get(position));
                    listItemClickCallBack.run();
                }
                // Closed even without a callback, so any row tap ends the dialog.
                dismissDialog();
            }
        });
        if (listItemKeyListener != null) {
            listView.setOnKeyListener(listItemKeyListener);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // An icon id of 0 means no icon.
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        builder.setView(listView);
        if (positiveText != null) {
            // With a null listener the button still closes the dialog, which is the framework's
            // default for dialog buttons.
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (negativeClickCallBack != null) {
                        negativeClickCallBack.run();
                    }
                }
            });
        }
        dialog = builder.create();
        dialog.show();
        // Focus goes to the list so key input, including listItemKeyListener, reaches the rows at
        // once.
        listView.requestFocus();
    }

    public void dismissDialog() {
        AndroidUtil.dismissDialog(dialog);
    }

    class ListItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews built in code; a recycled view is reused only if it is a
            // TextView.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            ListItem item = listData.get(position);
            // 12 density-independent pixels converted to pixels; for example, 24 px at density
            // 2.0.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(18);
            textView.setText(item.getName());
            textView.setCompoundDrawablePadding(padding);
            // Icon on the left of the text; an icon id of 0 sets none.
            textView.setCompoundDrawablesWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
            // The tag carries the row's ListItem, so code handed the row view can tell which item
            // it shows.
            textView.setTag(item);
            return textView;
        }
    }
}
