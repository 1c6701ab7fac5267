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
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.view.Gravity;
import android.view.ViewGroup;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.engine.MyBluetoothSPPManager;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextView;
import android.os.Build;
import android.widget.ArrayAdapter;
import com.jaltatix.util.MemoryUtil;
import java.io.File;
import android.animation.LayoutTransition;
import android.graphics.Rect;
import android.media.AudioManager;
import android.text.Spannable;
import android.text.TextUtils;
import com.jaltatix.PocService;
import com.jaltatix.entity.CountryMap;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.entity.StorageInfo;
import com.jaltatix.util.CommonUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Size;
import android.view.LayoutInflater;
import android.widget.EditText;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.view.ExpandLayout;
import java.util.List;

/**
 * Holds references to the widgets of the settings screen. Switch, spinner and seek-bar events are
 * routed to listeners owned by MainView, while the Bluetooth PTT/SOS radio group is handled by the
 * inner listener below.
 *
 * Settings screen: offline and online state handling, the name and account
 * labels, the update notice, and the map-support check.
 *
 * Builds the settings screen for MainView and shows or hides its rows according to account
 * privileges and build configuration.
 *
 * Builds the grouped setting rows that an expandable settings view displays. Each init method is
 * one layout variant, and call order decides the display order of both groups and items.
 *
 * Holds the settings-screen toggles and restores each one from stored state. Fields checked for
 * null in updateSettingChecked may be absent. Every other widget field must be assigned before
 * that method runs, or it throws NullPointerException.
 *
 * Fills and refreshes the setting screen's views: spinners restored from shared preferences,
 * storage, Bluetooth, GPS and expiry labels. Any view field may be null when the current layout
 * lacks that row.
 */
public class SettingViewManager {
	private static final String TAG = SettingViewManager.class.getSimpleName();
	/**
	 * Every widget field is assigned in initView by findViewById on View_Setting. A field is null
	 * whenever the inflated layout variant has no view with that id, which is why many uses go
	 * through setVisibility, AndroidUtil.setViewVisibility or an explicit null check. Direct calls
	 * without a check assume the view exists in every layout variant.
	 */
	private ScrollView ScrollView_setting_content, ScrollView_setting_expend;
	private RelativeLayout RelativeLayout_setting_title;
	private LinearLayout LinearLayout_setting_content;
	private MyExpandView ExpandView_setting;
	/**
	 * View_Setting is the inflated root that getView returns. Setting_View1 to Setting_View8 come
	 * from ids View1 to View8 and are hidden or shown along with the rows they sit between. For
	 * example, Setting_View8 follows the video rows in onOffline and onUpdatePrivilege, and
	 * Setting_View6 follows the patrol rows.
	 */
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
	private CompoundButton Switch_uploadGPSOnly, Switch_keepScreenOnAllTime, Switch_speechPromptingStart, Switch_speechPromptingEnd, Switch_busyAlert, Switch_showNetworkSpeed, Switch_autoVideoRecord, Switch_UDiskMode, Switch_autoStartUI, Switch_autoLogin, Switch_autoLogOff, Switch_standbyFlashingLight, Switch_adaptiveDecoding, Switch_Speex, Switch_messageBroadcast, Switch_showOfflineUser, Switch_displayMicrophone, Switch_voiceBroadcast, Switch_autoReceiveVoiceCall, Switch_ReceiveSOS, Switch_displaySOS, Switch_bigPTT, Switch_SoundMode, Switch_savePower, Switch_saveAudio, Switch_KeepScreenOn, Switch_displayPTT, Switch_StandbyDisplay, Switch_ShowPatrolPointOnMap, Switch_ShowNameOnMap, Switch_addRemark, Switch_AddWatermark, Switch_DoubleCodeStreams, Switch_autoConnectBluetoothBLE;
	private SeekBar SeekBar_volumeControl, SeekBar_promptVolumeControl, SeekBar_RecordingVolume, SeekBar_loudnessEnhance, SeekBar_BluetoothLoudnessEnhance, SeekBar_VideoVolumeControl;
	private RadioGroup RadioGroup_blueToothFunction;
	private RadioButton RadioButton_PTT, RadioButton_SOS;
	private CompoundButton Switch_AutoPatrol, Switch_patrolReminder, Switch_AutomaticRotation, Switch_FallAlarm, Switch_EnableSleep, Switch_EnablePTT, Switch_Rollover;
	private CompoundButton Switch_EnterSpeakerGroup, Switch_HangUpGroup;
	private CompoundButton Switch_BrightScreenWhenCalling, Switch_BrightScreenWhenReceiving, Switch_EnableH265Encoding, Switch_uploadPhoto;

	/**
	 * Parallel lists: the name at index i titles the rows at index i of settingItems. They are
	 * handed to the expand view once, in initExpandSetting. Afterwards each initSettingItems
	 * variant clears and refills these same list objects before notifyDataSetChanged, adding a
	 * group's rows and its name together so the indexes stay aligned.
	 */
	private ArrayList<String> settingGroupNames = new ArrayList<String>();
	private ArrayList<ArrayList<View>> settingItems = new ArrayList<ArrayList<View>>();
	/**
	 * Read from the BigPTT preference once per initView. It hides the display-PTT row there and
	 * seeds Switch_bigPTT in updateSettingChecked, so a preference change made elsewhere is not
	 * seen until initView runs again.
	 */
	private boolean isBigPTT;
	/**
	 * Read from the SkinType preference in initView. Value 1 selects the dark layouts, the custom
	 * spinner item layout in getSpinnerItemLayout and white name text in onOnline; every other
	 * value takes the light branches.
	 */
	private int skinType;
	private MainView mainView;
	/**
	 * Written only when a group click is deferred to the app-password check, so that
	 * expandSettingGroup can later open the group that was tapped. It starts at 0.
	 */
	private int lastExpandGroupPosition;//记录上一次展开的位置

	/**
	 * Obtained from mainView in the constructor before initView runs, because initView attaches
	 * them to the seek bars and spinners. A single instance of each is shared by all switches,
	 * spinners or seek bars of its kind.
	 */
	private MainView.MyCompondButtonCheckedChangeListener myCompondButtonCheckedChangeListener;
	private MainView.MyAdapterViewSelectedListener myAdapterViewSelectedListener;
	private MainView.MySeekBarChangeListener mySeekBarChangeListener;
	/**
	 * Handles only RadioGroup_blueToothFunction; it is attached in updateSettingChecked just
	 * before the saved choice is restored.
	 */
	private MyRadioGroupCheckedChangeListener myRadioGroupCheckedChangeListener = new MyRadioGroupCheckedChangeListener();

	/**
	 * Static, so the array is shared by every instance and is replaced, not edited, by
	 * setVideoSize. getVideoUploadResolution and getVideoUploadResolutionIndex read whatever array
	 * was assigned last.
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
	 *
     * The position order is what getVideoRecordResolutionIndex returns. Every label must be digits
     * followed by "P", or Integer.valueOf throws.
	 */
	private static String[] VideoCallResolution = new String[] {
			"320P",
			"480P",
			"720P",
			"1080P"
	};

	/**
	 * Fetches the three MainView listeners before initView, because initView hands them to the
	 * seek bars and spinners it restores. When the constructor returns, getView yields a bound
	 * screen, but most spinners have no adapters and the switches are not restored until
	 * initViewNeedService and updateSettingChecked run.
	 */
	public SettingViewManager(MainView mainView) {
		this.mainView = mainView;
		mySeekBarChangeListener = mainView.getSeekBarChangeListener();
		myCompondButtonCheckedChangeListener = mainView.getCompondButtonCheckedChangeListener();
		myAdapterViewSelectedListener = mainView.getAdapterViewSelectedListener();
		initView();
	}

