/*
 * Checks, for the signed-in user, how long each monitored user has gone without speaking, and
 * warns when that user's limit in minutes is passed. monitorTimeNotSpeak reads a JSON map from
 * shared preferences on every call, takes the inner map for the own id, and compares elapsed time
 * against each limit. SendUserWarning raises an alert, stores and sends a reminder message with a
 * "type:remindspeak;" data packet, plays an alarm and sets the user's last-speak time to now. The
 * two methods share firstEnterApp: until the first warning fires, silence is measured from the
 * stored PTT start-up time instead of each user's last-speak time.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class UserMonitorTimeManager {
    private PocService service;

    /**
     * Outer key is the owning user's id, inner key a monitored user's id, and the value is the
     * silence limit in minutes; each monitorTimeNotSpeak call replaces the whole map.
     */
    private HashMap<Long, HashMap<Long, Integer>> MonitorTimeMap = new HashMap<>();
    private HashMap<Long, Integer> selfTimeMap = new HashMap<>();
    private Gson gson;
    private String TAG = "UserMonitorTimeManager";
    private boolean firstEnterApp = true;

    public UserMonitorTimeManager(PocService _service) {
        gson = new Gson();
        service = _service;
    }

    public void monitorTimeNotSpeak() {
        String monitorTime = AndroidUtil.loadSharedPreferences(service, Constant.UserMonitorTime, null);
        Type type = new TypeToken<HashMap<Long, HashMap<Long, Integer>>>() {
        }.getType();
        // Gson returns null for a null string, so a missing preference ends the check here and
        // leaves selfTimeMap as it was.
        MonitorTimeMap = gson.fromJson(monitorTime, type);
        if (MonitorTimeMap == null) {
            return;
        }
        Long selfId = service.getId();
        // Ensures there is an entry for the own id; a new empty map makes the loop below do
        // nothing.
        if (!MonitorTimeMap.containsKey(selfId)) {
            MonitorTimeMap.put(selfId, new HashMap<>());
        }
        selfTimeMap = MonitorTimeMap.get(selfId);
        if (selfTimeMap == null) {
            selfTimeMap = new HashMap<>();
        }

        for (long _id : selfTimeMap.keySet()) {
            // The user who is talking right now is never warned.
            if (service.getSpeakerId() == _id) continue;
            long time = AndroidUtil.loadSharedPreferences(service.getMainView(), Constant.UserLastSpeakTime + "-" + _id, 0L);
            Log.i(TAG, "time:" + time);
            // Minutes become seconds here, then milliseconds in the comparisons below: a limit of
            // 5 gives 300 and a threshold of 300000 ms.
            long timeSet = selfTimeMap.get(_id) * 60L;
            User user = service.getUser(_id);
            // A limit of 0 turns monitoring off for that user, and users not in the user list or
            // with status 1 are skipped.
            if (timeSet == 0 || user == null || user.getStatus() == 1) continue;
            long pttstartTime = AndroidUtil.loadSharedPreferences(service.getMainView(),
                    Constant.PttStartUpTime, 0L);
            Log.i(TAG, "pttstartTime:" + pttstartTime + ":" + (System.currentTimeMillis() - pttstartTime) + ":" + monitorTime);
            // With no recorded speak time, or before any warning has fired, silence counts from
            // PTT start-up; for example, start-up 6 minutes ago with a 5-minute limit triggers a
            // warning.
            if (time == 0 || firstEnterApp) {
                if (System.currentTimeMillis() - pttstartTime >= timeSet * 1000)
                    SendUserWarning(_id);
            } else if (System.currentTimeMillis() - time >= timeSet * 1000) {
                SendUserWarning(_id);
            }
        }

    }

    /**
     * The alert and the message need a known user, but the alarm and the timestamp write run
     * whatever the user lookup returns.
     */
    public void SendUserWarning(long _id) {
        // Clearing the flag makes every later check use each user's last-speak time.
        firstEnterApp = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式;
        User user = service.getUser(_id);

        MyMessage myMessage = new MyMessage();
        myMessage.setMyId(service.getId());
        String msgstr = service.getMainView().getString(R.string.MonitorTimeNotSpeaker);
        myMessage.setMessage(msgstr);
        myMessage.setTime(df.format(System.currentTimeMillis()));
        myMessage.setType(1);
        myMessage.setData(null);

        // The protocol setting decides whether the stored message gets state 6 or state 0.
        boolean enableNewProtocol = AndroidUtil.loadSharedPreferences(service.getMainView(), Constant.EnableNewMessageProtocol, Constant.getDefaultEnableNewMessageProtocol());
        if (enableNewProtocol)
            myMessage.setState(6);
        else
            myMessage.setState(0);
        myMessage.setContentType(1);

        if (user != null) {
            AndroidUtil.alert(service.getMainView(), service.getMainView().getString(R.string.MonitorTime),
                    user.getName() + service.getMainView().getString(R.string.NotActive), R.string.ok, null, 0, null, 0, null, null);
        }
        user = service.getUser(_id);
        if (user != null) {
            // Under the old protocol a user with status 1 gets only a toast; otherwise the message
            // is stored first so its row id can go with the text sent below.
            if (user.getStatus() == 1 && !enableNewProtocol) {
                AndroidUtil.showToast(service.getMainView(), service.getMainView().getString(R.string.CanNotSendMessage));
            } else {
                myMessage.setGroupId(0L);
                myMessage.setOtherId(_id);
                myMessage.setOtherName(user.getName());
                long lastId = service.getDataBaseManager().addMessage(myMessage);
                try {
                    String MonitorTimeStr = "type:remindspeak;";
                    byte[] messageByte = MonitorTimeStr.getBytes("utf-8");
                    service.SendUserData(_id, messageByte);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The database id is narrowed to int for the send call.
                service.SendUserMsg((int) lastId, _id, service.getMainView().getString(R.string.MonitorTimeNotSpeaker));
            }
        }

        service.getSoundPlayManager().play(SoundPlayManager.Voice_Alarm, 4);

        // Resetting the last-speak time restarts the countdown, so a silent user is warned again
        // only after another full limit.
        AndroidUtil.saveSharedPreferences(service.getMainView(), Constant.UserLastSpeakTime + "-" + _id, System.currentTimeMillis());

    }

}
