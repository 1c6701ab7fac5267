package com.jaltatix.manager;

import android.animation.LayoutTransition;
import android.graphics.Rect;
import android.media.AudioManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MyExpandView;
import java.util.ArrayList;

/**
 * Builds the settings screen for MainView and shows or hides its rows according to account
 * privileges and build configuration.
 */
public class SettingViewManager {
	private static final String TAG = SettingViewManager.class.getSimpleName();

	private MainView mainView;
	private TextView TextView_bluetoothState;
	private TextView TextView_bluetoothPTTKey;
	private SeekBar SeekBar_volumeControl;
	
	private TextView TextView_Lng;
	private TextView TextView_Lat;
	private TextView TextView_Time_LastLocation;
	private ArrayList<String> settingGroupNames = new ArrayList<String>();
	private ArrayList<ArrayList<View>> settingItems = new ArrayList<ArrayList<View>>();
	private MyExpandView ExpandView_setting;
	private ScrollView ScrollView_setting_expend;
	private ScrollView ScrollView_setting_content;
	private RelativeLayout RelativeLayout_versionUpdate;
	private RelativeLayout RelativeLayout_systemSetting;
	private RelativeLayout RelativeLayout_AppSetting;
	private RelativeLayout RelativeLayout_exit;
	private RelativeLayout RelativeLayout_AppList;
	private RelativeLayout RelativeLayout_autoStartUI;
	private RelativeLayout RelativeLayout_autoLogin;
	private RelativeLayout RelativeLayout_VideoSegmentationStorage;
	private RelativeLayout RelativeLayout_resolution;
	private RelativeLayout RelativeLayout_VideoUploadResolution;
	private RelativeLayout RelativeLayout_setVideoDispatcher;
	private RelativeLayout RelativeLayout_checkIn;
	private RelativeLayout RelativeLayout_patrolReminder;
	private RelativeLayout RelativeLayout_patrolRecord;
	private RelativeLayout RelativeLayout_AutoPatrol;
	private RelativeLayout RelativeLayout_uploadPhoto;
	private RelativeLayout RelativeLayout_addRemark;
	private RelativeLayout RelativeLayout_clearRecord;
	private RelativeLayout RelativeLayout_voiceBroadcast;
	private RelativeLayout RelativeLayout_autoReceiveVoiceCall;
	private RelativeLayout RelativeLayout_VideoVolumeControl;
	private RelativeLayout RelativeLayout_WatermarkLocation;
	private RelativeLayout RelativeLayout_head;
	private RelativeLayout RelativeLayout_VideoChatObject;
	private RelativeLayout RelativeLayout_AddWatermark;
	private RelativeLayout RelativeLayout_KeepScreenOn;
	private RelativeLayout RelativeLayout_EnableH265Encoding;
	private RelativeLayout RelativeLayout_UVCCamera;
	private RelativeLayout RelativeLayout_UVCCameraFormat;

	private TextView TextView_account;
	private TextView TextView_expireDate;
	private TextView TextView_expireDate_head;
	private Spinner Spinner_resolution;
	private Spinner Spinner_VideoUploadResolution;
	private LinearLayout LinearLayout_setting_content;
	private View Setting_View8;
	private View Setting_View6;

	private int lastExpandGroupPosition;