	/**
	 * Maps the checked radio button to the BlueToothFunction preference: 0 for PTT, 1 for SOS; any
	 * other id writes nothing. updateSettingChecked reads the same key and checks PTT for 0 and
	 * SOS for any other value, so the two directions agree.
	 */
	class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.RadioButton_PTT) {
				AndroidUtil.saveSharedPreferences(mainView, "BlueToothFunction", 0);
			} else if (checkedId == R.id.RadioButton_SOS) {
				AndroidUtil.saveSharedPreferences(mainView, "BlueToothFunction", 1);
			}
		}
	}

    /**
     * Runs in four stages. It reads the skin and big-PTT preferences and inflates a layout, binds
     * every widget, applies colours, sizes and stored slider values, then applies visibility rules
     * one after another. A row's visibility is simply the last value written, so a later rule
     * overrides an earlier one, and moving a block can change which rows appear. The final steps
     * build the expandable groups when enabled and refresh storage, TTS, UVC status and video
     * sizes, and these steps rely on the final visibility.
     */
    public void initView() {
        skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
        isBigPTT = AndroidUtil.loadSharedPreferences(mainView, "BigPTT", Constant.getDefaultDisplayBigPTT(mainView));


        // Layout choice example: skin 1 on a QiXiang device inflates setting_qixiang, and skin 1
        // elsewhere inflates setting_black. Any other skin on the black-white version inflates
        // setting_blackwhite, on a black-background build setting_whiteyellow, and otherwise
        // setting. The inflated view has no parent because the root argument is null.
        if (skinType == 1) {
            if (Config.isQiXiangDevice())
                View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting_qixiang, null);
            else
                View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting_black, null);
        } else {
            if (Config.VersionType == Config.VERSION_yl_blackwhite)
                View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting_blackwhite, null);
            else if (Config.isBlackBG()) {
                View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting_whiteyellow, null);
            } else {
                View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting, null);
            }
        }

        // From here each field is looked up by id in the chosen layout. A lookup returns null for
        // an id the variant lacks, and a later call on that field without a null check throws
        // NullPointerException.
        Switch_autoLogin = View_Setting.findViewById(R.id.Switch_autoLogin);
        Switch_voiceBroadcast = View_Setting.findViewById(R.id.Switch_voiceBroadcast);
        Switch_messageBroadcast = View_Setting.findViewById(R.id.Switch_messageBroadcast);
        Switch_BrightScreenWhenReceiving = View_Setting.findViewById(R.id.Switch_BrightScreenWhenReceiving);
        Switch_BrightScreenWhenCalling = View_Setting.findViewById(R.id.Switch_BrightScreenWhenCalling);
        Switch_showNetworkSpeed = View_Setting.findViewById(R.id.Switch_showNetworkSpeed);
        Switch_displayMicrophone = View_Setting.findViewById(R.id.Switch_displayMicrophone);
        TextView_versionUpdate = View_Setting.findViewById(R.id.TextView_versionUpdate);
        Switch_autoStartUI = View_Setting.findViewById(R.id.Switch_autoStartUI);
        Switch_displaySOS = View_Setting.findViewById(R.id.Switch_displaySOS);
        Switch_EnterSpeakerGroup = View_Setting.findViewById(R.id.Switch_EnterSpeakerGroup);
        Switch_HangUpGroup = View_Setting.findViewById(R.id.Switch_HangUpGroup);
        Switch_displayPTT = View_Setting.findViewById(R.id.Switch_displayPTT);
        TextView_name = View_Setting.findViewById(R.id.TextView_name);
        TextView_account = View_Setting.findViewById(R.id.TextView_account);
        TextView_expireDate = View_Setting.findViewById(R.id.TextView_expireDate);
        TextView_downLink= View_Setting.findViewById(R.id.TextView_downLink);
        TextView_upLink= View_Setting.findViewById(R.id.TextView_upLink);
        TextView_version = View_Setting.findViewById(R.id.TextView_version);
        TextView_bluetoothState = View_Setting.findViewById(R.id.TextView_bluetoothState);
        RelativeLayout_bluetoothState = View_Setting.findViewById(R.id.RelativeLayout_bluetoothState);
        // Field name and id differ: TextView_bluetoothPTTKey holds the view with id
        // TextView_bluetoothPTTButton. Both setBluetoothPTTKeyTextView overloads and
        // onBluetoothBatteryChange write into it.
        TextView_bluetoothPTTKey = View_Setting.findViewById(R.id.TextView_bluetoothPTTButton);
        Switch_autoConnectBluetoothBLE = View_Setting.findViewById(R.id.Switch_autoConnectBluetoothBLE);
        //声音增强 拖动条
        SeekBar_loudnessEnhance = View_Setting.findViewById(R.id.SeekBar_loudnessEnhance);
        //蓝牙声音增强 拖动条
        SeekBar_BluetoothLoudnessEnhance = View_Setting.findViewById(R.id.SeekBar_BluetoothLoudnessEnhance);
        //音量控制 拖动条
        SeekBar_volumeControl = View_Setting.findViewById(R.id.SeekBar_volumeControl);
        // 视频音量控制
        SeekBar_VideoVolumeControl = View_Setting.findViewById(R.id.SeekBar_VideoVolumeControl);
        //提示音音量控制 拖动条
        SeekBar_promptVolumeControl = View_Setting.findViewById(R.id.SeekBar_promptVolumeControl);
        //保存声音复选框
        Switch_saveAudio = View_Setting.findViewById(R.id.Switch_saveAudio);

        Switch_adaptiveDecoding = View_Setting.findViewById(R.id.Switch_adaptiveDecoding);

        Switch_speechPromptingStart = View_Setting.findViewById(R.id.Switch_speechPromptingStart);
        Switch_speechPromptingEnd = View_Setting.findViewById(R.id.Switch_speechPromptingEnd);
        RelativeLayout_displaySOS = View_Setting.findViewById(R.id.RelativeLayout_displaySOS);
        RelativeLayout_EnterSpeakerGroup = View_Setting.findViewById(R.id.RelativeLayout_EnterSpeakerGroup);
        RelativeLayout_HangUpGroup = View_Setting.findViewById(R.id.RelativeLayout_HangUpGroup);
        RelativeLayout_displayPTT = View_Setting.findViewById(R.id.RelativeLayout_displayPTT);

        RelativeLayout_Speex = View_Setting.findViewById(R.id.RelativeLayout_Speex);
        RelativeLayout_EnablePTT = View_Setting.findViewById(R.id.RelativeLayout_EnablePTT);
        Switch_bigPTT = View_Setting.findViewById(R.id.Switch_bigPTT);
        Switch_busyAlert = View_Setting.findViewById(R.id.Switch_busyAlert);

        Switch_ShowNameOnMap = View_Setting.findViewById(R.id.Switch_ShowNameOnMap);

        RelativeLayout_exit = View_Setting.findViewById(R.id.RelativeLayout_exit);

        //签到 视图
        RelativeLayout_checkIn = View_Setting.findViewById(R.id.RelativeLayout_checkIn);
        //自定义PTT按钮
        RelativeLayout_customizePTTButton = View_Setting.findViewById(R.id.RelativeLayout_customizePTTButton);
        //自定义最后一句按钮
        RelativeLayout_customizeLastVoiceButton = View_Setting.findViewById(R.id.RelativeLayout_customizeLastVoiceButton);
        //自定义发送SOS按钮
        RelativeLayout_customizeSOSButton = View_Setting.findViewById(R.id.RelativeLayout_customizeSOSButton);
        // 显示网络速度
        RelativeLayout_showNetworkSpeed = View_Setting.findViewById(R.id.RelativeLayout_showNetworkSpeed);
        RelativeLayout_ShowNameOnMap = View_Setting.findViewById(R.id.RelativeLayout_ShowNameOnMap);

        RelativeLayout_BrightScreenWhenReceiving = View_Setting.findViewById(R.id.RelativeLayout_BrightScreenWhenReceiving);
        RelativeLayout_BrightScreenWhenCalling = View_Setting.findViewById(R.id.RelativeLayout_BrightScreenWhenCalling);


        RelativeLayout_displayMicrophone = View_Setting.findViewById(R.id.RelativeLayout_displayMicrophone);
        RelativeLayout_saveAudio = View_Setting.findViewById(R.id.RelativeLayout_saveAudio);
        RelativeLayout_busyAlert = View_Setting.findViewById(R.id.RelativeLayout_busyAlert);
        RelativeLayout_speechPromptingStart = View_Setting.findViewById(R.id.RelativeLayout_speechPromptingStart);
        //视频音量控制
        RelativeLayout_VideoVolumeControl = View_Setting.findViewById(R.id.RelativeLayout_VideoVolumeControl);
        RelativeLayout_speechPromptingEnd = View_Setting.findViewById(R.id.RelativeLayout_speechPromptingEnd);
        //  自动登录
        RelativeLayout_autoLogin = View_Setting.findViewById(R.id.RelativeLayout_autoLogin);
        RelativeLayout_autoStartUI = View_Setting.findViewById(R.id.RelativeLayout_autoStartUI);
        RelativeLayout_bigPTT = View_Setting.findViewById(R.id.RelativeLayout_bigPTT);
        //提升扬声器喇叭音量 视图
        RelativeLayout_loudnessEnhance = View_Setting.findViewById(R.id.RelativeLayout_loudnessEnhance);
        //提升蓝牙音量 视图
        RelativeLayout_BluetoothLoudnessEnhance = View_Setting.findViewById(R.id.RelativeLayout_BluetoothLoudnessEnhance);
        //音量控制 视图
        RelativeLayout_volumeControl = View_Setting.findViewById(R.id.RelativeLayout_volumeControl);
        //提示音音量控制 视图
        RelativeLayout_promptVolumeControl = View_Setting.findViewById(R.id.RelativeLayout_promptVolumeControl);
        //检测升级 视图
        RelativeLayout_versionUpdate = View_Setting.findViewById(R.id.RelativeLayout_versionUpdate);
        //下划线"-------" 分割线
        Setting_View1 = View_Setting.findViewById(R.id.View1);
        Setting_View2 = View_Setting.findViewById(R.id.View2);
        Setting_View3 = View_Setting.findViewById(R.id.View3);
        Setting_View4 = View_Setting.findViewById(R.id.View4);
        Setting_View5 = View_Setting.findViewById(R.id.View5);
        Setting_View6 = View_Setting.findViewById(R.id.View6);
        Setting_View7 = View_Setting.findViewById(R.id.View7);

        Setting_View8 = View_Setting.findViewById(R.id.View8);
        Switch_Speex = View_Setting.findViewById(R.id.Switch_Speex);
        Switch_EnablePTT = View_Setting.findViewById(R.id.Switch_EnablePTT);

        RelativeLayout_blueToothFunction = View_Setting.findViewById(R.id.RelativeLayout_blueToothFunction);
        RadioGroup_blueToothFunction = View_Setting.findViewById(R.id.RadioGroup_blueToothFunction);
        RadioButton_PTT = View_Setting.findViewById(R.id.RadioButton_PTT);
        RadioButton_SOS = View_Setting.findViewById(R.id.RadioButton_SOS);

        Switch_savePower = View_Setting.findViewById(R.id.Switch_savePower);
        Switch_EnableSleep = View_Setting.findViewById(R.id.Switch_EnableSleep);
        Switch_autoLogOff = View_Setting.findViewById(R.id.Switch_autoLogOff);
        RelativeLayout_ReceiveSOS = View_Setting.findViewById(R.id.RelativeLayout_ReceiveSOS);
        Switch_ReceiveSOS = View_Setting.findViewById(R.id.Switch_ReceiveSOS);

        Spinner_prompt = View_Setting.findViewById(R.id.Spinner_prompt);
        RelativeLayout_prompt = View_Setting.findViewById(R.id.RelativeLayout_prompt);
        Switch_uploadGPSOnly = View_Setting.findViewById(R.id.Switch_uploadGPSOnly);
        Switch_FallAlarm = View_Setting.findViewById(R.id.Switch_FallAlarm);
        Switch_UDiskMode = View_Setting.findViewById(R.id.Switch_UDiskMode);
        RelativeLayout_uploadGPSOnly = View_Setting.findViewById(R.id.RelativeLayout_uploadGPSOnly);
        RelativeLayout_FallAlarm = View_Setting.findViewById(R.id.RelativeLayout_FallAlarm);
        RelativeLayout_UDiskMode = View_Setting.findViewById(R.id.RelativeLayout_UDiskMode);

        RelativeLayout_voiceBroadcast = View_Setting.findViewById(R.id.RelativeLayout_voiceBroadcast);
        RelativeLayout_head = View_Setting.findViewById(R.id.RelativeLayout_head);

        RelativeLayout_savePower = View_Setting.findViewById(R.id.RelativeLayout_savePower);
        RelativeLayout_autoLogOff = View_Setting.findViewById(R.id.RelativeLayout_autoLogOff);
        RelativeLayout_EnableSleep = View_Setting.findViewById(R.id.RelativeLayout_EnableSleep);

        TextView_savePower = View_Setting.findViewById(R.id.TextView_savePower);

        // Id names differ from field names here: the logout label comes from id logout and the
        // back arrow from id ImageView_back. The arrow's visibility is decided later by the Zfy,
        // simple-PTT and watch rules.
        TextView_logout = View_Setting.findViewById(R.id.logout);
        ImageView_setting_back = View_Setting.findViewById(R.id.ImageView_back);

        RelativeLayout_resolution = View_Setting.findViewById(R.id.RelativeLayout_resolution);

        RelativeLayout_UVCCameraFormat = View_Setting.findViewById(R.id.RelativeLayout_UVCCameraFormat);

        Spinner_resolution = View_Setting.findViewById(R.id.Spinner_resolution);


        RelativeLayout_systemSetting = View_Setting.findViewById(R.id.RelativeLayout_systemSetting);

        RelativeLayout_AppSetting = View_Setting.findViewById(R.id.RelativeLayout_AppSetting);

        Switch_SoundMode = View_Setting.findViewById(R.id.Switch_SoundMode);
        // Bound from id Switch_ShowOfflineUser, with a capital S, unlike the field name.
        Switch_showOfflineUser = View_Setting.findViewById(R.id.Switch_ShowOfflineUser);

        Switch_AutomaticRotation = View_Setting.findViewById(R.id.Switch_AutomaticRotation);

        Switch_StandbyDisplay = View_Setting.findViewById(R.id.Switch_StandbyDisplay);

        RelativeLayout_adaptiveDecoding = View_Setting.findViewById(R.id.RelativeLayout_adaptiveDecoding);
        RelativeLayout_SoundMode = View_Setting.findViewById(R.id.RelativeLayout_SoundMode);
        RelativeLayout_ShowOfflineUser = View_Setting.findViewById(R.id.RelativeLayout_ShowOfflineUser);
        RelativeLayout_AutomaticRotation = View_Setting.findViewById(R.id.RelativeLayout_AutomaticRotation);
        RelativeLayout_StandbyDisplay = View_Setting.findViewById(R.id.RelativeLayout_StandbyDisplay);

        RelativeLayout_uploadPhoto = View_Setting.findViewById(R.id.RelativeLayout_uploadPhoto);
        RelativeLayout_AddWatermark = View_Setting.findViewById(R.id.RelativeLayout_AddWatermark);
        RelativeLayout_KeepScreenOn = View_Setting.findViewById(R.id.RelativeLayout_KeepScreenOn);
        RelativeLayout_EnableH265Encoding = View_Setting.findViewById(R.id.RelativeLayout_EnableH265Encoding);
        RelativeLayout_UVCCamera = View_Setting.findViewById(R.id.RelativeLayout_UVCCamera);
        RelativeLayout_DoubleCodeStreams = View_Setting.findViewById(R.id.RelativeLayout_DoubleCodeStreams);

        Switch_uploadPhoto = View_Setting.findViewById(R.id.Switch_uploadPhoto);
        Switch_addRemark = View_Setting.findViewById(R.id.Switch_addRemark);
        Switch_AddWatermark = View_Setting.findViewById(R.id.Switch_AddWatermark);
        Switch_KeepScreenOn = View_Setting.findViewById(R.id.Switch_KeepScreenOn);
        Switch_EnableH265Encoding = View_Setting.findViewById(R.id.Switch_EnableH265Encoding);
        Switch_DoubleCodeStreams = View_Setting.findViewById(R.id.Switch_DoubleCodeStreams);
        Spinner_map = View_Setting.findViewById(R.id.Spinner_map);
        Spinner_DefaultMenu = View_Setting.findViewById(R.id.Spinner_DefaultMenu);
        Spinner_TTSEngine = View_Setting.findViewById(R.id.Spinner_TTSEngine);
        RelativeLayout_map = View_Setting.findViewById(R.id.RelativeLayout_map);
        RelativeLayout_DefaultMenu = View_Setting.findViewById(R.id.RelativeLayout_DefaultMenu);

        Spinner_StartSendPrompt = View_Setting.findViewById(R.id.Spinner_StartSendPrompt);
        Spinner_EndReceivePrompt = View_Setting.findViewById(R.id.Spinner_EndReceivePrompt);
        Spinner_EndSendPrompt = View_Setting.findViewById(R.id.Spinner_EndSendPrompt);
        Spinner_StartReceivePrompt = View_Setting.findViewById(R.id.Spinner_StartReceivePrompt);

        Spinner_AudioSource = View_Setting.findViewById(R.id.Spinner_AudioSource);

        RelativeLayout_StartSendPrompt = View_Setting.findViewById(R.id.RelativeLayout_StartSendPrompt);
        RelativeLayout_EndReceivePrompt = View_Setting.findViewById(R.id.RelativeLayout_EndReceivePrompt);
        RelativeLayout_EndSendPrompt = View_Setting.findViewById(R.id.RelativeLayout_EndSendPrompt);
        RelativeLayout_StartReceivePrompt = View_Setting.findViewById(R.id.RelativeLayout_StartReceivePrompt);
        RelativeLayout_messageBroadcast = View_Setting.findViewById(R.id.RelativeLayout_messageBroadcast);
        RelativeLayout_AudioSource = View_Setting.findViewById(R.id.RelativeLayout_AudioSource);

        Spinner_VideoUploadResolution = View_Setting.findViewById(R.id.Spinner_VideoUploadResolution);
        RelativeLayout_VideoUploadResolution = View_Setting.findViewById(R.id.RelativeLayout_VideoUploadResolution);

        LinearLayout_setting_content = View_Setting.findViewById(R.id.LinearLayout_setting_content);
        ScrollView_setting_content = View_Setting.findViewById(R.id.ScrollView_setting_content);

        RelativeLayout_standbyFlashingLight = View_Setting.findViewById(R.id.RelativeLayout_standbyFlashingLight);
        Switch_standbyFlashingLight = View_Setting.findViewById(R.id.Switch_standbyFlashingLight);

        RelativeLayout_patrolReminder = View_Setting.findViewById(R.id.RelativeLayout_patrolReminder);
        RelativeLayout_AutoPatrol = View_Setting.findViewById(R.id.RelativeLayout_AutoPatrol);
        Switch_patrolReminder = View_Setting.findViewById(R.id.Switch_patrolReminder);
        Switch_AutoPatrol = View_Setting.findViewById(R.id.Switch_AutoPatrol);

        ScrollView_setting_expend = View_Setting.findViewById(R.id.ScrollView_setting_expend);
        // The title bar is bound from id RelativeLayout_title. The black-background rule after the
        // bindings calls it directly, so black-background layouts must contain it.
        RelativeLayout_setting_title = View_Setting.findViewById(R.id.RelativeLayout_title);


        RelativeLayout_TTSEngine = View_Setting.findViewById(R.id.RelativeLayout_TTSEngine);
        Spinner_style = View_Setting.findViewById(R.id.Spinner_style);
        RelativeLayout_style = View_Setting.findViewById(R.id.RelativeLayout_style);
        RelativeLayout_fanFunction = View_Setting.findViewById(R.id.RelativeLayout_fanFunction);
        Spinner_fanFunction = View_Setting.findViewById(R.id.Spinner_fanFunction);
        RelativeLayout_bluetoothSPP = View_Setting.findViewById(R.id.RelativeLayout_bluetoothSPP);
        TextView_bluetoothSPP = View_Setting.findViewById(R.id.TextView_bluetoothSPP);
        Spinner_savePowerControl = View_Setting.findViewById(R.id.Spinner_savePowerControl);
        RelativeLayout_savePowerControl = View_Setting.findViewById(R.id.RelativeLayout_savePowerControl);
        //设置蓝牙音频播放模式
        Spinner_BluetoothAudioMode = View_Setting.findViewById(R.id.Spinner_BluetoothAudioMode);
        RelativeLayout_BluetoothAudioMode = View_Setting.findViewById(R.id.RelativeLayout_BluetoothAudioMode);

        RelativeLayout_setVideoDispatcher = View_Setting.findViewById(R.id.RelativeLayout_setVideoDispatcher);
        RelativeLayout_WatermarkLocation = View_Setting.findViewById(R.id.RelativeLayout_WatermarkLocation);
        RelativeLayout_VideoChatObject = View_Setting.findViewById(R.id.RelativeLayout_VideoChatObject);

        Spinner_setVideoDispatcher = View_Setting.findViewById(R.id.Spinner_setVideoDispatcher);
        Spinner_WatermarkLocation = View_Setting.findViewById(R.id.Spinner_WatermarkLocation);
        Spinner_VideoChatObject = View_Setting.findViewById(R.id.Spinner_VideoChatObject);

        Spinner_UVCCameraFormat = View_Setting.findViewById(R.id.Spinner_UVCCameraFormat);

        RelativeLayout_VideoSegmentationStorage = View_Setting.findViewById(R.id.RelativeLayout_VideoSegmentationStorage);
        Spinner_VideoSegmentationStorage = View_Setting.findViewById(R.id.Spinner_VideoSegmentationStorage);
        RelativeLayout_DefaultStorageLocation = View_Setting.findViewById(R.id.RelativeLayout_DefaultStorageLocation);
        Spinner_DefaultStorageLocation = View_Setting.findViewById(R.id.Spinner_DefaultStorageLocation);
        RelativeLayout_InternalStorage = View_Setting.findViewById(R.id.RelativeLayout_InternalStorage);
        TextView_InternalStorage_Total = View_Setting.findViewById(R.id.TextView_InternalStorage_Total);
        TextView_InternalStorage_Available = View_Setting.findViewById(R.id.TextView_InternalStorage_Available);
        RelativeLayout_ExternalStorage = View_Setting.findViewById(R.id.RelativeLayout_ExternalStorage);
        TextView_ExternalStorage_Total = View_Setting.findViewById(R.id.TextView_ExternalStorage_Total);
        TextView_ExternalStorage_Available = View_Setting.findViewById(R.id.TextView_ExternalStorage_Available);
        RelativeLayout_AppList = View_Setting.findViewById(R.id.RelativeLayout_AppList);
        TextView_AppList = View_Setting.findViewById(R.id.TextView_AppList);

        RelativeLayout_setPromptedUser = View_Setting.findViewById(R.id.RelativeLayout_setPromptedUser);
        Spinner_AutoExitPrivateCall = View_Setting.findViewById(R.id.Spinner_AutoExitPrivateCall);
        Spinner_PTTLimitTime = View_Setting.findViewById(R.id.Spinner_PTTLimitTime);
        RelativeLayout_AutoExitPrivateCall = View_Setting.findViewById(R.id.RelativeLayout_AutoExitPrivateCall);
        RelativeLayout_PTTLimitTime = View_Setting.findViewById(R.id.RelativeLayout_PTTLimitTime);
        RelativeLayout_RecordingVolume = View_Setting.findViewById(R.id.RelativeLayout_RecordingVolume);
        SeekBar_RecordingVolume = View_Setting.findViewById(R.id.SeekBar_RecordingVolume);

        RelativeLayout_LastLocation = View_Setting.findViewById(R.id.RelativeLayout_LastLocation);
        // The last-location time label comes from id TextView_Time; notifyRealSetGps and
        // onSharedPreferenceChanged later overwrite its text.
        TextView_Time_LastLocation = View_Setting.findViewById(R.id.TextView_Time);
        TextView_Lng = View_Setting.findViewById(R.id.TextView_Lng);
        TextView_Lat = View_Setting.findViewById(R.id.TextView_Lat);
        RelativeLayout_openMap = View_Setting.findViewById(R.id.RelativeLayout_openMap);
        RelativeLayout_fileUpload = View_Setting.findViewById(R.id.RelativeLayout_fileUpload);

        Spinner_saveAudio = View_Setting.findViewById(R.id.Spinner_saveAudio);
        RelativeLayout_MessageList = View_Setting.findViewById(R.id.RelativeLayout_MessageList);
        TextView_messageNum = View_Setting.findViewById(R.id.TextView_messageNum);

        TextView_expireDate_head = View_Setting.findViewById(R.id.TextView_expireDate_head);
        TextView_account_head = View_Setting.findViewById(R.id.TextView_account_head);
        TextView_name_head = View_Setting.findViewById(R.id.TextView_name_head);

        TextView_UVCCamera_Status = View_Setting.findViewById(R.id.TextView_UVCCamera_Status);
        ImageView_qrcode = View_Setting.findViewById(R.id.ImageView_qrcode);
        Switch_keepScreenOnAllTime = View_Setting.findViewById(R.id.Switch_keepScreenOnAllTime);
        RelativeLayout_keepScreenOnAllTime = View_Setting.findViewById(R.id.RelativeLayout_keepScreenOnAllTime);
        RelativeLayout_clearRecord = View_Setting.findViewById(R.id.RelativeLayout_clearRecord);
        RelativeLayout_KnobFunction = View_Setting.findViewById(R.id.RelativeLayout_KnobFunction);
        Spinner_KnobFunction = View_Setting.findViewById(R.id.Spinner_KnobFunction);

        LinearLayout_autoConnectBluetoothBLE = View_Setting.findViewById(R.id.LinearLayout_autoConnectBluetoothBLE);

        RelativeLayout_Status = View_Setting.findViewById(R.id.RelativeLayout_Status);
        TextView_BaseHeight = View_Setting.findViewById(R.id.TextView_BaseHeight);
        TextView_ClimbingHeight = View_Setting.findViewById(R.id.TextView_ClimbingHeight);
        TextView_CurrentHeight = View_Setting.findViewById(R.id.TextView_CurrentHeight);
        TextView_CurrentHeartRate = View_Setting.findViewById(R.id.TextView_CurrentHeartRate);
        RelativeLayout_MqttUrl = View_Setting.findViewById(R.id.RelativeLayout_MqttUrl);
        TextView_MqttUrl = View_Setting.findViewById(R.id.TextView_MqttUrl);
        RelativeLayout_FenceManager = View_Setting.findViewById(R.id.RelativeLayout_FenceManager);
        RelativeLayout_FenceEvent = View_Setting.findViewById(R.id.RelativeLayout_FenceEvent);
        RelativeLayout_patrolRecord = View_Setting.findViewById(R.id.RelativeLayout_patrolRecord);
        RelativeLayout_privacyPolicy = View_Setting.findViewById(R.id.RelativeLayout_privacyPolicy);
        RelativeLayout_MarkPointManager = View_Setting.findViewById(R.id.RelativeLayout_MarkPointManager);
        RelativeLayout_addRemark = View_Setting.findViewById(R.id.RelativeLayout_addRemark);
        TextView_privacyPolicyLink = View_Setting.findViewById(R.id.TextView_privacyPolicyLink);
        Switch_Rollover = View_Setting.findViewById(R.id.Switch_Rollover);
        RelativeLayout_Rollover = View_Setting.findViewById(R.id.RelativeLayout_Rollover);
        RelativeLayout_AutoReturnDefaultGroup = View_Setting.findViewById(R.id.RelativeLayout_AutoReturnDefaultGroup);
        Spinner_AutoReturnDefaultGroup = View_Setting.findViewById(R.id.Spinner_AutoReturnDefaultGroup);

        RelativeLayout_autoVideoRecord = View_Setting.findViewById(R.id.RelativeLayout_autoVideoRecord);
        Switch_autoVideoRecord = View_Setting.findViewById(R.id.Switch_autoVideoRecord);

        RelativeLayout_language = View_Setting.findViewById(R.id.RelativeLayout_language);
        Spinner_language = View_Setting.findViewById(R.id.Spinner_language);

        RelativeLayout_ShowPatrolPointOnMap = View_Setting.findViewById(R.id.RelativeLayout_ShowPatrolPointOnMap);
        Switch_ShowPatrolPointOnMap = View_Setting.findViewById(R.id.Switch_ShowPatrolPointOnMap);
        RelativeLayout_autoReceiveVoiceCall = View_Setting.findViewById(R.id.RelativeLayout_autoReceiveVoiceCall);
        Switch_autoReceiveVoiceCall = View_Setting.findViewById(R.id.Switch_autoReceiveVoiceCall);

        RelativeLayout_FallTiltAngle = View_Setting.findViewById(R.id.RelativeLayout_FallTiltAngle);
        Spinner_FallTiltAngle = View_Setting.findViewById(R.id.Spinner_FallTiltAngle);
        RelativeLayout_AlarmDelayTime = View_Setting.findViewById(R.id.RelativeLayout_AlarmDelayTime);
        Spinner_AlarmDelayTime = View_Setting.findViewById(R.id.Spinner_AlarmDelayTime);

        // 黑色背景时标题栏设为黑色
        if (Config.isBlackBG()) {
            RelativeLayout_setting_title.setBackgroundColor(Color.BLACK);
        } else if (Config.isBlueBG())
            AndroidUtil.setViewBGColor(RelativeLayout_setting_title, mainView.getColor(R.color.blue_bg));

        // Shows the saved MQTT address, or Constant's default when none is stored. setMqttUrl
        // updates this label after a valid entry is saved.
        if (TextView_MqttUrl != null) {
            String mqttUrl = AndroidUtil.loadSharedPreferences(mainView, Constant.MqttUrl, Constant.getDefaultMqttUrl());
            TextView_MqttUrl.setText(mqttUrl);
        }

        // The MQTT row appears only when Config.EnableMqtt is true; when visible, initSettingItems
        // collects it into the Other group.
        if (Config.EnableMqtt())
            AndroidUtil.setViewVisibility(RelativeLayout_MqttUrl, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_MqttUrl, View.GONE);

        // Language row visibility follows Config.canChangeLanguage. initViewNeedService fills
        // Spinner_language whether or not the row is shown.
        if (Config.canChangeLanguage(mainView))
            AndroidUtil.setViewVisibility(RelativeLayout_language, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_language, View.GONE);

        // Shows the stored privacy-policy link, or the default, at a fixed 13 sp.
        if (TextView_privacyPolicyLink != null) {
            String link = AndroidUtil.loadSharedPreferences(mainView, Constant.PrivacyPolicyLink, Constant.getDefaultPrivacyPolicyLink());
            TextView_privacyPolicyLink.setText(link);
            TextView_privacyPolicyLink.setTextSize(13.0f);
        }

        // The privacy row needs both the version check and a big screen; if either fails, the row
        // is hidden.
        if (Config.isToooairVersion() && AndroidUtil.isBigScreen(mainView))
            AndroidUtil.setViewVisibility(RelativeLayout_privacyPolicy, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_privacyPolicy, View.GONE);

        // The rollover row is shown for only two version types. updateSettingChecked restores
        // Switch_Rollover from the OrientationEvent preference when the switch exists.
        if (Config.VersionType == Config.VERSION_qpatch || Config.VersionType == Config.VERSION_Qpatch_H603)
            AndroidUtil.setViewVisibility(RelativeLayout_Rollover, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_Rollover, View.GONE);

        // The status row carries the height and heart-rate labels written by updateHeight and
        // updateCurrentHeartRate, and it shows for only one version type.
        if (Config.VersionType == Config.VERSION_ZIVER)
            AndroidUtil.setViewVisibility(RelativeLayout_Status, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_Status, View.GONE);


        // The auto-patrol row starts hidden. onUpdatePrivilege and onOffline also write GONE, and
        // no method in this class writes VISIBLE, so addSettingItemViews always skips it.
        setVisibility(RelativeLayout_AutoPatrol, View.GONE);

        // The QR image follows the EnableAddBuddy preference; a layout without the image skips
        // this step.
        if (ImageView_qrcode != null) {
            boolean enableAddBuddy = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableAddBuddy, Constant.getDefaultEnableAddBuddy());
            if (enableAddBuddy)
                ImageView_qrcode.setVisibility(View.VISIBLE);
            else
                ImageView_qrcode.setVisibility(View.GONE);
        }
        // The audio-source row is made visible first; several later version, model, screen-size
        // and forced-MIC rules may hide it again.
        if (RelativeLayout_AudioSource != null)
            RelativeLayout_AudioSource.setVisibility(View.VISIBLE);

        // Appends a colon to the layout text of the three header labels. Every initView inflates
        // fresh views, so the colon is added once per view.
        TextView_expireDate_head.setText(TextView_expireDate_head.getText() + ":");
        TextView_account_head.setText(TextView_account_head.getText() + ":");
        TextView_name_head.setText(TextView_name_head.getText() + ":");

        // Last-location fields start with the Empty string. They use 13 sp unless the build
        // enlarges text, the screen is small or the version is black-white; in those cases the
        // layout's size stays.
        if (TextView_Time_LastLocation != null) {
            TextView_Time_LastLocation.setText(mainView.getString(R.string.Empty));
            if (!Config.needEnlargeTextSize() && !mainView.isSmallScreen() && Config.VersionType != Config.VERSION_yl_blackwhite)
                TextView_Time_LastLocation.setTextSize(13.0f);
        }

        // TextView_Lat is used without its own check, so a layout containing TextView_Lng must
        // also contain TextView_Lat; notifyRealSetGps relies on the same pairing.
        if (TextView_Lng != null) {
            TextView_Lng.setText(mainView.getString(R.string.Empty));
            TextView_Lat.setText(mainView.getString(R.string.Empty));
            if (!Config.needEnlargeTextSize() && !mainView.isSmallScreen() && Config.VersionType != Config.VERSION_yl_blackwhite) {
                TextView_Lng.setTextSize(13.0f);
                TextView_Lat.setTextSize(13.0f);
            }
        }

        // The auto-exit-private-call row is forced visible. initSettingItems still lists it only
        // when Config.getAutoExitPrivateCallTime returns 0.
        if (RelativeLayout_AutoExitPrivateCall != null)
            RelativeLayout_AutoExitPrivateCall.setVisibility(View.VISIBLE);

        // The auto-return row depends on the EnableAutoReturnDefaultGroup preference rather than
        // on the version type.
        boolean enableAutoReturn = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableAutoReturnDefaultGroup, Constant.getDefaultEnableAutoReturnDefaultGroup());
        if (enableAutoReturn) {
            AndroidUtil.setViewVisibility(RelativeLayout_AutoReturnDefaultGroup, View.VISIBLE);
        } else {
            AndroidUtil.setViewVisibility(RelativeLayout_AutoReturnDefaultGroup, View.GONE);
        }


        // The Bluetooth audio mode row is hidden here, and no method in this class shows it again.
        // initViewNeedService still gives its spinner an adapter.
        if (RelativeLayout_BluetoothAudioMode != null) {
            RelativeLayout_BluetoothAudioMode.setVisibility(View.GONE);
        }


        // The loudness row starts from Config.ShowLoudnessEnhancerSetting; many version and device
        // rules below hide it afterwards.
        if (Config.ShowLoudnessEnhancerSetting()) {
            RelativeLayout_loudnessEnhance.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
        }


        // Both send-prompt rows start visible; several later version and model rules hide one or
        // both again.
        setVisibility(RelativeLayout_StartSendPrompt,View.VISIBLE);
        setVisibility(RelativeLayout_EndSendPrompt,View.VISIBLE);

        // Tapping the SPP row starts a connection attempt only when a service exists and it
        // reports no connected SPP device names. With a device already connected, the tap does
        // nothing.
        if (RelativeLayout_bluetoothSPP != null)
            RelativeLayout_bluetoothSPP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 尚未连接任何 SPP 设备时尝试连接
                    if (mainView.getService() != null
                            && MyBluetoothSPPManager.getInstance(mainView.getService()).getAlreadyConnectNames().size() == 0) {
                        MyBluetoothSPPManager.getInstance(mainView.getService()).tryConnectDevice();
                    }
                }
            });


        // The SPP label starts as NotConnected; notifyBluetoothSppConnecting,
        // notifyBluetoothSppConnected and notifyBluetoothSppDisConnected rewrite it.
        if (TextView_bluetoothSPP != null) {
            TextView_bluetoothSPP.setGravity(Gravity.CENTER);
            TextView_bluetoothSPP.setText(mainView.getString(R.string.NotConnected));
        }

        // setMax runs before setProgress because SeekBar clamps progress to its current max, which
        // is 100 by default. Restoring a stored 150 before raising the max to 200 would leave the
        // bar at 100.
        int loudnessEnhance_max = AndroidUtil.loadSharedPreferences(mainView, Constant.MaxLoudnessEnhance, Constant.getDefaultMaxLoudnessEnhance());
        SeekBar_loudnessEnhance.setMax(loudnessEnhance_max);
        int loudnessEnhance = AndroidUtil.loadSharedPreferences(mainView, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
        SeekBar_loudnessEnhance.setProgress(loudnessEnhance);
        // The listener is attached after setProgress, so restoring the stored value does not
        // report a progress change to MainView's listener. The other sliders follow the same
        // order.
        SeekBar_loudnessEnhance.setOnSeekBarChangeListener(mySeekBarChangeListener);

        // Bluetooth loudness uses its own max and value keys but reuses the local variables of the
        // speaker slider above.
        if (SeekBar_BluetoothLoudnessEnhance != null) {
            loudnessEnhance_max = AndroidUtil.loadSharedPreferences(mainView, Constant.MaxBluetoothLoudnessEnhance, Constant.getDefaultMaxBluetoothLoudnessEnhance());
            SeekBar_BluetoothLoudnessEnhance.setMax(loudnessEnhance_max);
            loudnessEnhance = AndroidUtil.loadSharedPreferences(mainView, Constant.BluetoothLoudnessEnhance, Constant.getDefaultBluetoothLoudnessEnhance());
            SeekBar_BluetoothLoudnessEnhance.setProgress(loudnessEnhance);
            SeekBar_BluetoothLoudnessEnhance.setOnSeekBarChangeListener(mySeekBarChangeListener);
        }

        // The recording volume's max comes from Config rather than from preferences.
        if (SeekBar_RecordingVolume != null) {
            SeekBar_RecordingVolume.setMax(Config.getMaxRecordVolume());
            int recordingVolume = AndroidUtil.loadSharedPreferences(mainView, "RecordingVolume", Constant.getDefaultRecordingVolume());
            SeekBar_RecordingVolume.setProgress(recordingVolume);
            SeekBar_RecordingVolume.setOnSeekBarChangeListener(mySeekBarChangeListener);
        }

        // The video-volume max is read even when the slider is absent; it is only used inside the
        // null check.
        int max = AndroidUtil.loadSharedPreferences(mainView, Constant.MaxVideoVolume, Constant.getDefaultMaxVideoVolume());
        if (SeekBar_VideoVolumeControl != null) {
            SeekBar_VideoVolumeControl.setMax(max);
            int videoVolumeControl = AndroidUtil.loadSharedPreferences(mainView, "VideoVolume", Constant.getDefaultVideoVolume());
            Log.i(TAG, "VideoVolume:" + videoVolumeControl);
            // A stored value above the max is rewritten in preferences to the max; for example, a
            // stored 12 with max 10 saves 10.
            if (videoVolumeControl > max) {
                AndroidUtil.saveSharedPreferences(mainView, "VideoVolume", max);
            }
            SeekBar_VideoVolumeControl.setProgress(videoVolumeControl);
            SeekBar_VideoVolumeControl.setOnSeekBarChangeListener(mySeekBarChangeListener);
        }

        // The name label shows the not-logged text until onOnline or setNameTextView replaces it.
        // The account label shows the stored Account, which appears as empty text when none is
        // stored.
        TextView_name.setText(mainView.getString(R.string.nowIsNotLogged));
        String account = AndroidUtil.loadSharedPreferences(mainView, "Account", null);
        TextView_account.setText(account);


        // The expire date and its header stay hidden until updateBillExpireTime receives a
        // non-empty date; onSharedPreferenceChanged hides them again when the account changes.
        setVisibility(TextView_expireDate, View.GONE);
        setVisibility(TextView_expireDate_head, View.GONE);

        // On API 16 and later, the thumb and progress drawables of each slider are tinted with
        // SRC_ATOP: black on black-background builds and the info colour otherwise. Optional
        // sliders are tinted only when present, and below API 16 the layout's colours remain.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            if (Config.isBlackBG()) {
                SeekBar_loudnessEnhance.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);//设置滑块颜色
                SeekBar_loudnessEnhance.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                SeekBar_volumeControl.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);//设置滑块颜色
                SeekBar_volumeControl.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                SeekBar_promptVolumeControl.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);//设置滑块颜色
                SeekBar_promptVolumeControl.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

                if (SeekBar_RecordingVolume != null) {
                    SeekBar_RecordingVolume.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);//设置滑块颜色
                    SeekBar_RecordingVolume.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                }

                if (SeekBar_VideoVolumeControl != null) {
                    SeekBar_VideoVolumeControl.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);//设置滑块颜色
                    SeekBar_VideoVolumeControl.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                }

                if (SeekBar_BluetoothLoudnessEnhance != null) {
                    SeekBar_BluetoothLoudnessEnhance.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);//设置滑块颜色
                    SeekBar_BluetoothLoudnessEnhance.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                }


            } else {
                //设置滑块颜色
                SeekBar_loudnessEnhance.getThumb().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                SeekBar_loudnessEnhance.getProgressDrawable().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                SeekBar_volumeControl.getThumb().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                SeekBar_volumeControl.getProgressDrawable().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                SeekBar_promptVolumeControl.getThumb().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                SeekBar_promptVolumeControl.getProgressDrawable().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                if (SeekBar_RecordingVolume != null) {
                    SeekBar_RecordingVolume.getThumb().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);//设置滑块颜色
                    SeekBar_RecordingVolume.getProgressDrawable().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                }

                if (SeekBar_VideoVolumeControl != null) {
                    SeekBar_VideoVolumeControl.getThumb().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);//设置滑块颜色
                    SeekBar_VideoVolumeControl.getProgressDrawable().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                }

                if (SeekBar_BluetoothLoudnessEnhance != null) {
                    SeekBar_BluetoothLoudnessEnhance.getThumb().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);//设置滑块颜色
                    SeekBar_BluetoothLoudnessEnhance.getProgressDrawable().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                }

            }
        }

        // The single prompt-sound row is hidden here and shown again only by one version rule,
        // which in turn hides the four separate prompt rows.
        RelativeLayout_prompt.setVisibility(View.GONE);

        // Clicks and long clicks on the Bluetooth state row are delegated to the service through
        // the two inner listener classes BluetoothStateClickEvent and
        // BluetoothStateLongClickEvent.
        RelativeLayout_bluetoothState.setOnClickListener(new BluetoothStateClickEvent());

        RelativeLayout_bluetoothState.setOnLongClickListener(new BluetoothStateLongClickEvent());

        // The version label is the app version name, a dot, then the numeric version type; for
        // example, name 3.2 with type 15 reads 3.2.15.
        TextView_version.setText(AndroidUtil.getVersionName(mainView) + "." + Config.VersionType);

        // 设置音量控制
        setVolumeControl();
        //提示音音量控制 拖动条
        int currentVolume = AndroidUtil.loadSharedPreferences(mainView, "PromptVolumeControl", Constant.getDefaultPromptVolume());
        // The prompt volume scale is fixed at 0 to 10, unlike the other sliders, whose max is
        // stored or read from AudioManager. The max is set before the progress, so a stored value
        // up to 10 is kept.
        SeekBar_promptVolumeControl.setMax(10);//设置最大值MAX
        SeekBar_promptVolumeControl.setProgress(currentVolume);//设置当前值
        SeekBar_promptVolumeControl.setOnSeekBarChangeListener(mySeekBarChangeListener);//拖动条变化监听
        //声音增强 拖动条 高度
        ViewGroup.LayoutParams layoutParams_loudnessEnhance = SeekBar_loudnessEnhance.getLayoutParams();
        // Each slider's height is forced to the dp30 dimension by editing and reassigning its
        // LayoutParams. The same objects are edited again below for circular screens.
        layoutParams_loudnessEnhance.height = AndroidUtil.getDp(mainView, R.dimen.dp30);
        SeekBar_loudnessEnhance.setLayoutParams(layoutParams_loudnessEnhance);
        if (SeekBar_BluetoothLoudnessEnhance != null) {
            ViewGroup.LayoutParams layoutParams_loudnessEnhance2 = SeekBar_BluetoothLoudnessEnhance.getLayoutParams();
            layoutParams_loudnessEnhance2.height = AndroidUtil.getDp(mainView, R.dimen.dp30);
            SeekBar_BluetoothLoudnessEnhance.setLayoutParams(layoutParams_loudnessEnhance2);
        }

        //音量控制 拖动条 高度
        ViewGroup.LayoutParams layoutParams_volumeControl = SeekBar_volumeControl.getLayoutParams();
        layoutParams_volumeControl.height = AndroidUtil.getDp(mainView, R.dimen.dp30);
        SeekBar_volumeControl.setLayoutParams(layoutParams_volumeControl);
        //提示音音量控制 拖动条 高度
        ViewGroup.LayoutParams layoutParams_promptVolumeControl = SeekBar_promptVolumeControl.getLayoutParams();
        layoutParams_promptVolumeControl.height = AndroidUtil.getDp(mainView, R.dimen.dp30);
        SeekBar_promptVolumeControl.setLayoutParams(layoutParams_promptVolumeControl);

        //录音音量控制 拖动条 高度
        ViewGroup.LayoutParams layoutParams_RecordingVolume = SeekBar_RecordingVolume.getLayoutParams();
        layoutParams_RecordingVolume.height = AndroidUtil.getDp(mainView, R.dimen.dp30);
        SeekBar_RecordingVolume.setLayoutParams(layoutParams_RecordingVolume);

        //视频音量控制 拖动条 高度
        if (SeekBar_VideoVolumeControl != null) {
            ViewGroup.LayoutParams layoutParams_VideoVolumeControl = SeekBar_VideoVolumeControl.getLayoutParams();
            layoutParams_VideoVolumeControl.height = AndroidUtil.getDp(mainView, R.dimen.dp30);
            SeekBar_VideoVolumeControl.setLayoutParams(layoutParams_VideoVolumeControl);
        }

        // On circular screens the sliders and prompt spinners narrow to dp70. These edits change
        // the LayoutParams the views already hold, with no further setLayoutParams call, so they
        // apply when the views are laid out. The spinners used here without null checks must exist
        // in that layout.
        if (Config.VersionType == Config.VERSION_yl_CircularScreen) {
            layoutParams_loudnessEnhance.width = AndroidUtil.getDp(mainView, R.dimen.dp70);
            layoutParams_volumeControl.width = AndroidUtil.getDp(mainView, R.dimen.dp70);
            layoutParams_promptVolumeControl.width = AndroidUtil.getDp(mainView, R.dimen.dp70);
            layoutParams_RecordingVolume.width = AndroidUtil.getDp(mainView, R.dimen.dp70);
            if (SeekBar_BluetoothLoudnessEnhance != null) {
                ViewGroup.LayoutParams LayoutParams = SeekBar_BluetoothLoudnessEnhance.getLayoutParams();
                LayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp70);
            }

            ViewGroup.LayoutParams LayoutParams = Spinner_StartSendPrompt.getLayoutParams();
            LayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp70);

            LayoutParams = Spinner_EndSendPrompt.getLayoutParams();
            LayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp70);

            LayoutParams = Spinner_StartReceivePrompt.getLayoutParams();
            LayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp70);

            LayoutParams = Spinner_EndReceivePrompt.getLayoutParams();
            LayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp70);

            LayoutParams = Spinner_AutoExitPrivateCall.getLayoutParams();
            LayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp70);

            LayoutParams = Spinner_AutoReturnDefaultGroup.getLayoutParams();
            LayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp70);
            if (Spinner_AudioSource != null) {
                LayoutParams = Spinner_AudioSource.getLayoutParams();
                LayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp70);
            }

            if (Spinner_language != null) {
                LayoutParams = Spinner_language.getLayoutParams();
                LayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp70);
            }

            if (SeekBar_VideoVolumeControl != null) {
                LayoutParams = SeekBar_VideoVolumeControl.getLayoutParams();
                LayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp70);
            }
        }

        if (Config.isHyteraPNCDevices()) {
            RelativeLayout_standbyFlashingLight.setVisibility(View.VISIBLE);
            RelativeLayout_displayPTT.setVisibility(View.GONE);
        }


        // These four spinners get their listener here because updateVideoSpinner, which fills
        // them, sets only adapters and selections.
        if (Spinner_setVideoDispatcher != null)
            Spinner_setVideoDispatcher.setOnItemSelectedListener(myAdapterViewSelectedListener);


        if (Spinner_WatermarkLocation != null)
            Spinner_WatermarkLocation.setOnItemSelectedListener(myAdapterViewSelectedListener);


        if (Spinner_VideoChatObject != null)
            Spinner_VideoChatObject.setOnItemSelectedListener(myAdapterViewSelectedListener);


        if (Spinner_UVCCameraFormat != null)
            Spinner_UVCCameraFormat.setOnItemSelectedListener(myAdapterViewSelectedListener);
        // The segmentation and storage-location spinners receive the same listener again in
        // initViewNeedService.
        if (Spinner_VideoSegmentationStorage != null)
            Spinner_VideoSegmentationStorage.setOnItemSelectedListener(myAdapterViewSelectedListener);
        if (Spinner_DefaultStorageLocation != null)
            Spinner_DefaultStorageLocation.setOnItemSelectedListener(myAdapterViewSelectedListener);

        // Device rules compare Build.MODEL or Build.BOARD with equals, so only an exact,
        // case-sensitive match applies the rule.
        if (android.os.Build.MODEL.equals("T570")) {
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);
            RelativeLayout_speechPromptingStart.setVisibility(View.GONE);
            RelativeLayout_speechPromptingEnd.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);
        }

        // Each version block from here on hides a hand-picked set of rows and the separators
        // between them. Nothing derives one from the other, so a row added to a layout section
        // needs checking against every block.
        if (Config.VersionType == Config.Version_JTSD) {
            Setting_View1.setVisibility(View.GONE);
            RelativeLayout_autoLogin.setVisibility(View.GONE);
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_busyAlert.setVisibility(View.GONE);
            RelativeLayout_speechPromptingStart.setVisibility(View.GONE);
            RelativeLayout_speechPromptingEnd.setVisibility(View.GONE);
            RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            Setting_View4.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            Setting_View7.setVisibility(View.GONE);
            RelativeLayout_exit.setVisibility(View.GONE);
        }

        if (Constant.getDefaultAutoVideoRecord())
            AndroidUtil.setViewVisibility(RelativeLayout_autoVideoRecord, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_autoVideoRecord, View.GONE);

        if (Config.VersionType == Config.VERSION_huafei || Config.VersionType == Config.VERSION_huafei2) {
            Setting_View1.setVisibility(View.GONE);
            RelativeLayout_autoLogin.setVisibility(View.GONE);
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_busyAlert.setVisibility(View.GONE);
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);

            setVisibility(RelativeLayout_SoundMode, View.GONE);

            Setting_View3.setVisibility(View.GONE);

            RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            RelativeLayout_bigPTT.setVisibility(View.GONE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);

            setVisibility(RelativeLayout_EnterSpeakerGroup, View.GONE);
            RelativeLayout_displayPTT.setVisibility(View.GONE);
            RelativeLayout_ShowNameOnMap.setVisibility(View.GONE);
            Setting_View4.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            Setting_View7.setVisibility(View.GONE);
            RelativeLayout_exit.setVisibility(View.GONE);
        }

        if (Config.VersionType == Config.VERSION_lg) {
            RelativeLayout_autoStartUI.setVisibility(View.GONE);

            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_Speex.setVisibility(View.GONE);
            RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            RelativeLayout_bigPTT.setVisibility(View.GONE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);

            setVisibility(RelativeLayout_EnterSpeakerGroup, View.GONE);
            RelativeLayout_displayPTT.setVisibility(View.GONE);
            RelativeLayout_ShowNameOnMap.setVisibility(View.GONE);
            Setting_View4.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            Setting_View5.setVisibility(View.GONE);
            RelativeLayout_versionUpdate.setVisibility(View.GONE);
        }

        if (Config.isYiLianVersion()) {
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
        }

        // This version re-skins the screen as well as hiding rows. Setting_View5 and Setting_View7
        // become 1-pixel white lines, the header and root turn black, and labels turn white; the
        // sleep row is restyled only when present.
        if (Config.VersionType == Config.VERSION_yl_tt) {
            Setting_View1.setVisibility(View.GONE);
            RelativeLayout_autoLogin.setVisibility(View.GONE);
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            Setting_View2.setVisibility(View.GONE);
            RelativeLayout_voiceBroadcast.setVisibility(View.GONE);
            RelativeLayout_speechPromptingStart.setVisibility(View.GONE);
            RelativeLayout_speechPromptingEnd.setVisibility(View.GONE);
            RelativeLayout_busyAlert.setVisibility(View.GONE);
            Setting_View3.setVisibility(View.GONE);

            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);
            RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
            RelativeLayout_versionUpdate.setVisibility(View.GONE);
            Setting_View4.setVisibility(View.GONE);
            Setting_View6.setVisibility(View.GONE);
            Setting_View5.setVisibility(View.VISIBLE);
            Setting_View7.setVisibility(View.GONE);
            //分割线高度设为 1 像素
            ViewGroup.LayoutParams layoutParams = Setting_View5.getLayoutParams();
            layoutParams.height = 1;
            Setting_View5.setLayoutParams(layoutParams);
            Setting_View5.setBackgroundColor(mainView.getResources().getColor(R.color.white));
            layoutParams = Setting_View7.getLayoutParams();
            layoutParams.height = 1;
            Setting_View7.setLayoutParams(layoutParams);
            Setting_View7.setBackgroundColor(mainView.getResources().getColor(R.color.white));

            RelativeLayout_head.setBackgroundColor(mainView.getResources().getColor(R.color.black));
            RelativeLayout_savePower.setBackgroundResource(R.drawable.border_bottom_black);
            if(RelativeLayout_EnableSleep!=null)
                RelativeLayout_EnableSleep.setBackgroundResource(R.drawable.border_bottom_black);
            RelativeLayout_exit.setBackgroundResource(R.drawable.selector_transgray_black);
            TextView_savePower.setTextColor(mainView.getResources().getColor(R.color.white));
            TextView_logout.setTextColor(mainView.getResources().getColor(R.color.white));

            // This goes through setNameTextViewTextColor, which does nothing on the black-white
            // version.
            setNameTextViewTextColor(mainView.getResources().getColor(R.color.white));
            TextView_account.setTextColor(mainView.getResources().getColor(R.color.white));

            View_Setting.setBackgroundColor(mainView.getResources().getColor(R.color.black));
        }

        if (Config.VersionType == Config.VERSION_shks || Config.VersionType == Config.VERSION_h6) {
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            Setting_View4.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
        }

        if (Config.VersionType == Config.VERSION_shks_3300) {
            Setting_View4.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
        }

        if (Config.VersionType == Config.VERSION_h3) {
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            Setting_View4.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
        }

        // When AndroidUtil.IsHome reports true, the system-setting row is offered and the
        // auto-start and microphone rows are hidden; otherwise the system-setting row is hidden.
        // Later version rules may hide it again.
        if (AndroidUtil.IsHome(mainView)) {
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);


            RelativeLayout_systemSetting.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout_systemSetting.setVisibility(View.GONE);
        }

        // For this version the single prompt spinner, filled by initViewNeedService from the
        // prompt array, replaces the four separate prompt spinners.
        if (Config.VersionType == Config.VERSION_cy) {
            RelativeLayout_prompt.setVisibility(View.VISIBLE);
            setVisibility(RelativeLayout_StartSendPrompt,View.GONE);
            setVisibility(RelativeLayout_EndSendPrompt,View.GONE);
            setVisibility(RelativeLayout_StartReceivePrompt,View.GONE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.GONE);
        }

        if (Config.VersionType == Config.VERSION_shks || Config.VersionType == Config.VERSION_shks_3300 || Config.VersionType == Config.Version_Xinwh2)
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);

        // When Config.IsZfyVersion is true, the back arrow is shown and the on-screen button rows
        // are dropped; other versions hide the arrow. The simple-PTT rule later shows the arrow
        // again and the watch rule hides it.
        if (Config.IsZfyVersion()) {
            ImageView_setting_back.setVisibility(View.VISIBLE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);
            RelativeLayout_displayPTT.setVisibility(View.GONE);
            RelativeLayout_bigPTT.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
        } else ImageView_setting_back.setVisibility(View.GONE);

        if (!Config.CanSendSOS())
            RelativeLayout_displaySOS.setVisibility(View.GONE);

        if (Config.VersionType == Config.VERSION_tid || Config.VersionType == Config.VERSION_TID_Halo) {
            RelativeLayout_AudioSource.setVisibility(View.GONE);
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);
        }

        // Without Bluetooth settings all Bluetooth rows are hidden. The SPP row goes through
        // setVisibility because some layouts lack it.
        if (!Config.ShowBluetoothSetting()) {
            RelativeLayout_bluetoothState.setVisibility(View.GONE);
            RelativeLayout_blueToothFunction.setVisibility(View.GONE);
            setVisibility(RelativeLayout_bluetoothSPP,View.GONE);
            if (RelativeLayout_BluetoothAudioMode != null) {
                RelativeLayout_BluetoothAudioMode.setVisibility(View.GONE);
            }
        }

        if (Config.VersionType == Config.VERSION_yl_blackwhite)
            RelativeLayout_systemSetting.setVisibility(View.GONE);

        // With a big PTT button the display-PTT row is dropped, whatever earlier rules set.
        if (isBigPTT)
            RelativeLayout_displayPTT.setVisibility(View.GONE);

        // This version hides patrol, broadcast, prompt, display and map rows. onOnline skips
        // showing the map row for the same version, so the map row stays hidden there.
        if (Config.VersionType == Config.VERSION_izafe) {
            RelativeLayout_checkIn.setVisibility(View.GONE);
            RelativeLayout_patrolReminder.setVisibility(View.GONE);
            RelativeLayout_AutoPatrol.setVisibility(View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_patrolRecord, View.GONE);
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_voiceBroadcast.setVisibility(View.GONE);
            RelativeLayout_messageBroadcast.setVisibility(View.GONE);
            RelativeLayout_speechPromptingStart.setVisibility(View.GONE);
            RelativeLayout_speechPromptingEnd.setVisibility(View.GONE);
            RelativeLayout_busyAlert.setVisibility(View.GONE);

            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_Speex.setVisibility(View.GONE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EnterSpeakerGroup, View.GONE);
            RelativeLayout_displayPTT.setVisibility(View.GONE);
            RelativeLayout_bigPTT.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);
            RelativeLayout_ShowNameOnMap.setVisibility(View.GONE);
            RelativeLayout_ShowOfflineUser.setVisibility(View.GONE);

            RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            RelativeLayout_blueToothFunction.setVisibility(View.GONE);
            RelativeLayout_systemSetting.setVisibility(View.GONE);
            RelativeLayout_savePower.setVisibility(View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);
            RelativeLayout_map.setVisibility(View.GONE);
        }
        // The custom PTT and SOS button rows also depend on Config.ShowCustomButtonSetting; a
        // later version rule can still force the SOS row back.
        if (!Config.ShowCustomButtonSetting(mainView)) {
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
        }

        if (Config.VersionType == Config.VERSION_Digi) {
            RelativeLayout_ShowNameOnMap.setVisibility(View.GONE);
        }

        // Besides hiding the save-power rows, this writes false to the SavePower preference on
        // every initView, so Switch_savePower restores as unchecked.
        if (Config.VersionType == Config.VERSION_NotSavePower) {
            RelativeLayout_savePower.setVisibility(View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);
            AndroidUtil.saveSharedPreferences(mainView, "SavePower", false);
        }

        if (Config.isYiLianVersion()) {
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);
        }


        // One board value hides touch-oriented rows; further down, the same board also shows the
        // default-menu row.
        if (android.os.Build.BOARD.equals("DJ016")) {
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);
            setVisibility(RelativeLayout_EnterSpeakerGroup,View.GONE);
            RelativeLayout_displayPTT.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
            Setting_View4.setVisibility(View.GONE);
        }

        // The style row is shown for two version types and, just below, for small screens when
        // IsZfyVersion is false.
        if (Config.VersionType == Config.VERSION_alk || Config.VersionType == Config.Version_alk_home) {
            RelativeLayout_style.setVisibility(View.VISIBLE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
        }
        if (mainView.isSmallScreen() && !Config.IsZfyVersion()) {
            RelativeLayout_style.setVisibility(View.VISIBLE);
        }

        if (Config.VersionType == Config.VERSION_kirisun_M50) {
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);
            setVisibility(RelativeLayout_EnterSpeakerGroup,View.GONE);
            RelativeLayout_displayPTT.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
            Setting_View3.setVisibility(View.GONE);
            Setting_View4.setVisibility(View.GONE);

            RelativeLayout_checkIn.setVisibility(View.GONE);

            Setting_View6.setVisibility(View.GONE);

            setVisibility(RelativeLayout_fanFunction, View.VISIBLE);
            setVisibility(RelativeLayout_versionUpdate, View.GONE);
        }

        if (!Config.isTouchScreenDevice(mainView)) {
            setVisibility(RelativeLayout_SoundMode, View.GONE);
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);
            setVisibility(RelativeLayout_EnterSpeakerGroup,View.GONE);
            RelativeLayout_displayPTT.setVisibility(View.GONE);
            RelativeLayout_bigPTT.setVisibility(View.GONE);
            RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
        }

        if (Config.forceUseSpeex())
            RelativeLayout_Speex.setVisibility(View.GONE);

        if (Config.VersionType == Config.VERSION_nanfeng) {
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);
            setVisibility(RelativeLayout_EnterSpeakerGroup,View.GONE);
            RelativeLayout_displayPTT.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
            RelativeLayout_bluetoothState.setVisibility(View.GONE);
            RelativeLayout_blueToothFunction.setVisibility(View.GONE);
            Setting_View3.setVisibility(View.GONE);
            Setting_View4.setVisibility(View.GONE);

            RelativeLayout_checkIn.setVisibility(View.GONE);

            Setting_View6.setVisibility(View.GONE);

            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
        }

        // Dynamic heartbeat hides the save-power level row and the sleep row.
        if(Config.isDynamicHeartbeat()){
            RelativeLayout_savePowerControl.setVisibility(View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);
        }
        // The outer if has no braces and governs the whole inner if-else. Without an app-list row
        // nothing here runs, including the system-setting hide in the first branch.
        if (RelativeLayout_AppList != null)
            if (Config.VersionType == Config.VERSION_anxun_home) {
                RelativeLayout_AppList.setVisibility(View.VISIBLE);
                RelativeLayout_systemSetting.setVisibility(View.GONE);
            } else {
                RelativeLayout_AppList.setVisibility(View.GONE);
            }

        // Two version types hide most rows and separators, including the internal-storage row.
        // updateStorageInfo near the end of initView shows that row again whenever internal
        // storage info is available.
        if(Config.VersionType==Config.VERSION_anxun_home||Config.VersionType==Config.VERSION_anxun){
            RelativeLayout_autoLogin.setVisibility(View.GONE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_busyAlert.setVisibility(View.GONE);
            RelativeLayout_speechPromptingStart.setVisibility(View.GONE);
            RelativeLayout_speechPromptingEnd.setVisibility(View.GONE);
            RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);
            setVisibility(RelativeLayout_StartSendPrompt,View.GONE);
            setVisibility(RelativeLayout_EndSendPrompt,View.GONE);
            setVisibility(RelativeLayout_StartReceivePrompt,View.GONE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.GONE);
            RelativeLayout_messageBroadcast.setVisibility(View.GONE);
            RelativeLayout_Speex.setVisibility(View.GONE);
            RelativeLayout_ShowOfflineUser.setVisibility(View.GONE);
            setVisibility(RelativeLayout_bluetoothSPP,View.GONE);
            RelativeLayout_blueToothFunction.setVisibility(View.GONE);
            RelativeLayout_bluetoothState.setVisibility(View.GONE);
            setVisibility(RelativeLayout_InternalStorage,View.GONE);
            Setting_View4.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            Setting_View7.setVisibility(View.GONE);
            RelativeLayout_exit.setVisibility(View.GONE);
            Setting_View1.setVisibility(View.GONE);
            Setting_View5.setVisibility(View.GONE);
            Setting_View6.setVisibility(View.GONE);
        }

        if(Config.isSHX6900Devices())
            RelativeLayout_displayPTT.setVisibility(View.GONE);

        if(Config.VersionType==Config.VERSION_JTKD)
        {
            RelativeLayout_setPromptedUser.setVisibility(View.VISIBLE);
            setVisibility(RelativeLayout_AudioSource,View.GONE);
        }

        if(Config.VersionType==Config.VERSION_DongAng)
            RelativeLayout_exit.setVisibility(View.GONE);

        // One version type writes false to the Speex preference on every initView and hides its
        // row, so Switch_Speex restores as unchecked.
        if(Config.VersionType==Config.Version_yl_hdl)
        {
            AndroidUtil.saveSharedPreferences(mainView,"Speex",false);
            RelativeLayout_Speex.setVisibility(View.GONE);
        }
        if (!Config.isTouchScreenDevice(mainView)) {
            setVisibility(RelativeLayout_SoundMode, View.GONE);
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);
            setVisibility(RelativeLayout_EnterSpeakerGroup,View.GONE);
        }

        if(Config.VersionType==Config.Version_nayuan)
            RelativeLayout_exit.setVisibility(View.GONE);
        // When the Force2SHeartTime preference is true, all save-power and sleep rows are hidden,
        // overriding the save-power level swap that initViewNeedService may otherwise apply only
        // if it runs earlier.
        if(AndroidUtil.loadSharedPreferences(mainView,Constant.Force2SHeartTime,Constant.getDefaultForce2SHeartTime()))
        {
            RelativeLayout_savePower.setVisibility(View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_savePowerControl, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);
        }

        if(Config.VersionType==Config.VERSION_DongAng)
        {
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);
        }

        // Small screens hide the microphone, sound-mode and custom-button rows, and also the
        // network-speed row unless IsZfyVersion is true.
        if(mainView.isSmallScreen())
        {
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            setVisibility(RelativeLayout_SoundMode,View.GONE);
            Setting_View4.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
            if(!Config.IsZfyVersion())
                RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
        }

        if (Config.VersionType == Config.VERSION_iptalkie || Config.VersionType == Config.Version_SIYABUSA)
            RelativeLayout_Speex.setVisibility(View.GONE);

        if (!Config.canControlScreenOnWhenCalling())
            RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);

        if (Config.noNeedScreenOnWhenReceiving())
            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);

        if(android.os.Build.MODEL.equals("QM025"))
            RelativeLayout_saveAudio.setVisibility(View.GONE);

        if (Config.VersionType == Config.VERSION_CryptoPTT)
            RelativeLayout_saveAudio.setVisibility(View.GONE);

        // The standby display row starts hidden and is shown only when one of two device checks
        // passes.
        if (RelativeLayout_StandbyDisplay != null) {
            RelativeLayout_StandbyDisplay.setVisibility(View.GONE);
            if (android.os.Build.MODEL.equals("N33") || Config.isSHX6900Devices()) {
                RelativeLayout_StandbyDisplay.setVisibility(View.VISIBLE);
            }
        }

        if (Config.isFangyuanVersion())
            RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);

        // The PTT limit row stays only when Config.needLimitPTTTime is true; otherwise it is
        // hidden and initSettingItems skips it.
        if (!Config.needLimitPTTTime())
            RelativeLayout_PTTLimitTime.setVisibility(View.GONE);
        // The receive-SOS row is hidden unconditionally, and no method in this class shows it
        // again.
        RelativeLayout_ReceiveSOS.setVisibility(View.GONE);

        // Expandable mode is built only after the rules above, because addSettingItemViews
        // collects rows that are VISIBLE at that moment. Later updateSettingItems calls rebuild
        // the groups whenever visibility changes.
        if(Config.getSettingShowType()==2)
            initExpandSetting();

        // updateStorageInfo and updateTTSEngineVisibility each end with updateSettingItems, so in
        // expandable mode the groups are rebuilt twice more once the storage and TTS rows are
        // settled.
        updateStorageInfo();

        updateTTSEngineVisibility();

        if (Config.VersionType == Config.VERSION_yl_CircularScreen) {
            // Circular screens get 15 pixels of left, right and bottom padding; the layout's top
            // padding is kept.
            View_Setting.setPadding(15, View_Setting.getPaddingTop(), 15, 15);
        }
        // Header labels that are MarqueeTextView instances are told they are focused; plain
        // TextViews are left as they are.
        if (TextView_name instanceof MarqueeTextView) {
            ((MarqueeTextView) TextView_name).setIsFocused(true);
        }
        if (TextView_account instanceof MarqueeTextView) {
            ((MarqueeTextView) TextView_account).setIsFocused(true);
        }
        if (TextView_expireDate instanceof MarqueeTextView) {
            ((MarqueeTextView) TextView_expireDate).setIsFocused(true);
        }


        // A forced MIC PTT audio source hides the audio-source row.
        if(Config.forceUseMICPTTAduioSource())
        {
            if (RelativeLayout_AudioSource != null)
                RelativeLayout_AudioSource.setVisibility(View.GONE);
        }
        // The default-menu row is shown only on one board value; elsewhere it keeps the layout's
        // visibility.
        if(RelativeLayout_DefaultMenu!=null)
        {
            if(android.os.Build.BOARD.equals("DJ016")) {
                RelativeLayout_DefaultMenu.setVisibility(View.VISIBLE);
            }
        }
        if (RelativeLayout_AppSetting != null) {
            RelativeLayout_AppSetting.setVisibility(View.GONE);
        }
        if(RelativeLayout_EnablePTT!=null){
            if(Config.VersionType==Config.Version_cd){
                RelativeLayout_EnablePTT.setVisibility(View.VISIBLE);
            }else {
                RelativeLayout_EnablePTT.setVisibility(View.GONE);
            }
        }

        if(RelativeLayout_customizeLastVoiceButton!=null){
            if(Config.VersionType==Config.VERSION_Sepura){
                RelativeLayout_customizeLastVoiceButton.setVisibility(View.VISIBLE);
            }else {
                RelativeLayout_customizeLastVoiceButton.setVisibility(View.GONE);
            }
        }

        if (Config.VersionType == Config.VERSION_DongAng) {
            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_messageBroadcast.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);
        }

        if (Config.VersionType == Config.VERSION_Anguxin) {
            AndroidUtil.setViewVisibility(RelativeLayout_RecordingVolume, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_volumeControl, View.GONE);
        }

        // Tapping the UVC camera row asks the service's UVCCameraManager for permission, and
        // updateUVCCameraStatus later shows the resulting state. The click needs a running
        // service.
        if (RelativeLayout_UVCCamera != null) {
            RelativeLayout_UVCCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainView.getService().getUVCCameraManager().requestPermission();
                }
            });
        }

        if(Config.VersionType==Config.VERSION_Undercover){
            AndroidUtil.setViewVisibility(RelativeLayout_speechPromptingEnd, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_StartSendPrompt, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EndSendPrompt, View.GONE);
            setVisibility(RelativeLayout_StartReceivePrompt,View.GONE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.GONE);
        }

        if (Config.VersionType == Config.VERSION_MACM) {
            AndroidUtil.setViewVisibility(RelativeLayout_autoStartUI, View.GONE);
        }

        if (!Config.enableMessageFunction()) {
            AndroidUtil.setViewVisibility(RelativeLayout_messageBroadcast, View.GONE);
        }

        if (android.os.Build.MODEL.equals("RG360")) {
            AndroidUtil.setViewVisibility(RelativeLayout_displayMicrophone, View.GONE);
        }

        if (android.os.Build.MODEL.equals("DATANG T31")) {
            AndroidUtil.setViewVisibility(RelativeLayout_AudioSource, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_volumeControl, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_RecordingVolume, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_promptVolumeControl, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_loudnessEnhance, View.GONE);
        }

        // One version type hides the send and receive prompt rows and the end-prompting row but
        // forces the custom SOS row visible. This runs after the custom-button and small-screen
        // rules, so it overrides them for that row.
        if (Config.VersionType == Config.VERSION_Sepura) {
            AndroidUtil.setViewVisibility(RelativeLayout_StartSendPrompt, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EndSendPrompt, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_customizeSOSButton, View.VISIBLE);
            setVisibility(RelativeLayout_StartReceivePrompt,View.GONE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_speechPromptingEnd, View.GONE);
        }

        if(!Config.needShowEnableSleep())
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);

        // The fall-alarm row follows Config.needShowFallAlarm. The tilt-angle and alarm-delay rows
        // appear with it only for two version types; when the fall-alarm row is hidden, they keep
        // the layout's visibility.
        if(Config.needShowFallAlarm(mainView)){
            AndroidUtil.setViewVisibility(RelativeLayout_FallAlarm, View.VISIBLE);
            if(Config.IsVersionType(Config.VERSION_Syco) || Config.IsVersionType(Config.VERSION_Telesur))
            {
                setVisibility(RelativeLayout_FallTiltAngle, View.VISIBLE);
                setVisibility(RelativeLayout_AlarmDelayTime, View.VISIBLE);
            }else {
                setVisibility(RelativeLayout_FallTiltAngle, View.GONE);
                setVisibility(RelativeLayout_AlarmDelayTime, View.GONE);
            }
        }  else{
            AndroidUtil.setViewVisibility(RelativeLayout_FallAlarm, View.GONE);
        }

        if(Config.VersionType==Config.VERSION_zfy_vt980||Config.VersionType==Config.VERSION_zfy_M520)
            AndroidUtil.setViewVisibility(RelativeLayout_UDiskMode, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_UDiskMode, View.GONE);

        if(Config.VersionType==Config.VERSION_VIPER){
            AndroidUtil.setViewVisibility(RelativeLayout_autoLogOff, View.VISIBLE);
        }
        else{
            AndroidUtil.setViewVisibility(RelativeLayout_autoLogOff, View.GONE);
        }
        if(android.os.Build.MODEL.equals("A7")){
            AndroidUtil.setViewVisibility(RelativeLayout_keepScreenOnAllTime, View.VISIBLE);
        }
        else{
            AndroidUtil.setViewVisibility(RelativeLayout_keepScreenOnAllTime, View.GONE);
        }
        if(android.os.Build.MODEL.equals("MAX11"))
        {
                RelativeLayout_voiceBroadcast.setVisibility(View.GONE);
        }

        // One device model reads the system touch-UI setting, and any value other than the string
        // 1 hides the touch rows. Independently, it hides the audio-source, message and Bluetooth
        // rows and swaps the save-audio spinner for the save-audio switch inside the same row. It
        // also shows the clear-record row.
        if(android.os.Build.MODEL.equals("SHX9400"))
        {
            String swithType= AndroidUtil.getSyatemTouchUI();
            if(!swithType.equals("1"))
            {
                RelativeLayout_displayMicrophone.setVisibility(View.GONE);
                RelativeLayout_displaySOS.setVisibility(View.GONE);
                setVisibility(RelativeLayout_EnterSpeakerGroup,View.GONE);
                RelativeLayout_displayPTT.setVisibility(View.GONE);
                RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
                RelativeLayout_customizePTTButton.setVisibility(View.GONE);
                RelativeLayout_autoStartUI.setVisibility(View.GONE);
                RelativeLayout_showNetworkSpeed.setVisibility(View.GONE);
                RelativeLayout_checkIn.setVisibility(View.GONE);
                RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);
                RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);
            }

            RelativeLayout_AudioSource.setVisibility(View.GONE);
            RelativeLayout_messageBroadcast.setVisibility(View.GONE);
            RelativeLayout_bluetoothState.setVisibility(View.GONE);
            RelativeLayout_blueToothFunction.setVisibility(View.GONE);
            Spinner_saveAudio.setVisibility(View.GONE);
            Switch_saveAudio.setVisibility(View.VISIBLE);
            AndroidUtil.setViewVisibility(RelativeLayout_clearRecord, View.VISIBLE);
        }


        // Without seek-bar control every slider row is hidden, including the Bluetooth loudness
        // row when present.
        if(!Config.canControlSeekBar()){
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_BluetoothLoudnessEnhance, View.GONE);
        }

        if(android.os.Build.MODEL.equals("tvz580"))
          RelativeLayout_volumeControl.setVisibility(View.GONE);

        if(android.os.Build.MODEL.equals("L5"))
            RelativeLayout_volumeControl.setVisibility(View.GONE);

        if (Config.VersionType == Config.VERSION_CryptoPTT){
            RelativeLayout_voiceBroadcast.setVisibility(View.GONE);
            RelativeLayout_messageBroadcast.setVisibility(View.GONE);
        }


        // One version type shows the knob-function row, and every other type hides it. That type
        // also makes the Bluetooth state row focusable with a grey selector, then hides the row on
        // two of its models.
        if(Config.VersionType==Config.VERSION_Ctyon_GT){
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            LinearLayout_autoConnectBluetoothBLE.setVisibility(View.GONE);
            RelativeLayout_blueToothFunction.setVisibility(View.GONE);
            RelativeLayout_checkIn.setVisibility(View.GONE);
            RelativeLayout_bluetoothSPP.setVisibility(View.GONE);
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_AudioSource.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            RelativeLayout_messageBroadcast.setVisibility(View.GONE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
            RelativeLayout_bluetoothState.setFocusable(true);
            RelativeLayout_bluetoothState.setBackgroundResource(R.drawable.selector_transgray_white);
            if(android.os.Build.MODEL.equals("GT22")||android.os.Build.MODEL.equals("GT11")){
                RelativeLayout_bluetoothState.setVisibility(View.GONE);
            }
            AndroidUtil.setViewVisibility(RelativeLayout_KnobFunction,View.VISIBLE);
        }else{
            AndroidUtil.setViewVisibility(RelativeLayout_KnobFunction,View.GONE);

        }

        if(Config.VersionType == Config.VERSION_Yudongjianyu){
            AndroidUtil.setViewVisibility(RelativeLayout_HangUpGroup,View.VISIBLE);
        }

        // Auto-rotation is offered only on large big screens that report an accelerometer.
        if (AndroidUtil.isLargeBigScreen(mainView) && MySensorManager.hasSensor(mainView, Sensor.TYPE_ACCELEROMETER)) {
            AndroidUtil.setViewVisibility(RelativeLayout_AutomaticRotation, View.VISIBLE);
        } else {
            AndroidUtil.setViewVisibility(RelativeLayout_AutomaticRotation, View.GONE);
        }

        // One build family shows all four prompt rows. Others hide the receive rows and relabel
        // the first child of each send row with generic start and end texts. That child is cast to
        // TextView, so a send row whose first child is another view type throws
        // ClassCastException.
        if(Config.isNextelVersion())
        {
            setVisibility(RelativeLayout_StartReceivePrompt,View.VISIBLE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.VISIBLE);
        }
        else
        {
            setVisibility(RelativeLayout_StartReceivePrompt,View.GONE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.GONE);
            TextView_StartSendPrompt = (TextView) RelativeLayout_StartSendPrompt.getChildAt(0);
            TextView_EndSendPrompt = (TextView) RelativeLayout_EndSendPrompt.getChildAt(0);
            if (TextView_StartSendPrompt != null)
                TextView_StartSendPrompt.setText(mainView.getString(R.string.StartPrompSound));
            if (TextView_EndSendPrompt != null)
                TextView_EndSendPrompt.setText(mainView.getString(R.string.EndPrompSound));
        }

        if(Config.IsVersionType(Config.VERSION_BlackBGNextel)||android.os.Build.MODEL.equals("i615"))
        {
            setVisibility(RelativeLayout_EndSendPrompt,View.GONE);
        }

        // On small screens the audio-source row is hidden unless one of three model or version
        // checks passes, in which case it is forced visible.
        if (AndroidUtil.isSmallScreen(mainView)) {
            if (!android.os.Build.MODEL.equals("TD-M6") && Config.VersionType != Config.VERSION_TDM6 && !(Config.IsPuxingVersion() && Config.isNextelVersion()))
                setVisibility(RelativeLayout_AudioSource, View.GONE);
            else {
                Log.i(TAG, "RelativeLayout_AudioSource:Visible");
                setVisibility(RelativeLayout_AudioSource, View.VISIBLE);
            }
        }




        // Simple-PTT builds show the back arrow, overriding the earlier IsZfyVersion rule; the
        // watch rule just below can hide it again.
        if (Config.IsSimplePTTViewVersion())
            ImageView_setting_back.setVisibility(View.VISIBLE);

        // The watch version hides the save-power, sleep, back and auto-login views and removes the
        // header's top and bottom padding.
        if(Config.VersionType == Config.VERSION_watch)
        {
            RelativeLayout_savePower.setVisibility(View.GONE);
            RelativeLayout_EnableSleep.setVisibility(View.GONE);
            ImageView_setting_back.setVisibility(View.GONE);
            RelativeLayout_autoLogin.setVisibility(View.GONE);
            RelativeLayout_head.setPadding(RelativeLayout_head.getPaddingLeft(),0,RelativeLayout_head.getPaddingRight(),0);
        }
        // updateUVCCameraStatus queries the service. setVideoSize rebuilds the resolution arrays
        // and then binds both resolution spinners through setVideoResolutionAdapter.
        updateUVCCameraStatus();

        setVideoSize();

        Log.e(TAG, "init finish");
    }

    /**
     * When needUpdate is true, the label shows the findNew text. When it is false, the label shows
     * isNew and, unless isSilently, an alert with the same text appears; isSilently has no effect
     * when an update exists.
     */
    public void needUpdate(boolean isSilently,boolean needUpdate){
        if (needUpdate){
            TextView_versionUpdate.setText(mainView.getString(R.string.findNew));
        }else{
            TextView_versionUpdate.setText(mainView.getString(R.string.isNew));
            if(!isSilently)
                AndroidUtil.alert(mainView, null,mainView.getString(R.string.isNew), mainView.getResources().getColor(R.color.info), null, null);
        }
    }

    /**
     * Hides the video, patrol and map rows while offline. No updateSettingItems follows, so in
     * expandable mode the hidden rows stay inside their groups until the next rebuild drops them.
     * onUpdatePrivilege and onOnline set some of them visible again.
     */
    public void onOffline(){
        setVisibility(RelativeLayout_uploadPhoto, View.GONE);
        setVisibility(RelativeLayout_addRemark, View.GONE);
        setVisibility(RelativeLayout_DoubleCodeStreams, View.GONE);
        setVisibility(RelativeLayout_resolution, View.GONE);
        setVisibility(RelativeLayout_UVCCameraFormat,View.GONE);
        setVisibility(RelativeLayout_VideoVolumeControl,View.GONE);
        setVisibility(RelativeLayout_VideoUploadResolution,View.GONE);
        setVisibility(RelativeLayout_setVideoDispatcher, View.GONE);
        setVisibility(RelativeLayout_WatermarkLocation, View.GONE);
        setVisibility(RelativeLayout_VideoChatObject, View.GONE);
        setVisibility(RelativeLayout_autoReceiveVoiceCall, View.GONE);
        setVisibility(RelativeLayout_VideoSegmentationStorage, View.GONE);
        setVisibility(RelativeLayout_AddWatermark, View.GONE);
        setVisibility(RelativeLayout_KeepScreenOn, View.GONE);
        setVisibility(RelativeLayout_EnableH265Encoding, View.GONE);
        setVisibility(RelativeLayout_UVCCamera, View.GONE);
        Setting_View8.setVisibility(View.GONE);
        RelativeLayout_checkIn.setVisibility(View.GONE);
        RelativeLayout_patrolReminder.setVisibility(View.GONE);
        RelativeLayout_AutoPatrol.setVisibility(View.GONE);
        AndroidUtil.setViewVisibility(RelativeLayout_patrolRecord, View.GONE);
        Setting_View6.setVisibility(View.GONE);
        setVisibility(RelativeLayout_map, View.GONE);
    }
    public void setNameTextView(String value){
        TextView_name.setText(value);
    }
    /**
     * Shows the map row only when a map source exists, MainView wants a map, the screen is not
     * small and getMaps offers two or more choices. This method never hides the row, so a hide
     * from onOffline stands when the checks fail; one version type skips the check entirely.
     */
    public void onOnline() {
        if(Config.VersionType != Config.VERSION_izafe){
            // Example: inside China, without the switch-map version type and with a different
            // package name, getMaps returns an empty array. The row then stays as it was even when
            // Google Play Services raise getSupportedMapCount above zero.
            if (getSupportedMapCount() > 0  && mainView.needShowMap() && !mainView.isSmallScreen() && getMaps().length > 1) {
                RelativeLayout_map.setVisibility(View.VISIBLE);
            }
        }
        // Name and account come from the service, so mainView.getService() must be non-null here.
        // The name colour follows the skin: white for skin 1, the default text colour otherwise.
        String name =mainView.getService().GetSelfName();
        String account=mainView.getService().GetAccount();
        TextView_name.setText(name);
        TextView_account.setText(account);
        if(skinType==1){
            setNameTextViewTextColor(mainView.getResources().getColor(R.color.white));
        }else{
            setNameTextViewTextColor(mainView.getResources().getColor(R.color.default_text));
        }

    }
    /**
     * Adds one for each map source: Mapbox present, Google Play Services available, and the
     * package name being exactly "com.jaltatix". The result is 0 to 3, and the caller only tests
     * whether it is above zero.
     */
    private int getSupportedMapCount() {
        int count = 0;
        if (AndroidUtil.isPresentMapbox(mainView))
            count++;
        if (AndroidUtil.GooglePlayServicesAvailable(mainView,false))
            count++;
        if (mainView.getPackageName().equals("com.jaltatix"))
            count++;
        return count;
    }

    /**
     * Returns the root inflated by the last initView; a new initView call replaces it with a fresh
     * view tree.
     */
    public View getView(){
        return View_Setting;
    }

    /**
     * Fills each settings spinner with its options and restores the saved selection.
     */
    public void initViewNeedService() {
        // Each block below skips a missing spinner. Otherwise it reads the saved position, wraps
        // an item array in an ArrayAdapter using getSpinnerItemLayout, attaches the shared
        // selection listener and restores the position with an animated setSelection. Positions
        // are stored as indexes, so reordering an item array changes what every stored value
        // means.
        int num;

        // This version's single prompt spinner restores from the SoundEffect preference, using
        // position 0 when nothing is stored.
        if(Config.VersionType == Config.VERSION_cy) {
            int prompt = AndroidUtil.loadSharedPreferences(mainView, "SoundEffect", 0);

            String[] itemData = mainView.getResources().getStringArray(R.array.prompt);
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_prompt.setAdapter(adapter);
            Spinner_prompt.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_prompt.setSelection(prompt, true);
        }

        // The number of sound-effect entries depends on the version type: 8, 3, 18 or 11 for four
        // specific types and 17 otherwise. The same label list backs all four prompt spinners.
        if (Config.VersionType == Config.Version_yl_huarun)
            num = 8;
        else if (Config.VersionType == Config.Version_sw)
            num = 3;
        else if(Config.IsVersionType(Config.Version_CommzPTTPro))
            num = 18;
        else if(Config.VersionType == Config.VERSION_zcy)
            num = 11;
        else
            num = 17;

        if(num > 0) {
            String[] itemData = new String[num];
            for (int i = 0; i < num; i++) {
                // Each label formats the SoundEffect string with a space and the 1-based number,
                // so position 0 reads as effect 1 and position num-1 as effect num.
                itemData[i] = String.format(mainView.getString(R.string.SoundEffect), " " + (i + 1));
            }

            if (Spinner_StartSendPrompt != null) {
                int startSendPrompt = AndroidUtil.loadSharedPreferences(mainView, "StartSendPrompt", Constant.getDefaultStartSendPrompt());

                ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                Spinner_StartSendPrompt.setAdapter(adapter);
                Spinner_StartSendPrompt.setOnItemSelectedListener(myAdapterViewSelectedListener);
                Spinner_StartSendPrompt.setSelection(startSendPrompt, true);
                AndroidUtil.setDropDownWidth(mainView, Spinner_StartSendPrompt, itemData);
            }
            if (Spinner_EndSendPrompt != null) {
                int endSendPrompt = AndroidUtil.loadSharedPreferences(mainView, "EndSendPrompt", Constant.getDefaultEndSendPrompt());

                ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                Spinner_EndSendPrompt.setAdapter(adapter);
                Spinner_EndSendPrompt.setOnItemSelectedListener(myAdapterViewSelectedListener);
                Spinner_EndSendPrompt.setSelection(endSendPrompt, true);
                AndroidUtil.setDropDownWidth(mainView, Spinner_EndSendPrompt, itemData);
            }
            if (Spinner_StartReceivePrompt != null) {
                int startReceivePrompt = AndroidUtil.loadSharedPreferences(mainView, "StartReceivePrompt", Constant.getDefaultStartReceivePrompt());

                ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                Spinner_StartReceivePrompt.setAdapter(adapter);
                Spinner_StartReceivePrompt.setOnItemSelectedListener(myAdapterViewSelectedListener);
                Spinner_StartReceivePrompt.setSelection(startReceivePrompt, true);
                AndroidUtil.setDropDownWidth(mainView, Spinner_StartReceivePrompt, itemData);
            }
            if (Spinner_EndReceivePrompt != null) {
                int endReceivePrompt = AndroidUtil.loadSharedPreferences(mainView, "EndReceivePrompt", Constant.getDefaultEndReceivePrompt());

                ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                Spinner_EndReceivePrompt.setAdapter(adapter);
                Spinner_EndReceivePrompt.setOnItemSelectedListener(myAdapterViewSelectedListener);
                Spinner_EndReceivePrompt.setSelection(endReceivePrompt, true);
                AndroidUtil.setDropDownWidth(mainView, Spinner_EndReceivePrompt, itemData);
            }
        }

        if(Spinner_AudioSource != null) {
            // The stored value is unboxed through an Integer cast, and the audiosource resource
            // array fixes what each position means.
            int audioSource = (Integer)AndroidUtil.loadSharedPreferences(mainView, "AudioSource", Constant.getDefaultAudioSource(mainView));

            String[] itemData = mainView.getResources().getStringArray(R.array.audiosource);
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_AudioSource.setAdapter(adapter);
            Spinner_AudioSource.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_AudioSource.setSelection(audioSource, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_AudioSource, itemData);
        }

        if(Spinner_KnobFunction != null) {
            int knobFunction = AndroidUtil.loadSharedPreferences(mainView, Constant.KnobFunction, Constant.getDefaultKnobFunction());

            String[] itemData = mainView.getResources().getStringArray(R.array.KnobFunction);
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_KnobFunction.setAdapter(adapter);
            Spinner_KnobFunction.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_KnobFunction.setSelection(knobFunction, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_KnobFunction, itemData);
        }

        // A stored map position past the end of getMaps is reset to 0 for display only; the
        // preference is not rewritten. For example, a stored 2 when only Google and Mapbox are
        // offered selects Google, and an empty list selects position 0 of an empty adapter.
        if(Spinner_map != null) {
            int map = AndroidUtil.loadSharedPreferences(mainView, "Map", Constant.getDefaultMap(mainView));

            String[] itemDate = getMaps();
            if(map >= itemDate.length) {
                map = 0;
            }

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemDate);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_map.setAdapter(adapter);
            Spinner_map.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_map.setSelection(map, true);
        }

        if(Spinner_DefaultMenu != null) {
            int defaultMenu = AndroidUtil.loadSharedPreferences(mainView, "DefaultMenu", Constant.getDefaultMenu());

            // Two choices built from the tab1 and tab2 strings, so the DefaultMenu preference
            // holds 0 or 1.
            String[] itemData = new String[]{mainView.getString(R.string.tab1) , mainView.getString(R.string.tab2)};
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_DefaultMenu.setAdapter(adapter);
            Spinner_DefaultMenu.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_DefaultMenu.setSelection(defaultMenu, true);
        }

        if(Spinner_TTSEngine != null) {
            int tTSEngine = AndroidUtil.loadSharedPreferences(mainView, "TTSEngine", Constant.getDefaultTTSEngine());

            String[] itemData = mainView.getResources().getStringArray(R.array.TTSEngine);
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_TTSEngine.setAdapter(adapter);
            Spinner_TTSEngine.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_TTSEngine.setSelection(tTSEngine, true);
        }

        // The style spinner is selected from the skinType field loaded in initView rather than
        // from a fresh preference read. Its listener is attached after the selection, unlike most
        // spinners here.
        if(Spinner_style != null) {
            String[] itemStyle = mainView.getResources().getStringArray(R.array.style);
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemStyle);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_style.setAdapter(adapter);
            Spinner_style.setSelection(skinType, true);
            Spinner_style.setOnItemSelectedListener(myAdapterViewSelectedListener);
        }

        // Fan positions 0 and 1 are written straight to the GPIO control file and stop
        // FanManager's timer; any higher position starts the timer instead. This runs on every
        // call, so the device state is reapplied from the stored value. No dropdown resource is
        // set, so the item layout doubles as the dropdown layout.
        if(Spinner_fanFunction != null) {
            String[] itemData = mainView.getResources().getStringArray(R.array.fanFunction);

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            Spinner_fanFunction.setAdapter(adapter);

            int fanFunction = AndroidUtil.loadSharedPreferences(mainView, "FanFunction", Constant.getDefaultFanFunctionPosition());
            Spinner_fanFunction.setSelection(fanFunction, true);

            Spinner_fanFunction.setOnItemSelectedListener(myAdapterViewSelectedListener);
            AndroidUtil.setDropDownWidth(mainView, Spinner_fanFunction, itemData);

            if(fanFunction == 0 || fanFunction == 1) {
                AndroidUtil.writeToDevice(fanFunction, "/sys/class/oem_gpio_ctrl/oem_gpio_ctrl");
                FanManager.getInstance(mainView).stopFanTimer();
            } else {
                FanManager.getInstance(mainView).startFanTimer();
            }
        }

        // With save-power levels enabled and the spinner present, the level spinner row replaces
        // the on/off save-power row. Its dropdown also uses the item layout.
        if(Config.enableSavePowerLevel()) {
            if(Spinner_savePowerControl !=  null) {
                int level = AndroidUtil.loadSharedPreferences(mainView, "SavePowerLevel", Constant.getDefaultSavePowerLevel());
                String[] itemData = mainView.getResources().getStringArray(R.array.savePower);
                ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
                Spinner_savePowerControl.setAdapter(adapter);
                Spinner_savePowerControl.setSelection(level, true);
                Spinner_savePowerControl.setOnItemSelectedListener(myAdapterViewSelectedListener);

                RelativeLayout_savePower.setVisibility(View.GONE);
                RelativeLayout_savePowerControl.setVisibility(View.VISIBLE);
            }
        }

        // Two mode labels formatted as Mode 1 and Mode 2, selected from BluetoothAudioMode, with 0
        // as the default.
        if(Spinner_BluetoothAudioMode != null) {
            String[] itemData = new String[]{String.format(mainView.getString(R.string.Mode), " 1"),
                                             String.format(mainView.getString(R.string.Mode), " 2")};

            int audioMode = AndroidUtil.loadSharedPreferences(mainView, "BluetoothAudioMode", 0);

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_BluetoothAudioMode.setAdapter(adapter);
            Spinner_BluetoothAudioMode.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_BluetoothAudioMode.setSelection(audioMode, true);
        }

        // Four segmentation choices: not set, 1 minute, then 5 and 10 minutes, or 3 and 5 minutes
        // on one device model. The stored value is the position, so position 2 means 5 minutes on
        // most devices but 3 minutes on that model.
        if(Spinner_VideoSegmentationStorage != null) {
            int videosegmentationstorage = AndroidUtil.loadSharedPreferences(mainView, "VideoSegmentationStorage", Constant.getDefaultVideoSegmentationStorage());

            String[] itemDate = new String[4];
            itemDate[0] = mainView.getString(R.string.NotSet);
            itemDate[1] = String.format(mainView.getString(R.string.Minute),  "1");
            if(Build.MODEL.equals("S3711")) {
                itemDate[2] = String.format(mainView.getString(R.string.Minute), "3");
                itemDate[3] = String.format(mainView.getString(R.string.Minute), "5");
            } else {
                itemDate[2] = String.format(mainView.getString(R.string.Minute), "5");
                itemDate[3] = String.format(mainView.getString(R.string.Minute), "10");
            }

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemDate);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_VideoSegmentationStorage.setAdapter(adapter);
            Spinner_VideoSegmentationStorage.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_VideoSegmentationStorage.setSelection(videosegmentationstorage, true);
        }

        // Position 0 is internal storage and position 1 external storage.
        if(Spinner_DefaultStorageLocation != null) {
            int defaultstoragelocation = AndroidUtil.loadSharedPreferences(mainView, "DefaultStorageLocation", Constant.getDefaultStorageLocation());
            String[] itemData = new String[]{ mainView.getString(R.string.InternalStorage), mainView.getString(R.string.ExternalStorage) };

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_DefaultStorageLocation.setAdapter(adapter);
            Spinner_DefaultStorageLocation.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_DefaultStorageLocation.setSelection(defaultstoragelocation, true);
        }

        // One version check inserts a 20-second choice, which shifts the later positions. Position
        // 1 then means 20 seconds instead of 30, and position 5 exists only on those builds.
        // UpdatePttSpinner rebuilds this spinner with the same arrays.
        if(Spinner_AutoExitPrivateCall != null) {
            String[] itemDate;
            if(Config.isToooairVersion())
                itemDate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "20"), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            else
                itemDate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            int autoExitPrivateCall = AndroidUtil.loadSharedPreferences(mainView, "AutoExitPrivateCall", Constant.getDefaultAutoExitPrivateCall());
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemDate);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_AutoExitPrivateCall.setAdapter(adapter);
            Spinner_AutoExitPrivateCall.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_AutoExitPrivateCall.setSelection(autoExitPrivateCall, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_AutoExitPrivateCall, itemDate);
        }

        // Same choice arrays and position meanings as the auto-exit spinner above, keyed by
        // Constant.AutoReturnDefaultGroup.
        if(Spinner_AutoReturnDefaultGroup != null) {
            String[] itemDate;
            if(Config.isToooairVersion())
                itemDate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "20"), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            else
                itemDate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            int autoReturnDefaultGroup = AndroidUtil.loadSharedPreferences(mainView, Constant.AutoReturnDefaultGroup, Constant.getDefaultAutoReturnDefaultGroup());
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemDate);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_AutoReturnDefaultGroup.setAdapter(adapter);
            Spinner_AutoReturnDefaultGroup.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_AutoReturnDefaultGroup.setSelection(autoReturnDefaultGroup, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_AutoReturnDefaultGroup, itemDate);
        }

        // The choices depend on free space at the audio path, in megabytes after dividing bytes by
        // 1048576. If that figure is above 0 but at most Config.getMinStorage and the type is
        // below 2, the local-file choice is withheld; otherwise it is offered only when
        // EnableSaveLocalAudio is set. Example: 40 MB free with a 100 MB minimum and type 1 gives
        // two choices, while 0 MB bypasses the low-space branch.
        if(Spinner_saveAudio != null) {
            int saveAudioType = getSaveAudioType();
            long sizeAudioPath = MemoryUtil.getAvailableMemorySize(new File(Config.getAudioPath(mainView))) / 1048576;
            Log.i(TAG, "AvailableMemorySize_AudioPath:" + sizeAudioPath);

            boolean enableSaveLocalAudio = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableSaveLocalAudio, Constant.getDefaultEnableSaveLocalAudio());
            Log.i(TAG, "enableSaveLocalAudio:" + enableSaveLocalAudio);

            String[] itemDate;
            //磁盘空间不足时，不允许本地文件
            if(sizeAudioPath > 0 && sizeAudioPath <= Config.getMinStorage() && saveAudioType < 2) {
                itemDate = new String[]{mainView.getString(R.string.NotSave), mainView.getString(R.string.Database)};
            } else if(enableSaveLocalAudio) {
                itemDate = new String[]{mainView.getString(R.string.NotSave), mainView.getString(R.string.Database), mainView.getString(R.string.LocalFile)};
            } else {
                itemDate = new String[]{mainView.getString(R.string.NotSave), mainView.getString(R.string.Database)};
            }

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemDate);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_saveAudio.setAdapter(adapter);
            Spinner_saveAudio.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_saveAudio.setSelection(saveAudioType, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_saveAudio, itemDate);
        }

        if(Spinner_PTTLimitTime != null) {
            String[] data;

            // Two version types add a NotLimited fourth choice after the three time limits.
            if(Config.VersionType == Config.VERSION_NTXT || Config.VersionType == Config.VERSION_Abell_Apoc_Cn) {
                data = new String[]{String.format(mainView.getString(R.string.Second), "60"),
                        String.format(mainView.getString(R.string.Second), "120"),
                        String.format(mainView.getString(R.string.Second), "180"),
                        mainView.getString(R.string.NotLimited)};
            } else {
                data = new String[]{String.format(mainView.getString(R.string.Second), "60"),
                        String.format(mainView.getString(R.string.Second), "120"),
                        String.format(mainView.getString(R.string.Second), "180")};
            }

            int ptLimitTime = AndroidUtil.loadSharedPreferences(mainView, "PTTLimitTime", Constant.getDefaultPTTLimitTime());
            // keep the saved index within the available options
            if(ptLimitTime >= data.length) {
                // Example: a stored 3 on a three-choice list becomes 2, the 180-second entry; the
                // preference itself is not rewritten.
                ptLimitTime = data.length - 1;
            }
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), data);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_PTTLimitTime.setAdapter(adapter);
            Spinner_PTTLimitTime.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_PTTLimitTime.setSelection(ptLimitTime, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_PTTLimitTime, data);
        }

        if(Spinner_language != null) {
            // The first entry of the language array is replaced by the SystemLanguage text, so
            // position 0, the default of the AppLanguage key, is labelled as the system language.
            String[] nameList = mainView.getResources().getStringArray(R.array.language);
            nameList[0] = mainView.getString(R.string.SystemLanguage);

            int appLanguage = AndroidUtil.loadSharedPreferences(mainView, Constant.AppLanguage, 0);

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), nameList);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_language.setAdapter(adapter);
            Spinner_language.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_language.setSelection(appLanguage, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_language, nameList);
        }

        if(Spinner_AlarmDelayTime != null) {
            String[] data = { mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "15"),
                    String.format(mainView.getString(R.string.Second), "30"),
                    String.format(mainView.getString(R.string.Second), "60"),
                    String.format(mainView.getString(R.string.Second), "120"),
                    String.format(mainView.getString(R.string.Second), "240")};

            // The preference holds seconds, not a position. The loop finds the seconds in
            // getAlarmDelayTime, whose order matches the labels, so 60 selects position 3 and 0
            // selects NotLimited. An unlisted value such as 45 falls back to position 0.
            int seconds = AndroidUtil.loadSharedPreferences(mainView, Constant.FallDetectionTime, Constant.getDefaultFallDetectionTime());
            int selectedIndex = 0;
            for(int i = 0; i < getAlarmDelayTime().size(); i++) {
                if(getAlarmDelayTime().get(i).equals(seconds + "")) {
                    selectedIndex = i;
                    break;
                }
            }

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), data);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_AlarmDelayTime.setAdapter(adapter);
            Spinner_AlarmDelayTime.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_AlarmDelayTime.setSelection(selectedIndex, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_AlarmDelayTime, data);
        }

        if(Spinner_FallTiltAngle != null) {
            String[] data = new String[]{"15°", "30°", "45°", "60°"};

            // The angle is stored in degrees and matched against getFallTiltAngle: 45 selects
            // position 2, and an unlisted angle selects position 0.
            int angle = AndroidUtil.loadSharedPreferences(mainView, Constant.FallDetectionAngle, Constant.getDefaultFallDetectionAngle());
            int selectedIndex = 0;
            for (int i = 0; i < getFallTiltAngle().size(); i++) {
                if (getFallTiltAngle().get(i).equals(angle + "")) {
                    selectedIndex = i;
                    break;
                }
            }

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), data);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_FallTiltAngle.setAdapter(adapter);
            Spinner_FallTiltAngle.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_FallTiltAngle.setSelection(selectedIndex, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_FallTiltAngle, data);
        }

        // Rebinds both resolution spinners from the static arrays as they stand now; setVideoSize
        // calls the same method after replacing them.
        setVideoResolutionAdapter();
    }
