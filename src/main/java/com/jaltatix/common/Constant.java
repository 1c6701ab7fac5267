/*
 * Defines string keys for stored settings, integer codes for enumerated choices, and per-device
 * default values for those settings. A setting usually has a String key field, sometimes a group
 * of int code fields, and a getDefault method that picks a starting value from Config.VersionType,
 * Config.ChildVersionType, other Config checks and the android.os.Build MODEL, BOARD, DEVICE or
 * SDK_INT values. No result is cached, so every call re-runs its checks against whatever Config
 * holds at that moment. getAutoStart and getDefaultScreenOrientation also read a stored value
 * through AndroidUtil.loadSharedPreferences, passing a getDefault result as the fallback. Two
 * shared regex patterns cover line-break and ASCII-letter matching.
 */
package com.jaltatix.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.regex.Pattern;

/**
 * Has only static members, so callers reach everything through the class name. Each getDefault
 * method recomputes its answer on every call, which means a change to Config.VersionType at
 * runtime changes all later results.
 */
public class Constant {
    /**
     * A String field here holds the name used to look a setting up, not the setting's value.
     * getAutoStart shows the pattern: the AutoStart text is passed as the lookup key to
     * AndroidUtil.loadSharedPreferences, with a getDefault method supplying the fallback.
     */
    public static final String Account = "Account";
    public static final String AdaptiveDecoding = "AdaptiveDecoding";
    /**
     * Keys declared without final, like this one, can be reassigned by any class at runtime. Every
     * later lookup then uses the new text, so values kept under the old text would no longer be
     * found.
     */
    public static String AddRemark = "AddRemark";
    public static final String AddWatermark = "AddWatermark";
    public static String AecmDelay = "AecmDelay";
    /**
     * The four AlertDialogType values are plain strings. AlertDialogType_FallDetection has the
     * same text as the FallDetection key and SensorFlag_FallDetection, so an equals test cannot
     * tell them apart if values from these groups end up in the same variable.
     */
    public static String AlertDialogType_CallAlarm = "CallAlarm";
    public static String AlertDialogType_FallDetection = "FallDetection";
    public static String AlertDialogType_None = "None";
    public static String AlertDialogType_SOS = "SOS";
    public static String AppLanguage = "AppLanguage";
    public static final String AppPassword = "AppPassword";
    public static String AudioBitRate = "AudioBitRate";
    /**
     * Format codes read by getAudioSuffix: 1 gives .wav, 2 gives .aac, and any other number also
     * falls back to .wav.
     */
    public static int AudioFormat_AAC = 2;
    public static int AudioFormat_WAV = 1;
    public static final String AudioSource = "AudioSource";
    public static final String AuthPassword = "AuthPassword";
    public static final String AutoConnectBluetoothBLE = "AutoConnectBluetoothBLE";
    public static String AutoExitAPPTime = "AutoExitAPPTime";//自动退出软件
    public static final String AutoExitPrivateCall = "AutoExitPrivateCall";
    public static String AutoLogOff = "AutoLogOff";
    public static final String AutoLogin = "AutoLogin";
    public static final String AutoPatrol = "AutoPatrol";
    public static String AutoReceiveVoiceCall = "AutoReceiveVoiceCall";
    public static String AutoReturnDefaultGroup = "AutoReturnDefaultGroup";
    /**
     * The field name and the stored text differ: lookups use AutoStartUI. Renaming the field only
     * touches Java references, but changing the string makes getAutoStart miss values kept under
     * the current text.
     */
    public static final String AutoStart = "AutoStartUI";
    public static String AutoVideoRecord = "AutoVideoRecord";
    public static String AutomaticRotation = "AutomaticRotation";
    public static String AvailableAccuracy = "AvailableAccuracy";
    public static String AvailableSatelliteCount = "AvailableSatelliteCount";
    public static String AvailableSatelliteSnr = "AvailableSatelliteSnr";
    /**
     * Two encoder codes, 1 and 2, declared side by side so that comparisons against them stay
     * consistent.
     */
    public static final int AvcEncoder_Local = 1;
    public static final int AvcEncoder_Send = 2;
    public static final String BackCamera = "BackCamera";
    public static String BaseHeight = "BaseHeight";
    public static final String BigPTT = "BigPTT";
    /**
     * Reference screen of 320 wide by 480 tall, so width is less than height (portrait).
     * LargeBigScreen below follows the same layout at 720 by 1280.
     */
    public static final int BigScreen_Height = 480;
    public static final int BigScreen_Width = 320;
    /**
     * Keys for four fixed bitrate settings, one per resolution tier. The per-level keys below are
     * separate entries and do not replace these.
     */
    public static final String BitRate1080P = "BitRate1080P";
    public static final String BitRate320P = "BitRate320P";
    public static final String BitRate480P = "BitRate480P";
    public static final String BitRate720P = "BitRate720P";
    /**
     * Per-level bitrate keys. Each has a matching int constant and a getDefault method for the
     * same level and resolution. For example, BitRateHigh720P pairs with BitRate_High_720P and
     * getDefaultBitRateHigh720P, and both of those give 2025000.
     */
    public static String BitRateHigh1080P = "BitRateHigh1080P";
    public static String BitRateHigh360P = "BitRateHigh360P";
    public static String BitRateHigh480P = "BitRateHigh480P";
    public static String BitRateHigh720P = "BitRateHigh720P";
    public static String BitRateLocalHigh1080P = "BitRateLocalHigh1080P";
    public static String BitRateLocalHigh360P = "BitRateLocalHigh360P";
    public static String BitRateLocalHigh480P = "BitRateLocalHigh480P";
    public static String BitRateLocalHigh720P = "BitRateLocalHigh720P";
    public static String BitRateLocalMiddle1080P = "BitRateLocalMiddle1080P";
    public static String BitRateLocalMiddle360P = "BitRateLocalMiddle360P";
    public static String BitRateLocalMiddle480P = "BitRateLocalMiddle480P";
    public static String BitRateLocalMiddle720P = "BitRateLocalMiddle720P";
    public static String BitRateLow1080P = "BitRateLow1080P";
    public static String BitRateLow360P = "BitRateLow360P";
    public static String BitRateLow480P = "BitRateLow480P";
    public static String BitRateLow720P = "BitRateLow720P";
    public static String BitRateMiddle1080P = "BitRateMiddle1080P";
    public static String BitRateMiddle360P = "BitRateMiddle360P";
    public static String BitRateMiddle480P = "BitRateMiddle480P";
    public static String BitRateMiddle720P = "BitRateMiddle720P";
    /**
     * The High ladder grows about 1.5 times per resolution step: 900000 × 1.5 = 1350000, × 1.5 =
     * 2025000, and × 1.5 = 3037500, which is rounded here to 3040000.
     */
    public static final int BitRate_High_1080P = 3040000;
    public static final int BitRate_High_360P = 900000;
    public static final int BitRate_High_480P = 1350000;
    public static final int BitRate_High_720P = 2025000;
    /**
     * The Local_High values double at each resolution: 2000000, 4000000, 8000000 and 16000000.
     * Each Local_Middle value is half its Local_High partner; for 720P that is 8000000 against
     * 4000000.
     */
    public static final int BitRate_Local_High_1080P = 16000000;
    public static final int BitRate_Local_High_360P = 2000000;
    public static final int BitRate_Local_High_480P = 4000000;
    public static final int BitRate_Local_High_720P = 8000000;
    public static final int BitRate_Local_Middle_1080P = 8000000;
    public static final int BitRate_Local_Middle_360P = 1000000;
    public static final int BitRate_Local_Middle_480P = 2000000;
    public static final int BitRate_Local_Middle_720P = 4000000;
    /**
     * Low and Middle reuse the High ladder shifted down. Middle_720P equals High_480P at 1350000,
     * and Low_720P equals High_360P at 900000. Only 400000 and 600000 fall below the lowest High
     * value.
     */
    public static final int BitRate_Low_1080P = 1350000;
    public static final int BitRate_Low_360P = 400000;
    public static final int BitRate_Low_480P = 600000;
    public static final int BitRate_Low_720P = 900000;
    public static final int BitRate_Middle_1080P = 2025000;
    public static final int BitRate_Middle_360P = 600000;
    public static final int BitRate_Middle_480P = 900000;
    public static final int BitRate_Middle_720P = 1350000;
    public static final String BlueToothFunction = "BlueToothFunction";
    public static final String BlueToothPTTAddress = "BlueToothPTTAddress";
    public static final String BluetoothAudioMode = "BluetoothAudioMode";
    public static String BluetoothLoudnessEnhance = "BluetoothLoudnessEnhance";
    public static final String BluetoothPTTStatus = "BluetoothPTTStatus";
    public static final String BrightScreenWhenCalling = "BrightScreenWhenCalling";
    public static final String BrightScreenWhenReceiving = "BrightScreenWhenReceiving";
    public static final String BuKongQiuSpeed = "BuKongQiuSpeed";
    public static final String BusyAlert = "BusyAlert";
    public static final String CanGetAccountByIMEI = "CanGetAccountByIMEI";
    /**
     * Eight CPU-release flag strings. CanReleaseCPUFlag_Video has the same text, Video, as
     * KeepScreenOnFlag_Video and SensorFlag_Video. Any set or map holding these strings would
     * therefore merge entries if flags from different groups were mixed in it.
     */
    public static String CanReleaseCPUFlag_FellAlarm = "FellAlarm";
    public static String CanReleaseCPUFlag_Login = "Login";
    public static String CanReleaseCPUFlag_Patrol = "Patrol";
    public static String CanReleaseCPUFlag_RemoteFileControl = "RemoteFileControl";
    public static String CanReleaseCPUFlag_SendHeart = "SendHeart";
    public static String CanReleaseCPUFlag_Sensor = "Sensor";
    public static String CanReleaseCPUFlag_Speak = "Speak";
    public static String CanReleaseCPUFlag_Video = "Video";
    public static String CarRolloverMax = "CarRolloverMax";
    public static String CarRolloverMin = "CarRolloverMin";
    public static String ClimbingHeight = "ClimbingHeight";
    public static final String ColorEffect = "ColorEffect";
    public static final String CountryIndex = "CountryIndex";
    public static final String CustomLastVoiceKeyCode = "CustomLastVoiceKeyCode";
    public static final String CustomPTTKeyCode = "CustomPTTKeyCode";
    public static final String CustomSOSKeyCode = "CustomSOSKeyCode";
    /**
     * A file name, kept apart from the DealerPasswordMode key. The mode codes follow as 0, 1 and
     * 2, and getDefaultDealerPasswordMode returns 1.
     */
    public static final String DealearPasswordFileName = "dp";
    public static final int DealearPasswordMode_Local = 1;
    public static final int DealearPasswordMode_None = 0;
    public static final int DealearPasswordMode_Server = 2;
    public static String DealerPasswordMode = "DealerPasswordMode";
    public static final String DefaultMenu = "DefaultMenu";
    public static final String DefaultStorageLocation = "DefaultStorageLocation";
    public static final String Del_REDPTT = "2018-05-09";
    public static String DisPwd = "DisPwd";
    public static String DisUser = "DisUser";
    public static final String DisplayMicrophone = "DisplayMicrophone";
    public static final String DisplayPTT = "DisplayPTT";
    public static final String DisplaySOS = "DisplaySOS";
    public static final String DisplaySoundMode = "DisplaySoundMode";
    public static final String DoubleCodeStreams = "DoubleCodeStreams";
    public static final String EarMode = "EarMode";
    public static String EnableAcousticEchoCanceler = "EnableAcousticEchoCanceler";
    public static String EnableAddBuddy = "EnableAddBuddy";
    public static String EnableAecmWebRtcNs = "EnableAecmWebRtcNs";
    public static String EnableAsynchronousMediacodecMode = "EnableAsynchronousMediacodecMode";
    public static final String EnableAudioChat = "EnableAudioChat";
    public static String EnableAudioFEC = "EnableAudioFEC";
    public static String EnableAutoReturnDefaultGroup = "EnableAutoReturnDefaultGroup";
    public static String EnableAutomaticGainControl = "EnableAutomaticGainControl";
    public static String EnableBaiduTTS = "EnableBaiduTTS";
    public static String EnableCallPhone = "EnableCallPhone";
    public static String EnableChangePassword = "EnableChangePassword";
    public static String EnableDynamicIFrame = "EnableDynamicIFrame";
    public static String EnableFence = "EnableFence";
    public static String EnableGetPhotoOnMessage = "EnableGetPhotoOnMessage";
    public static String EnableH265 = "EnableH265";
    public static String EnableLocaleLog = "EnableLocaleLog";
    public static String EnableMediaRecorder = "EnableMediaRecorder";
    public static String EnableNewAudioProtocol = "EnableNewAudioProtocol";
    public static String EnableNewMessageProtocol = "EnableNewMessageProtocol";
    public static String EnableNoiseSuppressor = "EnableNoiseSuppressor";
    public static String EnablePatrolRecord = "EnablePatrolRecord";
    public static String EnablePickPhotoOnMessage = "EnablePickPhotoOnMessage";
    public static String EnableQRCode = "EnableQRCode";
    public static String EnableSaveLocalAudio = "EnableSaveLocalAudio";
    public static String EnableSendFile = "EnableSendFile";
    public static String EnableSleep = "EnableSleep";
    public static String EnableWebRtcAecm = "EnableWebRtcAecm";
    public static String EnableWebRtcAgc = "EnableWebRtcAgc";
    public static String EnableWebRtcNs = "EnableWebRtcNs";
    public static String EnableWebRtcNsWhenPlay = "EnableWebRtcNsWhenPlay";
    public static final String EndReceivePrompt = "EndReceivePrompt";
    public static final String EndSendPrompt = "EndSendPrompt";
    public static String EnterSpeakerGroup = "EnterSpeakerGroup";
    public static final String ErrorContent = "ErrorContent";
    public static final String ErrorTitle = "ErrorTitle";
    public static final String FLOATVIEW_X_MINIMIZE_VIDEOVIEW = "FLOATVIEW_X_MINIMIZE_VIDEOVIEW";//最小化时浮动窗口X轴坐标
    public static final String FLOATVIEW_Y_MINIMIZE_VIDEOVIEW = "FLOATVIEW_Y_MINIMIZE_VIDEOVIEW";//最小化时浮动窗口Y轴坐标
    public static final String FallDetection = "FallDetection";
    public static String FallDetectionAngle = "FallDetectionAngle";
    public static String FallDetectionTime = "FallDetectionTime";
    public static final String FanFunction = "FanFunction";
    public static String FenceColor = "FenceColor";
    public static String FileVersion = "FileVersion";
    public static String FilterType = "FilterType";
    /**
     * The two input-filter codes returned by getDefaultFilterType: 1 for keyboard, 2 for edit
     * text.
     */
    public static final int FilterType_EditText = 2;
    public static final int FilterType_Keyboard = 1;
    public static String Flag_Jingyin_Video = "Jingyin_Video";
    public static final String Flag_PTT = "PTT";
    public static final String FocusOnSpeaker = "FocusOnSpeaker";
    public static String Force2SHeartTime = "Force2SHeartTime";
    public static final String ForceAutoLogin = "ForceAutoLogin";
    /**
     * Two format codes, 0 and 1. Only equality against these constants keeps callers consistent.
     */
    public static final int FormatType_EVRC = 1;
    public static final int FormatType_Speex = 0;
    public static final String GroupTopIndex = "GroupTopIndex";
    public static String HangUpGroup = "HangUpGroup";
    public static String HangUpGroupTime = "HangUpGroupTime";
    public static final String HasManualSetCountry = "HasManualSetCountry";
    public static final String HasSetVolume = "HasSetVolume";
    public static String HeartTimeLevel = "HeartTimeLevel";
    public static String HoldCpuWhenPatrol = "HoldCpuWhenPatrol";//巡逻时 是否持有CPU
    public static String HotSpot = "HotSpot";
    public static final String IFrameInterval = "IFrameInterval";
    public static final String IMEI = "IMEI";
    public static final String IMEIAccount = "IMEIAccount";
    public static final String IMEIPassword = "IMEIPassword";
    /**
     * The stored text is Ip1, Ip2 and Ip3, not the uppercase field names. String lookups are
     * case-sensitive, so the exact text matters.
     */
    public static final String IP1 = "Ip1";
    public static final String IP2 = "Ip2";
    public static final String IP3 = "Ip3";
    public static String IPTest = "IPTest";
    public static final String IgnoreVersionCode = "IgnoreVersionCode";
    public static final String JTKDALARM = "JTKD:ALARM";
    public static String KeepAudioTrackWhenVideo = "KeepAudioTrackWhenVideo";
    public static String KeepScreenOnAllTime = "KeepScreenOnAllTime";
    /**
     * Four screen-on flag strings. Like the CPU flags, the Video member has the same text as flags
     * in other groups.
     */
    public static String KeepScreenOnFlag_AllTime = "AllTime";
    public static String KeepScreenOnFlag_Force = "Force";
    public static String KeepScreenOnFlag_TmpGroup = "TmpGroup";
    public static String KeepScreenOnFlag_Video = "Video";
    public static String KeepScreenOnWhenVideo = "KeepScreenOnWhenVideo";
    public static String KnobFunction = "KnobFunction";
    /**
     * LED codes from 0 to 4. 0 is off and the others name a colour. The values are dense, so they
     * can index a five-entry table.
     */
    public static final int LED_BLUE = 3;
    public static final int LED_GREEN = 1;
    public static final int LED_OFF = 0;
    public static final int LED_RED = 2;
    public static final int LED_YELLOW = 4;
    public static final String Language = "Language";
    /**
     * Two numbering schemes overlap here. Language_ZH 1, Language_HK 2 and Language_TW 3 share
     * numbers with Language_lod_ZH 1, Language_lod_EN 2 and Language_lod_PT 3, so a stored int
     * only has meaning if you know which scheme wrote it.
     */
    public static final int Language_CS_CZ = 5;
    public static final int Language_EN = 4;
    public static final int Language_ES = 6;
    public static final int Language_FI_FI = 7;
    public static final int Language_FR = 8;
    public static final int Language_HK = 2;
    public static final int Language_IT_IT = 9;
    public static final int Language_IW_IL = 10;
    public static final int Language_KO_KR = 11;
    public static final int Language_NL = 12;
    public static final int Language_PL_PI = 13;
    public static final int Language_PT_BR = 14;
    public static final int Language_PT_PT = 15;
    public static final int Language_SV = 16;
    /**
     * Value 0 is the fallback that getDefaultUniproLanguage returns for every variant outside its
     * list of four.
     */
    public static final int Language_System = 0;
    public static final int Language_TH = 17;
    public static final int Language_TW = 3;
    public static final int Language_ZH = 1;
    public static final int Language_lod_EN = 2;
    public static final int Language_lod_PT = 3;
    public static final int Language_lod_ZH = 1;
    public static final int LargeBigScreen_Height = 1280;
    public static final int LargeBigScreen_Width = 720;
    /**
     * The Last…X and Last…Y keys come in pairs, one pair per on-screen item, so a position is
     * saved and read as two separate entries.
     */
    public static final String LastAccount = "LastAccount";
    public static final String LastAudioModeX = "LastAudioModeX";
    public static final String LastAudioModeY = "LastAudioModeY";
    public static final String LastBLUECAMX = "LastBLUECAMX";
    public static final String LastBLUECAMY = "LastBLUECAMY";
    public static final String LastEnterSpeakerGroupX = "LastEnterSpeakerGroupX";
    public static final String LastEnterSpeakerGroupY = "LastEnterSpeakerGroupY";
    public static final String LastHangUpGroupX = "LastHangUpGroupX";
    public static final String LastHangUpGroupY = "LastHangUpGroupY";
    public static String LastId = "LastId";
    public static final String LastJTKDAlarmX = "LastJTKDAlarmX";
    public static final String LastJTKDAlarmY = "LastJTKDAlarmY";
    public static String LastName = "LastName";
    public static final String LastNetworkSpeedX = "LastNetworkSpeedX";
    public static final String LastNetworkSpeedY = "LastNetworkSpeedY";
    public static final String LastPTTX = "LastPTTX";
    public static final String LastPTTY = "LastPTTY";
    public static String LastPrivilege = "LastPrivilege";
    public static final String LastSOSX = "LastSOSX";
    public static final String LastSOSY = "LastSOSY";
    public static String LastSelfName = "LastSelfName";
    public static final String LastVolume = "LastVolume";
    public static final String LogLineNumber = "LogLineNumber";
    /**
     * Log type codes, 0 and 1, chosen between by getDefaultSystemLogType.
     */
    public static final int LogType_NO = 0;
    public static final int LogType_OUT = 1;
    public static final String LoginMode = "LoginMode";
    /**
     * Two login mode codes, 1 and 2. No 0 value is declared in this group.
     */
    public static final int LoginMode_County = 1;
    public static final int LoginMode_Custom = 2;
    public static final String LoopVoice_Alarm = "LoopVoice_Alarm";
    public static final String LoopVoice_Alarm2 = "LoopVoice_Alarm2";
    public static final String LoopVoice_CallAlarm = "LoopVoice_CallAlarm";
    public static final String LoopVoice_Fall = "LoopVoice_Fall";
    public static final String LoopVoice_OutOfRange = "LoopVoice_OutOfRange";
    public static final String LoopVoice_SOS = "LoopVoice_SOS";
    public static final String LoudnessEnhance = "LoudnessEnhance";
    public static String LowBatteryAlerts = "LowBatteryAlerts";
    public static String LowBatteryValue = "LowBatteryValue";
    /**
     * Map codes returned by getDefaultMap: Google 0, Mapbox 1, Baidu 2. Because Google is 0, it is
     * also what an uninitialised int field would read as.
     */
    public static final int MAP_BAIDU = 2;
    public static final int MAP_GOOGLE = 0;
    public static final int MAP_MAPBOX = 1;
    //视频直播图像编码格式 H264
    public static final String MIMETYPE_H264 = "video/avc";
    //视频直播图像编码格式 H265
    public static final String MIMETYPE_H265 = "video/hevc";
    public static final String Map = "Map";
    public static String MaxBluetoothLoudnessEnhance = "MaxBluetoothLoudnessEnhance";
    public static String MaxFenceEventMessageCount = "MaxFenceEventMessageCount";
    public static final String MaxGroupTopIndex = "MaxGroupTopIndex";
    public static String MaxInviteCount = "MaxInviteCount";
    public static String MaxLoudnessEnhance = "MaxLoudnessEnhance";
    public static String MaxMessageCount = "MaxMessageCount";
    public static String MaxPatrolEventMessageCount = "MaxPatrolEventMessageCount";
    public static String MaxSendFileLength = "MaxSendFileLength";
    public static String MaxUserTopIndex = "MaxUserTopIndex";
    public static final String MaxVideoFrameRate = "MaxVideoFrameRate";
    public static String MaxVideoVolume = "MaxVideoVolume";
    public static final String MessageBroadcast = "MessageBroadcast";
    public static final String MonitorGroupIds = "MonitorGroupIds";
    public static String MqttUrl = "MqttUrl";
    public static String NeedLoadFenceOnMap = "NeedLoadFenceOnMap";
    public static final String NightVision = "NightVision";
    public static final String NormalMinStorage = "NormalMinStorage";//保证剩余空间
    public static final String NormalMinStorageCache = "NormalMinStorageCache";//保证剩余空间缓存，用于上传的缓存空间
    /**
     * Two notification numbers, 1 and 2. They need to stay distinct so that one notification does
     * not take the other's slot.
     */
    public static final int Notification_Location = 2;
    public static final int Notification_Main = 1;
    public static final String OnceCodeVersion = "OnceCodeVersion";
    public static final String OnlineAccount = "OnlineAccount";
    public static final String OnlineGroupName = "OnlineGroupName";
    public static final String OnlineName = "OnlineName";
    public static String OrientationEvent = "OrientationEvent";
    public static final String PLAYONCE = "PLAYONCE";//公告播放一次
    public static final String PTTLimitTime = "PTTLimitTime";
    public static String Palette = "Palette";
    public static final String Password = "Password";
    public static String PatrolGpsTime = "PatrolGpsTime";
    public static final String PatrolReminder = "PatrolReminder";
    public static String PatrolType = "PatrolType";//巡逻类型
    /**
     * Patrol modes: getDefaultPatrolType returns 1 (Sign) for its listed variants and devices, and
     * 0 (Task) otherwise.
     */
    public static final int PatrolType_Sign = 1;
    public static final int PatrolType_Task = 0;
    public static final String PocLogType = "PocLogType";
    /**
     * These are private, so only this class uses them, through the two video resolution defaults.
     * Those methods also return 240 as a bare literal alongside these two presets.
     */
    private static final int PreferredResolution_Other = 720;
    private static final int PreferredResolution_VideoCall = 480;
    public static final String PressVolume = "PressVolume";
    public static String PrivacyPolicyLink = "PrivacyPolicyLink";
    public static final String PrivateCallAlarm = "PrivateCallAlarm";
    public static final String PromptVolumeControl = "PromptVolumeControl";//提示音音量大小
    public static final String PromptedUser = "PromptedUser";
    public static String PttStartUpTime = "PttStartUpTime";
    public static String ReceiveVibration = "ReceiveVibration";
    public static String ReceiveVibrationTimes = "ReceiveVibrationTimes";
    public static final String RecordingVolume = "RecordingVolume";
    public static String RemoteFileServerIp = "RemoteFileServerIp";//远程文件：文件服务器Ip
    public static String RemoteFileServerPort = "RemoteFileServerPort";//远程文件：文件服务器端口
    /**
     * Result codes: 0 means success and -1 means failure, so a caller can test for a negative
     * result.
     */
    public static final int Result_Failed = -1;
    public static final int Result_Success = 0;
    public static String ReverseGeoCode = "ReverseGeoCode";//使用逆地理编码
    /**
     * Storage codes from 0 to 2. getDefaultStorageLocation only ever returns 0 or 1, so the AUTO
     * value 2 comes only from elsewhere.
     */
    public static final int STORAGE_LOCATION_AUTO = 2;
    public static final int STORAGE_LOCATION_EXTERNAL = 1;
    public static final int STORAGE_LOCATION_INTERNAL = 0;
    public static final String SaveAppPassword = "SaveAppPassword";
    /**
     * The stored text is RecordAudio, which is the same text VoiceFlag_LoopPlay holds. The two are
     * equal strings even though they belong to different groups.
     */
    public static final String SaveAudio = "RecordAudio";
    public static final String SaveAudioLocal = "SaveAudioLocal";
    public static final String SavePassword = "SavePassword";
    public static final String SavePower = "SavePower";
    public static final String SavePowerLevel = "SavePowerLevel";
    public static String ScreenOrientation = "ScreenOrientation";
    public static String SendSOSAlarmType = "SendSOSAlarmType";
    /**
     * The two SOS alarm type codes, 1 and 2, chosen between by getDefaultSendSOSAlarmType.
     */
    public static int SendSOSAlarmType_Alarm = 2;
    public static int SendSOSAlarmType_Success = 1;
    /**
     * Sensor flag strings. SensorFlag_FallDetection and SensorFlag_Video repeat texts used by
     * other groups.
     */
    public static String SensorFlag_Default = "Default";
    public static String SensorFlag_FallDetection = "FallDetection";
    public static String SensorFlag_Get = "Get";
    public static String SensorFlag_Video = "Video";
    public static String SensorFlag_Ziver = "Ziver";
    public static String ServerTimeZoneCn = "ServerTimeZoneCn";
    public static String ServerTimeZoneEn = "ServerTimeZoneEn";
    public static String SetSpkAddGroupName = "SetSpkAddGroupName";
    public static final String SettingFileName = "PocSettingFile";
    /**
     * Two show-type codes, 1 and 2, starting at 1 rather than 0.
     */
    public static final int Setting_ShowType_Expand = 2;
    public static final int Setting_ShowType_Normal = 1;
    /**
     * Member filter codes from 0 to 3. 0 means all members, 1 offline only, 2 online only and 3
     * real time.
     */
    public static final int ShowMemberType_All = 0;
    public static final int ShowMemberType_Offline = 1;
    public static final int ShowMemberType_Online = 2;
    public static final int ShowMemberType_RealTime = 3;
    public static final String ShowNameOnMap = "ShowNameOnMap";
    public static final String ShowNetworkSpeed = "ShowNetworkSpeed";
    public static final String ShowOfflineUser = "ShowOfflineUser";
    public static String ShowPatrolPoint = "ShowPatrolPoint";
    public static String ShowSpeakerGroupName = "ShowSpeakerGroupName";
    public static final String ShowType = "ShowType";
    public static final String SkinType = "SkinType";
    /**
     * Skin codes: 0 normal, 1 black, chosen by getDefaultSkinType.
     */
    public static final int SkinType_Black = 1;
    public static final int SkinType_Normal = 0;
    public static String SleepTimeRate = "SleepTimeRate";
    public static final String SoundEffect = "SoundEffect";
    public static final String SoundMode = "SoundMode";
    public static final String SpeechPromptingEnd = "SpeechPromptingEnd";
    public static final String SpeechPromptingStart = "SpeechPromptingStart";
    public static final String Speex = "Speex";
    public static final String StandbyDisplay = "StandbyDisplay";
    public static final String StandbyDisplayLine1 = "StandbyDisplayLine1";
    public static final String StandbyDisplayLine2 = "StandbyDisplayLine2";
    public static final String StandbyFlashingLight = "StandbyFlashingLight";//待机闪光灯
    public static String StartPTTIntervalTime = "StartPTTIntervalTime";
    public static final String StartReceivePrompt = "StartReceivePrompt";
    public static final String StartSendPrompt = "StartSendPrompt";
    /**
     * Suffixes are added to names. _SEND_TMP.jpg already carries its extension, while _IMP needs
     * one added after it.
     */
    public static String Suffix_Important = "_IMP";
    public static String Suffix_SendTmp_Picture = "_SEND_TMP.jpg";
    public static final String Suffix_Video = ".mp4";
    /**
     * View type codes: 0 for TextureView and 1 for SurfaceView.
     */
    public final static int SurfaceViewType_SurfaceView = 1;
    public final static int SurfaceViewType_TextureView = 0;
    public static final String SystemLogType = "SystemLogType";
    /**
     * Tag passed to the Log.i calls in getDefaultPromptVolume and getDefaultVideoVolume.
     */
    public static final String TAG = "com.jaltatix";
    public static final String TTSEngine = "TTSEngine";
    public static final String TakePictureResolution = "TakePictureResolution";
    public static final String TakePictureResolutionLevel = "TakePictureResolutionLevel";
    public static final String TestMode = "TestMode";
    public static final String TestValue = "TestValue";
    public static String TestWebRtcAecm = "TestWebRtcAecm";
    /**
     * Fixed temporary file names. A second write under the same name replaces the first.
     */
    public static final String TmpAudioName = "TmpAudio.mp3";
    public static final String TmpPictureName = "TmpPicture.jpg";
    public static final String TmpVideoName = "TmpVideo.mp4";
    public static final String TrackTime = "TrackTime";
    public static String URL = "URL";
    public static String UVCFormat = "UVCFormat";
    public static String UnencryptedPassword = "UnencryptedPassword"; //密码不加密
    public static String UploadFileProcessInterval = "UploadFileProcessInterval";
    public static final String UploadGPSOnly = "UploadGPSOnly";
    public static final String UploadPhoto = "UploadPhoto";
    public static final String UseWebRtcDeNoise = "UseWebRtcDeNoise";
    public static String UserLastSpeakTime = "UserLastSpeakTime";
    public static String UserMonitorTime = "UserMonitorTime";
    public static String UserTopIndex = "UserTopIndex";
    public static String UvcFrameFormat = "UvcFrameFormat";
    public static final int VIDEO_SEGMENTATION_STORAGE_FIVEMINUTE = 1;//分段存储 5分钟
    public static final int VIDEO_SEGMENTATION_STORAGE_ONEMINUTE = 0;//分段存储 1分钟
    public static final int VIDEO_SEGMENTATION_STORAGE_TENMINUTE = 2;//分段存储 10分钟
    public static String ValidGpsTime = "ValidGpsTime";
    public static final String VideoBitrateLevel = "VideoBitrateLevel";
    /**
     * Bitrate levels run from 0 to 2 in the order Low, Middle, High, matching the Low, Middle and
     * High bitrate ladders above. getDefaultVideoBitrateLevel returns 2 or 1.
     */
    public static final int VideoBitrateLevel_High = 2;
    public static final int VideoBitrateLevel_Low = 0;
    public static final int VideoBitrateLevel_Middle = 1;
    /**
     * The field is named VideoCallResolution but the stored text is VideoRecordResolution. It
     * pairs with getDefaultVideoCallResolution.
     */
    public static final String VideoCallResolution = "VideoRecordResolution";
    public static final String VideoChatObject = "VideoChatObject";
    public static final String VideoDispatcher = "VideoDispatcher";
    public static String VideoDispatcherName = "VideoDispatcherName";
    public static final String VideoFullScreen = "VideoFullScreen";
    public static String VideoHeight = "VideoHeight";
    public static String VideoIFrameInterval = "VideoIFrameInterval";
    public static final String VideoLocaleBitrateLevel = "VideoLocaleBitrateLevel";
    public static final String VideoSegmentationStorage = "VideoSegmentationStorage";
    public static final String VideoUploadResolution = "VideoUploadResolution";
    public static final String VideoVolume = "VideoVolume";
    public static String VideoWidth = "VideoWidth";
    public static final String VoiceBroadcast = "VoiceBroadcast";
    public static String VoiceCallFec = "VoiceCallFec";
    /**
     * The same text, RecordAudio, as the SaveAudio key, so equals cannot distinguish the two.
     */
    public static String VoiceFlag_LoopPlay = "RecordAudio";
    public static String VoiceFlag_None = "None";
    public static String VoiceLowBatteryIntervalTime = "VoiceLowBatteryIntervalTime";
    public static String VolumeWhenVideo = "VolumeWhenVideo";
    /**
     * No initializer, so Java sets this to 0. Picture (1) and Video (2) follow it.
     */
    public static int WaterMarkType_None;
    public static int WaterMarkType_Picture = 1;
    public static int WaterMarkType_Video = 2;
    public static String WatermarkLocation = "WatermarkLocation";
    public static int WatermarkLocation_GeographicLocation = 1;
    /**
     * Also left to Java's default of 0. getDefaultWatermarkLocation returns it for every variant
     * except one, which gets 1.
     */
    public static int WatermarkLocation_LatitudeAndLongitude;
    public static final String WebRtc_MsInSndCardBuf = "WebRtc_MsInSndCardBuf";
    public static final String ZFYMinStorage = "ZFYMinStorage";
    public static final String ZFYMinStorageCache = "ZFYMinStorageCache";
    /**
     * View type codes 1 and 2. No 0 value is declared in this group.
     */
    public final static int ZfyViewType_Colour = 2;
    public final static int ZfyViewType_Normal = 1;
    public static final String ZiverMode = "ZiverMode";
    /**
     * Mode codes 1 and 2. getDefaultZiverMode returns 1.
     */
    public static final int ZiverMode_RecordVideo = 1;
    public static final int ZiverMode_UploadVideo = 2;
    /**
     * Alternatives are tried left to right at each position. \r\n is taken as one break, but \n\r
     * never wins, because \n matches first. Splitting "a\n\rb" therefore yields a, an empty string
     * and b.
     */
    public static Pattern WrapPattern = Pattern.compile("(\r\n|\r|\n|\n\r)");
    /**
     * Matches one ASCII letter. With find() it tests whether a string contains any letter; with
     * matches() only a one-character string can succeed.
     */
    public static Pattern LetterPattern = Pattern.compile("[A-Za-z]");
    /**
     * Audio source codes 0 and 1. getDefaultAudioSource returns these same numbers as bare
     * literals.
     */
    public static int AudioSource_Normal = 0;
    public static int AudioSource_NoiseReduction = 1;

