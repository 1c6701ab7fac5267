/*
 * Speaks status announcements through the service's text-to-speech, from one shared instance.
 * Every announcement ends in the five-argument voice, which drops everything in the
 * VERSION_GroupCall_LimitVoice build. When checkSwitch is set, it also checks the MAX11 device
 * setting or the "VoiceBroadcast" preference before calling TTSSpeak. The other methods build text
 * from service state: login state, own and group name, battery, volume, time, GPS freshness and
 * signal level. voiceInfo chains several of these from Intent extras, and checkLowBattery spaces
 * out charge reminders using lastTimeVoiceLowPower.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.device.handler.MAX11;
import com.jaltatix.util.AndroidUtil;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 语音播报控制类
 */
public class VoiceBroadcastManager {

    private PocService service;
    /**
     * Created by the first getInstance call; the PocService given to later calls is ignored.
     */
    private static VoiceBroadcastManager instance;
    private static final String TAG = VoiceBroadcastManager.class.getSimpleName();
    /**
     * Time of the last low-battery reminder in milliseconds; 0 means the next low reading speaks
     * at once.
     */
    private long lastTimeVoiceLowPower;

    private VoiceBroadcastManager(PocService service) {
        this.service = service;
    }

    public static VoiceBroadcastManager getInstance(PocService service) {
        if (instance == null) {
            instance = new VoiceBroadcastManager(service);
        }
        return instance;
    }

    /**
     * 语音播报，如果总开关关闭，直接返回
     *
     * @param message
     * @param interrupt  是否打断
     */
    public void voice(String message, boolean interrupt) {
        voice(message, interrupt, true, true);
    }

    /**
     * @param checkValid 是否检测有效性，当false时不检测何时才能播报
     */
    public void voice(String message, boolean interrupt, boolean checkValid) {
        voice(message, interrupt, checkValid, true);
    }

    public void voice(String message, boolean interrupt, boolean checkValid, boolean checkSwitch) {
        voice(message, interrupt, checkValid, checkSwitch, false);
    }