/**
 * Local saving outranks database recording: SaveAudioLocal true returns 2 whatever RecordAudio
 * holds, RecordAudio alone returns 1, and neither returns 0. These values are the save-audio
 * spinner positions.
 */
private int getSaveAudioType(){
	boolean RecordAudio = AndroidUtil.loadSharedPreferences(mainView, "RecordAudio", Constant.getDefaultSaveAudio());
	boolean SaveAudioLocal = AndroidUtil.loadSharedPreferences(mainView, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());
	
	if(SaveAudioLocal) {
		return 2;
	} else if(RecordAudio) {
		return 1;
	} else {
		return 0;
	}
}
/**
 * Both spinners store a resolution height such as 720, not a position, and the index helpers turn
 * it into a position in the current array. With the array 480P, 720P, a stored 720 selects
 * position 1, and an unlisted 1080 selects position 0.
 */
public void setVideoResolutionAdapter(){
	if(Spinner_resolution != null) {
		int videoRecordResolutionValue = AndroidUtil.loadSharedPreferences(mainView, "VideoRecordResolution", Constant.getDefaultVideoCallResolution());
		String[] videoRecordResolutions = getVideoRecordResolution();
		int videoRecordResolutionIndex = getVideoRecordResolutionIndex(videoRecordResolutionValue);
		ArrayAdapter<String> videoRecordResolutionAdapter = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), videoRecordResolutions);
		videoRecordResolutionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		Spinner_resolution.setAdapter(videoRecordResolutionAdapter);
		Spinner_resolution.setOnItemSelectedListener(myAdapterViewSelectedListener);
		Spinner_resolution.setSelection(videoRecordResolutionIndex, true);
	}

	if(Spinner_VideoUploadResolution != null) {
		int videoUploadResolutionValue = AndroidUtil.loadSharedPreferences(mainView, "VideoUploadResolution", Constant.getDefaultVideoUploadResolution());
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

/**
 * Copies the current volume of Config's default stream into the volume slider, whose max was set
 * by setVolumeControl. The slider is used without a null check.
 */
public void onVolumeChange() {
	AudioManager audioManager = (AudioManager)mainView.getSystemService(mainView.AUDIO_SERVICE);
	int value = audioManager.getStreamVolume(Config.getDefaultStreamType());
	SeekBar_volumeControl.setProgress(value);
}

/**
 * Privilege 16384 shows the video rows and privilege 32 the patrol rows. Both branches write every
 * affected row explicitly, so the method can run again whenever privileges change. Version checks
 * between the two blocks override the result for the watermark rows, and the final
 * updateSettingItems regroups the expandable view.
 */
public void onUpdatePrivilege(){
	if(mainView.getService().hasPrivilege(16384)) {
		// The resolution rows also need Config.NeedShowResolutionSetting; without it they keep
		// whatever visibility they had.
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
		Setting_View8.setVisibility(View.VISIBLE);
		
		setVisibility(RelativeLayout_VideoSegmentationStorage, View.VISIBLE);
		// The video volume row needs both video-volume control and seek-bar control.
		if(Config.canControlVideoVolume() && Config.canControlSeekBar()) {
			setVisibility(RelativeLayout_VideoVolumeControl, View.VISIBLE);
		}

		if(!Config.isFangyuanVersion()) {
			setVisibility(RelativeLayout_AddWatermark, View.VISIBLE);
		}

		setVisibility(RelativeLayout_KeepScreenOn, View.VISIBLE);

		// The H.265 row needs both encoder support reported by AndroidUtil and the EnableH265
		// preference.
		boolean hasH265EncoderSupport = AndroidUtil.isH265EncoderSupport();
		boolean enableH265Encoding = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableH265, Constant.getDefaultEnableH265());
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
	if(Config.VersionType == Config.VERSION_zfy_M520) {
		setVisibility(RelativeLayout_WatermarkLocation, View.GONE);
	}
	// One build family shows the watermark rows even without privilege 16384 and refills the video
	// spinners, which needs a running service.
	if(Config.isFangyuanVersion()){
		setVisibility(RelativeLayout_WatermarkLocation, View.VISIBLE);
		setVisibility(RelativeLayout_AddWatermark, View.VISIBLE);
		updateVideoSpinner();
	}

	if(mainView.getService().hasPrivilege(32)) {
		RelativeLayout_checkIn.setVisibility(View.VISIBLE);
		RelativeLayout_patrolReminder.setVisibility(View.VISIBLE);
		// The auto-patrol row stays hidden even with privilege 32.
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
	
	updateSettingItems();
}

/**
 * Only the Account key is handled. The new account is shown, the expire date is cleared and hidden
 * until updateBillExpireTime runs again, and the last-location texts reset to Empty. Other keys
 * are ignored.
 */
public void onSharedPreferenceChanged(String key){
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
/**
 * Builds expandable mode. It inflates the expand view, gives it the group lists and adapter, fills
 * the groups, swaps the plain scroll view for the expand scroll view and wires the group
 * listeners. Finally it moves the header, the expand view and the trailing rows into
 * LinearLayout_setting_content; because addView detaches each view from its old parent, those rows
 * leave the plain layout.
 */
public void initExpandSetting(){
	ExpandView_setting = (MyExpandView) mainView.getLayoutInflater().inflate(R.layout.expand_view, null);
	ExpandView_setting.setGroupNames(settingGroupNames);
	ExpandView_setting.setItems(settingItems);

	// The adapter supplies group headers, child containers and dividers on request, titling
	// headers from settingGroupNames.
	final SettingExpandViewAdapter adapter = new SettingExpandViewAdapter();
	ExpandView_setting.setAdapter(adapter);

	updateSettingItems();

	setVisibility(ScrollView_setting_expend,View.VISIBLE);
	setVisibility(ScrollView_setting_content,View.GONE);

	// Tapping an expanded group collapses it. Opening a group requires the app password on one
	// version type, or outside China when LoginMode is not the custom mode. In that case, with no
	// stored account the group opens at once; otherwise the position is saved, the password check
	// runs and expandSettingGroup opens the group afterwards.
	ExpandView_setting.setOnGroupClickListener(new MyExpandView.OnGroupClickListener() {
		@Override
		public void onGroupClick(final int position) {
			Log.i("onGroupClick", "position:"+position);
			if (ExpandView_setting.isGroupExpanded(position)) {
				// 收缩
				ExpandView_setting.collapseGroup(position);
			} else {
				// 展开
				int loginMode = AndroidUtil.loadSharedPreferences(mainView, "LoginMode", 1);
				// LoginMode defaults to 1 when unset, and that value is compared against
				// Constant.LoginMode_Custom.
				boolean checkAppPassword = Config.VersionType == Config.VERSION_zfy_haixin || (!CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView)) && loginMode != Constant.LoginMode_Custom);
				Log.i(TAG, "needCheckAppPassword:" + checkAppPassword);
				if(checkAppPassword) {
					if (TextUtils.isEmpty((String) AndroidUtil.loadSharedPreferences(mainView, "Account", null))) {
						ExpandView_setting.expandGroup(position);
					} else {
						lastExpandGroupPosition = position;
						mainView.getAppPasswordManager().checkAppPassword();
					}
				} else {
					ExpandView_setting.expandGroup(position);
				}
			}
		}
	});
	// The check is posted to the handler so it runs after the expansion has been processed.
	// getLocalVisibleRect returns false when no part of the group header is on screen, and the
	// scroll target assumes every group header has the same height.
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
						int pos = groupPosition < 0 ? 0 : groupPosition;
						// Example: a 60-pixel header, group position 3 and a 200-pixel head give
						// 60 times 3 plus 200, a target of 380 pixels. A negative position is
						// treated as 0.
						int height = groupView.getHeight()*pos;
						ScrollView_setting_expend.smoothScrollTo(0, height+RelativeLayout_head.getHeight());
					}
				}
			});
		}
	});

	// The head is added first so it stays on top. Simple-PTT builds list a fixed set of rows
	// without the expand view. Other builds add the expand view, except one version type, followed
	// by system setting, app setting, app list, clear record, version update and exit; addView
	// skips null rows.
	addView(LinearLayout_setting_content, RelativeLayout_head);
	if(Config.IsSimplePTTViewVersion()){
		addView(LinearLayout_setting_content, RelativeLayout_autoStartUI);
		addView(LinearLayout_setting_content, RelativeLayout_autoLogin);
		addView(LinearLayout_setting_content, RelativeLayout_voiceBroadcast);
		addView(LinearLayout_setting_content, RelativeLayout_systemSetting);
		addView(LinearLayout_setting_content, RelativeLayout_versionUpdate);
		addView(LinearLayout_setting_content, RelativeLayout_exit);
	}else{
		if(Config.VersionType != Config.Version_nayuan) {
			addView(LinearLayout_setting_content, ExpandView_setting);
		}
		addView(LinearLayout_setting_content, RelativeLayout_systemSetting);
		addView(LinearLayout_setting_content, RelativeLayout_AppSetting);
		addView(LinearLayout_setting_content, RelativeLayout_AppList);
		addView(LinearLayout_setting_content, RelativeLayout_clearRecord);
		addView(LinearLayout_setting_content, RelativeLayout_versionUpdate);
		addView(LinearLayout_setting_content, RelativeLayout_exit);
	}
	// A LayoutTransition on the container animates rows appearing and disappearing when their
	// visibility changes.
	LayoutTransition mTransition = new LayoutTransition();
	LinearLayout_setting_content.setLayoutTransition(mTransition);
}

