package com.jaltatix.manager;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.engine.MyBluetoothSPPManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextView;

public class SettingViewManager {
    private static final String TAG = SettingViewManager.class.getSimpleName();
    private ImageView ImageView_qrcode;
    private ImageView ImageView_setting_back;
    private LinearLayout LinearLayout_autoConnectBluetoothBLE;
    private LinearLayout LinearLayout_setting_content;
    private RadioButton RadioButton_PTT;
    private RadioButton RadioButton_SOS;
    private RadioGroup RadioGroup_blueToothFunction;
    private RelativeLayout RelativeLayout_AddWatermark;
    private RelativeLayout RelativeLayout_AlarmDelayTime;
    private RelativeLayout RelativeLayout_AppList;
    private RelativeLayout RelativeLayout_AppSetting;
    private RelativeLayout RelativeLayout_AudioSource;
    private RelativeLayout RelativeLayout_AutoExitPrivateCall;
    private RelativeLayout RelativeLayout_AutoPatrol;
    private RelativeLayout RelativeLayout_AutoReturnDefaultGroup;
    private RelativeLayout RelativeLayout_AutomaticRotation;
    private RelativeLayout RelativeLayout_BluetoothAudioMode;
    private RelativeLayout RelativeLayout_BluetoothLoudnessEnhance;
    private RelativeLayout RelativeLayout_BrightScreenWhenCalling;
    private RelativeLayout RelativeLayout_BrightScreenWhenReceiving;
    private RelativeLayout RelativeLayout_DefaultMenu;
    private RelativeLayout RelativeLayout_DefaultStorageLocation;
    private RelativeLayout RelativeLayout_DoubleCodeStreams;
    private RelativeLayout RelativeLayout_EnableH265Encoding;
    private RelativeLayout RelativeLayout_EnablePTT;
    private RelativeLayout RelativeLayout_EnableSleep;
    private RelativeLayout RelativeLayout_EndReceivePrompt;
    private RelativeLayout RelativeLayout_EndSendPrompt;
    private RelativeLayout RelativeLayout_EnterSpeakerGroup;
    private RelativeLayout RelativeLayout_ExternalStorage;
    private RelativeLayout RelativeLayout_FallAlarm;
    private RelativeLayout RelativeLayout_FallTiltAngle;
    private RelativeLayout RelativeLayout_FenceEvent;
    private RelativeLayout RelativeLayout_FenceManager;
    private RelativeLayout RelativeLayout_HangUpGroup;
    private RelativeLayout RelativeLayout_InternalStorage;
    private RelativeLayout RelativeLayout_KeepScreenOn;
    private RelativeLayout RelativeLayout_KnobFunction;
    private RelativeLayout RelativeLayout_LastLocation;
    private RelativeLayout RelativeLayout_MarkPointManager;
    private RelativeLayout RelativeLayout_MessageList;
    private RelativeLayout RelativeLayout_MqttUrl;
    private RelativeLayout RelativeLayout_PTTLimitTime;
    private RelativeLayout RelativeLayout_ReceiveSOS;
    private RelativeLayout RelativeLayout_RecordingVolume;
    private RelativeLayout RelativeLayout_Rollover;
    private RelativeLayout RelativeLayout_ShowNameOnMap;
    private RelativeLayout RelativeLayout_ShowOfflineUser;
    private RelativeLayout RelativeLayout_ShowPatrolPointOnMap;
    private RelativeLayout RelativeLayout_SoundMode;
    private RelativeLayout RelativeLayout_Speex;
    private RelativeLayout RelativeLayout_StandbyDisplay;
    private RelativeLayout RelativeLayout_StartReceivePrompt;
    private RelativeLayout RelativeLayout_StartSendPrompt;
    private RelativeLayout RelativeLayout_Status;
    private RelativeLayout RelativeLayout_TTSEngine;
    private RelativeLayout RelativeLayout_UDiskMode;
    private RelativeLayout RelativeLayout_UVCCamera;
    private RelativeLayout RelativeLayout_UVCCameraFormat;
    private RelativeLayout RelativeLayout_VideoChatObject;
    private RelativeLayout RelativeLayout_VideoSegmentationStorage;
    private RelativeLayout RelativeLayout_VideoUploadResolution;
    private RelativeLayout RelativeLayout_VideoVolumeControl;
    private RelativeLayout RelativeLayout_WatermarkLocation;
    private RelativeLayout RelativeLayout_adaptiveDecoding;
    private RelativeLayout RelativeLayout_addRemark;
    private RelativeLayout RelativeLayout_autoLogOff;
    private RelativeLayout RelativeLayout_autoLogin;
    private RelativeLayout RelativeLayout_autoReceiveVoiceCall;
    private RelativeLayout RelativeLayout_autoStartUI;
    private RelativeLayout RelativeLayout_autoVideoRecord;
    private RelativeLayout RelativeLayout_bigPTT;
    private RelativeLayout RelativeLayout_blueToothFunction;
    private RelativeLayout RelativeLayout_bluetoothSPP;
    private RelativeLayout RelativeLayout_bluetoothState;
    private View Setting_View1;

