package com.jaltatix.manager;

import android.os.Build;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MemoryUtil;

import java.io.File;

public class SettingViewManager {
    private static final String TAG = SettingViewManager.class.getSimpleName();

    private MainView mainView;
    private Spinner Spinner_StartSendPrompt, Spinner_EndSendPrompt, Spinner_StartReceivePrompt, Spinner_EndReceivePrompt,Spinner_prompt, Spinner_DefaultMenu, Spinner_TTSEngine, Spinner_map, Spinner_style, Spinner_fanFunction, Spinner_savePowerControl;
    private MainView.MyAdapterViewSelectedListener myAdapterViewSelectedListener;
    private RelativeLayout RelativeLayout_savePower;
    private RelativeLayout RelativeLayout_savePowerControl;
    private Spinner Spinner_BluetoothAudioMode, Spinner_VideoSegmentationStorage, Spinner_DefaultStorageLocation, Spinner_AutoExitPrivateCall, Spinner_AutoReturnDefaultGroup, Spinner_saveAudio, Spinner_PTTLimitTime, Spinner_language;
    private Spinner Spinner_AudioSource, Spinner_KnobFunction;
    private Spinner Spinner_AlarmDelayTime, Spinner_FallTiltAngle;
    private int skinType;

    /**
     * Fills each settings spinner with its options and restores the saved selection.
     */
    public void initViewNeedService() {
        int num;

        // Spinner_prompt is used without a null check, so the layout for this build type must
        // contain it.
        if(Config.VersionType == 101) {
            // This selection has no named default and falls back to position 0.
            int prompt = (Integer)AndroidUtil.loadSharedPreferences(mainView, "SoundEffect", 0);

            String[] itemData = mainView.getResources().getStringArray(R.array.prompt);
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_prompt.setAdapter(adapter);
            Spinner_prompt.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_prompt.setSelection(prompt, true);
        }

        // This sets how many numbered sound effects the four prompt spinners offer for each build
        // type. Every branch gives a positive count.
        if (Config.VersionType == 168)
            num = 8;
        else if (Config.VersionType == 178)
            num = 3;
        else if(Config.IsVersionType(513))
            num = 18;
        else if(Config.VersionType == 233)
            num = 11;
        else
            num = 17;

        // This guard only matters if a build type is ever given a count of 0, since an empty list
        // is never built.
        if(num > 0) {
            String[] itemData = new String[num];
            for (int i = 0; i < num; i++) {
                // The number is passed with a leading space, so a count of 3 fills the SoundEffect
                // format with " 1", " 2" and " 3". The saved prompt values are positions 0 to num
                // - 1.
                itemData[i] = String.format(mainView.getString(R.string.SoundEffect), " " + (i + 1));
            }

            // All four prompt spinners share the same itemData array but each gets its own
            // adapter. Each one is skipped when its view is absent from the layout.
            if (Spinner_StartSendPrompt != null) {
                int startSendPrompt = (Integer) AndroidUtil.loadSharedPreferences(mainView, "StartSendPrompt", Constant.getDefaultStartSendPrompt());

                ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                Spinner_StartSendPrompt.setAdapter(adapter);
                Spinner_StartSendPrompt.setOnItemSelectedListener(myAdapterViewSelectedListener);
                Spinner_StartSendPrompt.setSelection(startSendPrompt, true);
                AndroidUtil.setDropDownWidth(mainView, Spinner_StartSendPrompt, itemData);
            }
            if (Spinner_EndSendPrompt != null) {
                int endSendPrompt = (Integer) AndroidUtil.loadSharedPreferences(mainView, "EndSendPrompt", Constant.getDefaultEndSendPrompt());

                ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                Spinner_EndSendPrompt.setAdapter(adapter);
                Spinner_EndSendPrompt.setOnItemSelectedListener(myAdapterViewSelectedListener);
                Spinner_EndSendPrompt.setSelection(endSendPrompt, true);
                AndroidUtil.setDropDownWidth(mainView, Spinner_EndSendPrompt, itemData);
            }
            if (Spinner_StartReceivePrompt != null) {
                int startReceivePrompt = (Integer) AndroidUtil.loadSharedPreferences(mainView, "StartReceivePrompt", Constant.getDefaultStartReceivePrompt());

                ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                Spinner_StartReceivePrompt.setAdapter(adapter);
                Spinner_StartReceivePrompt.setOnItemSelectedListener(myAdapterViewSelectedListener);
                Spinner_StartReceivePrompt.setSelection(startReceivePrompt, true);
                AndroidUtil.setDropDownWidth(mainView, Spinner_StartReceivePrompt, itemData);
            }
            if (Spinner_EndReceivePrompt != null) {
                int endReceivePrompt = (Integer) AndroidUtil.loadSharedPreferences(mainView, "EndReceivePrompt", Constant.getDefaultEndReceivePrompt());

                ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                Spinner_EndReceivePrompt.setAdapter(adapter);
                Spinner_EndReceivePrompt.setOnItemSelectedListener(myAdapterViewSelectedListener);
                Spinner_EndReceivePrompt.setSelection(endReceivePrompt, true);
                AndroidUtil.setDropDownWidth(mainView, Spinner_EndReceivePrompt, itemData);
            }
        }

        if(Spinner_AudioSource != null) {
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
            int knobFunction = (Integer)AndroidUtil.loadSharedPreferences(mainView, Constant.KnobFunction, Constant.getDefaultKnobFunction());

            String[] itemData = mainView.getResources().getStringArray(R.array.KnobFunction);
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_KnobFunction.setAdapter(adapter);
            Spinner_KnobFunction.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_KnobFunction.setSelection(knobFunction, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_KnobFunction, itemData);
        }

        if(Spinner_map != null) {
            int map = (Integer)AndroidUtil.loadSharedPreferences(mainView, "Map", Constant.getDefaultMap(mainView));

            String[] itemDate = getMaps();
            // The list from getMaps() can be shorter than the saved index, so an index past the
            // end falls back to the first map.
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
            int defaultMenu = (Integer)AndroidUtil.loadSharedPreferences(mainView, "DefaultMenu", Constant.getDefaultMenu());

            // Position 0 selects the first tab and position 1 the second.
            String[] itemData = new String[]{mainView.getString(R.string.tab1) , mainView.getString(R.string.tab2)};
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_DefaultMenu.setAdapter(adapter);
            Spinner_DefaultMenu.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_DefaultMenu.setSelection(defaultMenu, true);
        }

        if(Spinner_TTSEngine != null) {
            int tTSEngine = (Integer)AndroidUtil.loadSharedPreferences(mainView, "TTSEngine", Constant.getDefaultTTSEngine());

            String[] itemData = mainView.getResources().getStringArray(R.array.TTSEngine);
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_TTSEngine.setAdapter(adapter);
            Spinner_TTSEngine.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_TTSEngine.setSelection(tTSEngine, true);
        }

        if(Spinner_style != null) {
            String[] itemStyle = mainView.getResources().getStringArray(R.array.style);
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemStyle);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_style.setAdapter(adapter);
            // The selection comes from the skinType field rather than from preferences. Here it is
            // set before the listener is attached, unlike most other spinners.
            Spinner_style.setSelection(skinType, true);
            Spinner_style.setOnItemSelectedListener(myAdapterViewSelectedListener);
        }

