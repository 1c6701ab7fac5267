/*
 * Lets the user choose which users belong to one fence area, listing the users the running
 * PocService returns, and saves the choice through FenceManager. onCreate reads the area index
 * from the intent and builds a position-to-checked map from the area's current user set, then
 * wires up the list. That map, checkBoxStatus, is the shared state: row checkboxes, row clicks
 * (through the checkbox) and the select-all text all write to it. saveFenceUser reads it to set
 * the area's all-alert flag and user map before persisting.
 */
package com.jaltatix;

import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.entity.User;
import com.jaltatix.manager.FenceManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FenceUserActivity extends BaseActivity {
	private static final String TAG = "FenceUserActivity";
	private MarqueeTextViewInterface TextView_onefenceuser;
	private CheckBox CheckBox_fenceuserheck;
	private ImageView ImageView_fenceuser;
	private ListView ListView_fenceuserList;
	private ArrayList<User> userList = new ArrayList<User>();
	/**
	 * Keyed by row index into userList, from 0 to size-1, which is what lets isAllChecked read it
	 * with get(i) and the adapter read it by position.
	 */
	private HashMap<Integer, Boolean> checkBoxStatus = new HashMap<Integer, Boolean>();
	private TextView TextView_fenceselectAll;
	private RelativeLayout RelativeLayout_title;
	private Button Button_fenceupload;
	private CheckedChangeListener checkedChangeListener;
	private FenceUserAdapter fenceUserAdapter;
	/**
	 * Index into FenceManager's fence area list; every read and write in this screen goes through
	 * this one area.
	 */
	private int fenceAreaPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fence_user);
		initData();
		initView();
		// On API levels above 9, a permit-all thread policy lets main-thread disk or network work
		// run without StrictMode penalties for this thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	private void initData() {
		// Falls back to area 0 when the launching intent carries no "position" extra.
		fenceAreaPosition = getIntent().getIntExtra("position", 0);
		if (PocService.Self != null)
			userList = PocService.Self.getAllUserItemlList();
		// User ids are turned into strings because the area's membership check takes string keys;
		// for example, if only users 1 and 3 of three are members, the map becomes
		// {0:false,1:true,2:false} by index.
		for (int i = 0; i < userList.size(); i++) {
			if (FenceManager.getInstance(FenceUserActivity.this)
					.getFenceAreaList().get(fenceAreaPosition)
					.containsUser(userList.get(i).getId() + "")) {
				checkBoxStatus.put(i, true);
				Log.i(TAG,"checkBoxStatus:"+i+":true");
			} else {
				checkBoxStatus.put(i, false);
				Log.i(TAG,"checkBoxStatus:"+i+":false");
			}
		}
		if (Config.isBlackBG()) {
			int textColor = Config.getBlackBGTextColor();
			AndroidUtil.setViewBGColor(RelativeLayout_title, Color.BLACK);
			AndroidUtil.setButtonTextColor(Button_fenceupload, textColor);
		} else if (Config.isBlueBG()) {
			AndroidUtil.setViewBGColor(RelativeLayout_title,
					getColor(R.color.blue_bg));
		}
		// One listener instance is shared by every row, so it must find its row from the checkbox
		// tag, not from captured state.
		checkedChangeListener=new CheckedChangeListener();
	}

	private void initView() {
		ListView_fenceuserList = (ListView) findViewById(R.id.ListView_fenceuserList);
		TextView_fenceselectAll = (TextView) findViewById(R.id.TextView_fenceselectAll);
		RelativeLayout_title = (RelativeLayout) findViewById(R.id.RelativeLayout_title);
		Button_fenceupload = (Button) findViewById(R.id.Button_fenceupload);
		RelativeLayout_title = (RelativeLayout) findViewById(R.id.RelativeLayout_title);
		fenceUserAdapter=new FenceUserAdapter();
		ListView_fenceuserList.setAdapter(fenceUserAdapter);
		ListView_fenceuserList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		ListView_fenceuserList
				.setOnItemClickListener(new FenceUserListItemClickListener());
		if (Config.isBlackBG()) {
			int textColor = Config.getBlackBGTextColor();
			AndroidUtil.setViewBGColor(RelativeLayout_title, Color.BLACK);
			AndroidUtil.setButtonTextColor(Button_fenceupload, textColor);
		} else if (Config.isBlueBG()) {
			AndroidUtil.setViewBGColor(RelativeLayout_title,
					getColor(R.color.blue_bg));
		}
		// Acts as a toggle: when every row is checked it clears them all, otherwise it checks them
		// all.
		TextView_fenceselectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAllChecked()) {
					setAllCheck(false);
				} else {
					setAllCheck(true);
				}
			}
		});
	}

	/**
	 * Scans every index and does not stop at the first false; with no users the loop never runs
	 * and the result is true.
	 */
	public boolean isAllChecked() {
		boolean isAllChecked = true;
		for (int i = 0; i < checkBoxStatus.size(); i++) {
			if (!checkBoxStatus.get(i)) {
				isAllChecked = false;
			}
		}
		Log.i(TAG, "isAllChecked:" + isAllChecked);
		return isAllChecked;
	}

	public void onFenceUserBack(View view) {
		super.onBackPressed();
	}

	/**
	 * When all users are checked, the area's all-alert flag is set and an empty user map is
	 * stored; otherwise the flag is cleared and the map holds each checked user's id as both key
	 * and value.
	 */
	public void saveFenceUser(View view) {
		HashMap<String, String> fenceUserList = new HashMap<String, String>();
		if (isAllChecked()) {
			FenceManager.getInstance(FenceUserActivity.this)
					.getFenceAreaList().get(fenceAreaPosition)
					.setAll_alert(true);
		} else {
			for (Map.Entry entry : checkBoxStatus.entrySet()) {
				if ((Boolean) entry.getValue()) {
					fenceUserList.put(userList.get((Integer) entry.getKey())
							.getId() + "",
							userList.get((Integer) entry.getKey()).getId() + "");
				}
			}
			FenceManager.getInstance(FenceUserActivity.this)
					.getFenceAreaList().get(fenceAreaPosition)
					.setAll_alert(false);
		}
		Log.i(TAG, "fenceUserList" + userList.toString());
		FenceManager.getInstance(FenceUserActivity.this)
				.getFenceAreaList().get(fenceAreaPosition)
				.setUser_map(fenceUserList);
		// saveFence runs only after both the flag and the map are updated on the area object, so
		// the saved state includes this screen's choice.
		FenceManager.getInstance(FenceUserActivity.this).saveFence();
		AndroidUtil.showToast(FenceUserActivity.this,
				getString(R.string.SaveSuccess));
	}

	class FenceUserListItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			// Toggling the row's checkbox fires CheckedChangeListener, so a row tap updates
			// checkBoxStatus the same way a direct checkbox tap does.
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.CheckBox_fenceusercheck);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
			} else {
				checkBox.setChecked(true);
			}
		}
	}

	class CheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
			// The tag is the row index set in getView, so the change lands on the row the checkbox
			// is currently bound to.
			int position = (Integer) checkBox.getTag();
			Log.i(TAG, "onCheckedChanged:" + position + ":" + isChecked);
			if (isChecked) {
				checkBoxStatus.put(position, true);
			} else {
				checkBoxStatus.put(position, false);
			}
		}
	}

	private void setAllCheck(boolean checkStatus) {
		Log.i(TAG, "setAllCheck:" + checkStatus);
		// put on a key that already exists does not change the HashMap's structure, so rewriting
		// values inside the entrySet loop does not throw ConcurrentModificationException.
		for (Map.Entry entry : checkBoxStatus.entrySet()) {
			checkBoxStatus.put((Integer) entry.getKey(), checkStatus);
		}
		// Rebinds the visible rows so their checkboxes show the new values from checkBoxStatus.
		fenceUserAdapter.notifyDataSetChanged();
	}

	private class FenceUserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, so all bound state (text, tag, checked
			// value) must be reset on every call.
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.fence_user_item, null);
			}
			// These activity fields are overwritten on each bind, so after a layout pass they
			// refer to the last row bound, not to any particular user.
			TextView_onefenceuser = (MarqueeTextViewInterface) view
					.findViewById(R.id.TextView_onefenceuser);
			CheckBox_fenceuserheck = (CheckBox) view
					.findViewById(R.id.CheckBox_fenceusercheck);
			ImageView_fenceuser = (ImageView) view
					.findViewById(R.id.ImageView_fenceuser);
			if (Config.isBlackBG()) {
				ImageView_fenceuser
						.setImageDrawable(getDrawable(R.drawable.status_online__black));
			} else if (Config.isBlueBG()) {
				ImageView_fenceuser
						.setImageDrawable(getDrawable(R.drawable.status_online_bluebg));
			}
			TextView_onefenceuser.setText(userList.get(position).getName());
			CheckBox_fenceuserheck.setVisibility(View.VISIBLE);
			// The tag must be set before setChecked: a recycled checkbox still has the shared
			// listener attached, and setChecked fires it, so the new tag makes it write the value
			// it just read back to the correct index.
			CheckBox_fenceuserheck.setTag(position);
			CheckBox_fenceuserheck.setChecked(checkBoxStatus.get(position));
			CheckBox_fenceuserheck
					.setOnCheckedChangeListener(checkedChangeListener);
			view.setTag(userList.get(position));
			return view;
		}
	}
}