    /**
     * Builds the settings page. It inflates one layout, binds every widget from that layout, then
     * applies a long run of visibility rules in source order. Rules run last-writer-wins, so a row
     * hidden by one block can be shown again by a later block, and the reverse. When adding a
     * rule, pick its position with that in mind. Any widget called directly with no null check
     * must exist in every layout variant, because findViewById returns null for an id the inflated
     * layout lacks.
     */
    public void initView() {
        // Both values must be read before inflating, because skinType picks the layout and
        // isBigPTT later hides the display-PTT row.
        skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
        isBigPTT = AndroidUtil.loadSharedPreferences(mainView, "BigPTT", Constant.getDefaultDisplayBigPTT(mainView));


        // Skin 1 uses one of two dark layouts. Every other skin falls through to the VersionType
        // check, then the isBlackBG check, then the default layout. All of the lookups below run
        // against whichever layout wins here.
        if (skinType == 1) {
            if (Config.isQiXiangDevice())
                View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting_qixiang, null);
            else
                View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting_black, null);
        } else {
            if (Config.VersionType == 158)
                View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting_blackwhite, null);
            else if (Config.isBlackBG()) {
                View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting_whiteyellow, null);
            } else {
                View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting, null);
            }
        }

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

        TextView_logout = View_Setting.findViewById(R.id.logout);
        ImageView_setting_back = View_Setting.findViewById(R.id.ImageView_back);

        RelativeLayout_resolution = View_Setting.findViewById(R.id.RelativeLayout_resolution);

        RelativeLayout_UVCCameraFormat = View_Setting.findViewById(R.id.RelativeLayout_UVCCameraFormat);

        Spinner_resolution = View_Setting.findViewById(R.id.Spinner_resolution);


        RelativeLayout_systemSetting = View_Setting.findViewById(R.id.RelativeLayout_systemSetting);

        RelativeLayout_AppSetting = View_Setting.findViewById(R.id.RelativeLayout_AppSetting);

        Switch_SoundMode = View_Setting.findViewById(R.id.Switch_SoundMode);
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

        // This is null-checked because the MQTT URL text is not present in every layout variant.
        if (TextView_MqttUrl != null) {
            String mqttUrl = AndroidUtil.loadSharedPreferences(mainView, Constant.MqttUrl, Constant.getDefaultMqttUrl());
            TextView_MqttUrl.setText(mqttUrl);
        }

        // The MQTT URL row is visible only when MQTT is enabled.
        if (Config.EnableMqtt())
            AndroidUtil.setViewVisibility(RelativeLayout_MqttUrl, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_MqttUrl, View.GONE);

        if (Config.canChangeLanguage(mainView))
            AndroidUtil.setViewVisibility(RelativeLayout_language, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_language, View.GONE);

        if (TextView_privacyPolicyLink != null) {
            String link = AndroidUtil.loadSharedPreferences(mainView, Constant.PrivacyPolicyLink, Constant.getDefaultPrivacyPolicyLink());
            TextView_privacyPolicyLink.setText(link);
            TextView_privacyPolicyLink.setTextSize(13.0f);
        }

        // The privacy-policy row shows only on a big screen for this build; in every other case it
        // is hidden.
        if (Config.isToooairVersion() && AndroidUtil.isBigScreen(mainView))
            AndroidUtil.setViewVisibility(RelativeLayout_privacyPolicy, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_privacyPolicy, View.GONE);

        if (Config.VersionType == 69 || Config.VersionType == 310)
            AndroidUtil.setViewVisibility(RelativeLayout_Rollover, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_Rollover, View.GONE);

        if (Config.VersionType == 342)
            AndroidUtil.setViewVisibility(RelativeLayout_Status, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_Status, View.GONE);


        // The auto-patrol row is hidden on every build at this point; VersionType 179 hides it
        // again later.
        setVisibility(RelativeLayout_AutoPatrol, View.GONE);

        // The QR code image is shown only when adding buddies is enabled in preferences.
        if (ImageView_qrcode != null) {
            boolean enableAddBuddy = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableAddBuddy, Constant.getDefaultEnableAddBuddy());
            if (enableAddBuddy)
                ImageView_qrcode.setVisibility(View.VISIBLE);
            else
                ImageView_qrcode.setVisibility(View.GONE);
        }
        if (RelativeLayout_AudioSource != null)
            RelativeLayout_AudioSource.setVisibility(View.VISIBLE);

        // A colon is appended to the inflated label text. This works only once per label, because
        // initView inflates a fresh view each time. Reusing the same views would give a double
        // colon.
        TextView_expireDate_head.setText(TextView_expireDate_head.getText() + ":");
        TextView_account_head.setText(TextView_account_head.getText() + ":");
        TextView_name_head.setText(TextView_name_head.getText() + ":");

        if (TextView_Time_LastLocation != null) {
            TextView_Time_LastLocation.setText(mainView.getString(R.string.Empty));
            // The fixed 13sp size applies only on normal screens, with text enlarging off, and not
            // for VersionType 158.
            if (!Config.needEnlargeTextSize() && !mainView.isSmallScreen() && Config.VersionType != 158)
                TextView_Time_LastLocation.setTextSize(13.0f);
        }

        if (TextView_Lng != null) {
            // TextView_Lat is assumed to exist wherever TextView_Lng does, because it is
            // dereferenced under the Lng check alone.
            TextView_Lng.setText(mainView.getString(R.string.Empty));
            TextView_Lat.setText(mainView.getString(R.string.Empty));
            if (!Config.needEnlargeTextSize() && !mainView.isSmallScreen() && Config.VersionType != 158) {
                TextView_Lng.setTextSize(13.0f);
                TextView_Lat.setTextSize(13.0f);
            }
        }

        if (RelativeLayout_AutoExitPrivateCall != null)
            RelativeLayout_AutoExitPrivateCall.setVisibility(View.VISIBLE);

        // The row follows the saved preference, so it changes only when the settings view is
        // rebuilt.
        boolean enableAutoReturn = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableAutoReturnDefaultGroup, Constant.getDefaultEnableAutoReturnDefaultGroup());
        if (enableAutoReturn) {
            AndroidUtil.setViewVisibility(RelativeLayout_AutoReturnDefaultGroup, View.VISIBLE);
        } else {
            AndroidUtil.setViewVisibility(RelativeLayout_AutoReturnDefaultGroup, View.GONE);
        }


        if (RelativeLayout_BluetoothAudioMode != null) {
            RelativeLayout_BluetoothAudioMode.setVisibility(View.GONE);
        }


        if (Config.ShowLoudnessEnhancerSetting()) {
            RelativeLayout_loudnessEnhance.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
        }


        // The send-prompt rows start visible. Several version blocks below hide them again.
        setVisibility(RelativeLayout_StartSendPrompt,View.VISIBLE);
        setVisibility(RelativeLayout_EndSendPrompt,View.VISIBLE);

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


        if (TextView_bluetoothSPP != null) {
            TextView_bluetoothSPP.setGravity(Gravity.CENTER);
            TextView_bluetoothSPP.setText(mainView.getString(R.string.NotConnected));
        }

        // setMax must come before setProgress, because SeekBar clamps progress to the max in force
        // at that moment. Setting progress first against the default max of 100 would cut a stored
        // value above 100 down to 100.
        int loudnessEnhance_max = AndroidUtil.loadSharedPreferences(mainView, Constant.MaxLoudnessEnhance, Constant.getDefaultMaxLoudnessEnhance());
        SeekBar_loudnessEnhance.setMax(loudnessEnhance_max);
        int loudnessEnhance = AndroidUtil.loadSharedPreferences(mainView, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
        SeekBar_loudnessEnhance.setProgress(loudnessEnhance);
        SeekBar_loudnessEnhance.setOnSeekBarChangeListener(mySeekBarChangeListener);

        if (SeekBar_BluetoothLoudnessEnhance != null) {
            loudnessEnhance_max = AndroidUtil.loadSharedPreferences(mainView, Constant.MaxBluetoothLoudnessEnhance, Constant.getDefaultMaxBluetoothLoudnessEnhance());
            SeekBar_BluetoothLoudnessEnhance.setMax(loudnessEnhance_max);
            loudnessEnhance = AndroidUtil.loadSharedPreferences(mainView, Constant.BluetoothLoudnessEnhance, Constant.getDefaultBluetoothLoudnessEnhance());
            SeekBar_BluetoothLoudnessEnhance.setProgress(loudnessEnhance);
            SeekBar_BluetoothLoudnessEnhance.setOnSeekBarChangeListener(mySeekBarChangeListener);
        }

        if (SeekBar_RecordingVolume != null) {
            SeekBar_RecordingVolume.setMax(Config.getMaxRecordVolume());
            int recordingVolume = AndroidUtil.loadSharedPreferences(mainView, "RecordingVolume", Constant.getDefaultRecordingVolume());
            SeekBar_RecordingVolume.setProgress(recordingVolume);
            SeekBar_RecordingVolume.setOnSeekBarChangeListener(mySeekBarChangeListener);
        }

        int max = AndroidUtil.loadSharedPreferences(mainView, Constant.MaxVideoVolume, Constant.getDefaultMaxVideoVolume());
        if (SeekBar_VideoVolumeControl != null) {
            SeekBar_VideoVolumeControl.setMax(max);
            int videoVolumeControl = AndroidUtil.loadSharedPreferences(mainView, "VideoVolume", Constant.getDefaultVideoVolume());
            Log.i(TAG, "VideoVolume:" + videoVolumeControl);
            // The stored value is pulled back down to max for the next load. setProgress below
            // still receives the unclamped value, but SeekBar clamps progress to its max. For
            // example, with max 10 and a stored 15, the preference becomes 10 and the bar shows
            // 10.
            if (videoVolumeControl > max) {
                AndroidUtil.saveSharedPreferences(mainView, "VideoVolume", max);
            }
            SeekBar_VideoVolumeControl.setProgress(videoVolumeControl);
            SeekBar_VideoVolumeControl.setOnSeekBarChangeListener(mySeekBarChangeListener);
        }

        // The name shows the not-logged-in text until it is set elsewhere. A null stored account
        // shows as empty text.
        TextView_name.setText(mainView.getString(R.string.nowIsNotLogged));
        String account = AndroidUtil.loadSharedPreferences(mainView, "Account", null);
        TextView_account.setText(account);


        // The expiry date and its label are always hidden at this point.
        setVisibility(TextView_expireDate, View.GONE);
        setVisibility(TextView_expireDate_head, View.GONE);

        // SeekBar.getThumb() exists only from API 16, so on older systems the sliders keep their
        // default colours. SRC_ATOP tints only the opaque pixels of each drawable, which keeps the
        // thumb and track shapes.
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

        // The combined prompt row is hidden by default and shown again only for VersionType 101.
        RelativeLayout_prompt.setVisibility(View.GONE);

        RelativeLayout_bluetoothState.setOnClickListener(new BluetoothStateClickEvent());

        RelativeLayout_bluetoothState.setOnLongClickListener(new BluetoothStateLongClickEvent());

        // For example, version name "3.0" with VersionType 7 shows as "3.0.7".
        TextView_version.setText(AndroidUtil.getVersionName(mainView) + "." + Config.VersionType);

        // 设置音量控制
        setVolumeControl();
        //提示音音量控制 拖动条
        int currentVolume = AndroidUtil.loadSharedPreferences(mainView, "PromptVolumeControl", Constant.getDefaultPromptVolume());
        // The prompt volume range is fixed at 0..10. A stored value above 10 is shown as 10.
        SeekBar_promptVolumeControl.setMax(10);//设置最大值MAX
        SeekBar_promptVolumeControl.setProgress(currentVolume);//设置当前值
        SeekBar_promptVolumeControl.setOnSeekBarChangeListener(mySeekBarChangeListener);//拖动条变化监听
        //声音增强 拖动条 高度
        ViewGroup.LayoutParams layoutParams_loudnessEnhance = SeekBar_loudnessEnhance.getLayoutParams();
        // Slider heights use the dp30 dimension converted to pixels, so they scale with screen
        // density.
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

        // These widths are changed on params objects that were fetched earlier, and
        // setLayoutParams is not called again. The new widths take effect at the next layout pass.
        if (Config.VersionType == 329) {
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


        if (Spinner_setVideoDispatcher != null)
            Spinner_setVideoDispatcher.setOnItemSelectedListener(myAdapterViewSelectedListener);


        if (Spinner_WatermarkLocation != null)
            Spinner_WatermarkLocation.setOnItemSelectedListener(myAdapterViewSelectedListener);


        if (Spinner_VideoChatObject != null)
            Spinner_VideoChatObject.setOnItemSelectedListener(myAdapterViewSelectedListener);


        if (Spinner_UVCCameraFormat != null)
            Spinner_UVCCameraFormat.setOnItemSelectedListener(myAdapterViewSelectedListener);
        if (Spinner_VideoSegmentationStorage != null)
            Spinner_VideoSegmentationStorage.setOnItemSelectedListener(myAdapterViewSelectedListener);
        if (Spinner_DefaultStorageLocation != null)
            Spinner_DefaultStorageLocation.setOnItemSelectedListener(myAdapterViewSelectedListener);

        if (android.os.Build.MODEL.equals("T570")) {
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);
            RelativeLayout_speechPromptingStart.setVisibility(View.GONE);
            RelativeLayout_speechPromptingEnd.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);
        }

        if (Config.VersionType == 31) {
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

        // Visibility follows the default value of the auto-record setting, not the value the user
        // has saved.
        if (Constant.getDefaultAutoVideoRecord())
            AndroidUtil.setViewVisibility(RelativeLayout_autoVideoRecord, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_autoVideoRecord, View.GONE);

        if (Config.VersionType == 48 || Config.VersionType == 135) {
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

        if (Config.VersionType == 80) {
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

        if (Config.VersionType == 102) {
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
            // This height is one raw pixel, not dp, so the line stays hairline on every density.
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

            setNameTextViewTextColor(mainView.getResources().getColor(R.color.white));
            TextView_account.setTextColor(mainView.getResources().getColor(R.color.white));

            View_Setting.setBackgroundColor(mainView.getResources().getColor(R.color.black));
        }

        if (Config.VersionType == 90 || Config.VersionType == 130) {
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            Setting_View4.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
        }

        if (Config.VersionType == 106) {
            Setting_View4.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
        }

        if (Config.VersionType == 125) {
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

        // The system-setting row appears only when IsHome is true. It is hidden again later for
        // 158, 179 and 263.
        if (AndroidUtil.IsHome(mainView)) {
            RelativeLayout_autoStartUI.setVisibility(View.GONE);
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);


            RelativeLayout_systemSetting.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout_systemSetting.setVisibility(View.GONE);
        }

        // For this version, the single prompt row replaces the four per-event prompt rows. Two of
        // those rows can still be re-shown by the check near the end.
        if (Config.VersionType == 101) {
            RelativeLayout_prompt.setVisibility(View.VISIBLE);
            setVisibility(RelativeLayout_StartSendPrompt,View.GONE);
            setVisibility(RelativeLayout_EndSendPrompt,View.GONE);
            setVisibility(RelativeLayout_StartReceivePrompt,View.GONE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.GONE);
        }

        if (Config.VersionType == 90 || Config.VersionType == 106 || Config.VersionType == 25)
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);

        if (Config.IsZfyVersion()) {
            ImageView_setting_back.setVisibility(View.VISIBLE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);
            RelativeLayout_displayPTT.setVisibility(View.GONE);
            RelativeLayout_bigPTT.setVisibility(View.GONE);
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
        } else ImageView_setting_back.setVisibility(View.GONE);

        // The display-SOS switch is hidden whenever SOS cannot be sent, even if an earlier block
        // left it visible.
        if (!Config.CanSendSOS())
            RelativeLayout_displaySOS.setVisibility(View.GONE);

        if (Config.VersionType == 151 || Config.VersionType == 312) {
            RelativeLayout_AudioSource.setVisibility(View.GONE);
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);
        }

        // When the bluetooth setting is off, all bluetooth rows are hidden, including the optional
        // SPP and audio-mode rows.
        if (!Config.ShowBluetoothSetting()) {
            RelativeLayout_bluetoothState.setVisibility(View.GONE);
            RelativeLayout_blueToothFunction.setVisibility(View.GONE);
            setVisibility(RelativeLayout_bluetoothSPP,View.GONE);
            if (RelativeLayout_BluetoothAudioMode != null) {
                RelativeLayout_BluetoothAudioMode.setVisibility(View.GONE);
            }
        }

        if (Config.VersionType == 158)
            RelativeLayout_systemSetting.setVisibility(View.GONE);

        // With the big PTT button on, the display-PTT switch is hidden.
        if (isBigPTT)
            RelativeLayout_displayPTT.setVisibility(View.GONE);

        if (Config.VersionType == 179) {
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
        // This hides both custom buttons. For VersionType 341, the SOS button is re-shown further
        // down.
        if (!Config.ShowCustomButtonSetting(mainView)) {
            RelativeLayout_customizePTTButton.setVisibility(View.GONE);
            RelativeLayout_customizeSOSButton.setVisibility(View.GONE);
        }

        if (Config.VersionType == 189) {
            RelativeLayout_ShowNameOnMap.setVisibility(View.GONE);
        }

        if (Config.VersionType == 198) {
            RelativeLayout_savePower.setVisibility(View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);
            // The preference is written false as well as hiding the row. A previously saved "on"
            // cannot stay active with no control left to turn it off.
            AndroidUtil.saveSharedPreferences(mainView, "SavePower", false);
        }

        if (Config.isYiLianVersion()) {
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);
        }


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

        if (Config.VersionType == 154 || Config.VersionType == 173) {
            RelativeLayout_style.setVisibility(View.VISIBLE);
            RelativeLayout_saveAudio.setVisibility(View.GONE);
        }
        // The style row is also shown on small screens, except on the Zfy build.
        if (mainView.isSmallScreen() && !Config.IsZfyVersion()) {
            RelativeLayout_style.setVisibility(View.VISIBLE);
        }

        if (Config.VersionType == 214) {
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

        // On devices without a touch screen, the on-screen control options are hidden.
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

        if (Config.VersionType == 84) {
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

        // With a dynamic heartbeat, the power-control and sleep rows are hidden.
        if(Config.isDynamicHeartbeat()){
            RelativeLayout_savePowerControl.setVisibility(View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);
        }
        // The else pairs with the inner VersionType test, not with the null check. When the
        // app-list row is absent, nothing in this statement runs.
        if (RelativeLayout_AppList != null)
            if (Config.VersionType == 263) {
                RelativeLayout_AppList.setVisibility(View.VISIBLE);
                RelativeLayout_systemSetting.setVisibility(View.GONE);
            } else {
                RelativeLayout_AppList.setVisibility(View.GONE);
            }

        if(Config.VersionType==263||Config.VersionType==248){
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

        if(Config.VersionType==262)
        {
            RelativeLayout_setPromptedUser.setVisibility(View.VISIBLE);
            setVisibility(RelativeLayout_AudioSource,View.GONE);
        }

        if(Config.VersionType==270)
            RelativeLayout_exit.setVisibility(View.GONE);

        if(Config.VersionType==275)
        {
            // As with SavePower above, the option is switched off in storage before its row is
            // hidden.
            AndroidUtil.saveSharedPreferences(mainView,"Speex",false);
            RelativeLayout_Speex.setVisibility(View.GONE);
        }
        if (!Config.isTouchScreenDevice(mainView)) {
            setVisibility(RelativeLayout_SoundMode, View.GONE);
            RelativeLayout_displayMicrophone.setVisibility(View.GONE);
            RelativeLayout_displaySOS.setVisibility(View.GONE);
            setVisibility(RelativeLayout_EnterSpeakerGroup,View.GONE);
        }

        if(Config.VersionType==274)
            RelativeLayout_exit.setVisibility(View.GONE);
        // When the forced heartbeat preference is set, all power-saving and sleep rows are hidden.
        if(AndroidUtil.loadSharedPreferences(mainView,Constant.Force2SHeartTime,Constant.getDefaultForce2SHeartTime()))
        {
            RelativeLayout_savePower.setVisibility(View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_savePowerControl, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);
        }

        if(Config.VersionType==270)
        {
            RelativeLayout_loudnessEnhance.setVisibility(View.GONE);
            RelativeLayout_volumeControl.setVisibility(View.GONE);
            RelativeLayout_promptVolumeControl.setVisibility(View.GONE);
            RelativeLayout_RecordingVolume.setVisibility(View.GONE);
        }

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

        if (Config.VersionType == 43 || Config.VersionType == 208)
            RelativeLayout_Speex.setVisibility(View.GONE);

        if (!Config.canControlScreenOnWhenCalling())
            RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);

        if (Config.noNeedScreenOnWhenReceiving())
            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);

        if(android.os.Build.MODEL.equals("QM025"))
            RelativeLayout_saveAudio.setVisibility(View.GONE);

        if (Config.VersionType == 416)
            RelativeLayout_saveAudio.setVisibility(View.GONE);

        // The row is hidden first and then shown only for the listed model or device family, so
        // every other device ends hidden.
        if (RelativeLayout_StandbyDisplay != null) {
            RelativeLayout_StandbyDisplay.setVisibility(View.GONE);
            if (android.os.Build.MODEL.equals("N33") || Config.isSHX6900Devices()) {
                RelativeLayout_StandbyDisplay.setVisibility(View.VISIBLE);
            }
        }

        if (Config.isFangyuanVersion())
            RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);

        if (!Config.needLimitPTTTime())
            RelativeLayout_PTTLimitTime.setVisibility(View.GONE);
        // The receive-SOS row is always hidden, whatever the earlier rules set.
        RelativeLayout_ReceiveSOS.setVisibility(View.GONE);

        // Setting show type 2 adds the expanded settings on top of the normal setup.
        if(Config.getSettingShowType()==2)
            initExpandSetting();

        updateStorageInfo();

        updateTTSEngineVisibility();

        if (Config.VersionType == 329) {
            // Padding here is in raw pixels, not dp. The top padding is kept as inflated.
            View_Setting.setPadding(15, View_Setting.getPaddingTop(), 15, 15);
        }
        // A MarqueeTextView scrolls only while it reports focus, so it is forced focused here.
        if (TextView_name instanceof MarqueeTextView) {
            ((MarqueeTextView) TextView_name).setIsFocused(true);
        }
        if (TextView_account instanceof MarqueeTextView) {
            ((MarqueeTextView) TextView_account).setIsFocused(true);
        }
        if (TextView_expireDate instanceof MarqueeTextView) {
            ((MarqueeTextView) TextView_expireDate).setIsFocused(true);
        }


        if(Config.forceUseMICPTTAduioSource())
        {
            if (RelativeLayout_AudioSource != null)
                RelativeLayout_AudioSource.setVisibility(View.GONE);
        }
        // The default-menu row is shown only on this board. Elsewhere it keeps its inflated
        // visibility.
        if(RelativeLayout_DefaultMenu!=null)
        {
            if(android.os.Build.BOARD.equals("DJ016")) {
                RelativeLayout_DefaultMenu.setVisibility(View.VISIBLE);
            }
        }
        // The app-setting row is always hidden when present.
        if (RelativeLayout_AppSetting != null) {
            RelativeLayout_AppSetting.setVisibility(View.GONE);
        }
        // The enable-PTT row is shown only for VersionType 139. On any other version, when
        // present, it is hidden.
        if(RelativeLayout_EnablePTT!=null){
            if(Config.VersionType==139){
                RelativeLayout_EnablePTT.setVisibility(View.VISIBLE);
            }else {
                RelativeLayout_EnablePTT.setVisibility(View.GONE);
            }
        }

        // The last-voice button row is shown only for VersionType 341.
        if(RelativeLayout_customizeLastVoiceButton!=null){
            if(Config.VersionType==341){
                RelativeLayout_customizeLastVoiceButton.setVisibility(View.VISIBLE);
            }else {
                RelativeLayout_customizeLastVoiceButton.setVisibility(View.GONE);
            }
        }

        if (Config.VersionType == 270) {
            RelativeLayout_saveAudio.setVisibility(View.GONE);
            RelativeLayout_messageBroadcast.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenCalling.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenReceiving.setVisibility(View.GONE);
        }

        if (Config.VersionType == 359) {
            AndroidUtil.setViewVisibility(RelativeLayout_RecordingVolume, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_volumeControl, View.GONE);
        }

        if (RelativeLayout_UVCCamera != null) {
            RelativeLayout_UVCCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click asks for USB camera permission through the service's UVC camera
                    // manager.
                    mainView.getService().getUVCCameraManager().requestPermission();
                }
            });
        }

        if(Config.VersionType==370){
            AndroidUtil.setViewVisibility(RelativeLayout_speechPromptingEnd, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_StartSendPrompt, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EndSendPrompt, View.GONE);
            setVisibility(RelativeLayout_StartReceivePrompt,View.GONE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.GONE);
        }

        if (Config.VersionType == 353) {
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

        if (Config.VersionType == 341) {
            AndroidUtil.setViewVisibility(RelativeLayout_StartSendPrompt, View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_EndSendPrompt, View.GONE);
            // This re-shows the custom SOS button after the ShowCustomButtonSetting, small-screen
            // and other hides above. For VersionType 341 it is always visible.
            AndroidUtil.setViewVisibility(RelativeLayout_customizeSOSButton, View.VISIBLE);
            setVisibility(RelativeLayout_StartReceivePrompt,View.GONE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.GONE);
            AndroidUtil.setViewVisibility(RelativeLayout_speechPromptingEnd, View.GONE);
        }

        // The sleep row is hidden when it is not needed; this overrides any earlier visibility.
        if(!Config.needShowEnableSleep())
            AndroidUtil.setViewVisibility(RelativeLayout_EnableSleep, View.GONE);

        // The tilt-angle and delay rows are shown only when the fall alarm row is shown and the
        // version is 99 or 434. When the fall alarm is not offered, those two rows keep their
        // inflated visibility.
        if(Config.needShowFallAlarm(mainView)){
            AndroidUtil.setViewVisibility(RelativeLayout_FallAlarm, View.VISIBLE);
            if(Config.IsVersionType(99) || Config.IsVersionType(434))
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

        if(Config.VersionType==371||Config.VersionType==459)
            AndroidUtil.setViewVisibility(RelativeLayout_UDiskMode, View.VISIBLE);
        else
            AndroidUtil.setViewVisibility(RelativeLayout_UDiskMode, View.GONE);

        if(Config.VersionType==389){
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

        if(android.os.Build.MODEL.equals("SHX9400"))
        {
            // The touch-only rows below are hidden unless the system touch UI value is exactly
            // "1". The rows after this inner block are hidden on this model in every case.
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
            // On this model, the spinner form of save-audio is swapped for the switch form.
            Spinner_saveAudio.setVisibility(View.GONE);
            Switch_saveAudio.setVisibility(View.VISIBLE);
            AndroidUtil.setViewVisibility(RelativeLayout_clearRecord, View.VISIBLE);
        }


        // When sliders cannot be controlled, every volume and loudness slider row is hidden
        // together.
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

        if (Config.VersionType == 416){
            RelativeLayout_voiceBroadcast.setVisibility(View.GONE);
            RelativeLayout_messageBroadcast.setVisibility(View.GONE);
        }


        // For this version the bluetooth-state row is made focusable and given a selector
        // background. It is hidden outright on two models. The knob-function row exists only for
        // this version.
        if(Config.VersionType==418){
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

        // Only version 401 sets this row visible. Every other version leaves it as inflated.
        if(Config.VersionType == 401){
            AndroidUtil.setViewVisibility(RelativeLayout_HangUpGroup,View.VISIBLE);
        }

        // Automatic rotation is offered only on large screens that report an accelerometer.
        if (AndroidUtil.isLargeBigScreen(mainView) && MySensorManager.hasSensor(mainView, Sensor.TYPE_ACCELEROMETER)) {
            AndroidUtil.setViewVisibility(RelativeLayout_AutomaticRotation, View.VISIBLE);
        } else {
            AndroidUtil.setViewVisibility(RelativeLayout_AutomaticRotation, View.GONE);
        }

        // This block runs after the earlier blocks for 101, 263/248, 370 and 341, which hide the
        // receive-prompt rows. When this check is true, those rows become visible again whatever
        // was set before. In the else branch they are always hidden.
        if(Config.isNextelVersion())
        {
            setVisibility(RelativeLayout_StartReceivePrompt,View.VISIBLE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.VISIBLE);
        }
        else
        {
            setVisibility(RelativeLayout_StartReceivePrompt,View.GONE);
            setVisibility(RelativeLayout_EndReceivePrompt,View.GONE);
            // This assumes the first child of each send-prompt row is a TextView; any other view
            // type throws ClassCastException here. getChildAt returns null when the row has no
            // children, so the null checks below cover only that case.
            TextView_StartSendPrompt = (TextView) RelativeLayout_StartSendPrompt.getChildAt(0);
            TextView_EndSendPrompt = (TextView) RelativeLayout_EndSendPrompt.getChildAt(0);
            if (TextView_StartSendPrompt != null)
                TextView_StartSendPrompt.setText(mainView.getString(R.string.StartPrompSound));
            if (TextView_EndSendPrompt != null)
                TextView_EndSendPrompt.setText(mainView.getString(R.string.EndPrompSound));
        }

        // This sits after the block above, so it hides the end-send row even in the branch that
        // shows the prompt rows.
        if(Config.IsVersionType(469)||android.os.Build.MODEL.equals("i615"))
        {
            setVisibility(RelativeLayout_EndSendPrompt,View.GONE);
        }

        // This runs after the hides at the 151/312, 418, DATANG and forceUseMICPTTAduioSource
        // blocks. On a small screen it has the final say: the audio-source row is hidden, except
        // for the three exceptions in the condition, which are forced visible even if an earlier
        // rule hid them.
        if (AndroidUtil.isSmallScreen(mainView)) {
            if (!android.os.Build.MODEL.equals("TD-M6") && Config.VersionType != 472 && !(Config.IsPuxingVersion() && Config.isNextelVersion()))
                setVisibility(RelativeLayout_AudioSource, View.GONE);
            else {
                Log.i(TAG, "RelativeLayout_AudioSource:Visible");
                setVisibility(RelativeLayout_AudioSource, View.VISIBLE);
            }
        }




        // A later VersionType 104 block hides the back button again, so for 104 it stays hidden
        // even when this is true.
        if (Config.IsSimplePTTViewVersion())
            ImageView_setting_back.setVisibility(View.VISIBLE);

        // Only the top and bottom padding of the header is cleared; the left and right padding are
        // kept.
        if(Config.VersionType == 104)
        {
            RelativeLayout_savePower.setVisibility(View.GONE);
            RelativeLayout_EnableSleep.setVisibility(View.GONE);
            ImageView_setting_back.setVisibility(View.GONE);
            RelativeLayout_autoLogin.setVisibility(View.GONE);
            RelativeLayout_head.setPadding(RelativeLayout_head.getPaddingLeft(),0,RelativeLayout_head.getPaddingRight(),0);
        }
        // These run after every visibility rule, so they see the final state of the page.
        updateUVCCameraStatus();

        setVideoSize();

        Log.e(TAG, "init finish");
    }
}
