package com.jaltatix.manager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.view.MyExpandView;
import java.util.ArrayList;

/**
 * Holds references to the widgets of the settings screen. Switch, spinner and seek-bar events are
 * routed to listeners owned by MainView, while the Bluetooth PTT/SOS radio group is handled by the
 * inner listener below.
 */
public class SettingViewManager {
	private static final String TAG = SettingViewManager.class.getSimpleName();
	private ScrollView ScrollView_setting_content, ScrollView_setting_expend;
	private RelativeLayout RelativeLayout_setting_title;
	private LinearLayout LinearLayout_setting_content;
	private MyExpandView ExpandView_setting;
	private View View_Setting, Setting_View1, Setting_View2, Setting_View3, Setting_View4, Setting_View5, Setting_View6, Setting_View7, Setting_View8;
	private ImageView ImageView_qrcode;
	private TextView TextView_name, TextView_account, TextView_expireDate, TextView_privacyPolicyLink, TextView_upLink, TextView_downLink, TextView_messageNum, TextView_savePower, TextView_Time_LastLocation, TextView_Lat, TextView_Lng, TextView_CurrentHeight, TextView_BaseHeight, TextView_ClimbingHeight, TextView_CurrentHeartRate, TextView_InternalStorage_Available, TextView_InternalStorage_Total, TextView_ExternalStorage_Available, TextView_ExternalStorage_Total, TextView_UVCCamera_Status,
			TextView_version, TextView_versionUpdate, TextView_logout, TextView_name_head, TextView_account_head, TextView_expireDate_head, TextView_bluetoothState, TextView_bluetoothPTTKey, TextView_bluetoothSPP, TextView_StartSendPrompt, TextView_EndSendPrompt, TextView_AppList, TextView_MqttUrl;
	private ImageView ImageView_setting_back;
	private LinearLayout LinearLayout_autoConnectBluetoothBLE;
	private RelativeLayout RelativeLayout_head, RelativeLayout_language, RelativeLayout_style, RelativeLayout_resolution, RelativeLayout_saveAudio, RelativeLayout_volumeControl, RelativeLayout_promptVolumeControl, RelativeLayout_versionUpdate, RelativeLayout_exit, RelativeLayout_uploadPhoto, RelativeLayout_uploadGPSOnly,
			RelativeLayout_keepScreenOnAllTime, RelativeLayout_prompt, RelativeLayout_busyAlert, RelativeLayout_speechPromptingStart, RelativeLayout_speechPromptingEnd, RelativeLayout_fanFunction, RelativeLayout_showNetworkSpeed, RelativeLayout_StartSendPrompt, RelativeLayout_StartReceivePrompt,
			RelativeLayout_EndSendPrompt, RelativeLayout_EndReceivePrompt, RelativeLayout_checkIn, RelativeLayout_patrolRecord, RelativeLayout_voiceBroadcast, RelativeLayout_messageBroadcast, RelativeLayout_setPromptedUser, RelativeLayout_UDiskMode, RelativeLayout_EnablePTT, RelativeLayout_autoVideoRecord, RelativeLayout_InternalStorage, RelativeLayout_ExternalStorage,
			RelativeLayout_UVCCamera, RelativeLayout_UVCCameraFormat, RelativeLayout_autoStartUI, RelativeLayout_autoLogin, RelativeLayout_autoLogOff, RelativeLayout_blueToothFunction, RelativeLayout_standbyFlashingLight, RelativeLayout_displayMicrophone, RelativeLayout_RecordingVolume,
			RelativeLayout_loudnessEnhance, RelativeLayout_displayPTT, RelativeLayout_bigPTT, RelativeLayout_displaySOS, RelativeLayout_customizePTTButton, RelativeLayout_customizeSOSButton, RelativeLayout_ReceiveSOS, RelativeLayout_customizeLastVoiceButton,
			RelativeLayout_autoReceiveVoiceCall, RelativeLayout_EnterSpeakerGroup, RelativeLayout_adaptiveDecoding, RelativeLayout_Speex, RelativeLayout_KnobFunction,
			RelativeLayout_BluetoothLoudnessEnhance, RelativeLayout_savePowerControl, RelativeLayout_AppSetting, RelativeLayout_HangUpGroup, RelativeLayout_FallAlarm, RelativeLayout_FallTiltAngle, RelativeLayout_EnableSleep, RelativeLayout_TTSEngine, RelativeLayout_FenceManager,
			RelativeLayout_VideoChatObject, RelativeLayout_LastLocation, RelativeLayout_ShowOfflineUser, RelativeLayout_AlarmDelayTime, RelativeLayout_PTTLimitTime, RelativeLayout_savePower, RelativeLayout_fileUpload, RelativeLayout_AudioSource, RelativeLayout_VideoVolumeControl,
			RelativeLayout_AutoReturnDefaultGroup, RelativeLayout_AutoExitPrivateCall, RelativeLayout_VideoUploadResolution, RelativeLayout_Status, RelativeLayout_KeepScreenOn, RelativeLayout_addRemark, RelativeLayout_AddWatermark, RelativeLayout_WatermarkLocation,
			RelativeLayout_DoubleCodeStreams, RelativeLayout_map, RelativeLayout_systemSetting, RelativeLayout_DefaultMenu, RelativeLayout_BluetoothAudioMode, RelativeLayout_openMap, RelativeLayout_StandbyDisplay,
			RelativeLayout_AppList, RelativeLayout_Rollover, RelativeLayout_DefaultStorageLocation,
			RelativeLayout_clearRecord, RelativeLayout_ShowPatrolPointOnMap, RelativeLayout_MessageList, RelativeLayout_MarkPointManager, RelativeLayout_AutoPatrol, RelativeLayout_FenceEvent, RelativeLayout_VideoSegmentationStorage,
			RelativeLayout_MqttUrl, RelativeLayout_AutomaticRotation, RelativeLayout_BrightScreenWhenCalling, RelativeLayout_BrightScreenWhenReceiving, RelativeLayout_EnableH265Encoding, RelativeLayout_ShowNameOnMap, RelativeLayout_SoundMode,
			RelativeLayout_bluetoothSPP, RelativeLayout_bluetoothState, RelativeLayout_patrolReminder, RelativeLayout_privacyPolicy, RelativeLayout_setVideoDispatcher;
	private Spinner Spinner_language, Spinner_style, Spinner_resolution, Spinner_saveAudio, Spinner_VideoSegmentationStorage, Spinner_StartSendPrompt, Spinner_StartReceivePrompt, Spinner_EndSendPrompt, Spinner_EndReceivePrompt, Spinner_fanFunction, Spinner_DefaultMenu, Spinner_PTTLimitTime, Spinner_savePowerControl, Spinner_TTSEngine, Spinner_AudioSource, Spinner_BluetoothAudioMode, Spinner_KnobFunction, Spinner_AutoReturnDefaultGroup, Spinner_AutoExitPrivateCall, Spinner_VideoUploadResolution, Spinner_UVCCameraFormat, Spinner_AlarmDelayTime, Spinner_VideoChatObject, Spinner_FallTiltAngle, Spinner_DefaultStorageLocation, Spinner_WatermarkLocation, Spinner_map, Spinner_prompt, Spinner_setVideoDispatcher;
	/**
	 * These are declared as CompoundButton rather than Switch, so any checkable subclass bound to
	 * these fields works with the same checked-change listener.
	 */
	private CompoundButton Switch_uploadGPSOnly, Switch_keepScreenOnAllTime, Switch_speechPromptingStart, Switch_speechPromptingEnd, Switch_busyAlert, Switch_showNetworkSpeed, Switch_autoVideoRecord, Switch_UDiskMode, Switch_autoStartUI, Switch_autoLogin, Switch_autoLogOff, Switch_standbyFlashingLight, Switch_adaptiveDecoding, Switch_Speex, Switch_messageBroadcast, Switch_showOfflineUser, Switch_displayMicrophone, Switch_voiceBroadcast, Switch_autoReceiveVoiceCall, Switch_ReceiveSOS, Switch_displaySOS, Switch_bigPTT, Switch_SoundMode, Switch_savePower, Switch_saveAudio, Switch_KeepScreenOn, Switch_displayPTT, Switch_StandbyDisplay, Switch_ShowPatrolPointOnMap, Switch_ShowNameOnMap, Switch_addRemark, Switch_AddWatermark, Switch_DoubleCodeStreams, Switch_autoConnectBluetoothBLE;
	private SeekBar SeekBar_volumeControl, SeekBar_promptVolumeControl, SeekBar_RecordingVolume, SeekBar_loudnessEnhance, SeekBar_BluetoothLoudnessEnhance, SeekBar_VideoVolumeControl;
	private RadioGroup RadioGroup_blueToothFunction;
	private RadioButton RadioButton_PTT, RadioButton_SOS;
	private CompoundButton Switch_AutoPatrol, Switch_patrolReminder, Switch_AutomaticRotation, Switch_FallAlarm, Switch_EnableSleep, Switch_EnablePTT, Switch_Rollover;
	private CompoundButton Switch_EnterSpeakerGroup, Switch_HangUpGroup;
	private CompoundButton Switch_BrightScreenWhenCalling, Switch_BrightScreenWhenReceiving, Switch_EnableH265Encoding, Switch_uploadPhoto;