	private MainView.MyAdapterViewSelectedListener myAdapterViewSelectedListener;
/**
 * SaveAudioLocal wins over RecordAudio: both set gives 2, only RecordAudio gives 1, neither gives
 * 0.
 */
private int getSaveAudioType(){
	boolean RecordAudio = (Boolean)AndroidUtil.loadSharedPreferences(mainView, "RecordAudio", Constant.getDefaultSaveAudio());
	boolean SaveAudioLocal = (Boolean)AndroidUtil.loadSharedPreferences(mainView, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());
	
	if(SaveAudioLocal) {
		return 2;
	} else if(RecordAudio) {
		return 1;
	} else {
		return 0;
	}
}
public void setVideoResolutionAdapter(){
	if(Spinner_resolution != null) {
		int videoRecordResolutionValue = (Integer) AndroidUtil.loadSharedPreferences(mainView, "VideoRecordResolution", Constant.getDefaultVideoCallResolution());
		String[] videoRecordResolutions = getVideoRecordResolution();
		// Each spinner is filled from its stored preference and skipped when its view is not
		// bound.
		int videoRecordResolutionIndex = getVideoRecordResolutionIndex(videoRecordResolutionValue);
		ArrayAdapter<String> videoRecordResolutionAdapter = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), videoRecordResolutions);
		videoRecordResolutionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		Spinner_resolution.setAdapter(videoRecordResolutionAdapter);
		// The listener is attached before setSelection, so the restored index is delivered to it
		// as well.
		Spinner_resolution.setOnItemSelectedListener(myAdapterViewSelectedListener);
		Spinner_resolution.setSelection(videoRecordResolutionIndex, true);
	}

	if(Spinner_VideoUploadResolution != null) {
		int videoUploadResolutionValue = (Integer) AndroidUtil.loadSharedPreferences(mainView, "VideoUploadResolution", Constant.getDefaultVideoUploadResolution());
		String[] videoUploadResolutions = getVideoUploadResolution();
		int videoUploadResolutionIndex = getVideoUploadResolutionIndex(videoUploadResolutionValue);
		ArrayAdapter<String> videoUploadResolutionAdapter = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), videoUploadResolutions);
		videoUploadResolutionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		Spinner_VideoUploadResolution.setAdapter(videoUploadResolutionAdapter);
		Spinner_VideoUploadResolution.setOnItemSelectedListener(myAdapterViewSelectedListener);
		Spinner_VideoUploadResolution.setSelection(videoUploadResolutionIndex, true);
	}
}

public void setBluetoothStateTextView(String message){
	TextView_bluetoothState.setText(message);
}
public void setBluetoothPTTKeyTextView(String message){
	TextView_bluetoothPTTKey.setText(message);
}
public void setBluetoothPTTKeyTextView(Spannable message){
	TextView_bluetoothPTTKey.setText(message);
}

public void onVolumeChange() {
	AudioManager audioManager = (AudioManager)mainView.getSystemService(mainView.AUDIO_SERVICE);
	// Reads the same stream type the app plays on, so the bar mirrors the system volume for that
	// stream.
	int value = audioManager.getStreamVolume(Config.getDefaultStreamType());
	SeekBar_volumeControl.setProgress(value);
}

