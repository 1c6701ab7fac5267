/*
 * Shows a grid of launchable apps in MainView and starts the one that is tapped. The constructor
 * inflates the layout once and wires the adapter and click listener to the shared apps list.
 * showView refills that list from the package manager, sorts it by label and displays the grid.
 * AppAdapter reads the same list by position, so click positions match rows as long as the list
 * changes only in loadApps, which is followed by notifyDataSetChanged.
 */
package com.jaltatix.manager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app list of the home-launcher mode: every installed app with a launcher entry except this
 * one, by name; a tap starts it.
 */
public class AppListManager {
    private static final String TAG = AppListManager.class.getSimpleName();
    private MainView mainView;
    private View View_AppList;
    private GridView GridView_appList;
    private final List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
    private AppAdapter adapter;

    public AppListManager(MainView mainView) {
        this.mainView = mainView;
        // This view is inflated once, and every showView reuses it.
        View_AppList = LayoutInflater.from(mainView).inflate(R.layout.layout_app_list, null);
        GridView_appList = View_AppList.findViewById(R.id.GridView_appList);
        adapter = new AppAdapter();
        GridView_appList.setAdapter(adapter);
        GridView_appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes apps directly, which is valid because the adapter shows
                // apps in the same order.
                startApp(apps.get(position));
            }
        });
    }

    public View getView() {
        return View_AppList;
    }

    public void showView() {
        // The list is reloaded on every show, so apps installed or removed since the last show are
        // reflected.
        loadApps();
        mainView.setContentView(View_AppList);
        GridView_appList.requestFocus();
    }

    private void loadApps() {
        PackageManager packageManager = mainView.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        apps.clear();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            // The launcher's own package is left out so it does not list itself. Entries without
            // activityInfo are skipped because startApp needs their package and class names.
            if (info.activityInfo != null && !mainView.getPackageName().equals(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
        Log.i(TAG, "loadApps:" + apps.size());
        // Without this notification the GridView would keep the old count and rows after the list
        // changed.
        adapter.notifyDataSetChanged();
    }

    private void startApp(ResolveInfo info) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // NEW_TASK gives the started app its own task rather than this activity's task.
        // RESET_TASK_IF_NEEDED returns an existing task of that app to its launch state, as
        // starting from a launcher does.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            mainView.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startApp:" + e.getMessage());
        }
    }

    class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is only rebound; a new row is inflated only when there is none to
            // reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mainView).inflate(R.layout.item_app, parent, false);
            }
            ResolveInfo info = apps.get(position);
            PackageManager packageManager = mainView.getPackageManager();
            ImageView icon = convertView.findViewById(R.id.ImageView_appIcon);
            TextView name = convertView.findViewById(R.id.TextView_appName);
            // The icon and label are loaded from the package manager on every bind and are not
            // cached.
            icon.setImageDrawable(info.loadIcon(packageManager));
            name.setText(info.loadLabel(packageManager));
            return convertView;
        }
    }
}