        if(Spinner_fanFunction != null) {
            String[] itemData = mainView.getResources().getStringArray(R.array.fanFunction);

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            Spinner_fanFunction.setAdapter(adapter);

            // The adapter is attached before the selection is applied, because setSelection
            // positions refer to the adapter's items.
            int fanFunction = (Integer)AndroidUtil.loadSharedPreferences(mainView, "FanFunction", Constant.getDefaultFanFunctionPosition());
            Spinner_fanFunction.setSelection(fanFunction, true);

            Spinner_fanFunction.setOnItemSelectedListener(myAdapterViewSelectedListener);
            AndroidUtil.setDropDownWidth(mainView, Spinner_fanFunction, itemData);

            // The position itself is written to the device node for positions 0 and 1, so those
            // two entries of the fanFunction array must stay first. Any other position hands
            // control to the fan timer instead.
            if(fanFunction == 0 || fanFunction == 1) {
                AndroidUtil.writeToDevice(fanFunction, "/sys/class/oem_gpio_ctrl/oem_gpio_ctrl");
                FanManager.getInstance(mainView).stopFanTimer();
            } else {
                FanManager.getInstance(mainView).startFanTimer();
            }
        }

        // Showing the level control also hides the plain save-power row, so both layouts must be
        // present whenever the spinner is.
        if(Config.enableSavePowerLevel()) {
            if(Spinner_savePowerControl !=  null) {
                int level = (Integer)AndroidUtil.loadSharedPreferences(mainView, "SavePowerLevel", Constant.getDefaultSavePowerLevel());
                String[] itemData = mainView.getResources().getStringArray(R.array.savePower);
                ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
                Spinner_savePowerControl.setAdapter(adapter);
                Spinner_savePowerControl.setSelection(level, true);
                Spinner_savePowerControl.setOnItemSelectedListener(myAdapterViewSelectedListener);

                RelativeLayout_savePower.setVisibility(View.GONE);
                RelativeLayout_savePowerControl.setVisibility(View.VISIBLE);
            }
        }