public void onUpdatePrivilege(){
	if(((PocService)mainView.getService()).hasPrivilege(16384)) {
		if(Config.NeedShowResolutionSetting()) {
			setVisibility(RelativeLayout_resolution, View.VISIBLE);
			setVisibility(RelativeLayout_VideoUploadResolution, View.VISIBLE);
		}
		
		setVisibility(RelativeLayout_setVideoDispatcher, View.VISIBLE);
		setVisibility(RelativeLayout_WatermarkLocation, View.VISIBLE);
		setVisibility(RelativeLayout_VideoChatObject, View.VISIBLE);
		setVisibility(RelativeLayout_autoReceiveVoiceCall, View.VISIBLE);
		
		setVisibility(RelativeLayout_uploadPhoto, View.VISIBLE);
		setVisibility(RelativeLayout_addRemark, View.VISIBLE);
		// Setting_View8 and Setting_View6 are set directly rather than through the helper, so they
		// must already be bound before this runs.
		Setting_View8.setVisibility(View.VISIBLE);
		
		setVisibility(RelativeLayout_VideoSegmentationStorage, View.VISIBLE);
		if(Config.canControlVideoVolume() && Config.canControlSeekBar()) {
			setVisibility(RelativeLayout_VideoVolumeControl, View.VISIBLE);
		}

		if(!Config.isFangyuanVersion()) {
			setVisibility(RelativeLayout_AddWatermark, View.VISIBLE);
		}

		setVisibility(RelativeLayout_KeepScreenOn, View.VISIBLE);

		boolean hasH265EncoderSupport = AndroidUtil.isH265EncoderSupport();
		boolean enableH265Encoding = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableH265, Constant.getDefaultEnableH265());
		// The H.265 row appears only when the device has an encoder for it and the preference is
		// already enabled.
		if(hasH265EncoderSupport && enableH265Encoding) {
			setVisibility(RelativeLayout_EnableH265Encoding, View.VISIBLE);
		}

		setVisibility(RelativeLayout_UVCCamera, View.VISIBLE);
		setVisibility(RelativeLayout_UVCCameraFormat, View.VISIBLE);
	} else {
		setVisibility(RelativeLayout_resolution, View.GONE);
		setVisibility(RelativeLayout_VideoVolumeControl, View.GONE);

		setVisibility(RelativeLayout_VideoUploadResolution, View.GONE);
		setVisibility(RelativeLayout_uploadPhoto, View.GONE);
		setVisibility(RelativeLayout_VideoUploadResolution, View.GONE);
		setVisibility(RelativeLayout_setVideoDispatcher, View.GONE);
		setVisibility(RelativeLayout_WatermarkLocation, View.GONE);
		setVisibility(RelativeLayout_VideoChatObject, View.GONE);
		setVisibility(RelativeLayout_autoReceiveVoiceCall, View.GONE);
		setVisibility(RelativeLayout_VideoSegmentationStorage, View.GONE);
		setVisibility(RelativeLayout_AddWatermark, View.GONE);
		setVisibility(RelativeLayout_addRemark, View.GONE);
		setVisibility(RelativeLayout_KeepScreenOn, View.GONE);
		setVisibility(RelativeLayout_EnableH265Encoding, View.GONE);
		setVisibility(RelativeLayout_UVCCamera, View.GONE);
		setVisibility(RelativeLayout_UVCCameraFormat, View.GONE);
		Setting_View8.setVisibility(View.GONE);
	}
	// These overrides run after the privilege branch so they take precedence over it; Fangyuan
	// builds show both watermark rows even without privilege 16384.
	if(Config.VersionType == 459) {
		setVisibility(RelativeLayout_WatermarkLocation, View.GONE);
	}
	if(Config.isFangyuanVersion()){
		setVisibility(RelativeLayout_WatermarkLocation, View.VISIBLE);
		setVisibility(RelativeLayout_AddWatermark, View.VISIBLE);
		updateVideoSpinner();
	}

	if(((PocService)mainView.getService()).hasPrivilege(32)) {
		RelativeLayout_checkIn.setVisibility(View.VISIBLE);
		RelativeLayout_patrolReminder.setVisibility(View.VISIBLE);
		// AutoPatrol stays hidden whether or not privilege 32 is granted.
		RelativeLayout_AutoPatrol.setVisibility(View.GONE);
		AndroidUtil.setViewVisibility(RelativeLayout_patrolRecord, View.VISIBLE);
		Setting_View6.setVisibility(View.VISIBLE);
	} else {
		RelativeLayout_checkIn.setVisibility(View.GONE);
		RelativeLayout_patrolReminder.setVisibility(View.GONE);
		RelativeLayout_AutoPatrol.setVisibility(View.GONE);
		Setting_View6.setVisibility(View.GONE);
		AndroidUtil.setViewVisibility(RelativeLayout_patrolRecord, View.GONE);
	}
	
	// Runs after every visibility change above so it sees the final state of each row.
	updateSettingItems();
}

