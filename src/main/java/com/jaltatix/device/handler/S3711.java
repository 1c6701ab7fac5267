/*
 * Maps S3711 hardware broadcast actions to PoC service calls: SOS start and end, the video call
 * button, camera photo and video keys, and PTT down and up. Each recognised action returns true so
 * it counts as handled, and any other action returns false.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;

/**
 * S3711处理类
 *
 */
public class S3711 extends DeviceHandler {
    private static final String TAG = S3711.class.getSimpleName();

    public S3711(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("com.hm.poc.action.sos")) {
            service.getSOSManager().post();
            // The running video session is ended first, then switchUploadVideo is posted 700 ms
            // later on the main view's handler.
            service.getMainView().getVideoSessionManager().endVideoSession();
            service.getMainView().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    service.switchUploadVideo();
                }
            }, 700);
            return true;
        } else if (action.equals("com.hm.poc.end.sos")) {
            // Ending SOS removes it from the SOS manager and ends the video session, but does not
            // post an upload toggle.
            service.getSOSManager().remove();
            service.getMainView().getVideoSessionManager().endVideoSession();
            return true;
        } else if (action.equals("com.android.intent.video.call.down")) {
            // Video call down and up are consumed with no action; only the long press does work.
            return true;
        } else if (action.equals("com.android.intent.video.call.longpress")) {
            // Reads the stored video chat target id, or 0 when none is saved, and toggles: it
            // starts a video chat when no session exists for that id and otherwise ends the
            // session.
            long speakerId = AndroidUtil.loadSharedPreferences(service, "VideoChatObject", 0L);
            if (service.getMainView().getVideoSessionManager().getVideoSession(speakerId) == null) {
                service.videoChat();
            } else {
                service.getMainView().getVideoSessionManager().endVideoSession();
            }
            return true;
        } else if (action.equals("com.android.intent.video.call.up")) {
            return true;
        } else if (action.equals("com.hm.poc.action.camera.pic")) {
            service.takePhoto();
            return true;
        } else if (action.equals("com.hm.poc.action.camera.video.start")) {
            service.switchUploadVideo();
            return true;
        } else if (action.equals("com.android.intent.ptt.down")) {
            service.StartPTT();
            return true;
        } else if (action.equals("com.android.intent.ptt.up")) {
            service.EndPTT();
            return true;
        }
        return false;
    }
}