    public void voice(String message, boolean interrupt, boolean checkValid, boolean checkSwitch, boolean noDelay) {
        boolean canVoice = true;
        // The build check comes first, and no flag gets around it.
        canVoice = Config.VersionType != Config.VERSION_GroupCall_LimitVoice;
        if (!canVoice) return;
        // With checkSwitch false, canVoice stays true, so the user's on/off setting is skipped;
        // the MAX11 model reads its own TTS setting instead of the preference.
        if (checkSwitch) {
            if (Build.MODEL.equals("MAX11")) {
                canVoice = MAX11.isTTSEnable();
            } else {
                canVoice = AndroidUtil.loadSharedPreferences(service,
                        "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
            }
        }
        if (canVoice) {
            service.TTSSpeak(message, interrupt, checkValid, noDelay);
        }
    }

    /**
     * 播报电池电量
     *
     * @param interrupt
     */
    public void voiceBatery(boolean interrupt) {
        voiceBatery(interrupt, true);
    }

    /**
     * 播报电池电量
     *
     * @param interrupt
     * @param checkSwitch
     */
    public void voiceBatery(boolean interrupt, boolean checkSwitch) {
        // A negative percentage skips the announcement; otherwise the text reads like
        // "battery,80%" with the localized prefix.
        if (service.getCurrentPowerPercent() >= 0)
            voice(service.getString(R.string.battery) +
                    "," + service.getCurrentPowerPercent() + "%", interrupt, true, checkSwitch);
    }

    /**
     * 播报当前用户与当前组
     *
     * @param interrupt
     */
    public void voiceNameAndGroup(boolean interrupt) {
        voiceNameAndGroup(interrupt, true);
    }

    /**
     * 播报当前用户与当前组
     *
     * @param interrupt
     * @param checkSwitch
     */
    public void voiceNameAndGroup(boolean interrupt, boolean checkSwitch) {
        // Names are spoken only in state 2; any other state speaks the nowIsNotLogged string
        // instead.
        if (service.GetCurrentState() == 2) {
            String name = service.GetSelfName();
            // Names go through getZhName before they are spoken.
            String nameZh = AndroidUtil.getZhName(service, name);
            if (service.isNotInGroup()) {
                voice(service.getString(R.string.currentUser) + ":" + nameZh + ","
                        + service.getString(R.string.notInGroup),
                        interrupt, true, checkSwitch);
            } else {
                String groupName = service.GetActiveGroupName();
                groupName = AndroidUtil.getZhName(service, groupName);
                voice(service.getString(R.string.currentUser) + ":" + nameZh + ","
                        + service.getString(R.string.currentGroup) + ":" + groupName,
                        interrupt, true, checkSwitch);
            }
        } else {
            // This branch honours checkSwitch like the logged-in branches.
            voice(service.getString(R.string.nowIsNotLogged), interrupt, true, checkSwitch);
        }
    }

    /**
     * 播报Gps状态
     *
     * @param interrupt
     */
    public void voiceGpsState(boolean interrupt) {
        // Without location privilege only the no-privilege text is spoken; the two-argument voice
        // is used here, so the switch is always checked.
        if (!service.needLocation()) {
            voice("GPS:" + service.getString(R.string.noPrivilege), interrupt);
        } else {
            int validGpsTime = (int) AndroidUtil.loadSharedPreferences(service, Constant.ValidGpsTime, Constant.getDefaultValidGpsTime());
            // A fix counts as current when it is younger than ValidGpsTime in milliseconds: with
            // 30000 and a fix 10 s old, positioningSuccess is spoken.
            if (System.currentTimeMillis() - service.getLastGpsTime() < validGpsTime)
                voice("GPS:" + service.getString(R.string.positioningSuccess), interrupt);
            else
                voice("GPS:" + service.getString(R.string.positioningFailed), interrupt);
        }
    }

    /**
     * 检测电池电量是否过低
     */
    public void checkLowBattery() {
        // Returns at once when low-battery alerts are off, leaving lastTimeVoiceLowPower
        // unchanged.
        if (!AndroidUtil.loadSharedPreferences(service, Constant.LowBatteryAlerts, Constant.getDefaultLowBatteryAlerts()))
            return;
        // With lastTimeVoiceLowPower at 0 this equals the current epoch time, so the first low
        // reading always passes the interval.
        long curVoiceTime = System.currentTimeMillis() - lastTimeVoiceLowPower;
        int needVoiceLowIntervalTime = (int) AndroidUtil.loadSharedPreferences(service, Constant.VoiceLowBatteryIntervalTime, Constant.getDefaultVoiceLowBatteryIntervalTime());
        if (service.isLowBattery() && curVoiceTime >= needVoiceLowIntervalTime) {
            lastTimeVoiceLowPower = System.currentTimeMillis();
            // The reminder is always added to the must-play list, but it is spoken at once only
            // when neither TTS nor audio is playing.
            service.getMustPlayVoiceManager().getVoiceList().add(service.getString(R.string.pleaseCharge));
            if (service.isMyTTSPlaying() || service.isAudioPlaying()) {
                // do nothing
            } else {
                service.voice(service.getString(R.string.pleaseCharge), true);
            }
        } else if (!service.isLowBattery()) {
            // Clearing the timestamp once the battery is no longer low makes the next drop speak
            // at once instead of waiting out the interval.
            lastTimeVoiceLowPower = 0;
        }
    }

    /**
     * 播报当前组
     *
     * @param interrupt
     */
    public void voiceGroup(boolean interrupt) {
        voiceGroup(interrupt, true);
    }

    /**
     * 播报当前组
     *
     * @param interrupt
     * @param checkSwitch
     */
    public void voiceGroup(boolean interrupt, boolean checkSwitch) {
        if (service.GetCurrentState() == 2) {
            if (service.isNotInGroup()) {
                voice(service.getString(R.string.notInGroup),
                        interrupt, true, checkSwitch);
            } else {
                String groupName = service.GetActiveGroupName();
                groupName = AndroidUtil.getZhName(service, groupName);
                voice(service.getString(R.string.currentGroup) + ":" + groupName,
                        interrupt, true, checkSwitch);
            }
        } else {
            voice(service.getString(R.string.nowIsNotLogged), interrupt, true, checkSwitch);
        }
    }

    /**
     * 播报当前用户
     *
     * @param interrupt
     */
    public void voiceName(boolean interrupt) {
        voiceName(interrupt, true);
    }

    /**
     * 播报当前用户
     *
     * @param interrupt
     * @param checkSwitch
     */
    public void voiceName(boolean interrupt, boolean checkSwitch) {
        if (service.GetCurrentState() == 2) {
            String name = service.GetSelfName();
            name = AndroidUtil.getZhName(service, name);
            voice(service.getString(R.string.currentUser) + ":" + name,
                    interrupt, true, checkSwitch);
        } else {
            voice(service.getString(R.string.nowIsNotLogged), interrupt, true, checkSwitch);
        }
    }

    /**
     * 播报音量
     *
     * @param interrupt
     */
    public void voiceVolume(boolean interrupt) {
        AudioManager audioMgr = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Speaks the raw volume index of the default stream type, not a percentage.
        int streamVolume = audioMgr.getStreamVolume(Config.getDefaultStreamType());
        voice(service.getString(R.string.Volume) + " " + streamVolume, interrupt);
    }

    /**
     * 播报时间
     *
     * @param interrupt
     */
    public void voiceTime(boolean interrupt) {
        // The clock is fixed to GMT+8 whatever the device zone is; MONTH is zero-based, hence the
        // +1, and fields are not padded, so the text looks like 3月5号14点7分.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        String date = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE)
                + "号" + calendar.get(Calendar.HOUR_OF_DAY) + "点" + calendar.get(Calendar.MINUTE)
                + "分";
        voice(service.getString(R.string.currentTime) + ":" + date, interrupt);
    }

    /**
     * Speaks each requested item in the fixed order user, group, battery, volume, time, then
     * voicestr, and only the first item present may interrupt; later ones pass false so they queue
     * behind it. For example, extras "group" and "time" with interrupt true speak the group with
     * interrupt, then the time without.
     */
    public void voiceInfo(Intent intent) {
        boolean interrupt = intent.getBooleanExtra("interrupt", true);
        int infoCount = 0;
        if (intent.hasExtra("user")) {
            if (interrupt)
                voiceName(true);
            else
                voiceName(false);
            infoCount++;
        }
        if (intent.hasExtra("group")) {
            if (infoCount == 0 && interrupt)
                voiceGroup(true);
            else
                voiceGroup(false);
            infoCount++;
        }
        if (intent.hasExtra("batery")) {
            if (infoCount == 0 && interrupt)
                voiceBatery(true);
            else
                voiceBatery(false);
            infoCount++;
        }
        if (intent.hasExtra("volume")) {
            if (infoCount == 0 && interrupt)
                voiceVolume(true);
            else
                voiceVolume(false);
            infoCount++;
        }
        if (intent.hasExtra("time")) {
            if (infoCount == 0 && interrupt)
                voiceTime(true);
            else
                voiceTime(false);
            infoCount++;
        }
        // voicestr comes last, so the counter is not raised after it.
        if (intent.hasExtra("voicestr")) {
            String voicestr = intent.getStringExtra("voicestr");
            if (infoCount == 0 && interrupt)
                voice(voicestr, true);
            else
                voice(voicestr, false);
        }
    }

    /**
     * 播报已加入的组
     *
     * @param interrupt
     */
    public void voiceAlreadyInTheGroup(boolean interrupt) {
        // Uses the two-argument voice, so unlike voiceGroup this always checks the switch.
        if (service.GetCurrentState() == 2) {
            if (service.isNotInGroup()) {
                voice(service.getString(R.string.notInGroup), interrupt);
            } else {
                String groupName = service.GetActiveGroupName();
                groupName = AndroidUtil.getZhName(service, groupName);
                voice(service.getString(R.string.AlreadyInTheGroup) + ":" + groupName, interrupt);
            }
        } else {
            voice(service.getString(R.string.nowIsNotLogged), interrupt);
        }
    }

    /**
     * 语音播报信号强度
     *
     * @param interrupt
     */
    public void voiceSignalLevel(boolean interrupt) {
        voiceSignalLevel(interrupt, true);
    }

    /**
     * 语音播报信号强度
     *
     * @param interrupt
     * @param checkSwitch
     */
    public void voiceSignalLevel(boolean interrupt, boolean checkSwitch) {
        // The signal level is spoken as the service returns it, after the localized prefix.
        voice(service.getString(R.string.SignalLevel) + "," + service.getCurrentSignalLevel(), interrupt, true, checkSwitch);
    }
}