        if(Spinner_BluetoothAudioMode != null) {
            String[] itemData = new String[]{String.format(mainView.getString(R.string.Mode), " 1"),
                                             String.format(mainView.getString(R.string.Mode), " 2")};

            // Without a saved value, the first mode is selected.
            int audioMode = (Integer)AndroidUtil.loadSharedPreferences(mainView, "BluetoothAudioMode", 0);

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_BluetoothAudioMode.setAdapter(adapter);
            Spinner_BluetoothAudioMode.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_BluetoothAudioMode.setSelection(audioMode, true);
        }

        if(Spinner_VideoSegmentationStorage != null) {
            int videosegmentationstorage = (Integer)AndroidUtil.loadSharedPreferences(mainView, "VideoSegmentationStorage", Constant.getDefaultVideoSegmentationStorage());

            // The list always has four entries: not set, 1 minute, and two model-dependent
            // lengths.
            String[] itemDate = new String[4];
            itemDate[0] = mainView.getString(R.string.NotSet);
            itemDate[1] = String.format(mainView.getString(R.string.Minute),  "1");
            // The saved value is a list position, so on S3711 positions 2 and 3 mean 3 and 5
            // minutes, and elsewhere they mean 5 and 10 minutes.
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

        if(Spinner_DefaultStorageLocation != null) {
            int defaultstoragelocation = (Integer)AndroidUtil.loadSharedPreferences(mainView, "DefaultStorageLocation", Constant.getDefaultStorageLocation());
            // Position 0 means internal storage and position 1 means external storage.
            String[] itemData = new String[]{ mainView.getString(R.string.InternalStorage), mainView.getString(R.string.ExternalStorage) };

            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemData);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_DefaultStorageLocation.setAdapter(adapter);
            Spinner_DefaultStorageLocation.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_DefaultStorageLocation.setSelection(defaultstoragelocation, true);
        }

