package com.jaltatix.manager;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import java.util.ArrayList;

/**
 * Builds the grouped setting rows that an expandable settings view displays. Each init method is
 * one layout variant, and call order decides the display order of both groups and items.
 */
public class SettingViewManager {
	private MainView mainView;

    /**
     * Group titles and item lists run in parallel: the name at index i labels the list at index i.
     * Every rebuild adds a name and its list together or not at all, so the two lists always keep
     * the same length.
     */
    private ArrayList<String> settingGroupNames = new ArrayList<String>();
    private ArrayList<ArrayList<View>> settingItems = new ArrayList<ArrayList<View>>();

    private RelativeLayout RelativeLayout_adaptiveDecoding, RelativeLayout_SoundMode, RelativeLayout_voiceBroadcast, RelativeLayout_messageBroadcast, RelativeLayout_Speex, RelativeLayout_volumeControl,
            RelativeLayout_displaySOS, RelativeLayout_displayMicrophone, RelativeLayout_KeepScreenOn, RelativeLayout_busyAlert, RelativeLayout_loudnessEnhance,
            RelativeLayout_RecordingVolume, RelativeLayout_autoStartUI, RelativeLayout_autoVideoRecord, RelativeLayout_autoLogin, RelativeLayout_AlarmDelayTime,
            RelativeLayout_displayPTT, RelativeLayout_StandbyDisplay,
            RelativeLayout_EnterSpeakerGroup, RelativeLayout_HangUpGroup,
            RelativeLayout_FallAlarm, RelativeLayout_FallTiltAngle, RelativeLayout_UDiskMode, RelativeLayout_Rollover,
            RelativeLayout_LastLocation, RelativeLayout_StartSendPrompt,
            RelativeLayout_EndSendPrompt, RelativeLayout_StartReceivePrompt, RelativeLayout_EndReceivePrompt;
    private RelativeLayout RelativeLayout_versionUpdate, RelativeLayout_showNetworkSpeed, RelativeLayout_exit, RelativeLayout_saveAudio,
            RelativeLayout_speechPromptingStart, RelativeLayout_speechPromptingEnd;
    private RelativeLayout RelativeLayout_MqttUrl, RelativeLayout_BluetoothAudioMode, RelativeLayout_BrightScreenWhenCalling, RelativeLayout_BrightScreenWhenReceiving,
            RelativeLayout_AutoReturnDefaultGroup, RelativeLayout_PTTLimitTime, RelativeLayout_AutoExitPrivateCall, RelativeLayout_InternalStorage, RelativeLayout_ExternalStorage,
            RelativeLayout_DefaultStorageLocation;
    private RelativeLayout RelativeLayout_VideoUploadResolution, RelativeLayout_VideoVolumeControl, RelativeLayout_ShowNameOnMap, RelativeLayout_WatermarkLocation, RelativeLayout_AddWatermark,
            RelativeLayout_AudioSource, RelativeLayout_ReceiveSOS, RelativeLayout_ShowOfflineUser, RelativeLayout_ShowPatrolPointOnMap;
    private RelativeLayout RelativeLayout_EnableH265Encoding, RelativeLayout_UVCCamera, RelativeLayout_UVCCameraFormat, RelativeLayout_VideoChatObject, RelativeLayout_FenceManager,
            RelativeLayout_savePower, RelativeLayout_savePowerControl, RelativeLayout_MessageList, RelativeLayout_AutoPatrol, RelativeLayout_FenceEvent, RelativeLayout_MarkPointManager,
            RelativeLayout_VideoSegmentationStorage, RelativeLayout_Status;
    private RelativeLayout RelativeLayout_AutomaticRotation, RelativeLayout_DefaultMenu, RelativeLayout_EnablePTT, RelativeLayout_EnableSleep, RelativeLayout_KnobFunction,
            RelativeLayout_TTSEngine;