    /**
     * Returns true when any single model, board or variant test matches, and false for everything
     * else. The OR chain stops at the first true test, so the Config calls after it are skipped.
     * Adding a device means appending one more clause.
     */
    public static boolean getDefaultSaveAudio() {
        return Build.MODEL.equals("Q5") ||
                Config.VersionType == Config.VERSION_Mytetra ||
                Config.VersionType == Config.VERSION_V128 ||
                Config.VersionType == Config.VERSION_L5 ||
                Config.VersionType == Config.VERSION_pmr ||
                Config.VersionType == Config.VERSION_nanfeng ||
                Config.VersionType == Config.VERSION_t780 ||
                Config.VersionType == Config.VERSION_spender ||
                Config.VersionType == Config.Version_sw ||
                Config.IsT522ADevice() ||
                Config.VersionType == Config.VERSION_tid ||
                Config.VersionType == Config.VERSION_TID_Halo ||
                Build.BOARD.equals("DJ027") ||
                Build.BOARD.equals("DJ029") ||
                Build.BOARD.equals("DJ062") ||
                Build.BOARD.equals("DJ051") ||
                Build.BOARD.equals("DJ083") ||
                Build.MODEL.equals("D03") ||
                Build.MODEL.equals("LTE-880PLUS") ||
                Config.isT292()||
                Config.isT620Device() ||
                Config.isInricoTvz805Device() ||
                Config.VersionType == Config.VERSION_kirisun_T60 ||
                Config.VersionType == Config.Version_normal_noscreen ||
                Build.MODEL.equals("DATANG T31") ||
                Config.Version_G750 == Config.VersionType ||
                Config.Version_G715 == Config.VersionType ||
                Config.VERSION_G720A == Config.VersionType ||
                (Build.MODEL.equals("SHX9400")||
                     Build.MODEL.equals("T3801")) ||
                Config.VersionType == Config.VERSION_Abell ||
                Config.VersionType == Config.VERSION_Abell_Apoc_Cn ||
                Config.VersionType == Config.VERSION_Abell_En ||
                Config.VersionType == Config.VERSION_Abell_Apoc_En ||
                (Config.VERSION_Abell == Config.ChildVersionType)||
                Config.VERSION_Abell_Kom == Config.VersionType ||
                (Build.MODEL.equals("V920") || Build.MODEL.equals("V120") || Config.VERSION_V920 == Config.VersionType)
                ;
    }