	private ArrayList<String> settingGroupNames = new ArrayList<String>();
	private ArrayList<ArrayList<View>> settingItems = new ArrayList<ArrayList<View>>();
	private boolean isBigPTT;
	private int skinType;
	private MainView mainView;
	private int lastExpandGroupPosition;//记录上一次展开的位置

	private MainView.MyCompondButtonCheckedChangeListener myCompondButtonCheckedChangeListener;
	private MainView.MyAdapterViewSelectedListener myAdapterViewSelectedListener;
	private MainView.MySeekBarChangeListener mySeekBarChangeListener;
	/**
	 * This is created at field initialisation, which runs before the constructor body. It
	 * therefore already exists when initView() is called.
	 */
	private MyRadioGroupCheckedChangeListener myRadioGroupCheckedChangeListener = new MyRadioGroupCheckedChangeListener();

	/**
	 * Labels run from lowest to highest resolution. These are static and not final, so one array
	 * is shared by every instance and can be reassigned.
	 */
	private static String[] VideoUploadResolution = new String[] {
			"320P",
			"480P",
			"720P",
			"1080P",
	};

	/**
	 * This holds the same four labels as VideoUploadResolution but is a separate array, so editing
	 * one does not change the other.
	 */
	private static String[] VideoCallResolution = new String[] {
			"320P",
			"480P",
			"720P",
			"1080P"
	};

