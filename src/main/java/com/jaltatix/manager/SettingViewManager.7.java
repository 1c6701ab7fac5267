package com.jaltatix.manager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltatix.MainView;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Holds the settings-screen toggles and restores each one from stored state. Fields checked for
 * null in updateSettingChecked may be absent. Every other widget field must be assigned before
 * that method runs, or it throws NullPointerException.
 */
public class SettingViewManager {
    private static final String TAG = SettingViewManager.class.getSimpleName();

    private MainView mainView;
    /**
     * This one listener instance is attached to every switch below, so it has to tell them apart
     * by the button it is given. If it is still null when updateSettingChecked runs, each switch
     * is left with no listener at all.
     */
    private MainView.MyCompondButtonCheckedChangeListener myCompondButtonCheckedChangeListener;
    private RadioGroup RadioGroup_blueToothFunction;
    private RadioButton RadioButton_PTT;
    private RadioButton RadioButton_SOS;
    /**
     * Not read from preferences in this class. Switch_bigPTT shows whatever this field holds when
     * updateSettingChecked runs.
     */
    private boolean isBigPTT;
    private MyRadioGroupCheckedChangeListener myRadioGroupCheckedChangeListener = new MyRadioGroupCheckedChangeListener();
    private CompoundButton Switch_autoStartUI;
    private CompoundButton Switch_autoLogin;
    private CompoundButton Switch_autoVideoRecord;
    private CompoundButton Switch_uploadPhoto;
    private CompoundButton Switch_addRemark;
    private CompoundButton Switch_speechPromptingStart;
    private CompoundButton Switch_speechPromptingEnd;
    private CompoundButton Switch_displayMicrophone;
    private CompoundButton Switch_voiceBroadcast;
    private CompoundButton Switch_messageBroadcast;
    private CompoundButton Switch_BrightScreenWhenReceiving;
    private CompoundButton Switch_BrightScreenWhenCalling;
    private CompoundButton Switch_autoReceiveVoiceCall;
    private CompoundButton Switch_autoLogOff;
    private CompoundButton Switch_displaySOS;
    private CompoundButton Switch_EnterSpeakerGroup;
    private CompoundButton Switch_HangUpGroup;
    private CompoundButton Switch_displayPTT;
    private CompoundButton Switch_bigPTT;
    private CompoundButton Switch_showNetworkSpeed;
    private CompoundButton Switch_adaptiveDecoding;
    private CompoundButton Switch_autoConnectBluetoothBLE;
    private CompoundButton Switch_saveAudio;
    private CompoundButton Switch_showOfflineUser;
    private CompoundButton Switch_savePower;
    private CompoundButton Switch_EnableSleep;
    private CompoundButton Switch_AutomaticRotation;
    private CompoundButton Switch_StandbyDisplay;
    private CompoundButton Switch_uploadGPSOnly;
    private CompoundButton Switch_keepScreenOnAllTime;
    private CompoundButton Switch_standbyFlashingLight;
    private CompoundButton Switch_AddWatermark;
    private CompoundButton Switch_KeepScreenOn;
    private CompoundButton Switch_EnableH265Encoding;
    private CompoundButton Switch_DoubleCodeStreams;
    private CompoundButton Switch_EnablePTT;
    private CompoundButton Switch_UDiskMode;
    private CompoundButton Switch_SoundMode;
    private CompoundButton Switch_patrolReminder;
    private CompoundButton Switch_busyAlert;
    private CompoundButton Switch_FallAlarm;
    private CompoundButton Switch_Rollover;
    private CompoundButton Switch_AutoPatrol;
    private CompoundButton Switch_ShowPatrolPointOnMap;
    private CompoundButton Switch_ShowNameOnMap;
    private CompoundButton Switch_Speex;