    /**
     * The reverse shape of the save-audio default: true unless the variant is one of five excluded
     * types or the model is the one excluded model. getAutoStart uses this only as the fallback
     * for the stored value.
     */
    public static boolean getDefaultAutoStart() {
        return Config.VersionType != Config.VERSION_sy &&
                Config.VersionType != Config.VERSION_spender &&
                Config.VersionType != Config.Version_fl_spddt_notautostart &&
                Config.VersionType != Config.Version_cd && !Build.MODEL.equals("T570")&&
                Config.VERSION_Bitexing_I8 != Config.VersionType;
    }

    /**
     * True for two variant types or when the final variant check holds, and false for all other
     * builds.
     */
    public static boolean getDefaultBusyAlert() {
        return Config.VersionType == Config.VERSION_spender ||
                Config.VersionType == Config.VERSION_ZIVER ||
                Config.isNextelVersion();
    }

    /**
     * The first match decides. The early true branch wins even for builds that would also be in
     * the false list. Any build matching neither list also gets true, so false is limited to the
     * listed variants.
     */
    public static boolean getDefaultVoiceBroadcast() {
        if (Config.IsRedPTTVersion()) {
            return true;
        } else if (Config.VersionType == Config.VERSION_inrico ||
                Config.VersionType == Config.VERSION_spender ||
                Config.VersionType == Config.VERSION_izafe ||
                Config.VersionType == Config.Version_oubiao ||
                Config.VersionType == Config.VERSION_CryptoPTT ||
                Config.isNextelVersion() ||
                Config.VersionType == Config.VERSION_watch_position) {
            return false;
        }
        return true;
    }