/**
 * ExpandView_setting exists only after initExpandSetting, so calling this in plain mode throws
 * NullPointerException.
 */
public void collapseAllGroup(){
	ExpandView_setting.collapseAllGroup();
}

/**
 * A View can have only one parent, and ViewGroup.addView throws IllegalStateException for a view
 * that already has one. The view is therefore removed from its current parent first; a null view
 * is ignored.
 */
public void addView(ViewGroup viewGroup, View view){
	Log.i(TAG,"addView:"+ view);
	if(view != null){
		if(view.getParent() != null){
			((ViewGroup)view.getParent()).removeView(view);
		}
		viewGroup.addView(view);
	}
}

/**
 * Opens the group remembered by the password-gated click. Like collapseAllGroup, it needs
 * expandable mode.
 */
public void expandSettingGroup(){
	ExpandView_setting.expandGroup(lastExpandGroupPosition);
}

/**
 * Adds the row only when it is VISIBLE, so GONE and INVISIBLE rows stay where they are; a
 * collected row is detached from its current parent so the expand view can host it. Example: a row
 * hidden by onOffline is skipped at the next rebuild, leaving its group shorter or removing the
 * group if it was the only row.
 */
public void addSettingItemViews(ArrayList<View> viewArrayList, View view){
	if(view == null){
		return;
	}
	if (view.getVisibility() == View.VISIBLE) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		viewArrayList.add(view);
	}
}

    /**
     * Layout for one version type: five groups, each added only when at least one row was
     * collected. Group titles are fixed English strings rather than string resources, so they do
     * not follow the app language.
     */
    public void initSettingItems_digi() {
        settingItems.clear();
        settingGroupNames.clear();

        ArrayList<View> basicSettingItems = new ArrayList<View>();
        addSettingItemViews(basicSettingItems, RelativeLayout_autoLogin);
        addSettingItemViews(basicSettingItems, RelativeLayout_autoStartUI);
        addSettingItemViews(basicSettingItems, RelativeLayout_autoVideoRecord);
        addSettingItemViews(basicSettingItems, RelativeLayout_voiceBroadcast);
        addSettingItemViews(basicSettingItems, RelativeLayout_messageBroadcast);
        addSettingItemViews(basicSettingItems, RelativeLayout_saveAudio);
        addSettingItemViews(basicSettingItems, RelativeLayout_Speex);
        addSettingItemViews(basicSettingItems, RelativeLayout_adaptiveDecoding);
        addSettingItemViews(basicSettingItems, RelativeLayout_displayMicrophone);
        addSettingItemViews(basicSettingItems, RelativeLayout_displayPTT);
        addSettingItemViews(basicSettingItems, RelativeLayout_displaySOS);
        addSettingItemViews(basicSettingItems, RelativeLayout_savePower);
        addSettingItemViews(basicSettingItems, RelativeLayout_EnableSleep);
        addSettingItemViews(basicSettingItems, RelativeLayout_savePowerControl);
        if (basicSettingItems.size() > 0) {
            settingGroupNames.add("Basic setting");
            settingItems.add(basicSettingItems);
        }

        ArrayList<View> speechPromptingItems = new ArrayList<View>();
        addSettingItemViews(speechPromptingItems, RelativeLayout_speechPromptingStart);
        addSettingItemViews(speechPromptingItems, RelativeLayout_speechPromptingEnd);
        addSettingItemViews(speechPromptingItems, RelativeLayout_busyAlert);
        if (speechPromptingItems.size() > 0) {
            settingGroupNames.add("Beep tone");
            settingItems.add(speechPromptingItems);
        }

        ArrayList<View> audioSettingItems = new ArrayList<View>();
        addSettingItemViews(audioSettingItems, RelativeLayout_loudnessEnhance);
        addSettingItemViews(audioSettingItems, RelativeLayout_volumeControl);
        if (audioSettingItems.size() > 0) {
            settingGroupNames.add("Audio setting");
            settingItems.add(audioSettingItems);
        }

        ArrayList<View> vedioSettingItems = new ArrayList<View>();
        addSettingItemViews(vedioSettingItems, RelativeLayout_BrightScreenWhenCalling);
        addSettingItemViews(vedioSettingItems, RelativeLayout_BrightScreenWhenReceiving);
        if (vedioSettingItems.size() > 0) {
            settingGroupNames.add("Bright screen selection");
            settingItems.add(vedioSettingItems);
        }

        ArrayList<View> otherSettingItems = new ArrayList<View>();
        addSettingItemViews(otherSettingItems, RelativeLayout_showNetworkSpeed);
        addSettingItemViews(otherSettingItems, RelativeLayout_versionUpdate);

        addSettingItemViews(otherSettingItems, RelativeLayout_exit);

        if (otherSettingItems.size() > 0) {
            settingGroupNames.add("Ohters");
            settingItems.add(otherSettingItems);
        }
    }

    /**
     * Main grouping: patrol, video, PTT call, voice, display, Bluetooth, map, storage and other,
     * in that order, with empty groups skipped. Simple-PTT builds return before clearing, leaving
     * the lists unchanged. mainView.getService() must be non-null because the map group checks
     * privileges.
     */
    public void initSettingItems() {
        if (Config.IsSimplePTTViewVersion()) return;
        settingItems.clear();
        settingGroupNames.clear();
        boolean enableFence = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableFence, Constant.getDefaultEnableFence(mainView));
        boolean enablePatrolRecord = AndroidUtil.loadSharedPreferences(mainView, Constant.EnablePatrolRecord, Constant.getDefaultEnablePatrolRecord());
        ArrayList<View> patrolItems = new ArrayList<View>();
        // On one version type check-in is left out of the patrol group; the same type later adds
        // the open-map and file-upload rows to the Other group.
        if (Config.VersionType != Config.VERSION_zfy_guangming) {
            addSettingItemViews(patrolItems, RelativeLayout_checkIn);
        }
        addSettingItemViews(patrolItems, RelativeLayout_patrolReminder);
        addSettingItemViews(patrolItems, RelativeLayout_AutoPatrol);
        // The patrol record row joins only when the EnablePatrolRecord preference is set, in
        // addition to being visible.
        if (enablePatrolRecord) {
            addSettingItemViews(patrolItems, RelativeLayout_patrolRecord);
        }
        if (patrolItems.size() > 0) {
            settingGroupNames.add(mainView.getString(R.string.Patrol));
            settingItems.add(patrolItems);
        }

        ArrayList<View> videoItems = new ArrayList<View>();
        addSettingItemViews(videoItems, RelativeLayout_VideoVolumeControl);
        addSettingItemViews(videoItems, RelativeLayout_resolution);
        addSettingItemViews(videoItems, RelativeLayout_VideoUploadResolution);
        addSettingItemViews(videoItems, RelativeLayout_VideoSegmentationStorage);
        addSettingItemViews(videoItems, RelativeLayout_VideoChatObject);
        addSettingItemViews(videoItems, RelativeLayout_setVideoDispatcher);
        addSettingItemViews(videoItems, RelativeLayout_WatermarkLocation);
        addSettingItemViews(videoItems, RelativeLayout_autoReceiveVoiceCall);
        addSettingItemViews(videoItems, RelativeLayout_uploadPhoto);
        addSettingItemViews(videoItems, RelativeLayout_addRemark);
        addSettingItemViews(videoItems, RelativeLayout_AddWatermark);
        addSettingItemViews(videoItems, RelativeLayout_KeepScreenOn);
        addSettingItemViews(videoItems, RelativeLayout_EnableH265Encoding);
        addSettingItemViews(videoItems, RelativeLayout_UVCCamera);
        addSettingItemViews(videoItems, RelativeLayout_UVCCameraFormat);
        if (videoItems.size() > 0) {
            settingGroupNames.add(mainView.getString(R.string.Video));
            settingItems.add(videoItems);
        }

        ArrayList<View> pttcallItems = new ArrayList<View>();
        addSettingItemViews(pttcallItems, RelativeLayout_AudioSource);
        addSettingItemViews(pttcallItems, RelativeLayout_RecordingVolume);
        addSettingItemViews(pttcallItems, RelativeLayout_loudnessEnhance);
        addSettingItemViews(pttcallItems, RelativeLayout_EnablePTT);
        addSettingItemViews(pttcallItems, RelativeLayout_Speex);
        addSettingItemViews(pttcallItems, RelativeLayout_adaptiveDecoding);
        addSettingItemViews(pttcallItems, RelativeLayout_saveAudio);
        // The auto-exit row is listed only when Config.getAutoExitPrivateCallTime is 0.
        if (Config.getAutoExitPrivateCallTime() == 0) {
            addSettingItemViews(pttcallItems, RelativeLayout_AutoExitPrivateCall);
        }
        addSettingItemViews(pttcallItems, RelativeLayout_AutoReturnDefaultGroup);
        addSettingItemViews(pttcallItems, RelativeLayout_PTTLimitTime);
        if (pttcallItems.size() > 0) {
            settingGroupNames.add(mainView.getString(R.string.PTTCall));
            settingItems.add(pttcallItems);
        }

        ArrayList<View> voiceItems = new ArrayList<View>();
        addSettingItemViews(voiceItems, RelativeLayout_volumeControl);
        addSettingItemViews(voiceItems, RelativeLayout_voiceBroadcast);
        addSettingItemViews(voiceItems, RelativeLayout_messageBroadcast);
        addSettingItemViews(voiceItems, RelativeLayout_speechPromptingStart);
        addSettingItemViews(voiceItems, RelativeLayout_speechPromptingEnd);
        addSettingItemViews(voiceItems, RelativeLayout_prompt);
        addSettingItemViews(voiceItems, RelativeLayout_StartSendPrompt);
        addSettingItemViews(voiceItems, RelativeLayout_EndSendPrompt);
        addSettingItemViews(voiceItems, RelativeLayout_StartReceivePrompt);
        addSettingItemViews(voiceItems, RelativeLayout_EndReceivePrompt);
        addSettingItemViews(voiceItems, RelativeLayout_promptVolumeControl);
        addSettingItemViews(voiceItems, RelativeLayout_busyAlert);
        addSettingItemViews(voiceItems, RelativeLayout_SoundMode);
        addSettingItemViews(voiceItems, RelativeLayout_TTSEngine);
        if (voiceItems.size() > 0) {
            settingGroupNames.add(mainView.getString(R.string.Voice));
            settingItems.add(voiceItems);
        }

        ArrayList<View> displayItems = new ArrayList<View>();
        addSettingItemViews(displayItems, RelativeLayout_style);
        addSettingItemViews(displayItems, RelativeLayout_DefaultMenu);
        addSettingItemViews(displayItems, RelativeLayout_displaySOS);
        addSettingItemViews(displayItems, RelativeLayout_displayPTT);
        addSettingItemViews(displayItems, RelativeLayout_bigPTT);
        addSettingItemViews(displayItems, RelativeLayout_displayMicrophone);
        addSettingItemViews(displayItems, RelativeLayout_BrightScreenWhenCalling);
        addSettingItemViews(displayItems, RelativeLayout_BrightScreenWhenReceiving);
        addSettingItemViews(displayItems, RelativeLayout_ShowOfflineUser);
        addSettingItemViews(displayItems, RelativeLayout_showNetworkSpeed);
        addSettingItemViews(displayItems, RelativeLayout_standbyFlashingLight);
        addSettingItemViews(displayItems, RelativeLayout_StandbyDisplay);
        addSettingItemViews(displayItems, RelativeLayout_EnterSpeakerGroup);
        addSettingItemViews(displayItems, RelativeLayout_HangUpGroup);
        addSettingItemViews(displayItems, RelativeLayout_AutomaticRotation);
        if (displayItems.size() > 0) {
            settingGroupNames.add(mainView.getString(R.string.Display));
            settingItems.add(displayItems);
        }

        // The Bluetooth group exists only when the device has an adapter and it is enabled;
        // BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth. A later
        // rebuild, such as the one in onBluetoothConnected, reconsiders the group.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            ArrayList<View> bluetoothItems = new ArrayList<View>();
            addSettingItemViews(bluetoothItems, RelativeLayout_BluetoothAudioMode);
            addSettingItemViews(bluetoothItems, RelativeLayout_bluetoothSPP);
            addSettingItemViews(bluetoothItems, RelativeLayout_bluetoothState);
            addSettingItemViews(bluetoothItems, RelativeLayout_blueToothFunction);

            if (bluetoothItems.size() > 0) {
                settingGroupNames.add(mainView.getString(R.string.BluetoothBLE));
                settingItems.add(bluetoothItems);
            }
        }

        ArrayList<View> mapItems = new ArrayList<View>();
        addSettingItemViews(mapItems, RelativeLayout_ShowNameOnMap);
		
        // The patrol-point row needs privilege 32. The fence, fence-event and mark-point rows need
        // both the EnableFence preference and privilege 4194304.
        if (mainView.getService().hasPrivilege(32)) {
            addSettingItemViews(mapItems, RelativeLayout_ShowPatrolPointOnMap);
        }
        if (enableFence && mainView.getService().hasPrivilege(4194304)) {
            addSettingItemViews(mapItems, RelativeLayout_FenceManager);
            addSettingItemViews(mapItems, RelativeLayout_FenceEvent);
            addSettingItemViews(mapItems, RelativeLayout_MarkPointManager);
        }
        // The map source row joins last, and only when visible; in this class only onOnline sets
        // it visible.
        addSettingItemViews(mapItems, RelativeLayout_map);
        if (mapItems.size() > 0) {
            settingGroupNames.add(mainView.getString(R.string.Map));
            settingItems.add(mapItems);
        }

        ArrayList<View> storageItems = new ArrayList<View>();
        addSettingItemViews(storageItems, RelativeLayout_InternalStorage);
        addSettingItemViews(storageItems, RelativeLayout_ExternalStorage);
        addSettingItemViews(storageItems, RelativeLayout_DefaultStorageLocation);
        if (storageItems.size() > 0) {
            settingGroupNames.add(mainView.getString(R.string.Storage));
            settingItems.add(storageItems);
        }

        ArrayList<View> otherSettingItems = new ArrayList<View>();
        addSettingItemViews(otherSettingItems, RelativeLayout_KnobFunction);
        addSettingItemViews(otherSettingItems, RelativeLayout_autoStartUI);
        addSettingItemViews(otherSettingItems, RelativeLayout_autoLogin);
        addSettingItemViews(otherSettingItems, RelativeLayout_autoVideoRecord);
        addSettingItemViews(otherSettingItems, RelativeLayout_savePower);
        addSettingItemViews(otherSettingItems, RelativeLayout_savePowerControl);
        addSettingItemViews(otherSettingItems, RelativeLayout_EnableSleep);
        addSettingItemViews(otherSettingItems, RelativeLayout_uploadGPSOnly);
        addSettingItemViews(otherSettingItems, RelativeLayout_keepScreenOnAllTime);
        addSettingItemViews(otherSettingItems, RelativeLayout_autoLogOff);
        addSettingItemViews(otherSettingItems, RelativeLayout_FallAlarm);
        addSettingItemViews(otherSettingItems, RelativeLayout_FallTiltAngle);
        addSettingItemViews(otherSettingItems, RelativeLayout_AlarmDelayTime);
        addSettingItemViews(otherSettingItems, RelativeLayout_Rollover);
        addSettingItemViews(otherSettingItems, RelativeLayout_UDiskMode);
        addSettingItemViews(otherSettingItems, RelativeLayout_language);
        addSettingItemViews(otherSettingItems, RelativeLayout_LastLocation);
        addSettingItemViews(otherSettingItems, RelativeLayout_setPromptedUser);
        addSettingItemViews(otherSettingItems, RelativeLayout_fanFunction);
        addSettingItemViews(otherSettingItems, RelativeLayout_ReceiveSOS);
        addSettingItemViews(otherSettingItems, RelativeLayout_customizeSOSButton);
        addSettingItemViews(otherSettingItems, RelativeLayout_customizePTTButton);
        addSettingItemViews(otherSettingItems, RelativeLayout_customizeLastVoiceButton);

        if (Config.VersionType == Config.VERSION_zfy_guangming) {
            addSettingItemViews(otherSettingItems, RelativeLayout_openMap);
            addSettingItemViews(otherSettingItems, RelativeLayout_fileUpload);
        }

        // One build family forces the message list row visible right before adding it, because
        // addSettingItemViews ignores hidden rows. The row is used here without a null check.
        if (Config.isFangyuanVersion()) {
            RelativeLayout_MessageList.setVisibility(View.VISIBLE);
            addSettingItemViews(otherSettingItems, RelativeLayout_MessageList);
        }

        addSettingItemViews(otherSettingItems, RelativeLayout_Status);
        addSettingItemViews(otherSettingItems, RelativeLayout_MqttUrl);
        addSettingItemViews(otherSettingItems, RelativeLayout_privacyPolicy);
        if (otherSettingItems.size() > 0) {
            settingGroupNames.add(mainView.getString(R.string.Other));
            settingItems.add(otherSettingItems);
        }
    } 
	/**
	 * Two-group layout for one version type, chosen in updateSettingItems: a video group with
	 * three rows and a voice group with the volume row.
	 */
	public void initSettingItems_shangchang() {
        settingItems.clear();
        settingGroupNames.clear();
        ArrayList<View> videoItems = new ArrayList<View>();
        addSettingItemViews(videoItems, RelativeLayout_VideoVolumeControl);
        addSettingItemViews(videoItems, RelativeLayout_resolution);
        addSettingItemViews(videoItems, RelativeLayout_VideoChatObject);
        if (videoItems.size() > 0) {
            settingGroupNames.add(mainView.getString(R.string.Video));
            settingItems.add(videoItems);
        }
        ArrayList<View> voiceItems = new ArrayList<View>();
        addSettingItemViews(voiceItems, RelativeLayout_volumeControl);
        if (voiceItems.size() > 0) {
            settingGroupNames.add(mainView.getString(R.string.Voice));
            settingItems.add(voiceItems);
        }
    }
	 /**
	  * Does nothing until initExpandSetting has created the expand view, and nothing unless the
	  * settings show type is 2. The grouping variant is chosen by version type, and the expand
	  * view is then told to redraw from the refilled lists.
	  */
	 public void updateSettingItems() {
        if (ExpandView_setting == null) return;
        if (Config.getSettingShowType() == 2) {
            if (Config.VersionType == Config.VERSION_Digi) {
                initSettingItems_digi();
            } else if (Config.VersionType == Config.VERSION_Fangzoushi) {
                initSettingItems_shangchang();
            } else {
                initSettingItems();
            }
            ExpandView_setting.notifyDataSetChanged();
        }
    }
	/**
	 * Hides the TTS engine row unconditionally and regroups. initView and onLocaleChanged both go
	 * through here, so after these calls the row is left out of the groups.
	 */
	public void updateTTSEngineVisibility() {
        setVisibility(RelativeLayout_TTSEngine, View.GONE);
        updateSettingItems();
    }

    /**
     * Restores the Bluetooth radio group and each switch, mostly from preferences, with MainView's
     * listener attached. Most blocks attach the listener before setChecked, and CompoundButton
     * notifies its listener when setChecked changes the state. MainView therefore receives the
     * restored value whenever it differs from the layout's initial state. Switches without a null
     * check must exist in every layout.
     */
    public void updateSettingChecked(){
        RadioGroup_blueToothFunction.setOnCheckedChangeListener(myRadioGroupCheckedChangeListener);
        // The radio listener is attached before a button is checked, so restoring writes the same
        // value back: a stored 1 checks SOS, and the listener saves 1 again.
        int blueToothFunction = AndroidUtil.loadSharedPreferences(this.mainView, "BlueToothFunction", 0);
        if (blueToothFunction == 0) {
            RadioButton_PTT.setChecked(true);
        } else {
            RadioButton_SOS.setChecked(true);
        }

        boolean savePower = AndroidUtil.loadSharedPreferences(this.mainView, "SavePower", Constant.getDefaultSavePower());
        Switch_savePower.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Switch_savePower.setChecked(savePower);

        if (this.Switch_EnableSleep != null) {
            boolean enableSleep = AndroidUtil.loadSharedPreferences(this.mainView, Constant.EnableSleep, Constant.getDefaultEnableSleep());
            Switch_EnableSleep.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Switch_EnableSleep.setChecked(enableSleep);
        }

        if (this.Switch_autoLogOff != null) {
            boolean autoLogOff = AndroidUtil.loadSharedPreferences(this.mainView, Constant.AutoLogOff, Constant.getDefaultAutoLogOff());
            Switch_autoLogOff.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Switch_autoLogOff.setChecked(autoLogOff);
        }

        if (this.Switch_keepScreenOnAllTime != null) {
            boolean KeepScreenOnAllTime = AndroidUtil.loadSharedPreferences(this.mainView, Constant.KeepScreenOnAllTime, Constant.getDefaultKeepScreenOnAllTime());
            Switch_keepScreenOnAllTime.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Switch_keepScreenOnAllTime.setChecked(KeepScreenOnAllTime);
        }

        // Standby flashing light defaults to true, and the switch is restored even where its row
        // is hidden.
        Boolean standbyFlashingLight = AndroidUtil.loadSharedPreferences(this.mainView, "StandbyFlashingLight", true);
        Switch_standbyFlashingLight.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Switch_standbyFlashingLight.setChecked(standbyFlashingLight);

        Switch_uploadGPSOnly.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean uploadGPSOnly = AndroidUtil.loadSharedPreferences(this.mainView, "UploadGPSOnly", Constant.getDefaultUploadGPSOnly());
        Switch_uploadGPSOnly.setChecked(uploadGPSOnly);

        if(this.Switch_FallAlarm != null) {
            this.Switch_FallAlarm.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean FallAlarm = AndroidUtil.loadSharedPreferences(this.mainView, "FallDetection", Constant.getDefaultFallDetection());
            Switch_FallAlarm.setChecked(FallAlarm);
        }

        if(this.Switch_Rollover != null) {
            this.Switch_Rollover.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean Rollover = AndroidUtil.loadSharedPreferences(this.mainView, Constant.OrientationEvent, Constant.getDefaultOrientationEvent());
            Switch_Rollover.setChecked(Rollover);
        }

        if(this.Switch_autoVideoRecord != null) {
            this.Switch_autoVideoRecord.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean autoVideoRecord = AndroidUtil.loadSharedPreferences(mainView, Constant.AutoVideoRecord, Constant.getDefaultAutoVideoRecord());
            Switch_autoVideoRecord.setChecked(autoVideoRecord);
        }
        if(this.Switch_ShowPatrolPointOnMap != null) {
            this.Switch_ShowPatrolPointOnMap.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean ShowPatrolPointOnMap = AndroidUtil.loadSharedPreferences(mainView, Constant.ShowPatrolPoint, Constant.getDefaultShowPatrolPoint());
            Switch_ShowPatrolPointOnMap.setChecked(ShowPatrolPointOnMap);
        }
        if(this.Switch_autoReceiveVoiceCall != null) {
            this.Switch_autoReceiveVoiceCall.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean autoReceiveVoiceCall = AndroidUtil.loadSharedPreferences(mainView, Constant.AutoReceiveVoiceCall, false);
            Switch_autoReceiveVoiceCall.setChecked(autoReceiveVoiceCall);
        }

        if (this.Switch_UDiskMode != null) {
            // U-disk state comes from the service rather than from preferences. setChecked runs
            // before the listener is attached, so restoring it fires no change event.
            boolean isUDiskMode = this.mainView.getService().isUDiskMode();
            this.Switch_UDiskMode.setChecked(isUDiskMode);
            this.Switch_UDiskMode.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        }

        Switch_autoStartUI.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean autoStartUI = AndroidUtil.loadSharedPreferences(this.mainView, "AutoStartUI", Constant.getDefaultAutoStart());
        Switch_autoStartUI.setChecked(autoStartUI);

        this.Switch_autoLogin.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean autoLogin = AndroidUtil.loadSharedPreferences(this.mainView, "AutoLogin", Constant.getAutoLogin(this.mainView));
        this.Switch_autoLogin.setChecked(autoLogin);


        this.Switch_voiceBroadcast.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean voiceBroadcast = AndroidUtil.loadSharedPreferences(this.mainView, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
        this.Switch_voiceBroadcast.setChecked(voiceBroadcast);

        this.Switch_messageBroadcast.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean messageBroadcast = AndroidUtil.loadSharedPreferences(this.mainView, "MessageBroadcast", Constant.getDefaultMessageBroadcast());
        this.Switch_messageBroadcast.setChecked(messageBroadcast);


        this.Switch_BrightScreenWhenReceiving.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean brightScreenWhenReceiving = AndroidUtil.loadSharedPreferences(this.mainView, "BrightScreenWhenReceiving", Constant.getDefaultBrightScreenWhenReceiving());
        this.Switch_BrightScreenWhenReceiving.setChecked(brightScreenWhenReceiving);

        this.Switch_BrightScreenWhenCalling.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean brightScreenWhenCalling = AndroidUtil.loadSharedPreferences(this.mainView, "BrightScreenWhenCalling", Constant.getDefaultBrightScreenWhenCalling());
        this.Switch_BrightScreenWhenCalling.setChecked(brightScreenWhenCalling);

        this.Switch_displaySOS.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean displaySOS = AndroidUtil.loadSharedPreferences(this.mainView, "DisplaySOS", Constant.getDefaultDisplaySOS());
        this.Switch_displaySOS.setChecked(displaySOS);

        if (this.Switch_EnterSpeakerGroup != null) {
            this.Switch_EnterSpeakerGroup.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean enterSpeakerGroup = AndroidUtil.loadSharedPreferences(this.mainView, Constant.EnterSpeakerGroup, Constant.getDefaultEnterSpeakerGroup());
            this.Switch_EnterSpeakerGroup.setChecked(enterSpeakerGroup);
        }

        if (this.Switch_HangUpGroup != null) {
            this.Switch_HangUpGroup.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean hangUpGroup = AndroidUtil.loadSharedPreferences(this.mainView, Constant.HangUpGroup, Constant.getDefaultHangUpGroup());
            this.Switch_HangUpGroup.setChecked(hangUpGroup);
        }

        this.Switch_displayPTT.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        // The display-PTT default depends on whether MainView reports a big screen.
        Boolean displayPTT = AndroidUtil.loadSharedPreferences(this.mainView, "DisplayPTT", Constant.getDefaultDisplayPTT(this.mainView.isBigScreen()));
        this.Switch_displayPTT.setChecked(displayPTT);

        this.Switch_showNetworkSpeed.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean showNetworkSpeed = AndroidUtil.loadSharedPreferences(this.mainView, "ShowNetworkSpeed", Constant.getDefaultShowNetworkSpeed());
        this.Switch_showNetworkSpeed.setChecked(showNetworkSpeed);

        this.Switch_displayMicrophone.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean displayMicrophone = AndroidUtil.loadSharedPreferences(this.mainView, "DisplayMicrophone", Constant.getDefaultDisplayMicrophone());
        this.Switch_displayMicrophone.setChecked(displayMicrophone);

        this.Switch_autoConnectBluetoothBLE.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean autoConnectBluetoothBLE = AndroidUtil.loadSharedPreferences(this.mainView, "AutoConnectBluetoothBLE", Constant.getDefaultAutoConnectBluetoothBLE());
        this.Switch_autoConnectBluetoothBLE.setChecked(autoConnectBluetoothBLE);

        Switch_saveAudio.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean saveAudio = AndroidUtil.loadSharedPreferences(this.mainView, "RecordAudio", Constant.getDefaultSaveAudio());
        Switch_saveAudio.setChecked(saveAudio);

        Switch_adaptiveDecoding.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean adaptiveDecoding = AndroidUtil.loadSharedPreferences(this.mainView, "AdaptiveDecoding", Constant.getDefaultAdaptiveDecoding());
        Log.i(TAG, "adaptiveDecoding:" + adaptiveDecoding);
        Switch_adaptiveDecoding.setChecked(adaptiveDecoding);

        if(this.Switch_SoundMode != null){
            this.Switch_SoundMode.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean displaySoundMode = AndroidUtil.loadSharedPreferences(mainView, "DisplaySoundMode", false);
            Switch_SoundMode.setChecked(displaySoundMode);
        }

        Switch_showOfflineUser.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean showOfflineUser = AndroidUtil.loadSharedPreferences(this.mainView, "ShowOfflineUser", Constant.getDefaultShowOffLineUser());
        this.Switch_showOfflineUser.setChecked(showOfflineUser);

        if(this.Switch_AutomaticRotation != null) {
            this.Switch_AutomaticRotation.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean autoRotate = AndroidUtil.loadSharedPreferences(mainView, Constant.AutomaticRotation, Constant.getDefaultAutomaticRotation());
            Switch_AutomaticRotation.setChecked(autoRotate);
        }

        if(this.Switch_StandbyDisplay != null) {
            this.Switch_StandbyDisplay.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean StandbyDisplay = AndroidUtil.loadSharedPreferences(mainView, "StandbyDisplay", Constant.getDefaultStandbyDisplay());
            Switch_StandbyDisplay.setChecked(StandbyDisplay);
        }

        if(this.Switch_uploadPhoto != null) {
            this.Switch_uploadPhoto.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean uploadPhoto = AndroidUtil.loadSharedPreferences(mainView, "UploadPhoto", true);
            Switch_uploadPhoto.setChecked(uploadPhoto);
        }

        if(this.Switch_addRemark != null) {
            this.Switch_addRemark.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean addRemark = AndroidUtil.loadSharedPreferences(mainView, Constant.AddRemark, false);
            Switch_addRemark.setChecked(addRemark);
        }

        if(this.Switch_AddWatermark != null) {
            this.Switch_AddWatermark.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean addWatermark = AndroidUtil.loadSharedPreferences(mainView, "AddWatermark", Constant.getDefaultAddWatermark());
            Switch_AddWatermark.setChecked(addWatermark);
        }


        if(this.Switch_KeepScreenOn != null) {
            this.Switch_KeepScreenOn.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean keepScreenOnWhenVideo = AndroidUtil.loadSharedPreferences(mainView, Constant.KeepScreenOnWhenVideo, Constant.getDefaultKeepScreenOnWhenVideo());
            Switch_KeepScreenOn.setChecked(keepScreenOnWhenVideo);
        }

        if(this.Switch_EnableH265Encoding != null) {
            this.Switch_EnableH265Encoding.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean enableH265 = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableH265, Constant.getDefaultEnableH265());
            Switch_EnableH265Encoding.setChecked(enableH265);
        }

        if(this.Switch_DoubleCodeStreams != null) {
            this.Switch_DoubleCodeStreams.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Boolean doubleCodeStreams = AndroidUtil.loadSharedPreferences(mainView, "DoubleCodeStreams", Constant.getDefaultDoubleCodeStreams());
            Switch_DoubleCodeStreams.setChecked(doubleCodeStreams);
        }

        Switch_speechPromptingStart.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean speechPromptingStart = AndroidUtil.loadSharedPreferences(this.mainView, "SpeechPromptingStart", Constant.getDefaultSpeechPromptingStart());
        this.Switch_speechPromptingStart.setChecked(speechPromptingStart);

        this.Switch_speechPromptingEnd.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean speechPromptingEnd = AndroidUtil.loadSharedPreferences(this.mainView, "SpeechPromptingEnd", Constant.getDefaultSpeechPromptingEnd());
        this.Switch_speechPromptingEnd.setChecked(speechPromptingEnd);

        this.Switch_bigPTT.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        // Big PTT is restored from the field read in initView, not from a fresh preference read.
        this.Switch_bigPTT.setChecked(isBigPTT);

        this.Switch_busyAlert.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean busyAlert = AndroidUtil.loadSharedPreferences(this.mainView, "BusyAlert", Constant.getDefaultBusyAlert());
        this.Switch_busyAlert.setChecked(busyAlert);

        this.Switch_ShowNameOnMap.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean showNameOnMap = AndroidUtil.loadSharedPreferences(this.mainView, "ShowNameOnMap", Constant.getDefaultShowNameOnMap());
        this.Switch_ShowNameOnMap.setChecked(showNameOnMap);

        Boolean enableSpeex = AndroidUtil.loadSharedPreferences(mainView, "Speex", Constant.GetDefaultSpeex());
        this.Switch_Speex.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        this.Switch_Speex.setChecked(enableSpeex);

        // status 1 means the bluetooth PTT is enabled
        int bluetoothPTTStatus = AndroidUtil.loadSharedPreferences(this.mainView, "BluetoothPTTStatus", 1);
        if(Switch_EnablePTT != null){
            this.Switch_EnablePTT.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            // Any stored status other than 1 leaves the switch unchecked.
            Switch_EnablePTT.setChecked(bluetoothPTTStatus == 1 ? true : false);
        }

        this.Switch_patrolReminder.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean patrolReminder = AndroidUtil.loadSharedPreferences(this.mainView, "PatrolReminder", Constant.getDefaultPatrolReminder());
        this.Switch_patrolReminder.setChecked(patrolReminder);

        this.Switch_AutoPatrol.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean autoPatrol = AndroidUtil.loadSharedPreferences(this.mainView, "AutoPatrol", Constant.getDefaultAutoPatrol());
        this.Switch_AutoPatrol.setChecked(autoPatrol);

    }


    /**
     * Shows the AlreadyConnected text, with the device name in parentheses on a second line.
     */
    public void notifyBluetoothSppConnected(String blueToothDeviceName) {
        if (TextView_bluetoothSPP != null) {
            TextView_bluetoothSPP.setText(mainView.getString(R.string.AlreadyConnected) + "\n" + "(" + blueToothDeviceName + ")");
        }
    }

    public void notifyBluetoothSppDisConnected() {
        if (TextView_bluetoothSPP != null) {
            TextView_bluetoothSPP.setText(mainView.getString(R.string.NotConnected));
        }
    }

    /**
     * Regroups the expandable view so the Bluetooth group, which needs an enabled adapter, is
     * reconsidered.
     */
    public void onBluetoothConnected(){
        updateSettingItems();
    }

    /**
     * The volume slider's range and position come from AudioManager for Config's default stream,
     * so it shows the system volume rather than a stored preference. Any exception is caught and
     * logged, leaving the slider as it was.
     */
    public void setVolumeControl() {
        try {
            if (SeekBar_volumeControl != null) {
                AudioManager audioManager = (AudioManager) mainView.getSystemService(Context.AUDIO_SERVICE);
                SeekBar_volumeControl.setMax(audioManager.getStreamMaxVolume(Config.getDefaultStreamType()));
                SeekBar_volumeControl.setProgress(audioManager.getStreamVolume(Config.getDefaultStreamType()));
                SeekBar_volumeControl.setOnSeekBarChangeListener(mySeekBarChangeListener);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * Fills the dispatcher and video-chat spinners from the service's user names, plus the
     * watermark and UVC format spinners. Selections are restored without animation; listeners were
     * attached in initView. This needs a running service.
     */
    public void updateVideoSpinner() {
        String[] everyOneArray = mainView.getService().getAllUserNamesWithNotSet();
        if (Spinner_setVideoDispatcher != null) {
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), everyOneArray);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_setVideoDispatcher.setAdapter(adapter1);
            AndroidUtil.setDropDownWidth(mainView, Spinner_setVideoDispatcher, everyOneArray);

            // The stored value is a user id, 0 when unset, which the service turns into a position
            // in its user list. One is added because spinner position 0 precedes the users: a user
            // at list position 4 selects spinner position 5. A negative result leaves the
            // spinner's current selection.
            long id = AndroidUtil.loadSharedPreferences(mainView, "VideoDispatcher", 0L).longValue();
            Log.i("updateSpinnerVideoDispatcher", "id:" + id);
            int index = mainView.getService().getPositionFromAllUserItemList(id);
            if (index >= 0) {
                Spinner_setVideoDispatcher.setSelection(index + 1);
            }
        }

        if (Spinner_WatermarkLocation != null) {
            String[] obj_watermarkLocation = new String[]{mainView.getString(R.string.LatitudeAndLongitude), mainView.getString(R.string.GeographicLocation)};
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), obj_watermarkLocation);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_WatermarkLocation.setAdapter(adapter1);
            AndroidUtil.setDropDownWidth(mainView, Spinner_WatermarkLocation, obj_watermarkLocation);

            // Watermark location is stored as a position: 0 for latitude and longitude, 1 for
            // geographic location.
            int watermarkLocation = AndroidUtil.loadSharedPreferences(mainView, Constant.WatermarkLocation, Constant.getDefaultWatermarkLocation());
            Spinner_WatermarkLocation.setSelection(watermarkLocation);
        }

        if (Spinner_VideoChatObject != null) {
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), everyOneArray);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_VideoChatObject.setAdapter(adapter1);
            AndroidUtil.setDropDownWidth(mainView, Spinner_VideoChatObject, everyOneArray);

            long id = AndroidUtil.loadSharedPreferences(mainView, "VideoChatObject", 0L).longValue();
            Log.i("updateSpinnerVideoChatObject", "id:" + id);
            int index = mainView.getService().getPositionFromAllUserItemList(id);
            if (index >= 0) {
                Spinner_VideoChatObject.setSelection(index + 1);
            }
        }

        // The UVC frame format is stored as a position: 0 for YUYV and 1 for MJPEG.
        if (Spinner_UVCCameraFormat != null) {
            String[] obj_UVCCameraFormat = new String[]{"YUYV", "MJPEG"};
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), obj_UVCCameraFormat);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_UVCCameraFormat.setAdapter(adapter1);
            AndroidUtil.setDropDownWidth(mainView, Spinner_UVCCameraFormat, obj_UVCCameraFormat);

            int uvcFrameFormat = AndroidUtil.loadSharedPreferences(mainView, Constant.UvcFrameFormat, Constant.getDefaultUvcFrameFormat());
            Spinner_UVCCameraFormat.setSelection(uvcFrameFormat);
        }
    }

    /**
     * Rebuilds the auto-exit and auto-return spinners with the same choice arrays as
     * initViewNeedService. Stored positions keep their meaning only while the 20-second version
     * check gives the same result.
     */
    public void UpdatePttSpinner() {
        if (Spinner_AutoExitPrivateCall != null) {
            String[] obj_autoPrivate;
            if (Config.isToooairVersion()) {
                obj_autoPrivate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "20"), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            } else {
                obj_autoPrivate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            }
            int AutoExitPrivateCall = AndroidUtil.loadSharedPreferences(mainView, "AutoExitPrivateCall", Constant.getDefaultAutoExitPrivateCall());
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), obj_autoPrivate);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_AutoExitPrivateCall.setAdapter(adapter1);
            Spinner_AutoExitPrivateCall.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_AutoExitPrivateCall.setSelection(AutoExitPrivateCall, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_AutoExitPrivateCall, obj_autoPrivate);
        }

        if (Spinner_AutoReturnDefaultGroup != null) {
            String[] obj_AutoReturn;
            if (Config.isToooairVersion()) {
                obj_AutoReturn = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "20"), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            } else {
                obj_AutoReturn = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            }
            int AutoReturnDefaultGroup = AndroidUtil.loadSharedPreferences(mainView, Constant.AutoReturnDefaultGroup, Constant.getDefaultAutoReturnDefaultGroup());
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), obj_AutoReturn);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_AutoReturnDefaultGroup.setAdapter(adapter1);
            Spinner_AutoReturnDefaultGroup.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_AutoReturnDefaultGroup.setSelection(AutoReturnDefaultGroup, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_AutoReturnDefaultGroup, obj_AutoReturn);
        }

    }

    /**
     * Skin 1 uses the custom item layout and every other skin the black one. The value is read at
     * each adapter creation, so it reflects skinType as loaded by the last initView.
     */
    public int getSpinnerItemLayout() {
        if (skinType == 1) {
            return R.layout.simple_spinner_item_custom;
        } else {
            return R.layout.simple_spinner_item_black;
        }
    }

    /**
     * Ignores null or empty dates. In a date containing slashes, the slashes become dashes.
     * Outside China it then gets an end-of-day time, is converted by CommonUtil.transTime with the
     * stored server time-zone index, and is formatted back to year-month-day. Dates without
     * slashes are shown as given.
     */
    public void updateBillExpireTime(String date) {
        if (!TextUtils.isEmpty(date)) {
            if (date.contains("/")) {
                date = date.replaceAll("/", "-");
                Log.i("HandleBillExpireTime", "date:" + date);
                if (!CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
                    date += " 23:59:59";
                    int loc_timezoneEnIndex = AndroidUtil.loadSharedPreferences(mainView, Constant.ServerTimeZoneEn, Constant.getDefaultServerTimeZoneEn());
                    Calendar bijingTime = CommonUtil.transTime(loc_timezoneEnIndex, date, 1);
                    SimpleDateFormat bijingSdf = new SimpleDateFormat("yyyy-MM-dd");
                    date = bijingSdf.format(bijingTime.getTime());
                }
            }

            if (TextView_expireDate != null) {
                TextView_expireDate.setVisibility(View.VISIBLE);
                TextView_expireDate.setText(date);
                setVisibility(TextView_expireDate_head,View.VISIBLE);
            }
        }
    }

    public void onLocaleChanged() {
        updateTTSEngineVisibility();
    }

    /**
     * The connecting text is written only while no SPP device is connected, so a second device
     * connecting does not replace an AlreadyConnected label.
     */
    public void notifyBluetoothSppConnecting(String blueToothDeviceName) {
        if (MyBluetoothSPPManager.getInstance(mainView.getService()).getAlreadyConnectedNames().size() == 0) {
            if (TextView_bluetoothSPP != null) {
                TextView_bluetoothSPP.setText(mainView.getString(R.string.Connecting) + "\n" + "(" + blueToothDeviceName + ")");
            }
        }
    }

    /**
     * A null StorageInfo hides the matching row. The default-location row needs external storage
     * and Config.canChangeStorageLocation. Sizes are shown after Total: and Available: exactly as
     * StorageInfo holds them, and the final updateSettingItems lets the storage group grow or
     * shrink to match.
     */
    public void updateStorageInfo() {
        StorageInfo storageInfo = AndroidUtil.getInternalStorage(mainView);
        if (storageInfo != null) {
            setVisibility(RelativeLayout_InternalStorage,View.VISIBLE);
            if (TextView_InternalStorage_Total != null) {
                TextView_InternalStorage_Total.setText(mainView.getString(R.string.Total) + ":" + storageInfo.totalSize);
            }

            if (TextView_InternalStorage_Available != null) {
                TextView_InternalStorage_Available.setText(mainView.getString(R.string.Available) + ":" + storageInfo.availableSize);
            }
        }else{
            setVisibility(RelativeLayout_InternalStorage,View.GONE);
        }

        storageInfo = AndroidUtil.getExternalStorage(mainView);
        if (storageInfo != null) {
            if (Config.canChangeStorageLocation()) {
                setVisibility(RelativeLayout_DefaultStorageLocation,View.VISIBLE);
            }else{
                setVisibility(RelativeLayout_DefaultStorageLocation,View.GONE);
            }
            setVisibility(RelativeLayout_ExternalStorage,View.VISIBLE);

            if (TextView_ExternalStorage_Total != null) {
                TextView_ExternalStorage_Total.setText(mainView.getString(R.string.Total) + ":" + storageInfo.totalSize);
            }

            if (TextView_ExternalStorage_Available != null) {
                TextView_ExternalStorage_Available.setText(mainView.getString(R.string.Available) + ":" + storageInfo.availableSize);
            }
        }else{
            setVisibility(RelativeLayout_DefaultStorageLocation,View.GONE);
            setVisibility(RelativeLayout_ExternalStorage,View.GONE);
        }

        updateSettingItems();
    }

    /**
     * When the service exists, the user list is refreshed once if any of the dispatcher,
     * video-chat or prompted-user rows is visible; the else-if chain stops a second refresh.
     * Storage figures are re-read each time this runs.
     */
    public void doOnShowSetting() {
        if (mainView.getService() != null) {
            if (RelativeLayout_setVideoDispatcher != null && RelativeLayout_setVideoDispatcher.getVisibility() == View.VISIBLE) {
                mainView.getService().updateAllUserItemlList();
            } else if (RelativeLayout_VideoChatObject != null && RelativeLayout_VideoChatObject.getVisibility() == View.VISIBLE) {
                mainView.getService().updateAllUserItemlList();
            } else if (RelativeLayout_setPromptedUser != null && RelativeLayout_setPromptedUser.getVisibility() == View.VISIBLE) {
                mainView.getService().updateAllUserItemlList();
            }
        }
        updateStorageInfo();
    }

    /**
     * The black-white version keeps the layout's name colour; every other version applies the
     * given colour.
     */
    public void setNameTextViewTextColor(int textColor) {
        if(Config.VersionType == Config.VERSION_yl_blackwhite){
            return ;
        }
        TextView_name.setTextColor(textColor);
    }

    /**
     * Without a Bluetooth engine or device, the label is unchanged. Otherwise it shows the
     * bluetoothPTTButton text, then on a new line the device name and the battery label with the
     * percentage, for example 75%. The second line, from the newline to the end, is drawn at 0.8
     * scale.
     */
    public void onBluetoothBatteryChange(int battery) {
        if (mainView.getBluetoothEngine() != null) {
            BluetoothDevice device = mainView.getBluetoothEngine().getBluetoothDevice();
            if (device != null) {
                String deviceName = MyBluetoothBLEManager.getBlueToothDeviceName(device);
                String newText = mainView.getString(R.string.bluetoothPTTButton) + "\n" + "(" + deviceName + "," + mainView.getString(R.string.battery) + ":" + battery + "%)";
                Spannable str = new SpannableStringBuilder(newText);
                str.setSpan(new RelativeSizeSpan(0.8f), newText.indexOf("\n"), newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView_bluetoothPTTKey.setText(str);
            }
        }
    }

    /**
     * Posts to MainView's handler, so callers on other threads do not touch the views directly.
     * The time shown is when the runnable runs, formatted MM-dd HH:mm:ss, with a leading colon on
     * the black-white version. Longitude and latitude print as float text after their labels, and
     * exceptions are logged.
     */
    public void notifyRealSetGps(float lng,float lat) {

        mainView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextView_Time_LastLocation != null) {
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd HH:mm:ss");
                        if (Config.VersionType == Config.VERSION_yl_blackwhite) {
                            TextView_Time_LastLocation.setText(":" + dateFormat1.format(new Date()));
                        } else {
                            TextView_Time_LastLocation.setText(dateFormat1.format(new Date()));
                        }
                    }

                    if (TextView_Lng != null) {
                        TextView_Lng.setText(mainView.getString(R.string.Lng) + ":" + lng);
                        TextView_Lat.setText(mainView.getString(R.string.Lat) + ":" + lat);
                    }
                } catch (Exception ex) {
                    Log.e("notifyRealSetGps", "Exception:" + ex.getMessage());
                }
            }
        });
    }

    /**
     * Null-safe visibility setter, used for rows that some layouts lack.
     */
    public void setVisibility(View view,int visibility)
    {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public String[] getMaps() {
        ArrayList<String> mapsList = new ArrayList<>();
        // Google and Mapbox are offered outside China, or for version type 514. Baidu is offered
        // only for the package "com.jaltatix". The result can be an empty array.
        if (!CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView)) || Config.IsVersionType(Config.Version_SwitchMap)) {
            mapsList.add("Google");
           mapsList.add("Mapbox");
        }

        if (mainView.getPackageName().equals("com.jaltatix")) {
            mapsList.add("Baidu");
        }
        // List order fixes spinner positions for the Map preference. Google is 0, Mapbox 1 and
        // Baidu 2 when all three appear, but Baidu is 0 when it appears alone, so the same stored
        // value can name a different map on another build.
        String[] maps = new String[mapsList.size()];
        return mapsList.toArray(maps);
    }
    /**
     * Returns the static array itself, not a copy. After setVideoSize, both static fields can
     * refer to the same array, so editing the returned array changes both lookups.
     */
    public String[] getVideoRecordResolution() {
        return VideoCallResolution;
    }

    /**
     * Values in seconds, in the same order as the alarm-delay labels in initViewNeedService, with
     * 0 matching NotLimited; a new list is built on every call.
     */
    public ArrayList<String> getAlarmDelayTime() {
        ArrayList<String> alarm_delay_time_list = new ArrayList<>();
        alarm_delay_time_list.add("0");
        alarm_delay_time_list.add("15");
        alarm_delay_time_list.add("30");
        alarm_delay_time_list.add("60");
        alarm_delay_time_list.add("120");
        alarm_delay_time_list.add("240");
        return alarm_delay_time_list;
    }

    /**
     * Degrees, in the same order as the tilt-angle labels; like getAlarmDelayTime, it builds a new
     * list on every call.
     */
    public ArrayList<String> getFallTiltAngle() {
        ArrayList<String> alarm_delay_time_list = new ArrayList<>();
        alarm_delay_time_list.add("15");
        alarm_delay_time_list.add("30");
        alarm_delay_time_list.add("45");
        alarm_delay_time_list.add("60");
        return alarm_delay_time_list;
    }

    /**
     * Returns the position whose label, with every P removed, equals the given height; for
     * example, 720P becomes 720. No match, or an empty array, returns 0.
     */
    public int getVideoRecordResolutionIndex(int finalRecordResolution) {
        int index = 0;
        String[] resolutionStringArray = getVideoRecordResolution();
        for (int i = 0; i < resolutionStringArray.length; i++) {
            String res = resolutionStringArray[i];
            res = res.replace("P", "");
            int recordResolution = Integer.valueOf(res);
            if (recordResolution == finalRecordResolution) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Shows a dialog prefilled with the stored MQTT address. On a valid entry, the address is
     * saved, shown on the MQTT label, the dialog is dismissed and the service reconnects MQTT; an
     * invalid entry leaves the dialog open with a toast.
     */
    public void setMqttUrl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
        builder.setTitle(mainView.getString(R.string.MqttUrl));
        final View dialog_updatemqtturl = mainView.getLayoutInflater().inflate(R.layout.dialog_updatemqtturl, null);
        builder.setView(dialog_updatemqtturl);
        builder.setIcon(R.drawable.alert);
        builder.setNeutralButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        final AlertDialog alertDialog = builder.create();
        AndroidUtil.setAlertDialogWindow(alertDialog);
        // The dialog is shown before getButton because AlertDialog creates its buttons only when
        // shown. The OK listener is set on the button directly, replacing the builder's
        // dismiss-on-tap handling, so the dialog stays open until input passes.
        alertDialog.show();
        AndroidUtil.setAlertDialogButton(alertDialog, false);
        EditText EditText_mqtturl = (EditText) dialog_updatemqtturl.findViewById(R.id.EditText_mqtturl);
        String mqttUrl = AndroidUtil.loadSharedPreferences(mainView, Constant.MqttUrl, Constant.getDefaultMqttUrl());
        EditText_mqtturl.setText(mqttUrl);
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mqttUrl = ((EditText) dialog_updatemqtturl.findViewById(R.id.EditText_mqtturl)).getText().toString();
                if (TextUtils.isEmpty(mqttUrl)) {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.PleaseInputAddress));
                } else {
                    // The pattern requires letters, then ://, then no whitespace. An entry without
                    // a scheme prefix gets the IncorrectFormat toast, and an empty entry gets
                    // PleaseInputAddress.
                    boolean isUrl = mqttUrl.matches("[a-zA-z]+://[^\\s]*");
                    if (!isUrl) {
                        AndroidUtil.showToast(mainView, mainView.getString(R.string.IncorrectFormat));
                    } else {
                        AndroidUtil.saveSharedPreferences(mainView, Constant.MqttUrl, mqttUrl);
                        TextView_MqttUrl.setText(mqttUrl);
                        AndroidUtil.dismissDialog(alertDialog);
                        mainView.getService().reConnectMqtt();
                    }
                }
            }
        });
    }

    /**
     * Builds the resolution choices from one of three sources. With no built-in camera, or on one
     * version type, it uses the UVC camera's preview sizes when the service has one; another
     * version type gets all four fixed heights; otherwise it uses the device's supported video
     * sizes. A null size list leaves the previous arrays. Two device checks then replace both
     * arrays, another version replaces only the call array, and the spinners are rebound.
     */
    public void setVideoSize() {
        Log.e(TAG, "setVideoSize");
        if (CameraUtil.getNumberOfCameras() <= 0 || Config.VersionType == Config.VERSION_zfy_M520) {
            if (mainView.getService() != null && mainView.getService().hasUVCCamera()) {
                List<Size> videoSizes = mainView.getService().getSupportedPreviewSizes();
                if (videoSizes != null) {
                    ArrayList<String> data = new ArrayList<>();
                    // Each height is kept only when AndroidUtil reports a matching size. Support
                    // for 480 and 720 gives 480P, 720P; with none supported, both arrays become
                    // empty.
                    if (AndroidUtil.isUVCCameraSupportedPreviewSize(videoSizes, 320)) {
                        data.add("320P");
                    }
                    if (AndroidUtil.isUVCCameraSupportedPreviewSize(videoSizes, 480)) {
                        data.add("480P");
                    }
                    if (AndroidUtil.isUVCCameraSupportedPreviewSize(videoSizes, 720)) {
                        data.add("720P");
                    }
                    if (AndroidUtil.isUVCCameraSupportedPreviewSize(videoSizes, 1080)) {
                        data.add("1080P");
                    }
                    data.trimToSize();
                    String[] obj = new String[data.size()];
                    data.toArray(obj);
                    // Both static fields receive the same array object here, and likewise in the
                    // branches below.
                    VideoCallResolution = obj;
                    VideoUploadResolution = obj;
                }
            }
        } else if (Config.VersionType == Config.VERSION_Keda) {
            ArrayList<String> data = new ArrayList<>();
            data.add("320P");
            data.add("480P");
            data.add("720P");
            data.add("1080P");
            data.trimToSize();
            String[] obj = new String[data.size()];
            data.toArray(obj);
            VideoCallResolution = obj;
            VideoUploadResolution = obj;
        } else {
            List videoSizes = AndroidUtil.getSupportedVideoSizes(mainView);
            if (videoSizes != null) {
                Log.e(TAG, "setVideoSize:getSupportedVideoSizes:" + videoSizes.size());
                ArrayList<String> data = new ArrayList<>();
                if (AndroidUtil.isSupportedPreviewSize(videoSizes, 320)) {
                    data.add("320P");
                }
                if (AndroidUtil.isSupportedPreviewSize(videoSizes, 480)) {
                    data.add("480P");
                }
                if (AndroidUtil.isSupportedPreviewSize(videoSizes, 720)) {
                    data.add("720P");
                }
                if (AndroidUtil.isSupportedPreviewSize(videoSizes, 1080)) {
                    data.add("1080P");
                }
                data.trimToSize();
                String[] obj = new String[data.size()];
                data.toArray(obj);
                VideoCallResolution = obj;
                VideoUploadResolution = obj;
            }
        }

        if (Config.isT706Device() || Config.VersionType == Config.VERSION_N60) {
            VideoCallResolution = new String[]{"120P", "144P", "240P", "320P", "480P", "720P"};
            VideoUploadResolution = new String[]{"120P", "144P", "240P", "320P", "480P", "720P"};
        }

        if (Config.VersionType == Config.VERSION_Anguxin) {
            VideoCallResolution = new String[]{"240P", "320P", "480P"};
        }
        setVideoResolutionAdapter();
    }

    public String[] getVideoUploadResolution() {
        return VideoUploadResolution;
    }

    /**
     * Same matching as getVideoRecordResolutionIndex but on the upload array, returning the first
     * matching position or 0.
     */
    public int getVideoUploadResolutionIndex(int value) {
        String[] data = getVideoUploadResolution();
        for (int i = 0; i < data.length; i++) {
            String videoSizeIndex = data[i].replace("P", "");
            if (Integer.valueOf(videoSizeIndex) == value) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The unread count is stored per user under message_ plus the service id. A positive count is
     * shown on the badge, and zero or less hides the badge; this needs a running service.
     */
    public void updateMessageNum() {
        if (TextView_messageNum != null) {
            int messageNum = AndroidUtil.loadSharedPreferences(mainView, "message_" + mainView.getService().getId(), 0);
            if (messageNum > 0) {
                TextView_messageNum.setVisibility(View.VISIBLE);
                TextView_messageNum.setText(messageNum + "");
            } else {
                TextView_messageNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Regroups so changes in check-in visibility reach the expandable view.
     */
    public void showCheckIn() {
        updateSettingItems();
    }

    public void setSaveAudioSpinnerSelection(int pos) {
        Spinner_saveAudio.setSelection(pos, true);
    }

    /**
     * Status 0 shows NotConnected, 1 AlreadyConnected and 2 PermissionDenied; any other value
     * leaves the label as it was. This needs a service with a UVC camera manager.
     */
    public void updateUVCCameraStatus() {
        Log.e(TAG, "updateUVCCameraStatus");
        if (TextView_UVCCamera_Status != null) {
            if (mainView.getService().getUVCCameraManager().getStatus() == 0) {
                TextView_UVCCamera_Status.setText(mainView.getString(R.string.NotConnected));
            } else if (mainView.getService().getUVCCameraManager().getStatus() == 1) {
                TextView_UVCCamera_Status.setText(mainView.getString(R.string.AlreadyConnected));
            } else if (mainView.getService().getUVCCameraManager().getStatus() == 2) {
                TextView_UVCCamera_Status.setText(mainView.getString(R.string.PermissionDenied));
            }
        }
    }

    /**
     * Only a granted floating-window permission re-shows the microphone row and regroups; a denial
     * changes nothing.
     */
    public void onFloatPermissionResult() {
        if (AndroidUtil.hasFloatPermission(mainView)) {
            AndroidUtil.setViewVisibility(RelativeLayout_displayMicrophone, View.VISIBLE);
            updateSettingItems();
        }
    }

    /**
     * Writes fixed-text labels with the stored base height, the stored climbing threshold and the
     * given current height. The three labels are used without null checks, so this needs a layout
     * that contains the status row's views.
     */
    public void updateHeight(double height) {
        float BaseHeight = AndroidUtil.loadSharedPreferences(mainView, Constant.BaseHeight, Constant.getDefaultBaseHeight());
        TextView_BaseHeight.setText("基准高度：" + BaseHeight);
        int ClimbingHeight = AndroidUtil.loadSharedPreferences(mainView, Constant.ClimbingHeight, Constant.getDefaultClimbingHeight());
        TextView_ClimbingHeight.setText("高度阈值：" + ClimbingHeight);
        TextView_CurrentHeight.setText("当前高度：" + height);
    }

    /**
     * Same precondition as updateHeight: the heart-rate label must exist in the inflated layout.
     */
    public void updateCurrentHeartRate(float heartRate) {
        TextView_CurrentHeartRate.setText("当前心率：" + heartRate);
    }

    /**
     * updateSettingChecked attaches the listener after setting the U-disk state, so a setChecked
     * here that changes the state does notify MainView's listener.
     */
    public void setUDiskMode(boolean UDiskMode) {
        if (Switch_UDiskMode != null) {
            Switch_UDiskMode.setChecked(UDiskMode);
        }
    }

    /**
     * Forwards a tap on the Bluetooth state row to the service's bluetoothStateClick.
     */
    class BluetoothStateClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mainView.getService().bluetoothStateClick();
        }
    }

    /**
     * Returns false, so the long press is not consumed, and the click listener can also fire when
     * the finger lifts.
     */
    class BluetoothStateLongClickEvent implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            mainView.getService().bluetoothStateLongClick();
            return false;
        }
    }

    /**
     * Builds the parts the expand view asks for. Group headers are inflated fresh on each call,
     * titled from settingGroupNames and given a down arrow. Child containers are new ExpandLayout
     * instances, and dividers are 1-pixel gray lines.
     */
    class SettingExpandViewAdapter implements MyExpandView.MyExpandViewAdapter {

        @Override
        public View getGroupView(int groupPosition) {
            View item = null;
            // SkinType is re-read here instead of using the field, so headers follow a changed
            // preference even before initView runs again.
            int SkinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
            if (SkinType == 1) {
                if (Config.isQiXiangDevice()) {
                    item = LayoutInflater.from(mainView).inflate(R.layout.item_exlist_group_qixiang, null, false);
                } else {
                    item = LayoutInflater.from(mainView).inflate(R.layout.item_exlist_group_black, null, false);
                }
            } else {
                item = LayoutInflater.from(mainView).inflate(R.layout.item_exlist_group, null, false);
            }
            TextView TextView_name = (TextView) item.findViewById(R.id.TextView_name);
            ImageView ImageView_icon = (ImageView) item.findViewById(R.id.ImageView_icon);
            // groupPosition must be a valid index into settingGroupNames, which updateSettingItems
            // keeps aligned with settingItems.
            TextView_name.setText(settingGroupNames.get(groupPosition));
            ImageView_icon.setImageResource(R.drawable.arrow_down);
            return item;
        }

        @Override
        public ExpandLayout getChildView(int groupPosition) {
            ExpandLayout expandLayout = new ExpandLayout(mainView);
            expandLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            expandLayout.init(false);
            return expandLayout;
        }

        @Override
        public View getDividerView(int groupPosition) {
            View divider = new View(mainView);
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(mainView.getResources().getColor(R.color.gray));
            return divider;
        }
    }
}
