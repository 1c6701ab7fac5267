/*
 * Lists the patrol records for the id stored in shared preferences under Constant.LastId (0 when
 * unset), each row showing the patrol point id, point name and time. The records are read once in
 * intView into patrolRecordlist, which the adapter, the row click listener and the clear dialog
 * all share. Tapping a row starts PatrolEventActivity with that record's id as the "recordId"
 * extra. The clear action deletes the records for the same stored id after the user confirms.
 */
package com.jaltatix;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.PatrolEvent;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;

public class PatrolRecordActivity extends BaseActivity
{
    private static final String TAG = "PatrolRecordActivity";
    /**
     * Only intView replaces this list and only the clear confirmation empties it; the adapter
     * reads it on every bind.
     */
    private ArrayList<PatrolEvent> patrolRecordlist = new ArrayList<>();
    private RelativeLayout RelativeLayout_title;
    private DataBaseManager dataBaseManager;
    private RelativeLayout RelativeLayout_onePatrolRecord;

    private TextView TextView_recordFirst;
    private TextView TextView_recordSecond;
    private TextView TextView_recordThird;
    private ListView ListView_patrolRecord;
    private PatrolRecordListItemClickListener patrolRecordListItemClickListener;
    private PatrolRecordAdapter patrolRecordAdapter;
    /**
     * The same value is passed to getPatrolRecord and deleteAllPatrolRecord, so loading and
     * clearing act on the one stored id.
     */
    private long lastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patrol_record);
        intView();
        // 允许在UI线程执行网络等操作
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    private void intView()
    {
        lastId = AndroidUtil.loadSharedPreferences(PatrolRecordActivity.this,Constant.LastId,0L);
        dataBaseManager = DataBaseManager.getInstance(PatrolRecordActivity.this);
        patrolRecordlist = dataBaseManager.getPatrolRecord(lastId);
        ListView_patrolRecord = (ListView) PatrolRecordActivity.this.findViewById(R.id.ListView_patrolRecord);
        patrolRecordAdapter = new PatrolRecordAdapter();
        patrolRecordListItemClickListener = new PatrolRecordListItemClickListener();
        ListView_patrolRecord.setOnItemClickListener(patrolRecordListItemClickListener);
        ListView_patrolRecord.setAdapter(patrolRecordAdapter);
        ListView_patrolRecord.setDividerHeight(0);
        RelativeLayout_title = (RelativeLayout) findViewById(R.id.RelativeLayout_title);
        // The title bar is the only view recoloured by theme; with neither flag set it keeps its
        // layout background.
        if (Config.isBlackBG())
        {
            AndroidUtil.setViewBGColor(RelativeLayout_title, Color.BLACK);
        }
        else if (Config.isBlueBG())
        {
            AndroidUtil.setViewBGColor(RelativeLayout_title, getColor(R.color.blue_bg));
        }
    }

    public void onPatrolRecordBack(View v)
    {
        super.onBackPressed();
    }

    /**
     * Asks for confirmation first; on small screens the dialog leaves out title and icon and shows
     * only the message.
     */
    public void clearPatrolRecord(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(PatrolRecordActivity.this);
        if (!AndroidUtil.isSmallScreen(PatrolRecordActivity.this)) {
            builder.setTitle(getString(R.string.clear));
            builder.setIcon(R.drawable.question);
        }
        builder.setMessage(getString(R.string.sureClear));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                Log.i(TAG,"clearFenclearPatrolRecordceEvent:" + lastId);
                // Database rows are deleted first, then the in-memory list is emptied and the
                // adapter notified, so the screen shows an empty list without reloading from the
                // database.
                dataBaseManager.deleteAllPatrolRecord(lastId);
                patrolRecordlist.clear();
                patrolRecordAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            // Cancel does nothing beyond the dialog's own dismissal.
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        // The window helper runs before show while the button and text-size helpers run after it,
        // because an AlertDialog builds its buttons and message view only when it is shown.
        AlertDialog dlg = builder.create();
        AndroidUtil.setAlertDialogWindow(dlg);
        dlg.show();
        AndroidUtil.setAlertDialogButton(dlg);
        AndroidUtil.setAlertDialogTextSize(dlg);
    }

    class PatrolRecordListItemClickListener implements ListView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // 进入patrol_event页面
            Intent intent = new Intent();
            intent.setClass(PatrolRecordActivity.this, PatrolEventActivity.class);
            // The record's id becomes the key that PatrolEventActivity reads with
            // getIntExtra("recordId", 0).
            intent.putExtra("recordId", patrolRecordlist.get(position).getId());
            startActivity(intent);
        }
    }

    private class PatrolRecordAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return patrolRecordlist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return patrolRecordlist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are list positions, not record ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // On a recycled row the background and all three labels are set again below, so
            // nothing from the previous position stays visible.
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.patrol_record__item, null);
            }

            // These fields are overwritten on every bind and only point at the row bound last.
            RelativeLayout_onePatrolRecord = convertView.findViewById(R.id.RelativeLayout_onePatrolRecord);
            TextView_recordFirst = (TextView) convertView.findViewById(R.id.TextView_recordFirst);
            TextView_recordSecond = (TextView) convertView.findViewById(R.id.TextView_recordSecond);
            TextView_recordThird = (TextView) convertView.findViewById(R.id.TextView_recordThird);

            RelativeLayout_onePatrolRecord.setBackground(getDrawable(R.drawable.shape_patrolrecord_first));

            TextView_recordFirst.setText(getString(R.string.PatrolPointId) + "：" + patrolRecordlist.get(position).getPatrolPointId());
            TextView_recordSecond.setText(getString(R.string.PatrolPointName) + "：" + patrolRecordlist.get(position).getPatrolPointName());
            TextView_recordThird.setText(getString(R.string.Time) + "：" + patrolRecordlist.get(position).getEventTime());

            convertView.setTag(position);

            return convertView;
        }
    }
}