    /**
     * False for the three excluded variant tests. Otherwise the result is
     * Config.enableMessageFunction(), which is only called once those exclusions fail.
     */
    public static boolean getDefaultMessageBroadcast() {
        return !(Config.VersionType == Config.Version_oubiao ||
                Config.VersionType == Config.VERSION_CryptoPTT ||
                Config.isNextelVersion()) && Config.enableMessageFunction();
    }

    public static boolean getDefaultDisplayMicrophone() {
        return Config.VersionType == Config.VERSION_spender||Config.VERSION_YouHaoPTT == Config.VersionType;
    }

    /**
     * True unless the first variant check holds or the variant is the one excluded type.
     */
    public static boolean getDefaultAutoConnectBluetoothBLE() {
        return !Config.IsRedPTTVersion() && Config.VersionType != Config.VERSION_inrico;
    }

    /**
     * Reads no stored value. The result comes only from Config.VersionType and is true for every
     * variant except two.
     */
    public static boolean getAutoLogin(Context context) {
        return Config.VersionType != Config.VERSION_spender && Config.VersionType != Config.Version_cd;
    }

    /**
     * The stored AutoStart value is read first in every case but may be ignored. One model always
     * returns false. For two variant types the answer instead comes from a system setting read
     * with Settings.System.getInt and default 0, so an absent setting gives false and only a
     * stored 1 gives true.
     */
    public static boolean getAutoStart(Context context) {
        boolean autoStart = AndroidUtil.loadSharedPreferences(context, Constant.AutoStart, getDefaultAutoStart());
        if(Build.MODEL.equals("T570"))
        {
            return false;
        }
        else if (Config.VersionType == Config.Version_Q8A6 || Config.VersionType == Config.VERSION_Q8A6_NotTouch) {
            return android.provider.Settings.System.getInt(context.getContentResolver(), "settings_qchat_lock", 0) == 1;
        }
        return autoStart;
    }

    /**
     * One variant is forced to false whatever the caller passes. Otherwise the caller's flag is
     * ORed with Config.isBlackBG(), so a true argument is never turned off by that second test.
     */
    public static boolean getDefaultDisplayPTT(boolean displayPTT) {
        if (Config.VersionType == Config.VERSION_toooair_nomap) {
            return false;
        }
        return displayPTT || Config.isBlackBG();
    }