        if(Spinner_AutoExitPrivateCall != null) {
            String[] itemDate;
            // This build inserts a 20-second entry at position 1, which shifts every later option
            // by one. A saved index therefore maps to a different duration here than on other
            // builds.
            if(Config.isToooairVersion())
                itemDate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "20"), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            else
                itemDate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            int autoExitPrivateCall = (Integer)AndroidUtil.loadSharedPreferences(mainView, "AutoExitPrivateCall", Constant.getDefaultAutoExitPrivateCall());
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemDate);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_AutoExitPrivateCall.setAdapter(adapter);
            Spinner_AutoExitPrivateCall.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_AutoExitPrivateCall.setSelection(autoExitPrivateCall, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_AutoExitPrivateCall, itemDate);
        }

        if(Spinner_AutoReturnDefaultGroup != null) {
            String[] itemDate;
            // The list matches the one for private-call exit, including the extra 20-second entry
            // on this build, so saved positions shift the same way.
            if(Config.isToooairVersion())
                itemDate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "20"), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            else
                itemDate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            int autoReturnDefaultGroup = (Integer)AndroidUtil.loadSharedPreferences(mainView, Constant.AutoReturnDefaultGroup, Constant.getDefaultAutoReturnDefaultGroup());
            ArrayAdapter<?> adapter = new ArrayAdapter<Object>(mainView, getSpinnerItemLayout(), itemDate);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_AutoReturnDefaultGroup.setAdapter(adapter);
            Spinner_AutoReturnDefaultGroup.setOnItemSelectedListener(myAdapterViewSelectedListener);
            Spinner_AutoReturnDefaultGroup.setSelection(autoReturnDefaultGroup, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_AutoReturnDefaultGroup, itemDate);
        }

        if(Spinner_saveAudio != null) {
            // The type is read before the list is built because it decides whether the low-space
            // rule applies.
            int saveAudioType = getSaveAudioType();
            // Free space is converted from bytes to whole mebibytes (1048576 = 1024 × 1024), so
            // 5,242,880 bytes gives 5. Anything under 1 MiB truncates to 0.
            long sizeAudioPath = MemoryUtil.getAvailableMemorySize(new File(Config.getAudioPath(mainView))) / 1048576;
            Log.i(TAG, "AvailableMemorySize_AudioPath:" + sizeAudioPath);

            boolean enableSaveLocalAudio = (Boolean)AndroidUtil.loadSharedPreferences(mainView, Constant.EnableSaveLocalAudio, Constant.getDefaultEnableSaveLocalAudio());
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

            // Only these two build types get the not-limited entry, as a fourth option at position
            // 3.
            if(Config.VersionType == 319 || Config.VersionType == 448) {
                data = new String[]{String.format(mainView.getString(R.string.Second), "60"),
                        String.format(mainView.getString(R.string.Second), "120"),
                        String.format(mainView.getString(R.string.Second), "180"),
                        mainView.getString(R.string.NotLimited)};
            } else {
                data = new String[]{String.format(mainView.getString(R.string.Second), "60"),
                        String.format(mainView.getString(R.string.Second), "120"),
                        String.format(mainView.getString(R.string.Second), "180")};
            }

            int ptLimitTime = (Integer) AndroidUtil.loadSharedPreferences(mainView, "PTTLimitTime", Constant.getDefaultPTTLimitTime());
            // keep the saved index within the available options
            if(ptLimitTime >= data.length) {
                // On builds without the not-limited entry, a saved index of 3 becomes 2, the
                // 180-second option.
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
            String[] nameList = mainView.getResources().getStringArray(R.array.language);
            // Entry 0 of the language array is replaced by the system-language label, which is
            // also the default selection when nothing is saved.
            nameList[0] = mainView.getString(R.string.SystemLanguage);

            int appLanguage = (Integer) AndroidUtil.loadSharedPreferences(mainView, Constant.AppLanguage, 0);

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

            // The stored value is a number of seconds, not a list position. It is looked up in
            // getAlarmDelayTime() and that position is used on data, so both lists must keep the
            // same order. With no match the selection falls back to position 0, the not-limited
            // entry.
            int seconds = (Integer)AndroidUtil.loadSharedPreferences(mainView, Constant.FallDetectionTime, Constant.getDefaultFallDetectionTime());
            int selectedIndex = 0;
            // The list is fetched again on each check. The first match wins, so duplicate entries
            // resolve to the earlier position.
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

            // The stored value is an angle in degrees, matched as text against getFallTiltAngle().
            // The position found indexes data directly, so both lists must stay aligned. With no
            // match the selection falls back to 15°.
            int angle = (Integer) AndroidUtil.loadSharedPreferences(mainView, Constant.FallDetectionAngle, Constant.getDefaultFallDetectionAngle());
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

        // The video resolution list is filled last, after every other spinner.
        setVideoResolutionAdapter();
    }

}
