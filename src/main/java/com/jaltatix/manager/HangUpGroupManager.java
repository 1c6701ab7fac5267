/*
 * Lets the user hang up the active group. Once a confirm dialog is accepted, the group id is
 * stored with the current time. isHangUpGroup then checks whether the last speaker's group was
 * hung up within the configured window, and each positive check refreshes the stored time, so
 * continued activity keeps extending the window. A flag, reset when the dialog is dismissed, stops
 * a second dialog from opening.
 */
package com.jaltatix.manager;

import android.content.DialogInterface;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.HashMap;

public class HangUpGroupManager {

    private static final String TAG = HangUpGroupManager.class.getSimpleName();

    private PocService service = null;

    /**
     * Maps group id to the milliseconds of the hang-up or of the last positive check. It is
     * created on the first confirmation, and entries are never removed.
     */
    private HashMap<Long, Long> hangUpGroupMap;

    private static HangUpGroupManager instance;

    private boolean isShowingHangUpGroupDialog = false;

    private HangUpGroupManager(PocService service) {
        this.service = service;
    }

    public static HangUpGroupManager getInstance(PocService service) {
        if (instance == null) {
            instance = new HangUpGroupManager(service);
        }
        return instance;
    }

    public void hangUpGroup() {
        // Does nothing without an active group or a main view to host the dialog.
        if (!service.isInGroup() || service.getMainView() == null) {
            return;
        }

        if(isShowingHangUpGroupDialog){
            return;
        }

        String message = String.format(this.service.getString(R.string.ConfirmHangUpGroup), ":" + service.GetActiveGroupName());

        isShowingHangUpGroupDialog = true;

        AndroidUtil.alert(service.getMainView(),
                this.service.getString(R.string.HangUpGroup), message, R.string.ok,
                new OkListener(), 0, null, R.string.cancel, null, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowingHangUpGroupDialog = false;
                    }
                });
    }

    /**
     * Example: with a 30 s window, a group hung up 20 s ago gives 20000 < 30000, so it returns
     * true and resets the time; at 40 s it returns false and the entry stays.
     */
    public boolean isHangUpGroup() {
        long groupId = service.getLastSpeakerGroupId();

        boolean isHungUpGroup = false;

        if (hangUpGroupMap != null) {
            Long time = hangUpGroupMap.get(groupId);
            if (time != null) {
                int hangUpGroupTime = AndroidUtil.loadSharedPreferences(service,
                        Constant.HangUpGroupTime, Constant.getDefaultHangUpGroupTime());
                long time2 = System.currentTimeMillis() - time;
                Log.i(TAG, "isHangUpGroup:time:" + (time2 / 1000));
                Log.i(TAG, "isHangUpGroup:HangUpGroupTime:" + hangUpGroupTime);
                if (time2 < hangUpGroupTime * 1000) {
                    hangUpGroupMap.put(groupId, System.currentTimeMillis());
                    isHungUpGroup = true;
                }
            }
        }
        Log.i(TAG, "isHangUpGroup:" + isHungUpGroup);
        return isHungUpGroup;
    }

    class OkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The group is checked again at click time, since it may have been left while the
            // dialog was open.
            if (service.isInGroup()) {
                long groupId = service.GetActiveGroupId();

                if (hangUpGroupMap == null) {
                    hangUpGroupMap = new HashMap<Long, Long>();
                }

                hangUpGroupMap.put(groupId, System.currentTimeMillis());

                Log.i(TAG, "hangUpGroup:groupId:" + groupId);

                // The speaker view is removed only when someone other than this user is speaking
                // and the last speech came from the group just hung up.
                if (service.getSpeakerId() > 0 && service.getSpeakerId() != service.getId() && service.getLastSpeakerGroupId() == groupId) {
                    service.getFloatWindowManager().removeSpeakerView();
                }
            }
        }
    }

}
