package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

/**
 * Handler for the union helmet camera (model t01_b_union, no screen): keys arrive as PRESS_*_KEY
 * broadcasts (as on the DSJ-A1): PTT, photo, video (long: live upload), audio recording,
 * important-video mark and SOS.
 */
public class UnionHelmet extends DeviceHandler {

    public UnionHelmet(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if ("android.intent.action.PRESS_PTT_KEY".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("android.intent.action.UP_PTT_KEY".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("android.intent.action.PRESS_PIC_KEY".equals(action)) {
            service.takePhoto();
            return true;
        } else if ("android.intent.action.PRESS_VIDEO_KEY".equals(action)) {
            service.switchRecordVideo();
            return true;
        } else if ("android.intent.action.LONG_PRESS_VIDEO_KEY".equals(action)) {
            service.switchUploadVideo();
            return true;
        } else if ("android.intent.action.PRESS_RECORD_KEY".equals(action)) {
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.PRESS_MARK_KEY".equals(action)) {
            service.markImportantVideo();
            return true;
        } else if ("android.intent.action.SOS_KEY".equals(action)) {
            service.sendSOSData();
            return true;
        }
        return false;
    }
}