    /**
     * Attaches listeners and sets every control from its stored value. For most controls the
     * listener goes on before setChecked. CompoundButton only calls its listener when the state
     * actually changes, so a stored value that differs from the current check state runs the same
     * handler as a user tap. Running this again with unchanged preferences fires nothing.
     */
    public void updateSettingChecked(){
        // Attached before either radio button is checked, so a restored selection that differs
        // from the current one reaches the group listener.
        RadioGroup_blueToothFunction.setOnCheckedChangeListener(myRadioGroupCheckedChangeListener);
        // A stored 0 selects PTT. Any other value, not just 1, selects SOS; for example, 2 or -1
        // both select SOS.
        int blueToothFunction = AndroidUtil.loadSharedPreferences(this.mainView, "BlueToothFunction", 0);
        if (blueToothFunction == 0) {
            RadioButton_PTT.setChecked(true);
        } else {
            RadioButton_SOS.setChecked(true);
        }

        boolean savePower = AndroidUtil.loadSharedPreferences(this.mainView, "SavePower", Constant.getDefaultSavePower());
        Switch_savePower.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Switch_savePower.setChecked(savePower);

        // Optional switch. The null guard skips both the listener and the preference read when the
        // layout has no such switch.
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

        // The fixed default true, rather than a Constant default, means a first run shows this
        // switch on.
        Boolean standbyFlashingLight = AndroidUtil.loadSharedPreferences(this.mainView, "StandbyFlashingLight", true);
        Switch_standbyFlashingLight.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Switch_standbyFlashingLight.setChecked(standbyFlashingLight);

        Switch_uploadGPSOnly.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean uploadGPSOnly = AndroidUtil.loadSharedPreferences(this.mainView, "UploadGPSOnly", Constant.getDefaultUploadGPSOnly());
        Switch_uploadGPSOnly.setChecked(uploadGPSOnly);

        if(this.Switch_FallAlarm != null) {
            this.Switch_FallAlarm.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            // The stored value lives under "FallDetection", not a FallAlarm key. Renaming the key
            // would drop values already saved.
            Boolean FallAlarm = AndroidUtil.loadSharedPreferences(this.mainView, "FallDetection", Constant.getDefaultFallDetection());
            Switch_FallAlarm.setChecked(FallAlarm);
        }

        if(this.Switch_Rollover != null) {
            this.Switch_Rollover.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            // Stored under Constant.OrientationEvent, not a Rollover key.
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
            // Literal default false, so the switch starts off until a value is saved.
            Boolean autoReceiveVoiceCall = AndroidUtil.loadSharedPreferences(mainView, Constant.AutoReceiveVoiceCall, false);
            Switch_autoReceiveVoiceCall.setChecked(autoReceiveVoiceCall);
        }

        // State comes from the service, not from preferences. Here setChecked runs before the
        // listener is attached, the reverse of the other switches, so restoring the current mode
        // never triggers the handler. Swapping these two calls would make every refresh run the
        // handler whenever the shown state differs. mainView.getService() must be non-null here.
        if (this.Switch_UDiskMode != null) {
            boolean isUDiskMode = this.mainView.getService().isUDiskMode();
            this.Switch_UDiskMode.setChecked(isUDiskMode);
            this.Switch_UDiskMode.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        }

        Switch_autoStartUI.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean autoStartUI = AndroidUtil.loadSharedPreferences(this.mainView, "AutoStartUI", Constant.getDefaultAutoStart());
        Switch_autoStartUI.setChecked(autoStartUI);

        this.Switch_autoLogin.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        // Unlike the fixed defaults around it, the fallback depends on mainView and is only used
        // while nothing is stored under "AutoLogin".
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
        // The fallback differs between big and small screens. Once a value is saved, the screen
        // size no longer matters.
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
        // The preference key is "RecordAudio", not a SaveAudio key. Renaming it would lose the
        // stored choice.
        Boolean saveAudio = AndroidUtil.loadSharedPreferences(this.mainView, "RecordAudio", Constant.getDefaultSaveAudio());
        Switch_saveAudio.setChecked(saveAudio);

        Switch_adaptiveDecoding.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean adaptiveDecoding = AndroidUtil.loadSharedPreferences(this.mainView, "AdaptiveDecoding", Constant.getDefaultAdaptiveDecoding());
        Log.i(TAG, "adaptiveDecoding:" + adaptiveDecoding);
        Switch_adaptiveDecoding.setChecked(adaptiveDecoding);

        if(this.Switch_SoundMode != null){
            this.Switch_SoundMode.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            // Key "DisplaySoundMode" with literal default false.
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
            // Literal default true: with nothing stored, the switch shows checked.
            Boolean uploadPhoto = AndroidUtil.loadSharedPreferences(mainView, "UploadPhoto", true);
            Switch_uploadPhoto.setChecked(uploadPhoto);
        }

        if(this.Switch_addRemark != null) {
            this.Switch_addRemark.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            // Literal default false, independent of any Constant default.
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
            // Stored under Constant.KeepScreenOnWhenVideo, separate from
            // Constant.KeepScreenOnAllTime above. The two switches do not share a value.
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
        // No preference is read for this switch. It mirrors the isBigPTT field, and the listener
        // fires if that differs from the current check state.
        this.Switch_bigPTT.setChecked(isBigPTT);

        this.Switch_busyAlert.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean busyAlert = AndroidUtil.loadSharedPreferences(this.mainView, "BusyAlert", Constant.getDefaultBusyAlert());
        this.Switch_busyAlert.setChecked(busyAlert);

        this.Switch_ShowNameOnMap.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean showNameOnMap = AndroidUtil.loadSharedPreferences(this.mainView, "ShowNameOnMap", Constant.getDefaultShowNameOnMap());
        this.Switch_ShowNameOnMap.setChecked(showNameOnMap);

        // Loaded before the listener is attached, but setChecked still comes after it, so a change
        // here still reaches the handler.
        Boolean enableSpeex = AndroidUtil.loadSharedPreferences(mainView, "Speex", Constant.GetDefaultSpeex());
        this.Switch_Speex.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        this.Switch_Speex.setChecked(enableSpeex);

        // status 1 means the bluetooth PTT is enabled
        int bluetoothPTTStatus = AndroidUtil.loadSharedPreferences(this.mainView, "BluetoothPTTStatus", 1);
        // The status is read even when this switch is absent. Only a stored 1 checks it; 0, 2 or
        // any other value leaves it unchecked. The default of 1 means a fresh install shows it
        // checked.
        if(Switch_EnablePTT != null){
            this.Switch_EnablePTT.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
            Switch_EnablePTT.setChecked(bluetoothPTTStatus == 1 ? true : false);
        }

        this.Switch_patrolReminder.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean patrolReminder = AndroidUtil.loadSharedPreferences(this.mainView, "PatrolReminder", Constant.getDefaultPatrolReminder());
        this.Switch_patrolReminder.setChecked(patrolReminder);

        this.Switch_AutoPatrol.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Boolean autoPatrol = AndroidUtil.loadSharedPreferences(this.mainView, "AutoPatrol", Constant.getDefaultAutoPatrol());
        this.Switch_AutoPatrol.setChecked(autoPatrol);

    }
}
