/*
 * Lists the fence enter and leave events stored under the id saved as Constant.LastId, lets the
 * user filter them by fence name with a spinner, and can delete them all after confirmation.
 * initData loads the events and fence names from DataBaseManager once and wires both adapters.
 * Selecting a spinner entry replaces siftFenceEventlist, which the list adapter reads for every
 * row. Clearing deletes the rows in the database, empties the in-memory lists and notifies both
 * adapters.
 */
package com.jaltatix;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.FenceEvent;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;

public class FenceEventActivity extends BaseActivity {

	private static final String TAG = "FenceEventActivity";

	private DataBaseManager dataBaseManager;

	/**
	 * The full event list from the database; filtering never changes it and builds separate lists
	 * from it.
	 */
	private ArrayList<FenceEvent> fenceEventlist = new ArrayList<FenceEvent>();
	/**
	 * The list the ListView shows; under the "All" entry it is the same object as fenceEventlist,
	 * otherwise a filtered copy.
	 */
	private ArrayList<FenceEvent> siftFenceEventlist = new ArrayList<FenceEvent>();
	/**
	 * Index 0 is always the localized "All" label and the fence names follow, so spinner positions
	 * map straight onto this list.
	 */
	private ArrayList<String> allFenceNamelist = new ArrayList<String>();

	private ListView ListView_fenceeventList;
	private FenceEventAdapter fenceeventAdapter;

	private Spinner Spinner_fenceName;
	private TextView TextView_siftFence;

	private TextView TextView_warnfencename;
	private TextView TextView_warnusername;
	private TextView TextView_positionTime;
	private TextView TextView_fenceevent;
	private RelativeLayout RelativeLayout_onefenceevent;

	private RelativeLayout RelativeLayout_title;