	/**
	 * The three shared listeners are fetched from mainView before initView(), so they are already
	 * assigned when initView() runs. Moving initView() above these lines would leave them null
	 * during that call.
	 */
	public SettingViewManager(MainView mainView) {
		this.mainView = mainView;
		mySeekBarChangeListener = mainView.getSeekBarChangeListener();
		myCompondButtonCheckedChangeListener = mainView.getCompondButtonCheckedChangeListener();
		myAdapterViewSelectedListener = mainView.getAdapterViewSelectedListener();
		initView();
	}

	/**
	 * This is a non-static inner class so it can reach the enclosing manager's mainView, which is
	 * passed as the first argument when saving the preference. Unlike the other listeners, this
	 * one is not taken from MainView.
	 */
	class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the two Bluetooth-function buttons are mapped. Any other id, including the -1 a
			// RadioGroup reports when its selection is cleared, writes nothing, so the previously
			// stored value stays.
			if (checkedId == R.id.RadioButton_PTT) {
				// PTT is stored as int 0 and SOS as int 1 under "BlueToothFunction". Changing the
				// key or swapping the numbers changes what is persisted for this choice.
				AndroidUtil.saveSharedPreferences(mainView, "BlueToothFunction", 0);
			} else if (checkedId == R.id.RadioButton_SOS) {
				AndroidUtil.saveSharedPreferences(mainView, "BlueToothFunction", 1);
			}
		}
	}
}