    /**
     * Layout used when VersionType is 189. It reads no preferences or privileges, so it always
     * gives the same groups. It does not check the simple PTT view flag.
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
        // A group is registered only if it ended up with at least one row, so no empty headers
        // appear.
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
     * Default layout. The groups are patrol, video, PTT call, voice, display, Bluetooth, map,
     * storage and other, in that order. Some rows depend on the version type, preferences,
     * privileges or Bluetooth state.
     */
    public void initSettingItems() {
        // This return comes before the clear calls. The simple PTT view therefore keeps its
        // previous groups and does not get empty ones.
        if (Config.IsSimplePTTViewVersion()) return;
        settingItems.clear();
        settingGroupNames.clear();
        // Both preferences are read once per rebuild. A later change to either value takes effect
        // only on the next updateSettingItems call.
        boolean enableFence = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableFence, Constant.getDefaultEnableFence(mainView));
        boolean enablePatrolRecord = AndroidUtil.loadSharedPreferences(mainView, Constant.EnablePatrolRecord, Constant.getDefaultEnablePatrolRecord());
        ArrayList<View> patrolItems = new ArrayList<View>();
        // Version type 300 leaves out check-in here, and further down it adds the open-map and
        // file-upload rows.
        if (Config.VersionType != 300) {
            addSettingItemViews(patrolItems, RelativeLayout_checkIn);
        }
        addSettingItemViews(patrolItems, RelativeLayout_patrolReminder);
        addSettingItemViews(patrolItems, RelativeLayout_AutoPatrol);
        // The patrol record row appears only while the EnablePatrolRecord preference is true.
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
        // The row is listed only while getAutoExitPrivateCallTime() returns 0. Any other value
        // leaves it out.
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

        // getDefaultAdapter returns null on devices without Bluetooth. The group depends on the
        // adapter state at rebuild time, so turning Bluetooth on or off changes which groups exist
        // and the index of every later group until the next rebuild.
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
		
        // Patrol points on the map show only for users whose service reports this privilege.
        if (mainView.getService().hasPrivilege(32)) {
            addSettingItemViews(mapItems, RelativeLayout_ShowPatrolPointOnMap);
        }
        // Fence rows need both the local EnableFence preference and the server privilege. Neither
        // one alone is enough.
        if (enableFence && mainView.getService().hasPrivilege(4194304)) {
            addSettingItemViews(mapItems, RelativeLayout_FenceManager);
            addSettingItemViews(mapItems, RelativeLayout_FenceEvent);
            addSettingItemViews(mapItems, RelativeLayout_MarkPointManager);
        }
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

        // Each row is added to a single group per rebuild. Rows such as autoLogin and savePower
        // appear under "Basic setting" in the 189 layout but under Other here.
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

        if (Config.VersionType == 300) {
            addSettingItemViews(otherSettingItems, RelativeLayout_openMap);
            addSettingItemViews(otherSettingItems, RelativeLayout_fileUpload);
        }

        // In this configuration the message-list row is made visible before it is listed. In every
        // other configuration it is neither shown nor listed.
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
	 * Layout used when VersionType is 343. It has only video and voice groups, and, like the 189
	 * layout, it skips the simple PTT view check.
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
	  * Rebuilds the groups for the current build variant and tells the expandable view to re-read
	  * them. It does nothing until ExpandView_setting exists, and it does nothing unless the
	  * setting show type is 2.
	  */
	 public void updateSettingItems() {
        if (ExpandView_setting == null) return;
        // Other show types keep whatever groups are already in place. This method never rebuilds
        // them.
        if (Config.getSettingShowType() == 2) {
            if (Config.VersionType == 189) {
                initSettingItems_digi();
            } else if (Config.VersionType == 343) {
                initSettingItems_shangchang();
            } else {
                initSettingItems();
            }
            // Runs only after the rebuild is complete, so the view never reads half-filled lists.
            ExpandView_setting.notifyDataSetChanged();
        }
    }
	/**
	 * The TTS engine row is set to GONE before the rebuild, so the refresh that follows runs with
	 * the row already hidden.
	 */
	public void updateTTSEngineVisibility() {
        setVisibility(RelativeLayout_TTSEngine, View.GONE);
        updateSettingItems();
    }
}
