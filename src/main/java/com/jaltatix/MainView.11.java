package com.jaltatix;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.BlueToothSearchDialogManager;
import com.jaltatix.manager.ExitAPPManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.service.HaiSiUVCCameraService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ArrayUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkSpeedHandler;
import java.util.Locale;

/**
 * Main activity. It hosts the settings switches and sliders, and forwards their changes to
 * preferences and to the running PocService. Self is a static handle that the buddy-removal
 * callback uses as its toast context.
 */
public class MainView extends FragmentActivity {
    public static MainView Self;
    public PocService service;
    public View ContentView = null;
    private MainViewManager mainViewManager;
    private GroupViewManager groupViewManager;
    private NetworkSpeedHandler networkSpeedUtil;
    private MapViewManager mapViewManager;
    private BlueToothSearchDialogManager blueToothSearchDialogManager;
    private VideoSessionManager videoSessionManager;

    /**
     * Starts at -1. The SOS, EnterSpeakerGroup, HangUpGroup, focus-on-speaker and standby LED
     * branches act live only when this equals 2; in any other state they just save the preference.
     */
    private int currentStatus = -1;

    /**
     * Dispatches on the view id. Every branch writes its preference before it touches the service,
     * so code it calls reads the new value. Ids ending in _simple write the same keys as their
     * full counterparts, so both layouts share one setting.
     */
    public class MyCompondButtonCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i("onCheckedChanged", "isChecked:" + isChecked);
            int id = buttonView.getId();
            if (id == R.id.CheckBox_focusOnSpeaker) {
                AndroidUtil.saveSharedPreferences(MainView.this, "FocusOnSpeaker", isChecked);
                if (isChecked) {
                    if (currentStatus == 2) {
                        AndroidUtil.showToast(MainView.this, getString(R.string.focusOnSpeaker));
                    }
                }
            } else if (id == R.id.Switch_autoConnectBluetoothBLE) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AutoConnectBluetoothBLE", isChecked);
            } else if (id == R.id.Switch_SoundMode) {
                AndroidUtil.saveSharedPreferences(MainView.this, "DisplaySoundMode", isChecked);
                updateSoundModeDisplay();
            } else if (id == R.id.Switch_saveAudio) {
                AndroidUtil.saveSharedPreferences(MainView.this, "RecordAudio", isChecked);
            } else if (id == R.id.Switch_ShowOfflineUser) {
                AndroidUtil.saveSharedPreferences(MainView.this, "ShowOfflineUser", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        service.updateUserList();
                    }
                }
            } else if (id == R.id.Switch_AutomaticRotation) {
                // The old value is read before it is overwritten so that updateAutomaticRotation
                // gets the previous state. Swapping these two lines would hand it the new value
                // twice.
                boolean lastAutomaticRotation = AndroidUtil.loadSharedPreferences(MainView.this, Constant.AutomaticRotation, Constant.getDefaultAutomaticRotation());
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.AutomaticRotation, isChecked);
                updateAutomaticRotation(lastAutomaticRotation);
                if (isChecked) {
                    // Write-settings permission is requested only when turning rotation on.
                    // Turning it off never asks.
                    AndroidUtil.requestWriteSettings(MainView.this);
                }
            } else if (id == R.id.Switch_StandbyDisplay) {
                AndroidUtil.saveSharedPreferences(MainView.this, "StandbyDisplay", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        service.updateStandbyDisplay();
                    }
                }
            } else if (id == R.id.Switch_adaptiveDecoding) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AdaptiveDecoding", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        service.SetAudioAdaptive((isChecked ? 1 : 0));
                    }
                }
            } else if (id == R.id.Switch_AdaptiveDecoding_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AdaptiveDecoding", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        service.SetAudioAdaptive((isChecked ? 1 : 0));
                    }
                }
            } else if (id == R.id.Switch_speechPromptingStart) {
                AndroidUtil.saveSharedPreferences(MainView.this, "SpeechPromptingStart", isChecked);
            } else if (id == R.id.Switch_speechPromptingEnd) {
                AndroidUtil.saveSharedPreferences(MainView.this, "SpeechPromptingEnd", isChecked);
            } else if (id == R.id.Switch_speechPromptingEnd_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "SpeechPromptingEnd", isChecked);
            } else if (id == R.id.Switch_uploadGPSOnly_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "UploadGPSOnly", isChecked);
            } else if (id == R.id.Switch_speechPromptingStart_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "SpeechPromptingStart", isChecked);
            } else if (id == R.id.Switch_autoLogin) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AutoLogin", isChecked);
            } else if (id == R.id.Switch_autoStartUI) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AutoStartUI", isChecked);
            } else if (id == R.id.Switch_voiceBroadcast) {
                AndroidUtil.saveSharedPreferences(MainView.this, "VoiceBroadcast", isChecked);
            } else if (id == R.id.Switch_messageBroadcast) {
                AndroidUtil.saveSharedPreferences(MainView.this, "MessageBroadcast", isChecked);
            } else if (id == R.id.Switch_BrightScreenWhenReceiving) {
                AndroidUtil.saveSharedPreferences(MainView.this, "BrightScreenWhenReceiving", isChecked);
            } else if (id == R.id.Switch_BrightScreenWhenCalling) {
                AndroidUtil.saveSharedPreferences(MainView.this, "BrightScreenWhenCalling", isChecked);
            } else if (id == R.id.Switch_displaySOS) {
                AndroidUtil.saveSharedPreferences(MainView.this, "DisplaySOS", isChecked);
                if (currentStatus == 2) {
                    if (service != null) {
                        if (service.isTaskRun()) {
                            if (isChecked) {
                                service.getFloatWindowManager().showSOSView();
                            } else {
                                service.getFloatWindowManager().removeSOSView();
                            }
                        }
                    }
                }
            } else if (id == R.id.Switch_EnterSpeakerGroup) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.EnterSpeakerGroup, isChecked);
                if (currentStatus == 2) {
                    if (service != null) {
                        if (service.isTaskRun()) {
                            if (isChecked) {
                                service.getFloatWindowManager().showEnterSpeakerGroupView();
                            } else {
                                service.getFloatWindowManager().removeEnterSpeakerGroupView();
                            }
                        }
                    }
                }
            } else if (id == R.id.Switch_HangUpGroup) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.HangUpGroup, isChecked);
                if (currentStatus == 2) {
                    if (service != null) {
                        if (service.isTaskRun()) {
                            if (isChecked) {
                                service.getFloatWindowManager().showHangUpGroupViewView();
                            } else {
                                service.getFloatWindowManager().removeHangUpGroupView();
                            }
                        }
                    }
                }
            } else if (id == R.id.Switch_displayPTT) {
                AndroidUtil.saveSharedPreferences(MainView.this, "DisplayPTT", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        if (isChecked) {
                            mainViewManager.showPTTButton();
                        } else {
                            mainViewManager.dismissPTTButton();
                        }
                    }
                }
            } else if (id == R.id.Switch_showNetworkSpeed) {
                Log.i("MainView", "Switch_showNetworkSpeed changed");
                AndroidUtil.saveSharedPreferences(MainView.this, "ShowNetworkSpeed", isChecked);
                Log.i("MainView", "service:" + service);
                // Speed calculation starts and stops whether or not a service exists. Only the
                // overlay view depends on the service.
                if (isChecked) {
                    networkSpeedUtil.startCalculateSpeed();
                    if (service != null) {
                        service.showNetworkSpeedView();
                    }
                } else {
                    networkSpeedUtil.stopCalculateSpeed();
                    if (service != null) {
                        service.removeNetworkSpeedView();
                    }
                }
            } else if (id == R.id.Switch_bigPTT) {
                AndroidUtil.saveSharedPreferences(MainView.this, "BigPTT", isChecked);
                // isPressed() is true only for a user tap, so setting the switch from code does
                // not raise the restart toast.
                if (buttonView.isPressed()) {
                    AndroidUtil.showToast(MainView.this, getString(R.string.NextStartup));
                }
            } else if (id == R.id.Switch_busyAlert) {
                AndroidUtil.saveSharedPreferences(MainView.this, "BusyAlert", isChecked);
            } else if (id == R.id.Switch_ShowNameOnMap) {
                AndroidUtil.saveSharedPreferences(MainView.this, "ShowNameOnMap", isChecked);
            } else if (id == R.id.Switch_ReceiveSOS) {
            } else if (id == R.id.Switch_Speex) {
                AndroidUtil.saveSharedPreferences(MainView.this, "Speex", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        if (isChecked) {
                            // A checked Speex switch sends format 0 and an unchecked one sends
                            // format 1. The _simple branch below uses the same mapping.
                            service.SetAudioFormat(0);
                        } else {
                            service.SetAudioFormat(1);
                        }
                    }
                }
            } else if (id == R.id.Switch_Speex_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "Speex", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        if (isChecked) {
                            service.SetAudioFormat(0);
                        } else {
                            service.SetAudioFormat(1);
                        }
                    }
                }
            } else if (id == R.id.Switch_displayMicrophone) {
                AndroidUtil.saveSharedPreferences(MainView.this, "DisplayMicrophone", isChecked);
            } else if (id == R.id.Switch_savePower) {
                AndroidUtil.saveSharedPreferences(MainView.this, "SavePower", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        // Heartbeat mode 1 needs both this switch and Config.isDynamicHeartbeat().
                        // Otherwise mode 0 is sent even with power saving on. The heart time is
                        // reapplied after every mode change.
                        if (isChecked && Config.isDynamicHeartbeat()) {
                            service.SetHeartbeatMode(1);
                        } else {
                            service.SetHeartbeatMode(0);
                        }
                        service.SetHeartTime();
                    }
                }
            } else if (id == R.id.Switch_EnableSleep) {
                // The previous value is captured before the save. Location updates are restarted
                // only when the value actually flipped, as a stop followed by a new request 3000
                // ms later. Re-checking an unchanged value does nothing here.
                final boolean lastEnableSleep = AndroidUtil.loadSharedPreferences(MainView.this, Constant.EnableSleep, Constant.getDefaultEnableSleep());
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.EnableSleep, isChecked);
                Log.i("MainView", "lastEnableSleep:" + lastEnableSleep);
                Log.i("MainView", "enableSleep:" + isChecked);
                if (lastEnableSleep != isChecked) {
                    if (service.getLocationManager().isRequestLocationUpdates()) {
                        service.getLocationManager().stopLocationUpdates();
                        service.getLocationManager().postDelayRequestLocationUpdates(3000);
                    }
                }
            } else if (id == R.id.Switch_uploadGPSOnly) {
                AndroidUtil.saveSharedPreferences(MainView.this, "UploadGPSOnly", isChecked);
                if (isChecked) {
                    AndroidUtil.setLocationMode(MainView.this, Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
                } else {
                    AndroidUtil.setLocationMode(MainView.this, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
                }
            } else if (id == R.id.Switch_FallAlarm) {
                AndroidUtil.saveSharedPreferences(MainView.this, "FallDetection", isChecked);
                if (service != null) {
                    // setFallDetection takes no argument, so the preference is saved before the
                    // call.
                    service.setFallDetection();
                }
            } else if (id == R.id.Switch_Rollover) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.OrientationEvent, isChecked);
                if (service != null) {
                    // Same pattern as fall detection: save first, then let the service re-read its
                    // orientation setting.
                    service.setOrientationEventListener();
                }
            } else if (id == R.id.Switch_autoVideoRecord) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.AutoVideoRecord, isChecked);
            } else if (id == R.id.Switch_UDiskMode) {
                // UDisk mode is never written to preferences. On VersionType 459 with a service,
                // enabling opens it directly; in every other case a dialog is shown, even with no
                // service. Disabling returns early on 459; otherwise it passes false to
                // setUsbStorageMode when a service exists.
                if (isChecked) {
                    if (Config.VersionType == 459 && service != null) {
                        HaiSiUVCCameraService.getInstance(service).openUDiskMode();
                    } else {
                        showOpenUDiskModeDialog(buttonView);
                    }
                } else {
                    if (service != null) {
                        if (Config.VersionType == 459) {
                            return;
                        }
                        service.setUsbStorageMode(isChecked);
                    }
                }
            } else if (id == R.id.Switch_uploadPhoto) {
                AndroidUtil.saveSharedPreferences(MainView.this, "UploadPhoto", isChecked);
            } else if (id == R.id.Switch_addRemark) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.AddRemark, isChecked);
            } else if (id == R.id.Switch_AddWatermark) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AddWatermark", isChecked);
            } else if (id == R.id.Switch_KeepScreenOn) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.KeepScreenOnWhenVideo, isChecked);
                // If no video session manager exists, the preference is still saved and applied
                // later, when the manager reads it.
                if (videoSessionManager != null) {
                    videoSessionManager.updateKeepScreenOnWhenVideo();
                }
            } else if (id == R.id.Switch_EnableH265Encoding) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.EnableH265, isChecked);
            } else if (id == R.id.Switch_DoubleCodeStreams) {
                AndroidUtil.saveSharedPreferences(MainView.this, "DoubleCodeStreams", isChecked);
            } else if (id == R.id.Switch_standbyFlashingLight) {
                AndroidUtil.saveSharedPreferences(MainView.this, "StandbyFlashingLight", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        if (isChecked) {
                            if (currentStatus == 2) {
                                service.getLedManager().startOnlineLed(0);
                            }
                        } else {
                            service.getLedManager().stopOnlineLed();
                        }
                    }
                }
            } else if (id == R.id.Switch_patrolReminder) {
                AndroidUtil.saveSharedPreferences(MainView.this, "PatrolReminder", isChecked);
            } else if (id == R.id.Switch_EnablePTT) {
                // Stored as an int, 1 or 0, not as a boolean. Readers must load this key as an
                // int.
                AndroidUtil.saveSharedPreferences(MainView.this, "BluetoothPTTStatus", isChecked ? 1 : 0);
            } else if (id == R.id.Switch_AutoPatrol) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AutoPatrol", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        if (isChecked) {
                            service.setAutoPatrol(1);
                        } else {
                            service.setAutoPatrol(0);
                        }
                    }
                }
            } else if (id == R.id.Switch_autoLogOff) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.AutoLogOff, isChecked);
                // The preference is saved on every version, but the exit manager is reset only on
                // VersionType 389.
                if (Config.VersionType == 389) {
                    ExitAPPManager exitAPPManager = service.getExitAPPManager();
                    if (exitAPPManager != null) {
                        exitAPPManager.reset();
                    }
                }
            } else if (id == R.id.Switch_keepScreenOnAllTime) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.KeepScreenOnAllTime, isChecked);
                if (isChecked) {
                    // Enabling and disabling pass the same AllTime flag, so the cancel undoes
                    // exactly this request.
                    keepScreenOn(Constant.KeepScreenOnFlag_AllTime);
                } else {
                    cancelKeepScreenOn(Constant.KeepScreenOnFlag_AllTime);
                }
            } else if (id == R.id.Switch_ShowPatrolPointOnMap) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.ShowPatrolPoint, isChecked);
                mapViewManager.updateShowPatrolPoint();
            } else if (id == R.id.Switch_autoReceiveVoiceCall) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.AutoReceiveVoiceCall, isChecked);
            }
        }
    }

    public class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            int id = seekBar.getId();
            if (id == R.id.SeekBar_loudnessEnhance) {
                // The raw slider progress is stored with no scaling. For example, progress 7 is
                // saved as 7.
                AndroidUtil.saveSharedPreferences(MainView.this, "LoudnessEnhance", progress);
            } else if (id == R.id.SeekBar_BluetoothLoudnessEnhance) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.BluetoothLoudnessEnhance, progress);
            } else if (id == R.id.SeekBar_loudnessEnhance_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "LoudnessEnhance", progress);
            } else if (id == R.id.SeekBar_volumeControl) {
                // Volume sliders are not saved to preferences. Progress goes straight to the
                // default stream's volume with flags 0, so no system volume UI is shown.
                AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(), progress, 0);
            } else if (id == R.id.SeekBar_volumeControl_simple) {
                AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(), progress, 0);
            } else if (id == R.id.SeekBar_promptVolumeControl) {
                AndroidUtil.saveSharedPreferences(MainView.this, "PromptVolumeControl", progress);
            } else if (id == R.id.SeekBar_RecordingVolume) {
                AndroidUtil.saveSharedPreferences(MainView.this, "RecordingVolume", progress);
            } else if (id == R.id.SeekBar_VideoVolumeControl) {
                AndroidUtil.saveSharedPreferences(MainView.this, "VideoVolume", progress);
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public void NotifyTimeToPatrol(int status, String alert) {
    }

    /**
     * The JSON text is passed through unparsed. The map manager owns the parsing.
     */
    public void notifyGpsPatrolPoint(String patrolPointJsons){
        this.mapViewManager.setAllGpsPatrolPoint(patrolPointJsons);
    }

    public void toMarkPointManager(View view) {
        // Opens the mark-point screen only when a last account was saved. A null or empty value
        // does nothing.
        String account = (String)AndroidUtil.loadSharedPreferences(this, "LastAccount", null);
        if (!TextUtils.isEmpty(account)) {
            Intent intent = new Intent();
            intent.setClass(this, MarkPointManagerActivity.class);
            intent.putExtra("account", service.GetAccount());
            intent.putExtra("userId", service.getId());
            startActivity(intent);
        }
    }

    public void setMonitorTime(View view) {
        buttonTone();
        if (view.getTag() != null) {
            // The tag must hold a Long, because the cast unboxes it. A view without a tag still
            // closes the popup.
            long time = (long) view.getTag();
            service.setUserMonitorTime(time);
        }
        groupViewManager.dismissPopupWindow();
    }

    public void removeBuddy(View view) {
        // A null tag returns before the request is sent and before the popup is dismissed.
        String userId = "" + service.getId();
        Log.i("MainView", "removeBuddy:" + view.getTag());
        if (view.getTag() == null) {
            return;
        }
        final String otherId = "" + view.getTag();
        Log.i("MainView", "removeBuddy:" + userId + ":" + otherId);
        AppAction.getInstance(this).removeBuddy(userId, otherId, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Only the exact reply "deleteBuddySuccess" counts as success. Any other reply
                // shows the failure toast, and onFailure only logs. otherId is parsed as a long
                // here, so the tag must be a numeric string.
                if (response.equals("deleteBuddySuccess")) {
                    AndroidUtil.showToast(Self, getString(R.string.DeleteSuccess) + "," + getString(R.string.NextStartup));
                    groupViewManager.isSuccessRemoveBuddy(Long.parseLong(otherId));
                } else {
                    AndroidUtil.showToast(Self, getString(R.string.operationFailed));
                }
                Log.i("MainView", "removeBuddy:success:" + response);
            }
            @Override
            public void onFailure(String errorEvent) {
                Log.i("MainView", "removeBuddy:failure:" + errorEvent);
            }
        });
        // The popup closes as soon as the request is sent, without waiting for the callback.
        groupViewManager.dismissPopupWindow();
    }

    public void onScreenOn() {
    }

    public BlueToothSearchDialogManager getBlueToothSearchDialogManager(){
        return blueToothSearchDialogManager;
    }

    public void goAudioPlayerAndPlay(String pathname) {
        Intent intent = new Intent();
        intent.setClass(this, MyAudioPlayActivity.class);
        intent.putExtra("audioPath", pathname);
        startActivity(intent);
    }

    public void resetContentView() {
        ContentView = null;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The saved value is an index into ArrayUtil.getAppLocale(), defaulting to 0. Below API 24
        // the context is passed on unwrapped, and applyChange handles the locale instead.
        int currentLanguage = AndroidUtil.loadSharedPreferences(context, Constant.AppLanguage, 0);
        if (Build.VERSION.SDK_INT >= 24) {
            context = wrapContext(context, ArrayUtil.getAppLocale()[currentLanguage]);
        }
        super.attachBaseContext(context);
    }

    /**
     * Builds a context whose configuration uses the given locale for both the single locale and
     * the locale list. The caller must use the returned context, because the passed one is not
     * replaced.
     */
    public static Context wrapContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        // LocaleList.setDefault changes the default for the whole process, not just this context.
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        context = context.createConfigurationContext(configuration);
        return context;
    }

    public static void applyChange(Context context, int currentLanguage) {
        // When language changes are not allowed, index 0 is used regardless of the saved choice.
        if (!Config.canChangeLanguage(context)) {
            currentLanguage = 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale locale = ArrayUtil.getAppLocale()[currentLanguage];
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = locale;
            try {
                configuration.setLayoutDirection(locale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Applies the configuration to this Resources object in place. Only strings loaded after
        // this call pick up the new locale.
        resources.updateConfiguration(configuration, metrics);
    }
}