	/**
	 * Saved id used both to load and to delete events; it falls back to 0 when nothing is stored.
	 */
	private long lastId = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fence_event);

		initData();

		// Relaxes the thread policy so the calling thread may do disk and network work without
		// StrictMode reporting it; it runs after initData, so the database reads there happen
		// first.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

	}

	private void initData() {

		dataBaseManager = DataBaseManager.getInstance(this);

		lastId = AndroidUtil.loadSharedPreferences(FenceEventActivity.this,
				Constant.LastId, 0l);

		fenceEventlist = dataBaseManager.getFenceEvent(lastId);

		allFenceNamelist.add(getString(R.string.All));
		allFenceNamelist.addAll(dataBaseManager.getAllFenceName(lastId));

		// Array copy of the spinner labels, used only to size the drop-down width.
		String[] fencenames = new String[allFenceNamelist.size()];
		for (int i = 0; i < allFenceNamelist.size(); i++) {
			fencenames[i] = allFenceNamelist.get(i);
		}

		// Starts unfiltered, matching the "All" entry at position 0.
		siftFenceEventlist = fenceEventlist;

		Spinner_fenceName = (Spinner) this.findViewById(R.id.Spinner_fenceName);
		ListView_fenceeventList = (ListView) this
				.findViewById(R.id.ListView_fenceeventList);

		FenceNameSpinnerAdapter fenceNameSpinnerAdapter = new FenceNameSpinnerAdapter();
		Spinner_fenceName.setAdapter(fenceNameSpinnerAdapter);
		Spinner_fenceName
				.setOnItemSelectedListener(new FenceOnItemSelecetListener());
		AndroidUtil.setDropDownWidth(this, Spinner_fenceName, fencenames);

		RelativeLayout_title = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout_title);

		fenceeventAdapter = new FenceEventAdapter();
		ListView_fenceeventList.setAdapter(fenceeventAdapter);
		ListView_fenceeventList.setDividerHeight(0);

		// When neither colour setting is on, the title keeps the background from the layout.
		if (Config.isBlackBG()) {
			AndroidUtil.setViewBGColor(RelativeLayout_title, Color.BLACK);
		} else if (Config.isBlueBG()) {
			AndroidUtil.setViewBGColor(RelativeLayout_title,
					getColor(R.color.blue_bg));
		}

	}

	/**
	 * Linear scan with exact, case-sensitive equals that returns a new list each call; with events
	 * named A, B, A and fenceName "A" it returns the two A events in their original order.
	 */
	public ArrayList<FenceEvent> siftFenceEvent(String fenceName) {
		ArrayList<FenceEvent> fenceEventlist = new ArrayList<FenceEvent>();
		for (FenceEvent fenceEvent : this.fenceEventlist) {
			if (fenceEvent.getFenceName().equals(fenceName)) {
				fenceEventlist.add(fenceEvent);
			}
		}
		return fenceEventlist;
	}

	/**
	 * Asks for confirmation before deleting; the title and icon are added only on screens that are
	 * not small. The dialog window helper runs before show() and the button and text-size helpers
	 * after it.
	 */
	public void clearFenceEvent(View view) {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		if (!AndroidUtil.isSmallScreen(this)) {
			normalDialog.setTitle(getString(R.string.clear));
			normalDialog.setIcon(R.drawable.question);
		}
		normalDialog.setMessage(getString(R.string.sureClear));
		normalDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "clearFenceEvent:" + lastId);
						// The database rows go first, then the in-memory lists, so the screen
						// matches the stored state.
						dataBaseManager.deleteAllFenceEvent(lastId);
						fenceEventlist.clear();
						siftFenceEventlist.clear();
						allFenceNamelist.clear();
						// Restores the "All" label so position 0 stays valid for the spinner and
						// its listener.
						allFenceNamelist.add(getString(R.string.All));
						fenceeventAdapter.notifyDataSetChanged();
						((BaseAdapter) Spinner_fenceName.getAdapter())
								.notifyDataSetChanged();
					}
				});
		normalDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alertDialog = normalDialog.create();
		AndroidUtil.setAlertDialogWindow(alertDialog);
		alertDialog.show();
		AndroidUtil.setAlertDialogButton(alertDialog);
		AndroidUtil.setAlertDialogTextSize(alertDialog);
	}

	/**
	 * Supplies the spinner entries from allFenceNamelist, drawing each as a black, left-aligned
	 * text row with 10dp padding.
	 */
	private class FenceNameSpinnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allFenceNamelist.size();
		}

		@Override
		public Object getItem(int position) {
			return allFenceNamelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.spinner_item, null);
			}
			// Each rendered entry overwrites this field, so it only ever refers to the last row
			// drawn.
			TextView_siftFence = (TextView) convertView;
			TextView_siftFence.setText(allFenceNamelist.get(position));
			TextView_siftFence.setTextColor(Color.BLACK);
			TextView_siftFence.setGravity(Gravity.LEFT);
			int padding = AndroidUtil.getDp(FenceEventActivity.this,
					R.dimen.dp10);
			TextView_siftFence.setPadding(padding, padding, padding, padding);
			return convertView;
		}
	}

	/**
	 * Maps a spinner position to the list shown: 0 restores the full list, any other position
	 * filters by the name at that index.
	 */
	class FenceOnItemSelecetListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Log.i(TAG, "position" + position);

			if (position == 0) {
				siftFenceEventlist = fenceEventlist;
			} else {
				siftFenceEventlist = siftFenceEvent(allFenceNamelist
						.get(position));
			}
			fenceeventAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Draws one row per event in siftFenceEventlist; the row views are looked up again on every
	 * call and stored in the activity fields.
	 */
	private class FenceEventAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return siftFenceEventlist.size();
		}

		@Override
		public Object getItem(int position) {
			return siftFenceEventlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.fence_event_item, null);
			}
			RelativeLayout_onefenceevent = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout_onefenceevent);
			TextView_warnfencename = (TextView) convertView
					.findViewById(R.id.TextView_warnfencename);
			TextView_warnusername = (TextView) convertView
					.findViewById(R.id.TextView_warnusername);
			TextView_positionTime = (TextView) convertView
					.findViewById(R.id.TextView_positionTime);
			TextView_fenceevent = (TextView) convertView
					.findViewById(R.id.TextView_fenceevent);

			TextView_warnfencename.setText(getString(R.string.Fence) + "："
					+ siftFenceEventlist.get(position).getFenceName());

			// Event code 0 is shown as entering with the fence-in background; every other value is
			// shown as leaving with the fence-out background.
			if (siftFenceEventlist.get(position).getEvent() == 0) {
				TextView_fenceevent.setText(getString(R.string.Event) + "："
						+ getString(R.string.Enter));
				RelativeLayout_onefenceevent.setBackground(FenceEventActivity.this.getDrawable(
						R.drawable.shape_fencein));
			} else {
				TextView_fenceevent.setText(getString(R.string.Event) + "："
						+ getString(R.string.GoOut));
				RelativeLayout_onefenceevent.setBackground(FenceEventActivity.this.getDrawable(
						R.drawable.shape_fenceout));
			}
			TextView_positionTime.setText(getString(R.string.Time) + "："
					+ siftFenceEventlist.get(position).getPositionTime());
			TextView_warnusername.setText(getString(R.string.User) + "："
					+ siftFenceEventlist.get(position).getWarnUserName());
			// Tags the row view with the event object it shows.
			convertView.setTag(siftFenceEventlist.get(position));
			return convertView;
		}
	}

	/**
	 * Leaves the screen the same way as the system back action.
	 */
	public void onFenceEventBack(View view) {
		super.onBackPressed();
	}

}
