/*
 * Runs one-time settings migrations when the app starts, driven by a schema number kept in shared
 * preferences under "OnceCodeVersion". doOnceCode reads that number, treating a missing key as 0.
 * On a fresh install it stores the current number (93), writes a few per-device defaults and
 * returns. Otherwise every `if (version < N)` block whose N is above the stored number runs, in
 * ascending order, and the current number is stored at the end so later launches skip them all.
 * Most blocks overwrite a preference key with a value from Constant, gated by a device model or
 * board string or by a build-type check in Config. One block may start a background thread that
 * moves .png files from the video directory into the preview-picture directory.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.CountryNormal;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.util.ArrayList;

public class OnceCodeManager {
    private static final String TAG = OnceCodeManager.class.getSimpleName();
    /**
     * Written as the stored schema number at the end of doOnceCode and on first run. A block's
     * threshold N must not exceed this value. With a block guarded by `version < 94`, the stored
     * 93 would stay below it and the block would run again on every launch. Adding a migration
     * therefore means adding a block with N equal to the new value and raising this constant to
     * match.
     */
    private static final int OnceCodeVersion = 93;
    private static OnceCodeManager instance;

    /**
     * Lazily creates the single shared manager on first call and returns the same instance on
     * every later call; the manager holds no per-call state of its own.
     */
    public static OnceCodeManager getInstance() {
        if (instance == null)
            instance = new OnceCodeManager();
        return instance;
    }

    /**
     * Must be given a Context that can reach the app's shared preferences, since every step reads
     * or writes them through AndroidUtil. Blocks are independent ifs rather than an else-if chain.
     * A later block can therefore overwrite a key that an earlier block in the same pass already
     * wrote, and the last write wins.
     */
    public void doOnceCode(final Context context) {
        // The default 0 is what distinguishes a fresh install (key never written) from an upgrade,
        // so 0 must never be stored as a real schema number.
        int version = AndroidUtil.loadSharedPreferences(context, "OnceCodeVersion", 0);
        // The installed app's version code is used only by the first migration block, to decide
        // whether preview pictures still need moving.
        int appVersion = AndroidUtil.getVersionCode(context);
        Log.i(TAG, "version:" + version);
        Log.i(TAG, "appVersion:" + appVersion);
        // First run: store the current version and apply device defaults only
        if (version == 0) {
            // Storing the current number here means a fresh install never runs any migration
            // block, either now or on later launches, until the constant is raised.
            AndroidUtil.saveSharedPreferences(context, "OnceCodeVersion", OnceCodeVersion);
            // Model and board checks are exact, case-sensitive string comparisons. Because this is
            // an else-if chain, a device matching more than one branch gets only the first
            // branch's settings.
            if (android.os.Build.MODEL.equals("T570"))
                AndroidUtil.saveSharedPreferences(context, "PromptVolumeControl", 8);
            else if (android.os.Build.MODEL.equals("CPS CP720")) {
                AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", true);
                AndroidUtil.saveSharedPreferences(context, "SkinType", 0);
            } else if (android.os.Build.MODEL.equals("CPS CP828"))
                AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", true);
            else if (Config.VersionType == Config.VERSION_Datang_T31)
                AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", true);
            else if (android.os.Build.BOARD.equals("DJ071")) {
                AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", true);
                AndroidUtil.saveSharedPreferences(context, "SkinType", 0);
            } else if (Config.VersionType == Config.VERSION_zfy_JYG7 || Config.VersionType == Config.VERSION_zfy_JYG6)
                AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(), AndroidUtil.getMaxVolumeLevel(context), 0);
            // Returning here skips the save at the end of the method; that save is not needed
            // because the current number was already written above.
            return;
        }

        // Worked example: a device that stored 57 runs every block with a threshold from 58
        // through 93, in file order, then stores 93. A device that stored 93 runs none of them.
        if (version < 1) {
            if (appVersion < 771)
                startTransferPreviewPicturesThread(context);
        }
        if (version < 2) {
            if (Config.isT620Device())
                AndroidUtil.saveSharedPreferences(context, "SavePower", true);
        }
        if (version < 3) {
            if (Config.VersionType == Config.VERSION_yl_noscreen)
                AndroidUtil.saveSharedPreferences(context, "SavePower", true);
        }
        if (version < 4) {
            // Unconditional for every device: the user's current value is replaced by the Constant
            // default, not merged with it.
            AndroidUtil.saveSharedPreferences(context, "VideoVolume", Constant.getDefaultVideoVolume());
        }
        if (version < 5) {
            if (Config.isXWELLT8Devices()) {
                AndroidUtil.saveSharedPreferences(context, "BrightScreenWhenCalling", false);
                AndroidUtil.saveSharedPreferences(context, "BrightScreenWhenReceiving", false);
            }
        }
        if (version < 6) {
            if (Config.isSHX6900Devices() || Build.MODEL.equals("N33"))
                AndroidUtil.saveSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource(context));
        }
        if (version < 7) {
            // Also unconditional; block 47 below later reads this key back and narrows its range,
            // so on one pass the value written here feeds into that step.
            AndroidUtil.saveSharedPreferences(context, "DefaultStorageLocation", Constant.getDefaultStorageLocation());
        }
        if (version < 8) {
            if (Config.VersionType == Config.VERSION_ZIVER)
                AndroidUtil.saveSharedPreferences(context, "VideoUploadResolution", Constant.getDefaultVideoUploadResolution());
        }
        if (version < 9) {
            if (AndroidUtil.isMSM8909Cpu()) {
                // Reads the current resolution, falling back to the default when the key is
                // absent, and replaces it with the default only when it is 720 or above; values
                // below 720 are kept as the user set them.
                if (AndroidUtil.loadSharedPreferences(context, "VideoRecordResolution", Constant.getDefaultVideoCallResolution()) >= 720)
                    AndroidUtil.saveSharedPreferences(context, "VideoRecordResolution", Constant.getDefaultVideoCallResolution());
                if (AndroidUtil.loadSharedPreferences(context, "VideoUploadResolution", Constant.getDefaultVideoUploadResolution()) >= 720)
                    AndroidUtil.saveSharedPreferences(context, "VideoUploadResolution", Constant.getDefaultVideoUploadResolution());
            }
        }
        if (version < 11) {
            if (Config.VersionType == Config.VERSION_ZIVER) {
                AndroidUtil.saveSharedPreferences(context, "BusyAlert", Constant.getDefaultBusyAlert());
                AndroidUtil.saveSharedPreferences(context, "VideoSegmentationStorage", Constant.getDefaultVideoSegmentationStorage());
                AndroidUtil.saveSharedPreferences(context, "VideoUploadResolution", Constant.getDefaultVideoUploadResolution());
                AndroidUtil.saveSharedPreferences(context, "VideoBitrateLevel", Constant.getDefaultVideoBitrateLevel());
            }
        }
        // No braces, so only the single following save belongs to this threshold.
        if (version < 12)
            AndroidUtil.saveSharedPreferences(context, "IFrameInterval", Constant.getDefautlIFrameInterval());
        if (version < 14) {
            if (Config.VersionType == Config.VERSION_Anguxin) {
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", 0);
                AndroidUtil.saveSharedPreferences(context, "VideoRecordResolution", Constant.getDefaultVideoCallResolution());
            }
        }
        if (version < 15) {
            if (Config.VersionType == Config.Version_cd)
                AndroidUtil.saveSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource(context));
        }
        if (version < 16) {
            if (Config.VersionType == Config.VERSION_MACM)
                AndroidUtil.saveSharedPreferences(context, "AutoStartUI", Constant.getDefaultAutoStart());
        }
        if (version < 17) {
            if (Config.VersionType == Config.Version_cd)
                AndroidUtil.saveSharedPreferences(context, "AutoStartUI", Constant.getDefaultAutoStart());
        }
        if (version < 19) {
            if (Config.VersionType == Config.VERSION_Datang_Prison)
                AndroidUtil.saveSharedPreferences(context, "MessageBroadcast", Constant.getDefaultMessageBroadcast());
        }
        if (version < 22) {
            if (Config.VersionType == Config.VERSION_Chenyida_PR1 || Config.VersionType == Config.VERSION_Chenyida_PR2) {
                AndroidUtil.saveSharedPreferences(context, "BrightScreenWhenReceiving", Constant.getDefaultBrightScreenWhenReceiving());
                AndroidUtil.saveSharedPreferences(context, "BrightScreenWhenCalling", Constant.getDefaultBrightScreenWhenCalling());
            }
        }
        if (version < 23) {
            if (Config.VersionType == Config.VERSION_Sepura) {
                AndroidUtil.saveSharedPreferences(context, "StartSendPrompt", Constant.getDefaultStartSendPrompt());
                AndroidUtil.saveSharedPreferences(context, "EndSendPrompt", Constant.getDefaultEndSendPrompt());
            }
        }
        if (version < 24) {
            if (Config.isT620Device())
                AndroidUtil.saveSharedPreferences(context, "AutoExitPrivateCall", Constant.getDefaultAutoExitPrivateCall());
        }
        if (version < 26) {
            // Applies to every device. In the same pass it overrides the device-specific SavePower
            // writes of blocks 2 and 3: a device that stored 1 gets true from block 2 and then the
            // Constant default from this block.
            AndroidUtil.saveSharedPreferences(context, "SavePower", Constant.getDefaultSavePower());
        }
        if (version < 27) {
            if (AndroidUtil.isSmallScreen(context) || Config.isUniproDevice())
                AndroidUtil.saveSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource(context));
        }
        if (version < 28) {
            if (Config.VersionType == Config.VERSION_VIPER || Config.VersionType == Config.VERSION_Abell_VIPER)
                AndroidUtil.saveSharedPreferences(context, "MessageBroadcast", Constant.getDefaultMessageBroadcast());

        }
        if (version < 29) {
            if (Config.isTianlongDevice()) {
                AndroidUtil.saveSharedPreferences(context, "RecordingVolume", Constant.getDefaultRecordingVolume());
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
            }
        }
        if (version < 30) {
            if (Config.isToooairVersion())
                AndroidUtil.saveSharedPreferences(context, Constant.EnableSleep, Constant.getDefaultEnableSleep());
        }
        if (version < 31) {
            if (Config.VersionType == Config.VERSION_VIPER || Config.VersionType == Config.VERSION_Abell_VIPER) {
                AndroidUtil.saveSharedPreferences(context, "MessageBroadcast", Constant.getDefaultMessageBroadcast());
                AndroidUtil.saveSharedPreferences(context, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
            }
        }
        if (version < 32) {
            // EnableSleep is written again at thresholds 48, 50 and 89 (the last only for one
            // build type). For a device that stored 31, blocks 32, 48 and 50 all write the
            // default, and only the last write applying to that build remains.
            AndroidUtil.saveSharedPreferences(context, Constant.EnableSleep, Constant.getDefaultEnableSleep());
        }
        if (version < 33) {
            // The screen-on key is reset for every device; the model-specific SkinType write that
            // follows is the only conditional part of this block.
            AndroidUtil.saveSharedPreferences(context, Constant.KeepScreenOnWhenVideo, Constant.getDefaultKeepScreenOnWhenVideo());
            if (android.os.Build.MODEL.equals("n96"))
                AndroidUtil.saveSharedPreferences(context, "SkinType", Constant.getDefaultSkinType());
        }
        if (version < 34) {
            AndroidUtil.saveSharedPreferences(context, "MaxVideoFrameRate", Constant.getDefaultMaxVideoFrameRate());
        }
        if (version < 35) {
            if (Config.VersionType == Config.VERSION_puxing_NoSpeechPrompting) {
                AndroidUtil.saveSharedPreferences(context, "SpeechPromptingStart", Constant.getDefaultSpeechPromptingStart());
                AndroidUtil.saveSharedPreferences(context, "SpeechPromptingEnd", Constant.getDefaultSpeechPromptingEnd());
            }
        }
        // Shares threshold 35 with the block above, so both run in the same pass when the stored
        // number is 34 or lower; their conditions are checked independently.
        if (version < 35) {
            if (Build.BOARD.equals("DJ059")) {
                AndroidUtil.saveSharedPreferences(context, "SkinType", Constant.getDefaultSkinType());
            }
        }
        if (version < 36) {
            if (Config.isToooairVersion())
                AndroidUtil.saveSharedPreferences(context, "NightVision", Constant.getDefaultNightVision());
        }
        if (version < 37) {
            if (Config.VersionType == Config.VERSION_Fangzoushi)
                AndroidUtil.saveSharedPreferences(context, Constant.ReverseGeoCode, Constant.getDefaultReverseGeoCode());
        }
        if (version < 38) {
            if (Config.VersionType == Config.VERSION_VIPER || Config.VersionType == Config.VERSION_Abell_VIPER) {
                AndroidUtil.saveSharedPreferences(context, "MessageBroadcast", Constant.getDefaultMessageBroadcast());
                AndroidUtil.saveSharedPreferences(context, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
            }
        }
        if (version < 39) {
            if (Config.VersionType == Config.VERSION_VIPER || Config.VersionType == Config.VERSION_Abell_VIPER) {
                AndroidUtil.saveSharedPreferences(context, Constant.EnableSaveLocalAudio, Constant.getDefaultEnableSaveLocalAudio());
            }
        }
        if (version < 40) {
            if (Config.VersionType == Config.VERSION_ZIVER) {
                AndroidUtil.saveSharedPreferences(context, "FallDetection", Constant.getDefaultFallDetection());
            }
        }
        if (version < 41) {
            if (android.os.Build.BOARD.equals("DJ059") || android.os.Build.BOARD.equals("DJ062")) {
                AndroidUtil.saveSharedPreferences(context, "SpeechPromptingStart", Constant.getDefaultSpeechPromptingStart());
                AndroidUtil.saveSharedPreferences(context, "SpeechPromptingEnd", Constant.getDefaultSpeechPromptingEnd());
            }
        }
        if (version < 42) {
            if (android.os.Build.MODEL.equals("MAX11")) {
                AndroidUtil.saveSharedPreferences(context, "AutoExitPrivateCall", Constant.getDefaultAutoExitPrivateCall());
            }
        }
        if (version < 43) {
            if (Config.VersionType == Config.Version_cd) {
                AndroidUtil.saveSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource(context));
            }
        }
        if (version < 45) {
            if (Config.VersionType == Config.VERSION_zfy_haixin) {
                AndroidUtil.saveSharedPreferences(context, "DefaultStorageLocation", Constant.getDefaultStorageLocation());
            }
        }
        if (version < 46) {
            if (Config.VersionType == Config.VERSION_Fangzoushi) {
                AndroidUtil.saveSharedPreferences(context, Constant.EnableWebRtcAecm, Constant.getDefaultEnableWebRtcAecm());
            }
        }
        if (version < 47) {
            // Reads the stored location with 0 as the fallback. Any value of 2 or more becomes 1,
            // while 0, 1 and negatives are written back unchanged. For example, a stored 3 becomes
            // 1, and a missing key is written as 0.
            int DefaultStorageLocation = AndroidUtil.loadSharedPreferences(context, "DefaultStorageLocation", 0);
            AndroidUtil.saveSharedPreferences(context, "DefaultStorageLocation", DefaultStorageLocation >= 2 ? 1 : DefaultStorageLocation);
        }
        if (version < 48) {
            AndroidUtil.saveSharedPreferences(context, Constant.EnableSleep, Constant.getDefaultEnableSleep());
        }
        if (version < 49) {
            if (Build.MODEL.equals("SHX9400")) {
                AndroidUtil.saveSharedPreferences(context, "AutoExitPrivateCall", Constant.getDefaultAutoExitPrivateCall());
            }
        }
        if (version < 50) {
            AndroidUtil.saveSharedPreferences(context, Constant.EnableSleep, Constant.getDefaultEnableSleep());
            // Besides resetting EnableSleep once more, this block resets UploadGPSOnly for every
            // device. That replaces the true values written for specific models at first run or in
            // earlier blocks of the same pass.
            AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", Constant.getDefaultUploadGPSOnly());
        }
        if (version < 51) {
            if (Config.VersionType == Config.VERSION_VIPER || Config.VersionType == Config.VERSION_Abell_VIPER) {
                AndroidUtil.saveSharedPreferences(context, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());
                AndroidUtil.saveSharedPreferences(context, "RecordAudio", Constant.getDefaultSaveAudio());
            }
            // These three checks inside threshold 51 are separate ifs, so a build type matching
            // more than one of them gets each matching set of writes.
            if (Config.VersionType == Config.VERSION_CryptoPTT) {
                AndroidUtil.saveSharedPreferences(context, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
                AndroidUtil.saveSharedPreferences(context, "MessageBroadcast", Constant.getDefaultMessageBroadcast());
            }
            if (Config.VersionType == Config.VERSION_Abell || Config.VersionType == Config.VERSION_Abell_Apoc_Cn || Config.VersionType == Config.VERSION_Abell_En
                    || Config.VersionType == Config.VERSION_Abell_Apoc_En || Config.ChildVersionType == Config.VERSION_Abell || Config.VersionType == Config.VERSION_Abell_Kom) {
                AndroidUtil.saveSharedPreferences(context, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());
                AndroidUtil.saveSharedPreferences(context, "RecordAudio", Constant.getDefaultSaveAudio());
            }
        }
        if (version < 52) {
            if (Build.MODEL.equals("e320")) {
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
            }
        }
        if (version < 53) {
            if (Config.isNextelVersion()) {
                AndroidUtil.saveSharedPreferences(context, "SavePower", Constant.getDefaultSavePower());
                AndroidUtil.saveSharedPreferences(context, "BigPTT",
                        Constant.getDefaultDisplayBigPTT(context));
                AndroidUtil.saveSharedPreferences(context, "BrightScreenWhenCalling", Constant.getDefaultBrightScreenWhenCalling());
                AndroidUtil.saveSharedPreferences(context, "BrightScreenWhenReceiving", Constant.getDefaultBrightScreenWhenReceiving());
                AndroidUtil.saveSharedPreferences(context, "ShowNameOnMap", Constant.getDefaultShowNameOnMap());
                AndroidUtil.saveSharedPreferences(context, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
                AndroidUtil.saveSharedPreferences(context, "MessageBroadcast", Constant.getDefaultMessageBroadcast());
                AndroidUtil.saveSharedPreferences(context, "PromptVolumeControl", Constant.getDefaultPromptVolume());
                AndroidUtil.saveSharedPreferences(context, "BusyAlert", Constant.getDefaultBusyAlert());
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
            }
        }
        if (version < 54) {
            if (Config.VersionType == Config.VERSION_ZIVER) {
                AndroidUtil.saveSharedPreferences(context, Constant.KeepScreenOnAllTime, Constant.getDefaultKeepScreenOnAllTime());
            }
        }
        if (version < 55) {
            if (Config.VersionType == Config.VERSION_ZIVER) {
                AndroidUtil.saveSharedPreferences(context, Constant.WatermarkLocation, Constant.getDefaultWatermarkLocation());
            }
        }
        if (version < 56) {
            AndroidUtil.saveSharedPreferences(context, Constant.StartPTTIntervalTime, Constant.getDefaultStartPTTIntervalTime());
        }
        if (version < 57) {
            if (Build.MODEL.equals("T3801")) {
                AndroidUtil.saveSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource(context));
            }
        }
        if (version < 58) {
            if (Config.IsPuxingVersion()) {
                AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", Constant.getDefaultUploadGPSOnly());
            }
        }
        if (version < 59) {
            if (Build.BOARD.equals("DJ083")) {
                AndroidUtil.saveSharedPreferences(context, "RecordAudio", Constant.getDefaultSaveAudio());
            }
        }
        if (version < 60) {
            // Reads the country index with -1 when absent. When the Czech Republic accessor
            // returns a positive position, every saved index at or after that position moves up by
            // one. For example, with position 10, a saved 12 becomes 13, a saved 10 becomes 11, a
            // saved 9 stays 9, and a missing key (-1) is left untouched.
            int CurrentCountryIndex = AndroidUtil.loadSharedPreferences(context, "CountryIndex", -1);
            if (CountryMap.getCountry().getCzechRepublic() > 0 && CurrentCountryIndex >= CountryMap.getCountry().getCzechRepublic()) {
                AndroidUtil.saveSharedPreferences(context, "CountryIndex", CurrentCountryIndex + 1);
            }
        }
        if (version < 62) {
            if (android.os.Build.BOARD.equals("DJ072G")) {
                AndroidUtil.saveSharedPreferences(context, "PromptVolumeControl", Constant.getDefaultPromptVolume());
            }
        }
        if (version < 63) {
            if (android.os.Build.MODEL.equals("n96")) {
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
            }
        }
        if (version < 64) {
            if (Config.VersionType == Config.VERSION_puxing_highvolume) {
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
            }
        }
        if (version < 65) {
            if (Build.MODEL.equals("t8")) {
                AndroidUtil.saveSharedPreferences(context, Constant.EnableMediaRecorder, Constant.getDefaultEnableMediaRecorder());
            }
        }
        if (version < 66) {
            if (Config.VersionType == Config.VERSION_BluetoothLoudness || Config.ChildVersionType == Config.VERSION_BluetoothLoudness) {
                AndroidUtil.saveSharedPreferences(context, Constant.BluetoothLoudnessEnhance, Constant.getDefaultBluetoothLoudnessEnhance());
            }
        }
        if (version < 67) {
            if (Config.VersionType == Config.VERSION_Chenyida_PR1 || Config.VersionType == Config.VERSION_Chenyida_PR2) {
                AndroidUtil.saveSharedPreferences(context, Constant.EnableH265, Constant.getDefaultEnableH265());
            }
        }
        if (version < 68) {
            if (android.os.Build.BOARD.equals("DJ081")) {
                AndroidUtil.saveSharedPreferences(context, Constant.KeepScreenOnAllTime, Constant.getDefaultKeepScreenOnAllTime());
            }
        }
        if (version < 69) {
            if (Config.EnableMqtt()) {
                AndroidUtil.saveSharedPreferences(context, Constant.MqttUrl, Constant.getDefaultMqttUrl());
            }
        }
        if (version < 70) {
            if (Build.MODEL.equals("3288T")) {
                AndroidUtil.saveSharedPreferences(context, Constant.EnableMediaRecorder, Constant.getDefaultEnableMediaRecorder());
            }
        }
        if (version < 71) {
            if (Config.VersionType == Config.VERSION_Syco) {
                AndroidUtil.saveSharedPreferences(context, "Speex", Constant.GetDefaultSpeex());
            }
        }
        if (version < 72) {
            if (Config.IsVersionType(Config.VERSION_CarStation)) {
                AndroidUtil.saveSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource(context));
            }
        }
        if (version < 73) {
            if (Build.DEVICE.equals("X1") || Build.DEVICE.equals("Z3")) {
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
                AndroidUtil.saveSharedPreferences(context, Constant.MaxLoudnessEnhance, Constant.getDefaultMaxLoudnessEnhance());
            }
        }
        if (version < 74) {
            if (android.os.Build.BOARD.equals("DJ016")) {
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
            }
        }
        if (version < 75) {
            if (Config.IsVersionType(Config.Version_FallDetection)) {
                AndroidUtil.saveSharedPreferences(context, "FallDetection", Constant.getDefaultFallDetection());
            }
        }
        if (version < 76) {
            if (Build.BOARD.equals("DJ053")) {
                AndroidUtil.saveSharedPreferences(context, "SpeechPromptingStart", Constant.getDefaultSpeechPromptingStart());
                AndroidUtil.saveSharedPreferences(context, "SpeechPromptingEnd", Constant.getDefaultSpeechPromptingEnd());
            }
        }
        if (version < 77) {
            // Converts the saved country index from positions in the old name list to positions in
            // the new one by matching names. Four old names map to fixed accessor values. Any
            // other name is searched for in the new list, and the default country is saved when it
            // is not found. The whole step sits inside a try, so a failure only logs and the
            // remaining blocks still run.
            try {
                String[] countries = PocService.getCountryNames(context);
                String[] oldCountries = PocService.getOldCountryNames(context);
                // When the key is absent, the default country index is looked up in the old list
                // as well. Any index outside oldCountries throws, which lands in the catch below
                // and leaves the saved index unchanged.
                int CurrentCountryIndex = AndroidUtil.loadSharedPreferences(context, "CountryIndex", CountryMap.getCountry().getDefaultCountry());
                String oldCountry = oldCountries[CurrentCountryIndex];
                if (oldCountry.equals("America"))
                    AndroidUtil.saveSharedPreferences(context, "CountryIndex", CountryMap.getCountry().getAmerica());
                else if (oldCountry.equals("Dominican Republic"))
                    AndroidUtil.saveSharedPreferences(context, "CountryIndex", CountryNormal.getInstance().getDominican());
                else if (oldCountry.equals("Salvador"))
                    AndroidUtil.saveSharedPreferences(context, "CountryIndex", CountryMap.getCountry().getSalvador());
                else if (oldCountry.equals("Guatemale"))
                    AndroidUtil.saveSharedPreferences(context, "CountryIndex", CountryNormal.getInstance().getGuatemala());
                else {
                    // If the new list is empty the loop body never runs and nothing is saved. The
                    // key then keeps its old value, which is now read against the new list.
                    for (int i = 0; i < countries.length; i++) {
                        if (oldCountry.equals(countries[i])) {
                            AndroidUtil.saveSharedPreferences(context, "CountryIndex", i);
                            break;
                        }
                        // Checked after the name comparison, so a match on the last element saves
                        // i and breaks before this fallback is reached. Only a full pass with no
                        // match writes the default country.
                        if (i == countries.length - 1)
                            AndroidUtil.saveSharedPreferences(context, "CountryIndex", CountryMap.getCountry().getDefaultCountry());
                    }
                }
            } catch (Exception ex) {
                // Catching here keeps a failed country conversion from stopping doOnceCode, so the
                // final schema-number save still happens and this conversion is not retried.
                Log.e(TAG, ex.getMessage());
            }
        }
        if (version < 78) {
            if (Config.IsVersionType(Config.VERSION_YAESU))
                AndroidUtil.saveSharedPreferences(context, "CountryIndex", CountryMap.getCountry().getDefaultCountry());
        }
        if (version < 79) {
            if (Config.IsHaloPTTVersion()) {
                AndroidUtil.saveSharedPreferences(context, "PatrolReminder", Constant.getDefaultPatrolReminder());
            }
        }
        if (version < 80) {
            if (Config.IsVersionType(Config.VERSION_Telesur)) {
                AndroidUtil.saveSharedPreferences(context, "DisplaySOS", Constant.getDefaultDisplaySOS());
            }
        }
        if (version < 81) {
            if (Config.IsVersionType(Config.VERSION_kirisun_T60)) {
                AndroidUtil.saveSharedPreferences(context, Constant.KeepScreenOnAllTime, Constant.getDefaultKeepScreenOnAllTime());
            }
        }
        // Repeats, for installs upgrading from below 82, the same prompt-volume value that the
        // first-run branch writes for this model.
        if (version < 82) {
            if (android.os.Build.MODEL.equals("T570")) {
                AndroidUtil.saveSharedPreferences(context, "PromptVolumeControl", 8);
            }
        }
        if (version < 83) {
            if (android.os.Build.BOARD.equals("DJ071")) {
                AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", true);
                AndroidUtil.saveSharedPreferences(context, "SkinType", 0);
            } else if (Build.MODEL.equals("CP828")) {
                AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", true);
            }
        }
        if (version < 84) {
            if (android.os.Build.MODEL.equals("CPS CP720")) {
                AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", true);
                AndroidUtil.saveSharedPreferences(context, "SkinType", 0);
            } else if (android.os.Build.MODEL.equals("CPS CP828"))
                AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", true);
            else if (Config.VersionType == Config.VERSION_Datang_T31)
                AndroidUtil.saveSharedPreferences(context, "UploadGPSOnly", true);
        }
        if (version < 85) {
            if (android.os.Build.BOARD.equals("DJ062") && !Config.isNextelVersion()) {
                // Writes literal values rather than Constant defaults. It runs only when the board
                // matches and the second Config check is false.
                AndroidUtil.saveSharedPreferences(context, "EndSendPrompt", 4);
                AndroidUtil.saveSharedPreferences(context, "EndReceivePrompt", 4);
                AndroidUtil.saveSharedPreferences(context, "StartSendPrompt", 4);
                AndroidUtil.saveSharedPreferences(context, "StartReceivePrompt", 4);
                AndroidUtil.saveSharedPreferences(context, "PromptVolumeControl", 10);
            }
        }
        if (version < 86) {
            // An else-if chain: a build matching several branches, for example both the first
            // condition and a later Config check, receives only the first matching branch.
            if (Config.IsVersionType(Config.VERSION_BlackBGNextel) || android.os.Build.MODEL.equals("i615")) {
                AndroidUtil.saveSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource(context));
            } else if (Config.VersionType == Config.VERSION_zfy_JYG7 || Config.VersionType == Config.VERSION_zfy_JYG6) {
                // Repeats the first-run maximum stream volume for this build type when upgrading
                // from below 86.
                AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(), AndroidUtil.getMaxVolumeLevel(context), 0);
            } else if (Config.isTELOTE300Device()) {
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
            } else if (Config.VersionType == Config.VERSION_Bitexing_I8) {
                AndroidUtil.saveSharedPreferences(context, "AutoStartUI", Constant.getDefaultAutoStart());
            } else if (Config.isNextelVersion() && Config.IsPuxingVersion()) {
                AndroidUtil.saveSharedPreferences(context, "EndReceivePrompt", 8);
                AndroidUtil.saveSharedPreferences(context, "StartSendPrompt", 0);
                AndroidUtil.saveSharedPreferences(context, "StartReceivePrompt", 16);
            }
        }
        if (version < 87) {
            if (Config.VersionType == Config.VERSION_kirisun_T60) {
                AndroidUtil.saveSharedPreferences(context, Constant.KeepScreenOnAllTime, false);
            } else if (Build.MODEL.equals("i615")) {
                AndroidUtil.saveSharedPreferences(context, "Map", 1);
            } else if (Build.MODEL.equals("T3801")) {
                // Remaps the stored language value for this model: 1 stays 1, 2 becomes 4, and 3
                // becomes 15. Any other value, including the fallback 0 for a missing key, is left
                // unwritten.
                int AppLanguage = AndroidUtil.loadSharedPreferences(context, Constant.AppLanguage, 0);
                if (AppLanguage == 1)
                    AndroidUtil.saveSharedPreferences(context, Constant.AppLanguage, 1);
                else if (AppLanguage == 2)
                    AndroidUtil.saveSharedPreferences(context, Constant.AppLanguage, 4);
                else if (AppLanguage == 3)
                    AndroidUtil.saveSharedPreferences(context, Constant.AppLanguage, 15);
            } else if (Config.VersionType == Config.VERSION_Loudest) {
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
            }
        }
        if (version < 88) {
            // Another else-if chain: only the first matching condition writes, so a build matching
            // both the first and a later check gets only the country reset.
            if (Config.IsVersionType(Config.Version_GRS)) {
                AndroidUtil.saveSharedPreferences(context, "CountryIndex", CountryMap.getCountry().getDefaultCountry());
            } else if (Config.IsVersionType(Config.VERSION_BlackBGNextel) || android.os.Build.MODEL.equals("i615")) {
                AndroidUtil.saveSharedPreferences(context, "BigPTT", Constant.getDefaultDisplayBigPTT(context));
                AndroidUtil.saveSharedPreferences(context, "DisplayPTT", Constant.getDefaultDisplayPTT(false));
            } else if (Config.isTELOTE300Device()) {
                AndroidUtil.saveSharedPreferences(context, "AutoExitPrivateCall", Constant.getDefaultAutoExitPrivateCall());
            } else if (Config.IsVersionType(Config.VERSION_Peak)) {
                AndroidUtil.saveSharedPreferences(context, "AutoExitPrivateCall", Constant.getDefaultAutoExitPrivateCall());
            }
        }
        if (version < 89) {
            if (Config.IsVersionType(Config.VERSION_JTKD))
                AndroidUtil.saveSharedPreferences(context, Constant.EnableSleep, true);
        }
        if (version < 90) {
            if (Config.IsVersionType(Config.VERSION_zfy_fangyuan)) {
                AndroidUtil.saveSharedPreferences(context, Constant.KeepScreenOnAllTime, false);
            }
        }
        if (version < 91) {
            if (android.os.Build.MODEL.equals("GP-588"))
                AndroidUtil.saveSharedPreferences(context, "PromptVolumeControl", Constant.getDefaultPromptVolume());
        }
        if (version < 92) {
            if (android.os.Build.MODEL.equals("GP-588"))
                AndroidUtil.saveSharedPreferences(context, "PromptVolumeControl", Constant.getDefaultPromptVolume());
            else if (Config.IsVersionType(Config.VERSION_zfy_J1Plus))
                AndroidUtil.saveSharedPreferences(context, "VideoBitrateLevel", Constant.getDefaultVideoBitrateLevel());
            else if (Config.IsVersionType(Config.VERSION_JTKD))
                AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
            else if (Config.IsVersionType(Config.VERSION_huafei))
                AndroidUtil.saveSharedPreferences(context, "AdaptiveDecoding", Constant.getDefaultAdaptiveDecoding());
        }
        // The highest threshold equals OnceCodeVersion, so this block runs for every upgrade from
        // a stored number below 93.
        if (version < 93) {
            if (Config.IsVersionType(Config.Version_CommzPTTPro))
                AndroidUtil.saveSharedPreferences(context, "EnableAudioChat", Constant.getDefaultEnableAudioChat(context));
        }
        // Reached only if no block above threw. An exception from any block other than the country
        // conversion skips this save, so the stored number stays unchanged and every pending block
        // runs again on the next call.
        AndroidUtil.saveSharedPreferences(context, "OnceCodeVersion", OnceCodeVersion);
    }

    /**
     * Starts the move on a new thread and returns at once, so doOnceCode continues with its later
     * blocks while files are still being moved.
     */
    public void startTransferPreviewPicturesThread(Context context) {
        new TransferPreviewPicturesThread(context).start();
    }

    /**
     * Inner (non-static) class, so each thread keeps a reference to the manager instance as well
     * as the Context it was given.
     */
    class TransferPreviewPicturesThread extends Thread {
        private Context context;

        public TransferPreviewPicturesThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            com.jaltatix.util.Log.d("TransferPreviewPicturesThread", "run");
            Log.i(TAG, "TransferPreviewPicturesThread start");
            try {
                ArrayList<File> files = new ArrayList<File>();
                // Collects the files that CommonUtil.getFiles finds under the video directory into
                // the list. Only files already present when this call runs are considered.
                CommonUtil.getFiles(Config.getVideoPath(context), files);
                Log.i(TAG, "files:" + files.size());
                File file;
                // The destination directory is not created here; each move targets this path
                // joined with the file's own name.
                String path = Config.getPreviewPicturePath(context);
                for (int i = 0; i < files.size(); i++) {
                    // A per-file try lets one failing file be skipped without stopping the rest of
                    // the loop; the outer try handles failures in listing or path lookup.
                    try {
                        file = files.get(i);
                        // The suffix match is case-sensitive, so only names ending in lower-case
                        // ".png" are moved; everything else stays in the video directory.
                        if (file.getName().endsWith(".png")) {
                            com.jaltatix.util.Log.i("TransferPreviewPicturesThread", "file:" + file.getName());
                            // File.renameTo reports failure by returning false rather than
                            // throwing, so a file that cannot be moved stays where it was and the
                            // loop continues.
                            file.renameTo(new File(path + "/" + file.getName()));
                        }
                    } catch (Exception ex) {

                    }
                }
            } catch (Exception e) {
                Log.i(TAG, "TransferPreviewPicturesThread:" + e.getMessage());
            }
            Log.i(TAG, "TransferPreviewPicturesThread end");
        }
    }
}