    /**
     * All conditions must hold: a touch screen, a screen that is not small, a model outside the
     * excluded list, and the final variant check. Failing any one gives false, so only touch
     * devices in that variant can get true.
     */
    public static boolean getDefaultDisplayBigPTT(Context context) {
        return Config.isTouchScreenDevice(context) && !AndroidUtil.isSmallScreen(context) 
        && !Build.MODEL.equals("i615")
        && !Build.MODEL.equals("A1") && !Build.MODEL.equals("A1Pro") && !Build.MODEL.equals("A1Pro-A") && !Build.MODEL.equals("A1Pro-C")
        && !Build.MODEL.equals("i800")
        && Config.isNextelVersion();
     }
    
    /**
     * True when any of the listed variant checks matches, including Config.forceUseSpeex().
     * Config.forceUseSpeex() is only reached if the first comparison fails.
     */
    public static boolean GetDefaultSpeex() {
        return Config.VERSION_Digi == Config.VersionType || Config.forceUseSpeex() || Config.isToooairVersion() || Config.VersionType == Config.VERSION_nanfeng||Config.VersionType == Config.VERSION_Syco ||Config.VersionType == Config.VERSION_YouHaoPTT;
    }

    /**
     * Exact, case-sensitive match against eight model strings. Each equals is called on the
     * literal, so a null Build.MODEL yields false here rather than a method call on null.
     */
    public static boolean isSTDevice() {
        return "ST-RoIP3-iptalkie".equals(Build.MODEL) ||
                "ST-PoCxB3-iptalkie".equals(Build.MODEL) ||
                "ST-RoIP3-RealPTT".equals(Build.MODEL) ||
                "ST-PoCxB3-RealPTT".equals(Build.MODEL) ||
                "ST-RoIP4-iptalkie".equals(Build.MODEL) ||
                "ST-PoCxB4-iptalkie".equals(Build.MODEL) ||
                "ST-RoIP4-RealPTT".equals(Build.MODEL) ||
                "ST-PoCxB4-RealPTT".equals(Build.MODEL);
    }

    /**
     * A plain OR over variant, device and model tests. The inner parentheses do not change the
     * result, since every part is joined with OR.
     */
    public static boolean getDefaultSavePower() {
        return Config.VersionType == Config.VERSION_shks ||
                Config.VersionType == Config.VERSION_Mytetra ||
                Config.VersionType == Config.VERSION_yl ||
                Config.VersionType == Config.VERSION_yl_ntxt ||
                Config.VersionType == Config.VERSION_yl_noscreen ||
                Config.VersionType == Config.VERSION_shks_3300 ||
                Config.VersionType == Config.VERSION_sy ||
                Config.VersionType == Config.Version_Xinwh2 ||
                Config.VersionType == Config.VERSION_alk ||
                Config.VersionType == Config.Version_alk_home ||
                Config.VersionType == Config.VERSION_spender ||
                Config.VersionType == Config.Version_Q8A6 ||
                Config.VersionType == Config.VERSION_Q8A6_NotTouch ||
                Config.VersionType == Config.VERSION_yl_CircularScreen ||
                Config.isT620Device() ||
                (Build.MODEL.equals("A6L") ||
                        Config.isNextelVersion() ||
                        Config.VersionType == Config.VERSION_shks);
    }

    /**
     * Requires Config.canControlScreenOnWhenCalling() to hold and every exclusion to fail. The
     * receiving variant below skips the capability check and excludes one more variant instead.
     */
    public static boolean getDefaultBrightScreenWhenCalling() {
        return Config.canControlScreenOnWhenCalling() &&
                !Config.isXWELLT8Devices() &&
                !Build.MODEL.equals("T570")&&
                Config.VersionType != Config.VERSION_Chenyida_PR1 &&
                Config.VERSION_Chenyida_PR2 != Config.VersionType &&
                !Config.isToooairVersion() && !Config.isNextelVersion();
    }

    public static boolean getDefaultBrightScreenWhenReceiving() {
        return Config.VERSION_izafe != Config.VersionType &&
                !Config.isXWELLT8Devices() &&
                !Build.MODEL.equals("T570")&&
                Config.VersionType != Config.VERSION_Chenyida_PR1 &&
                Config.VERSION_Chenyida_PR2 != Config.VersionType &&
                !Config.isToooairVersion() && !Config.isNextelVersion();
    }

    /**
     * The board-specific rule reads: that board is allowed only when the final variant check
     * holds. For example, on that board with the check false, the last clause is false and the
     * whole result is false.
     */
    public static boolean getDefaultSpeechPromptingStart() {
        return Config.VersionType != Config.Version_oubiao &&
                Config.VERSION_puxing_NoSpeechPrompting != Config.VersionType &&
                !(Build.BOARD.equals("DJ059") || Build.BOARD.equals("DJ053")) &&
                (!Build.BOARD.equals("DJ062") || Config.isNextelVersion());
    }

    /**
     * The same rules as the start prompt, plus one extra excluded variant. A build can therefore
     * have a start prompt enabled and its end prompt disabled.
     */
    public static boolean getDefaultSpeechPromptingEnd() {
        return Config.VersionType != Config.VERSION_sy &&
                Config.VersionType != Config.Version_oubiao &&
                Config.VERSION_puxing_NoSpeechPrompting != Config.VersionType &&
                !(Build.BOARD.equals("DJ059") || Build.BOARD.equals("DJ053")) &&
                (!Build.BOARD.equals("DJ062") || Config.isNextelVersion());
    }

    /**
     * Branches are tested in order and the first match returns. The values range from 0 to 30. A
     * model that reaches the 30 branch for e320 only does so after every earlier test has failed.
     * Builds matching nothing get 0.
     */
    public static int getDefaultLoudnessEnhance() {
        if (Config.VersionType == Config.VERSION_Loudest || Config.IsVersionType(Config.VERSION_JTKD)) {
            return 20;
        } else if (Build.MODEL.equals("n96")) {
            return 18;
        } else if (Build.DEVICE.equals("X1") || Build.DEVICE.equals("Z3") ||
                Config.VersionType == Config.VERSION_zfy_JYG7 || Config.VersionType == Config.VERSION_zfy_JYG6) {
            return 30;
        } else if (Config.VersionType == Config.VERSION_inrico) {
            return 15;
        } else if (Config.VersionType == Config.Version_cd) {
            return 9;
        } else if (Config.isTianlongDevice() || Build.MODEL.equals("e320")) {
            return 30;
        }else if (Config.isNextelVersion() || Build.MODEL.equals("3288T") || Build.MODEL.equals("IP-3588S"))
        {
            return 5;
        }else if(Config.VersionType == Config.VERSION_puxing_highvolume){
            return 10;
        }else if(Build.BOARD.equals("DJ016")) {
            return 10;
        } else if(Config.isTELOTE300Device()){
            return 15;
        }
        return 0;
    }

    /**
     * True for the first variant check or for either of two variant types, and false otherwise.
     */
    public static boolean getDefaultAdaptiveDecoding() {
        if (Config.isToooairVersion()) {
            return true;
        }
        return Config.VersionType == Config.VERSION_lg ||
                Config.VersionType == Config.VERSION_ZIVER;
    }

    /**
     * True only for one variant type, so the SOS control is off by default elsewhere.
     */
    public static boolean getDefaultDisplaySOS() {
        return Config.VersionType == Config.VERSION_Telesur;
    }

    public static boolean getDefaultShowNameOnMap() {
        return Config.VersionType == Config.VERSION_spender
                || Config.VersionType == Config.VERSION_Digi
                || Config.isNextelVersion();
    }

    public static boolean getDefaultShowNetworkSpeed() {
        return Config.VersionType == Config.VERSION_spender;
    }

    /**
     * The order matters. The two models and one board in the first block return true before the
     * false list is checked. After that, the excluded variants, a model and a puxing-family build
     * whose child type differs give false, and everything else gives true.
     */
    public static boolean getDefaultUploadGPSOnly() {
        if (Build.MODEL.equals("CPS CP828") ||
                Build.BOARD.equals("DJ071") ||
                Build.MODEL.equals("CPS CP720")
        ) {
            return true;
        }
        if ((Config.IsPuxingVersion() && Config.ChildVersionType != Config.VERSION_nextel)
                || Config.VersionType == Config.VERSION_watch_position
                || Config.VersionType == Config.VERSION_Datang_T31
                || Build.MODEL.equals("S3711")
        ) {
            return false;
        }
        return true;
    }

    /**
     * True for every variant except the one no-screen type.
     */
    public static boolean getDefaultShowOffLineUser() {
        return Config.VersionType != Config.VERSION_yl_noscreen;
    }

    public static boolean getDefaultPatrolReminder() {
        return Config.VersionType == Config.VERSION_huafei ||
                Config.IsHaloPTTVersion();
    }

    /**
     * Returns Language_ZH (1) for four listed variant types and Language_System (0) for all
     * others.
     */
    public static int getDefaultUniproLanguage() {
        return Config.VersionType == Config.VERSION_puxing_en ||
                Config.VersionType == Config.Version_puxing_en2 ||
                Config.VersionType == Config.VERSION_puxing_en_2sheart ||
                Config.VersionType == Config.VERSION_puxing_en2_2sheart ? Constant.Language_ZH : Constant.Language_System;
    }

    public static int getDefaultTTSEngine() {
        // Returns 1 for one model and 0 otherwise. These are raw engine numbers, not named
        // constants.
        return Build.MODEL.equals("OK DOEL K9") ? 1 : 0;
    }

    /**
     * Mapbox is chosen when Play Services is unavailable (checked with the false argument) and
     * Mapbox is present, or when one of three variant or model tests holds. Otherwise HK or TW
     * language gives Baidu. Everything left gets Google.
     */
    public static int getDefaultMap(Activity activity) {
        if ((!AndroidUtil.GooglePlayServicesAvailable(activity, false) && AndroidUtil.isPresentMapbox(activity))
                || Config.isToooairVersion() ||
                Config.IsPeakPTTVersion() || Build.MODEL.equals("i615")) {
            return Constant.MAP_MAPBOX;
        } else if (AndroidUtil.isHKLanguage() || AndroidUtil.isTWLanguage()) {
            return Constant.MAP_BAIDU;
        }
        return Constant.MAP_GOOGLE;
    }

    /**
     * Black skin (1) for three boards and one model, and normal skin (0) otherwise.
     */
    public static int getDefaultSkinType() {
        if (Build.BOARD.equals("DJ029") || Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ062") ||
                Build.MODEL.equals("n96")) {
            return Constant.SkinType_Black;
        }
        return Constant.SkinType_Normal;
    }