public void onSharedPreferenceChanged(String key){
	// Key must be non-null. Changing the account clears the expiry date and last location, since
	// they belong to the previous account; each view may be unbound.
	if (key.equals("Account")) {
		String account = (String) AndroidUtil.loadSharedPreferences(mainView, "Account", null);
		if (TextView_account != null) {
			TextView_account.setText(account);
		}
		if (TextView_expireDate != null) {
			TextView_expireDate.setText(null);
			TextView_expireDate.setVisibility(View.GONE);
			setVisibility(TextView_expireDate_head, View.GONE);
		}
		if(TextView_Time_LastLocation != null) {
			TextView_Time_LastLocation.setText(mainView.getString(R.string.Empty));
		}
		if(TextView_Lng != null) {
			TextView_Lng.setText(mainView.getString(R.string.Empty));
		}
		if(TextView_Lat != null) {
			TextView_Lat.setText(mainView.getString(R.string.Empty));
		}
	}
}
public void initExpandSetting(){
	ExpandView_setting = (MyExpandView) mainView.getLayoutInflater().inflate(R.layout.expand_view, null);
	ExpandView_setting.setGroupNames(settingGroupNames);
	ExpandView_setting.setItems(settingItems);

	final SettingExpandViewAdapter adapter = new SettingExpandViewAdapter();
	ExpandView_setting.setAdapter(adapter);

	updateSettingItems();

	setVisibility(ScrollView_setting_expend,View.VISIBLE);
	setVisibility(ScrollView_setting_content,View.GONE);

	ExpandView_setting.setOnGroupClickListener(new MyExpandView.OnGroupClickListener() {
		@Override
		public void onGroupClick(final int position) {
			Log.i("onGroupClick", "position:"+position);
			if (ExpandView_setting.isGroupExpanded(position)) {
				// 收缩
				ExpandView_setting.collapseGroup(position);
			} else {
				// 展开
				int loginMode = (Integer) AndroidUtil.loadSharedPreferences(mainView, "LoginMode", 1);
				// The app password is asked only for VersionType 413, or outside China when the
				// stored LoginMode (default 1) is not 2.
				boolean checkAppPassword = Config.VersionType == 413 || (!CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView)) && loginMode != 2);
				Log.i(TAG, "needCheckAppPassword:" + checkAppPassword);
				if(checkAppPassword) {
					// With no stored account there is nothing to protect, so the group opens
					// without a password.
					if (TextUtils.isEmpty((String) AndroidUtil.loadSharedPreferences(mainView, "Account", null))) {
						ExpandView_setting.expandGroup(position);
					} else {
						// The position is kept so expandSettingGroup can open this group once the
						// password check succeeds.
						lastExpandGroupPosition = position;
						mainView.getAppPasswordManager().checkAppPassword();
					}
				} else {
					ExpandView_setting.expandGroup(position);
				}
			}
		}
	});
	ExpandView_setting.setOnGroupExpandListener(new MyExpandView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(final int groupPosition, final View groupView) {
			// Scroll the expanded group into view when it is not visible
			mainView.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Rect rect = new Rect();
					boolean result = groupView.getLocalVisibleRect(rect);
					if (!result) {
						// A negative position is clamped to 0, so the scroll target is just below
						// the header.
						int pos = groupPosition < 0 ? 0 : groupPosition;
						int height = groupView.getHeight()*pos;
						// Scrolls to groupView height × position plus the header height, which
						// assumes every group header has the same height; for example height 100,
						// position 3 and header 200 give a scroll offset of 500.
						ScrollView_setting_expend.smoothScrollTo(0, height+RelativeLayout_head.getHeight());
					}
				}
			});
		}
	});

	// The header always comes first. The simple PTT layout shows a fixed short list, and
	// VersionType 274 omits the expandable groups.
	addView(LinearLayout_setting_content, RelativeLayout_head);
	if(Config.IsSimplePTTViewVersion()){
		addView(LinearLayout_setting_content, RelativeLayout_autoStartUI);
		addView(LinearLayout_setting_content, RelativeLayout_autoLogin);
		addView(LinearLayout_setting_content, RelativeLayout_voiceBroadcast);
		addView(LinearLayout_setting_content, RelativeLayout_systemSetting);
		addView(LinearLayout_setting_content, RelativeLayout_versionUpdate);
		addView(LinearLayout_setting_content, RelativeLayout_exit);
	}else{
		if(Config.VersionType != 274) {
			addView(LinearLayout_setting_content, ExpandView_setting);
		}
		addView(LinearLayout_setting_content, RelativeLayout_systemSetting);
		addView(LinearLayout_setting_content, RelativeLayout_AppSetting);
		addView(LinearLayout_setting_content, RelativeLayout_AppList);
		addView(LinearLayout_setting_content, RelativeLayout_clearRecord);
		addView(LinearLayout_setting_content, RelativeLayout_versionUpdate);
		addView(LinearLayout_setting_content, RelativeLayout_exit);
	}
	// Animates later visibility changes of the rows in this container.
	LayoutTransition mTransition = new LayoutTransition();
	LinearLayout_setting_content.setLayoutTransition(mTransition);
}

public void collapseAllGroup(){
	// Requires initExpandSetting to have run first, since the expand view is created there.
	ExpandView_setting.collapseAllGroup();
}

public void addView(ViewGroup viewGroup, View view){
	Log.i(TAG,"addView:"+ view);
	if(view != null){
		// Detaching first avoids the IllegalStateException that ViewGroup.addView throws for a
		// view that already has a parent; a null view is skipped.
		if(view.getParent() != null){
			((ViewGroup)view.getParent()).removeView(view);
		}
		viewGroup.addView(view);
	}
}

public void expandSettingGroup(){
	// Uses the position saved before the password check, which is 0 if no check has happened.
	ExpandView_setting.expandGroup(lastExpandGroupPosition);
}

public void addSettingItemViews(ArrayList<View> viewArrayList, View view){
	if(view == null){
		return;
	}
	// Only visible rows are collected; hidden rows stay with their current parent, and a null view
	// is ignored.
	if (view.getVisibility() == View.VISIBLE) {
		// A View can have only one parent, so it is detached before the expand view hosts it.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		viewArrayList.add(view);
	}
}
}
