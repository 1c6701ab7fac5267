package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.Log;

/**
 * Alarm of the JTKD build (VersionType 262): the alarm text goes to every other member of the
 * active group, whose app raises the JTKD alarm on receiving it.
 */
public class JTKDAlarmManager {
    private static final String TAG = JTKDAlarmManager.class.getSimpleName();
    private static JTKDAlarmManager instance;
    private PocService service;

    private JTKDAlarmManager(PocService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept.
     */
    public static JTKDAlarmManager getInstance(PocService service) {
        if (instance == null) {
            instance = new JTKDAlarmManager(service);
        }
        return instance;
    }

    public void sendAlarm() {
        if (!service.isOnLine() || service.isNotInGroup()) {
            Log.i(TAG, "sendAlarm:not online or not in a group");
            return;
        }
        int groupIdx = service.getActiveGroupIdx();
        int count = service.getGroupUserCount(groupIdx);
        Log.i(TAG, "sendAlarm:users:" + count);
        for (int i = 0; i < count; i++) {
            long userId = service.getGroupUserId(groupIdx, i);
            if (userId > 0 && userId != service.getId()) {
                service.SendUserMsg(0, userId, Constant.JTKDALARM);
            }
        }
    }
}