    /**
     * Returns position 2 for one variant type and 0 for all others.
     */
    public static int getDefaultFanFunctionPosition() {
        if (Config.VersionType == Config.VERSION_kirisun_M50) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns 0 when Config.enableSavePowerLevel() holds and -1 otherwise. Callers can tell the
     * two cases apart by the negative value.
     */
    public static int getDefaultSavePowerLevel() {
        if (Config.enableSavePowerLevel()) {
            return 0;
        }
        return -1;
    }

    /**
     * Returns 0x04 only on one board and only when the variant check is false. That variant on the
     * same board gets 0.
     */
    public static int getDefaultStartSendPrompt() {
        if (Build.BOARD.equals("DJ062") && !Config.isNextelVersion()) {
            return 0x04;
        }
        return 0;
    }

    /**
     * The variant check is tested before the board, so a build that is both gets 0x08, not 0x04.
     * The same order applies in the two receive-prompt methods.
     */
    public static int getDefaultEndSendPrompt() {
        if (Config.isNextelVersion())
        {
            return 0x08;
        } else if (Build.BOARD.equals("DJ062")) {
            return 0x04;
        }
        return 0;
    }

    /**
     * Same structure as the end-send prompt, except the variant returns 0x10.
     */
    public static int getDefaultStartReceivePrompt() {
        if (Config.isNextelVersion())
        {
            return 0x10;
        } else if (Build.BOARD.equals("DJ062")) {
            return 0x04;
        }
        return 0;
    }

    public static int getDefaultEndReceivePrompt() {
        if (Config.isNextelVersion())
        {
            return 0x08;
        } else if (Build.BOARD.equals("DJ062")) {
            return 0x04;
        }
        return 0;
    }

    /**
     * Returns code 1 for one variant and 3 for the next check. Everything else gets code 2. The
     * branch for one model is empty and falls through to 2.
     */
    public static int getDefaultVideoSegmentationStorage() {
        if (Config.VersionType == Config.VERSION_ZIVER) {
            return VIDEO_SEGMENTATION_STORAGE_FIVEMINUTE;
        } else if(Config.isToooairVersion()){
                return 3;
        } else if(Build.MODEL.equals("S3711")) {
        }
        return VIDEO_SEGMENTATION_STORAGE_TENMINUTE;
    }

    /**
     * Returns a boxed Integer: internal (0) for one variant type and external (1) for everything
     * else.
     */
    public static Integer getDefaultStorageLocation() {
        if (Config.VersionType == Config.VERSION_zfy_haixin) {
            return STORAGE_LOCATION_INTERNAL;
        } else {
            return STORAGE_LOCATION_EXTERNAL;
        }
    }

    /**
     * First match returns, giving 4, 2, 1 or 0 in that order. For example, a build matching both
     * the 2 list and the 1 list gets 2.
     */
    public static int getDefaultAutoExitPrivateCall() {
        if (Config.VersionType == Config.VERSION_ZIVER) {
            return 4;
        } else if (Config.VersionType == Config.VERSION_t5 ||
                Config.VersionType == Config.VERSION_yl ||
                Config.VersionType == Config.VERSION_yl_ntxt || Build.MODEL.equals("SHX9400")) {
            return 2;
        } else if (Config.IsUniproNormalVersion() || Config.VersionType == Config.VERSION_yl_blackwhite ||
                Config.IsT522ADevice() || Config.VersionType == Config.VERSION_alk ||
                Config.VersionType == Config.Version_alk_home || Config.isToooairVersion() ||
                Config.isT620Device() || Config.isTELOTE300Device() ||
                (Build.MODEL.equals("MAX11"))) {
            return 1;
        }
        return 0;
    }

    /**
     * Delegates to Config.getMaxRecordVolume(), so the default recording volume always equals that
     * maximum.
     */
    public static int getDefaultRecordingVolume() {
        return Config.getMaxRecordVolume();

    }

    /**
     * Starts at 10 and the first branch keeps it at 10. In the last branch, a build outside the
     * excluded variant gets 4, 7 or 8 by model, while a build inside that variant keeps 10. For
     * example, a build matching no earlier test and outside that variant, with an unlisted model,
     * gets 8. The result is logged before it is returned.
     */
    public static int getDefaultPromptVolume() {
        int defaultVolume = 10;
        if (Config.VersionType == Config.VERSION_sy
                || Config.isNextelVersion()
                || Build.BOARD.equals("DJ062")
                || Config.VERSION_zfy_JYG7 == Config.VersionType
                || Config.VersionType == Config.VERSION_zfy_JYG6
                ) {
            defaultVolume = 10;
        } else if (Build.BOARD.equals("DJ072G")) {
            defaultVolume = 3;
        } else if (Config.IsUniproNormalVersion() && !Build.MODEL.equals("IP-3588S")) {
            defaultVolume = 4;
        } else if (Build.BOARD.equals("DJ016")) {
            defaultVolume = 5;
        } else if (Config.VersionType == Config.VERSION_lg || Build.MODEL.equals("IP-3588S")) {
            defaultVolume = 2;
        } else if (Config.VersionType == Config.VERSION_huafei
                || Config.VersionType == Config.VERSION_huafei2
                || Config.VersionType == Config.VERSION_t5) {
            defaultVolume = 5;
        } else if (Build.BOARD.equals("DJ018") || Build.BOARD.equals("DJ017") || Config.VersionType == Config.Version_sw ||
                Build.BOARD.equals("DJ061")) {
            defaultVolume = 4;
        } else if (Config.isYiLianVersion()) {
            defaultVolume = 6;
        } else if (Build.BOARD.equals("DJ068")) {
            defaultVolume = 4;
        } else if (Config.VersionType == Config.VERSION_Anguxin) {
            defaultVolume = 5;
        } else if (!Config.isToooairVersion()) {
            if (Build.MODEL.equals("SHX9400") || Build.MODEL.equals("T3801")) {
                defaultVolume = 4;
            } else if(Build.MODEL.equals("T570")) {
                defaultVolume = 7;
            }
            else
            {
                defaultVolume = 8;
            }
        }
        Log.i(TAG, "defaultVolume:" + defaultVolume);
        return defaultVolume;
    }

    /**
     * 720 for the first variant check, 240 for the low-end group, and 480 otherwise. The two
     * presets are the private fields above.
     */
    public static int getDefaultVideoCallResolution() {
        if (Config.isToooairVersion()) {
            return PreferredResolution_Other;
        } else if (Config.isT706Device() ||
                Config.VersionType == Config.VERSION_N60 ||
                Config.VersionType == Config.VERSION_Anguxin
        ) {
            return 240;
        }
        return PreferredResolution_VideoCall;
    }

    /**
     * 720 comes first for one variant check and one model. Then 240, then 480 for an MSM8909 CPU
     * or the two listed builds, and 720 otherwise. A device that matches several tests gets the
     * earliest one.
     */
    public static int getDefaultVideoUploadResolution() {
        if (Config.isToooairVersion() || Build.MODEL.equals("S3711")) {
            return PreferredResolution_Other;
        } else if (Config.isT706Device() || Config.VersionType == Config.VERSION_N60) {
            return 240;
        } else if (AndroidUtil.isMSM8909Cpu()) {
            return PreferredResolution_VideoCall;
        } else if (Config.VersionType == Config.VERSION_ZIVER
                || Config.isUnionHelmetDevice()
        ) {
            return PreferredResolution_VideoCall;
        }
        return PreferredResolution_Other;
    }

    public static boolean getDefaultAutoPatrol() {
        return Config.VersionType == Config.VERSION_huafei;
    }

    public static boolean getDefaultSaveAudioLocal() {
        return Config.VersionType == Config.VERSION_L5 ||
                Config.isToooairVersion();
    }

    /**
     * || binds tighter than ?:, so both tests together choose between 2 and 0.
     */
    public static int getDefaultPTTLimitTime() {
        return Config.VersionType == Config.VERSION_h6 || Config.isToooairVersion() ? 2 : 0;
    }

    /**
     * Always 3, returned as a boxed Integer. It is separate from getDefaultVideoIFrameInterval,
     * which returns 15 or 0.
     */
    public static Integer getDefautlIFrameInterval() {
        return 3;
    }

    /**
     * The first branch sets 1, the same as the starting value, so a device matching both lists
     * keeps 1. Only the second list changes the value to 0. The result is returned as Object, so
     * callers must cast it.
     */
    public static Object getDefaultAudioSource(Context context) {
        int audioSource = 1;
        if (Config.VersionType == Config.VERSION_L5 ||
                Config.isT706Device() ||
                Config.VersionType == Config.VERSION_N60 ||
                Build.MODEL.equals("PDC760") ||
                Build.MODEL.equals("TD-M6") ||
                Config.VersionType == Config.VERSION_TDM6
        ) {
            audioSource = 1;
        } else if (
                Config.isTYT88Device() ||
                        Config.isTalkpodDevice() ||
                        Config.VersionType == Config.Version_cd ||
                        Build.MODEL.equals("T3801") ||
                        AndroidUtil.isSmallScreen(context) ||
                        Config.isUniproDevice() ||
                        Config.IsVersionType(Config.VERSION_CarStation) ||
                        Build.MODEL.equals("T780") ||
                        Config.VERSION_zfy_M520 == Config.VersionType ||
                        Config.IsVersionType(Config.VERSION_BlackBGNextel) ||
                        Build.MODEL.equals("i615") ||
                        Config.IsVersionType(Config.VERSION_JTKD)
        ) {
            audioSource = 0;
        }
        return audioSource;
    }

    /**
     * 20 for the first group and 15 for one model (logged). 10 for a group of devices and
     * variants, and 15 otherwise. Paired with getDefaultMaxVideoVolume, the 3288T model gets
     * default 15 against a maximum of 15.
     */
    public static int getDefaultVideoVolume() {
        if (Config.isToooairVersion() || Config.VersionType == Config.VERSION_zfy_JYG7 || Config.VersionType == Config.VERSION_zfy_JYG6) {
            return 20;
        } else if (Build.MODEL.equals("3288T")) {
            Log.i(TAG, "getDefaultVideoVolume:15");
            return 15;
        } else if (
                Config.isUniproDevice() ||
                        Build.MODEL.equals("T20") ||
                        Config.VERSION_zfy_vt980 == Config.VersionType ||
                        Config.isTYT88Device() || 
                        Config.isTYT98Version()) {
            return 10;
        }
        return 15;
    }

    /**
     * Any code other than 1 or 2 gets .wav. For example, format 0 returns .wav, the same as format
     * 1.
     */
    public static String getAudioSuffix(int format) {
        if (format == AudioFormat_WAV) {
            return ".wav";
        } else if (format == AudioFormat_AAC) {
            return ".aac";
        }
        return ".wav";
    }

    /**
     * Menu 1 on one board and 0 elsewhere.
     */
    public static int getDefaultMenu() {
        return Build.BOARD.equals("DJ016") ? 1 : 0;
    }

    /**
     * High (2) for three checks and Middle (1) otherwise. No build here defaults to Low.
     */
    public static int getDefaultVideoBitrateLevel() {
        if (Config.VersionType == Config.VERSION_ZIVER || Config.isFangyuanVersion() || Build.MODEL.equals("T8L"))
            return VideoBitrateLevel_High;
        return VideoBitrateLevel_Middle;
    }

    /**
     * Returns 2 or 1 as literals. These numbers coincide with the High and Middle level codes.
     */
    public static int getDefaultVideoLocaleBitrateLevel() {
        if (Config.isFangyuanVersion()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * No logging (0) for one variant and output logging (1) for all others.
     */
    public static int getDefaultSystemLogType() {
        return Config.VersionType == Config.VERSION_Normal_NoLog ? LogType_NO : LogType_OUT;
    }

    /**
     * The first check returns false before the second check is reached. A build that satisfies
     * both therefore gets false.
     */
    public static boolean getDefaultDoubleCodeStreams() {
        if (Config.isFangyuanVersion()) {
            return false;
        } else if (Config.IsZfyVersion()) {
            return true;
        }
        return false;
    }

    /**
     * True unless the one variant check holds.
     */
    public static boolean getDefaultAddWatermark() {
        return !Config.isFangyuanVersion();
    }

    /**
     * Both paths give 24, so the variant check does not change the result.
     */
    public static int getDefaultMaxVideoFrameRate() {
        int videoFrameRate = 24;
        if (Config.isFangyuanVersion()) {
            videoFrameRate = 24;
        }
        return videoFrameRate;
    }

    public static boolean getDefaultFallDetection() {
        return Config.VersionType == Config.Version_FallDetection;
    }

    /**
     * 45 by default and 30 for the listed variant. Both sides of the OR test the same type.
     */
    public static int getDefaultFallDetectionAngle() {
        int defaultFallDetectionAngle = 45;
        if (Config.VersionType == Config.VERSION_zfy_vt980 || Config.VersionType == Config.VERSION_zfy_vt980) {
            defaultFallDetectionAngle = 30;
        }
        return defaultFallDetectionAngle;
    }

    /**
     * 15 by default and 30 for either of two variants.
     */
    public static int getDefaultFallDetectionTime() {
        int defaultFallDetectionTime = 15;
        if (Config.VersionType == Config.VERSION_VT880 || Config.VersionType == Config.VERSION_zfy_vt980) {
            defaultFallDetectionTime = 30;
        }
        return defaultFallDetectionTime;
    }

    /**
     * 15 by default, 5 for one variant and 10 for one device family. The variant test runs first.
     */
    public static int getDefaultLowBatteryValue() {
        int defaultLowBattery = 15;
        if (Config.VersionType == Config.VERSION_nanfeng) {
            defaultLowBattery = 5;
        } else if (Config.IsT522ADevice()) {
            defaultLowBattery = 10;
        }
        return defaultLowBattery;
    }

    public static boolean getDefaultKeepScreenOnWhenVideo() {
        return !Config.isFangyuanVersion();
    }

    /**
     * The device check returns false first, so a device in that family gets false even if it also
     * matches the true list.
     */
    public static boolean getDefaultEnableSleep() {
        if (Config.isUniproDevice()) {
            return false;
        }
        return Config.VersionType == Config.VERSION_lg ||
                Config.isToooairVersion() ||
                Build.MODEL.equals("LB01") ||
                Config.VersionType == Config.VERSION_watch ||
                Config.VersionType == Config.VERSION_watch_position ||
                Config.IsVersionType(Config.VERSION_JTKD);
    }

    /**
     * Every path returns false. Config.addWatermarkLocation() is still called.
     */
    public static boolean getDefaultReverseGeoCode() {
        if (!Config.addWatermarkLocation()) {
            return false;
        }
        return false;
    }

    /**
     * 20 for one model or device family, 30 for another variant or model, 20 when either the main
     * or child type is the loudness variant, and 0 otherwise. For WLT and SC2 this matches the 30
     * maximum in getDefaultMaxBluetoothLoudnessEnhance.
     */
    public static int getDefaultBluetoothLoudnessEnhance() {
        if (Build.MODEL.equals("N33")
         || Config.isSHX6900Devices()
        ) {
            return 20;
        }
        else if(Config.VersionType == Config.VERSION_WLT || Build.MODEL.equals("SC2")) {
            return 30;
        }
        else if(Config.VersionType == Config.VERSION_BluetoothLoudness || Config.ChildVersionType == Config.VERSION_BluetoothLoudness) {
            return 20;
        }
        return 0;
    }

    /**
     * True only for the eight models matched by isSTDevice. The second branch returns false, the
     * same as falling through.
     */
    public static boolean getDefaultEnableBaiduTTS() {
        if (Constant.isSTDevice()) {
            return true;
        } else if (Config.IsPeakPTTVersion()) {
            return false;
        }
        return false;
    }

    public static boolean getDefaultEnableAsynchronousMediacodecMode() {
        // True from API level 23 (M) upward and false below it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getDefaultVideoIFrameInterval() {
        // 15 for one variant and 0 for all others.
        return Config.VersionType == Config.VERSION_fl_spddt ? 15 : 0;
    }

    /**
     * Below API level 19 (KITKAT) the result is false whatever the variant. From 19 upward it
     * follows one variant check.
     */
    public static boolean getDefaultEnableDynamicIFrame() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        } else
        {
            return Config.isFangyuanVersion();
       }
    }

    public static boolean getDefaultEnableSendFile() {
        // True for one model only and false elsewhere.
        if (Build.MODEL.equals("T570"))
        {
            return true;
        }
        return false;
    }

    /**
     * 5*60*1000 is 300000, which reads as five minutes in milliseconds. On that scale, 900000 is
     * fifteen minutes and 120000 is two.
     */
    public static int getDefaultVoiceLowBatteryIntervalTime() {
        if (Config.VersionType == Config.VERSION_nanfeng) {
            return 900000;
        } else if (Build.BOARD.equals("DJ068")) {
            return 120000;
        }
        return 5 * 60 * 1000;
    }

    /**
     * True for five variant types and false otherwise. It is a plain OR with no device checks.
     */
    public static boolean getDefaultForce2SHeartTime() {
        return Config.VersionType == Config.VERSION_puxing_en_2sheart ||
                Config.VersionType == Config.VERSION_puxing_2sheart ||
                Config.VersionType == Config.VERSION_puxing_en2_2sheart ||
                Config.VersionType == Config.VERSION_puxing_sos_2sheart ||
                Config.VersionType == Config.VERSION_Normal_2sheart;
    }

    /**
     * One variant is always landscape. Otherwise the stored AutomaticRotation value decides, with
     * getDefaultAutomaticRotation as the fallback: true gives UNSPECIFIED, so the system chooses,
     * and false gives NOSENSOR.
     */
    public static int getDefaultScreenOrientation(Context context) {
        if (Config.VersionType == Config.VERSION_Fangzoushi) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        boolean automaticRotation = AndroidUtil.loadSharedPreferences(context, AutomaticRotation, getDefaultAutomaticRotation());
        return automaticRotation ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
    }

    /**
     * Sign mode (1) for four variant types and two device checks, and Task mode (0) otherwise.
     */
    public static int getDefaultPatrolType() {
        return Config.VersionType == Config.VERSION_Inrico_T199 ||
                Config.VersionType == Config.VERSION_Inrico_T196 ||
                Config.VersionType == Config.VERSION_Inrico_T199_Gps ||
                Config.VersionType == Config.VERSION_kirisun_T60||
                Config.isTE390Device() ||
                Config.isNoScreenDevice() ?
                PatrolType_Sign : PatrolType_Task;
    }

    /**
     * A special screen or simple view always gets Keyboard. Otherwise EditText is used unless the
     * screen is small; a small screen still gets EditText for the three listed builds.
     */
    public static int getDefaultFilterType(Activity activity) {
        if (!Config.isSpecialScreen() && !Config.isSimpleViewVersion()) {
            if (!AndroidUtil.isSmallScreen(activity) || Config.IsRedPTTVersion() || Config.isTYT88Device() || Config.isTalkpodDevice()) {
                return FilterType_EditText;
            }
            return FilterType_Keyboard;
        } else {
            return FilterType_Keyboard;
        }
    }

    /**
     * 2 for the first variant check and 0 otherwise.
     */
    public static int getDefaultNightVision() {
        if (Config.isToooairVersion()) {
            return 2;
        }
        return 0;
    }

    /**
     * True for every variant except one.
     */
    public static boolean getDefaultEnableWebRtcAecm() {
        return Config.VersionType != Config.VERSION_Fangzoushi;
    }

    /**
     * Maximum 15 for one model and 20 otherwise. getDefaultVideoVolume's highest value is 20.
     */
    public static int getDefaultMaxVideoVolume() {
        if (Build.MODEL.equals("3288T")) {
            return 15;
        }
        return 20;
    }

    /**
     * True on screens that are not small. Small screens get true only for the two listed variant
     * checks.
     */
    public static boolean getDefaultEnableAudioChat(Context context) {
        return !AndroidUtil.isSmallScreen(context) || Config.IsZfyVersion() || Config.IsVersionType(Config.Version_CommzPTTPro);
    }

    /**
     * True for one model, one board and two variant types.
     */
    public static boolean getDefaultKeepScreenOnAllTime() {
        return Build.MODEL.equals("A7") ||
                Config.VersionType == Config.Version_G715 ||
                Config.VersionType == Config.VERSION_ZIVER
                || Build.BOARD.equals("DJ081")
        ;
    }

    /**
     * 1 for one variant type. Otherwise it returns the field left at 0 by Java.
     */
    public static int getDefaultWatermarkLocation() {
        if (Config.VersionType == Config.VERSION_ZIVER) {
            return WatermarkLocation_GeographicLocation;
        }
        return WatermarkLocation_LatitudeAndLongitude;
    }

    /**
     * True only for two variant types.
     */
    public static boolean getDefaultEnableH265() {
        return Config.VersionType == Config.VERSION_Chenyida_PR1
                || Config.VersionType == Config.VERSION_Chenyida_PR2;
    }

    public static boolean getDefaultReceiveVibration() {
        return Config.VersionType == Config.VERSION_Corrservic;
    }

    /**
     * Returns at the first match: 30 for one model, 9 for one variant, 30 for two devices, then 50
     * or 40 for two variants, and 20 otherwise. For the 9 variant this equals its default loudness
     * of 9.
     */
    public static int getDefaultMaxLoudnessEnhance() {
        if (Build.MODEL.equals("e320")) {
            return 30;
        }
        if (Config.VersionType == Config.Version_cd) {
            return 9;
        }
        else
        {
            if(Build.DEVICE.equals("X1")||
               Build.DEVICE.equals("Z3"))
            {
               return 30;
            }
            
            if (Config.VersionType == Config.VERSION_Loudest ) {
                return 50;
            } else if (Config.IsVersionType(Config.VERSION_JTKD)) {
                return 40;
            }
        }
        return 20;
    }

    /**
     * True for one variant type. getDefaultEnableCallPhone and getDefaultShowSpeakerGroupName use
     * the same test.
     */
    public static boolean getDefaultHangUpGroup() {
        return Config.VersionType == Config.VERSION_Yudongjianyu;
    }

    public static boolean getDefaultEnableCallPhone() {
        return Config.VersionType == Config.VERSION_Yudongjianyu;
    }

    /**
     * Fallback for the stored rotation setting read in getDefaultScreenOrientation.
     */
    public static boolean getDefaultAutomaticRotation() {
        return Config.isToooairVersion() ||
                Config.VersionType == Config.VERSION_Lidercom;
    }

    /**
     * Returns a boxed Integer: Alarm (2) for one model and Success (1) otherwise.
     */
    public static Integer getDefaultSendSOSAlarmType() {
        if (Build.MODEL.equals("T3801")) {
            return SendSOSAlarmType_Alarm;
        }
        return SendSOSAlarmType_Success;
    }

    public static boolean getDefaultShowSpeakerGroupName() {
        return Config.VersionType == Config.VERSION_Yudongjianyu;
    }

    public static boolean getDefaultEnableMediaRecorder() {
        if (Build.MODEL.equals("3288T")) {
            return true;
        }
        return false;
    }

    /**
     * Starts with a plain TCP broker URL. When either the main or child variant type matches, it
     * swaps in one with an ssl scheme.
     */
    public static String getDefaultMqttUrl() {
        String mqttUrl = "tcp://203.0.113.10:11883";
        if (Config.VersionType == Config.VERSION_Mqtt_Hytera || Config.ChildVersionType == Config.VERSION_Mqtt_Hytera) {
            mqttUrl = "ssl://mqtt.example:8443";
        }
        return mqttUrl;
    }

    public static int getDefaultMaxBluetoothLoudnessEnhance() {
        // 30 for one variant or model and 20 otherwise. It is the upper bound paired with
        // getDefaultBluetoothLoudnessEnhance.
        if (Config.VersionType == Config.VERSION_WLT || Build.MODEL.equals("SC2")) {
            return 30;
        }
        return 20;
    }

    public static int getDefaultVolumeWhenVideo() {
        // 12 for one variant type and -1 otherwise, so callers can test for a negative value.
        return Config.VersionType == Config.VERSION_zfy_vt980 ? 12 : -1;
    }

    /**
     * Delegates entirely to AndroidUtil.isBigScreen for the given activity.
     */
    public static boolean getDefaultEnableFence(Activity activity) {
        return AndroidUtil.isBigScreen(activity) ;
    }

    /**
     * True for the variant check or one model.
     */
    public static boolean getDefaultEnableAddBuddy() {
        return Config.isNextelVersion() || Build.MODEL.equals("i615");
    }

    public static boolean getDefaultEnableChangePassword() {
        return Config.isNextelVersion();
    }

    /**
     * True for one device family or two variant types.
     */
    public static boolean getDefaultAutoVideoRecord() {
        return Config.isTianlongDevice() || Config.VersionType == Config.VERSION_zfy_JYG6 || Config.VersionType == Config.VERSION_zfy_hytera;
    }
    /**
     * These one-line getters return fixed literals with no device checks, so a change here affects
     * every build.
     */
    public static int getDefaultAecmDelay(){return 250; }
    public static int getDefaultAudioBitRate(){return 30000; }
    public static int getDefaultAutoExitAPPTime(){return 300 ; }
    public static boolean getDefaultAutoLogOff(){return true; }

    public static int getDefaultAutoReturnDefaultGroup() {
        return 0;
    }

    public static int getDefaultAvailableAccuracy(){return 50; }
    public static int getDefaultAvailableSatelliteCount(){return 4; }
    public static int getDefaultAvailableSatelliteSnr(){return 30; }
    public static float getDefaultBaseHeight(){return (float) 0.0; }
    /**
     * These repeat the BitRate_ constant values as literals instead of referencing the constants.
     * Editing one copy leaves the other unchanged.
     */
    public static int getDefaultBitRateHigh1080P(){return 3040000; }
    public static int getDefaultBitRateHigh360P(){return 900000; }
    public static int getDefaultBitRateHigh480P(){return 1350000; }
    public static int getDefaultBitRateHigh720P(){return 2025000; }
    public static int getDefaultBitRateLocalHigh1080P(){return 16000000; }
    public static int getDefaultBitRateLocalHigh360P(){return 2000000; }
    public static int getDefaultBitRateLocalHigh480P(){return 4000000; }
    public static int getDefaultBitRateLocalHigh720P(){return 8000000; }
    public static int getDefaultBitRateLocalMiddle1080P(){return 8000000; }
    public static int getDefaultBitRateLocalMiddle360P(){return 1000000; }
    public static int getDefaultBitRateLocalMiddle480P(){return 2000000; }
    public static int getDefaultBitRateLocalMiddle720P(){return 4000000; }
    public static int getDefaultBitRateLow1080P(){return 1350000; }
    public static int getDefaultBitRateLow360P(){return 400000; }
    public static int getDefaultBitRateLow480P(){return 600000; }
    public static int getDefaultBitRateLow720P(){return 900000; }
    public static int getDefaultBitRateMiddle1080P(){return 2025000; }
    public static int getDefaultBitRateMiddle360P(){return 600000; }
    public static int getDefaultBitRateMiddle480P(){return 900000; }
    public static int getDefaultBitRateMiddle720P(){return 1350000; }
    /**
     * Fixed literals; the rollover range is 60 to 300.
     */
    public static int getDefaultBuKongQiuSpeed(){return 10; }
    public static int getDefaultCarRolloverMax(){return 300; }
    public static int getDefaultCarRolloverMin(){return 60; }
    public static int getDefaultClimbingHeight(){return 50; }

    /**
     * Returns Local (1), one of None 0, Local 1 and Server 2.
     */
    public static int getDefaultDealerPasswordMode() {
        return DealearPasswordMode_Local;
    }

    /**
     * Both defaults are null, so code reading these settings gets null when nothing has been
     * stored.
     */
    public static String getDefaultDisPwd(){return null; }
    public static String getDefaultDisUser(){return null; }
    public static boolean getDefaultEnableAcousticEchoCanceler(){return false; }
    public static boolean getDefaultEnableAecmWebRtcNs(){return true; }
    public static boolean getDefaultEnableAudioFEC(){return false; }
    public static boolean getDefaultEnableAutoReturnDefaultGroup(){return true; }
    public static boolean getDefaultEnableAutomaticGainControl(){return true; }
    public static boolean getDefaultEnableGetPhotoOnMessage(){return true; }
    public static boolean getDefaultEnableLocaleLog(){return false; }
    public static boolean getDefaultEnableNewAudioProtocol(){return true; }
    public static boolean getDefaultEnableNewMessageProtocol(){return true; }
    public static boolean getDefaultEnableNoiseSuppressor(){return true; }
    public static boolean getDefaultEnablePatrolRecord(){return true; }
    public static boolean getDefaultEnablePickPhotoOnMessage(){return false; }
    public static boolean getDefaultEnableQRCode(){return false; }
    public static boolean getDefaultEnableSaveLocalAudio(){return true; }
    public static boolean getDefaultEnableSetMonitorTime(){return false; }
    public static boolean getDefaultEnableWebRtcAgc(){return false; }
    public static boolean getDefaultEnableWebRtcNs(){return false; }
    public static boolean getDefaultEnableWebRtcNsWhenPlay(){return false; }
    public static boolean getDefaultEnterSpeakerGroup(){return false; }
    public static String getDefaultFenceColor(){return "#d81e06"; }
    public static int getDefaultHangUpGroupTime(){return 30; }
    public static int getDefaultHeartTimeLevel(){return 5; }
    public static boolean getDefaultHoldCpuWhenPatrol(){return true; }
    public static boolean getDefaultHotSpot(){return false; }
    public static boolean getDefaultIPTest(){return false; }
    /**
     * Knob function 0 when no value has been stored.
     */
    public static int getDefaultKnobFunction(){return 0x00; }
    public static boolean getDefaultLowBatteryAlerts(){return true; }
    public static int getDefaultMaxFenceEventMessageCount(){return 1000; }
    public static int getDefaultMaxInviteCount(){return 10; }
    public static int getDefaultMaxMessageCount(){return 1000; }
    public static int getDefaultMaxPatrolEventMessageCount(){return 1000; }
    public static int getDefaultMaxSendFileLength(){return 100; }
    public static int getDefaultNormalMinStorage(){return 500; }
    public static int getDefaultNormalMinStorageCache(){return 500; }
    public static boolean getDefaultOrientationEvent(){return false; }
    /**
     * 3*60*1000 is 180000.
     */
    public static int getDefaultPatrolGpsTime(){return 3*60*1000; }
    public static int getDefaultPocLogType(){return 1; }
    public static String getDefaultPrivacyPolicyLink(){return "https://privacy.example/PrivacyPolicy"; }
    public static int getDefaultReceiveVibrationTimes(){return 10; }
    /**
     * Two signed defaults, 8 and -7. A negative value is expected here.
     */
    public static int getDefaultServerTimeZoneCn(){return 8; }
    public static int getDefaultServerTimeZoneEn(){return -7; }
    public static boolean getDefaultSetSpkAddGroupName(){return false; }
    public static boolean getDefaultShowPatrolPoint(){return true; }
    public static int getDefaultSleepTimeRate(){return 10; }
    public static boolean getDefaultStandbyDisplay(){return true; }
    public static int getDefaultStartPTTIntervalTime(){return 300; }
    public static int getDefaultTakePictureResolution(){return 720; }
    public static int getDefaultTakePictureResolutionLevel(){return 4; }
    public static boolean getDefaultTestMode(){return false; }
    public static int getDefaultTestValue(){return -1; }
    public static int getDefaultUploadFileProcessInterval(){return 1000; }
    public static int getDefaultUvcFrameFormat(){return 1; }
    /**
     * 10*60*1000 is 600000.
     */
    public static int getDefaultValidGpsTime(){return 10*60*1000; }
    public static boolean getDefaultVideoFullScreen(){return false; }
    public static boolean getDefaultVoiceCallFec(){return false; }
    public static int getDefaultZFYMinStorage(){return 500; }
    public static int getDefaultZFYMinStorageCache(){return 500; }
    /**
     * Returns mode 1 (RecordVideo). Mode 2 is never the default.
     */
    public static int getDefaultZiverMode(){return ZiverMode_RecordVideo; }
}
